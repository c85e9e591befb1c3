/*
 * Tests the candidate-sharing screen, both when opened from a featured candidate on the home
 * screen and when opened directly. The first test seeds a candidate through MainBasicTest and
 * reaches the share screen from the home dialog's tx_frinds. It then checks the candidate header,
 * the shared text produced by the float_05 and float_04 buttons, and the Log_SYS rows each share
 * writes. The other tests open the screen directly for user 7 to check connection closing and the
 * offline snackbar.
 */
package com.pelvitix.elect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a candidate (Share_Frindes), opened from a featured candidate's tx_frinds on the home screen. */
public class ShareFrindesTest extends AppTestBase {

    @Test
    public void messengerAndWhatsAppShareTheCandidateAndLogEachShare() throws Exception {
        int nom = MainBasicTest.candidate("Sami Nour", "4411", 3, "Lawyer since 1990", 1);
        MainBasic home = MainBasicTest.home();
        // The featured candidates are listed in the dialog that home shows, read here as the
        // latest dialog.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lstcountry);
        // Tapping tx_frinds on the first row must start Share_Frindes. The resulting intent opens
        // the screen below.
        Intent open = MainBasicTest.click(list.getAdapter().getView(0, null, list).findViewById(R.id.tx_frinds),
                home, Share_Frindes.class);
        Share_Frindes share = Robolectric.buildActivity(Share_Frindes.class, open).setup().get();
        assertTrue(screen(share).contains("Sami Nour\nمرشح : 4411"));

        // MainBasicTest.share runs both buttons and returns the text each one sends, in that
        // order.
        String[] texts = MainBasicTest.share(share, () -> share.findViewById(R.id.float_05).performClick(),
                () -> share.findViewById(R.id.float_04).performClick());
        // The text names the candidate and number, followed by the number that
        // MainBasicTest.number gives for this nomination.
        assertTrue(texts[0], texts[0].contains("للاستاذ : -Sami Nour\nمرشح : 4411\nمرشح محاكم :  4411رقم :  "
                + MainBasicTest.number(nom) + "\n"));
        assertTrue(texts[0], texts[0].contains("\nLawyer since 1990\n"));
        // Both buttons share exactly the same text.
        assertEquals(texts[0], texts[1]);
        String me = String.valueOf(MainBasicTest.userId());
        // The 'Profile FaceBook' log row stores the sharing user and the device id in Log_Nots.
        assertEquals(me + " " + DEVICE_ID,
                value("SELECT User_ID || ' ' || Log_Nots FROM Log_SYS WHERE Log_Tabel_Name = 'Profile FaceBook'"));
        // The 'Profile WhatsUP' log is expected twice for this user.
        assertEquals("2", value("SELECT COUNT(*) FROM Log_SYS WHERE Log_Tabel_Name = 'Profile WhatsUP' AND User_ID = ?", me));
    }

    /**
     * Opens the share screen directly for user 7, skipping home.
     */
    private static Share_Frindes share() {
        return Robolectric.buildActivity(Share_Frindes.class, new Intent(RuntimeEnvironment.getApplication(),
                Share_Frindes.class).putExtra("userID", 7).putExtra("Personame", "Sami Nour")).setup().get();
    }

    @Test
    public void eachShareIsLoggedAndItsConnectionClosed() throws Exception {
        Share_Frindes share = share();
        int session = lastSession();
        share.findViewById(R.id.float_05).performClick();
        share.findViewById(R.id.float_04).performClick();
        idle();
        assertEquals(0, openSince(session));
        // One Log_SYS row per button click, both for user 7.
        assertEquals("2", value("SELECT COUNT(*) FROM Log_SYS WHERE User_ID = 7"));
    }

    @Test
    public void withNoConnectionASharesLogIsNotReportedAdded() throws Exception {
        databaseUnreachable();
        Share_Frindes share = share();
        share.findViewById(R.id.float_05).performClick();
        // Each button, tapped with no connection, reports the same snackbar message rather than a
        // logged share.
        assertEquals("Check Your Internet Access!", MyListTest.lastSnackbar(share));
        share.findViewById(R.id.float_04).performClick();
        assertEquals("Check Your Internet Access!", MyListTest.lastSnackbar(share));
    }
}
