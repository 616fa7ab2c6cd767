/*
 * Fetches the signed-in user's workouts for one month from the service's GetWorkouts call and
 * hands them on as a list of TrainingMetaData. setYear and setMonth must be called before start,
 * because start builds the URL from them.
 */
package com.brirevia.connectionPacks;

import com.brirevia.app.AppFacade;
import com.brirevia.domain.TrainingMetaData;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetWorkoutsPack extends BaseConnectionPack {

	private int year;
	private int month;

	@Override
	public void start() {

		// The session key comes from the current user info; year and month are sent exactly as
		// they were set.
		String urlWorkouts = String.format("%s/GetWorkouts/?key=%s&year=%d&month=%d",
				"http://api.workouts.example/VirtualSports/VirtualSportsService.svc",
				AppFacade.getInstance().getUserInfo().getSessionKey(),
				year,
				month);

		// The URL has to be set before super.start runs the request.
		this.initConnection(urlWorkouts);

		super.start();

	}

	@Override
	public void sendData(Object data) {

		ArrayList<TrainingMetaData> workouts = new ArrayList<TrainingMetaData>();

		try {

			// The response bytes are decoded with the platform's default charset.
			JSONArray jsonData = new JSONArray(new String((byte[])data));

			for (int i = 0; i < jsonData.length(); i++) {
				TrainingMetaData metadata = new TrainingMetaData();
				metadata.decode(jsonData.getJSONObject(i));
				workouts.add(metadata);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		super.sendData(workouts);

	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

}
