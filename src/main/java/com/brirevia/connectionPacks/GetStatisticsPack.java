/*
 * Downloads the workout summary for the current session key and turns the JSON object into a
 * Statistics holding two lists: activity groups and group records. Text that is not a JSON object
 * is reported as a failure with the raw text. A missing array gives an empty list.
 */
package com.brirevia.connectionPacks;

import com.brirevia.app.AppFacade;
import com.brirevia.domain.statistics.ActivityGroup;
import com.brirevia.domain.statistics.ActivityGroupRecord;
import com.brirevia.domain.statistics.Statistics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStatisticsPack extends BaseConnectionPack {

	private static final String ACTIVITY_GROUPS = "ActivityGroups";
	private static final String ACTIVITY_GROUP_RECORDS = "ActivityGroupRecords";
	
	public GetStatisticsPack() {
	}


	@Override
	public void start() {
		
		String urlStatistics = String.format("%s/GetWorkoutSummary/?key=%s",
				"http://api.workouts.example/VirtualSports/VirtualSportsService.svc",
				AppFacade.getInstance().getUserInfo().getSessionKey());
		
		this.initConnection(urlStatistics);
		
		super.start();
		
	}

	@Override
	public void sendData(Object data) {

		// parse
		String dataString = new String((byte[]) data);

		JSONObject dataJSON = null;

		try {

			dataJSON = new JSONObject(dataString);

		} catch (JSONException e) {
			e.printStackTrace();
			super.didFailWithError(dataString);
			return;
		}

		Statistics statistics = new Statistics();
		// optJSONArray returns null when the key is absent or is not an array, and the helpers
		// turn null into an empty list.
		statistics.setGroups(getActivityGroups(dataJSON.optJSONArray(ACTIVITY_GROUPS)));
		statistics.setGroupRecords(getActivityGroupRecords(dataJSON.optJSONArray(ACTIVITY_GROUP_RECORDS)));
		
		super.sendData(statistics);
		
	}


	/**
	 * Builds one ActivityGroup per array element, in order. An element that is not an object or
	 * fails to decode is logged and still added, so the output length always equals the array
	 * length; for example, three elements give three groups.
	 */
	private ArrayList<ActivityGroup> getActivityGroups(JSONArray activityGroups) {
		
		ArrayList<ActivityGroup> out = new ArrayList<ActivityGroup>();
		
		if (activityGroups != null) {
			
			for (int i = 0; i < activityGroups.length(); i++) {
				
				ActivityGroup activityGroup = new ActivityGroup();
				
				try {
					
					activityGroup.decode(activityGroups.getJSONObject(i));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				out.add(activityGroup);
				
			}
			
		}
		
		return out;
		
	}
	
	/**
	 * Same pattern as getActivityGroups, but for records: every element yields one entry, whether
	 * or not it decoded.
	 */
	private ArrayList<ActivityGroupRecord> getActivityGroupRecords(JSONArray activityGroupRecords) {

		ArrayList<ActivityGroupRecord> out = new ArrayList<ActivityGroupRecord>();
		
		if (activityGroupRecords != null) {
			
			for (int i = 0; i < activityGroupRecords.length(); i++) {
				
				ActivityGroupRecord activityGroupRecord = new ActivityGroupRecord();
				
				try {
					
					activityGroupRecord.decode(activityGroupRecords.getJSONObject(i));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				out.add(activityGroupRecord);
				
			}
			
		}
		
		return out;
	}
	
}
