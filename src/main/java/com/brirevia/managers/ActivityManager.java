/*
 * Maps a fixed set of string keys to screen classes and opens the matching screen from the
 * caller's activity. Callers get the single shared instance through getInstance and pass one of
 * the public key constants to startActivity. startActivity compares the key against each constant
 * in turn and hands off to a private helper. Each helper builds an explicit Intent for one
 * activity class and starts it from the calling activity, so navigation needs only a key and a
 * live Activity. Apart from the singleton reference, the class keeps no state.
 */
package com.brirevia.managers;

import android.app.Activity;
import android.content.Intent;

import com.brirevia.ui.MainActivity;
import com.brirevia.ui.login.LoginActivity;
import com.brirevia.ui.register.RegisterActivity;
import com.brirevia.ui.session.chart.WorkoutChartActivity;
import com.brirevia.ui.settings.age.AgeSettingsActivity;
import com.brirevia.ui.settings.audio.AudioSettingsActivity;
import com.brirevia.ui.settings.device.DeviceSettingsActivity;
import com.brirevia.ui.settings.facebook.FacebookSettingsActivity;
import com.brirevia.ui.settings.gpsUpdate.GpsUpdateSettingsActivity;
import com.brirevia.ui.settings.maxHeartrate.MaxHeartrateSettingsActivity;
import com.brirevia.ui.settings.userInfo.UserInfoSettingsActivity;
import com.brirevia.ui.settings.weight.WeightSettingsActivity;
import com.brirevia.ui.training.maps.MapTrackActivity;

public class ActivityManager {
	//Start activity	
	public static final String LOGIN_ACTIVITY = "LoginActivity";
	/**
	 * Keys are compared with equals in startActivity, so a caller must pass one of these constants
	 * or an identical string; any other value opens nothing.
	 */
	public static final String REGISTER_ACTIVITY = "RegisterActivity";
	public static final String MAIN_ACTIVITY = "MainActivity";
	public static final String AGE_SETTINGS_ACTIVITY = "AgeSettingsActivity";
	public static final String AUDIO_SETTINGS_ACTIVITY = "AudioSettingsActivity";
	public static final String DEVICE_SETTINGS_ACTIVITY = "DeviceSettingsActivity";
	public static final String FACEBOOK_SETTINGS_ACTIVITY = "FacebookSettingsActivity";
	public static final String GPS_UPDATE_SETTINGS_ACTIVITY = "GpsUpdateSettingsActivity";
	public static final String MAX_HEARTRATE_SETTINGS_ACTIVITY = "MaxHeartrateSettingsActivity";
	public static final String USER_INFO_SETTINGS_ACTIVITY = "UserInfoSettingsActivity";
	public static final String WEIGHT_SETTINGS_ACTIVITY = "WeightSettingsActivity";
	/**
	 * The key value is "MapActivity" while the screen it opens is MapTrackActivity, so a caller
	 * writing the string by hand must use this value.
	 */
	public static final String MAP_TRACK_ACTIVITY = "MapActivity";
	/**
	 * The "ChartActivity" key opens WorkoutChartActivity.
	 */
	public static final String CHART_ACTIVITY = "ChartActivity";
	
	/**
	 * Created on the first getInstance call and then kept for the life of the process.
	 */
	private static ActivityManager instance = null;
	
	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private ActivityManager(){
		
	}
	
	public static ActivityManager getInstance(){
		// The first call builds the instance, and every later call returns that same object.
		if (instance == null){
			instance = new ActivityManager();
		}
		return instance;
	}
	
	/**
	 * Start an activity
	 * @param currentActivity The current activity that I should start from
	 * @param nextActivity The activity that I should start
	 */
	public void startActivity(Activity currentActivity, String nextActivity){
		// The key is tested against each constant in order, and the first equal one picks the
		// helper; a key that matches none falls through with no effect, and a null key throws
		// NullPointerException at this first equals call.
		if (nextActivity.equals(LOGIN_ACTIVITY)){
			StartLoginActivity(currentActivity);
		} else if (nextActivity.equals(REGISTER_ACTIVITY)){
			StartRegisterActivity(currentActivity);
		} else if (nextActivity.equals(MAIN_ACTIVITY)){
			StartMainActivity(currentActivity);
		} else if (nextActivity.equals(AGE_SETTINGS_ACTIVITY)){
			StartAgeSettingsActivity(currentActivity);
		} else if (nextActivity.equals(AUDIO_SETTINGS_ACTIVITY)){
			StartAudioSettingsActivity(currentActivity);
		} else if (nextActivity.equals(DEVICE_SETTINGS_ACTIVITY)){
			StartDeviceSettingsActivity(currentActivity);
		} else if (nextActivity.equals(FACEBOOK_SETTINGS_ACTIVITY)){
			StartFacebookSettingsActivity(currentActivity);
		} else if (nextActivity.equals(GPS_UPDATE_SETTINGS_ACTIVITY)){
			StartGpsUpdateSettingsActivity(currentActivity);
		} else if (nextActivity.equals(MAX_HEARTRATE_SETTINGS_ACTIVITY)){
			StartMaxHeartrateSettingsActivity(currentActivity);
		} else if (nextActivity.equals(USER_INFO_SETTINGS_ACTIVITY)){
			StartUserInfoSettingsActivity(currentActivity);
		} else if (nextActivity.equals(WEIGHT_SETTINGS_ACTIVITY)){
			StartWeightSettingsActivity(currentActivity);
		} else if (nextActivity.equals(MAP_TRACK_ACTIVITY)){
			StartMapTrackActivity(currentActivity);
		} else if (nextActivity.equals(CHART_ACTIVITY)){
			StartChartActivity(currentActivity);
		}
	}
	
	private void StartLoginActivity(Activity currentActivity){
		// The explicit Intent uses the current activity as its context, with no flags or extras;
		// the current activity is not finished here, so it stays beneath the new screen.
		Intent myIntent = new Intent(currentActivity, LoginActivity.class);
		currentActivity.startActivity(myIntent);
	}
	
	private void StartRegisterActivity(Activity currentActivity){
		Intent myIntent = new Intent(currentActivity, RegisterActivity.class);
		currentActivity.startActivity(myIntent);
	}
	
	private void StartMainActivity(Activity currentActivity){
		Intent myIntent = new Intent(currentActivity, MainActivity.class);
		currentActivity.startActivity(myIntent);
	}
	
	private void StartAgeSettingsActivity(Activity currentActivity){
		Intent myIntent = new Intent(currentActivity, AgeSettingsActivity.class);
		currentActivity.startActivity(myIntent);
	}
	
	private void StartAudioSettingsActivity(Activity currentActivity){
		Intent myIntent = new Intent(currentActivity, AudioSettingsActivity.class);
		currentActivity.startActivity(myIntent);
	}
	
	private void StartDeviceSettingsActivity(Activity currentActivity){
		Intent myIntent = new Intent(currentActivity, DeviceSettingsActivity.class);
		currentActivity.startActivity(myIntent);
	}
	
	private void StartFacebookSettingsActivity(Activity currentActivity){
		Intent myIntent = new Intent(currentActivity, FacebookSettingsActivity.class);
		currentActivity.startActivity(myIntent);
	}
	
	private void StartGpsUpdateSettingsActivity(Activity currentActivity){
		Intent myIntent = new Intent(currentActivity, GpsUpdateSettingsActivity.class);
		currentActivity.startActivity(myIntent);
	}
	
	private void StartMaxHeartrateSettingsActivity(Activity currentActivity){
		Intent myIntent = new Intent(currentActivity, MaxHeartrateSettingsActivity.class);
		currentActivity.startActivity(myIntent);
	}
	private void StartUserInfoSettingsActivity(Activity currentActivity){
		Intent myIntent = new Intent(currentActivity, UserInfoSettingsActivity.class);
		currentActivity.startActivity(myIntent);
	}
	
	private void StartWeightSettingsActivity(Activity currentActivity){
		Intent myIntent = new Intent(currentActivity, WeightSettingsActivity.class);
		currentActivity.startActivity(myIntent);
	}
	
	private void StartMapTrackActivity(Activity currentActivity){
		Intent myIntent = new Intent(currentActivity, MapTrackActivity.class);
		currentActivity.startActivity(myIntent);
	}
	
	private void StartChartActivity(Activity currentActivity){
		// Along with the map key, this is one of two helpers whose target class name differs from
		// the name of its key.
		Intent myIntent = new Intent(currentActivity, WorkoutChartActivity.class);
		currentActivity.startActivity(myIntent);
	}
}
