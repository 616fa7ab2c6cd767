/*
 * Extends an Android location so a track point can be written to and read from JSON. Several
 * values travel as strings, encode drops precision on time, altitude and accuracy, and decode
 * reads back only part of what encode writes.
 */
package com.brirevia.domain;

import android.location.Location;

import com.google.android.maps.GeoPoint;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackLocation extends Location implements BaseCodeObject {

	private static final String TIME_STAMP = "TimeStamp";
	private static final String LATITUDE = "Latitude";
	private static final String LONGITUDE = "Longitude";
	private static final String ALTITUDE = "Altitude";
	private static final String SPEED = "Speed";
	private static final String VER_ACCURACY = "VerticalAccuracy";
	private static final String HOR_ACCURACY = "HorizontalAccuracy";
	private static final String DISTANCE_IN_METER = "DistanceInMeters";
	
	/**
	 * Starts from an empty provider name, which decode does not set.
	 */
	public static TrackLocation initFromJSON(JSONObject object) throws JSONException{
		TrackLocation result = new TrackLocation("");
		result.decode(object);
		return result;
	}
	
	public TrackLocation(String provider) {
		super(provider);
	}
	
	public TrackLocation(Location location){
		super(location);
	}
	
	public TrackLocation(String provider, GeoPoint geoPoint) {
		super(provider);
		// GeoPoint stores microdegrees, so 12345678 becomes 12.345678 degrees.
		setLatitude(geoPoint.getLatitudeE6() / 1E6);
		setLongitude(geoPoint.getLongitudeE6() / 1E6);
	}

	public TrackLocation(Location location, double altitude, double speed) {
		super(location);
		setAltitude(altitude);
		setSpeed((float)speed);
	}
	
	@Override
	public JSONObject encode() throws JSONException {
		JSONObject object = new JSONObject();
		// Whole seconds only: 12345 ms becomes "12", dropping the remainder.
		object.put(TIME_STAMP, String.valueOf((int)(getTime()/1000.0)));
		object.put(LATITUDE, String.valueOf(getLatitude()));
		object.put(LONGITUDE, String.valueOf(getLongitude()));
		// Altitude and accuracy are cast to int, so 12.9 is written as 12.
		object.put(ALTITUDE, (int) getAltitude());
		object.put(SPEED, String.valueOf(getSpeed()));
		object.put(VER_ACCURACY, (int) getAccuracy());
		object.put(HOR_ACCURACY, (int) getAccuracy()); // TODO horiz. accuracy not supported
		object.put(DISTANCE_IN_METER, 0); // TODO distance in meters not calculated yet
		return object;
	}

	@Override
	public void decode(JSONObject input) throws JSONException {
		// Seconds are parsed from a string and scaled to milliseconds.
		setTime((long)(Double.valueOf(input.getString(TIME_STAMP)) * 1000));
		setLatitude(Double.valueOf(input.getString(LATITUDE)));
		setLongitude(Double.valueOf(input.getString(LONGITUDE)));
		setAltitude(input.getDouble(ALTITUDE));
		setSpeed(Float.valueOf(input.getString(SPEED)));
		// optDouble gives NaN when the key is absent or not numeric, which becomes an accuracy of
		// 0; the horizontal accuracy and distance keys are never read.
		setAccuracy(Double.isNaN(input.optDouble(VER_ACCURACY)) ? 0 : (float)input.optDouble(VER_ACCURACY));
	}

}
