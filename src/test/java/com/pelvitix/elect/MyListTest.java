/*
 * Tests candidate picking in My_List, opened from the home tile of a user created through
 * VotesTest. tab() selects a group and waits for its list. pick() taps a candidate's row and
 * returns the last snackbar, and picks() counts the user's stored rows, so each test checks both
 * the message and the table. Limits are reached by inserting earlier picks straight into My_List.
 */
package com.pelvitix.elect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Picking candidates into My_List, under the limits 1 / 3 / 25 per group. */
public class MyListTest extends AppTestBase {
    /**
     * The message expected when the candidate is already in the user's list.
     */
    static final String DUPLICATE = "Exception. تم اضافة هذا المرشح من قبل.";

    static My_List myList(int userId) {
        MainBasic home = VotesTest.home(userId);
        home.findViewById(R.id.tx_mylist).performClick();
        My_List list = Robolectric.buildActivity(My_List.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        return list;
    }

    static My_List tab(My_List screen, int tab) {
        screen.findViewById(tab).performClick();
        idle();
        return screen;
    }

    /** Clicks te_view on the candidate's row and returns the snackbar message shown last. */
    static String pick(My_List screen, String name) {
        // The row is found by its tx_lawername text, so candidate names within a test must tell
        // rows apart.
        VotesTest.row(screen.findViewById(R.id.lstcountry), R.id.tx_lawername, name).findViewById(R.id.te_view).performClick();
        idle();
        return lastSnackbar(screen);
    }

    /** The message of the snackbar shown last, once the one before it has gone. */
    static String lastSnackbar(Activity activity) {
        // Half a second of main-looper time lets a previous snackbar leave. The newest one is then
        // the last child of coordinatorLayout.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ViewGroup layout = activity.findViewById(R.id.coordinatorLayout);
        View bar = layout.getChildAt(layout.getChildCount() - 1);
        return ((TextView) bar.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    static String picks(int userId) throws Exception {
        return value("SELECT COUNT(*) FROM My_List WHERE User_App_ID = ?", userId);
    }

    @Test
    public void headGroupTakesOnePick() throws Exception {
        int me = VotesTest.user("Mona Adel");
        int head = VotesTest.candidate("Head", 1, 0);
        VotesTest.candidate("Rival", 1, 0);
        VotesTest.candidate("Legal", 2, 0);
        My_List screen = tab(myList(me), R.id.tx_01);
        // Only the two type-1 candidates show on the head tab, and the type-2 candidate is left
        // out.
        assertEquals(2, ((ListView) screen.findViewById(R.id.lstcountry)).getAdapter().getCount());

        assertEquals("Added successfully", pick(screen, "Head"));
        assertEquals(String.valueOf(head), value("SELECT Nomination_ID FROM My_List WHERE User_App_ID = ?", me));
        // Once one head is picked, a second head pick is refused and the count stays at 1.
        assertEquals("لقد تم اختيار النقيب", pick(screen, "Rival"));
        assertEquals("1", picks(me));
    }

    @Test
    public void legalGroupTakesThreeDistinctPicks() throws Exception {
        int me = VotesTest.user("Mona Adel");
        for (int i = 1; i <= 4; i++) VotesTest.candidate("Legal" + i, 2, 0);
        // Nomination_ID 1 is the first candidate inserted, Legal1, so it is already picked. The
        // limit of 3 then leaves room for Legal2 and Legal3 only.
        sql("INSERT INTO My_List (Nomination_ID, User_App_ID) VALUES (1, ?)", me);
        My_List screen = tab(myList(me), R.id.tx_03);
        assertEquals(DUPLICATE, pick(screen, "Legal1"));
        assertEquals("Added successfully", pick(screen, "Legal2"));
        assertEquals("Added successfully", pick(screen, "Legal3"));
        assertEquals("لقد تم اختيار العدد المطلوب", pick(screen, "Legal4"));
        assertEquals("3", picks(me));
    }

    @Test
    public void appealGroupTakesTwentyFivePicks() throws Exception {
        int me = VotesTest.user("Mona Adel");
        // The types 3 + i % 8 run from 3 to 10 (i = 1 gives 4 and i = 8 gives 3), so the 25 limit
        // is counted across all eight types. The trailing dot keeps a name such as Court2. from
        // being the start of Court25..
        for (int i = 1; i <= 26; i++) VotesTest.candidate("Court" + i + ".", 3 + i % 8, 0);
        // Ids 1 to 24 are Court1. to Court24., which leaves exactly one more pick before the limit
        // of 25.
        for (int i = 1; i <= 24; i++) sql("INSERT INTO My_List (Nomination_ID, User_App_ID) VALUES (?, ?)", i, me);
        My_List screen = tab(myList(me), R.id.tx_025);
        assertEquals("Added successfully", pick(screen, "Court25."));
        assertEquals("لقد تم اختيار العدد المطلوب", pick(screen, "Court26."));
        assertEquals("25", picks(me));
    }

    @Test
    public void tappedAgainItKeepsTheShownRowsWhileLoadingAndClosesItsConnections() throws Exception {
        int me = VotesTest.user("Mona Adel");
        VotesTest.candidate("Head", 1, 0);
        My_List screen = tab(myList(me), R.id.tx_01);
        int session = lastSession();

        assertReloadLeavesShownRows(screen.findViewById(R.id.lstcountry),
                () -> VotesTest.candidate("Rival", 1, 0), () -> screen.findViewById(R.id.tx_01).performClick());
        assertEquals("Added successfully", pick(screen, "Head"));
        assertEquals(0, openSince(session));
    }

    @Test
    public void pickWithoutDatabaseIsNotReportedAsAdded() throws Exception {
        int me = VotesTest.user("Mona Adel");
        VotesTest.candidate("Head", 1, 0);
        My_List screen = tab(myList(me), R.id.tx_01);
        // The list has already loaded, so only the pick runs with the database unreachable.
        databaseUnreachable();

        assertEquals("Check Your Internet Access!", pick(screen, "Head"));
    }
}
