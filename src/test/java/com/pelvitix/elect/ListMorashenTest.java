/*
 * Checks the candidate list behind a home tile: which type it holds, its header, its sort by yes
 * votes, and what the te_view button records and passes to Page_Morash. open goes through
 * MainBasicTest.click on the tile, so the list gets the intent the home screen builds, and row
 * binds one row from the adapter. The restart test checks that connections are closed both after a
 * reload and after a view is recorded.
 */
package com.pelvitix.elect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The candidate list of a type (List_Morashen), opened from its home tile. */
public class ListMorashenTest extends AppTestBase {

    /** The list behind a home tile, loaded. */
    static List_Morashen open(MainBasic home, int tile) {
        Intent intent = MainBasicTest.click(home, tile, List_Morashen.class);
        List_Morashen list = Robolectric.buildActivity(List_Morashen.class, intent).setup().get();
        idle();
        return list;
    }

    static View row(List_Morashen list, int position) {
        ListView view = list.findViewById(R.id.lstcountry);
        return view.getAdapter().getView(position, null, view);
    }

    @Test
    public void tileListsItsTypeMostYesFirstAndTeViewCountsAViewAndOpensThePage() throws Exception {
        // Two type 3 candidates belong to the tx_a3 tile, and one type 4 candidate must not
        // appear, so the header count reads 2.
        int few = MainBasicTest.candidate("Few Votes", "11", 3, "p", 0);
        int most = MainBasicTest.candidate("Most Votes", "12", 3, "p", 0);
        MainBasicTest.candidate("Other Court", "13", 4, "p", 0);
        int number = MainBasicTest.number(most);
        // Most Votes gets two yes ratings and Few Votes one, so Most Votes sorts first with 2 in
        // tx_reting although it was inserted second.
        sql("INSERT INTO Ratings (Nomination_ID, Ratings_UserID, Ratings_value) VALUES (?, 7, 1), (?, 8, 1), (?, 7, 1)",
                most, most, few);
        // One earlier view by user 7 gives tx_Viewss 1. That is not the current user, so the count
        // below checks a newly added row.
        sql("INSERT INTO Views_Morash (User_App_ID, Nomination_ID) VALUES (7, ?)", most);
        MainBasic home = MainBasicTest.home();
        int me = MainBasicTest.userId();

        List_Morashen list = open(home, R.id.tx_a3);
        assertTrue(screen(list).contains("أستئناف القاهرة\nعدد المرشحين = 2\n"));
        View first = row(list, 0);
        assertEquals("Most Votes", MainBasicTest.text(first, R.id.tx_lawername));
        assertEquals("2", MainBasicTest.text(first, R.id.tx_reting));
        assertEquals("1", MainBasicTest.text(first, R.id.tx_Viewss));
        // te_view shows the candidate's number rather than a fixed label.
        assertEquals(String.valueOf(number), MainBasicTest.text(first, R.id.te_view));
        assertEquals("Few Votes", MainBasicTest.text(row(list, 1), R.id.tx_lawername));

        Intent page = MainBasicTest.click(first.findViewById(R.id.te_view), list, Page_Morash.class);
        // Clicking te_view adds one Views_Morash row for the current user and this candidate.
        assertEquals("1", value("SELECT COUNT(*) FROM Views_Morash WHERE User_App_ID = ? AND Nomination_ID = ?", me, most));
        assertEquals(me, page.getIntExtra("userID", -1));
        assertEquals(most, page.getIntExtra("NominationID", -1));
        // The page receives the counts shown on the row: 1 view and 2 yes votes. The view count
        // excludes the view just added, since two view rows now exist.
        assertEquals(1, page.getIntExtra("Countviews", -1));
        assertEquals(2, page.getIntExtra("CountsYes", -1));
        assertEquals("Most Votes", page.getStringExtra("Personame"));
        assertEquals(3, page.getIntExtra("TypeMorash", -1));
        assertEquals("أستئناف القاهرة", page.getStringExtra("UserAppTypeName"));
        assertEquals(number, page.getIntExtra("li_num_morash", -1));
    }

    @Test
    public void startedAgainItKeepsTheShownRowsWhileLoadingAndItAndAViewCloseTheirConnections() throws Exception {
        MainBasicTest.candidate("First", "11", 3, "p", 0);
        Intent intent = MainBasicTest.click(MainBasicTest.home(), R.id.tx_a3, List_Morashen.class);
        ActivityController<List_Morashen> screen = Robolectric.buildActivity(List_Morashen.class, intent).setup();
        idle();
        int session = lastSession();

        assertReloadLeavesShownRows(screen.get().findViewById(R.id.lstcountry),
                () -> MainBasicTest.candidate("Second", "12", 3, "p", 0), () -> screen.pause().stop().restart().start().resume());
        assertEquals(0, openSince(session));
        MainBasicTest.click(row(screen.get(), 0).findViewById(R.id.te_view), screen.get(), Page_Morash.class);
        idle();
        // This second check also covers connections opened by recording the view, and expects none
        // left open.
        assertEquals(0, openSince(session));
    }

    @Test
    public void withNoConnectionAViewIsNotReportedAdded() throws Exception {
        MainBasicTest.candidate("First", "11", 3, "p", 0);
        List_Morashen list = open(MainBasicTest.home(), R.id.tx_a3);
        databaseUnreachable();
        MainBasicTest.click(row(list, 0).findViewById(R.id.te_view), list, Page_Morash.class);
        // With the database cut after loading, the view cannot be stored, and the list shows the
        // connection message.
        assertEquals("Check Your Internet Access!", MyListTest.lastSnackbar(list));
    }
}
