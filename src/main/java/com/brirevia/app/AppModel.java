/*
 * Keeps the remembered login, password and remember flag in static fields that are read from and
 * written to the "settings" preferences. Each instance holds the UserInfo, the main TabHost and a
 * lock flag. writeSettings stores the login fields together with the UserInfo that the AppFacade
 * instance holds as JSON.
 */
package com.brirevia.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TabHost;

import com.brirevia.domain.UserInfo;

import org.json.JSONException;

public class AppModel {

	/**
	 * These two names are package-visible because AppFacade.loadUserInfo reads the same preference
	 * file and key.
	 */
	static final String SETTINGS = "settings";
	static final String USER_INFO = "userInfo";
	private static final String USER_LOGIN = "userLogin";
	private static final String USER_PASSWORD = "userPassword";
	private static final String REMEBER = "remeber";

	private static String userLogin = "";
	private static String userPassword = "";
	private static boolean remeber = false;

	private UserInfo userInfo = new UserInfo();
	private TabHost mainTabHost;
	private boolean locked = false;

	/**
	 * Missing keys give an empty login and password and a false remember flag.
	 */
	public static void readSettings(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		userLogin = settings.getString(USER_LOGIN, "");
		userPassword = settings.getString(USER_PASSWORD, "");
		remeber = settings.getBoolean(REMEBER, false);
	}

	// stores the remembered login together with the current user info
	public static void writeSettings(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit();
		editor.putString(USER_LOGIN, userLogin);
		editor.putString(USER_PASSWORD, userPassword);
		editor.putBoolean(REMEBER, remeber);
		try {
			// Goes through the AppFacade singleton, so this call creates that singleton if it does
			// not exist yet.
			editor.putString(USER_INFO, AppFacade.getInstance().getUserInfo().encode().toString());
		} catch (JSONException e) {
			// If encoding fails, the user info is left out, but the login fields are still
			// committed.
			e.printStackTrace();
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public static String getUserLogin() {
		return userLogin;
	}

	public static void setUserLogin(String userLogin) {
		AppModel.userLogin = userLogin;
	}

	public static String getUserPassword() {
		return userPassword;
	}

	public static void setUserPassword(String userPassword) {
		AppModel.userPassword = userPassword;
	}

	public static boolean isRemeber() {
		return remeber;
	}

	public static void setRemeber(boolean remeber) {
		AppModel.remeber = remeber;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
		// the sound manager takes the volume and sound switch through the setters
		userInfo.setVolume(userInfo.getVolume());
		userInfo.setEnabledSound(userInfo.getEnabledSound());
	}

	public TabHost getMainTabHost() {
		return mainTabHost;
	}

	public void setMainTabHost(TabHost mainTabHost) {
		this.mainTabHost = mainTabHost;
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * While locked, TrainingValueObserver ignores taps on its fields.
	 */
	public void lock() {
		locked = true;
	}

	public void unlock() {
		locked = false;
	}
}
