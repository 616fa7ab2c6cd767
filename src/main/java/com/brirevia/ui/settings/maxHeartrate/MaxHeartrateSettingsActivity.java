/*
 * Lets the user choose a maximum heart rate between 70 and 250 on a confirm-style page. The stored
 * value seeds both the picker and newMaxHeartRate, and the listener copies each picker change into
 * that field. onConfirm writes the field into user info before handing over to the base confirm
 * handling.
 */
package com.brirevia.ui.settings.maxHeartrate;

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

public class MaxHeartrateSettingsActivity extends ConfirmMainPageActivity
{
	/**
	 * Pending choice that starts as the stored maximum; nothing here writes it to user info except
	 * onConfirm.
	 */
	private int newMaxHeartRate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Makspuls");
            
        initCenter();
    }

    private void initCenter() {
    	LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	LinearLayout maxHeartrateSettingsView = (LinearLayout) inflater.inflate(R.layout.max_heartrate_settings_view, null);
    	RelativeLayout content = (RelativeLayout) findViewById(R.id.center_layout);
    	content.setGravity(Gravity.CENTER);
    	content.addView(maxHeartrateSettingsView);

    	NumberPicker maxHeartrateNumberPicker = (NumberPicker)maxHeartrateSettingsView.findViewById(R.id.max_heartrate_number_picker);
    	maxHeartrateNumberPicker.setRange(70, 250);
    	
    	newMaxHeartRate = AppFacade.getInstance().getUserInfo().getMaxHeartRate();
    	maxHeartrateNumberPicker.setCurrent(newMaxHeartRate);
    	maxHeartrateNumberPicker.setOnChangeListener(numberPickerOnChangedListener);
    }

	/**
	 * Runs on each picker change, so the field holds the last value the picker reported; stepping
	 * from 180 to 181 sets it to 181.
	 */
	private NumberPicker.OnChangedListener numberPickerOnChangedListener = new NumberPicker.OnChangedListener() 
	{
		public void onChanged(NumberPicker picker, int oldVal, int newVal) 
		{
			newMaxHeartRate = newVal;		
		}
	};
	protected void onConfirm() 
	{
		((NumberPicker) findViewById(R.id.max_heartrate_number_picker)).getCurrentFromText();
		AppFacade.getInstance().getUserInfo().setMaxHeartRate(newMaxHeartRate);

		super.onConfirm();
	}

}
