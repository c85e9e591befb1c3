/*
 * Checks account creation from Login on a device with no User_App row. Blanking each of four
 * fields in turn must show only that field's error and insert nothing, and cancel must close the
 * screen. With all fields filled, the row must be stored under this device's ANDROID_ID and Login
 * must greet the new name. FIELDS and ERRORS drive the checks by matching index.
 */
package com.pelvitix.elect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

/** New account: reached from Login's Enter on an unknown device. */
public class CreateAcountTest extends AppTestBase {

    /**
     * FIELDS and ERRORS pair by index: ERRORS[i] is the text expected when FIELDS[i] is blank, for
     * example ed_phone with the mobile-number error.
     */
    private static final int[] FIELDS = {R.id.ed_Name, R.id.ed_phone, R.id.ed_union, R.id.ed_keed};
    private static final String[] ERRORS = {"ادخل الاسم..", "يجب ادخال رقم موبايل..",
            "ادخل النقابة الفرعية..", "ادخل رقم العضوية.."};

    /**
     * Login finds no user for this device in the emptied database, so it shows the new-user
     * button, whose click must start Create_Acount.
     */
    private Create_Acount openFromLogin() {
        Login login = Robolectric.buildActivity(Login.class, new Intent()).setup().get();
        idle();
        assertTrue(screen(login).contains(" مستخدم جديد "));
        login.findViewById(R.id.btnCreate).performClick();
        idle();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Create_Acount.class.getName(), next.getComponent().getClassName());
        Create_Acount create = Robolectric.buildActivity(Create_Acount.class, next).setup().get();
        idle();
        return create;
    }

    private static void fill(Create_Acount create, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) create.findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    @Test
    public void unknownDeviceCreatesAnAccountAndLoginGreetsIt() throws Exception {
        Create_Acount create = openFromLogin();
        // Values go in FIELDS order: name, phone, union, membership.
        fill(create, "منى عادل", "01001234567", "الجيزة", "12345");
        create.findViewById(R.id.btn_okay).performClick();
        idle();
        // One concatenated value checks all four fields landed in the row tied to DEVICE_ID, in
        // the right columns.
        assertEquals("منى عادل|01001234567|الجيزة|12345", value("SELECT Person_Name || '|' || Lawer_Phon1 || '|'"
                + " || Unions_Name || '|' || User_App_Membership FROM User_App WHERE User_App_Android = ?", DEVICE_ID));

        // After saving, the screen starts Login again and finishes itself.
        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(create.isFinishing());
        Login login = Robolectric.buildActivity(Login.class, next).setup().get();
        idle();
        assertTrue(screen(login).contains("مرحبا بك ...:-  منى عادل"));
    }

    @Test
    public void eachEmptyFieldShowsItsOwnErrorAndInsertsNothingAndCancelCloses() throws Exception {
        Create_Acount create = openFromLogin();
        // Each pass blanks one field with two spaces, so whitespace-only input must count as
        // empty.
        for (int empty = 0; empty < FIELDS.length; empty++) {
            String[] values = {"منى عادل", "01001234567", "الجيزة", "12345"};
            values[empty] = "  ";
            fill(create, values);
            // Clears the errors from the previous pass so that only this pass's error can show.
            for (int id : FIELDS) ((EditText) create.findViewById(id)).setError(null);
            create.findViewById(R.id.btn_okay).performClick();
            idle();
            for (int i = 0; i < FIELDS.length; i++) {
                CharSequence error = ((EditText) create.findViewById(FIELDS[i])).getError();
                // Only the blanked field may carry an error. For example, when empty is 2,
                // ed_union shows its error and the other three show none.
                assertEquals(i == empty ? ERRORS[i] : null, error == null ? null : error.toString());
            }
        }
        // After all four refused passes, no account row exists.
        assertEquals("0", value("SELECT COUNT(*) FROM User_App"));
        assertNull(shadowOf(create).getNextStartedActivity());

        // Cancel only finishes the screen, with no new screen started.
        create.findViewById(R.id.btn_cancel).performClick();
        assertTrue(create.isFinishing());
    }
}
