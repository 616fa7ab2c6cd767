/*
 * Holds one heart-rate sample, a count and a timestamp, and converts it to and from JSON, with the
 * time written as a string of seconds.
 */
package com.brirevia.domain;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Heartrate implements BaseCodeObject {
	private static final String TIME = "TimeStamp";
	private static final String COUNT = "HeartRate";
	
	/**
	 * Starts with a zero count and no time; decode then replaces both.
	 */
	public static Heartrate initFromJSON(JSONObject object) throws JSONException, ParseException{
		Heartrate result = new Heartrate(0, null);
		result.decode(object);
		return result;
	}
	
	public Heartrate(int count, Date time){
		setCount(count);
		setTime(time);
	}
	
	@Override
	public JSONObject encode() throws JSONException {
		JSONObject object = new JSONObject();
		
		object.put(COUNT, this.getCount());
		// Dividing by 1000.0 keeps the fraction, so 1500 ms becomes "1.5".
		object.put(TIME, String.valueOf(this.time.getTime()/1000.0));
		return object;
	}

	@Override
	public void decode(JSONObject input) throws JSONException, ParseException {
		this.setCount(input.getInt(COUNT));
		// Reverses encode: "1.5" times 1000 gives 1500 ms, and the long cast truncates any
		// sub-millisecond part.
		Double timeInSeconds = Double.valueOf(input.getString(TIME));
		this.setTime(new Date((long)(timeInSeconds * 1000)));
	}
	
	private int count;
	private Date time;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	
}
