/*
 * Fetches user info for a session key that must be set before start. The JSON answer is decoded
 * into UserInfoMetaData and passed on, while unparsable text or a decode error goes to
 * didFailWithError with the raw text.
 */
package com.brirevia.connectionPacks;

import com.brirevia.domain.UserInfoMetaData;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoPack extends BaseConnectionPack {

	
	private String sessionKey;
	
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	
	public String getSessionKey() {
		return sessionKey;
	}

	@Override
	public void start() {
		
		String urlUserInfo = String.format("%1$s/GetUserInfo/?key=%2$s",
				"http://api.workouts.example/VirtualSports/VirtualSportsService.svc",
				sessionKey
				);
		
		this.initConnection(urlUserInfo);
		
		super.start();
		
	}

	@Override
	public void sendData(Object data) {
		
		String dataString = new String((byte[])data);
		
		UserInfoMetaData userInfoMetaData = new UserInfoMetaData();
		
		try {
			
			JSONObject dataJSON = new JSONObject(dataString);
			// A JSONException thrown by decode also lands in the failure branch, so a partly
			// filled object is never passed on.
			userInfoMetaData.decode(dataJSON);
			
		} catch (JSONException e) {
			e.printStackTrace();
			super.didFailWithError(dataString);
			return;
		}
		
		super.sendData(userInfoMetaData);
	}

	
	
}
