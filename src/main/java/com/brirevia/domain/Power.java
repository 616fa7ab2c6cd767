/*
 * Holds one power reading with its timestamp and converts it to and from JSON, writing power as a
 * number and time as a string of seconds.
 */
package com.brirevia.domain;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Power implements BaseCodeObject {

	private static final String TIME = "TimeStamp";
	private static final String POWER = "Power";
	
	/**
	 * The current date here is only a placeholder; decode overwrites both fields.
	 */
	public static Power initFromJSON(JSONObject object) throws JSONException, ParseException{
		Power result = new Power(0, new Date());
		result.decode(object);
		return result;
	}
	
	private double power;
	private Date time;
	
	public Power(double power, Date time){
		this.power = power;
		this.time = time;
	}
	
	@Override
	public JSONObject encode() throws JSONException {
		JSONObject object = new JSONObject();
		object.put(POWER, this.power);
		// Dividing by 1000.0 keeps the fraction, so 2500 ms is written as "2.5".
		object.put(TIME, String.valueOf(this.time.getTime()/1000.0));
		return object;
	}

	@Override
	public void decode(JSONObject input) throws JSONException, ParseException {
		this.power = input.getDouble(POWER);
		// The seconds string is parsed, scaled back to milliseconds and truncated to a long.
		Double timeInSeconds = Double.valueOf(input.getString(TIME));
		this.setTime(new Date((long)(timeInSeconds * 1000)));
	}

	public double getPower() {
		return power;
	}

	public void setPower(double power) {
		this.power = power;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

}
