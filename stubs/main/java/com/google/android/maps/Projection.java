/*
 * Stand-in for Google Maps v1 (com.google.android.maps), kept in stubs/ because no registry serves
 * that library. Maps points to view pixels linearly around the map's centre: the centre lands in
 * the middle of the view, north is up, and both axes use the pixel scale of the zoom level (no
 * Mercator stretch).
 */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

	private final int centerLatitudeE6;
	private final int centerLongitudeE6;
	private final double pixelsPerDegree;
	private final int width;
	private final int height;

	Projection(GeoPoint center, int zoomLevel, int width, int height) {
		this.centerLatitudeE6 = center.getLatitudeE6();
		this.centerLongitudeE6 = center.getLongitudeE6();
		this.pixelsPerDegree = MapView.pixelsPerDegree(zoomLevel);
		this.width = width;
		this.height = height;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double dLon = (in.getLongitudeE6() - centerLongitudeE6) / 1E6;
		double dLat = (in.getLatitudeE6() - centerLatitudeE6) / 1E6;
		out.x = (int) Math.round(width / 2.0 + dLon * pixelsPerDegree);
		out.y = (int) Math.round(height / 2.0 - dLat * pixelsPerDegree);
		return out;
	}
}
