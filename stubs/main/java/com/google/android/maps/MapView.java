/*
 * Stand-in for Google Maps v1 (com.google.android.maps), kept in stubs/ because no registry serves
 * that library. Not a map renderer: a view made from the layout that keeps a centre and a zoom
 * level, paints a plain background (dark for satellite) and lets its overlays draw on top through
 * the linear Projection.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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

	private final MapController controller;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = DEFAULT_ZOOM;
	private boolean satellite;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		controller = new MapController(this);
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

	/* The stand-in draws no streets and no traffic, so there is nothing to show or hide */
	public void setStreetView(boolean on) {
	}

	public void setTraffic(boolean on) {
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
}
