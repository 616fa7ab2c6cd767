/*
 * Shows details of the most recent training session. onCreate places the session layout into the
 * page's center area, wires the map, times and chart buttons, and builds a list whose rows are
 * labels from a string array. Each onResume reloads the last session's metadata from
 * TrainingDataManager, hands it to the adapter and registers an accelerometer listener. That
 * listener opens the chart once the device, having been held upright, is turned sideways. The
 * metadata field is shared by the sensor handler and the three button listeners, which pass it on,
 * possibly null, to the next screen.
 */
package com.brirevia.ui.session;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.core.ui.activity.MainPageActivity;
import com.brirevia.app.AppFacade;
import com.brirevia.dataManagement.dataManagers.TrainingDataManager;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.managers.ActivityManager;
import com.brirevia.ui.session.chart.WorkoutChartActivity;
import com.brirevia.ui.session.times.TimesSessionActivity;
import com.brirevia.ui.training.maps.MapTrackActivity;
import com.ralrivo.avantas.R;

public class SessionActivity extends MainPageActivity implements SensorEventListener 
{
	private SessionDataAdapter listAdapter;
	private ListView listView;
	/**
	 * Set once the device has been seen upright; onResume clears it, so each visit needs a fresh
	 * upright reading before a sideways turn counts.
	 */
	private boolean orientationChange;
	private TrainingMetaData metadata;
	private SensorManager sensorManager = null;
	
	@Override
    protected void onCreate(final Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState, "Detaljert informasjon om økten");
        
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        LayoutInflater infalInflater = (LayoutInflater) getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        
        RelativeLayout sessionView = (RelativeLayout)infalInflater.inflate(R.layout.session_view,null);
        
        RelativeLayout content = (RelativeLayout) findViewById(R.id.center_layout);
        content.addView(sessionView);

        RelativeLayout mapButton = (RelativeLayout)sessionView.findViewById(R.id.session_map_button);
        mapButton.setOnClickListener(onMap);
        
        RelativeLayout timerButton = (RelativeLayout)sessionView.findViewById(R.id.session_spins_button);
        timerButton.setOnClickListener(onTimer);
        
        Button chartButton = (Button)sessionView.findViewById(R.id.chart_button);
        chartButton.setOnClickListener(onChart);

       	// Must run here so that listAdapter and listView exist before onResume uses them.
       	initList();   	
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		orientationChange = false;		
		// Uses the first accelerometer the device reports; registration is undone in onPause, in
		// onDestroy and just before the chart opens.
		sensorManager.registerListener(this, sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0), SensorManager.SENSOR_DELAY_NORMAL);
		
		metadata = TrainingDataManager.getLastSessionMetadata(this);
		// With no stored session the adapter keeps its earlier metadata, which is null on first
		// creation, so rows show only their labels.
		if (metadata != null) {
			listAdapter.setMetadata(metadata);
			// Scrolls back to the top and redraws the rows so each cell is rebuilt from the new
			// metadata.
			listView.setSelection(0);
			listView.invalidateViews();
		}
	}
	
	@Override
	protected void onPause() {
		sensorManager.unregisterListener(this);
		super.onPause();
	}
	
  	@Override
	protected void onDestroy() {
  		sensorManager.unregisterListener(this);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed()
	{		
		// super is not called, so the default back behaviour is replaced and the user returns to
		// the main screen rather than the previous one.
		AppFacade.getInstance().goToMainScreen();
	}
  
	public void onAccuracyChanged(Sensor sensor, int accuracy) {				
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float acceletationX = event.values[0];
		float acceletationY = event.values[1];
		float acceletationZ = event.values[2];
		
		// Turning the device sideways after it was held upright opens the chart
		if((acceletationX < -8 || acceletationX > 8) && acceletationZ < 5 && orientationChange == true)
		{
			// Unregistering first stops later events from launching the chart again while it
			// starts; onResume registers again on return. Example: after an upright event (x 0.2,
			// y 9.7), an event with x 9.5 and z 2 opens the chart.
			sensorManager.unregisterListener(this);
			WorkoutChartActivity.startActivity(this,metadata);
		}			
		
		// Checked after the sideways test, so the event that sets the flag cannot itself open the
		// chart.
		if(acceletationX >= -0.5 && acceletationX <= 0.5 && (acceletationY <= -8 || acceletationY >= 8))
		{
			orientationChange = true;
		}
	}
  
	private View.OnClickListener onMap = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			if(metadata != null){
				MapTrackActivity.startActivity(SessionActivity.this,metadata.getCoordinates());
			}else{
				// Without session data the map screen is started by name through ActivityManager,
				// with no track passed.
				ActivityManager.getInstance().startActivity(SessionActivity.this, "MapActivity");
			}
		}
	}; 

	private View.OnClickListener onTimer = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// metadata may still be null here if no session was stored.
			TimesSessionActivity.startActivity(SessionActivity.this,metadata);
		}
	};
	
	private View.OnClickListener onChart = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			WorkoutChartActivity.startActivity(SessionActivity.this,metadata);
		}
	};		
	 
	private void initList(){
		
		// The number of list rows equals the length of this array; the adapter picks each row's
		// value by its position.
		String []items = this.getResources().getStringArray(R.array.manual_entry_array);  
    	listAdapter = new SessionDataAdapter(this, R.layout.session_list_view_cell, items);
    	listView = (ListView) findViewById(R.id.session_list_view);
		listView.setAdapter(listAdapter);  
	}
	 
}
