/*
 * Stand-in for Google Maps v1 (com.google.android.maps), kept in stubs/ because no registry serves
 * that library. Something drawn over a MapView. The MapView calls the timed draw twice per frame,
 * shadow pass first; by default that hands over to the untimed draw and asks for no redraw.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * @return true when the overlay wants to be drawn again right away (an animation)
	 */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}
}
