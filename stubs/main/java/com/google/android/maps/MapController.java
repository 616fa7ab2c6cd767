/*
 * Stand-in for Google Maps v1 (com.google.android.maps), kept in stubs/ because no registry serves
 * that library. Moves the centre and changes the zoom of one MapView. There is no animation:
 * animateTo jumps to the point.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	/**
	 * @return the zoom level set, clamped to the levels the map has
	 */
	public int setZoom(int zoomLevel) {
		return mapView.setZoomLevel(zoomLevel);
	}

	/**
	 * Picks the closest zoom at which a span of this many micro-degrees fits the view.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int width = mapView.getWidth();
		int height = mapView.getHeight();
		if (width <= 0 || height <= 0) {
			width = mapView.getResources().getDisplayMetrics().widthPixels;
			height = mapView.getResources().getDisplayMetrics().heightPixels;
		}
		double latSpan = Math.max(0, latSpanE6) / 1E6;
		double lonSpan = Math.max(0, lonSpanE6) / 1E6;
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM
				&& (lonSpan * MapView.pixelsPerDegree(zoom) > width || latSpan * MapView.pixelsPerDegree(zoom) > height)) {
			zoom--;
		}
		mapView.setZoomLevel(zoom);
	}
}
