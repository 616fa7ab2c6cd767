/*
 * Drives the registration screen, opened from the login screen's register button, against the stub
 * workout service. Each test fills the five cells of the register list (first name, last name,
 * email, password, password again) and sends them. A good form makes the service create the user,
 * and closing the success dialog returns to the login screen, which then logs in. Bad input only
 * selects the faulty row. A taken email shows the service's error. The login screen is kept as a
 * controller so it can be paused while registration runs and resumed afterwards.
 */
package com.brirevia.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.brirevia.TestApp;
import com.brirevia.app.AppFacade;
import com.brirevia.app.AppModel;
import com.brirevia.ui.MainActivity;
import com.brirevia.ui.login.LoginActivity;
import com.ralrivo.avantas.R;

import org.json.JSONException;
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
public class RegisterActivityTest {

    private static final String EMAIL = "ola@example.no";

    private WorkoutService service;
    private ActivityController<LoginActivity> login;
    private RegisterActivity register;
    private ListView list;

    @Before
    public void setUp() {
        service = TestApp.start();
        // The login is paused after the click because the register screen goes in front of it. The
        // later resume is what makes it log in with the new user.
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.register_button).performClick();
        login.pause();
        register = TestApp.startNext(login.get());
        // Idling lets the register list lay out its rows, since field() reads them as child views.
        TestApp.idle();
        list = register.findViewById(R.id.register_list_view);
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /**
     * Rows are read from the list's visible child views, so a row index is a child position and
     * the row must be on screen.
     */
    private EditText field(int row) {
        return list.getChildAt(row).findViewById(R.id.cell_edit_text);
    }

    private void fill(String... fields) {
        for (int i = 0; i < fields.length; i++) {
            field(i).setText(fields[i]);
        }
    }

    private void send(String... fields) {
        fill(fields);
        register.findViewById(R.id.register_button).performClick();
        TestApp.idle();
    }

    private void type(int row, int... keys) {
        for (int key : keys) {
            field(row).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            field(row).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
    }

    @Test
    public void userTypedAndSentWithEnterIsLoggedInOnTheLoginScreen() throws Exception {
        // The first name is left empty here and typed key by key below, so the test covers input
        // coming from a keyboard and not only from setText.
        fill("", "Hansen", EMAIL, "passord1", "passord1");
        type(0, KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_L, KeyEvent.KEYCODE_A);
        // Rebinding the view of row 0 to position 1 copies nothing back into row 0. The service
        // still receiving FirstName "ola" shows typed text is saved before a cell is reused.
        list.getAdapter().getView(1, list.getChildAt(0), list); // the first cell reused for the second, as in scrolling
        // Enter in the last field, the repeated password, sends the form without the register
        // button.
        type(4, KeyEvent.KEYCODE_ENTER);
        TestApp.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Du er registrert"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertTrue(register.isFinishing());

        // Resuming the login screen after registration must log in with the new email and open the
        // main screen.
        login.resume();
        assertEquals(MainActivity.class.getName(),
                TestApp.awaitNextStarted(login.get()).getComponent().getClassName());
        assertEquals("ola", service.getUserInfo(EMAIL).getString("FirstName"));
        assertEquals("Hansen", AppFacade.getInstance().getUserInfo().getUserInfoMetaData().getLastName());
        assertEquals(EMAIL, AppModel.getUserLogin());
    }

    @Test
    public void emptyFieldOrDifferentPasswordsSelectTheRowAndSendNothing() {
        // An empty email selects row 2. Different passwords select row 4, the repeated password.
        // In neither case is a request sent or a dialog shown.
        send("Ola", "Hansen", "", "passord1", "passord1");
        assertEquals(2, list.getSelectedItemPosition());
        send("Ola", "Hansen", EMAIL, "passord1", "passord2");
        assertEquals(4, list.getSelectedItemPosition());
        assertNull(service.getUserInfo(EMAIL));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void takenEmailShowsTheServiceError() throws JSONException {
        // The email is already taken by a user with a different last name and password.
        service.addUser(EMAIL, "gammelt", "Ola", "Hansen");
        send("Ola", "Nordmann", EMAIL, "passord1", "passord1");
        // The dialog shows the service's error code and text joined by ": ".
        assertEquals("3: E-postadressen " + EMAIL + " er allerede registrert",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The existing user still has last name Hansen, so the failed registration overwrote
        // nothing.
        assertEquals("Hansen", service.getUserInfo(EMAIL).getString("LastName"));
    }
}
