/*
 * Lets the user pick the GPS update frequency, from 1 to 10, on a confirm-style page. initCenter
 * seeds the picker and the newGpsFrequency field from stored user info, and the picker listener
 * keeps the field current. onConfirm writes the field back, saves user settings and resets
 * location updates before the base confirm handling runs.
 */
package com.brirevia.ui.settings.gpsUpdate;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.core.ui.activity.ConfirmMainPageActivity;
import com.core.ui.view.numberPicker.NumberPicker;
import com.brirevia.app.AppFacade;
import com.ralrivo.avantas.R;

public class GpsUpdateSettingsActivity extends ConfirmMainPageActivity
{
	/**
	 * Pending value: it holds the stored frequency until the picker reports a change, and only
	 * onConfirm copies it into user info.
	 */
	private int newGpsFrequency;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "GPS Oppdaterning");
            
        initCenter();
    }

    private void initCenter()
    {
    	LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	LinearLayout gpsUpdateSettingsView = (LinearLayout) inflater.inflate(R.layout.gps_update_settings_view, null);
    	RelativeLayout content = (RelativeLayout) findViewById(R.id.center_layout);
    	content.setGravity(Gravity.CENTER);
    	content.addView(gpsUpdateSettingsView);

    	// This picker id must match the one looked up again in onConfirm.
    	NumberPicker gpsFrequencyNumberPicker = (NumberPicker)gpsUpdateSettingsView.findViewById(R.id.age_number_picker);
    	gpsFrequencyNumberPicker.setRange(1, 10);
    	
    	newGpsFrequency = AppFacade.getInstance().getUserInfo().getUpdateGpsFrequency();
    	gpsFrequencyNumberPicker.setCurrent(newGpsFrequency);
    	gpsFrequencyNumberPicker.setOnChangeListener(numberPickerOnChangedListener);

   	
    }
	private NumberPicker.OnChangedListener numberPickerOnChangedListener = new NumberPicker.OnChangedListener() 
	{
		public void onChanged(NumberPicker picker, int oldVal, int newVal) 
		{
			newGpsFrequency = newVal;		
		}
	};
	protected void onConfirm() 
	{
		((NumberPicker) findViewById(R.id.age_number_picker)).getCurrentFromText();
		AppFacade.getInstance().getUserInfo().setUpdateGpsFrequency(newGpsFrequency);
		AppFacade.getInstance().saveUserSettings();
		// The reset call is skipped when no track location manager exists.
		if(AppFacade.getInstance().getTrackLocationManager() != null)
			AppFacade.getInstance().getTrackLocationManager().resetUpdateLocation();
		
		super.onConfirm();
	}

}
