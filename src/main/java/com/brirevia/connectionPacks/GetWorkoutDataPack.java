/*
 * Downloads one workout by id, decodes it into TrainingMetaData and computes its derived values.
 * It then hands the pack itself to the listener, which reads the result through getMetadata. On
 * failure the "download_" entry for the id is also removed from NetworkService.
 */
package com.brirevia.connectionPacks;

import com.brirevia.app.AppFacade;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.services.network.NetworkService;

import org.json.JSONObject;

public class GetWorkoutDataPack extends BaseConnectionPack {

	private long id;
	private TrainingMetaData metadata;
	
	@Override
	public void start() {
		
		String urlWorkout = String.format("%s/GetWorkout/?key=%s&id=%d",
				"http://api.workouts.example/VirtualSports/VirtualSportsService.svc",
				AppFacade.getInstance().getUserInfo().getSessionKey(),
				id
				);
		
		this.initConnection(urlWorkout);
		
		super.start();
		
	}


	@Override
	public void sendData(Object data) {

		// A fresh object replaces any metadata set earlier, even if decoding then fails.
		metadata = new TrainingMetaData();
		
		try {
			
			JSONObject jsonData = new JSONObject(new String((byte[])data));
			
			metadata.decode(jsonData);
			
			// Vypocitaj premenne trenignufa
			metadata.calculateVariables();
			
		} catch (Exception e) {
			
			e.printStackTrace();
			// Calls this class's override rather than super, so a parse or decode failure also
			// clears the download entry.
			didFailWithError(e.toString());
			return;
		}
		
		super.sendData(this);
		
	}

	@Override
	public void didFailWithError(Object error) {

		String key = String.format("download_%d", id);
		
		super.didFailWithError(error);
		
		NetworkService.getInstance().removeWorkoutPack(key);
		
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public TrainingMetaData getMetadata() {
		return metadata;
	}

	public void setMetadata(TrainingMetaData metadata) {
		this.metadata = metadata;
	}

}
