/*
 * Shows a finished workout and links to its map, lap times and chart. startActivity puts the
 * metadata in a static field before launching, and onCreate hands it to WorkoutResultAdapter and
 * the button handlers. While the activity is resumed it listens to the accelerometer. Holding the
 * device upright and then turning it sideways opens the chart. onResume clears the upright flag
 * and registers the listener; onPause, onDestroy and the chart launch unregister it.
 */
package com.brirevia.ui.calendar.workoutsDay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brirevia.domain.TrainingMetaData;
import com.brirevia.ui.session.chart.WorkoutChartActivity;
import com.brirevia.ui.session.times.TimesSessionActivity;
import com.brirevia.ui.training.maps.MapTrackActivity;
import com.ralrivo.avantas.R;

public class WorkoutResultActivity extends Activity implements SensorEventListener{
	/**
	 * Shared by all instances and set only by startActivity, so it must be called before the
	 * activity is created.
	 */
	private static TrainingMetaData metadata;
	private SensorManager sensorManager = null;
	/**
	 * Becomes true once an upright reading has been seen since the last onResume; it arms the
	 * sideways trigger.
	 */
	private boolean orientationChange;
	
	public static void startActivity(Activity parent, TrainingMetaData metadata){
		WorkoutResultActivity.metadata = metadata;
		Intent intent = new Intent(parent, WorkoutResultActivity.class);
		parent.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.workout_result_view);
        
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        
        Button backButton = (Button)findViewById(R.id.back_button);
        backButton.setOnClickListener(onBack);
        
        RelativeLayout mapButton = (RelativeLayout)findViewById(R.id.workout_result_map_button);
        mapButton.setOnClickListener(onMap);
        
        RelativeLayout timesButton = (RelativeLayout)findViewById(R.id.workout_result_spins_button);
        timesButton.setOnClickListener(onTimes);
        
        Button chartButton = (Button)findViewById(R.id.chart_button);
        chartButton.setOnClickListener(onChart);
        
        String[] names = getResources().getStringArray(R.array.manual_entry_array);
        ListView listView = (ListView)findViewById(R.id.workout_result_list_view);
        // Uses the same label array as the manual entry screen, but here the adapter shows every
        // label.
        listView.setAdapter(new WorkoutResultAdapter(this, names, metadata));
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Without this reset, a sideways reading just after returning from the chart would reopen
		// it at once.
		orientationChange = false;
		if (sensorManager == null) {
			sensorManager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
		}
		// Registers only when the device has an accelerometer, and then only for the first one
		// listed.
		if (sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0) {
			sensorManager.registerListener(this, sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0), SensorManager.SENSOR_DELAY_NORMAL);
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
	
	private View.OnClickListener onBack = new View.OnClickListener(){
		public void onClick(View v) {
			finish();
		}
	};
	
	private View.OnClickListener onMap = new View.OnClickListener(){
		public void onClick(View v) {
			MapTrackActivity.startActivity(WorkoutResultActivity.this, metadata.getCoordinates());
		}
	};
	private View.OnClickListener onTimes = new View.OnClickListener(){
		public void onClick(View v) {
			TimesSessionActivity.startActivity(WorkoutResultActivity.this, metadata);
		}
	};
	
	private View.OnClickListener onChart = new View.OnClickListener(){
		public void onClick(View v) {
			WorkoutChartActivity.startActivity(WorkoutResultActivity.this, metadata);
		}
	};
	

	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	public void onSensorChanged(SensorEvent event) {
        // Readings are in m/s², and gravity is about 9.8, so a threshold of 8 means that axis
        // carries nearly all of gravity.
        float acceletationX = event.values[0];
        float acceletationY = event.values[1];
        float acceletationZ = event.values[2];
        
        // Turning the device to landscape after it was held upright opens the chart
		if(acceletationX < -8 || acceletationX > 8){
			// With z below 5 the screen is not facing up. For example, a device on its side reads
			// x about ±9.8 and z about 0, so it passes.
			if(acceletationZ < 5){
				if(orientationChange){
					// Unregistering first stops further readings from launching more chart
					// screens; onResume registers again.
					sensorManager.unregisterListener(this);
					WorkoutChartActivity.startActivity(this, metadata);
				}
			}
		}
		// Upright means x within ±0.5 and y at least 8 in either direction, for example x 0.1 and
		// y 9.7.
		if(acceletationX >= -0.5f && acceletationX <= 0.5f){
			if(acceletationY <= -8 || acceletationY >= 8){
				orientationChange = true;
			}
		}
	}
}
