/*
 * Checks the top-list tab against three workouts stored for the logged-in user a day earlier. One
 * list sums the time per sport, another shows best times over set distances, two buttons swap
 * which list is visible, and a share button posts the best times. Each test starts the test
 * server, logs in, adds the workouts, opens the main screen on the "top" tab and idles so both
 * lists are filled. tearDown stops the server.
 */
package com.brirevia.ui.topList;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevia.TestApp;
import com.brirevia.ui.MainActivity;
import com.ralrivo.avantas.R;

import java.util.Date;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.workouts.WorkoutService;

@RunWith(RobolectricTestRunner.class)
public class ToplistActivityTest {

    private WorkoutService service;
    private ToplistActivity toplist;

    @Before
    public void setUp() throws JSONException {
        service = TestApp.start();
        TestApp.logIn(service);
        // One day back, so the workouts fall on the day before the test runs.
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 3_600_000L);
        // runs and walks: 1 h 22 min 30 s, best 1 km 5:00 and 10 km 50:00; cycling 1 h, best 10 km 20:00
        service.addWorkout(TestApp.EMAIL, TestApp.workout(2, yesterday, 10.5, 3150).encode());
        // Together with the workout above, the two run-and-walk entries add up to 3150 + 1800 =
        // 4950 s, which the first row of the totals list expects.
        service.addWorkout(TestApp.EMAIL, TestApp.workout(0, yesterday, 3, 1800).encode());
        service.addWorkout(TestApp.EMAIL, TestApp.workout(3, yesterday, 30, 3600).encode());
        MainActivity main = TestApp.startMain();
        toplist = TestApp.openTab(main, "top");
        TestApp.idle();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /** Name and result of a shown row of a list. */
    private static String row(ListView list, int position) {
        // getChildAt indexes only the rows now on screen, so the adapter position is shifted by
        // the first visible one. A row scrolled off gives null, and the next line then throws.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(R.id.toplist_name)).getText() + ": "
                + ((TextView) row.findViewById(R.id.toplist_result)).getText();
    }

    @Test
    public void showsTotalsAndBestTimesAndTheButtonsSwitchLists() {
        ListView total = toplist.findViewById(R.id.toplist_total_list_view);
        ListView best = toplist.findViewById(R.id.toplist_best_list_view);

        assertEquals("Gåing og løping: 1 timer 22 min 30 sek", row(total, 1));
        assertEquals("Sykling: 1 timer 0 min 00 sek", row(total, 2));
        // No ski workout was stored, so its total shows only the zero seconds part.
        assertEquals("Ski: 00 sek", row(total, 3));

        toplist.findViewById(R.id.toplist_best_button).performClick();
        assertEquals(View.VISIBLE, best.getVisibility());
        assertEquals(View.INVISIBLE, total.getVisibility());
        assertEquals("Løping 1 km: 5 min 00 sek", row(best, 1));
        assertEquals("Løping 10 km: 50 min 00 sek", row(best, 2));
        // The longest run is 10.5 km, so no 20 km time exists and the row shows a dash.
        assertEquals("Løping 20 km: -", row(best, 3));
        assertEquals("Sykling 10 km: 20 min 00 sek", row(best, 4));

        toplist.findViewById(R.id.toplist_total_button).performClick();
        assertEquals(View.VISIBLE, total.getVisibility());
        assertEquals(View.INVISIBLE, best.getVisibility());
    }

    @Test
    public void sharingPostsEachBestResultOnceAfterScrolling() {
        toplist.findViewById(R.id.toplist_best_button).performClick();
        ListView best = toplist.findViewById(R.id.toplist_best_list_view);
        // Scrolling to row 11 and back makes the list rebuild its row views before the share
        // button is pressed, so the post must still hold each result only once.
        best.setSelection(11);
        TestApp.idle();
        best.setSelection(0);
        TestApp.idle();

        best.getChildAt(0).findViewById(R.id.facebook_button).performClick();

        String posted = null;
        // Keeps the last "POST me/feed" message logged under the Facebook tag. If none was logged,
        // posted stays null and the assertion fails.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Facebook")) {
            posted = item.msg.startsWith("POST me/feed") ? item.msg : posted;
        }
        // Only results with a time are posted, so the 20 km row with its dash is left out. The id
        // 2 comes from the counter the Facebook object raises on each request, so this post was
        // its second request.
        assertEquals("POST me/feed message=Her er mine beste resultater i Avantas appen:\n"
                + "Løping 1 km : 5 min 00 sek\nLøping 10 km : 50 min 00 sek\n"
                + "Sykling 10 km : 20 min 00 sek\nSykling 30 km : 1 timer 0 min 00 sek\n\n -> {\"id\":\"2\"}", posted);
    }
}
