/*
 * Shows the device settings page: the base back-button page is set up with a label string, then
 * the device settings layout is inflated into its center area and both device buttons inside it
 * are disabled.
 */
package com.brirevia.ui.settings.device;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.core.ui.activity.BackMainPageActivity;
import com.ralrivo.avantas.R;

public class DeviceSettingsActivity extends BackMainPageActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, "Koble til pulsbelte");

		initCenter();
	}

	private void initCenter()
	{
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout deviceSettingsView = (LinearLayout) inflater.inflate(R.layout.device_settings_view, null);
		RelativeLayout content = (RelativeLayout) findViewById(R.id.center_layout);
		content.addView(deviceSettingsView);
		
		Button heartrateButton = (Button) deviceSettingsView.findViewById(R.id.heartrate_button);
		// Both buttons are disabled right after inflation and nothing here enables them again, so
		// they are shown but do not respond to taps.
		heartrateButton.setEnabled(false);
		

		Button powerButton = (Button) deviceSettingsView.findViewById(R.id.power_button);
		powerButton.setEnabled(false);
	}
}
