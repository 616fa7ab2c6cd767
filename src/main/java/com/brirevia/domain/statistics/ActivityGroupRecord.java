package com.brirevia.domain.statistics;

import com.brirevia.domain.BaseCodeObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ActivityGroupRecord stores a record of an activity group.
 * 
 * @see BaseCodeObject
 */
public class ActivityGroupRecord implements BaseCodeObject {
    private static final String GROUP_ID = "ActivityGroupID";
    private static final String DURATION = "DurationInSeconds";
    private static final String DISTANCE = "DistanceInKm";
    private int activityGroupId = -1;
    private int durationInSeconds = 0;
    private int distanceInKm = 0;

    /**
     * This method allows to get activity group id.
     * 
     * @return activity group id
     */
    public int getActivityGroupId() {
        return activityGroupId;
    }

    /**
     * This method allows to set activity group id.
     * 
     * @param activityGroupId
     */
    public void setActivityGroupId(int activityGroupId) {
        this.activityGroupId = activityGroupId;
    }

    /**
     * This method allows to get duration in seconds.
     * 
     * @return duration in seconds
     */
    public int getDurationInSeconds() {
        return durationInSeconds;
    }

    /**
     * This method allows to set duration in seconds.
     * 
     * @param durationInSeconds
     */
    public void setDurationInSeconds(int durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }

    /**
     * This method allows to get distance in km.
     * 
     * @return distance in km
     */
    public int getDistanceInKm() {
        return distanceInKm;
    }

    /**
     * This method allows to set distance in km.
     * 
     * @param distanceInKm
     */
    public void setDistanceInKm(int distanceInKm) {
        this.distanceInKm = distanceInKm;
    }

    @Override
    public JSONObject encode() throws JSONException {
        JSONObject object = new JSONObject();
        object.put(GROUP_ID, activityGroupId);
        object.put(DISTANCE, distanceInKm);
        object.put(DURATION, durationInSeconds);
        return object;
    }

    @Override
    public void decode(JSONObject object) throws JSONException {
        activityGroupId = object.getInt(GROUP_ID);
        distanceInKm = object.getInt(DISTANCE);
        durationInSeconds = object.getInt(DURATION);
    }
}
