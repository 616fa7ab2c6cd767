/*
 * Stand-in for Google Maps v1 (com.google.android.maps), kept in stubs/ because no registry serves
 * that library. Not a map renderer: a view made from the layout that keeps a centre and a zoom
 * level, paints a plain background (dark for satellite, light with a degree grid for street view)
 * and lets its overlays draw on top through the linear Projection.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;
	private static final int DEFAULT_ZOOM = 15;
	/* Tile size at zoom 0: the whole 360 degrees of longitude are this many pixels wide */
	private static final int TILE_SIZE = 256;
	private static final int MIN_GRID_SPACING = 48;

	private final MapController controller;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final Paint gridPaint = new Paint();

	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = DEFAULT_ZOOM;
	private boolean satellite;
	private boolean streetView = true;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		controller = new MapController(this);
		gridPaint.setColor(Color.rgb(200, 196, 186));
		gridPaint.setStrokeWidth(1);
	}

	static double pixelsPerDegree(int zoomLevel) {
		return TILE_SIZE * Math.pow(2, zoomLevel) / 360.0;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return new Projection(center, zoomLevel, getWidth(), getHeight());
	}

	public void setSatellite(boolean on) {
		satellite = on;
	}

	public void setStreetView(boolean on) {
		streetView = on;
	}

	public void setTraffic(boolean on) {
		/* The stand-in has no traffic data, so there is nothing to show or hide */
	}

	void setCenter(GeoPoint point) {
		center = point;
		invalidate();
	}

	int setZoomLevel(int level) {
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		invalidate();
		return zoomLevel;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(satellite ? Color.rgb(52, 70, 52) : Color.rgb(236, 232, 222));
		if (streetView) {
			drawGrid(canvas);
		}
		long when = getDrawingTime();
		boolean again = false;
		List<Overlay> snapshot = new ArrayList<Overlay>(overlays);
		for (Overlay overlay : snapshot) {
			again |= overlay.draw(canvas, this, true, when);
		}
		for (Overlay overlay : snapshot) {
			again |= overlay.draw(canvas, this, false, when);
		}
		super.dispatchDraw(canvas);
		if (again) {
			invalidate();
		}
	}

	/* Lines every 10^n degrees, n chosen so that lines are at least MIN_GRID_SPACING pixels apart */
	private void drawGrid(Canvas canvas) {
		double ppd = pixelsPerDegree(zoomLevel);
		double step = Math.pow(10, Math.ceil(Math.log10(MIN_GRID_SPACING / ppd)));
		Projection projection = getProjection();
		Point p = new Point();
		double halfLon = getWidth() / 2.0 / ppd;
		double halfLat = getHeight() / 2.0 / ppd;
		double lon0 = center.getLongitudeE6() / 1E6;
		double lat0 = center.getLatitudeE6() / 1E6;
		for (double lon = Math.floor((lon0 - halfLon) / step) * step; lon <= lon0 + halfLon; lon += step) {
			projection.toPixels(new GeoPoint(center.getLatitudeE6(), (int) Math.round(lon * 1E6)), p);
			canvas.drawLine(p.x, 0, p.x, getHeight(), gridPaint);
		}
		for (double lat = Math.floor((lat0 - halfLat) / step) * step; lat <= lat0 + halfLat; lat += step) {
			projection.toPixels(new GeoPoint((int) Math.round(lat * 1E6), center.getLongitudeE6()), p);
			canvas.drawLine(0, p.y, getWidth(), p.y, gridPaint);
		}
	}
}
