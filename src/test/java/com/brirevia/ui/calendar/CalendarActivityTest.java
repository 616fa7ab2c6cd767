/*
 * Drives the calendar tab of a logged-in MainActivity against the stub workout service, covering
 * month grids, day lists, workout results, deletion and manual entry. Helpers find a day's cell in
 * the ViewSwitcher grids, build list rows straight from a ListView's adapter and click them.
 * TestApp.startNext turns the intent a screen sent into the next activity. Workouts are put on the
 * service, and assertions read the screens, the local TrainingDataManager rows and the service's
 * list. JUnit makes a new instance for each test, so a test that moves today does not affect the
 * others.
 */
package com.brirevia.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.brirevia.TestApp;
import com.brirevia.dataManagement.dataManagers.TrainingDataManager;
import com.brirevia.ui.MainActivity;
import com.brirevia.ui.calendar.workoutsDay.WorkoutsDayActivity;
import com.brirevia.ui.calendar.workoutsDay.picker.ComponentPickerActivity;
import com.core.ui.view.numberPicker.NumberPicker;
import com.ralrivo.avantas.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.workouts.WorkoutService;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    private WorkoutService service;
    private MainActivity main;
    private final Calendar today = Calendar.getInstance();

    @Before
    public void setUp() {
        service = TestApp.start();
        TestApp.logIn(service);
        main = TestApp.startMain();
        // Hour, minute and second go to 0, so today.getTime() is the start of the day;
        // milliseconds are left as they were.
        today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /** Puts a 2.4 km run of 12 minutes on the service; returns its id there. */
    private int serverRun(Date start) throws JSONException {
        return service.addWorkout(TestApp.EMAIL, TestApp.workout(2, start, 2.4, 720).encode());
    }

    private CalendarActivity openCalendar() {
        CalendarActivity calendar = TestApp.openTab(main, "calendar");
        TestApp.idle();
        // Activities started while opening are forgotten, so getNextStartedActivity later returns
        // only what the test's own clicks started.
        shadowOf(calendar).clearNextStartedActivities();
        return calendar;
    }

    /**
     * The cell of a day of the month shown. Robolectric's ViewAnimator keeps its own shown index, so
     * ViewSwitcher.getNextView, the grid the calendar fills before switching, is always the second
     * grid there: the shown grid is searched first, then both.
     */
    private static TextView cell(CalendarActivity calendar, int day) {
        ViewSwitcher switcher = calendar.findViewById(R.id.view_switcher_calendar);
        for (View grid : List.of(switcher.getCurrentView(), switcher.getChildAt(0), switcher.getChildAt(1))) {
            // Row 0 of a grid is skipped, and only the rows after it are searched for day cells.
            for (int row = 1; row < ((ViewGroup) grid).getChildCount(); row++) {
                ViewGroup cells = (ViewGroup) ((ViewGroup) grid).getChildAt(row);
                for (int i = 0; i < cells.getChildCount(); i++) {
                    TextView cell = (TextView) cells.getChildAt(i);
                    // A cell must have a click listener as well as the number, so matching text
                    // without a listener is passed over.
                    if (cell.hasOnClickListeners() && cell.getText().toString().equals(String.valueOf(day))) {
                        return cell;
                    }
                }
            }
        }
        throw new AssertionError("no cell for day " + day);
    }

    private static int background(View view) {
        // Returns the resource id the background drawable was created from, for example
        // R.drawable.orange_square for a day with a workout.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static String title(CalendarActivity calendar) {
        return ((TextView) calendar.findViewById(R.id.month_name_calendar)).getText().toString();
    }

    private static <T extends Activity> T openDay(CalendarActivity calendar, int day) {
        cell(calendar, day).performClick();
        // The generic return lets callers take the started screen as the type they expect, without
        // a checked cast.
        return TestApp.startNext(calendar);
    }

    private static View row(Activity activity, int list, int position) {
        ListView view = activity.findViewById(list);
        // Builds a fresh row from the adapter with no view to reuse, rather than reading the row
        // on screen.
        return view.getAdapter().getView(position, null, view);
    }

    private static String text(Activity activity, int list, int position, int id) {
        return ((TextView) row(activity, list, position).findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int list, int position) {
        ListView view = activity.findViewById(list);
        // The position doubles as the item id.
        view.performItemClick(row(activity, list, position), position, position);
    }

    @Test
    public void theMonthIsFetchedAndItsWorkoutDaysMarked() throws JSONException {
        int id = serverRun(today.getTime());

        CalendarActivity calendar = openCalendar();

        int day = today.get(Calendar.DAY_OF_MONTH);
        // Today's cell is orange after the month fetch, while another day (1, or 2 when today is
        // the 1st) stays grey.
        assertEquals(R.drawable.orange_square, background(cell(calendar, day)));
        assertEquals(R.drawable.grey_square, background(cell(calendar, day == 1 ? 2 : 1)));
        // The fetch also stored the workout locally with all 9 coordinates.
        assertEquals(9, TrainingDataManager.getMetadata(calendar, id).getCoordinates().size());
    }

    @Test
    public void arrowsAndSwipesChangeTheMonthAndFetchIt() throws JSONException {
        SimpleDateFormat month = new SimpleDateFormat("MMMM yyyy");
        String thisMonth = month.format(today.getTime());
        // Moving to the 15th before stepping back a month keeps the day valid in every month, so
        // the run lands on the 15th of the previous month.
        today.set(Calendar.DAY_OF_MONTH, 15);
        today.add(Calendar.MONTH, -1);
        int id = serverRun(today.getTime());
        CalendarActivity calendar = openCalendar();
        // Opening shows the current month, formatted with the same pattern and default locale as
        // the title.
        assertEquals(thisMonth, title(calendar));

        calendar.findViewById(R.id.month_left_arrow).performClick();
        TestApp.idle();
        assertEquals(month.format(today.getTime()), title(calendar));
        assertEquals(R.drawable.orange_square, background(cell(calendar, 15)));
        assertEquals(2.4, TrainingDataManager.getMetadata(calendar, id).getDistance(), 0.001);

        // A negative swipe moves forward to the current month, and a positive one moves back.
        TestApp.swipe(calendar, calendar.findViewById(R.id.view_switcher_calendar), -200);
        assertEquals(thisMonth, title(calendar));
        TestApp.swipe(calendar, calendar.findViewById(R.id.view_switcher_calendar), 200);
        assertEquals(month.format(today.getTime()), title(calendar));
    }

    @Test
    public void aDayListsItsWorkoutsWhichOpenWithTheirValues() throws JSONException {
        serverRun(today.getTime());
        Activity day = openDay(openCalendar(), today.get(Calendar.DAY_OF_MONTH));
        assertEquals("Løping 2.40 km", text(day, R.id.workouts_list_view, 0, R.id.type_text) + " "
                + text(day, R.id.workouts_list_view, 0, R.id.distance_text));

        click(day, R.id.workouts_list_view, 0);
        Activity result = TestApp.startNext(day);
        int list = R.id.workout_result_list_view;
        // Rows 0, 3, 4 and 5 hold sport, duration, distance and speed: 2.40 km in 12 minutes is
        // 2.4 / 0.2 h = 12.00 km/h.
        assertEquals("Løping 00:12:00 2.40 12.00", text(result, list, 0, R.id.value_text) + " "
                + text(result, list, 3, R.id.value_text) + " " + text(result, list, 4, R.id.value_text) + " "
                + text(result, list, 5, R.id.value_text));
        int[] buttons = {R.id.workout_result_map_button, R.id.workout_result_spins_button, R.id.chart_button};
        String[] screens = {".MapTrackActivity", ".TimesSessionActivity", ".WorkoutChartActivity"};
        for (int i = 0; i < buttons.length; i++) {
            result.findViewById(buttons[i]).performClick();
            // Each click's started activity is checked straight away, so the buttons and screens
            // arrays must stay in the same order.
            assertTrue(shadowOf(result).getNextStartedActivity().getComponent().getClassName().endsWith(screens[i]));
        }
        row(result, list, 8).findViewById(R.id.facebook_button).performClick();
        // Sharing logs a POST under the Facebook tag, with the sport and distance as its message.
        assertTrue(ShadowLog.getLogsForTag("Facebook").toString().contains("POST me/photos message=Løping: 2.40 km"));
    }

    @Test
    public void swipingRightOffersDeleteWhichRemovesTheWorkoutAlsoFromTheService() throws JSONException {
        int id = serverRun(today.getTime());
        Activity day = openDay(openCalendar(), today.get(Calendar.DAY_OF_MONTH));
        // Before the swipe, the row has no delete button.
        assertNull(row(day, R.id.workouts_list_view, 0).findViewById(R.id.delete_button));

        TestApp.swipe(day, day.findViewById(R.id.workouts_list_view), 200);
        click(day, R.id.workouts_list_view, 0);
        assertNull(shadowOf(day).getNextStartedActivity()); // in delete mode a tap opens nothing
        row(day, R.id.workouts_list_view, 0).findViewById(R.id.delete_button).performClick();

        assertEquals(0, ((ListView) day.findViewById(R.id.workouts_list_view)).getAdapter().getCount());
        // The workout left the list and is queued for deletion under a Long id.
        assertEquals(List.of((long) id), TrainingDataManager.getDeleteIds(day));
        // Reopening the calendar runs the pass that deletes it on the service and empties the
        // queue.
        openCalendar();
        assertEquals(List.of(), service.getWorkouts(TestApp.EMAIL));
        assertEquals(List.of(), TrainingDataManager.getDeleteIds(day));
    }

    @Test
    public void aFutureDayOffersNoManualEntry() {
        CalendarActivity calendar = openCalendar();
        // This moves to the next month, so its 1st is in the future.
        calendar.findViewById(R.id.month_right_arrow).performClick();

        // The plus button for manual entry is hidden on that day.
        assertEquals(View.GONE, openDay(calendar, 1).findViewById(R.id.plus_button).getVisibility());
    }

    /**
     * Opens the component picker of a row, lets a configuration change recreate it, sets its pickers
     * (part < 0: it has one) and confirms.
     */
    private static void pick(Activity entry, int position, int value, int part) {
        click(entry, R.id.manual_entry_list_view, position);
        // recreate() rebuilds the picker as after a configuration change, and the values are set
        // on the rebuilt one.
        Activity picker = Robolectric.buildActivity(ComponentPickerActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().recreate().get();
        ((NumberPicker) picker.findViewById(R.id.number_picker)).setCurrent(value);
        if (part >= 0) {
            ((NumberPicker) picker.findViewById(R.id.number_m_picker)).setCurrent(part);
        }
        picker.findViewById(R.id.confirm_button).performClick();
    }

    private static Activity openManualEntry(WorkoutsDayActivity day) {
        day.findViewById(R.id.plus_button).performClick();
        return TestApp.startNext(day);
    }

    @Test
    public void aManualEntryIsStoredUploadedAndRememberedForTheNext() throws JSONException {
        WorkoutsDayActivity day = openDay(openCalendar(), today.get(Calendar.DAY_OF_MONTH));
        int list = R.id.manual_entry_list_view;
        Activity entry = openManualEntry(day);
        assertEquals("Løping", text(entry, list, 0, R.id.value_text));
        assertEquals("Kommentar", text(entry, list, 7, R.id.name_text));

        click(entry, list, 0);
        Activity sports = TestApp.startNext(entry);
        // Position 3 of the sport list is the sport the next entry shows as Sykling.
        click(sports, R.id.sport_list_view, 3);
        // On the duration row, 1 and 30 are uploaded as 5400 s, that is 1 h 30 min.
        pick(entry, 2, 1, 30);
        // On the distance row, 20 and 500 are uploaded as 20.5 km.
        pick(entry, 3, 20, 500);
        // The speed row has one picker, and 14 is uploaded as 14.0 although 20.5 km in 1.5 h is
        // about 13.7 km/h.
        pick(entry, 4, 14, -1);
        click(entry, list, 7);
        Activity comment = TestApp.startNext(entry);
        ((TextView) comment.findViewById(R.id.comment_edit_text)).setText("Rolig tur");
        comment.findViewById(R.id.feeling_button_4).performClick();
        comment.findViewById(R.id.confirm_button).performClick();
        entry.findViewById(R.id.confirm_button).performClick();
        TestApp.idle();

        JSONObject uploaded = service.getWorkouts(TestApp.EMAIL).get(0);
        // The feeling of 4 comes from the fourth feeling button.
        assertEquals("4 5400 20.5 14.0 4 Rolig tur", uploaded.getInt("ActivityID") + " " + uploaded.getInt("DurationInSeconds")
                + " " + uploaded.getString("DistanceInKm") + " " + uploaded.getDouble("avgSpeed") + " "
                + uploaded.getInt("Feeling") + " " + uploaded.getString("Comment"));
        assertEquals("Rolig tur", TrainingDataManager.getMetadata(entry, uploaded.getInt("ID")).getComment());

        // A second entry starts from the first one's sport, duration, distance, speed and feeling.
        Activity next = openManualEntry(day);
        assertEquals("Sykling 01:30:00 20.50 14.00", text(next, list, 0, R.id.value_text) + " "
                + text(next, list, 2, R.id.value_text) + " " + text(next, list, 3, R.id.value_text) + " "
                + text(next, list, 4, R.id.value_text));
        ImageView feeling = row(next, list, 6).findViewById(R.id.feeling_image);
        assertEquals(R.drawable.feeling4_97x26, shadowOf(feeling.getDrawable()).getCreatedFromResId());
        next.findViewById(R.id.confirm_button).performClick();
        TestApp.idle();
        // Confirming it unchanged uploads a second workout with the same 5400 s duration.
        assertEquals(5400, service.getWorkouts(TestApp.EMAIL).get(1).getInt("DurationInSeconds"));
    }
}
