/*
 * Edits audio feedback preferences: volume, a master sound switch and three spoken-feedback
 * switches. Every control writes straight into the user info object from AppFacade as it changes.
 * The whole set is saved once in onDestroy, so there is no confirm step. The three feedback
 * toggles can be used only while the master sound toggle is on.
 */
package com.brirevia.ui.settings.audio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.core.ui.activity.BackMainPageActivity;
import com.brirevia.app.AppFacade;
import com.brirevia.domain.UserInfo;
import com.brirevia.managers.SoundManager;
import com.ralrivo.avantas.R;

public class AudioSettingsActivity extends BackMainPageActivity {

	private UserInfo userInfo;
	private ToggleButton soundToggleButton;
	private ToggleButton speedToggleButton;
	private ToggleButton timeToggleButton;
	private ToggleButton activitiesToggleButton;
	/**
	 * The seek bar runs from 0 to MAX_VOLUME while user info stores volume as a fraction, so both
	 * conversions multiply or divide by 100.
	 */
	private static final int MAX_VOLUME = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Audio tilbakemelding");
		initCenter();
		userInfo = AppFacade.getInstance().getUserInfo();

		SeekBar volumeBar = (SeekBar) findViewById(R.id.volume_seek_bar);
		volumeBar.setMax(MAX_VOLUME);
		// Progress is set before the listener is attached, so this does not write back to
		// userInfo. A stored volume of 0.755 truncates to 75.
		volumeBar.setProgress((int)(userInfo.getVolume()*100));
		volumeBar.setOnSeekBarChangeListener(onChangeVolume);

		soundToggleButton = (ToggleButton) findViewById(R.id.sound_toggle_button);
		soundToggleButton.setOnCheckedChangeListener(onSoundChange);
		speedToggleButton = (ToggleButton) findViewById(R.id.speed_toggle_button);
		speedToggleButton.setOnCheckedChangeListener(onSpeedChange);
		// Listeners are attached before setChecked, so each setChecked call may echo the same
		// stored value back into userInfo.
		speedToggleButton.setChecked(userInfo.getEnabledSpeedDistance());
		timeToggleButton = (ToggleButton) findViewById(R.id.time_km_toggle_button);
		timeToggleButton.setOnCheckedChangeListener(onTimeChange);
		timeToggleButton.setChecked(userInfo.getEnabledTimePerKm());
		activitiesToggleButton = (ToggleButton) findViewById(R.id.activities_toggle_button);
		activitiesToggleButton.setOnCheckedChangeListener(onActivitiesChange);
		activitiesToggleButton.setChecked(userInfo.getEnabledActivities());
		// The sound toggle is set last, and enableSoundToggleButton is called directly. The change
		// listener runs only when the checked state actually changes, so if the button already
		// shows the stored state, nothing else would set the other toggles' enabled state.
		soundToggleButton.setChecked(userInfo.getEnabledSound());
		enableSoundToggleButton(userInfo.getEnabledSound());

		Button button = (Button) findViewById(R.id.test_audio_button);
		button.setOnClickListener(onTestAudio);
	}

	@Override
	protected void onDestroy() {
		// Saving here covers every change made on this screen, since the listeners only update the
		// in-memory user info.
		AppFacade.getInstance().saveUserSettings();
		super.onDestroy();
	}

	private void initCenter() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout viewTmp = (LinearLayout) inflater.inflate(R.layout.audio_settings_view, null);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.center_layout);
		layout.addView(viewTmp);
	}

	private SeekBar.OnSeekBarChangeListener onChangeVolume = new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// A progress of 40 becomes a volume of 0.4. This runs for programmatic changes as well
			// as user drags.
			userInfo.setVolume(((float)progress)/100);
		}
	};

	/**
	 * Disabling keeps the three toggles' checked states, so they come back as they were when sound
	 * is turned on again.
	 */
	private void enableSoundToggleButton(boolean enabled) {
		speedToggleButton.setClickable(enabled);
		speedToggleButton.setEnabled(enabled);
		timeToggleButton.setClickable(enabled);
		timeToggleButton.setEnabled(enabled);
		activitiesToggleButton.setClickable(enabled);
		activitiesToggleButton.setEnabled(enabled);
	}

	private CompoundButton.OnCheckedChangeListener onSoundChange = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			userInfo.setEnabledSound(isChecked);
			enableSoundToggleButton(isChecked);
		}
	};

	private CompoundButton.OnCheckedChangeListener onSpeedChange = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			userInfo.setEnabledSpeedDistance(isChecked);
		}
	};

	private CompoundButton.OnCheckedChangeListener onTimeChange = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			userInfo.setEnabledTimePerKm(isChecked);
		}
	};

	private CompoundButton.OnCheckedChangeListener onActivitiesChange = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			userInfo.setEnabledActivities(isChecked);
		}
	};

	private View.OnClickListener onTestAudio = new View.OnClickListener() {
		public void onClick(View v) {
			SoundManager.getInstance().speakTest();
		}
	};

}
