/*
 * Holds one training session's measurements (scalar metrics, start and end dates, and lists of
 * track points, heart-rate samples and power samples) and converts it to and from a JSON object.
 * clean(), which the constructor runs, resets every field to defaults, with -1 marking values not
 * yet measured. encode writes the duration as the gap between the two dates, while decode rebuilds
 * the end date from the start date plus the stored duration. The calculate methods derive
 * distance, ascent and descent, average speed, average heart rate, per-kilometre speed and
 * calories from the collected samples and overwrite the matching fields. getValue and setValue
 * expose seven of the scalars by index 0 to 6.
 */
package com.brirevia.domain;

import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingMetaData implements BaseCodeObject
{
	/**
	 * JSON property names shared by encode and decode; a key must be identical on both sides for a
	 * round trip, and renaming one changes the stored format.
	 */
	private static final String DURATION = "DurationInSeconds";
	private static final String DISTANCE = "DistanceInKm";
	private static final String HEARTRATE = "HeartRate";
	private static final String SPEED = "speed";
	private static final String AVG_SPEED = "avgSpeed";
	private static final String MAX_SPEED = "maxSpeed";
	private static final String HEIGHT = "height";
	private static final String KILOCALORIES = "KiloCalories";
	private static final String POWER = "power";
	private static final String AVG_HEARTRATE = "avgHeartrate";
	private static final String GRADIENT = "gradient";
	private static final String SUM_HEARTRATE = "sumHeartrate";
	private static final String HEARTRATE_MAX_PERCENT = "heartrateMaxPercent";
	private static final String HEARTRATE_ZONE = "heartrateZone";
	private static final String TOTAL_ASCENT = "totalAscent";
	private static final String TOTAL_DECENT = "totalDecent";
	private static final String AVG_SPEED_KILOMETER = "avgSpeedForKilometer";
	private static final String AVG_SPEED_PREV_KILOMETER = "avgSpeedForPreviousKilometer";
	private static final String LAST_KILOMETER_DURATION = "lastKilometerDuration";
	private static final String AVG_MAX_SPEED_KILOMETER = "avgMaxSpeedForKilometer";
	private static final String UID = "ID";
	private static final String TIME = "Time";
	private static final String COMMENT = "Comment";
	private static final String FEELING = "Feeling";
	private static final String COORDINATES = "CoordData";
	private static final String HEARTRATES = "HeartRateData";
	private static final String LAST_KILOMETER_COORDINATES = "lastKilomterCoordinates";
	private static final String ACTIVITY_ID = "ActivityID";
	private static final String POWERS = "PowerData";
	
	/**
	 * Sport type value; encode maps it to an activity id through AppFacade, decode maps the id
	 * back, and calculateCalories uses it directly as an index into SPORT_CALORIES.
	 */
	private int type;
	private int feelingType;
	/**
	 * Random non-negative id drawn in clean unless replaced through setUid or decode.
	 */
	private int uid;
	
	private double distance;
	/**
	 * Treated as seconds: calculateLocationVariables divides distance by it and multiplies by
	 * 3600, and calculateCalories divides by 3600.
	 */
	private double duration;
	private double kilocalories;
	/**
	 * Holds -1 while unset; encode writes 0 instead.
	 */
	private double heartrate;
	private double avgSpeed;
	private double maxSpeed;
	private double speed;
	private double height;
	private double avgHeartrate;
	private double gradient;
	private double power;
	/**
	 * Running total of heart-rate sample counts; calculateHeartrateVariables divides it by the
	 * sample count to get avgHeartrate.
	 */
	private double sumHeartrate;
	private double heartrateMaxPercent;
	private double heartrateZone;
	private double totalAscent;
	private double totalDecent;
	private double avgSpeedForPreviousKilometer;
	private double avgSpeedForKilometer;
	private double lastKilometerDuration;
	private double avgMaxSpeedForKilometer;
	
	private String comment;
	
	private Date startDate;
	/**
	 * encode derives the written duration from this date minus startDate, not from the duration
	 * field, so the two can disagree.
	 */
	private Date endSDate;
	
	/**
	 * Points gathered for the kilometre in progress; calculateAvgSpeedForKilometer consumes them
	 * and leaves only the last point behind.
	 */
	private ArrayList<TrackLocation> lastKilometerCoordinates;
	private ArrayList<TrackLocation> coordinates;
	private ArrayList<Heartrate> heartrates;
	private ArrayList<Power> powers;

	/**
	 * Every new instance starts from the defaults set by clean, including a freshly drawn random
	 * uid.
	 */
	public TrainingMetaData()
	{
		clean();
	}
	
	/**
	 * Builds a flat object of scalars plus four arrays of encoded samples in list order; each list
	 * must be non-null, since each one is walked by size().
	 */
	@Override
	public JSONObject encode() throws JSONException
	{
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put(UID, uid);
		jsonObject.put(TIME, DateUtils.getFullFormatedDate(startDate));
		// Whole seconds between the two dates, truncated by the int cast: a start of 10:00:00.000
		// and an end of 10:30:15.500 give 1815.
		jsonObject.put(DURATION, (int)((endSDate.getTime() - startDate.getTime())/1000L));
		// The internal type is not written itself; only the activity id looked up through
		// AppFacade is stored, and decode reverses the lookup.
		jsonObject.put(ACTIVITY_ID, AppFacade.getInstance().getActivityId(this.type));
		// Stored as text; decode parses it back with Double.valueOf.
		jsonObject.put(DISTANCE, String.valueOf(this.distance));
		// Truncated to whole kilocalories, so 312.8 is written as 312.
		jsonObject.put(KILOCALORIES, (int)kilocalories);

		// -1 marks an unset heart rate
		int hr = (int)this.heartrate;
		// Because 0 is written in place of -1, a decoded session holds 0 here rather than the
		// unset marker.
		if(this.heartrate == -1.0)
		{
			hr = 0;
		}
		jsonObject.put(HEARTRATE, hr);
		
		jsonObject.put(FEELING, feelingType);
		jsonObject.put(COMMENT, comment);
		
		JSONArray lastKilometerCoordinatesArray = new JSONArray();
		for(int i=0; i < lastKilometerCoordinates.size(); i++)
		{
			lastKilometerCoordinatesArray.put(lastKilometerCoordinates.get(i).encode());
		}
		jsonObject.put(LAST_KILOMETER_COORDINATES, lastKilometerCoordinatesArray);
		
		JSONArray coordinatesArray = new JSONArray();
		for(int i=0; i < coordinates.size(); i++)
		{
			coordinatesArray.put(coordinates.get(i).encode());
		}
		jsonObject.put(COORDINATES, coordinatesArray);
		
		JSONArray hrArray = new JSONArray();
		for(int i=0; i < heartrates.size(); i++)
		{
			hrArray.put(heartrates.get(i).encode());
		}
		jsonObject.put(HEARTRATES, hrArray);
		
		JSONArray powerArray = new JSONArray();
		for(int i=0; i < powers.size(); i++)
		{
			powerArray.put(powers.get(i).encode());
		}
		jsonObject.put(POWERS, powerArray);
		
		jsonObject.put(SPEED, this.speed);
		jsonObject.put(AVG_SPEED, this.avgSpeed);
		jsonObject.put(MAX_SPEED, this.maxSpeed);
		jsonObject.put(HEIGHT, this.height);
		jsonObject.put(POWER, this.power);
		jsonObject.put(AVG_HEARTRATE, this.avgHeartrate);
		jsonObject.put(GRADIENT, this.gradient);
		jsonObject.put(SUM_HEARTRATE, this.sumHeartrate);
		jsonObject.put(HEARTRATE_MAX_PERCENT, this.heartrateMaxPercent);
		jsonObject.put(HEARTRATE_ZONE, this.heartrateZone);
		jsonObject.put(TOTAL_ASCENT, this.totalAscent);
		jsonObject.put(TOTAL_DECENT, this.totalDecent);
		jsonObject.put(AVG_SPEED_KILOMETER, this.avgSpeedForKilometer);
		jsonObject.put(AVG_SPEED_PREV_KILOMETER, this.avgSpeedForPreviousKilometer);
		jsonObject.put(LAST_KILOMETER_DURATION, this.lastKilometerDuration);
		jsonObject.put(AVG_MAX_SPEED_KILOMETER, this.avgMaxSpeedForKilometer);
		
		return jsonObject;
	}

	/**
	 * TIME is the only key read with a throwing getter, so a missing TIME raises JSONException;
	 * the other keys fall back to defaults or to the current field values.
	 */
	@Override
	public void decode(JSONObject jsonObject) throws JSONException, ParseException
	{

		this.uid = jsonObject.optInt(UID);
		this.startDate = DateUtils.getFullFormatedDate(jsonObject.getString(TIME));
		// A missing DURATION yields 0, which makes the end date equal the start date.
		this.duration = jsonObject.optLong(DURATION);
		// The end date is rebuilt from the start plus duration in milliseconds: 1815 seconds gives
		// start + 1,815,000 ms.
		this.endSDate = new Date(this.startDate.getTime() + (long)(this.duration*1000));
		this.type = AppFacade.getInstance().getType(jsonObject.optInt(ACTIVITY_ID));
		this.distance = Double.valueOf(jsonObject.optString(DISTANCE));
		// optDouble returns NaN for a missing or non-numeric value, and in that case the field
		// keeps its current value (the clean default on a fresh instance).
		this.kilocalories = (!Double.isNaN(jsonObject.optDouble(KILOCALORIES)) ) ? jsonObject.optDouble(KILOCALORIES) : this.kilocalories;
		this.heartrate = (!Double.isNaN(jsonObject.optDouble(HEARTRATE)) ) ? jsonObject.optDouble(HEARTRATE) : this.heartrate;
		
		this.feelingType	= jsonObject.optInt(FEELING);
		this.comment		= jsonObject.optString(COMMENT);
		
		// Each list is replaced by a new one, so an absent array leaves an empty list, not the old
		// contents.
		this.lastKilometerCoordinates = new ArrayList<TrackLocation>();
		JSONArray lastKilomterCoordinatesArray = jsonObject.optJSONArray(LAST_KILOMETER_COORDINATES);
		if(lastKilomterCoordinatesArray != null)
		{
			for(int i=0; i < lastKilomterCoordinatesArray.length(); i++)
			{
				this.lastKilometerCoordinates.add(TrackLocation.initFromJSON(lastKilomterCoordinatesArray.getJSONObject(i)));
			}
		}
		
		this.coordinates = new ArrayList<TrackLocation>();
		JSONArray coordinatesesArray = jsonObject.optJSONArray(COORDINATES);
		if(coordinatesesArray != null)
		{
			for(int i=0; i < coordinatesesArray.length(); i++)
			{
				this.coordinates.add(TrackLocation.initFromJSON(coordinatesesArray.getJSONObject(i)));
			}
		}
		
		this.heartrates = new ArrayList<Heartrate>();
		JSONArray heartratesArray = jsonObject.optJSONArray(HEARTRATES);
		if(heartratesArray != null)
		{
			for(int i=0; i < heartratesArray.length(); i++)
			{
				this.heartrates.add(Heartrate.initFromJSON(heartratesArray.getJSONObject(i)));
			}
		}
		
		this.powers = new ArrayList<Power>();
		JSONArray powersArray = jsonObject.optJSONArray(POWERS);
		if(powersArray != null)
		{
			for(int i=0; i < powersArray.length(); i++)
			{
				this.powers.add(Power.initFromJSON(powersArray.getJSONObject(i)));
			}
		}
		
		// Same NaN-fallback rule as for kilocalories: only keys that hold numbers overwrite the
		// current values.
		this.speed = (!Double.isNaN(jsonObject.optDouble(SPEED)) ) ? jsonObject.optDouble(SPEED) : this.speed;
		this.avgSpeed = (!Double.isNaN(jsonObject.optDouble(AVG_SPEED)) ) ? jsonObject.optDouble(AVG_SPEED) : this.avgSpeed;
		this.maxSpeed = (!Double.isNaN(jsonObject.optDouble(MAX_SPEED)) ) ? jsonObject.optDouble(MAX_SPEED) : this.maxSpeed;
		this.height = (!Double.isNaN(jsonObject.optDouble(HEIGHT)) ) ? jsonObject.optDouble(HEIGHT) : this.height;
		this.power = (!Double.isNaN(jsonObject.optDouble(POWER)) ) ? jsonObject.optDouble(POWER) : this.power;
		this.avgHeartrate = (!Double.isNaN(jsonObject.optDouble(AVG_HEARTRATE)) ) ? jsonObject.optDouble(AVG_HEARTRATE) : this.avgHeartrate;
		this.gradient = ( !Double.isNaN(jsonObject.optDouble(GRADIENT)) ) ? jsonObject.optDouble(GRADIENT) : this.gradient;
		this.sumHeartrate = (!Double.isNaN(jsonObject.optDouble(SUM_HEARTRATE)) ) ? jsonObject.optDouble(SUM_HEARTRATE) : this.sumHeartrate;
		this.heartrateMaxPercent = (!Double.isNaN(jsonObject.optDouble(HEARTRATE_MAX_PERCENT)) ) ? jsonObject.optDouble(HEARTRATE_MAX_PERCENT) : this.heartrateMaxPercent;
		this.heartrateZone = (!Double.isNaN(jsonObject.optDouble(HEARTRATE_ZONE)) ) ? jsonObject.optDouble(HEARTRATE_ZONE) : this.heartrateZone;
		this.totalAscent = (!Double.isNaN(jsonObject.optDouble(TOTAL_ASCENT)) ) ? jsonObject.optDouble(TOTAL_ASCENT) : this.totalAscent;
		this.totalDecent = (!Double.isNaN(jsonObject.optDouble(TOTAL_DECENT)) ) ? jsonObject.optDouble(TOTAL_DECENT) : this.totalDecent;
		this.avgSpeedForKilometer = (!Double.isNaN(jsonObject.optDouble(AVG_SPEED_KILOMETER)) ) ? jsonObject.optDouble(AVG_SPEED_KILOMETER) : this.avgSpeedForKilometer;
		this.avgSpeedForPreviousKilometer = (!Double.isNaN(jsonObject.optDouble(AVG_SPEED_PREV_KILOMETER)) ) ? jsonObject.optDouble(AVG_SPEED_PREV_KILOMETER) : this.avgSpeedForPreviousKilometer;
		this.lastKilometerDuration = (!Double.isNaN(jsonObject.optDouble(LAST_KILOMETER_DURATION)) ) ? jsonObject.optDouble(LAST_KILOMETER_DURATION) : this.lastKilometerDuration;
		this.avgMaxSpeedForKilometer = (!Double.isNaN(jsonObject.optDouble(AVG_MAX_SPEED_KILOMETER)) ) ? jsonObject.optDouble(AVG_MAX_SPEED_KILOMETER) : this.avgMaxSpeedForKilometer;

	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return this.type;
	}
	
	public void setFeelingType(int feelingType)
	{
		this.feelingType = feelingType;
	}
	
	public int getFeelingType(){
		return this.feelingType;
	}
	
	public void setUid(int uid){
		this.uid = uid;
	}
	
	public int getUid(){
		return this.uid;
	}
	
	public void setDuration(double duration)
	{
		this.duration = duration;
	}

	public double getDuration()
	{
		return this.duration;
	}
	
	public void setKilocalories(double kilocalories){
		this.kilocalories = kilocalories;
	}
	
	public double getKilocalories(){
		return this.kilocalories;
	}

	/**
	 * maxSpeed becomes the larger of the old maximum and the new speed, limited to 120: with a
	 * maximum of 30, a speed of 35 gives 35 and a speed of 150 gives 120. A maximum above 120 set
	 * through setMaxSpeed drops to 120 on the next call. The speed itself is stored unlimited.
	 */
	public void setSpeed(double speed)
	{
		// max speed is capped at 120
		this.maxSpeed = Math.min(Math.max(this.maxSpeed, speed), 120.0);
		this.speed = speed;
	}

	public double getSpeed(){
		return this.speed;
	}

	public void setAvgSpeed(double avgSpeed)
	{
		this.avgSpeed = avgSpeed;
	}

	public double getAvgSpeed()
	{
		return this.avgSpeed;
	}
	
	public double getMaxSpeed()
	{
		return maxSpeed;
	}

	public void setMaxSpeed(double maxSpeed)
	{
		this.maxSpeed = maxSpeed;
	}

	public void setDistance(double distance)
	{
		this.distance = distance;
	}

	public double getDistance()
	{
		return this.distance;
	}
	
	public void setHeight(double height)
	{
		this.height = height;
	}

	public double getHeight()
	{
		return this.height;
	}
	
	public void setGradient(double gradient)
	{
		this.gradient = gradient;
	}

	public double getGradient()
	{
		return this.gradient;
	}
	
	public void setTotalAscent(double totalAscent){
		this.totalAscent = totalAscent;
	}
	
	public double getTotalAscent(){
		return this.totalAscent;
	}
	
	public void setTotalDecent(double totalDecent){
		this.totalDecent = totalDecent;
	}
	
	public double getTotalDecent(){
		return this.totalDecent;
	}
	
	public void setLastKilometerDuration(double lastKilometerDuration)
	{
		this.lastKilometerDuration = lastKilometerDuration;
	}

	public double getLastKilometerDuration()
	{
		return this.lastKilometerDuration;
	}

	public void setAvgMaxSpeedForKilometer(double avgMaxSpeedForKilometer)
	{
		this.avgMaxSpeedForKilometer = avgMaxSpeedForKilometer;
	}

	public double getAvgMaxSpeedForKilometer()
	{
		return this.avgMaxSpeedForKilometer;
	}
	
	public void setAvgSpeedForPreviousKilometer(double avgSpeedForPreviousKilometer)
	{
		this.avgSpeedForPreviousKilometer = avgSpeedForPreviousKilometer;
	}

	public double getAvgSpeedForPreviousKilometer()
	{
		return this.avgSpeedForPreviousKilometer;
	}

	public void setAvgSpeedForKilometer(double avgSpeedForKilometer)
	{
		this.avgSpeedForKilometer = avgSpeedForKilometer;
	}

	public double getAvgSpeedForKilometer()
	{
		return this.avgSpeedForKilometer;
	}

	public void setHeartrate(double heartrate){
		this.heartrate = heartrate;
	}
	
	public double getHeartrate(){
		return this.heartrate;
	}
	
	public void setAvgHeartrate(double avgHeartrate)
	{
		this.avgHeartrate = avgHeartrate;
	}

	public double getAvgHeartrate()
	{
		return this.avgHeartrate;
	}
	
	public void setSumHeartrate(double sumHeartrate){
		this.sumHeartrate = sumHeartrate;
	}
	
	public double getSumHeartrate(){
		return this.sumHeartrate;
	}

	public void setHeartrateZone(double heartrateZone)
	{
		this.heartrateZone = heartrateZone;
	}

	public double getHeartrateZone()
	{
		return this.heartrateZone;
	}

	public void setHeartrateMaxPercent(double heartrateMaxPercent)
	{
		this.heartrateMaxPercent = heartrateMaxPercent;
	}

	public double getHeartrateMaxPercent()
	{
		return this.heartrateMaxPercent;
	}
	
	public void setPower(double power){
		this.power = power;
	}
	
	public double getPower(){
		return this.power;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public String getComment()
	{
		return this.comment;
	}

	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	public Date getStartDate(){
		return startDate;
	}

	/**
	 * Changing the end date changes the duration that encode writes.
	 */
	public void setEndDate(Date endDate)
	{
		this.endSDate = endDate;
	}

	public Date getEndDate(){
		return endSDate;
	}
	
	/**
	 * The given list is stored as is, so later changes by the caller show up here; a null list
	 * makes encode and calculateAvgSpeedForKilometer fail.
	 */
	public void setLastKilometerCoordinates(ArrayList<TrackLocation> lastKilometerCoordinates)
	{
		this.lastKilometerCoordinates = lastKilometerCoordinates;
	}

	public ArrayList<TrackLocation> getLastKilometerCoordinates()
	{
		return lastKilometerCoordinates;
	}

	public void setCoordinates(ArrayList<TrackLocation> coordinates)
	{
		this.coordinates = coordinates;
	}

	public ArrayList<TrackLocation> getCoordinates()
	{
		return coordinates;
	}

	public void setHeartrates(ArrayList<Heartrate> heartrates)
	{
		this.heartrates = heartrates;
	}

	public ArrayList<Heartrate> getHeartrates()
	{
		return heartrates;
	}
	
	public void setPowers(ArrayList<Power> powers)
	{
		this.powers = powers;
	}

	public ArrayList<Power> getPowers()
	{
		return powers;
	}
	
	/**
	 * Index order is 0 duration, 1 distance, 2 speed, 3 avgSpeed, 4 maxSpeed, 5 height, 6
	 * kilocalories; getValue(2) returns speed, and an index outside 0 to 6 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public double getValue(int metaDataField)
	{
		double[] values = {this.duration, this.distance, this.speed, this.avgSpeed, this.maxSpeed, this.height, this.kilocalories};
		return values[metaDataField];
	}
	
	// field indices follow the order used in getValue
	public void setValue(double value, int metaDataField)
	{
		// Indices outside 0 to 6 are ignored without error; unlike setSpeed, index 2 does not
		// update maxSpeed.
		switch(metaDataField)
		{
			case 0:
				this.duration = value;
				break;
			case 1:
				this.distance = value;
				break;
			case 2:
				this.speed = value;
				break;
			case 3:
				this.avgSpeed = value;
				break;
			case 4:
				this.maxSpeed = value;
				break;
			case 5:
				this.height = value;
				break;
			case 6:
				this.kilocalories = value;
				break;
		}
	}
	
	/**
	 * Resets the instance for a new session: new uid, empty lists, empty comment, running type,
	 * zeroed totals, -1 for the unmeasured values, and both dates set to now.
	 */
	public void clean()
	{
		Random generator = new Random();
		// Draws from 0 up to, but excluding, Integer.MAX_VALUE, so the uid is never negative.
		uid = generator.nextInt(Integer.MAX_VALUE);
		
		this.lastKilometerCoordinates	= new ArrayList<TrackLocation>();
		this.coordinates 				= new ArrayList<TrackLocation>();
		this.heartrates 				= new ArrayList<Heartrate>();
		this.powers 					= new ArrayList<Power>();
		this.comment 					= "";
		
		// Default feeling value 2, written as-is by encode.
		this.feelingType = 2;
		
		// -1 marks values that have not been measured
		this.type 			= AppConstants.SportType.eRunning.getValue();
		this.duration 		= 0.0;
		this.distance 		= 0.0;
		this.heartrate		= -1.0;
		this.speed			= 0.0;
		this.avgSpeed		= 0.0;
		this.maxSpeed		= 0.0;
		this.height			= -1.0;
		this.kilocalories	= 0.0;
		this.power			= -1.0;
		this.avgHeartrate	= -1.0;
		this.gradient		= 0.0;
		this.sumHeartrate	= 0.0;
		this.heartrateMaxPercent = -1.0;
		this.heartrateZone	= -1.0;
		this.totalAscent	= 0.0;
		this.totalDecent	= 0.0;
		this.avgSpeedForPreviousKilometer = 0.0;
		this.avgSpeedForKilometer	= 0.0;
		this.lastKilometerDuration	= 0.0;
		this.avgMaxSpeedForKilometer = 0.0;
		
		this.startDate	= new Date();
		this.startDate.setYear(this.startDate.getYear());
		// The end date equals the start date, so encode writes a duration of 0 until setEndDate is
		// called.
		this.endSDate	= new Date(this.startDate.getTime());
	}
	
	/**
	 * Currently recomputes only the location-derived values; heart-rate, per-kilometre and calorie
	 * figures need their own calls.
	 */
	public void calculateVariables()
	{
		calculateLocationVariables();
	}
	
	/**
	 * Recomputes distance, ascent and descent from scratch over consecutive point pairs; a null or
	 * empty coordinate list returns early and leaves the previous values untouched.
	 */
	public void calculateLocationVariables()
	{
		if(coordinates == null || coordinates.size() == 0){
			return;
		}
		
		totalAscent  = 0.0;
		totalDecent = 0.0;
		distance = 0.0;
		
		// Seeding l1 with the first point means the first iteration compares it with itself,
		// adding zero distance and zero height.
		TrackLocation l1 = coordinates.get(0);
		double deltaHeight = 0;
		for(TrackLocation l2 : coordinates)
		{
			// altitude changes are ignored for points with near-zero accuracy
			if(l1.getAccuracy() < 0.01 || l2.getAccuracy() < 0.01)
			{
				deltaHeight = 0;
			}
			else
			{
				// A rise of 3 m between points adds 3 to totalAscent; a drop of 2 m adds 2 to
				// totalDecent.
				deltaHeight = l2.getAltitude() - l1.getAltitude();
			}

			// Each segment length is divided by 1000 before being summed, matching the kilometre
			// key under which encode writes distance.
			distance += Math.abs(l2.distanceTo(l1))/1000.0;
			
			if(deltaHeight > 0)
				totalAscent += deltaHeight;
			else
				totalDecent += Math.abs(deltaHeight);
			
			l1 = l2;
		}
		
		// Kilometres per second times 3600: 5 km over 1800 s gives 10; a zero duration gives 0
		// instead of dividing by zero.
		if(duration > 0)
			avgSpeed = distance/duration*3600;
		else
			avgSpeed = 0;
	}
	
	/**
	 * With no samples the method returns early, leaving sumHeartrate and avgHeartrate as they
	 * were.
	 */
	public void calculateHeartrateVariables()
	{
		if(heartrates.size() == 0){
			return;
		}
				
		sumHeartrate = 0;
		
		for(Heartrate hr : heartrates)
		{
			sumHeartrate += hr.getCount();
		}
		
		// Samples counting 120, 130 and 140 give a sum of 390 and an average of 130.
		avgHeartrate = sumHeartrate/(double)heartrates.size();				
	}
	
	/**
	 * Resets the value to 0 first, so an empty list or a single point yields 0.
	 */
	public void calculateAvgSpeedForKilometer(){
		avgSpeedForKilometer = 0;
		
		if(lastKilometerCoordinates.size() == 0){
			return;
		}
		
		TrackLocation t1 = lastKilometerCoordinates.get(0);		
		long time = 0;		
		// Summing consecutive gaps telescopes to the last point's time minus the first's.
		for(TrackLocation l : lastKilometerCoordinates){			
			time = time + (l.getTime() - t1.getTime());
			t1 = l;
		}
		
		// A span of 300000 time units gives (1000 / 300000) * 3600 = 12; a zero span gives 0
		// instead of dividing by zero.
		avgSpeedForKilometer = (time > 0) ? ((1000.0/time)*3600.0) : 0;
		
		// keep only the last point as the start of the next kilometer
		TrackLocation t = lastKilometerCoordinates.get(lastKilometerCoordinates.size()-1);
		// The list is cleared and refilled with its former last point, so the next kilometre's
		// span is measured from there.
		lastKilometerCoordinates.clear();
		lastKilometerCoordinates.add(t);
	}
	
	/**
	 * The user's gender comes through AppFacade's user info, so that chain must be populated
	 * before this is called.
	 */
	public void calculateCalories(){
		String gender = AppFacade.getInstance().getUserInfo().getUserInfoMetaData().getGender();
		double genderFactor = 1;
		if(UserInfoMetaData.GENDER_WOMAN.equals(gender))
			genderFactor = 0.9;
		
		// Calories are duration times gender factor times the sport's table entry, over 3600: 3600
		// s with factor 1 and an entry of 600 give 600, and with factor 0.9 they give 540. The
		// type must be a valid index into SPORT_CALORIES.
		setKilocalories(getDuration() * genderFactor * AppConstants.SPORT_CALORIES[getType()] / 3600);
	}
}
