/*
 * Lets the user enter a workout by hand and saves it as a local training record. startActivity
 * stores the start date in a static field, and onCreate reads it to seed a new TrainingMetaData,
 * filling in the values last saved in ManualEntrySettings when there are any. ManualEntryAdapter
 * shows that metadata as list rows. Tapping a row opens a sport, picker or comment screen that is
 * handed the same metadata object, and onResume redraws the rows on return. onConfirm stores the
 * values as the next defaults, inserts the workout, asks NetworkService to synchronize and returns
 * RESULT_OK.
 */
package com.brirevia.ui.calendar.workoutsDay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.core.ui.activity.ConfirmMainPageActivity;
import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.app.settings.ManualEntrySettings;
import com.brirevia.dataManagement.dataManagers.TrainingDataManager;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.services.network.NetworkService;
import com.brirevia.ui.calendar.workoutsDay.picker.ComponentPickerActivity;
import com.brirevia.ui.training.choices.ChoiceSportActivity;
import com.brirevia.ui.training.comment.CommentActivity;
import com.ralrivo.avantas.R;

import java.util.Date;

public class ManualEntryActivity extends ConfirmMainPageActivity {
	private ListView listView;
	private TrainingMetaData metadata;
	/**
	 * Static so startActivity can pass the date to onCreate without an Intent extra; every
	 * instance reads the value from the most recent startActivity call.
	 */
	private static Date startDate;
	
	/**
	 * The caller receives the result under requestCode; RESULT_OK is set only on confirm.
	 */
	public static void startActivity(Activity parent, int requestCode, Date startDate) {
		ManualEntryActivity.startDate = startDate;
		Intent intent = new Intent(parent, ManualEntryActivity.class);
		parent.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Manuell \u00f8kt");

		RelativeLayout manualEntryView = (RelativeLayout)((LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.manual_entry_view, null);

		// The layout set up by the base class must contain center_layout, since the inflated view
		// is added into it.
		RelativeLayout content = (RelativeLayout)findViewById(R.id.center_layout);
		content.addView(manualEntryView);

		// Start and end begin equal, so a workout without saved defaults starts with a zero-length
		// span.
		metadata = new TrainingMetaData();
		metadata.clean();
		metadata.setStartDate(startDate);
		metadata.setEndDate(startDate);
		
		ManualEntrySettings manualEntrySettings = AppFacade.getInstance().getManualEntrySettings();
		// A workout id of -1 means no earlier manual entry has been confirmed. Duration is in
		// seconds, so 1800 gives an end date 1,800,000 ms after the start.
		if(manualEntrySettings.getWorkoutId() != -1){
			metadata.setAvgSpeed(manualEntrySettings.getAvgSpeed());
			metadata.setDistance(manualEntrySettings.getDistance());
			metadata.setDuration(manualEntrySettings.getDuration());
			metadata.setEndDate(new Date(startDate.getTime() + (long) (manualEntrySettings.getDuration() * 1000)));
			metadata.setType(manualEntrySettings.getWorkoutId());
			metadata.setFeelingType(manualEntrySettings.getFeelingType());
		}

		initList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws every row so values changed by the screens opened from the list appear on
		// return.
		listView.invalidateViews();
	}

	@Override
	protected void onConfirm() {
		// Saving these values makes them the defaults that onCreate loads for the next manual
		// entry.
		ManualEntrySettings manualEntrySettings = AppFacade.getInstance().getManualEntrySettings();
		manualEntrySettings.setAvgSpeed(metadata.getAvgSpeed());
		manualEntrySettings.setDistance(metadata.getDistance());
		manualEntrySettings.setDuration(metadata.getDuration());
		manualEntrySettings.setWorkoutId(metadata.getType());
		manualEntrySettings.setFeelingType(metadata.getFeelingType());
		
		// The record is stored as local first; the synchronization request that follows is what
		// sends it to the network.
		TrainingDataManager.insert(this, metadata, AppConstants.TrainingDataStatus.eStatusIsLocal.getValue());
		NetworkService.getInstance().handleWorkoutSynchronization();
		setResult(RESULT_OK);
		finish();
	}

	private void initList() {
		listView = (ListView)findViewById(R.id.manual_entry_list_view);
		String[] settingsArray = getResources().getStringArray(R.array.manual_entry_array);
		listView.setAdapter(new ManualEntryAdapter(this, settingsArray, metadata));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Positions match ManualEntryAdapter's rows: 0 sport, 2 duration, 3 distance, 4
			// average speed, and 6 feeling and 7 comment both open the comment screen. Rows 1
			// (date) and 5 (kilocalories) do nothing when tapped.
			public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
				if (position == 0) {
					ChoiceSportActivity.startActivity(ManualEntryActivity.this, 0, metadata);
				} else if (position == 2) {
					ComponentPickerActivity.startActivity(ManualEntryActivity.this, metadata, ComponentPickerActivity.DURATION);
				} else if (position == 3) {
					ComponentPickerActivity.startActivity(ManualEntryActivity.this, metadata, ComponentPickerActivity.DISTANCE);
				} else if (position == 4) {
					ComponentPickerActivity.startActivity(ManualEntryActivity.this, metadata, ComponentPickerActivity.AVG_SPEED);
				} else if (position == 6 || position == 7){
					CommentActivity.startActivity(ManualEntryActivity.this, metadata, false);
				}
			}
		});
	}
}
