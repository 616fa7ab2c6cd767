/*
 * Edits either the start or the end date and time of a training's metadata. startActivity passes
 * the metadata and which date to edit through static fields, onCreate loads that date into a date
 * picker and a 24-hour time picker, and onConfirm writes the picked value back and recomputes the
 * duration. The metadata object is changed in place, so the caller sees the result without any
 * returned data.
 */
package com.brirevia.ui.calendar.workoutsDay.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.core.ui.activity.ConfirmMainPageActivity;
import com.brirevia.domain.TrainingMetaData;
import com.ralrivo.avantas.R;

import java.util.Date;

public class DatePickerActivity extends ConfirmMainPageActivity{

	/**
	 * Any type other than START_DATE is treated as the end date.
	 */
	public static int START_DATE = 0;
	public static int END_DATE = 1;
	
	private static TrainingMetaData metadata;
	private static int type;
	
	private DatePicker datePicker;
	private TimePicker timePicker;
	
	public static void startActivity(Activity parent, TrainingMetaData metadata, int type) {
		DatePickerActivity.metadata = metadata;
		DatePickerActivity.type = type;
		
		Intent intent = new Intent(parent, DatePickerActivity.class);
		parent.startActivityForResult(intent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "");
		TextView headerText = (TextView) findViewById(R.id.header_text);
		
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout datePickerView = (LinearLayout) inflater.inflate(R.layout.date_picker_view, null);
		
		RelativeLayout content = (RelativeLayout) findViewById(R.id.center_layout);
		content.addView(datePickerView);
		content.setGravity(Gravity.CENTER);
		
		datePicker = (DatePicker) datePickerView.findViewById(R.id.date_picker);
		timePicker = (TimePicker) datePickerView.findViewById(R.id.time_picker);
		
		Date date; 
		if (type == START_DATE) {
			headerText.setText("Start dato");
			date = metadata.getStartDate();
		} else {
			headerText.setText("Slutt dato");
			date = metadata.getEndDate();
		}
		
		// Date counts years from 1900 while DatePicker uses the full year; both use months from 0,
		// so only the year needs the offset.
		datePicker.updateDate(date.getYear() + 1900, date.getMonth(), date.getDate());
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(date.getHours());
		timePicker.setCurrentMinute(date.getMinutes());
	}
	
	@Override
	protected void onConfirm() {
		Date date = new Date(0); // no milliseconds of the present left over
		// Day 1 first so that setYear/setMonth cannot roll over into another month
		date.setDate(1);
		// The picker's full year is turned back into Date's 1900-based year.
		date.setYear(datePicker.getYear()  - 1900);
		date.setMonth(datePicker.getMonth());
		date.setDate(datePicker.getDayOfMonth());
		date.setHours(timePicker.getCurrentHour());
		date.setMinutes(timePicker.getCurrentMinute());
		// Seconds are reset to 0 because the pickers only set hours and minutes.
		date.setSeconds(0);
		
		if (type == START_DATE) {
			metadata.setStartDate(date);
		} else {
			metadata.setEndDate(date);
		}
		
		// Duration is recomputed in seconds after either date changes, for example a start of
		// 10:00 and an end of 11:15 give 4500; if the end is not after the start, the duration is
		// set to 0.
		if(metadata.getStartDate().getTime() < metadata.getEndDate().getTime())
			metadata.setDuration((metadata.getEndDate().getTime() - metadata.getStartDate().getTime()) / 1000.0);
		else
			metadata.setDuration(0);
		
		super.onConfirm();
	}
}
