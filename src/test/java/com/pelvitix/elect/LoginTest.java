/*
 * Covers the login screen: greeting a device already registered, entering with a password,
 * refusing bad passwords and users, the empty-field error, and sending the user to the store when
 * it lists a newer version. startLogin waits for the screen's startup work, and addUser seeds
 * User_App with device, password, type and status. A successful entry is checked three ways: the
 * MainBasic intent's extras, Login finishing, and a Log_Free row for this device.
 */
package com.pelvitix.elect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;


/** Login: the greeting, Enter for a registered device, password login and the store version check. */
public class LoginTest extends AppTestBase {

    private Login startLogin() {
        // Open_Main_one opens Login with a plain intent, no extras.
        Login login = Robolectric.buildActivity(Login.class, new Intent()).setup().get();
        idle();
        return login;
    }

    private void addUser(String name, String device, String password, int type, int status) throws Exception {
        sql("INSERT INTO User_App (Person_Name, User_App_Android, User_App_Password, User_App_Type, User_App_Stutas)"
                + " VALUES (?, ?, ?, ?, ?)", name, device, password, type, status);
    }

    @Test
    public void registeredDeviceIsGreetedAndEntersMainBasicAsType1WithALogRow() throws Exception {
        // Two users are seeded so the device match matters. The one with this device gets id 2 and
        // the greeting, the other does not.
        addUser("Other", "device-0", null, 1, 1);
        addUser("Mona Adel", DEVICE_ID, null, 1, 1);
        Login login = startLogin();
        // The greeting and version show at start, but nothing is started until btnCreate is
        // pressed.
        assertTrue(screen(login).contains("مرحبا بك ...:-  Mona Adel"));
        assertTrue(screen(login).contains("رقم الإصدار : 1.0"));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        login.findViewById(R.id.btnCreate).performClick();
        idle();
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainBasic.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("userID", 0));
        assertEquals(1, main.getIntExtra("UserAppType", 0));
        assertTrue(login.isFinishing());
        // Log_Free records the entering user's id against this device.
        assertEquals("2", value("SELECT User_ID FROM Log_Free WHERE AndPcID = ?", DEVICE_ID));
    }

    @Test
    public void passwordOfAnActiveType2UserEntersMainBasicAsType2WithALogRow() throws Exception {
        // There is only one user, so its id is 1. The password alone finds it, and its type 2 is
        // passed on as UserAppType.
        addUser("Admin", "device-9", "s3cret", 2, 1);
        Login login = startLogin();
        ((EditText) login.findViewById(R.id.etLoginUsername)).setText("s3cret");
        login.findViewById(R.id.btnLogin).performClick();
        idle();
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainBasic.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("userID", 0));
        assertEquals(2, main.getIntExtra("UserAppType", 0));
        assertTrue(login.isFinishing());
        assertEquals("1", value("SELECT User_ID FROM Log_Free WHERE AndPcID = ?", DEVICE_ID));
    }

    @Test
    public void wrongPasswordOrUserNotActiveType2IsRefused() throws Exception {
        addUser("Plain", "device-7", "plain", 1, 1);
        addUser("Stopped", "device-8", "stopped", 2, 0);
        addUser("Admin", "device-9", "s3cret", 2, 1);
        Login login = startLogin();
        EditText field = login.findViewById(R.id.etLoginUsername);
        // wrong matches no password, plain belongs to a type 1 user, and stopped belongs to a type
        // 2 user with status 0. The password therefore works only for an active type 2 user.
        for (String typed : new String[] {"wrong", "plain", "stopped"}) {
            field.setText(typed);
            login.findViewById(R.id.btnLogin).performClick();
            idle();
            assertTrue(typed, screen(login).contains("Invalid Credentials!"));
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // No refused attempt may write a Log_Free row.
        assertEquals("0", value("SELECT COUNT(*) FROM Log_Free"));
    }

    @Test
    public void emptyPasswordShowsOnlyTheFieldError() throws Exception {
        Login login = startLogin();
        EditText field = login.findViewById(R.id.etLoginUsername);
        login.findViewById(R.id.btnLogin).performClick();
        idle();
        // An empty field sets the error on the field and skips the credential check, so no Invalid
        // message appears.
        assertEquals("Please enter Username  ", String.valueOf(field.getError()));
        assertFalse(screen(login).contains("Invalid"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void newerStoreVersionSendsTheStoreIntentAndFinishes() throws Exception {
        // The store lists 2.0 against the app's 1.0, so Login opens the store page for the app's
        // package and finishes before any login.
        storeShows("2.0");
        Login login = startLogin();
        Intent market = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.pelvitix.elect", market.getDataString());
        assertTrue(login.isFinishing());
    }
}
