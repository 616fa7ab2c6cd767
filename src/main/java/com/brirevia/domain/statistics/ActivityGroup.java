package com.brirevia.domain.statistics;

import com.brirevia.domain.BaseCodeObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ActivityGroup stores information about an activity group.
 * 
 * @see BaseCodeObject
 */
public class ActivityGroup implements BaseCodeObject {

  private static final String UID = "ID";
  private static final String TOTAL_DURATION = "TotalDurationInSeconds";
  private static final String TOTAL_DISTANCE = "TotalDistanceInKm";
  private int uid = -1;
  private int totalDurationInSeconds = 0;
  private double totalDistanceInKm = 0;

  /**
   * This method allows to get UID.
   * 
   * @return UID
   */
  public int getUid() {
      return uid;
  }

  /**
   * This method allows to set UID.
   * 
   * @param uid
   */
  public void setUid(int uid) {
      this.uid = uid;
  }

  /**
   * This method allows to get total duration in seconds.
   * 
   * @return total duration in seconds
   */
  public int getTotalDurationInSeconds() {
      return totalDurationInSeconds;
  }

  /**
   * This method allows to set total duration in seconds.
   * 
   * @param totalDurationInSeconds
   */
  public void setTotalDurationInSeconds(int totalDurationInSeconds) {
      this.totalDurationInSeconds = totalDurationInSeconds;
  }

  /**
   * This method allows to get total distance in km.
   * 
   * @return total distance in km
   */
  public double getTotalDistanceInKm() {
      return totalDistanceInKm;
  }

  /**
   * This method allows to set total distance in km.
   * 
   * @param totalDistanceInKm
   */
  public void setTotalDistanceInKm(double totalDistanceInKm) {
      this.totalDistanceInKm = totalDistanceInKm;
  }

  @Override
  public JSONObject encode() throws JSONException {
      JSONObject object = new JSONObject();
      object.put(UID, uid);
      object.put(TOTAL_DURATION, totalDurationInSeconds);
      object.put(TOTAL_DISTANCE, totalDistanceInKm);
      return object;
  }

  @Override
  public void decode(JSONObject object) throws JSONException {
      uid = object.getInt(UID);
      totalDurationInSeconds = object.getInt(TOTAL_DURATION);
      totalDistanceInKm = object.getDouble(TOTAL_DISTANCE);
  }
}
