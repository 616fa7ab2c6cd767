/*
 * Covers the last-session tab and the screens reached from it: the details list, the map track,
 * kilometre splits, the speed and height chart, opening the chart by tilting the phone, and
 * sharing to Facebook. Each test stores workouts with TrainingDataManager, opens the session tab,
 * and checks what it shows. A fake accelerometer is registered before the main screen starts so
 * the screens can subscribe to it. Map and chart output is checked through the legacy shadow
 * canvas, which records each line and path drawn, hence LEGACY graphics mode.
 */
package com.brirevia.ui.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevia.TestApp;
import com.brirevia.app.AppConstants.TrainingDataStatus;
import com.brirevia.dataManagement.dataManagers.TrainingDataManager;
import com.brirevia.domain.TrackLocation;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.ui.MainActivity;
import com.brirevia.ui.session.chart.WorkoutChartActivity;
import com.brirevia.utils.DateUtils;
import com.google.android.maps.MapView;
import com.ralrivo.avantas.R;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPath;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import stubs.workouts.WorkoutService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SessionActivityTest {

    private WorkoutService service;
    private ShadowSensorManager sensors;
    /**
     * Created once per test instance and added to the shadow sensor manager in setUp, so tilt()
     * can send events from this same sensor to its listeners.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private MainActivity main;

    @Before
    public void setUp() {
        service = TestApp.start();
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        main = TestApp.startMain();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /** Stores a workout that started the given hours ago (a 2.4 km run of 12 minutes if type 2). */
    private TrainingMetaData store(int type, int hoursAgo, TrainingDataStatus status) {
        Date start = new Date(System.currentTimeMillis() - hoursAgo * 3_600_000L);
        TrainingMetaData workout = type == 2 ? TestApp.workout(2, start, 2.4, 720) : TestApp.workout(type, start, 3, 1800);
        workout.setFeelingType(3);
        workout.setComment("Fin tur");
        TrainingDataManager.insert(main, workout, status.getValue());
        return workout;
    }

    private SessionActivity openSession() {
        // The session tab may start other screens while it loads. Those intents are cleared so a
        // test only sees the ones it triggers itself.
        SessionActivity session = TestApp.openTab(main, "session");
        TestApp.idle();
        shadowOf(session).clearNextStartedActivities();
        return session;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh view for the position without a recycled view, so rows off screen can be
        // read too.
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts of the given views of a row, joined by spaces. */
    private static String texts(ListView list, int position, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() > 0 ? " " : "").append(((TextView) row(list, position).findViewById(id)).getText());
        }
        return out.toString();
    }

    private void tilt(float x, float y, float z) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, z}).build());
    }

    @Test
    public void showsTheNewestWorkout() {
        // A walk stored 30 hours ago and a run one hour ago, with different statuses. The list
        // must show the run, the newer one, whether or not it is on the server.
        store(0, 30, TrainingDataStatus.eStatusOnServerAndLocalWithData);
        TrainingMetaData run = store(2, 1, TrainingDataStatus.eStatusIsLocal);

        ListView list = openSession().findViewById(R.id.session_list_view);

        assertEquals("Aktivitet Løping", texts(list, 0, R.id.name_text, R.id.value_text));
        assertEquals(DateUtils.getFormatedDate(run.getStartDate()) + " " + DateUtils.getFormatedDate(run.getEndDate()),
                texts(list, 1, R.id.value_text) + " " + texts(list, 2, R.id.value_text));
        // 720 seconds is 12 minutes, shown as 00:12:00.
        assertEquals("00:12:00", texts(list, 3, R.id.value_text));
        assertEquals("2.40 km", texts(list, 4, R.id.value_text, R.id.measure_text));
        // 2.4 km in 12 minutes (0.2 h) is 12 km per hour.
        assertEquals("12.00 km/t", texts(list, 5, R.id.value_text, R.id.measure_text));
        assertEquals("140 kcal", texts(list, 6, R.id.value_text, R.id.measure_text));
        ImageView feeling = row(list, 7).findViewById(R.id.feeling_image);
        // Feeling 3 from store() selects the third feeling image.
        assertEquals(R.drawable.feeling3_97x26, shadowOf(feeling.getDrawable()).getCreatedFromResId());
        assertEquals("Kommentar Fin tur", texts(list, 8, R.id.name_text, R.id.comment_text));
    }

    @Test
    public void aDeletedWorkoutIsNotTheLastSession() {
        store(0, 30, TrainingDataStatus.eStatusOnServerAndLocalWithData);
        // The newer run is marked deleted, so the older walk must be shown instead.
        store(2, 1, TrainingDataStatus.eStatusDeleted);

        assertEquals("Gåing", texts(openSession().findViewById(R.id.session_list_view), 0, R.id.value_text));
    }

    @Test
    public void theMapShowsTheWholeTrack() {
        TrainingMetaData run = store(2, 1, TrainingDataStatus.eStatusIsLocal);
        SessionActivity session = openSession();

        session.findViewById(R.id.session_map_button).performClick();
        MapView map = TestApp.startNext(session).findViewById(R.id.map_view);
        // The bitmap is as large as the map, so the bounds check below measures against the
        // visible area.
        Canvas canvas = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888));
        map.draw(canvas);

        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        int segments = 0;
        for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++) {
            ShadowCanvas.LinePaintHistoryEvent line = drawn.getDrawnLine(i);
            // Only blue lines are counted as the track. Each must lie inside the map, which shows
            // the map was fitted to the whole track.
            if (line.paint.getColor() == Color.BLUE) {
                segments++;
                assertTrue(Math.min(line.startX, line.stopX) >= 0 && Math.max(line.startX, line.stopX) <= map.getWidth()
                        && Math.min(line.startY, line.stopY) >= 0 && Math.max(line.startY, line.stopY) <= map.getHeight());
            }
        }
        // A track of n points drawn as joined lines gives n - 1 segments.
        assertEquals(run.getCoordinates().size() - 1, segments);
    }

    @Test
    public void splitTimesHaveOneRowPerWholeKilometre() {
        store(2, 1, TrainingDataStatus.eStatusIsLocal);
        SessionActivity session = openSession();

        session.findViewById(R.id.session_spins_button).performClick();
        ListView splits = TestApp.startNext(session).findViewById(R.id.times_session_list);

        // For the 2.4 km run, rows 1 and 2 are the two whole kilometres and the last 0.4 km gets
        // no row of its own.
        assertEquals(3, splits.getAdapter().getCount());
        int[] columns = {R.id.km_text_edit, R.id.splitid_text_edit, R.id.tid_text_edit, R.id.avgspeed_text_edit};
        assertEquals("1 km 00:06:00 00:06:00 12.00 km/t", texts(splits, 1, columns));
        // The third column is the running total, 6:00 plus 4:30 making 10:30.
        assertEquals("2 km 00:04:30 00:10:30 12.00 km/t", texts(splits, 2, columns));
    }

    /** The colours of the lines the chart draws (each at points it can place). */
    private static Set<Integer> lines(Activity chart) {
        ViewGroup holder = chart.findViewById(R.id.chart_view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(holder.getWidth(), holder.getHeight(), Bitmap.Config.ARGB_8888));
        holder.getChildAt(0).draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < drawn.getPathPaintHistoryCount(); i++) {
            if (drawn.getDrawnPathPaint(i).getStyle() == Paint.Style.STROKE) {
                colours.add(drawn.getDrawnPathPaint(i).getColor());
                for (ShadowPath.Point point : ((ShadowLegacyPath) Shadow.extract(drawn.getDrawnPath(i))).getPoints()) {
                    assertTrue(point.toString(), Float.isFinite(point.getY()));
                }
            }
        }
        return colours;
    }

    @Test
    public void theChartShowsSpeedAndHeightWhichItsButtonsToggle() {
        store(2, 1, TrainingDataStatus.eStatusIsLocal);
        SessionActivity session = openSession();
        session.findViewById(R.id.chart_button).performClick();
        Activity chart = TestApp.startNext(session);
        int speed = Color.rgb(249, 215, 62);
        int height = Color.rgb(242, 100, 47);
        // Both lines are drawn at first. Each button then hides its line, and pressing both again
        // brings both lines back.
        assertEquals(Set.of(speed, height), lines(chart));

        chart.findViewById(R.id.chart_speed_button).performClick();
        assertEquals(Set.of(height), lines(chart));
        chart.findViewById(R.id.chart_height_button).performClick();
        assertEquals(Set.of(), lines(chart));
        chart.findViewById(R.id.chart_speed_button).performClick();
        chart.findViewById(R.id.chart_height_button).performClick();
        assertEquals(Set.of(speed, height), lines(chart));
    }

    @Test
    public void aTrackOfEqualSpeedsIsCharted() {
        TrainingMetaData still = store(2, 1, TrainingDataStatus.eStatusIsLocal);
        // Every point gets the same speed, 0, and is saved again before the tab opens. This gives
        // the chart a speed series with no range.
        for (TrackLocation point : still.getCoordinates()) {
            point.setSpeed(0);
        }
        TrainingDataManager.update(main, still, TrainingDataStatus.eStatusIsLocal.getValue());
        SessionActivity session = openSession();
        session.findViewById(R.id.chart_button).performClick();
        // Both lines are still drawn, and lines() has already checked that every point has a
        // finite y.
        assertEquals(2, lines(TestApp.startNext(session)).size());
    }

    @Test
    public void turningThePhoneSidewaysFromUprightOpensTheChart() {
        store(2, 1, TrainingDataStatus.eStatusIsLocal);
        SessionActivity session = openSession();

        // A sideways reading alone does nothing. Only an upright reading, gravity on y, followed
        // by a sideways one, gravity on x, opens the chart.
        tilt(9.8f, 0, 1);
        assertNull(shadowOf(session).getNextStartedActivity());
        tilt(0, 9.8f, 0);
        tilt(9.8f, 0, 1);
        Intent opened = shadowOf(session).getNextStartedActivity();
        assertEquals(WorkoutChartActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<WorkoutChartActivity> chart = Robolectric.buildActivity(WorkoutChartActivity.class, opened).setup();
        // A paused chart must have unregistered from the sensor manager and register again on
        // resume, so tilting only acts on the screen in front.
        chart.pause(); // another screen in front: the chart no longer listens
        assertFalse(sensors.hasListener(chart.get()));
        chart.resume();
        assertTrue(sensors.hasListener(chart.get()));
    }

    @Test
    public void sharingPostsTheWorkoutWithItsChart() {
        store(2, 1, TrainingDataStatus.eStatusIsLocal);
        ListView list = openSession().findViewById(R.id.session_list_view);

        // Row 8 is the comment row, which holds the share button.
        row(list, 8).findViewById(R.id.facebook_button).performClick();

        String log = ShadowLog.getLogsForTag("Facebook").toString();
        // (?s) lets the dot match across lines of the log. The share must post to me/photos with
        // the run's text and a picture of at least one byte, and log a response that starts with
        // an "id" field.
        assertTrue(log, log.matches("(?s).*POST me/photos message=Løping: 2\\.40 km på 00:12:00 picture=[1-9]\\d* bytes -> \\{\"id\".*"));
    }
}
