/*
 * Holds a list of track locations for the caller. start and sendData only defer to
 * BaseConnectionPack, so the raw response bytes reach the listener unchanged.
 */
package com.brirevia.connectionPacks;

import com.brirevia.domain.TrackLocation;

import java.util.ArrayList;

public class GetAltitudesPack extends BaseConnectionPack {

	private ArrayList<TrackLocation> locations;
	
	@Override
	public void start() {
		
		super.start();
		
	}

	@Override
	public void sendData(Object data) {
		
		super.sendData(data);
		
	}

	public ArrayList<TrackLocation> getLocations() {
		return locations;
	}

	public void setLocations(ArrayList<TrackLocation> locations) {
		this.locations = locations;
	}
}
