/*
 * Edits one numeric field of a training's metadata with number pickers. startActivity stores the
 * metadata and the field type in static fields before launching for a result, and onCreate picks a
 * one-picker or two-picker layout from the type. initComponent sets each picker's label, range and
 * start value from the metadata, and onConfirm writes the chosen value back into that same
 * metadata object before the base confirm runs. Distance and duration use a second picker,
 * numberMPicker, for the metre or minute part.
 */
package com.brirevia.ui.calendar.workoutsDay.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.ui.activity.ConfirmMainPageActivity;
import com.core.ui.view.numberPicker.NumberPicker;
import com.brirevia.domain.TrainingMetaData;
import com.ralrivo.avantas.R;

import java.util.Date;

public class ComponentPickerActivity extends ConfirmMainPageActivity {

	/**
	 * Field codes passed as type; they are public and not final, so any code can reassign them.
	 */
	public static int DISTANCE = 0;
	public static int AVG_SPEED = 1;
	public static int AVG_HEARTRATE = 2;
	public static int TOTAL_ASCENT = 3;
	public static int TOTAL_DECENT = 4;
	public static int DURATION = 5;

	/**
	 * Static handoff from startActivity; it is cleared when the screen finishes, so a new
	 * startActivity call must precede each launch.
	 */
	private static TrainingMetaData metadata;
	private static int type;

	private TextView headerText;
	private LinearLayout componentPickerView;
	private NumberPicker numberPicker;
	private NumberPicker numberMPicker;
	private TextView measureText;

	public static void startActivity(Activity parent, TrainingMetaData metadata, int type) {
		ComponentPickerActivity.metadata = metadata;
		ComponentPickerActivity.type = type;

		Intent intent = new Intent(parent, ComponentPickerActivity.class);
		parent.startActivityForResult(intent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "");
		headerText = (TextView) findViewById(R.id.header_text);

		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Distance (code 0) and duration need the two-picker layout; every other type uses the
		// single-picker one.
		if (type == DISTANCE || type == DURATION) {
			componentPickerView = (LinearLayout) inflater.inflate(R.layout.component_distance_picker_view,
				null);
		} else {
			componentPickerView = (LinearLayout) inflater.inflate(R.layout.component_picker_view, null);			
		}

		RelativeLayout content = (RelativeLayout) findViewById(R.id.center_layout);
		content.addView(componentPickerView);
		content.setGravity(Gravity.CENTER);

		numberPicker = (NumberPicker) componentPickerView.findViewById(R.id.number_picker);
		measureText = (TextView) componentPickerView.findViewById(R.id.measure_text);

		initComponent();
	}


	protected void onDestroy() {
		// a screen recreated after a configuration change still needs it
		if (isFinishing()) {
			metadata = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onConfirm() {
		if (type == DISTANCE) {
			// Whole km plus metres as a fraction, for example 12 and 345 give 12.345 km; calories
			// are then recalculated from the new distance.
			metadata.setDistance(numberPicker.getCurrentFromText() + numberMPicker.getCurrentFromText() / 1000.0);
			metadata.calculateCalories();
		} else if (type == AVG_SPEED) {
			metadata.setAvgSpeed(numberPicker.getCurrentFromText());
		} else if (type == AVG_HEARTRATE) {
			metadata.setAvgHeartrate(numberPicker.getCurrentFromText());
		} else if (type == TOTAL_ASCENT) {
			metadata.setTotalAscent(numberPicker.getCurrentFromText());
		} else if (type == TOTAL_DECENT) {
			metadata.setTotalDecent(numberPicker.getCurrentFromText());
		} else if (type == DURATION) {
			Date startDate = metadata.getStartDate();
			// Hours and minutes in milliseconds, for example 1 h 30 min gives 3,600,000 +
			// 1,800,000 = 5,400,000 ms; the end date is moved to start plus that, and duration is
			// stored in seconds, here 5400.
			long duration = numberPicker.getCurrentFromText() * 60 * 60 * 1000 + numberMPicker.getCurrentFromText() * 60 * 1000;
			Date endDate = new Date(startDate.getTime() + duration);
			metadata.setEndDate(endDate);
			metadata.setDuration(duration / 1000.);
		}
		// Called after the metadata is updated, so the base class confirms with the edited values
		// already in place.
		super.onConfirm();
	}

	private void initComponent() {
		if (type == DISTANCE) {
			headerText.setText("Avstad");
			measureText.setText("km");
			numberPicker.setRange(0, 100);
			// The integer part goes to the km picker; for example a distance of 5.25 shows 5 here
			// and (int)5250 % 1000 = 250 on the metre picker.
			numberPicker.setCurrent((int) metadata.getDistance());

			// Looked up on the activity, which works because the two-picker view was already added
			// to the content layout in onCreate.
			numberMPicker = (NumberPicker) findViewById(R.id.number_m_picker);
			numberMPicker.setRange(0, 999);
			numberMPicker.setCurrent(((int) (metadata.getDistance() * 1000)) % 1000);
		} else if (type == AVG_SPEED) {
			headerText.setText("Snitthastighet");
			measureText.setText("km/t");
			numberPicker.setRange(10, 80);
			numberPicker.setCurrent((int) metadata.getAvgSpeed());
		} else if (type == AVG_HEARTRATE) {
			headerText.setText("Snittpuls");
			measureText.setText("bpm");
			numberPicker.setRange(90, 250);
			numberPicker.setCurrent((int) metadata.getAvgHeartrate());
		} else if (type == TOTAL_ASCENT) {
			headerText.setText("Total stigning");
			measureText.setText("m");
			numberPicker.setRange(0, 51);
			numberPicker.setCurrent((int) metadata.getTotalAscent());
		} else if (type == TOTAL_DECENT) {
			headerText.setText("Total fall");
			measureText.setText("m");
			numberPicker.setRange(0, 51);
			numberPicker.setCurrent((int) metadata.getTotalDecent());
		} else if (type == DURATION) {
			headerText.setText("Varighet");
			measureText.setText("timer");
			TextView timePickerText = (TextView) findViewById(R.id.measure_m_text);
			timePickerText.setText("min");
			numberPicker.setRange(0, 23);
			// The cast applies before the division, so a duration of 5400 seconds gives 5400 /
			// 3600 = 1 hour.
			numberPicker.setCurrent((int) metadata.getDuration() / 3600);

			numberMPicker = (NumberPicker) findViewById(R.id.number_m_picker);
			numberMPicker.setRange(0, 59);
			// Duration is in seconds; the picker shows the minutes part
			numberMPicker.setCurrent(((int) metadata.getDuration() / 60 % 60));
		} 
	}
}
