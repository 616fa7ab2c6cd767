/*
 * Drives the training tab with simulated GPS fixes, clicks, touches and clock advances, and checks
 * what it shows, speaks, plays, stores and opens. Each fix goes to the location manager's shadow
 * with an elapsed time 10 s after the one before. walk builds a straight walk north, timed from
 * the recorded start date, so distances and speeds follow from STEP. Start stays disabled until a
 * usable fix arrives, and while recording the lock makes the buttons ignore clicks, so most tests
 * call startRecording and then unlock. Spoken feedback is checked through the sound manager's word
 * list and through the media sources the player shadow records.
 */
package com.brirevia.ui.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevia.TestApp;
import com.brirevia.app.AppFacade;
import com.brirevia.dataManagement.dataManagers.TrainingDataManager;
import com.brirevia.domain.TrainingData;
import com.brirevia.managers.SoundManager;
import com.brirevia.services.TV2SportyService;
import com.brirevia.ui.MainActivity;
import com.brirevia.ui.training.choices.ChoiceActivitiesActivity;
import com.brirevia.ui.training.choices.ChoiceOptionsActivity;
import com.brirevia.ui.training.choices.ChoiceSportActivity;
import com.brirevia.ui.training.choices.PickerActivity;
import com.brirevia.ui.training.comment.CommentActivity;
import com.brirevia.ui.training.maps.MapTrackActivity;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.ralrivo.avantas.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.workouts.WorkoutService;

/** The Trening tab: GPS fixes, recording, lock, spoken feedback, storing, and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class TrainingActivityTest {

    private static final double LAT = 59.9;
    private static final double LON = 10.75;
    /** About 200 m of latitude: five steps pass a kilometre, and a step a minute is 12 km/h. */
    private static final double STEP = 0.0018;
    /**
     * The value fields in display order. The recording test shows index 0 holding the duration as
     * hh:mm:ss and index 1 the distance.
     */
    private static final int[] FIELDS = {R.id.training_button_top, R.id.training_button_center_1,
            R.id.training_button_center_2, R.id.training_button_center_3, R.id.training_button_center_4,
            R.id.training_button_center_5, R.id.training_button_center_6};

    /**
     * The provider set in setUp appends each media source the player prepares, in order, so tests
     * can count plays and see which sound came last.
     */
    private final List<DataSource> played = new ArrayList<>();
    private WorkoutService service;
    private MainActivity main;
    private TrainingActivity training;
    /**
     * Elapsed realtime of the last simulated fix. It grows by 10 s per fix unless a test pulls it
     * back.
     */
    private long fixNanos;

    @Before
    public void setUp() {
        service = TestApp.start();
        // Every source reports a length of 100 ms and no preparation delay, so queued sounds
        // finish soon once the looper is moved on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        TestApp.logIn(service);
        main = TestApp.startMain();
        training = TestApp.openTab(main, "training");
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private TrainingData data() {
        return AppFacade.getInstance().getTrainingData();
    }

    private void fix(double lat, float accuracy, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(LON);
        location.setAltitude(100);
        location.setAccuracy(accuracy);
        location.setTime(time);
        fixNanos += 10_000_000_000L; // further apart than the update interval
        location.setElapsedRealtimeNanos(fixNanos);
        // simulateLocation hands the fix to the GPS listeners, and idle then runs whatever they
        // posted to the main looper.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        TestApp.idle();
    }

    /** Fixes number from..to of a walk north, one a minute after the start. */
    private void walk(int from, int to) {
        // Times are offset from the recording's start date, so walk only makes sense after
        // startRecording. Fix i lies i * STEP north (about i * 200 m) and i minutes in; for
        // example, walk(0, 6) ends about 1.2 km out after six minutes.
        long start = data().getStartDate().getTime();
        for (int i = from; i <= to; i++) {
            fix(LAT + i * STEP, 5, start + i * 60_000L);
        }
    }

    private void click(int id) {
        View view = training.findViewById(id);
        // Fails the test when the view is hidden or disabled, so a click no user could make is
        // never simulated.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
    }

    private void startRecording() {
        // A fresh 5 m fix comes first, since start stays disabled until a fix of 100 m or better
        // arrives.
        fix(LAT, 5, System.currentTimeMillis());
        click(R.id.start_button);
    }

    private void idleFor(long millis) {
        // Moves the main looper's clock forward and runs what falls due, without real waiting.
        // Anything measured in wall-clock time also needs Thread.sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void touch(View view, int action) {
        // A bare event at (0, 0) and time 0, enough for views that react only to the action.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** The hold on the lock is measured in wall-clock time; the other tests unlock directly. */
    private void unlock() {
        training.unlock();
    }

    private String field(int index, int part) {
        // Each value field holds its own name, value and unit text views, found by part id inside
        // that field.
        return ((TextView) training.findViewById(FIELDS[index]).findViewById(part)).getText().toString();
    }

    private double value(int index) {
        // Throws NumberFormatException for text that is not a plain number, such as the hh:mm:ss
        // duration; read those with field instead.
        return Double.parseDouble(field(index, R.id.value_text));
    }

    private String text(int id) {
        return ((TextView) training.findViewById(id)).getText().toString();
    }

    private void returnToTraining() {
        // Pausing and resuming, as happens when a choice screen finishes, makes the training
        // screen show the changed choice.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(training);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(training);
    }

    private DataSource source(int sound) {
        // Builds the same DataSource the player gets for the raw sound, so it compares equal to
        // the matching entries in played.
        return DataSource.toDataSource(training, Uri.parse("android.resource://com.ralrivo.avantas/" + sound));
    }

    private long timesPlayed(int sound) {
        return played.stream().filter(source(sound)::equals).count();
    }

    /** The phone is turned: the system recreates the screens unless they keep portrait. */
    private void turn() throws PackageManager.NameNotFoundException {
        // Reads the orientation declared for the main activity. If that is portrait, nothing is
        // recreated and the test goes on with the same objects.
        if (main.getPackageManager().getActivityInfo(main.getComponentName(), 0).screenOrientation
                != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            training.recreate();
            main.recreate();
        }
    }

    private static int android(String id) {
        // getIdentifier returns 0 for a name the platform lacks, and findViewById then finds
        // nothing.
        return Resources.getSystem().getIdentifier(id, "id", "android");
    }

    private static boolean says(List<String> words, String... sentence) {
        // True only when the words occur next to each other in this order; for example, Distance,
        // 1, km matches, but Distance, 2, 1, km does not.
        return Collections.indexOfSubList(words, Arrays.asList(sentence)) >= 0;
    }

    @Test
    public void gpsLevelFollowsAccuracyAndOnlyAUsableFixEnablesStart() {
        ImageView gps = (ImageView) training.findViewById(R.id.training_gps_image);
        View start = training.findViewById(R.id.start_button);
        assertFalse(start.isEnabled());
        // Pairs of accuracy in metres and the icon expected for it. The last, 150 m, is worse than
        // the 100 m limit and turns start off again.
        int[][] levels = {{50, R.drawable.gps_button_1}, {20, R.drawable.gps_button_2},
                {5, R.drawable.gps_button_3}, {150, R.drawable.gps_button_0}};
        for (int[] level : levels) {
            fix(LAT, level[0], System.currentTimeMillis());
            assertEquals(level[1], shadowOf(gps.getDrawable()).getCreatedFromResId());
            assertEquals(level[0] <= 100, start.isEnabled());
        }
        fix(LAT, 5, System.currentTimeMillis());
        fixNanos -= 9_000_000_000L; // a second later: sooner than the user's update interval (2 s)
        fix(LAT, 150, System.currentTimeMillis());
        // The coarse fix came too soon after the good one to be taken, so start stays enabled.
        assertTrue(start.isEnabled());
    }

    @Test
    public void recordedWalkFillsTheFieldsAndSpeaksEachKilometre() throws Exception {
        startRecording();
        assertTrue(training.findViewById(R.id.lock_button).isShown());
        // Up to 40 rounds of 50 ms real time (about 2 s) until the duration leaves zero; each
        // looper jump lets the display refresh run.
        for (int i = 0; i < 40 && "00:00:00".equals(field(0, R.id.value_text)); i++) {
            Thread.sleep(50); // the duration is wall-clock time
            idleFor(500);
        }
        // One or two seconds of wall clock, depending on when the loop stopped.
        assertTrue(field(0, R.id.value_text).matches("00:00:0[12]"));
        // Fixes 0 to 4 span four steps, about 800 m, so nothing is spoken yet.
        walk(0, 4);
        assertTrue(SoundManager.getInstance().getWords().isEmpty());
        // Turning between fixes checks that the recording keeps its distance across recreation:
        // the next fix must still complete the first kilometre.
        turn();
        walk(5, 5);
        List<String> words = SoundManager.getInstance().getWords();
        // Fix 5 reaches about 1 km, which must announce the distance and the last kilometre. The
        // word list is printed if this fails.
        assertTrue(words.toString(), says(words, "Distance", "1", "km") && words.contains("LastKilometer"));
        walk(6, 6);
        idleFor(500);
        assertEquals("Distanse", field(1, R.id.name_text));
        assertEquals("km", field(1, R.id.measure_text));
        // After fix 6 the walk is 6 * 200 m = 1.2 km, and 200 m a minute is 12 km/h, which fields
        // 2 and 4 show.
        assertEquals(1.20, value(1), 0.01);
        assertEquals(12.0, value(2), 0.1);
        assertTrue(value(3) > 0);
        assertEquals(12.0, value(4), 0.1);
        // Every fix carries altitude 100, and field 5 shows 100.00.
        assertEquals("100.00", field(5, R.id.value_text));
        assertTrue(value(6) > 0);
    }

    @Test
    public void lockIgnoresTheButtonsUntilItIsHeldThreeSeconds() throws InterruptedException {
        startRecording();
        // The lock is on while recording, so this click must leave the pause button in place.
        click(R.id.pause_button);
        assertTrue(training.findViewById(R.id.pause_button).isShown());
        View lock = training.findViewById(R.id.lock_button);
        long down = System.nanoTime();
        touch(lock, MotionEvent.ACTION_DOWN);
        // Holds the touch for up to 100 rounds of 50 ms real time, about 5 s, moving the looper on
        // each round, until the lock button hides.
        for (int i = 0; i < 100 && lock.isShown(); i++) {
            Thread.sleep(50);
            idleFor(50);
        }
        assertFalse(lock.isShown());
        // The lock must not open before 3 s of real time have passed since the touch went down.
        assertTrue((System.nanoTime() - down) / 1_000_000 >= 3000);
        touch(lock, MotionEvent.ACTION_UP);
        // Now unlocked, pause takes effect and shows the resume button.
        click(R.id.pause_button);
        assertTrue(training.findViewById(R.id.resume_button).isShown());
    }

    @Test
    public void pauseIgnoresFixesAndResumeShiftsTheStartByThePause() throws InterruptedException {
        startRecording();
        walk(0, 1);
        unlock();
        long start = data().getStartDate().getTime();
        long before = System.nanoTime();
        click(R.id.pause_button);
        // The field that showed 12 km/h during a walk reads 0 while paused.
        assertEquals(0, value(2), 0);
        Thread.sleep(100);
        // Fix 2 arrives during the pause and must not add its 200 m, so the distance stays 0.20
        // km.
        walk(2, 2);
        idleFor(500);
        click(R.id.resume_button);
        long pause = (System.nanoTime() - before) / 1_000_000;
        long shift = data().getStartDate().getTime() - start;
        // The start moves forward by the paused time: at least the 100 ms slept, at most the time
        // measured around pause and resume, plus 1 ms for rounding.
        assertTrue(shift + " for " + pause, shift >= 100 && shift <= pause + 1);
        assertEquals(0.20, value(1), 0.01);
        assertTrue(training.findViewById(R.id.lock_button).isShown());
    }

    @Test
    public void stopThenCommentStoresUploadsAndOpensTheLastSession() throws Exception {
        startRecording();
        walk(0, 6);
        unlock();
        click(R.id.stop_button);
        List<String> words = SoundManager.getInstance().getWords();
        // At stop the total is spoken with its decimals as separate words: 1 . 20 km for the 1.2
        // km walked.
        assertTrue(words.toString(), says(words, "Distance", "1", ".", "20", "km"));
        assertEquals(CommentActivity.class.getName(),
                shadowOf(training).peekNextStartedActivity().getComponent().getClassName());
        CommentActivity comment = TestApp.startNext(training);
        comment.findViewById(R.id.feeling_button_3).performClick();
        EditText commentText = comment.findViewById(R.id.comment_edit_text);
        assertEquals(InputType.TYPE_CLASS_TEXT, commentText.getInputType() & InputType.TYPE_MASK_CLASS); // a keyboard for text
        commentText.setText("Fin tur");
        comment.findViewById(R.id.confirm_button).performClick();
        // The finished session waits in the upload queue until the looper runs the upload.
        assertEquals(1, TrainingDataManager.getUploadIds(training).size());
        TestApp.idle();
        List<JSONObject> stored = service.getWorkouts(TestApp.EMAIL);
        assertEquals(1, stored.size());
        assertEquals(1.20, stored.get(0).getDouble("DistanceInKm"), 0.01);
        assertEquals("Fin tur", stored.get(0).getString("Comment"));
        assertEquals(3, stored.get(0).getInt("Feeling"));
        // After the upload, the server's ID for the workout becomes the uid of the last session.
        assertEquals(stored.get(0).getInt("ID"), TrainingDataManager.getLastSessionMetadata(training).getUid());
        assertTrue(TrainingDataManager.getUploadIds(training).isEmpty());
        // Storing the comment leaves the main screen on tab 1.
        assertEquals(1, main.getTabHost().getCurrentTab());
    }

    @Test
    public void theCommentScreenRestoredAfterTheAppWasEndedGoesBack() {
        TestApp.restart(); // the system ended the app while the comment screen was behind another
        // With the static metadata cleared, the comment screen starts with no session, as in a new
        // process, and back must still finish it.
        TestApp.setStatic(CommentActivity.class, "metadata", null);
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class).setup().get();
        comment.findViewById(R.id.back_button).performClick();
        assertTrue(comment.isFinishing());
    }

    @Test
    public void backKeyAsksBeforeQuitting() {
        training.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Vil du avslutte Avantas?", shadowOf(dialog).getMessage().toString());
        // Declining keeps the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        assertFalse(training.isFinishing());
        training.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // Agreeing stops the app's background service and finishes the activity.
        assertEquals(TV2SportyService.class.getName(),
                shadowOf(training).getNextStoppedService().getComponent().getClassName());
        assertTrue(training.isFinishing());
    }

    @Test
    public void mapButtonAndLeftSwipeOpenTheLiveMapOfTheTrack() {
        startRecording();
        walk(0, 2);
        unlock();
        click(R.id.training_map_button);
        MapTrackActivity map = TestApp.startNext(training);
        MapView mapView = (MapView) map.findViewById(R.id.map_view);
        // Draws the map once into a 480 x 640 bitmap, then moves the clock 1 s before reading the
        // projection.
        mapView.draw(new Canvas(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)));
        idleFor(1000);
        // GeoPoint takes micro-degrees, so the third fix, at LAT + 2 * STEP, becomes (LAT +
        // 0.0036) * 1E6. The map must be centred on it, so it projects to the middle pixel.
        GeoPoint last = new GeoPoint((int) ((LAT + 2 * STEP) * 1E6), (int) (LON * 1E6));
        assertEquals(new Point(Math.round(mapView.getWidth() / 2f), Math.round(mapView.getHeight() / 2f)),
                mapView.getProjection().toPixels(last, null));

        long t = SystemClock.uptimeMillis();
        // A 300 px swipe to the left in 40 ms, from x 400 to x 100 at a fixed y, must also open
        // the map.
        training.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        training.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 300, 0));
        training.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 300, 0));
        assertEquals(MapTrackActivity.class.getName(),
                shadowOf(training).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenSportShowsInTheSportRow() {
        click(R.id.training_button_sport);
        ChoiceSportActivity choice = TestApp.startNext(training);
        ListView list = (ListView) choice.findViewById(R.id.sport_list_view);
        // Builds row 3 straight from the adapter, so the check does not depend on layout.
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Sykling", ((TextView) row.findViewById(R.id.sport_text)).getText().toString());
        shadowOf(list).performItemClick(3);
        assertTrue(choice.isFinishing());
        returnToTraining();
        // After the pause and resume, the chosen sport shows on the training screen.
        assertEquals("Sykling", text(R.id.sport_text));
    }

    @Test
    public void typedDistanceGoalIsShownAndSpokenOnceAfterTheKilometre() {
        click(R.id.training_button_activities);
        ChoiceActivitiesActivity goals = TestApp.startNext(training);
        // Item 1 of the goal list opens the distance picker.
        shadowOf((ListView) goals.findViewById(R.id.activities_list_view)).performItemClick(1);
        PickerActivity picker = TestApp.startNext(goals);
        // One press on the km wheel's increment gives 1.10 km. Typing 0 into the metre wheel below
        // then leaves a 1.00 km goal.
        picker.findViewById(R.id.picker_km).findViewById(android("increment")).performClick();
        assertEquals("1.10 km", ((TextView) picker.findViewById(R.id.value_text)).getText().toString());
        ((EditText) picker.findViewById(R.id.picker_m).findViewById(android("numberpicker_input"))).setText("0");
        picker.findViewById(R.id.confirm_button).performClick();
        returnToTraining();
        assertEquals("Distanse", text(R.id.activities_text));
        assertEquals("1.00 km", text(R.id.activities_value));

        startRecording();
        // About 800 m is short of the goal, so the goal sound must not play yet.
        walk(0, 4);
        idleFor(500);
        assertEquals(0, timesPlayed(R.raw.no_du_har_nadd_malet_ditt));
        walk(5, 7);
        // Fixes 5 to 7 reach about 1.4 km, and 10 s of looper time let the queued sounds play out.
        idleFor(10_000);
        assertEquals("0.00 km", text(R.id.activities_value));
        assertEquals(1, timesPlayed(R.raw.no_tid_siste_kilometer));
        assertEquals(1, timesPlayed(R.raw.no_du_har_nadd_malet_ditt));
        // Even with fixes 6 and 7 past the goal, the goal sound plays once, and it plays last.
        assertEquals(source(R.raw.no_du_har_nadd_malet_ditt), played.get(played.size() - 1));
    }

    @Test
    public void tappedValueFieldShowsTheValueChosenForIt() {
        // Tapping value field 1 opens the options for that field.
        training.findViewById(FIELDS[1]).performClick();
        ChoiceOptionsActivity options = TestApp.startNext(training);
        // Option 6 sets the field to calories.
        shadowOf((ListView) options.findViewById(R.id.workout_options_list_view)).performItemClick(6);
        options.findViewById(R.id.confirm_button).performClick();
        idleFor(500);
        assertEquals("Kalorier", field(1, R.id.name_text));
        assertEquals("kcal", field(1, R.id.measure_text));

        training.findViewById(FIELDS[1]).performClick();
        options = TestApp.startNext(training);
        // Confirming without a new pick keeps the earlier choice.
        options.findViewById(R.id.confirm_button).performClick();
        idleFor(500);
        assertEquals("Kalorier", field(1, R.id.name_text));
    }
}
