/*
 * Shows the trainings recorded on one calendar day and lets the user add, open or delete them. The
 * day arrives through static fields that startActivity sets before launching, so a caller must go
 * through startActivity. initTrainings loads that day's trainings into ids and trainingsMetadates,
 * and the list adapter shares the trainingsMetadates list, so list positions and metadata stay
 * aligned. A rightward fling on the list switches the adapter to delete cells and a leftward fling
 * switches back; a tap opens a training only outside delete mode. The day list is reloaded on
 * every resume.
 */
package com.brirevia.ui.calendar.workoutsDay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.core.ui.activity.BackMainPageActivity;
import com.brirevia.dataManagement.dataManagers.TrainingDataManager;
import com.brirevia.domain.TrainingMetaData;
import com.ralrivo.avantas.R;

import java.util.ArrayList;
import java.util.Date;

public class WorkoutsDayActivity extends BackMainPageActivity{

	/**
	 * A fling must travel more than this many pixels along x to count as a swipe.
	 */
	private static final int SWIPE_MIN_DISTANCE = 60;
	/**
	 * Minimum absolute x velocity, in pixels per second as reported by GestureDetector, for a
	 * fling to count.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	
	private static final int NEW_TRAINING = 0;
	
	private ListView list;
	private WorkoutsDayAdapter listAdapter;
	/**
	 * Static, so it is shared by every instance and outlives a single activity; initTrainings
	 * clears and refills it.
	 */
	private static ArrayList<Long> ids;
	private ArrayList<TrainingMetaData> trainingsMetadates;
	/**
	 * The day to show; it must be set before onCreate runs, because initTrainings and initHeader
	 * dereference it without a null check.
	 */
	private static Date startDate;
	
	/**
	 * The label argument is not used; only ids and startDate are stored before the activity is
	 * started.
	 */
	public static void startActivity(Activity parent, String label, ArrayList<Long> ids, Date startDate) {
		WorkoutsDayActivity.ids = ids;
		WorkoutsDayActivity.startDate = startDate;
		
		Intent intent = new Intent(parent, WorkoutsDayActivity.class);
		parent.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Treningsøkter");
		
		if (ids == null) {
			ids = new ArrayList<Long>();
		}
		
		if (trainingsMetadates == null) {
			trainingsMetadates = new ArrayList<TrainingMetaData>();
		}
		
		// Order matters: trainings are loaded before initContent builds the adapter over
		// trainingsMetadates, and initHeader and initContent must run before list is used.
		initTrainings();
		initHeader();
		initContent();
	}
	
	protected void onResume() {
		// Reloads the day so entries added or deleted elsewhere show up; on the first resume list
		// is already set, so the adapter is rebuilt right away.
		initTrainings();
		super.onResume();
	}
	
	private void initTrainings() {
		// Builds a range spanning the whole day of startDate, from 00:00:00 to 23:59:59; for
		// example a startDate of 14:20 on some day queries that day from 00:00:00 to 23:59:59.
		Date fromDate = new Date();
		// Day 1 first so that setYear/setMonth cannot roll over into another month
		fromDate.setDate(1);
		fromDate.setYear(startDate.getYear());
		fromDate.setMonth(startDate.getMonth());
		fromDate.setDate(startDate.getDate());
		fromDate.setHours(0);
		fromDate.setMinutes(0);
		fromDate.setSeconds(0);
		
		Date toDate = new Date();
		toDate.setDate(1);
		toDate.setYear(startDate.getYear());
		toDate.setMonth(startDate.getMonth());
		toDate.setDate(startDate.getDate());
		toDate.setHours(23);
		toDate.setMinutes(59);
		toDate.setSeconds(59);
		
		ArrayList<ArrayList<Object>> trainings = TrainingDataManager.getTrainings(this, fromDate, toDate);
		
		// The first element of each returned row is taken as the training id; the cast fails if it
		// is not a Long.
		ids.clear();
		for(ArrayList<Object> training : trainings)
			ids.add((Long) training.get(0));
		
		// Cleared in place rather than replaced, because the current adapter holds a reference to
		// this same list.
		trainingsMetadates.clear();
		for(Long id : ids)
			trainingsMetadates.add(TrainingDataManager.getMetadata(this, id));
		
		// list is null during the first call from onCreate, since initContent runs afterwards and
		// builds its own adapter.
		if (list != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					// A fresh adapter starts with delete mode off, so resuming leaves delete mode.
					list.setAdapter(new WorkoutsDayAdapter(WorkoutsDayActivity.this,
							trainingsMetadates));
					list.postInvalidate();
				}
			});
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case NEW_TRAINING:
			onNewTrainingResult(resultCode, data);
			break;

		default:
			break;
		}
	}
	
	private View.OnClickListener plusButtonOnClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			ManualEntryActivity.startActivity(WorkoutsDayActivity.this, NEW_TRAINING, startDate);
		}
	};
	
	private View.OnTouchListener onSwipeListView = new View.OnTouchListener() {
		
		// Every touch on the list is fed to this detector, which turns swipes into delete-mode
		// changes.
		private GestureDetector gestureDetector = new GestureDetector(new SwipeToDeleteGestureDetector());
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			return gestureDetector.onTouchEvent(event);
		}
	};
	
	private class SwipeToDeleteGestureDetector extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onDown(MotionEvent e) {
		    // Returning true on down is what lets GestureDetector go on to report the fling for
		    // this gesture.
		    return true;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
		        float velocityY) {
		    boolean result = false;
		    if (e1 != null && e2 != null) {
		        // Rightward swipe: for example a fling from x=20 to x=100 moves 80 pixels, which
		        // is more than 60, so delete mode turns on if the speed is over 100.
		        if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE
		                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
		            ((WorkoutsDayAdapter) list.getAdapter()).setDeleteState(true);
		        	((WorkoutsDayAdapter) list.getAdapter()).notifyDataSetChanged();
		            result = true;
		        } else if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE
		                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
		        	((WorkoutsDayAdapter) list.getAdapter()).setDeleteState(false);
		        	((WorkoutsDayAdapter) list.getAdapter()).notifyDataSetChanged();
		            result = true;
		        }
		    }

		    return result;
		}
	};

	private void initHeader() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout workoutsDayHeaderView = (RelativeLayout) inflater.inflate(R.layout.workouts_day_header, null);
		
		RelativeLayout header = (RelativeLayout) findViewById(R.id.header_layout);
		header.addView(workoutsDayHeaderView);
		
		Button button = (Button) workoutsDayHeaderView.findViewById(R.id.plus_button);
		button.setOnClickListener(plusButtonOnClickListener);
		
		Date today = new Date();
		
		// The add button is hidden when the shown day's time lies after the current moment, so
		// trainings cannot be added to future days.
		if (startDate.getTime() > today.getTime()) {
			button.setVisibility(View.GONE);
		}
	}

	private void initContent() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout workoutsDayView = (RelativeLayout) inflater.inflate(R.layout.workouts_day_view, null);
		
		RelativeLayout content = (RelativeLayout) findViewById(R.id.center_layout);
		content.addView(workoutsDayView);
		
		list = (ListView) workoutsDayView.findViewById(R.id.workouts_list_view);
		listAdapter = new WorkoutsDayAdapter(this, trainingsMetadates);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// In delete mode a tap does nothing, so only the delete button in the cell acts.
				if (!((WorkoutsDayAdapter) list.getAdapter()).isDeleteState()) {
					WorkoutResultActivity.startActivity(WorkoutsDayActivity.this, trainingsMetadates.get(position));					
				} 
			}
		});
		list.setOnTouchListener(onSwipeListView);
	}
	
	private void onNewTrainingResult(int resultCode, Intent data) {
		
	}

}
