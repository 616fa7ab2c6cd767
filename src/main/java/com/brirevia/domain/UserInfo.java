package com.brirevia.domain;

import com.brirevia.managers.SoundManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserInfo stores user information.
 * 
 * @see BaseCodeObject
 */
public class UserInfo implements BaseCodeObject {

    private static final String IS_LOGGIN_TO_FACEBOOK = "isLogginToFacebook";

    private static final String KEEPED_LOGIN = "keepedLogin";

    private static final String HEARTRATE_UID = "heartrateUid";

    private static final String BIKE_POWER_UID = "bikePowerUid";

    private static final String DEFAULT_SPORT_OBSERVER_VALUE = "defaultSportObserverValue";

    private static final String DEFAULT_SPORT_OBSERVER = "defaultSportObserver";

    private static final String UPDATE_GPS_FREQUENCY = "updateGpsFrequency";

    private static final String MAX_HEART_RATE = "maxHeartRate";

    private static final String AGE = "age";

    private static final String WEIGHT = "weight";

    private static final String VOLUME = "volume";

    private static final String ENABLED_SOUNDS = "enabledSounds";

    private static final String ENABLE_ACTIVITIES = "enableActivities";

    private static final String ENABLE_SPEED_DISTANCE = "enableSpeedDistance";

    private static final String ENABLE_TIME_PER_KM = "enableTimePerKm";

    private static final String METADATA = "metadata";

    private static final String DEFAULT_SPORT_TYPE = "defaulSportType";
    private UserInfoMetaData metaData = new UserInfoMetaData();
    private boolean enabledSounds = true;
    private boolean enableActivities = true;
    private boolean enableSpeedDistance = true;
    private boolean enableTimePerKm = true;
    private float volume = 1;
    private int weight = 75;
    private int age = 35;
    private int maxHeartRate = 0;
    private boolean keepedLogin = true;
    private boolean isLogginToFacebook = false;
    private int updateGpsFrequency = 2;
    private int defaultSportType = 2;
    private int defaultSportObserver = -1;
    private double defaultSportObserverValue = 0;
    private String heartrateUid;
    private String bikePowerUid;

    @Override
    public JSONObject encode() throws JSONException {
        JSONObject object = new JSONObject();
        object.put(IS_LOGGIN_TO_FACEBOOK, isLogginToFacebook);
        object.put(KEEPED_LOGIN, keepedLogin);
        object.put(ENABLED_SOUNDS, enabledSounds);
        object.put(ENABLE_ACTIVITIES, enableActivities);
        object.put(ENABLE_SPEED_DISTANCE, enableSpeedDistance);
        object.put(ENABLE_TIME_PER_KM, enableTimePerKm);
        object.put(VOLUME, volume);
        object.put(WEIGHT, weight);
        object.put(AGE, age);
        object.put(MAX_HEART_RATE, maxHeartRate);
        object.put(UPDATE_GPS_FREQUENCY, updateGpsFrequency);
        object.put(HEARTRATE_UID, heartrateUid);
        object.put(BIKE_POWER_UID, bikePowerUid);
        object.put(METADATA, metaData.encode());
        object.put(UPDATE_GPS_FREQUENCY, updateGpsFrequency);
        object.put(DEFAULT_SPORT_OBSERVER, defaultSportObserver);
        object.put(DEFAULT_SPORT_OBSERVER_VALUE, defaultSportObserverValue);
        object.put(DEFAULT_SPORT_TYPE, defaultSportType);

        return object;
    }

    @Override
    public void decode(JSONObject object) throws JSONException {
        isLogginToFacebook = object.optBoolean(IS_LOGGIN_TO_FACEBOOK);
        keepedLogin = object.optBoolean(KEEPED_LOGIN, true);
        enabledSounds = object.optBoolean(ENABLED_SOUNDS, true);
        enableActivities = object.optBoolean(ENABLE_ACTIVITIES, true);
        enableSpeedDistance = object.optBoolean(ENABLE_SPEED_DISTANCE, true);
        enableTimePerKm = object.optBoolean(ENABLE_TIME_PER_KM, true);
        volume = (float) object.optDouble(VOLUME, 1);
        weight = object.optInt(WEIGHT, 75);
        age = object.optInt(AGE, 35);
        maxHeartRate = object.optInt(MAX_HEART_RATE);
        heartrateUid = object.optString(HEARTRATE_UID);
        bikePowerUid = object.optString(BIKE_POWER_UID);
        updateGpsFrequency = object.optInt(UPDATE_GPS_FREQUENCY, 2);
        updateGpsFrequency = Math.min(Math.max(1, updateGpsFrequency), 10);
        metaData = new UserInfoMetaData();
        metaData.decode(object.getJSONObject(METADATA));
        defaultSportObserver = object.optInt(DEFAULT_SPORT_OBSERVER, -1);
        defaultSportObserverValue = object.optDouble(DEFAULT_SPORT_OBSERVER_VALUE, 0);
        defaultSportType = object.optInt(DEFAULT_SPORT_TYPE, 2);
    }

    /**
     * Sets UserInfoMetaData object.
     * 
     * @param metadata - UserInfoMetaData object
     */
    public void setUserInfoMetaData(UserInfoMetaData metadata) {
        maxHeartRate = metadata.getMaxHeartRate();
        this.metaData = metadata;
    }

    /**
     * Gets UserInfoMetaData object.
     * 
     * @return UserInfoMetaData object
     */
    public UserInfoMetaData getUserInfoMetaData() {
        return metaData;
    }

    /**
     * This methods allows to set the UID of the heartrate observer.
     * 
     * @param uid
     */
    public void setHeartrateUid(String uid) {
        this.heartrateUid = uid;
    }

    /**
     * This methods allows to get the UID of the heartrate observer.
     * 
     * @return uid of the heartrate observer
     */
    public String getHeartrateUid() {
        return heartrateUid;
    }

    /**
     * This methods allows to set the UID of the bike power observer.
     * 
     * @param uid
     */
    public void setBikePowerUid(String uid) {
        this.bikePowerUid = uid;
    }

    /**
     * This methods allows to get the UID of the bike power observer.
     * 
     * @return uid of the bike power observer
     */
    public String getBikePowerUid() {
        return bikePowerUid;
    }

    /**
     * @param enabledSound - true if sounds are enabled
     */
    public void setEnabledSound(boolean enabledSound) {
        this.enabledSounds = enabledSound;
        SoundManager.getInstance().setEnabledSounds(enabledSound);
    }

    /**
     * Checks if sounds are enabled.
     * 
     * @return true when sounds are enabled
     */
    public boolean getEnabledSound() {
        return enabledSounds;
    }

    /**
     * @param enableSpeedDistance - true if speed distance is enabled
     */
    public void setEnabledSpeedDistance(boolean enableSpeedDistance) {
        this.enableSpeedDistance = enableSpeedDistance;
    }

    /**
     * Checks if speed distance is enabled.
     * 
     * @return true when speed distance is enabled
     */
    public boolean getEnabledSpeedDistance() {
        return enableSpeedDistance;
    }

    /**
     * @param enableTimePerKm - true if time per km is enabled
     */
    public void setEnabledTimePerKm(boolean enableTimePerKm) {
        this.enableTimePerKm = enableTimePerKm;
    }

    /**
     * Checks if time per km is enabled.
     * 
     * @return true when time per km is enabled
     */
    public boolean getEnabledTimePerKm() {
        return enableTimePerKm;
    }

    /**
     * @param enabledActivities - true if activities is enabled
     */
    public void setEnabledActivities(boolean enabledActivities) {
        this.enableActivities = enabledActivities;
    }

    /**
     * Checks if activities is enabled.
     * 
     * @return true when activities is enabled
     */
    public boolean getEnabledActivities() {
        return enableActivities;
    }

    /**
     * @param keepedLogin - true if user is keeped logged in
     */
    public void setKeepedLogin(boolean keepedLogin) {
        this.keepedLogin = keepedLogin;
    }

    /**
     * Checks if user is keeped logged in.
     * 
     * @return true if user is keeped logged in
     */
    public boolean getKeepedLogin() {
        return keepedLogin;
    }

    /**
     * @param isLogginToFacebook - true if user is logged in facebook
     */
    public void setIsLoginToFacebook(boolean isLogginToFacebook) {
        this.isLogginToFacebook = isLogginToFacebook;
    }

    /**
     * Checks if user is logged to facebook.
     * 
     * @return true if user is logged to facebook
     */
    public boolean getIsLoginToFacebook() {
        return isLogginToFacebook;
    }

    /**
     * This method allows to set the GPS update frequency.
     * 
     * @param updateGpsFrequency - GPS update value
     */
    public void setUpdateGpsFrequency(int updateGpsFrequency) {
        this.updateGpsFrequency = updateGpsFrequency;
    }

    /**
     * Gets the GPS update frequency.
     * 
     * @return GPS update frequency
     */
    public int getUpdateGpsFrequency() {
        return updateGpsFrequency;
    }

    /**
     * Checks if user account exist.
     * 
     * @return true when user account exist
     */
    public boolean getExistAccount() {
        return metaData != null;
    }

    /**
     * This method sets application volume.
     * 
     * @param volume - volume value
     */
    public void setVolume(float volume) {
        this.volume = volume;
        SoundManager.getInstance().setVolume(volume);
    }

    /**
     * This method allows to get application volume.
     * 
     * @return volume
     */
    public float getVolume() {
        return volume;
    }

    /**
     * This method allows to set user weight.
     * 
     * @param weight - user weight
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * This method allows to get user weight.
     * 
     * @return weight
     */
    public int getWeight() {
        return weight;
    }

    /**
     * This method allows to set user age.
     * 
     * @param age - user age
     */
    public void setAge(int age) {
        this.age = age;
    }

    /**
     * This method allows to get user age.
     * 
     * @return age
     */
    public int getAge() {
        return age;
    }

    /**
     * This method allows to set maximum theoretical heart rate.
     * 
     * @param maxHeartRate - maximum theoretical heart rate
     */
    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate >= 70 && maxHeartRate <= 250 ? maxHeartRate : this.maxHeartRate;
        // falls back to an age-based estimate when no valid value is known
        this.maxHeartRate = (int) (this.maxHeartRate >= 70 && this.maxHeartRate <= 250 ? this.maxHeartRate : Math.abs(0.64 * age - 211));
    }

    /**
     * This method allows to get maximum theoretical heart rate.
     * 
     * @return maximum theoretical heart rate
     */
    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    /**
     * This method allows to get session key that identify user.
     * 
     * @return - session key that identify user
     */
    public String getSessionKey() {
        return metaData.getSessionKey();
    }

    public int getDefaultSportType() {
        return defaultSportType;
    }

    public void setDefaultSportType(int defaultSportType) {
        this.defaultSportType = defaultSportType;
    }

    public int getDefaultSportObserver() {
        return defaultSportObserver;
    }

    public void setDefaultSportObserver(int defaultSportObserver) {
        this.defaultSportObserver = defaultSportObserver;
    }

    public double getDefaultSportObserverValue() {
        return defaultSportObserverValue;
    }

    public void setDefaultSportObserverValue(double defaultSportObserverValue) {
        this.defaultSportObserverValue = defaultSportObserverValue;
    }
}
