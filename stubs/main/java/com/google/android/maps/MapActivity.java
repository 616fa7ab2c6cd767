/*
 * Stand-in for Google Maps v1 (com.google.android.maps), kept in stubs/ because no registry serves
 * that library. The activity that hosts a MapView: a plain Activity whose subclasses say whether
 * they show a route.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
