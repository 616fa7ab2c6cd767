/*
 * Stand-in for the old Facebook Android SDK (com.facebook.android), kept in stubs/ because that SDK
 * cannot be had. A plain sign-in stand-in that talks to no server: authorize signs in at once, and
 * each Graph request is logged with android.util.Log (tag "Facebook") and answered with a small
 * JSON made from it.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;

public class Facebook {

	private static final String TAG = "Facebook";

	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String appId;
	private long lastId;
	private boolean signedIn;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		Log.i(TAG, "authorize app " + appId);
		signedIn = true;
		listener.onComplete(new Bundle());
	}

	// authorize has completed already: there is no sign-in activity whose result would come here
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionValid() {
		return signedIn;
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		Log.i(TAG, "logout");
		signedIn = false;
		return "true";
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	public String request(String graphPath, Bundle params, String httpMethod)
			throws MalformedURLException, IOException {
		StringBuilder request = new StringBuilder(httpMethod + " " + graphPath);
		if (params.getString("message") != null) {
			request.append(" message=").append(params.getString("message"));
		}
		if (params.getByteArray("picture") != null) {
			request.append(" picture=").append(params.getByteArray("picture").length).append(" bytes");
		}
		try {
			JSONObject response = new JSONObject().put("id", String.valueOf(++lastId));
			if ("GET".equals(httpMethod)) {
				response.put("name", "User " + graphPath);
			}
			Log.i(TAG, request + " -> " + response);
			return response.toString();
		} catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}
}
