/*
 * Drives the connection screen through Robolectric: start() builds it through setup and lets
 * queued work finish, and the tests then read its text, its connection field and the toasts it
 * shows for phone signal readings. signal() pushes a GSM reading into the shadow TelephonyManager,
 * which the activity hears while it is alive. Each reading should leave one toast naming its band,
 * and an unavailable reading should leave none. Database reachability is chosen through the base
 * class before start(), because the screen shows its status as it starts.
 */
package com.pelvitix.elect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Collections;

/** The connection screen (MainActivity): nothing in the app starts it, so it is started as the host would. */
public class MainActivityTest extends AppTestBase {

    static void signal(TelephonyManager phone, int rssi) {
        // The toasts are reset first, so a reading that shows nothing leaves getTextOfLatestToast
        // null rather than the previous band.
        ShadowToast.reset();
        shadowOf(phone).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssi).build())).build());
    }

    static MainActivity start() {
        // setup runs create through resume, and idle() then drains pending work before any test
        // reads the screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void reachableDatabaseSaysInternetAccessAndSignalReadingsShowTheirBand() throws Exception {
        MainActivity activity = start();
        assertTrue(screen(activity).contains("Internet Access! ..."));

        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        int[] asu = {25, 20, 15, 10, 5, 3, 1};
        String strong = "الاشارة : قوية ", medium = "الاشارة : متوسطة ", weak = "الاشارة : ضعيفة ", veryWeak = "الاشارة : ضعيفة جدا ";
        String[] band = {strong, medium, medium, weak, weak, veryWeak, veryWeak};
        for (int i = 0; i < asu.length; i++) {
            // GSM reports dBm as 2 × ASU − 113, so ASU 25 becomes −63 dBm and ASU 1 becomes −111
            // dBm. The expected bands are strong for 25, medium for 20 and 15, weak for 10 and 5,
            // and very weak for 3 and 1.
            signal(phone, 2 * asu[i] - 113);
            assertEquals(band[i], ShadowToast.getTextOfLatestToast());
        }
        signal(phone, CellInfo.UNAVAILABLE);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void destroyedItClosesItsConnectionAndHearsNoMoreSignalReadings() throws Exception {
        int session = lastSession();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        screen.pause().stop().destroy();

        assertEquals(0, openSince(session));
        // ASU 25 (−63 dBm) would toast the strong band on a live screen, so after destroy no toast
        // at all may appear.
        signal((TelephonyManager) screen.get().getSystemService(Context.TELEPHONY_SERVICE), 2 * 25 - 113);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableDatabaseSaysCheckYourInternetAccess() throws Exception {
        databaseUnreachable();
        MainActivity activity = start();
        assertTrue(screen(activity).contains("Check Your Internet Access!"));
        assertNull(activity.connection);
    }
}
