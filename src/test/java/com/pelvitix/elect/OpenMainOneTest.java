/*
 * Starts the launcher splash with no known user for this device and checks its greeting and the
 * store-version dialog. storeShows() sets the version the store reports before the splash starts.
 * Left at its default, that version matches and no dialog appears.
 */
package com.pelvitix.elect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The splash (launcher): greeting an unknown device, and the store version check. */
public class OpenMainOneTest extends AppTestBase {

    private Open_Main_one startSplash() {
        Open_Main_one splash = Robolectric.buildActivity(Open_Main_one.class).setup().get();
        idle();
        return splash;
    }

    @Test
    public void unknownDeviceIsGreetedAsNewUserAndSameStoreVersionShowsNoDialog() {
        Open_Main_one splash = startSplash();
        assertTrue(screen(splash).contains(" مستخدم جديد "));
        // getLatestDialog stays null because no dialog was shown during this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerStoreVersionShowsUpdateDialogWhoseOkOpensTheStoreAndLaterShowsToast() throws Exception {
        storeShows("2.0");
        Open_Main_one splash = startSplash();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Store version 2.0 is newer than the installed one, so the dialog shows as the splash
        // starts.
        assertTrue(dialog.isShowing());
        assertEquals("Update Group Entikhabe ..",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // OK opens this app's own store listing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent market = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.pelvitix.elect", market.getDataString());

        // A second splash shows the dialog again, and its negative button only shows a toast.
        startSplash();
        Dialog later = ShadowDialog.getLatestDialog();
        ((AlertDialog) later).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("فيما بعد...", ShadowToast.getTextOfLatestToast());
    }
}
