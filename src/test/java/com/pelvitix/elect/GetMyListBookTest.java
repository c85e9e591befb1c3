/*
 * Checks the user's own picks screen, reached from the tx_mylist button of My_List: which
 * candidates it shows, in what order and colour, and what deleting one does to the list, the
 * header and the My_List table. names reads every row's name through the adapter so the shown
 * order can be compared as one string. open starts the screen directly for a user id and waits for
 * the load, for the restart and offline-delete tests.
 */
package com.pelvitix.elect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The user's own list (GetMyListBook, tx_mylist on My_List): picks by type, and deleting one. */
public class GetMyListBookTest extends AppTestBase {

    /**
     * Each name is followed by ';', so an empty list gives an empty string and two rows read
     * "A;B;".
     */
    static String names(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tx_lawername)).getText()).append(';');
        }
        return out.toString();
    }

    @Test
    public void showsPicksByTypeColouredAndDeletesOne() throws Exception {
        int me = VotesTest.user("Mona Adel");
        int other = VotesTest.user("Sara");
        int court = VotesTest.candidate("Court", 5, 0);
        int head = VotesTest.candidate("Head", 1, 0);
        int legal = VotesTest.candidate("Legal", 2, 0);
        for (int nomination : new int[]{court, head, legal}) {
            sql("INSERT INTO My_List (Nomination_ID, User_App_ID) VALUES (?, ?)", nomination, me);
        }
        // Another user's pick for Head checks that the screen filters by user: it must not appear,
        // and it must survive the delete.
        sql("INSERT INTO My_List (Nomination_ID, User_App_ID) VALUES (?, ?)", head, other);

        My_List picking = MyListTest.myList(me);
        picking.findViewById(R.id.tx_mylist).performClick();
        GetMyListBook screen = Robolectric.buildActivity(GetMyListBook.class,
                shadowOf(picking).getNextStartedActivity()).setup().get();
        idle();

        ListView list = screen.findViewById(R.id.lstcountry);
        // The picks are inserted as Court (type 5), Head (1) and Legal (2), but shown Head, Legal,
        // Court, which is by ascending type rather than insert order.
        assertEquals("Head\nM-Head;Legal\nM-Legal;Court\nM-Court;", names(list));
        assertEquals("عدد المرشحين - قائمتى  \n 3", ((TextView) screen.findViewById(R.id.tx_data)).getText().toString());
        // Each position has its own background: red for the type 1 row, gray for type 2 and green
        // for type 5.
        int[] colours = {Color.RED, Color.GRAY, Color.GREEN};
        for (int i = 0; i < 3; i++) {
            View name = list.getAdapter().getView(i, null, list).findViewById(R.id.tx_lawername);
            assertEquals(colours[i], ((ColorDrawable) name.getBackground()).getColor());
        }

        // te_view on row 1 deletes Legal. The list, the header count (3 to 2) and the table all
        // change without reopening.
        list.getAdapter().getView(1, null, list).findViewById(R.id.te_view).performClick();
        idle();
        assertEquals("0", value("SELECT COUNT(*) FROM My_List WHERE User_App_ID = ? AND Nomination_ID = ?", me, legal));
        assertEquals("Added successfully", MyListTest.lastSnackbar(screen));
        assertEquals("Head\nM-Head;Court\nM-Court;", names(list));
        assertEquals("عدد المرشحين - قائمتى  \n 2", ((TextView) screen.findViewById(R.id.tx_data)).getText().toString());
        assertEquals("1", value("SELECT COUNT(*) FROM My_List WHERE User_App_ID = ?", other));
    }

    static ActivityController<GetMyListBook> open(int me) {
        ActivityController<GetMyListBook> screen = Robolectric.buildActivity(GetMyListBook.class,
                new Intent().putExtra("userID", me)).setup();
        idle();
        return screen;
    }

    @Test
    public void startedAgainItKeepsTheShownRowsWhileLoadingAndClosesItsConnections() throws Exception {
        int me = VotesTest.user("Mona Adel");
        String pick = "INSERT INTO My_List (Nomination_ID, User_App_ID) VALUES (?, ?)";
        sql(pick, VotesTest.candidate("Head", 1, 0), me);
        ActivityController<GetMyListBook> screen = open(me);
        ListView list = screen.get().findViewById(R.id.lstcountry);
        int session = lastSession();

        assertReloadLeavesShownRows(list, () -> sql(pick, VotesTest.candidate("Legal", 2, 0), me),
                () -> screen.pause().stop().restart().start().resume());
        // After the reload there are two rows. Deleting row 1 removes the added Legal pick and
        // leaves only Head, so the delete works on the reloaded data.
        list.getAdapter().getView(1, null, list).findViewById(R.id.te_view).performClick();
        idle();
        assertEquals("Head\nM-Head;", names(list));
        assertEquals(0, openSince(session));
    }

    @Test
    public void deleteWithoutDatabaseIsNotReportedAsDone() throws Exception {
        int me = VotesTest.user("Mona Adel");
        sql("INSERT INTO My_List (Nomination_ID, User_App_ID) VALUES (?, ?)", VotesTest.candidate("Head", 1, 0), me);
        GetMyListBook screen = open(me).get();
        ListView list = screen.findViewById(R.id.lstcountry);
        // Cutting the database after the load keeps the row on screen, so the delete is tried on a
        // list that still holds it.
        databaseUnreachable();

        list.getAdapter().getView(0, null, list).findViewById(R.id.te_view).performClick();
        idle();
        assertEquals("Check Your Internet Access!", MyListTest.lastSnackbar(screen));
        // The failed delete must leave the row shown.
        assertEquals("Head\nM-Head;", names(list));
    }
}
