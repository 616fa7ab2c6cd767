/*
 * Holds one training record's type, date, status and a JSON memento string, and turns that memento
 * into TrainingMetaData on demand.
 */
package com.brirevia.dataManagement.domain;

import com.brirevia.domain.TrainingMetaData;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingItem extends BaseItem {

	/**
	 * Sentinel for unset values; each field except memento starts at it.
	 */
	public static final int NONE = -1;

	private int type = NONE;
	private long date = NONE;
	private String memento = null;
	private int status = NONE;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public String getMemento() {
		return memento;
	}
	public void setMemento(String memento) {
		this.memento = memento;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Parses the memento as JSON and decodes it into new metadata; a null memento, unparsable JSON
	 * or any decode exception yields null instead of throwing.
	 */
	public TrainingMetaData getMetaData(){
		if(memento == null){
			return null;
		}
		JSONObject object;
		try {
			object = new JSONObject(memento);
		} catch (JSONException e) {
			return null;
		}
		TrainingMetaData result = new TrainingMetaData();
		try {
			result.decode(object);
		} catch (Exception e) {
			return null;
		}
		return result;
	}

	/**
	 * Shows only id and date, each on its own line after a leading newline.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("\n");
		result.append("id: ");
		result.append(getId());
		result.append("\n");
		result.append("date: ");
		result.append(getDate());
		return result.toString();
	}

}
