/*
 * Drives the screen that records a workout session: seven track panels with live values, the
 * chosen sport and goal, a GPS indicator, and start, stop, pause and resume controls. Session
 * state lives in the shared training data held by AppFacade, and onCreate reads the recording flag
 * and whether the start and end dates differ to tell a running, paused or idle session apart and
 * restore the matching buttons. While a session runs the screen is locked, so each control except
 * the lock overlay first checks the app model's lock flag. Holding the overlay for three seconds
 * unlocks it. A handler advances the training data's time every 500 ms from onCreate until
 * onDestroy. As network listener, the activity stores workouts fetched for the surrounding months
 * and then re-runs synchronization.
 */
package com.brirevia.ui.training;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.ui.activity.MainPageActivity;
import com.core.ui.view.swipeSwitcher.SwipeActivitySwitcher;
import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.dataManagement.dataManagers.TrainingDataManager;
import com.brirevia.domain.TrainingData;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.managers.ActivityManager;
import com.brirevia.managers.SoundManager;
import com.brirevia.observers.GoalValueObserver;
import com.brirevia.observers.TrainingValueObserver;
import com.brirevia.services.TV2SportyService;
import com.brirevia.services.network.NetworkService;
import com.brirevia.services.network.NetworkServiceListener;
import com.brirevia.ui.training.choices.ChoiceActivitiesActivity;
import com.brirevia.ui.training.choices.ChoiceSportActivity;
import com.brirevia.ui.training.comment.CommentActivity;
import com.brirevia.utils.DateUtils;
import com.brirevia.utils.ScreenUtils;
import com.ralrivo.avantas.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TrainingActivity extends MainPageActivity implements NetworkServiceListener{
    
    /**
     * Request codes passed to the activities and sport choice screens so their results can be told
     * apart.
     */
    private static final int ACTIVITIES_SETTINGS  = 7;
    private static final int SPORT_SETTINGS       = 8;
    
    /**
     * Taken from the swipe switcher in initContent; onTouchEvent feeds it only while the screen is
     * unlocked.
     */
    private GestureDetector gestureDetector;
    
    private LinearLayout trainingView;
    private RelativeLayout sportButton;
    private RelativeLayout activitiesButton;
    private RelativeLayout lockButton;
    private TextView activitiesText;
    private TextView activitiesValue;
    
    private ImageButton startButton;
    private ImageButton stopButton;
    private ImageButton pauseButton;
    private ImageButton resumeButton;
    
    /**
     * Filled in layout order, from the top panel to centre panel 6; onCreate binds the training
     * observer at position i to the panel at position i, so this order decides which value shows
     * where.
     */
    private ArrayList<RelativeLayout> trackButtons;

    /**
     * Two handlers: one runs the periodic time update, and the other polls the lock overlay while
     * it is held, so each loop can be cancelled on its own.
     */
    private Handler handler;
    private Handler unlockHandler;

    private ImageView gpsImageView; 
    
    /**
     * Acquired in onResume and released in onPause, so it only keeps the screen on while the
     * activity is in the foreground.
     */
    private PowerManager.WakeLock wl;
    
    /**
     * How long, in milliseconds, the lock overlay must be held before taskToUnlock unlocks the
     * screen; timeDown records when that hold began.
     */
    private final float TIME_UNLOCK = 3000f;
    private long timeDown;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState, "Trening");
	
	// User info is loaded before anything else because onResume later reads the default sport,
	// goal and max heart rate from it.
	AppFacade.getInstance().loadUserInfo();
	
	AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	// Unmutes the music stream, which the spoken session feedback from SoundManager depends on.
	audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

	initHeader();
	initContent();
	
	// Starts fetching workouts for last, this and next month; the results arrive later through
	// didReciveData.
	loadWorkouts();
	NetworkService.getInstance().handleWorkoutSynchronization();
	
	ArrayList<TrainingValueObserver> observers = AppFacade.getInstance().getTrainingData().getObservers();
	for (int index = 0; index < observers.size(); index++) {
	    TrainingValueObserver observer = observers.get(index);
	    // Each observer gets the panel itself plus its name, value and measure labels, found by id
	    // inside that panel, so it can update its own panel.
	    observer.addUiListener(trackButtons.get(index), (TextView)trackButtons.get(index).findViewById(R.id.name_text), (TextView)trackButtons.get(index).findViewById(R.id.value_text), (TextView)trackButtons.get(index).findViewById(R.id.measure_text));
	    observer.setIndex(index);
	    observer.setParentActivity(this);
	}
	
	handler = new Handler();
	// The first tick runs after 100 ms; taskToUpdate then reposts itself every 500 ms until
	// onDestroy removes it.
	handler.postDelayed(taskToUpdate, 100);
	
	unlockHandler = new Handler();
	
	activitiesText = (TextView)findViewById(R.id.activities_text);
	activitiesText.setText("Sett mål");
	activitiesValue = (TextView)findViewById(R.id.activities_value);
	activitiesValue.setText("");
	
	AppFacade.getInstance().setTrainingActivity(this);
	
	AppConstants.setContext(this);
	
	// Start stays disabled until setGpsLevel reports any signal level other than the no-signal
	// case.
	startButton.setBackgroundResource(R.drawable.start_button_disabled);
	startButton.setEnabled(false);
	
	// A recording session shows stop and pause and locks the screen.
	if (AppFacade.getInstance().getTrainingData().isRecording()) {
	    changeButtonState(startButton, View.INVISIBLE);
	    changeButtonState(stopButton, View.VISIBLE);
	    changeButtonState(pauseButton, View.VISIBLE);
	    lock();
	} else if (!AppFacade.getInstance().getTrainingData().getStartDate().equals(AppFacade.getInstance().getTrainingData().getEndDate())) {
	    changeButtonState(startButton, View.INVISIBLE);
	    changeButtonState(stopButton, View.VISIBLE);
	    changeButtonState(resumeButton, View.VISIBLE);
	    unlock();
	}
    }
    
    @SuppressWarnings("deprecation")
    private void changeButtonState(View button, int state) {
	if (state == View.VISIBLE) {
	    button.setVisibility(View.VISIBLE);
	    button.setClickable(true);
	} else {
	    button.setVisibility(View.INVISIBLE);
	    button.setClickable(false);
	}
    }
    
    @Override
    protected void onResume() {
	super.onResume();
	
	final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	// A dim screen wake lock with ON_AFTER_RELEASE keeps the screen on during the session and
	// briefly after release.
	wl = pm.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "Tag");
	wl.acquire();
	
	// Re-arms the activities and sport buttons, whose click handlers make them unclickable to
	// block a second launch while their choice screen is open.
	activitiesButton.setClickable(true);
	sportButton.setClickable(true);
		
	AppFacade appFacade = AppFacade.getInstance();
	// The sport type is reset to the user's default on every resume, and the sport label and icon
	// below are read from it.
	appFacade.getTrainingData().setType(appFacade.getUserInfo().getDefaultSportType());
	
	TrainingData trainingData = AppFacade.getInstance().getTrainingData();
	
	TextView lbl = (TextView)sportButton.findViewById(R.id.sport_text);
	lbl.setText(trainingData.getSportName());
	
	final ImageView sportView = (ImageView)sportButton.findViewById(R.id.sport_image);
	sportView.setBackgroundResource(trainingData.getSportIconId());
	
	// A goal observer is created only when none exists yet and the user has a default goal, which
	// is stored as an index, with -1 meaning none.
	if (trainingData.getGoalObserver() == null && appFacade.getUserInfo().getDefaultSportObserver() != -1) {
	    GoalValueObserver observer = new GoalValueObserver();
	    observer.setTargetDouble(appFacade.getUserInfo().getDefaultSportObserverValue());
	    observer.setTrainingData(trainingData);
	    observer.setIndex(appFacade.getUserInfo().getDefaultSportObserver());
	    trainingData.setGoalObserver(observer);
	}
	
	if (trainingData.getGoalObserver() != null) {
	    trainingData.getGoalObserver().setLblValueType(activitiesText);
	    trainingData.getGoalObserver().setLblValue(activitiesValue);
	    // The observer receives both goal labels before handle() runs, so it can write into them.
	    trainingData.getGoalObserver().handle();
	}
	
	activitiesText.setText(trainingData.getGoalObserver() == null ? "Sett mål" : trainingData.getGoalObserver().getType());
	activitiesValue.setText(trainingData.getGoalObserver() == null ? "" : trainingData.getGoalObserver().getValueMessage());
	
	if (trainingData.getGoalObserver() == null) {
	    // Without a goal, the prompt text fills the whole button. With one, it shrinks to a 25 dp
	    // row, converted to pixels, leaving room for the value label.
	    activitiesText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
	} else {
	    activitiesText.invalidate();
	    int pixels = ScreenUtils.convertDpToPixels(this, 25);
	    activitiesText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, pixels));
	}
    }
    
    @Override
    protected void onPause() {
	super.onPause();
	if (wl != null && wl.isHeld()) {
	    wl.release();
	}
    }
    
    @Override
    protected void onDestroy() {
	// Recording is cleared and user info saved before the update loop stops and the facade drops
	// its reference to this activity.
	AppFacade.getInstance().getTrainingData().setRecording(false);
	AppFacade.getInstance().saveUserInfo();
	handler.removeCallbacks(taskToUpdate);
	AppFacade.getInstance().setTrainingActivity(null);
	super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
	// Both dialogs only differ in their message, which depends on whether a session is recording.
	// Confirming calls end(), and declining only closes the dialog.
	if (!AppFacade.getInstance().getTrainingData().isRecording()) {
	    new AlertDialog.Builder(this).setMessage("Vil du avslutte Avantas?")
		    .setPositiveButton("JA", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			    dialog.dismiss();
			    end();
			}
		    }).setNegativeButton("NEI", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			    dialog.dismiss();
			}
		    }).show();
	} else {
	    new AlertDialog.Builder(this).setMessage("Vil du avslutte økten, og stenge Avantas appen?")
		    .setPositiveButton("JA", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			    dialog.dismiss();
			    end();
			}
		    }).setNegativeButton("NEI", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			    dialog.dismiss();
			}
		    }).show();
	}
    }
    
    /**
     * Stops the TV2SportyService service, then calls the inherited back handling directly, which
     * skips this class's confirmation dialog and so cannot loop back into it.
     */
    private void end() {
	Intent intent = new Intent(this, TV2SportyService.class);
	stopService(intent);
	super.onBackPressed();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
	// Returning false while locked drops swipe gestures, so the user cannot switch screens during
	// a locked session.
	return AppFacade.getInstance().getAppModel().isLocked() ? false : gestureDetector.onTouchEvent(event);
    }
    
    private void initHeader() {
	LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
	RelativeLayout header = (RelativeLayout)layoutInflater.inflate(R.layout.training_header, null);
	
	// The inflated header is added to the base layout's header area before the GPS image and map
	// button are looked up with the activity's findViewById.
	RelativeLayout headerLayout = (RelativeLayout)findViewById(R.id.header_layout);
	headerLayout.addView(header);
	
	gpsImageView = (ImageView)findViewById(R.id.training_gps_image);
	
	Button mapButton = (Button)findViewById(R.id.training_map_button);
	mapButton.setOnClickListener(onMapButtonClick);
    }
    
    private void initContent() {
	LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
	trainingView = (LinearLayout)layoutInflater.inflate(R.layout.training_view, null);
	
	RelativeLayout contentLayout = (RelativeLayout)findViewById(R.id.center_layout);
	contentLayout.addView(trainingView);
	
	// The swipe switcher needs this activity as parent, and its gesture detector is reused by
	// onTouchEvent.
	SwipeActivitySwitcher swipeActivitySwitcher = (SwipeActivitySwitcher)trainingView.findViewById(R.id.swipe_switcher_layout);
	gestureDetector = swipeActivitySwitcher.getGestureDetector();
	swipeActivitySwitcher.setParentActivity(this);
	
	trackButtons = new ArrayList<RelativeLayout>();
	trackButtons.add((RelativeLayout)trainingView.findViewById(R.id.training_button_top));
	trackButtons.add((RelativeLayout)trainingView.findViewById(R.id.training_button_center_1));
	trackButtons.add((RelativeLayout)trainingView.findViewById(R.id.training_button_center_2));
	trackButtons.add((RelativeLayout)trainingView.findViewById(R.id.training_button_center_3));
	trackButtons.add((RelativeLayout)trainingView.findViewById(R.id.training_button_center_4));
	trackButtons.add((RelativeLayout)trainingView.findViewById(R.id.training_button_center_5));
	trackButtons.add((RelativeLayout)trainingView.findViewById(R.id.training_button_center_6));
	
	activitiesButton = (RelativeLayout)trainingView.findViewById(R.id.training_button_activities);
	activitiesButton.setOnClickListener(onActivitiesButtonClick);
	
	sportButton = (RelativeLayout)trainingView.findViewById(R.id.training_button_sport);
	sportButton.setOnClickListener(onSportButtonClick);
	
	startButton = (ImageButton)trainingView.findViewById(R.id.start_button);
	startButton.setOnClickListener(onStartClick);

	stopButton = (ImageButton)trainingView.findViewById(R.id.stop_button);
	stopButton.setOnClickListener(onStopClick);
	// Stop, pause and resume start unclickable, and only changeButtonState makes them clickable
	// again.
	stopButton.setClickable(false);
	
	pauseButton = (ImageButton)trainingView.findViewById(R.id.pause_button);
	pauseButton.setOnClickListener(onPauseClick);
	pauseButton.setClickable(false);
	
	resumeButton = (ImageButton)trainingView.findViewById(R.id.resume_button);
	resumeButton.setOnClickListener(onResumeClick);
	resumeButton.setClickable(false);
	
	lockButton = (RelativeLayout)trainingView.findViewById(R.id.lock_button);
	// The lock overlay uses a touch listener instead of a click listener because unlocking depends
	// on how long it is held. It starts hidden until lock() is called.
	lockButton.setOnTouchListener(onUnlockListener);
	lockButton.setClickable(false);
	lockButton.setVisibility(View.INVISIBLE);
	
	normalizePosition();
    }
        
    /**
     * Only applies to displays exactly 480 pixels high, and the sizes are raw pixels. The top
     * panel becomes 45 px high with a 50 px top margin. The other six are 50 px high with weight
     * 0.5, so they pair up side by side: odd indexes (1, 3, 5) get a 5 px right margin, and the
     * even ones next to them a 5 px left margin.
     */
    private void normalizePosition() {
	Display display = getWindowManager().getDefaultDisplay();
	
	if (display.getHeight() == 480) {
	    for (int index = 0; index < trackButtons.size(); index++) {
		RelativeLayout button = trackButtons.get(index);
		
		if (index == 0) {
		    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 45);
		    params.topMargin = 50;
		    params.leftMargin = 10;
		    params.rightMargin = 10;
		    button.setLayoutParams(params);
		} else {
		    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 50);
		    params.weight = 0.5f;
		    
		    if (index % 2 == 1) {
			params.rightMargin = 5;
		    } else {
			params.leftMargin = 5;
		    }
		    
		    button.setLayoutParams(params);
		}
	    }
	}
    }
    
    /**
     * Any level that matches none of the three known GPS levels shows the no-signal image. The
     * start button is enabled exactly when some signal image is shown.
     */
    public void setGpsLevel(int level) {
	int image = R.drawable.gps_button_0;
	
	if (level == AppConstants.GPSSygnal.eGPSBad.getValue()) {
	    image = R.drawable.gps_button_1;
	} else if (level == AppConstants.GPSSygnal.eGPSNormal.getValue()) {
	    image = R.drawable.gps_button_2;
	} else if (level == AppConstants.GPSSygnal.eGPSBest.getValue()) {
	    image = R.drawable.gps_button_3;
	}
	
	gpsImageView.setImageResource(image);
	gpsImageView.postInvalidate();
	
	if (image == R.drawable.gps_button_0) {
	    startButton.setBackgroundResource(R.drawable.start_button_disabled);
	    startButton.setEnabled(false);
	} else {
	    startButton.setBackgroundResource(R.drawable.start_button);
	    startButton.setEnabled(true);
	}
    }
    
    private void speakSessionEndSentence() {
	// Builds the spoken summary only when the user enabled speed and distance feedback. Locale.US
	// fixes the decimal point as "." whatever the device locale is.
	if (AppFacade.getInstance().getUserInfo().getEnabledSpeedDistance()) {
	    ArrayList<String> array = new ArrayList<String>();
	    
	    TrainingData trainingData = AppFacade.getInstance().getTrainingData();
	    
	    String totalTime = String.format(Locale.US, "WellDone %s", DateUtils.fullStringFromTime((long)trainingData.durationDate()));
	    array.add(totalTime);
	    
	    String distance = String.format(Locale.US, "Distance %.2f km", trainingData.getMetaData().getDistance());
	    array.add(distance);
	    
	    String avgSpeed = String.format(Locale.US, "AverageSpeed %.2f km/t", trainingData.getMetaData().getAvgSpeed());
	    array.add(avgSpeed);
	    
	    // -1 means no heart-rate data, so the heart-rate sentence is skipped.
	    if (trainingData.getMetaData().getAvgHeartrate() != -1) {
		int percent = (int)(trainingData.getMetaData().getAvgHeartrate() / AppFacade.getInstance().getUserInfo().getMaxHeartRate() * 100);
		// Capped at 100 so an average above the stored maximum still reads as 100 percent.
		percent = Math.min(100, percent);
		String avgHeartRate = String.format(Locale.US, "Avg.Heartrate %d percent", percent);
		array.add(avgHeartRate);
	    }
	    
	    SoundManager.getInstance().speakSentences(array);
	}
    }
    
    public void pauseTraining() {
	changeButtonState(pauseButton, View.INVISIBLE);
	changeButtonState(resumeButton, View.VISIBLE);
	
	// This end date is what onResumeClick measures the pause from, and what onCreate compares with
	// the start date to detect a paused session.
	AppFacade.getInstance().getTrainingData().setEndDate(new Date());
	AppFacade.getInstance().getTrainingData().setRecording(false);
	// Speed is zeroed so the displayed current speed drops while paused.
	AppFacade.getInstance().getTrainingData().getMetaData().setSpeed(0.0);
	AppFacade.getInstance().getTrainingData().changeValue();
	SoundManager.getInstance().pause();
    }
    
    ////////////
    // EVENTS //
    ////////////
    
    private View.OnClickListener onMapButtonClick = new View.OnClickListener() {
	public void onClick(View view) {
	    if (!AppFacade.getInstance().getAppModel().isLocked()) {
		ActivityManager.getInstance().startActivity(TrainingActivity.this, "MapActivity"); 
	    }
	}
    };
    
    private View.OnClickListener onActivitiesButtonClick = new View.OnClickListener() {
	public void onClick(View view) {
	    // The clickable flag guards against opening the choice screen twice from quick taps, and
	    // onResume sets it back.
	    if (activitiesButton.isClickable() && !AppFacade.getInstance().getAppModel().isLocked()) {
		activitiesButton.setClickable(false);
		ChoiceActivitiesActivity.startActivity(TrainingActivity.this, ACTIVITIES_SETTINGS);
	    }
	}
    };
    
    private View.OnClickListener onSportButtonClick = new View.OnClickListener() {
	public void onClick(View view) {
	    if (sportButton.isClickable() && !AppFacade.getInstance().getAppModel().isLocked()) {
		sportButton.setClickable(false);
	        ChoiceSportActivity.startActivity(TrainingActivity.this, SPORT_SETTINGS, AppFacade.getInstance().getTrainingData().getMetaData());
	    }
	}
    };
    
    private View.OnClickListener onStartClick = new View.OnClickListener() {
	public void onClick(View view) {
	    if (!AppFacade.getInstance().getAppModel().isLocked()) {
		// Previous session data is cleared before location updates start and the new start date is
		// stamped, so the first samples belong to the new session.
		AppFacade.getInstance().clearTrainingInfo();
		AppFacade.getInstance().getTrackLocationManager().startUpdatingLocation();
		AppFacade.getInstance().getTrainingData().setStartDate(new Date());
		AppFacade.getInstance().getTrainingData().setRecording(true);
		
		changeButtonState(startButton, View.INVISIBLE);
		changeButtonState(stopButton, View.VISIBLE);
		changeButtonState(pauseButton, View.VISIBLE);
		
		// Sport and goal cannot be changed during a session; onStopClick enables these buttons
		// again.
		activitiesButton.setEnabled(false);
		sportButton.setEnabled(false);
		
		SoundManager.getInstance().sessionsStarted();
		
		lock();
	    }
	}
    };
    
    private View.OnClickListener onStopClick = new View.OnClickListener() {
	public void onClick(View view) {
	    if (!AppFacade.getInstance().getAppModel().isLocked()) {
		// Returns every button to the idle layout, speaks the summary, then opens the comment
		// screen for the finished session.
		AppFacade.getInstance().getTrainingData().setRecording(false);
		
		changeButtonState(startButton, View.VISIBLE);
		changeButtonState(stopButton, View.INVISIBLE);
		changeButtonState(pauseButton, View.INVISIBLE);
		changeButtonState(resumeButton, View.INVISIBLE);
		
		activitiesButton.setEnabled(true);
		sportButton.setEnabled(true);
		
		speakSessionEndSentence();
		
		CommentActivity.startActivity(TrainingActivity.this, true);
	    }
	}
    };
    
    private View.OnClickListener onResumeClick = new View.OnClickListener() {
	public void onClick(View view) {
	    if (!AppFacade.getInstance().getAppModel().isLocked()) {
		TrainingData trainingData = AppFacade.getInstance().getTrainingData();
		
		trainingData.setRecording(true);
		changeButtonState(pauseButton, View.VISIBLE);
		changeButtonState(resumeButton, View.INVISIBLE);
		
		// Shift the start date forward by the length of the pause
		Date currentDate = new Date();
		Date oldEndDate = trainingData.getEndDate();
		long time = oldEndDate.getTime();
		time = currentDate.getTime() - time;
		
		time = trainingData.getStartDate().getTime() + time;
		Date newStartDate = new Date(time);
		trainingData.setStartDate(newStartDate);
		
		SoundManager.getInstance().sessionResumed();
		
		// Resuming locks the screen again, just like starting a session.
		lock();
	    }
	}
    };
    
    private View.OnClickListener onPauseClick = new View.OnClickListener() {
	public void onClick(View view) {
	    if (!AppFacade.getInstance().getAppModel().isLocked()) {
		pauseTraining();
	    }
	}
    };
    
    private View.OnTouchListener onUnlockListener = new View.OnTouchListener() {
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		    // Pressing starts the 50 ms polling loop and records the press time that the hold is
		    // measured from.
		    unlockHandler.postDelayed(taskToUnlock, 50);
		    timeDown = System.currentTimeMillis();
		    break;
		case MotionEvent.ACTION_UP:
		    // Releasing before the hold completes restores full opacity and cancels polling. After
		    // an unlock, the release does nothing.
		    if (AppFacade.getInstance().getAppModel().isLocked()) {
			ImageView lockView = (ImageView)lockButton.findViewById(R.id.lock_background);
			
			if (lockView != null) {
			    lockView.setAlpha(255);
			}
			
			unlockHandler.removeCallbacks(taskToUnlock);
		    }
		    break;
	    }
	    
	    // Returning true consumes the press, which is needed to receive the matching ACTION_UP.
	    return true;
	}
    };
    
    public void lock() {
	AppFacade.getInstance().getAppModel().lock();
	lockButton.setVisibility(View.VISIBLE);
	lockButton.setClickable(true);
	
	ImageView lockView = (ImageView)lockButton.findViewById(R.id.lock_background);
	if (lockView != null) {
	    // Full opacity resets any fade left from an earlier, incomplete hold.
	    lockView.setAlpha(255);
	}
    }
    
    public void unlock() {
	// Unlike lock(), this guards against a null app model before unlocking. The overlay is hidden
	// through changeButtonState, so it also stops taking clicks.
	if (AppFacade.getInstance().getAppModel() != null) {
	    AppFacade.getInstance().getAppModel().unlock();
	}
	changeButtonState(lockButton, View.INVISIBLE);
    }
    
    private Runnable taskToUpdate = new Runnable() {
	
	@Override
	public void run() {
	    AppFacade.getInstance().getTrainingData().handleTime(new Date());
	    handler.postDelayed(taskToUpdate, 500);
	}
    };
    
    private Runnable taskToUnlock = new Runnable() {
	@Override
	public void run() {
	    long time = System.currentTimeMillis();
	    
	    // Once the press has lasted 3000 ms, the screen unlocks and the loop stops because nothing
	    // is reposted.
	    if (time - timeDown >= TIME_UNLOCK) {
		unlock();
	    } else {
		ImageView lockView = (ImageView)lockButton.findViewById(R.id.lock_background);
		
		if (lockView != null) {
		    // Fade the lock background out while the button is held
		    int alpha = (int)((TIME_UNLOCK - (time - timeDown)) / TIME_UNLOCK * 254);
		    alpha = Math.max(alpha , 1);
		    lockView.setAlpha(alpha);
		}
		
		unlockHandler.postDelayed(taskToUnlock, 50);
	    }
	}
    };

    @Override
    public void didReciveData(Object data) {
	@SuppressWarnings("unchecked")
	ArrayList<TrainingMetaData> array = (ArrayList<TrainingMetaData>)data;
	for (TrainingMetaData metaData : array) {
	    if (!TrainingDataManager.existValue(AppConstants.getContext(), metaData.getUid())) {
		TrainingDataManager.insert(AppConstants.getContext(), metaData, AppConstants.TrainingDataStatus.eStatusOnServerAndLocalWithoutData.getValue());
	    }
	}
	
	// Synchronization runs again after the inserts so the newly recorded entries are handled.
	NetworkService.getInstance().handleWorkoutSynchronization();
    }

    @Override
    public void didFildData(Object data) {
	
    }
    
    private void loadWorkouts() {
	Date currentDate = DateUtils.getCurrentDate();
	// Requests the previous, current and next month. Date.getMonth counts from 0, and the +1 makes
	// it 1-based: in March getMonth is 2, so months 2, 3 and 4 are requested.
	for (int index = -1; index <= 1; index++) {
	    int targetMonth = currentDate.getMonth() + index;
	    NetworkService.getInstance().getWorkout(currentDate.getYear(), targetMonth + 1, this);
	}
    }
}
