/*
 * Deletes the workout with the stored id. start puts the session key and the id into the
 * DeleteWorkout url, and success hands the pack itself to the listener. A failure also drops the
 * "delete_" entry kept by NetworkService.
 */
package com.brirevia.connectionPacks;

import com.brirevia.app.AppFacade;
import com.brirevia.services.network.NetworkService;

public class DeleteWorkoutPack extends BaseConnectionPack {

	private long id;
	
	public DeleteWorkoutPack() {
		super();
	}

	@Override
	public void start() {

		String urlDelete = String.format("%s/DeleteWorkout/?key=%s&id=%d",
				"http://api.workouts.example/VirtualSports/VirtualSportsService.svc",
				AppFacade.getInstance().getUserInfo().getSessionKey(),
				id);
		
		this.initConnection(urlDelete);
		
		super.start();
		
	}

	@Override
	public void sendData(Object data) {

		super.sendData(this);
		
	}

	/**
	 * The key is built before the base handling runs; for example, id 42 gives "delete_42".
	 */
	@Override
	public void didFailWithError(Object error) {
		
		// Id trenignu
		String key = String.format("delete_%d", id);
		
		super.didFailWithError(error);
		
		// Vyhod z packu
		NetworkService.getInstance().removeWorkoutPack(key);
		
	}

	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		
		this.id = id;
	}
}
