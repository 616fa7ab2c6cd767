/*
 * Stand-in for the old Facebook Android SDK (com.facebook.android), kept in stubs/ because that SDK
 * cannot be had. A plain sign-in stand-in that talks to no server: authorize signs in at once (or,
 * with an activity code, when authorizeCallback brings that code's result), and each Graph request
 * is logged with android.util.Log (tag "Facebook") and answered with a small JSON computed from
 * it. Posts to me/feed and me/photos are kept in memory so they can be read back by id.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Facebook {

	private static final String TAG = "Facebook";

	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String appId;
	private final List<JSONObject> posts = new ArrayList<JSONObject>();
	private long lastId;
	private String userId;
	private String[] permissions = new String[0];

	private int pendingActivityCode = -1;
	private DialogListener pendingListener;

	public Facebook(String appId) {
		if (appId == null) {
			throw new IllegalArgumentException("You must specify your application ID when instantiating a Facebook object");
		}
		this.appId = appId;
	}

	/**
	 * With a negative activityCode the sign-in completes at once; otherwise it completes when
	 * authorizeCallback gets the result for that code.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		if (activity == null) {
			listener.onError(new DialogError("No activity to show the sign-in dialog from"));
			return;
		}
		this.permissions = (permissions != null) ? permissions.clone() : new String[0];
		Log.i(TAG, "authorize app " + appId + " for " + Arrays.toString(this.permissions));
		if (activityCode < 0) {
			signIn();
			listener.onComplete(new Bundle());
		} else {
			pendingActivityCode = activityCode;
			pendingListener = listener;
		}
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		if (pendingListener == null || requestCode != pendingActivityCode) {
			return;
		}
		DialogListener listener = pendingListener;
		pendingListener = null;
		pendingActivityCode = -1;
		if (resultCode == Activity.RESULT_OK) {
			signIn();
			Bundle values = (data != null && data.getExtras() != null) ? data.getExtras() : new Bundle();
			listener.onComplete(values);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		} else {
			listener.onFacebookError(new FacebookError("Sign-in failed with result " + resultCode));
		}
	}

	public boolean isSessionValid() {
		return userId != null;
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		Log.i(TAG, "logout " + (userId != null ? userId : "(not signed in)"));
		boolean wasSignedIn = userId != null;
		userId = null;
		permissions = new String[0];
		return String.valueOf(wasSignedIn);
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	public String request(String graphPath, Bundle params, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException {
		if (graphPath == null || graphPath.length() == 0 || graphPath.startsWith("/") || graphPath.matches(".*\\s.*")) {
			throw new MalformedURLException("Not a Graph path: " + graphPath);
		}
		if (params == null) {
			params = new Bundle();
		}
		String request = describe(graphPath, params, httpMethod);
		try {
			String response = answer(graphPath, params, httpMethod);
			Log.i(TAG, request + " -> " + response);
			return response;
		} catch (JSONException e) {
			Log.i(TAG, request + " -> " + e);
			throw new IOException(e.getMessage());
		} catch (IOException e) {
			Log.i(TAG, request + " -> " + e);
			throw e;
		}
	}

	private void signIn() {
		if (userId == null) {
			userId = String.valueOf(++lastId);
		}
	}

	private String answer(String path, Bundle params, String method) throws IOException, JSONException {
		if (!isSessionValid()) {
			return error("OAuthException", "An active access token must be used for " + path);
		}
		if ("GET".equals(method)) {
			if (path.equals("me")) {
				return new JSONObject().put("id", userId).put("name", "User " + userId).toString();
			}
			if (path.equals("me/feed") || path.equals("me/photos")) {
				JSONArray data = new JSONArray();
				for (JSONObject post : posts) {
					if (path.equals(post.getString("path"))) {
						data.put(post);
					}
				}
				return new JSONObject().put("data", data).toString();
			}
			for (JSONObject post : posts) {
				if (path.equals(post.getString("id"))) {
					return post.toString();
				}
			}
			throw new FileNotFoundException("Unknown Graph object: " + path);
		}
		if ("POST".equals(method)) {
			if (!path.equals("me/feed") && !path.equals("me/photos")) {
				throw new FileNotFoundException("Cannot post to: " + path);
			}
			if (!hasPermission("publish_stream")) {
				return error("OAuthException", "Posting needs the publish_stream permission");
			}
			byte[] picture = params.getByteArray("picture");
			if (path.equals("me/photos") && (picture == null || picture.length == 0)) {
				return error("GraphMethodException", "me/photos needs a picture");
			}
			if (path.equals("me/feed") && params.getString("message") == null) {
				return error("GraphMethodException", "me/feed needs a message");
			}
			JSONObject post = new JSONObject();
			post.put("id", String.valueOf(++lastId));
			post.put("path", path);
			post.put("from", userId);
			post.putOpt("message", params.getString("message"));
			post.putOpt("caption", params.getString("caption"));
			if (picture != null) {
				post.put("picture_bytes", picture.length);
			}
			posts.add(post);
			return new JSONObject().put("id", post.getString("id")).toString();
		}
		throw new ProtocolException("Unsupported method: " + method);
	}

	private boolean hasPermission(String permission) {
		for (String granted : permissions) {
			if (permission.equals(granted)) {
				return true;
			}
		}
		return false;
	}

	private static String error(String type, String message) throws JSONException {
		JSONObject error = new JSONObject().put("type", type).put("message", message);
		return new JSONObject().put("error", error).toString();
	}

	private String describe(String path, Bundle params, String method) {
		StringBuilder text = new StringBuilder();
		text.append(method).append(' ').append(path);
		String message = params.getString("message");
		if (message != null) {
			text.append(" message=").append(message);
		}
		String caption = params.getString("caption");
		if (caption != null) {
			text.append(" caption=").append(caption);
		}
		byte[] picture = params.getByteArray("picture");
		if (picture != null) {
			text.append(" picture=").append(picture.length).append(" bytes");
		}
		return text.toString();
	}
}
