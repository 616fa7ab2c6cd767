/*
 * Drives a recording TrainingData with synthetic GPS fixes, heart rates and goals, and checks
 * which input it keeps. Each test starts the stub workout service and takes the facade's shared
 * training data. setUp puts it in recording mode with a first fix at the origin, and distances are
 * read back from its metadata in metres. Fixes move only north from a fixed longitude, so each
 * fix's distance from the origin is close to its metresNorth.
 */
package com.brirevia.domain;

import static org.junit.Assert.assertEquals;

import com.brirevia.TestApp;
import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.managers.SoundManager;
import com.brirevia.observers.GoalValueObserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.workouts.WorkoutService;

/** The rules of a running workout: the GPS fixes it keeps, heart rates, goals, its saved state, spoken numbers. */
@RunWith(RobolectricTestRunner.class)
public class TrainingDataTest {

    private static final long START = 1_700_000_000_000L;
    private static final double METRES_PER_DEGREE = 111_412; // of latitude at 60° N

    private WorkoutService service;
    private TrainingData data;

    @Before
    public void setUp() {
        service = TestApp.start();
        data = AppFacade.getInstance().getTrainingData();
        data.setStartDate(new Date(START));
        data.setRecording(true);
        // This is the baseline fix, at 0 m with 5 m accuracy at START, and later fixes are
        // measured from it.
        data.handleLocation(fix(0, 5, 0));
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /**
     * Places the fix metresNorth north of 60° N, 10° E, the given seconds after START; 111.412 m
     * north adds 0.001 degrees.
     */
    private static TrackLocation fix(double metresNorth, float accuracy, long seconds) {
        TrackLocation location = new TrackLocation("gps");
        location.setLatitude(60 + metresNorth / METRES_PER_DEGREE);
        location.setLongitude(10);
        location.setAccuracy(accuracy);
        location.setTime(START + seconds * 1000);
        return location;
    }

    /**
     * Metadata distance is in km, so 0.2 reads as 200 m.
     */
    private double metres() {
        return data.getMetaData().getDistance() * 1000;
    }

    @Test
    public void inaccurateFixesAreDropped() {
        data.handleLocation(fix(40, 50, 5)); // worse than the best so far, within ten seconds
        data.handleLocation(fix(200, 150, 60));
        // Neither the 50 m nor the 150 m accuracy fix was counted; the 5 m fix at 120 s is.
        assertEquals(0, metres(), 0);
        data.handleLocation(fix(200, 5, 120));
        assertEquals(200, metres(), 1);
    }

    @Test
    public void fixesCloserThanTenMetresAreDropped() {
        data.handleLocation(fix(9, 5, 60));
        // The 9 m step is dropped, so the 20 m fix at the same time is measured from the origin,
        // not from 9 m.
        assertEquals(0, metres(), 0);
        data.handleLocation(fix(20, 5, 60));
        assertEquals(20, metres(), 0.5);
    }

    @Test
    public void fixesTooFastForTheSportAreDropped() {
        data.handleLocation(fix(600, 5, 60)); // 36 km/h: faster than running
        assertEquals(0, metres(), 0);
        data.setType(AppConstants.SportType.eCycling.getValue());
        // After switching to cycling the same fix is accepted: 600 m in 60 s is 10 m/s, the 36
        // km/h the speed assertion expects.
        data.handleLocation(fix(600, 5, 60));
        assertEquals(600, metres(), 1);
        assertEquals(36, data.getMetaData().getSpeed(), 0.5);
    }

    @Test
    public void aReachedGoalIsNotSpokenWithTheGoalSwitchOff() {
        List<DataSource> played = new ArrayList<>();
        // Records every source the MediaPlayer shadow prepares; MediaInfo gives each a 100 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        GoalValueObserver goal = new GoalValueObserver();
        goal.setTrainingData(data);
        goal.setIndex(1);
        // Index 1 formats its target in km, as the saved-state test shows, so a target of 0.1 is
        // passed by the 200 m fix.
        goal.setTargetDouble(0.1);
        data.setGoalObserver(goal);
        AppFacade.getInstance().getUserInfo().setEnabledActivities(false);
        data.handleLocation(fix(200, 5, 60));
        data.handleTime(new Date(START + 60_000));
        // The goal was reached, yet nothing was played.
        assertEquals(List.of(), played);
    }

    @Test
    public void savedStateIsReadIntoFreshObjects() throws Exception {
        GoalValueObserver goal = new GoalValueObserver();
        goal.setIndex(1);
        goal.setTargetDouble(2.5);
        data.setGoalObserver(goal);
        TrainingData read = new TrainingData();
        // Encoding, then decoding into a new TrainingData, must bring back the goal index and
        // target, formatted with two decimals.
        read.decode(data.encode());
        assertEquals("2.50 km", read.getGoalObserver().getValueMessage());

        UserInfo older = new UserInfo(); // stored before the default sport was kept
        // A stored user whose metadata object has no keys decodes to -1 for the default sport
        // observer and 2 for the sport type.
        older.decode(new JSONObject().put("metadata", new JSONObject()));
        assertEquals(-1, older.getDefaultSportObserver());
        assertEquals(2, older.getDefaultSportType());
    }

    @Test
    public void theFirstHeartRateIsKept() {
        data.handleHeartrate(new Heartrate(150, new Date(START + 1000)));
        // The first reading after START is stored.
        assertEquals(1, data.getHeartrates().size());
    }

    @Test
    public void aDecimalIsSpokenWithTheZeroAfterThePoint() {
        SoundManager.getInstance().speakSentence("AverageSpeed 10.05 km/t");
        // The label word yields no entry, and 10.05 is spoken digit by digit after the point, zero
        // included.
        assertEquals(List.of("10", ".", "0", "5", "km/t"), SoundManager.getInstance().getWords());
    }
}
