package com.brirevia.domain.statistics;

import com.brirevia.domain.BaseCodeObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Statistics stores information about statistics.
 * 
 * @see BaseCodeObject
 */
public class Statistics implements BaseCodeObject {

	private ArrayList<ActivityGroup> groups = new ArrayList<ActivityGroup>();
	private ArrayList<ActivityGroupRecord> groupRecords = new ArrayList<ActivityGroupRecord>();

	/**
	 * This method allows to get groups.
	 * 
	 * @return activity groups
	 */
	public ArrayList<ActivityGroup> getGroups() {
		return groups;
	}

	/**
	 * This method allows to set groups.
	 * 
	 * @param groups
	 */
	public void setGroups(ArrayList<ActivityGroup> groups) {
		this.groups = groups;
	}

	/**
	 * This method allows to get group records.
	 * 
	 * @return activity group records
	 */
	public ArrayList<ActivityGroupRecord> getGroupRecords() {
		return groupRecords;
	}

	/**
	 * This method allows to set group records.
	 * 
	 * @param groupRecords
	 */
	public void setGroupRecords(ArrayList<ActivityGroupRecord> groupRecords) {
		this.groupRecords = groupRecords;
	}

	@Override
	public JSONObject encode() throws JSONException {
		return null;
	}

	@Override
	public void decode(JSONObject object) throws JSONException {
	}

	/**
	 * This method allows to get total value.
	 * 
	 * @param uid
	 * @return total duration in seconds of the group, or 0 if not found
	 */
	public double getTotalValue(int uid) {
		for (ActivityGroup group : groups) {
			if (group.getUid() == uid) {
				return group.getTotalDurationInSeconds();
			}
		}
		return 0;
	}

	/**
	 * This method allows to get value.
	 * 
	 * @param distance
	 * @param uid
	 * @return duration in seconds of the matching record, or 0 if not found
	 */
	public double getValue(int distance, int uid) {
		for (ActivityGroupRecord groupRecord : groupRecords) {
			if (groupRecord.getActivityGroupId() == uid && groupRecord.getDistanceInKm() == distance) {
				return groupRecord.getDurationInSeconds();
			}
		}
		return 0;
	}
}
