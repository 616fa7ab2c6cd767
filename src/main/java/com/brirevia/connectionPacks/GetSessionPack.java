/*
 * Logs in: start puts the URL-encoded login and password into the Authenticate url. The text
 * answer is passed on as the session string, or reported as a failure when it contains "Error".
 */
package com.brirevia.connectionPacks;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetSessionPack extends BaseConnectionPack {

	private String login;
	private String password;
	
	
	public void setLogin(String login) {
		this.login = login;
	}
	
	public String getLogin() {
		return login;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getPassword() {
		return password;
	}


	@Override
	public void start() {
		
		String urlLogin = String.format("%1$s/Authenticate/?user=%2$s&pw=%3$s",
				"http://api.workouts.example/VirtualSports/VirtualSportsService.svc",
				encode(login),
				encode(password)
				);
		
		this.initConnection(urlLogin);
		
		super.start();
	}

	// Escapes a value for use as a query parameter
	private static String encode(String value) {
		
		if (value == null) {
			return null;
		}
		
		// UTF-8 is a charset every Java platform must support, so the fallback to the raw value is
		// not expected to run.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}


	@Override
	public void sendData(Object data) {

		String dataString = new String((byte[])data);
		
		// This is a plain substring test, so an answer containing "Error" anywhere counts as a
		// failure.
		if (!dataString.contains("Error")) {
			
			// strip the surrounding quotes
			dataString = dataString.substring(1, dataString.length() - 1);
			
			super.sendData(dataString);
			
		} else {
			
			super.didFailWithError(dataString);
		}
		
		
	}
	
	
	
}
