/*
 * Wraps a single Facebook SDK client for login, logout and posting to the signed-in user's feed or
 * photos. getInstance creates the client once and rebinds it to whichever activity is passed in.
 * The caller sets a dialog listener, calls authorize, and forwards its onActivityResult to
 * authorizeCallback. The posting methods report failures only to the log.
 */
package com.torletor.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.Facebook;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookManager {
	
	public static final String FACEBOOK_ID = "YOUR_FACEBOOK_APP_ID";
	
	private final String[] PERMISIONS = new String[] { "offline_access", "publish_stream", "user_photos", "publish_checkins", "photo_upload" };

	//instance
	private static FacebookManager instance;
	
	//facebook object
	private Facebook facebook;
	
	private Activity parentActivity;
	
	private FacebookManager() {
		facebook = new Facebook(FACEBOOK_ID);
	}
	
	public static FacebookManager getInstance(Activity parentActivity) {
		if (instance == null) {
			instance = new FacebookManager();
		}
		// Overwritten on every call, so authorize always uses the activity from the latest
		// getInstance call.
		instance.parentActivity = parentActivity;
		return instance;
	}
	
	private Facebook.DialogListener listener;
	
	public Facebook.DialogListener getListener() {
		return listener;
	}

	public void setListener(Facebook.DialogListener listener) {
		this.listener = listener;
	}

	//authorize facebook account
	public void authorize() {
		// The listener is read at call time, so setListener must come first.
		facebook.authorize(parentActivity, PERMISIONS, -1, listener);	
	}
	
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	//post message to user facebook
	public void postMessage(String message) {
		try {
			// Fetches the user's profile first and discards the result.
			facebook.request("me");
			Bundle parameters = new Bundle();
			parameters.putString("message", message);
			facebook.request("me/feed", parameters, "POST");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("sporty", "Facebook: io exception" + e.getLocalizedMessage());
		}
	}
	
	//post image to user facebook
	public void postImage(String message, Bitmap image) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Encodes the bitmap in memory as JPEG at quality 100, the highest setting, before
			// upload.
			image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] bitmapdata = bos.toByteArray();
			String response = facebook.request("me");
			Bundle parameters = new Bundle();
			parameters.putString("message", message);
			parameters.putByteArray("picture", bitmapdata);
			// A failure of the upload alone is logged together with the earlier profile response.
			// Other errors, such as a null image, fall to the outer catch.
			try{
				facebook.request("me/photos", parameters, "POST");
			}catch(Exception e){
				Log.e("ExampleApp", "facebook request error: " + e.getLocalizedMessage() + "\n request result: " + response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//get state of login
	public boolean isLogin() {
		boolean sessionValid = facebook.isSessionValid();
		if (!sessionValid) {
			Log.i("sporty", "Facebook: isLogin: Session not valid");
		}
		return sessionValid;
	}
	
	//logout facebook
	public void logout(Context context) {
		try {
			facebook.logout(context);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
