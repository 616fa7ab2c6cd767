/*
 * Lets the user set their weight between 30 and 200 on a confirm-style page. initCenter seeds the
 * picker and newWeight from stored user info, and the picker listener tracks each change.
 * onConfirm stores newWeight in user info and saves user settings before the base confirm handling
 * runs.
 */
package com.brirevia.ui.settings.weight;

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

public class WeightSettingsActivity extends ConfirmMainPageActivity
{
	/**
	 * Pending weight; only onConfirm copies it into user info.
	 */
	private int newWeight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Vekt");
            
        initCenter();
    }

    private void initCenter() {
    	LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	LinearLayout weightSettingsView = (LinearLayout) inflater.inflate(R.layout.weight_settings_view, null);
    	RelativeLayout content = (RelativeLayout) findViewById(R.id.center_layout);
    	content.setGravity(Gravity.CENTER);
    	content.addView(weightSettingsView);

    	// The same picker id is looked up again in onConfirm, so the two must stay in step.
    	NumberPicker weightNumberPicker = (NumberPicker)weightSettingsView.findViewById(R.id.weight_number_picker);
    	weightNumberPicker.setRange(30, 200);
    	
    	newWeight = AppFacade.getInstance().getUserInfo().getWeight();
    	weightNumberPicker.setCurrent(newWeight);
    	weightNumberPicker.setOnChangeListener(numberPickerOnChangedListener);
    }

	private NumberPicker.OnChangedListener numberPickerOnChangedListener = new NumberPicker.OnChangedListener() 
	{
		public void onChanged(NumberPicker picker, int oldVal, int newVal) 
		{
			newWeight = newVal;		
		}
	};
	protected void onConfirm() 
	{
		((NumberPicker) findViewById(R.id.weight_number_picker)).getCurrentFromText();
		AppFacade.getInstance().getUserInfo().setWeight(newWeight);
		// Saving comes after setWeight so the saved settings contain the new weight.
		AppFacade.getInstance().saveUserSettings();

		super.onConfirm();
	}

}
