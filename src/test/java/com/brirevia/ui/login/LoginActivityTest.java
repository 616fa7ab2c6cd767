/*
 * Runs the login screen against the stub workout service, a real HTTP stub reached by URL, for
 * four cases. A correct login opens the main screen and stores the login, password and user data,
 * so a reload gives them back. Enter moves between the fields. A wrong password shows an error
 * dialog, and a failed network shows a different one. setUp registers a known user before each
 * test and tearDown stops the service.
 */
package com.brirevia.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.brirevia.TestApp;
import com.brirevia.app.AppFacade;
import com.brirevia.app.AppModel;
import com.brirevia.domain.UserInfo;
import com.brirevia.ui.MainActivity;
import com.ralrivo.avantas.R;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.workouts.WorkoutService;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private WorkoutService service;
    private LoginActivity login;
    private EditText loginText;
    private EditText passwordText;

    @Before
    public void setUp() {
        service = TestApp.start();
        service.addUser(TestApp.EMAIL, TestApp.PASSWORD, "Kari", "Nordmann");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        loginText = login.findViewById(R.id.login_edit_text);
        passwordText = login.findViewById(R.id.password_edit_text);
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /**
     * Waits for the activity the login screen starts next and returns its class name. The login
     * works off the main thread, so a plain getNextStartedActivity could still be null.
     */
    private String started() throws InterruptedException {
        return TestApp.awaitNextStarted(login).getComponent().getClassName();
    }

    private String dialogTitle() {
        // The dialog is shown through looper messages, so the looper must be idled before the
        // latest dialog can be read.
        TestApp.idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void loginButtonSavesTheUserAndOpensMain() throws InterruptedException, IOException {
        // Tomorrow's date 28 years back is a birthday that has not come round yet this year, so
        // the age must be 27 and not 28.
        String birthday = LocalDate.now().plusDays(1).minusYears(28).toString(); // still to come this year
        // Creates the user directly through the service's CreatePrivateUser URL with
        // percent-encoded values. %2B is '+', %C3%B8 is 'ø' in UTF-8, %40 is '@', %26 is '&', %3D
        // is '=' and %25 is '%'. The stored email and password therefore contain characters the
        // app must encode itself when it logs in.
        new URL("http://api.workouts.example/VirtualSports/VirtualSportsService.svc/CreatePrivateUser/"
                + "?workoutlevel=2&maxheartrate=190&weight=75&gender=M&firstname=Ola&lastname=Hansen"
                + "&email=ola%2Bl%C3%B8p%40example.no&password=p%26ss%3D%2B%251&birthdate=" + birthday)
                .openStream().close();
        loginText.setText("ola+løp@example.no");
        passwordText.setText("p&ss=+%1");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(MainActivity.class.getName(), started());
        // The session key the server handed out. It is compared after the reload to show it was
        // stored rather than fetched again.
        String key = AppFacade.getInstance().getUserInfo().getSessionKey();
        assertFalse(key.isEmpty());

        // a restart reads both back from storage
        AppFacade.getInstance().getAppModel().setUserInfo(new UserInfo());
        AppModel.setUserPassword("");
        AppModel.readSettings(login);
        AppFacade.getInstance().loadUserInfo();
        assertEquals("ola+løp@example.no", AppModel.getUserLogin());
        assertEquals("p&ss=+%1", AppModel.getUserPassword());
        assertTrue(AppModel.isRemeber());
        UserInfo info = AppFacade.getInstance().getUserInfo();
        assertEquals(key, info.getSessionKey());
        assertEquals("Hansen", info.getUserInfoMetaData().getLastName());
        assertEquals(75, info.getWeight());
        // Age is derived from the birthdate, and it must match both on UserInfo and on its
        // metadata.
        assertEquals(27, info.getAge());
        assertEquals(27, info.getUserInfoMetaData().getAge());
        assertEquals("M", info.getUserInfoMetaData().getGender());
        assertEquals(190, info.getUserInfoMetaData().getMaxHeartRate());
    }

    @Test
    public void enterKeyMovesToThePasswordAndLogsIn() throws InterruptedException {
        loginText.setText(TestApp.EMAIL);
        passwordText.setText(TestApp.PASSWORD);
        // Enter on the login field must move focus to the password field and not log in yet. Enter
        // on the password field then logs in.
        loginText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(passwordText.isFocused());
        passwordText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void wrongPasswordShowsFeilPassord() {
        loginText.setText(TestApp.EMAIL);
        passwordText.setText("feil");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Feil passord", dialogTitle());
        // After the rejected login the password field is emptied, and no other screen is started.
        assertEquals("", passwordText.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsInnloggingFeilet() {
        // Reports no active network to the app, so the app cannot assume it is online.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        int port = service.getPort();
        // The service is stopped and the HTTP proxy is pointed at its old port, so any plain HTTP
        // request the app sends fails to connect instead of reaching another host.
        service.stop(); // nothing answers on the service's port any more
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        loginText.setText(TestApp.EMAIL);
        passwordText.setText(TestApp.PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Innlogging feilet", dialogTitle());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
