/*
 * Checks that the date picker screen writes an edited start or end date back into a workout and
 * recomputes its duration in seconds. setUp gives each test a one-hour workout and a plain parent
 * activity. edit() opens the picker for one date and checks its header, the test changes the
 * wheels, and confirm() taps confirm and requires the screen to finish.
 */
package com.brirevia.ui.calendar.workoutsDay.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brirevia.TestApp;
import com.brirevia.domain.TrainingMetaData;
import com.ralrivo.avantas.R;

import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatePickerActivityTest {

    private Activity parent;
    private TrainingMetaData workout;

    @Before
    public void setUp() {
        parent = Robolectric.buildActivity(Activity.class).setup().get();
        workout = new TrainingMetaData();
        // The deprecated Date constructor counts years from 1900 and months from zero, so this is
        // 10 May 2024 at 10:00, with the end at 11:00 on the same day.
        workout.setStartDate(new Date(124, 4, 10, 10, 0));
        workout.setEndDate(new Date(124, 4, 10, 11, 0));
        // 3600 seconds matches the one hour between start and end, so both tests begin from a
        // workout whose data agree.
        workout.setDuration(3600);
    }

    /**
     * The type picks which of the workout's dates the screen edits, and the header check confirms
     * the screen took that type. TestApp.startNext is expected to build the activity the parent
     * just asked for.
     */
    private DatePickerActivity edit(int type, String header) {
        DatePickerActivity.startActivity(parent, workout, type);
        DatePickerActivity picker = TestApp.startNext(parent);
        assertEquals(header, ((TextView) picker.findViewById(R.id.header_text)).getText().toString());
        return picker;
    }

    /**
     * Shared by both tests, so an edit only counts once confirm has closed the screen.
     */
    private static void confirm(Activity picker) {
        picker.findViewById(R.id.confirm_button).performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void laterEndTimeLengthensTheWorkout() {
        DatePickerActivity picker = edit(DatePickerActivity.END_DATE, "Slutt dato");
        TimePicker time = picker.findViewById(R.id.time_picker);
        // The time wheel starts at the end date's hour, 11, which shows the screen was filled from
        // the workout.
        assertEquals(11, (int) time.getCurrentHour());
        NumberPicker hour = time.findViewById(Resources.getSystem().getIdentifier("hour", "id", "android"));
        // Pressing down on the hour wheel moves it one hour forward, from 11 to 12, which the
        // assertion on the end date relies on.
        hour.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // The wheel scrolls through main looper messages, so a second of looper time is needed
        // before the new hour takes effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        hour.computeScroll(); // the wheel's turn ends in a drawing pass, which Robolectric leaves out
        time.setCurrentMinute(15);
        confirm(picker);
        // The new end is 12:15, and 12:15 minus the 10:00 start is 2 h 15 min, which is 8100
        // seconds.
        assertEquals(new Date(124, 4, 10, 12, 15), workout.getEndDate());
        assertEquals(8100, workout.getDuration(), 0);
    }

    @Test
    public void startAfterTheEndLeavesNoDuration() {
        DatePickerActivity picker = edit(DatePickerActivity.START_DATE, "Start dato");
        DatePicker date = picker.findViewById(R.id.date_picker);
        assertEquals(10, date.getDayOfMonth());
        // DatePicker months also count from zero, so this is 11 May, one day later. The start at
        // 10:00 then falls 23 hours after the 11:00 end.
        date.updateDate(2024, 4, 11);
        confirm(picker);
        assertEquals(new Date(124, 4, 11, 10, 0), workout.getStartDate());
        // With the start after the end, the duration is 0 rather than the negative difference.
        assertEquals(0, workout.getDuration(), 0);
    }
}
