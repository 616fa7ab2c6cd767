/*
 * Holds the fields of a manual workout entry. AppFacade keeps one instance, in memory only; the
 * workout id starts at -1 and the other fields start at zero.
 */
package com.brirevia.app.settings;

// the values of the last manual entry, offered for the next one
public class ManualEntrySettings {

	private int workoutId = -1;
	private double duration;
	private double distance;
	private double avgSpeed;
	private int feelingType;

	public int getWorkoutId() {
		return workoutId;
	}

	public void setWorkoutId(int workoutId) {
		this.workoutId = workoutId;
	}

	public double getDuration() {
		return duration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getAvgSpeed() {
		return avgSpeed;
	}

	public void setAvgSpeed(double avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public int getFeelingType() {
		return feelingType;
	}

	public void setFeelingType(int feelingType) {
		this.feelingType = feelingType;
	}
}
