package com.brirevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.app.AppModel;
import com.brirevia.domain.TrackLocation;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.managers.SoundManager;
import com.brirevia.services.TV2SportyService;
import com.brirevia.services.network.NetworkService;
import com.brirevia.ui.MainActivity;
import com.brirevia.ui.login.LoginActivity;
import com.ralrivo.avantas.R;
import com.torletor.facebook.FacebookManager;

import java.lang.reflect.Field;
import java.util.Date;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import stubs.workouts.WorkoutService;

/** The host's part for the tests: a fresh app, requests run in turn, sounds that play. */
public final class TestApp {

    public static final String EMAIL = "kari@example.no";
    public static final String PASSWORD = "hemmelig";

    private TestApp() {
    }

    /** Forgets the singletons and the screens of the last test and starts the service stand-in. */
    public static WorkoutService start() {
        AppConstants.setContext(RuntimeEnvironment.getApplication());
        restart();
        setStatic(FacebookManager.class, "instance", null);
        setStatic(AppModel.class, "userLogin", "");
        setStatic(AppModel.class, "userPassword", "");
        setStatic(AppModel.class, "remeber", false);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
        return WorkoutService.start();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the user in through the login screen (the user is added to the service if new). */
    public static void logIn(WorkoutService service) {
        if (service.getUserInfo(EMAIL) == null) {
            service.addUser(EMAIL, PASSWORD, "Kari", "Nordmann");
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edit_text)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.password_edit_text)).setText(PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        idle();
    }

    /** The main screen with the service it asks for. */
    public static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.buildService(TV2SportyService.class).create();
        return main;
    }

    /** Starts the activity of one of the main screen's tabs. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openTab(MainActivity main, String tag) {
        Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits (idling the main looper) until the activity starts another one, and returns its intent. */
    public static Intent awaitNextStarted(Activity from) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no activity started");
    }

    /** Starts the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Forgets the app's state in memory as a new process would; storage and the stand-in stay. */
    public static void restart() {
        for (Class<?> type : new Class<?>[] {AppFacade.class, NetworkService.class, SoundManager.class}) {
            setStatic(type, "instance", null);
        }
    }

    /**
     * A workout of the given sport type: a straight track north from Oslo, points about 300 m apart
     * in equal times, height rising 5 m a point, speed 0 at the first point (as the app records it),
     * with its distance, duration, speeds and kcal.
     */
    public static TrainingMetaData workout(int type, Date start, double km, int seconds) {
        TrainingMetaData workout = new TrainingMetaData();
        workout.setType(type);
        workout.setStartDate(start);
        workout.setEndDate(new Date(start.getTime() + seconds * 1000L));
        workout.setDuration(seconds);
        workout.setDistance(km);
        workout.setAvgSpeed(km / seconds * 3600);
        workout.setKilocalories(seconds * AppConstants.SPORT_CALORIES[type] / 3600);
        int steps = (int) Math.round(km / 0.3);
        for (int i = 0; i <= steps; i++) {
            TrackLocation point = new TrackLocation("gps");
            point.setLatitude(59.9 + km * i / steps / 111.4);
            point.setLongitude(10.75);
            point.setAltitude(100 + 5 * i);
            point.setAccuracy(5);
            point.setSpeed(i == 0 ? 0 : (float) workout.getAvgSpeed());
            point.setTime(seconds * 1000L * i / steps);
            workout.getCoordinates().add(point);
        }
        return workout;
    }

    /** A quick horizontal swipe through the activity across the middle of the view (dx > 0: right). */
    public static void swipe(Activity activity, View over, float dx) {
        int[] at = new int[2];
        over.getLocationInWindow(at);
        float x = at[0] + over.getWidth() / 2f - dx / 2;
        float y = at[1] + over.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
    }
}
