/*
 * Registers a private user from fixed profile values, the caller's params string and a birthdate.
 * The answer text is passed on unless it contains "Error", in which case it is reported as a
 * failure.
 */
package com.brirevia.connectionPacks;

import com.brirevia.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RegisterUserInfoPack extends BaseConnectionPack {

	private String params;
	
	public RegisterUserInfoPack() {
		super();
	}

	
	public String getParams() {
		return params;
	}
	
	public void setParams(String params) {
		this.params = params;
	}


	@Override
	public void start() {
		
		Date date = DateUtils.getCurrentDate();
		// The birthdate is the current date with its year moved back by a fixed amount, formatted
		// as yyyy-MM-dd.
		date.setYear(date.getYear()-1935);
		DateUtils.getFormatedDate(date);
		
		SimpleDateFormat birthdateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
		// params is placed directly after gender=M, so each field it adds needs its own leading
		// "&", as in "&name=x".
		String urlRegister = String.format("%1$s/CreatePrivateUser/?workoutlevel=2&maxheartrate=180&weight=75&gender=M%2$s%3$s",
				"http://api.workouts.example/VirtualSports/VirtualSportsService.svc",
				params,
				"&birthdate=" + birthdateFormat.format(date)
				);
		
		
		this.initConnection(urlRegister);
		
		super.start();
		
	}

	@Override
	public void sendData(Object data) {

		// parsuj
		String dataString = new String((byte[])data);
		
		if (!dataString.contains("Error")) {
			
			super.sendData(dataString);
			
		} else {
			
			super.didFailWithError(dataString);
			
		}
		
	}
	
	
}
