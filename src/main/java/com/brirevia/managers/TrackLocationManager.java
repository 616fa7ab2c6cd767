/*
 * Requests GPS updates for a TV2LocationListener from construction on; the listener calls
 * updateLocation for each fix. Each fix sets the training screen's GPS level, if that screen
 * exists, and is passed to the shared TrainingData as a TrackLocation. The constructor needs
 * AppConstants' context and the user info to be available.
 */
package com.brirevia.managers;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.domain.TrackLocation;
import com.brirevia.ui.training.TrainingActivity;
import com.brirevia.ui.training.maps.TV2LocationListener;

// GPS updates for the training, from the service's start on
public class TrackLocationManager {

	private LocationManager locationManager;
	private TV2LocationListener locationListener;

	public TrackLocationManager() {
		locationManager = (LocationManager) AppConstants.getContext().getSystemService(Context.LOCATION_SERVICE);
		locationListener = new TV2LocationListener(this);
		startUpdatingLocation();
	}

	public void startUpdatingLocation() {
		// Removing the listener first keeps repeated calls from registering it twice.
		locationManager.removeUpdates(locationListener);
		// The user's GPS frequency is in seconds, so 2 gives a 2000 ms minimum interval; a minimum
		// distance of 0 means every movement qualifies.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				AppFacade.getInstance().getUserInfo().getUpdateGpsFrequency() * 1000L, 0, locationListener);
	}

	// the GPS update interval was changed
	public void resetUpdateLocation() {
		startUpdatingLocation();
	}

	public void stopTracingLocation() {
		locationManager.removeUpdates(locationListener);
	}

	public void updateLocation(Location oldLocation, Location location) {
		TrainingActivity trainingActivity = AppFacade.getInstance().getTrainingActivity();
		// The training screen is absent when no TrainingActivity has been set, so the fix is then
		// only stored.
		if (trainingActivity != null) {
			trainingActivity.setGpsLevel(getGpsLevel(location));
		}
		AppFacade.getInstance().getTrainingData().handleLocation(new TrackLocation(location));
	}

	// fixes less accurate than 100 m are not used by the training data
	private int getGpsLevel(Location location) {
		// Example: no accuracy or 150 m gives 0, 50 m gives 1, 20 m gives 2 and 8 m gives 3;
		// exactly 30 m counts as 2 and exactly 10 m as 3.
		if (!location.hasAccuracy() || location.getAccuracy() > 100) {
			return AppConstants.GPSSygnal.eGPSNoSygnal.getValue();
		} else if (location.getAccuracy() > 30) {
			return AppConstants.GPSSygnal.eGPSBad.getValue();
		} else if (location.getAccuracy() > 10) {
			return AppConstants.GPSSygnal.eGPSNormal.getValue();
		}
		return AppConstants.GPSSygnal.eGPSBest.getValue();
	}
}
