/*
 * Uploads a workout. setMetadata encodes the TrainingMetaData to JSON, and start posts that JSON
 * to SaveWorkoutWithData. A numeric answer is stored as id before the pack itself goes to the
 * listener. A non-numeric answer or a failed request counts as a failure, and the "upload_" entry
 * for the id is removed from NetworkService.
 */
package com.brirevia.connectionPacks;

import com.brirevia.app.AppFacade;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.services.network.NetworkService;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveWorkoutPack extends BaseConnectionPack {

	
	private TrainingMetaData metadata;
	
	private int id;
	
	private JSONObject workoutData;
	
	
	public SaveWorkoutPack() {
		super();
	}

	@Override
	public void start() {
		
		String urlSave = String.format("%s/SaveWorkoutWithData/?key=%s",
				"http://api.workouts.example/VirtualSports/VirtualSportsService.svc",
				AppFacade.getInstance().getUserInfo().getSessionKey() );
		
		this.initConnection(urlSave);
		
		
		// This must run after initConnection creates the connection and before start copies the
		// post data into the request. setMetadata must have run first.
		this.getConnection().setPostData(workoutData.toString().getBytes());
		
		super.start();
		
	}

	@Override
	public void sendData(Object data) {

		try {
			
			id = Integer.valueOf(new String((byte[])data));
			
		} catch (NumberFormatException e) {
			
			// an error answer: the upload is tried again at the next synchronisation
			didFailWithError(new String((byte[])data));
			return;
			
		}
		
		super.sendData(this);
		
	}

	
	@Override
	public void didFailWithError(Object error) {

		// Id trenignu
		String key = String.format("upload_%d", id);
		
		super.didFailWithError(error);
		
		// Vyhod z packu
		NetworkService.getInstance().removeWorkoutPack(key);
		
	}
	
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	
	public TrainingMetaData getMetadata() {
		return metadata;
	}


	/**
	 * The uid is zeroed only while encoding. The posted JSON therefore carries uid 0, while the
	 * metadata object keeps its own uid, which id also holds.
	 */
	public void setMetadata(TrainingMetaData metadata) {

		// Vezmi id
		this.metadata = metadata;
		id = this.metadata.getUid();
		
		// nastav 0
		this.metadata.setUid(0);
		
		try {
			
			workoutData = this.metadata.encode();
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		
		// vrat id
		this.metadata.setUid(id);
	}
	
	
	
}
