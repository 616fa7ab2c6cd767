/*
 * Lets the user pick an age from 10 to 80 on a number picker and writes it to the user info from
 * AppFacade only when the confirm action runs. The picker starts at the stored age, and newAge
 * tracks each change until confirm, so leaving without confirming changes nothing.
 */
package com.brirevia.ui.settings.age;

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

public class AgeSettingsActivity extends ConfirmMainPageActivity {

	private int newAge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Alder");
		initCenter();
	}

	private void initCenter() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout viewTmp = (LinearLayout) inflater.inflate(R.layout.age_settings_view, null);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.center_layout);
		layout.setGravity(Gravity.CENTER);
		layout.addView(viewTmp);

		NumberPicker ageNumberPicker = (NumberPicker) viewTmp.findViewById(R.id.age_number_picker);
		ageNumberPicker.setRange(10, 80);

		// newAge is seeded here, so confirming without touching the picker writes the current age
		// back unchanged.
		newAge = AppFacade.getInstance().getUserInfo().getAge();
		ageNumberPicker.setCurrent(newAge);
		ageNumberPicker.setOnChangeListener(numberPickerOnChangedListener);
	}

	private NumberPicker.OnChangedListener numberPickerOnChangedListener = new NumberPicker.OnChangedListener() {
		@Override
		public void onChanged(NumberPicker picker, int oldVal, int newVal) {
			newAge = newVal;

		}
	};

	@Override
	protected void onConfirm() {
		((NumberPicker) findViewById(R.id.age_number_picker)).getCurrentFromText();
		AppFacade.getInstance().getUserInfo().setAge(newAge);
		AppFacade.getInstance().saveUserSettings();

		// The age is set and saved before super.onConfirm runs, so it is stored before the base
		// class acts.
		super.onConfirm();
	}
}
