/*
 * Draws a workout's speed and altitude over time as a line graph and lets the user hide either
 * line. The static metadata is set by startActivity before the activity is launched, and
 * getGraphBitmap can also set it. initSeries reads the static metadata, computes the altitude
 * range first, then builds both averaged series into graphSeries and a fresh LineGraphView. The
 * toggle buttons flip each series' draw flag and redraw. An accelerometer listener is registered
 * only between onResume and onPause, and it closes the screen after the device is tilted sideways
 * and then upright again.
 */
package com.brirevia.ui.session.chart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brirevia.domain.TrackLocation;
import com.brirevia.domain.TrainingMetaData;
import com.ralrivo.avantas.R;

import java.util.ArrayList;

public class WorkoutChartActivity extends Activity implements SensorEventListener {

	/**
	 * Static so the caller can pass data without putting it in the Intent; initSeries reads
	 * whatever value was set last.
	 */
	private static TrainingMetaData metadata = null;

	private LineGraphView graphView;
	private SensorManager sensorManager = null;
	/**
	 * Filled by calculateHeightValue; maxHeight also sets the speed scale, so it must be computed
	 * before handleSpeeds runs.
	 */
	private double minHeight;
	private double maxHeight;
	/**
	 * Set when a sideways tilt has been seen since the last resume; onSensorChanged needs it
	 * before an upright reading may close the screen.
	 */
	private boolean orientationChange;

	static private final int SPEED_ID = 1;
	static private final int HEIGHT_ID = 2;

	private final int speedColor = Color.rgb(249, 215, 62);
	private final int heightColor = Color.rgb(242, 100, 47);

	/**
	 * Indexed by SPEED_ID and HEIGHT_ID, so only slots 1 and 2 are used; a slot stays null when
	 * there are too few coordinates.
	 */
	private GraphView.GraphViewSeries[] graphSeries = new GraphView.GraphViewSeries[4];

	private Button buttonSpeed;
	private Button buttonHeight;
	private boolean showSpeeds;
	private boolean showHeights;

	public static void startActivity(Activity parent, TrainingMetaData metadata) {
		WorkoutChartActivity.metadata = metadata;
		Intent intent = new Intent(parent, WorkoutChartActivity.class);
		parent.startActivity(intent);
	}
	
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_view);
		
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		initSeries(this);
		LinearLayout layout = (LinearLayout) findViewById(R.id.chart_view);
		layout.addView(graphView);

		Button buttonBack = (Button) findViewById(R.id.back_button);
		buttonBack.setOnClickListener(onBack);
		buttonHeight = (Button) findViewById(R.id.chart_height_button);
		buttonHeight.setOnClickListener(onHeight);
		showHeights = true;
		buttonSpeed = (Button) findViewById(R.id.chart_speed_button);
		buttonSpeed.setOnClickListener(onSpeed);
		showSpeeds = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		orientationChange = false;
		sensorManager.registerListener(this, sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0),
				SensorManager.SENSOR_DELAY_NORMAL);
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
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float acceletationX = event.values[0];
		float acceletationY = event.values[1];
		float acceletationZ = event.values[2];

		// Gravity of about 9.8 lying mostly along X, with little on Z, means the device is held on
		// its side.
		if ((acceletationX < -8 || acceletationX > 8) && acceletationZ < 5) {
			orientationChange = true;
		}
		// X near zero with gravity along Y means upright again; this counts only after a sideways
		// tilt, so merely opening the screen upright does not close it.
		if ((acceletationX >= -0.5 && acceletationX <= 0.5) && (acceletationY <= -8 || acceletationY >= 8) && orientationChange) {
			sensorManager.unregisterListener(this);
			finish();
		}
	}
	

	
	/**
	 * Replaces the shared static metadata and rebuilds graphView with the given context, so it
	 * also changes what this activity shows.
	 */
	public Bitmap getGraphBitmap(Context context, TrainingMetaData trainingMetaData){
		metadata = trainingMetaData;
		initSeries(context);
		return graphView.getBitmapFromView();
	}

	private void initSeries(Context context) {
		// calculateHeightValue must run before handleSpeeds, because the speed scale divides
		// maxHeight by the speed range.
		if (metadata != null) {
			calculateHeightValue();
			graphSeries[SPEED_ID] = handleSpeeds();
			graphSeries[HEIGHT_ID] = handleHeights();
		}
		graphView = new LineGraphView(context, "");
		// The coloured background is drawn only when the workout has at least one heart rate.
		if ((metadata != null) && ((metadata.getHeartrates() != null) && (metadata.getHeartrates().size() != 0))) {
			graphView.setDrawColorBackground(true);
		} else {
			graphView.setDrawColorBackground(false);
		}
		if (graphSeries[SPEED_ID] != null) {
			graphView.addSeries(graphSeries[SPEED_ID]);
		}
		if (graphSeries[HEIGHT_ID] != null) {
			graphSeries[HEIGHT_ID].style.drawGradient = true;
			graphView.addSeries(graphSeries[HEIGHT_ID]);
		}
	}

	private GraphView.GraphViewSeries handleSpeeds() {
		GraphView.GraphViewSeries result = null;
		if ((metadata.getCoordinates() != null) && (metadata.getCoordinates().size() >= 2)) {
			ArrayList<GraphView.GraphViewData> data = new ArrayList<GraphView.GraphViewData>();
			long agregateTimeDuration;
			long previousTime;
			long startTime;
			int countAgregatesSpeeds = 0;
			long time = 0;
			double speedSum = 0;
			TrackLocation location = metadata.getCoordinates().get(0);
			startTime = location.getTime();
			previousTime = location.getTime();
			agregateTimeDuration = metadata.getCoordinates().get(metadata.getCoordinates().size() - 1).getTime()
					- previousTime;
			agregateTimeDuration = getAgregateTimeDuration(agregateTimeDuration);
			// equal speeds all round have no range to scale by
			final double speedCooficient = getMaxSpeed() > getMinSpeed() ? maxHeight / (getMaxSpeed() - getMinSpeed()) : 1;
			data.add(new GraphView.GraphViewData(0, location.getSpeed() * speedCooficient));
			// Samples are summed until more than one bucket has passed since the last plotted
			// point; then their average is plotted at the elapsed seconds since the first sample
			// and the sums restart.
			for (int i = 1; i < metadata.getCoordinates().size(); i++) {
				location = metadata.getCoordinates().get(i);
				speedSum += location.getSpeed();
				countAgregatesSpeeds++;
				time = location.getTime() - previousTime;
				if (time > agregateTimeDuration) {
					previousTime = location.getTime();
					data.add(new GraphView.GraphViewData((location.getTime() - startTime) / 1000.0, (speedSum / countAgregatesSpeeds)
							* speedCooficient));
					speedSum = 0;
					countAgregatesSpeeds = 0;
				}
			}
			// Adds a last point for samples gathered after the final full bucket; otherwise those
			// samples would not appear.
			if ((time < agregateTimeDuration) && (countAgregatesSpeeds != 0)) {
				data.add(new GraphView.GraphViewData((location.getTime() - startTime) / 1000.0, (speedSum / countAgregatesSpeeds)
						* speedCooficient));
				result = getGraphViewSeries(data, speedColor);
			} else {
				result = getGraphViewSeries(data, speedColor);
			}
		}
		return result;
	}

	private GraphView.GraphViewSeries handleHeights() {
		GraphView.GraphViewSeries result = null;
		if ((metadata.getCoordinates() != null) && (metadata.getCoordinates().size() >= 2)) {
			ArrayList<GraphView.GraphViewData> data = new ArrayList<GraphView.GraphViewData>();
			long agregateTimeDuration;
			long previousTime;
			long startTime;
			int countAgregatesHeights = 0;
			long time = 0;
			double heightSum = 0;
			TrackLocation location = metadata.getCoordinates().get(0);
			startTime = location.getTime();
			previousTime = location.getTime();
			agregateTimeDuration = metadata.getCoordinates().get(metadata.getCoordinates().size() - 1).getTime()
					- previousTime;
			agregateTimeDuration = getAgregateTimeDuration(agregateTimeDuration);
			// Same bucketing as handleSpeeds, but altitudes are plotted unscaled.
			data.add(new GraphView.GraphViewData(0, location.getAltitude()));
			for (int i = 1; i < metadata.getCoordinates().size(); i++) {
				location = metadata.getCoordinates().get(i);
				heightSum += location.getAltitude();
				countAgregatesHeights++;
				time = location.getTime() - previousTime;
				if (time > agregateTimeDuration) {
					previousTime = location.getTime();
					data.add(new GraphView.GraphViewData((location.getTime() - startTime) / 1000.0, heightSum / countAgregatesHeights));
					heightSum = 0;
					countAgregatesHeights = 0;
				}
			}
			if ((time < agregateTimeDuration) && (countAgregatesHeights != 0)) {
				data.add(new GraphView.GraphViewData((location.getTime() - startTime) / 1000.0, heightSum / countAgregatesHeights));
				result = getGraphViewSeries(data, heightColor);
			} else {
				result = getGraphViewSeries(data, heightColor);
			}
		}
		return result;
	}

	private GraphView.GraphViewSeries getGraphViewSeries(ArrayList<GraphView.GraphViewData> dataArray, int color) {
		GraphView.GraphViewData[] graphData = new GraphView.GraphViewData[dataArray.size()];
		graphData = dataArray.toArray(graphData);
		GraphView.GraphViewSeries result = new GraphView.GraphViewSeries(graphData);
		result.style.color = color;
		return result;
	}

	/**
	 * Starts from the int extremes so the first altitude replaces both; with no coordinates both
	 * stay at those extremes.
	 */
	private void calculateHeightValue() {
		minHeight = Integer.MAX_VALUE;
		maxHeight = Integer.MIN_VALUE;
		for (int i = 0; i < metadata.getCoordinates().size(); i++) {
			if (minHeight > metadata.getCoordinates().get(i).getAltitude()) {
				minHeight = metadata.getCoordinates().get(i).getAltitude();
			}
			if (maxHeight < metadata.getCoordinates().get(i).getAltitude()) {
				maxHeight = metadata.getCoordinates().get(i).getAltitude();
			}
		}
	}

	/**
	 * Walks every coordinate on each call; handleSpeeds calls it and getMaxSpeed up to four times.
	 */
	private double getMinSpeed() {
		double result = Integer.MAX_VALUE;
		for (int i = 0; i < metadata.getCoordinates().size(); i++) {
			if (result > metadata.getCoordinates().get(i).getSpeed()) {
				result = metadata.getCoordinates().get(i).getSpeed();
			}
		}
		return result;
	}

	private double getMaxSpeed() {
		double result = Integer.MIN_VALUE;
		for (int i = 0; i < metadata.getCoordinates().size(); i++) {
			if (result < metadata.getCoordinates().get(i).getSpeed()) {
				result = metadata.getCoordinates().get(i).getSpeed();
			}
		}
		return result;
	}

	/**
	 * Takes the track span in milliseconds and picks a bucket from one sixtieth of it. Under 5000
	 * gives 1000; under 30000 gives 30000; under 60000 gives 60000; under 120000 gives 120000;
	 * otherwise 300000. Example: a 20-minute span of 1200000 ms gives 20000, so 30-second buckets.
	 */
	private long getAgregateTimeDuration(long time) {
		long agregateTimeDuration = 1000;
		long timeSection = time / (60 * 1);
		if (timeSection < 5000) {
			agregateTimeDuration = 1000;
		} else {
			if ((timeSection >= 30000)) {
				if (timeSection < 60000) {
					agregateTimeDuration = 60000;
				} else {
					if (timeSection < 120000) {
						agregateTimeDuration = 120000;
					} else {
						agregateTimeDuration = 300000;
					}
				}
			} else {
				agregateTimeDuration = 30000;
			}
		}
		return agregateTimeDuration;
	}
	

	private void updateSpeeds() {		
		// showSpeeds holds the current visibility, so it is read before being flipped; with no
		// series the button does nothing.
		if (graphSeries[SPEED_ID]!= null) {			
			if (showSpeeds) {
				buttonSpeed.setBackgroundResource(R.drawable.fart_off);
				graphSeries[SPEED_ID].style.draw = false;
			} else {				
				buttonSpeed.setBackgroundResource(R.drawable.fart);
				graphSeries[SPEED_ID].style.draw = true;
			}			
			// Redraws the graph so the changed draw flag shows.
			graphView.postInvalidate();
			showSpeeds = !showSpeeds;
		}
	}
	
	/**
	 * Same toggle as updateSpeeds, for the altitude series and its button.
	 */
	private void updateHeights() {
		if (graphSeries[HEIGHT_ID] != null) {			
			if (showHeights) {
				buttonHeight.setBackgroundResource(R.drawable.hoyde_off);
				graphSeries[HEIGHT_ID].style.draw = false;
			} else {				
				buttonHeight.setBackgroundResource(R.drawable.hoyde);
				graphSeries[HEIGHT_ID].style.draw = true;
			}			
			graphView.postInvalidate();
			showHeights = !showHeights;
		}
	}
	
	private View.OnClickListener onBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private View.OnClickListener onSpeed = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			updateSpeeds();
		}
	};
	private View.OnClickListener onHeight = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			updateHeights();
		}
	};

}
