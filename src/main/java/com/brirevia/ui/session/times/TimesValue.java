/*
 * Adds up distance and time for one kilometre segment of a track as locations are added in order.
 * Each added point is measured against the point before it. totalDuration can be seeded from the
 * previous segment so it keeps a running total.
 */
package com.brirevia.ui.session.times;

import com.brirevia.domain.TrackLocation;

public class TimesValue {
	
	private long duration = 0;
	private long totalDuration = 0;
	private double distance = 0;
	private long startTime;
	private TrackLocation location;
	
	
	
	public double getDistance(){
		return distance;
	}
	
	public long getDuration() {
		return duration;
	}
	
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	public long getTotalDuration(){
		return totalDuration;
	}
	
	public void setTotalDuration(long totalDuration){
		this.totalDuration = totalDuration;
	}
	
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public TrackLocation getLocation() {
		return location;
	}

	public void setLocation(TrackLocation loction) {
		this.location = loction;
	}

	/**
	 * The first location only sets the reference. Each later one adds the distance to the previous
	 * point, divided by 1000, and the time gap, then becomes the new reference.
	 */
	public void addLocation(TrackLocation location){
		if (this.location == null){
			this.location = location;
		} else {
			distance += Math.abs(location.distanceTo(this.location)) / 1000.0;
			long tempDuration = Math.abs(location.getTime() - this.location.getTime());
			duration += tempDuration; 
			totalDuration += tempDuration;
			this.location = location;
		}
	}
	
	public double getAvgSpeed() {
		// Converts km per second to km per hour: 1 km in 300000 ms gives 1 / 300 * 3600 = 12. Zero
		// duration returns 0.
		return duration > 0 ? distance /(duration / 1000.0) * 3600 : 0; 
	}

}
