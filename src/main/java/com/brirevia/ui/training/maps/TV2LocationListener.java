/*
 * Forwards each non-null location fix to a TrackLocationManager together with the fix before it,
 * so the manager receives consecutive pairs. The first call passes null as the previous location.
 * Provider status changes are ignored, and a newly enabled provider is only logged.
 */
package com.brirevia.ui.training.maps;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.brirevia.managers.TrackLocationManager;

public class TV2LocationListener implements LocationListener {

	private TrackLocationManager trackLocationManager;
	private Location oldLocation;
	
	public TV2LocationListener(TrackLocationManager trackLocationManager) {
		this.trackLocationManager = trackLocationManager;
		oldLocation = null;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Null fixes are skipped without replacing oldLocation, so the next real fix is still
		// paired with the last real one.
		if (location != null) {
			trackLocationManager.updateLocation(oldLocation, location);
			oldLocation = location;
		}
	}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {
		Log.i("TV2Sporty", "Provider enabled: " + provider);		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

}
