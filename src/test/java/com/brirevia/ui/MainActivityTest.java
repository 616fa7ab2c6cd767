/*
 * Checks the main screen's tabs and the background service it starts. The first test builds
 * MainActivity and compares each tab's content intent and label against arrays aligned by index.
 * The second logs in and replaces the user as after a restart. It then creates the service
 * MainActivity asked for and inspects its notification, its GPS request and the reloaded user.
 */
package com.brirevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.brirevia.TestApp;
import com.brirevia.app.AppFacade;
import com.brirevia.domain.UserInfo;
import com.brirevia.services.TV2SportyService;
import com.brirevia.ui.calendar.CalendarActivity;
import com.brirevia.ui.session.SessionActivity;
import com.brirevia.ui.settings.SettingsActivity;
import com.brirevia.ui.topList.ToplistActivity;
import com.brirevia.ui.training.TrainingActivity;
import com.ralrivo.avantas.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

import stubs.workouts.WorkoutService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private WorkoutService service;

    @Before
    public void setUp() {
        service = TestApp.start();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    public void fiveTabsHoldTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowTabHost tabs = shadowOf(main.getTabHost());
        // The three arrays are matched by index, so an entry added to one needs the same position
        // in the other two.
        String[] tags = {"training", "session", "top", "calendar", "settings"};
        String[] names = {"Trening", "Siste \u00f8kt", "Toppliste", "Kalender", "Innstillinger"};
        Class<?>[] screens = {TrainingActivity.class, SessionActivity.class, ToplistActivity.class,
                CalendarActivity.class, SettingsActivity.class};
        for (int i = 0; i < tags.length; i++) {
            TabHost.TabSpec spec = tabs.getSpecByTag(tags[i]);
            // Each tab's content is an Intent naming the screen's activity class.
            assertEquals(screens[i].getName(),
                    shadowOf(spec).getContentAsIntent().getComponent().getClassName());
            // The label is read from the tab_text view inside the tab's indicator view.
            assertEquals(names[i], ((TextView) shadowOf(spec).getIndicatorAsView()
                    .findViewById(R.id.tab_text)).getText().toString());
        }
    }

    @Test
    public void startedServiceShowsItsNotificationTracksGpsAndLoadsTheUser() {
        TestApp.logIn(service);
        AppFacade.getInstance().getAppModel().setUserInfo(new UserInfo()); // as after a restart
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first service start MainActivity requested must name TV2SportyService.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(TV2SportyService.class.getName(), started.getComponent().getClassName());

        // Only onCreate runs, with the intent MainActivity sent.
        Robolectric.buildService(TV2SportyService.class, started).create();
        Notification notification = shadowOf((NotificationManager) main.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(R.string.app_name);
        // Masking keeps the check on the ongoing flag alone, whatever other flags are set; the
        // notification id is R.string.app_name.
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags & Notification.FLAG_ONGOING_EVENT);
        assertNotNull(AppFacade.getInstance().getTrackLocationManager());
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // The first GPS request asks for updates every 2000 ms.
        assertEquals(2000, shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER)
                .get(0).getIntervalMillis());
        // The logged-in user's last name is back in the facade once the service has been created,
        // although the user was replaced with a new UserInfo.
        assertEquals("Nordmann", AppFacade.getInstance().getUserInfo().getUserInfoMetaData().getLastName());
    }
}
