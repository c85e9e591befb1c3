/*
 * Checks the colleagues' dialogue board and its replies screen against seeded User_App,
 * Dialogue_User and Dialogue_User_Detail rows. The author, post and detail helpers insert rows
 * whose device column ties posts and replies to an author. board opens the board with no intent
 * and lets its loading finish, while list, row and text read what the adapter would display.
 * answerPrompt plays the user typing into the add or reply dialog, so most tests seed rows, open
 * the board, act through a prompt, then compare both the tables and the rebuilt rows. A Toast
 * shadow lets the empty-input test run the app's toast styling.
 */
package com.pelvitix.elect;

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
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The colleagues' dialogue board (Dialogue_User_Detail, which nothing in the app starts, so it is
 * started as the host would) and the replies of a post (Dialogue_User_Detail_View, opened by a row).
 */
public class DialogueUserDetailTest extends AppTestBase {

    /**
     * The tests link an author to posts and replies by the device value: a post from device-2 is
     * shown with the name, union and phone of the user whose User_App_Android is device-2.
     */
    private static void author(String name, String union, String phone, String device) throws Exception {
        sql("INSERT INTO User_App (Person_Name, Unions_Name, Lawer_Phon1, User_App_Android) VALUES (?, ?, ?, ?)",
                name, union, phone, device);
    }

    private static void post(String text, String device, int type, String time) throws Exception {
        sql("INSERT INTO Dialogue_User (Dialogue_User_Name, Dialogue_User_Android, Dialogue_User_Type,"
                + " Dialogue_User_Time) VALUES (?, ?, ?, ?)", text, device, type, time);
    }

    /**
     * kind fills Dialogue_User_Detail_Case. The board test below shows that case 1 rows are not
     * counted as replies, while case 2 rows are.
     */
    private static void detail(int postId, String device, int kind, String text) throws Exception {
        sql("INSERT INTO Dialogue_User_Detail (Dialogue_User_ID, Dialogue_User_Detail_Andriod,"
                + " Dialogue_User_Detail_Case, Dialogue_User_Detail_Coments) VALUES (?, ?, ?, ?)",
                postId, device, kind, text);
    }

    /**
     * The board is built without an intent because it is started with none. idle runs pending work
     * so the list is filled before callers read it.
     */
    private static Dialogue_User_Detail board() {
        Dialogue_User_Detail board = Robolectric.buildActivity(Dialogue_User_Detail.class).setup().get();
        idle();
        return board;
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.lstcountry);
    }

    /**
     * Passing null as the recycled view makes the adapter bind this position anew, so each call
     * shows the adapter's current data after reloads.
     */
    private static View row(Activity activity, int position) {
        ListView list = list(activity);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks the view that opens the prompt, types the text and presses OK. */
    private static void answerPrompt(View opener, String text) {
        // The click must come first, because the dialog it opens is the one getLatestAlertDialog
        // returns. The idle after OK lets the save and any reload finish before the checks.
        opener.performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText(text);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void boardListsPostsOfType2WithAuthorTimeAndCounts() throws Exception {
        author("Samir Fahmy", "Cairo", "0100", "device-2");
        post("Vote early", "device-2", 2, "2024-03-05 14:07:00");
        // The type 1 post shows that the board holds only type 2 posts: two posts are seeded, but
        // one row is expected.
        post("Hidden notice", "device-2", 1, "2024-03-05 15:00:00");
        // Post 1 gets one case 1 detail and two case 2 details from different devices. The row's
        // count reads 2, so case 2 rows are counted whoever wrote them, and the case 1 row is not.
        detail(1, DEVICE_ID, 1, "like");
        detail(1, DEVICE_ID, 2, "Agreed");
        detail(1, "device-2", 2, "Thanks");

        Dialogue_User_Detail board = board();

        assertEquals(1, list(board).getAdapter().getCount());
        View row = row(board, 0);
        assertEquals("Samir Fahmy// 0100", text(row, R.id.tx_1));
        assertEquals("Cairo", text(row, R.id.tx_2));
        assertEquals("Vote early", text(row, R.id.tx_data));
        // The stored 14:07:00 is shown in 12-hour form as 02:07 PM, after the date and a spaced
        // dash.
        assertEquals("2024-03-05  -  02:07 PM", text(row, R.id.tx_time));
        assertEquals("2", text(row, R.id.tx_coment));
    }

    @Test
    public void newPostIsSavedWithThisDeviceAndListed() throws Exception {
        author("Mona Adel", "Giza", "0111", DEVICE_ID);
        Dialogue_User_Detail board = board();
        assertEquals(0, list(board).getAdapter().getCount());

        // Spaces are typed around the text on purpose. The stored name is found without them, so
        // the text is trimmed before saving.
        answerPrompt(board.findViewById(R.id.flop_add), "  Meet on Sunday  ");

        assertEquals(DEVICE_ID, value("SELECT Dialogue_User_Android FROM Dialogue_User WHERE Dialogue_User_Name = ?",
                "Meet on Sunday"));
        // The list grows from 0 to 1 without reopening, so saving a post also reloads the board.
        assertEquals(1, list(board).getAdapter().getCount());
        assertEquals("Mona Adel// 0111", text(row(board, 0), R.id.tx_1));
        assertEquals("Meet on Sunday", text(row(board, 0), R.id.tx_data));
    }

    @Test
    public void replyIsSavedAndCountedThenShownWithThePost() throws Exception {
        author("Samir Fahmy", "Cairo", "0100", "device-2");
        author("Mona Adel", "Giza", "0111", DEVICE_ID);
        post("Vote early", "device-2", 2, "2024-03-05 14:07:00");
        Dialogue_User_Detail board = board();
        // The reply count starts at 0 and must read 1 right after the reply, again without
        // reopening the board.
        assertEquals("0", text(row(board, 0), R.id.tx_coment));

        answerPrompt(row(board, 0).findViewById(R.id.txb), "I agree");

        assertEquals("I agree", value("SELECT Dialogue_User_Detail_Coments FROM Dialogue_User_Detail"
                + " WHERE Dialogue_User_ID = 1 AND Dialogue_User_Detail_Case = 2 AND Dialogue_User_Detail_Andriod = ?",
                DEVICE_ID));
        assertEquals("1", text(row(board, 0), R.id.tx_coment));

        // txc on a post that has replies starts Dialogue_User_Detail_View, and the started intent
        // is then used to build that screen.
        row(board, 0).findViewById(R.id.txc).performClick();
        Intent next = shadowOf(board).getNextStartedActivity();
        assertEquals(Dialogue_User_Detail_View.class.getName(), next.getComponent().getClassName());
        Activity replies = Robolectric.buildActivity(Dialogue_User_Detail_View.class, next).setup().get();
        idle();

        assertEquals("Vote early", ((TextView) replies.findViewById(R.id.tx_data)).getText().toString());
        assertEquals(1, list(replies).getAdapter().getCount());
        View reply = row(replies, 0);
        // The reply row joins name and phone with no spaces around the slashes, unlike tx_1 on the
        // board row.
        assertEquals("Mona Adel//0111", text(reply, R.id.tx_1));
        assertEquals("Giza", text(reply, R.id.tx_2));
        assertEquals("I agree", text(reply, R.id.tx_data));
    }

    /**
     * Robolectric's Toast shadow makes text toasts without a view; on a device with targetSdk 29
     * Toast.makeText gives its text view, which the app styles with toast.getView().
     */
    @Implements(Toast.class)
    public static class ToastWithView extends ShadowToast {
        /**
         * The toast is built through ShadowToast, so it is still recorded for getTextOfLatestToast
         * and shownToastCount. It is then given a TextView so the app's getView() call has a view
         * to style.
         */
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            toast.setView(new TextView(context));
            return toast;
        }
    }

    @Test
    @Config(shadows = ToastWithView.class)
    public void emptyTextShowsItsMessageAndSavesNothing_noRepliesOpensNothing() throws Exception {
        author("Samir Fahmy", "Cairo", "0100", "device-2");
        post("Vote early", "device-2", 2, "2024-03-05 14:07:00");
        Dialogue_User_Detail board = board();

        // Text made only of spaces is refused like empty text, which fits the trim seen when
        // saving a post. The reply prompt is then tried with a truly empty string.
        answerPrompt(board.findViewById(R.id.flop_add), "   ");
        assertEquals("يجب ادخال رايك ... ", ShadowToast.getTextOfLatestToast());
        answerPrompt(row(board, 0).findViewById(R.id.txb), "");
        assertEquals("يجب ادخال رايك ... ", ShadowToast.getTextOfLatestToast());
        // Exactly one toast per refused prompt, and only the seeded post remains in the tables.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("1", value("SELECT COUNT(*) FROM Dialogue_User"));
        assertEquals("0", value("SELECT COUNT(*) FROM Dialogue_User_Detail"));

        // The post has no replies, so txc shows a toast and starts nothing.
        row(board, 0).findViewById(R.id.txc).performClick();
        assertEquals("لايوجد تعليقات... ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(board).getNextStartedActivity());
    }

    @Test
    public void offlineBoardAndRepliesShowTheConnectionMessage() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app find no connection from the moment the board is
        // created.
        shadowOf(cm).setActiveNetworkInfo(null);

        Dialogue_User_Detail board = board();
        // The connection task's snackbar replaces the first one: read it once that one has gone.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(screen(board), screen(board).contains("Check Your Internet Access!"));

        // The replies screen is started by hand with a post id and text, since the offline board
        // has no rows to click.
        Intent intent = new Intent(board, Dialogue_User_Detail_View.class)
                .putExtra("ID", 1).putExtra("sData", "Vote early");
        Activity replies = Robolectric.buildActivity(Dialogue_User_Detail_View.class, intent).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(screen(replies), screen(replies).contains("Check Your Internet Access!"));
    }

    @Test
    public void startedAgainTheBoardKeepsTheShownRowsWhileLoading() throws Exception {
        author("Samir Fahmy", "Cairo", "0100", "device-2");
        post("Vote early", "device-2", 2, "2024-03-05 14:07:00");
        ActivityController<Dialogue_User_Detail> board = Robolectric.buildActivity(Dialogue_User_Detail.class).setup();
        idle();

        // The second post is inserted between the first load and the restart, so the reload has a
        // new row to find.
        assertReloadLeavesShownRows(list(board.get()), () -> post("Meet on Sunday", "device-2", 2, "2024-03-06 10:00:00"),
                () -> board.pause().stop().restart().start().resume());
    }

    @Test
    public void aVolumeKeyLeavesTheBoardAndTheRepliesOpen_backClosesThem() throws Exception {
        Dialogue_User_Detail board = board();
        Activity replies = Robolectric.buildActivity(Dialogue_User_Detail_View.class, new Intent(board,
                Dialogue_User_Detail_View.class).putExtra("ID", 1).putExtra("sData", "Vote early")).setup().get();
        idle();
        // Each screen gets the same sequence: volume up must neither finish it nor start anything,
        // while back must finish it.
        for (Activity screen : new Activity[] {board, replies}) {
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            assertFalse(screen.isFinishing());
            assertNull(shadowOf(screen).getNextStartedActivity());
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(screen.isFinishing());
        }
        // Back on the replies screen also starts the board, so Dialogue_User_Detail is the
        // activity it started.
        assertEquals(Dialogue_User_Detail.class.getName(), shadowOf(replies).getNextStartedActivity().getComponent().getClassName());
    }
}
