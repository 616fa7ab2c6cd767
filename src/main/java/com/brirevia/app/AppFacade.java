/*
 * Keeps, as one lazily created instance, the state the screens share: the AppModel, the one
 * TrainingData they observe, the location manager, the training screen, statistics and
 * manual-entry settings. The first getInstance call loads the stored user info, so
 * AppConstants.setContext must come first. Saving goes through AppModel.writeSettings, which reads
 * the user info back through this same instance. The tab helpers need the main TabHost to be set
 * in the AppModel beforehand.
 */
package com.brirevia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirevia.app.settings.ManualEntrySettings;
import com.brirevia.domain.TrainingData;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.domain.UserInfo;
import com.brirevia.domain.statistics.Statistics;
import com.brirevia.managers.TrackLocationManager;
import com.brirevia.ui.session.chart.WorkoutChartActivity;
import com.brirevia.ui.training.TrainingActivity;
import com.brirevia.utils.DateUtils;
import com.ralrivo.avantas.R;
import com.torletor.facebook.FacebookManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AppFacade {

	private static AppFacade instance;

	private AppModel appModel = new AppModel();
	private TrainingData trainingData = new TrainingData();
	private TrackLocationManager trackLocationManager;
	private TrainingActivity trainingActivity;
	private Statistics statistics = new Statistics();
	private ManualEntrySettings manualEntrySettings = new ManualEntrySettings();
	private boolean loginAfterRegistration = false;

	public static AppFacade getInstance() {
		if (instance == null) {
			instance = new AppFacade();
			// The stored user info replaces the AppModel's default UserInfo only on this first
			// access; later calls return the same instance without reloading.
			instance.loadUserInfo();
		}
		return instance;
	}

	public AppModel getAppModel() {
		return appModel;
	}

	public UserInfo getUserInfo() {
		return appModel.getUserInfo();
	}

	/**
	 * Writes the whole settings group, including the remembered login and password, not only the
	 * user info.
	 */
	public void saveUserInfo() {
		AppModel.writeSettings(AppConstants.getContext());
	}

	public void saveUserSettings() {
		saveUserInfo();
	}

	public void loadUserInfo() {
		String json = AppConstants.getContext().getSharedPreferences(AppModel.SETTINGS, Context.MODE_PRIVATE)
				.getString(AppModel.USER_INFO, null);
		// With nothing stored, the default UserInfo stays in place.
		if (json == null) {
			return;
		}
		try {
			UserInfo userInfo = new UserInfo();
			// If the JSON does not parse or decode, setUserInfo is never reached and the default
			// UserInfo stays.
			userInfo.decode(new JSONObject(json));
			appModel.setUserInfo(userInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public TrainingData getTrainingData() {
		return trainingData;
	}

	// the screens stay bound to this training data, so it is emptied for the next workout
	public void clearTrainingInfo() {
		trainingData.clean();
		// Emptying the data also clears its sport, so the user's default sport is set again for
		// the next workout.
		trainingData.setType(getUserInfo().getDefaultSportType());
	}

	public TrackLocationManager getTrackLocationManager() {
		return trackLocationManager;
	}

	public void setTrackLocationManager(TrackLocationManager trackLocationManager) {
		this.trackLocationManager = trackLocationManager;
	}

	public TrainingActivity getTrainingActivity() {
		return trainingActivity;
	}

	public void setTrainingActivity(TrainingActivity trainingActivity) {
		this.trainingActivity = trainingActivity;
	}

	public Statistics getStatistics() {
		return statistics;
	}

	public void setStatistics(Statistics statistics) {
		this.statistics = statistics;
	}

	public ManualEntrySettings getManualEntrySettings() {
		return manualEntrySettings;
	}

	public boolean isLoginAfterRegistration() {
		return loginAfterRegistration;
	}

	public void setLoginAfterRegistration(boolean loginAfterRegistration) {
		this.loginAfterRegistration = loginAfterRegistration;
	}

	// the service's ActivityID of a sport type
	public int getActivityId(int type) {
		// Example: eRunning (2) maps to ActivityID 3, and getType(3) maps back to 2.
		return type + 1;
	}

	public int getType(int activityId) {
		return activityId - 1;
	}

	public void showMessage(Activity activity, String title, String message, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton("OK", listener).show();
	}

	public boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null and this returns false.
		return info != null && info.isConnected();
	}

	public void goToMainScreen() {
		// Tab 0 is the main screen and tab 1 is session info; the call needs the tab host set
		// through AppModel.setMainTabHost.
		appModel.getMainTabHost().setCurrentTab(0);
	}

	public void goToSessionInfo() {
		appModel.getMainTabHost().setCurrentTab(1);
	}

	public void postToFacebook(Activity activity, String message) {
		FacebookManager.getInstance(activity).postMessage(message);
	}

	public void postToFacebook(Activity activity, TrainingMetaData metadata) {
		// The sport name is the metadata type used as an index into R.array.sport_name; Locale.US
		// keeps a dot as the decimal mark, so a distance of 5 becomes "5.00 km".
		String message = String.format(Locale.US, "%s: %.2f km p\u00e5 %s",
				activity.getResources().getStringArray(R.array.sport_name)[metadata.getType()],
				metadata.getDistance(), DateUtils.fullStringFromTime((long) metadata.getDuration()));
		// The posted image is the workout chart, rendered into a bitmap by a new
		// WorkoutChartActivity.
		FacebookManager.getInstance(activity).postImage(message, new WorkoutChartActivity().getGraphBitmap(activity, metadata));
	}
}
