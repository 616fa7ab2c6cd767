/*
 * Runs the settings tab for a logged-in user against the stub workout service. Rows are tapped by
 * their text, the screens they start are built from the recorded intents, and their number
 * pickers, toggles and dialogs are used. Most tests then call relaunch(), which restarts the app
 * through its splash screen. This checks that the changes were stored and decides whether the main
 * or the login screen opens. Separate tests cover logging out, where the user, workouts and
 * password are cleared, and audio, where speech must leave the phone's ringer as it was.
 */
package com.brirevia.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirevia.TestApp;
import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.dataManagement.dataManagers.TrainingDataManager;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.domain.UserInfo;
import com.brirevia.managers.ActivityManager;
import com.brirevia.managers.SoundManager;
import com.brirevia.services.TV2SportyService;
import com.brirevia.ui.MainActivity;
import com.brirevia.ui.login.LoginActivity;
import com.minenor.ui.splash.SplashActivity;
import com.ralrivo.avantas.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.workouts.WorkoutService;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private WorkoutService service;
    private SettingsActivity settings;

    @Before
    public void setUp() {
        service = TestApp.start();
        TestApp.logIn(service);
        settings = TestApp.openTab(TestApp.startMain(), "settings");
        TestApp.idle();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /** Taps the settings row with the given text and starts the screen it asks for. */
    private ActivityController<? extends Activity> open(String row) throws ClassNotFoundException {
        ListView list = settings.findViewById(R.id.setting_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            if (((TextView) cell.findViewById(R.id.cell_text)).getText().toString().equals(row)) {
                list.performItemClick(cell, i, list.getItemIdAtPosition(i));
            }
        }
        return started(settings);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> started(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Moves the screen's number picker one step up and confirms. */
    private void stepUp(String row, int pickerId) throws ClassNotFoundException {
        Activity screen = open(row).get();
        ((ViewGroup) screen.findViewById(pickerId)).getChildAt(0).performClick(); // the + button
        screen.findViewById(R.id.confirm_button).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Types a number into the screen's number picker and confirms. */
    private void type(String row, int pickerId, String number) throws ClassNotFoundException {
        Activity screen = open(row).get();
        ((TextView) ((ViewGroup) screen.findViewById(pickerId)).getChildAt(1)).setText(number);
        screen.findViewById(R.id.confirm_button).performClick();
    }

    /** Restarts the app from its launcher and returns the name of the screen it opens. */
    private static String relaunch() throws InterruptedException {
        // TestApp.restart is expected to clear in-memory app state, so the splash screen must go
        // by stored settings alone.
        TestApp.restart();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return TestApp.awaitNextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void userInfoScreenShowsTheLoggedInUser() throws ClassNotFoundException {
        ListView list = open("Brukerinformasjon").get().findViewById(R.id.user_info_settings_list_view);
        TestApp.idle();
        assertEquals("Kari", text(list.getChildAt(0).findViewById(R.id.cell_text)));
        assertEquals("Nordmann", text(list.getChildAt(1).findViewById(R.id.cell_text)));
        assertEquals(TestApp.EMAIL, text(list.getChildAt(2).findViewById(R.id.cell_text)));
    }

    @Test
    public void weightAgeAndGpsIntervalAreKeptAfterARestart() throws Exception {
        int age = AppFacade.getInstance().getUserInfo().getAge();
        stepUp("Vekt", R.id.weight_number_picker);
        stepUp("Alder", R.id.age_number_picker);
        // The GPS screen's picker uses the same id as the age picker.
        type("GPS Oppdaterning", R.id.age_number_picker, "5");
        LocationManager locations = (LocationManager) settings.getSystemService(Context.LOCATION_SERVICE);
        // An interval of 5 in the picker becomes a 5000 ms GPS location request.
        assertEquals(5000, shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER)
                .get(0).getIntervalMillis());

        assertEquals(MainActivity.class.getName(), relaunch());
        UserInfo info = AppFacade.getInstance().getUserInfo();
        // One step up from the weight and the age must both survive the restart.
        assertEquals(76, info.getWeight());
        assertEquals(age + 1, info.getAge());
        assertEquals(5, info.getUpdateGpsFrequency());

        // After a real login the service's user data is merged with the stored settings, and the
        // local GPS interval of 5 must not be replaced.
        TestApp.restart(); // and log in on the login screen: the server's user joins the stored settings
        TestApp.logIn(service);
        assertEquals(5, AppFacade.getInstance().getUserInfo().getUpdateGpsFrequency());
    }

    @Test
    public void logOutClearsUserWorkoutsAndPasswordAndOpensLogin() throws Exception {
        TrainingMetaData workout = new TrainingMetaData();
        workout.setStartDate(new Date());
        workout.setEndDate(new Date());
        // A stored workout, so its removal by logging out can be checked.
        TrainingDataManager.insert(settings, workout, AppConstants.TrainingDataStatus.eStatusIsLocal.getValue());

        open("Logg ut");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("OBS!", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();

        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Logging out also stops the background service.
        assertEquals(TV2SportyService.class.getName(),
                shadowOf(settings).getNextStoppedService().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertNull(TrainingDataManager.getLastSessionMetadata(settings));
        // The splash screen opens login because the stored password is gone, and the stored
        // session key is empty as well.
        assertEquals(LoginActivity.class.getName(), relaunch()); // the password is forgotten
        AppFacade.getInstance().loadUserInfo();
        assertEquals("", AppFacade.getInstance().getUserInfo().getSessionKey());
    }

    @Test
    public void audioSettingsAreSavedAndTestAudioSpeaksTheTime() throws Exception {
        ActivityController<? extends Activity> controller = open("Audio tilbakemelding");
        Activity audio = controller.get();
        ((SeekBar) audio.findViewById(R.id.volume_seek_bar)).setProgress(40);
        View sound = audio.findViewById(R.id.sound_toggle_button);
        View speed = audio.findViewById(R.id.speed_toggle_button);
        // Turning sound off disables the speed toggle. Turning it on again and then tapping speed
        // leaves sound on and speed feedback off, which the restart checks.
        sound.performClick();
        assertFalse(speed.isEnabled());
        sound.performClick();
        speed.performClick();
        AudioManager phone = (AudioManager) audio.getSystemService(Context.AUDIO_SERVICE);
        // The ringer is set to silent with ring volume 5 before speaking, so the test can check
        // the test audio leaves both as they were.
        phone.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        phone.setStreamVolume(AudioManager.STREAM_RING, 5, 0);

        SimpleDateFormat clock = new SimpleDateFormat("HH:mm:ss");
        String time = null;
        // Clicks again, up to three times, while the second changed during the click. The recorded
        // time then matches the time spoken.
        for (int i = 0; i < 3 && !clock.format(new Date()).equals(time); i++) { // same second as the click
            time = clock.format(new Date());
            audio.findViewById(R.id.test_audio_button).performClick();
        }
        // Builds the expected unit words from the clock time, leaving out zero parts and using the
        // singular for 1. For example 01:00:07 gives Hour, Seconds.
        String[] hms = time.split(":");
        List<String> units = new ArrayList<>();
        String[][] names = {{"Hour", "Hours"}, {"Minute", "Minutes"}, {"Second", "Seconds"}};
        for (int i = 0; i < 3; i++) {
            int value = Integer.parseInt(hms[i]);
            if (value > 0) {
                units.add(names[i][value == 1 ? 0 : 1]);
            }
        }
        List<String> queued = new ArrayList<>(SoundManager.getInstance().getWords());
        // Keeps only the unit words, in order, so the numbers and other queued words do not
        // matter.
        queued.retainAll(List.of("Hour", "Hours", "Minute", "Minutes", "Second", "Seconds"));
        assertEquals(units, queued);
        // Five seconds of looper time lets the speech finish, which empties the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(SoundManager.getInstance().getWords().isEmpty());
        List<Integer> phoneBefore = List.of(AudioManager.RINGER_MODE_SILENT, 5);
        assertEquals(phoneBefore, List.of(phone.getRingerMode(), phone.getStreamVolume(AudioManager.STREAM_RING)));
        audio.findViewById(R.id.test_audio_button).performClick();
        // A second click before the first speech ends must still leave the ringer mode and volume
        // unchanged afterwards.
        audio.findViewById(R.id.test_audio_button).performClick(); // before the first has ended
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(phoneBefore, List.of(phone.getRingerMode(), phone.getStreamVolume(AudioManager.STREAM_RING)));

        // The audio screen is destroyed before the restart so its settings are stored. Seek bar
        // progress 40 comes back as volume 0.4, both in the user info and in SoundManager.
        controller.pause().stop().destroy();
        assertEquals(MainActivity.class.getName(), relaunch());
        UserInfo info = AppFacade.getInstance().getUserInfo();
        assertEquals(0.4f, info.getVolume(), 0.001f);
        assertEquals(0.4f, SoundManager.getInstance().getVolume(), 0.001f);
        assertTrue(info.getEnabledSound());
        assertFalse(info.getEnabledSpeedDistance());
    }

    @Test
    public void deviceFacebookAndMaxHeartrateScreensOpenByName() throws ClassNotFoundException {
        // Screens are started from a class name given as a string, and started() builds the one
        // asked for.
        ActivityManager.getInstance().startActivity(settings, "DeviceSettingsActivity");
        Activity device = started(settings).get();
        assertEquals("Koble til pulsbelte", text(device.findViewById(R.id.header_text)));
        // The connect button is disabled when the screen opens.
        assertFalse(device.findViewById(R.id.heartrate_button).isEnabled());

        ActivityManager.getInstance().startActivity(settings, "FacebookSettingsActivity");
        assertEquals("Facebook", text(started(settings).get().findViewById(R.id.header_text)));

        ActivityManager.getInstance().startActivity(settings, "MaxHeartrateSettingsActivity");
        Activity pulse = started(settings).get();
        ((ViewGroup) pulse.findViewById(R.id.max_heartrate_number_picker)).getChildAt(0).performClick();
        pulse.findViewById(R.id.confirm_button).performClick();
        assertEquals(181, AppFacade.getInstance().getUserInfo().getMaxHeartRate());
    }
}
