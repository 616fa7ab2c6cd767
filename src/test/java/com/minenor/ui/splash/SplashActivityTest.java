/*
 * Checks where the splash screen leads on launch. It opens login when no login is remembered or
 * the remembered password is wrong, and opens the main screen when the remembered login matches
 * the user the test server holds. Each test starts the server with that one user and stops it
 * afterwards.
 */
package com.minenor.ui.splash;

import static org.junit.Assert.assertEquals;

import com.brirevia.TestApp;
import com.brirevia.app.AppFacade;
import com.brirevia.app.AppModel;
import com.brirevia.ui.MainActivity;
import com.brirevia.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.workouts.WorkoutService;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private WorkoutService service;

    @Before
    public void setUp() {
        service = TestApp.start();
        service.addUser(TestApp.EMAIL, TestApp.PASSWORD, "Kari", "Nordmann");
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private String launch() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the splash screen to start its next activity and returns that activity's class
        // name.
        return TestApp.awaitNextStarted(splash).getComponent().getClassName();
    }

    private void remember(String password) {
        AppModel.setUserLogin(TestApp.EMAIL);
        AppModel.setUserPassword(password);
        AppModel.setRemeber(true);
        // The values only reach the splash screen once written to the application's settings,
        // which happens here before launch builds it.
        AppModel.writeSettings(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstStartOpensLogin() throws InterruptedException {
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void rememberedLoginOpensMainWithTheUsersInfo() throws InterruptedException {
        remember(TestApp.PASSWORD);
        assertEquals(MainActivity.class.getName(), launch());
        // The last name comes from the server's user record, so the remembered login was used to
        // fetch it at launch.
        assertEquals("Nordmann", AppFacade.getInstance().getUserInfo().getUserInfoMetaData().getLastName());
        assertEquals(TestApp.EMAIL, AppFacade.getInstance().getUserInfo().getUserInfoMetaData().getLogin());
    }

    @Test
    public void rememberedWrongPasswordOpensLogin() throws InterruptedException {
        remember("feil");
        assertEquals(LoginActivity.class.getName(), launch());
    }
}
