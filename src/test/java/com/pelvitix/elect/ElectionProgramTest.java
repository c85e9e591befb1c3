/*
 * Opens a candidate's programme from the candidate page and checks its items, their comment counts
 * and where each row's buttons lead. Two items are seeded for nomination 1 and one comment for the
 * second item, so the rows differ in count and in what the replies button does. A second test
 * restarts the screen to check that the reload keeps the rows and leaves no connection open.
 */
package com.pelvitix.elect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A candidate's programme (Election_Program): its items with their comment counts. */
public class ElectionProgramTest extends CandidateTestBase {

    @Test
    public void programListsItemsWithCommentCountsAndOpensTheirComments() throws Exception {
        sql("INSERT INTO Election_Program (Nomination_ID, Election_Program_Name) VALUES (1, ?)", "Health cover");
        sql("INSERT INTO Election_Program (Nomination_ID, Election_Program_Name) VALUES (1, ?)", "Pensions");
        // The comment refers to item 2 and user 2. Item ids follow insert order, so the second
        // item shows 1 reply and the first shows 0.
        sql("INSERT INTO Comments (Election_Program_ID, Comments_User, Comments_Name) VALUES (2, 2, ?)", "agreed");

        Activity program = open(fromCandidatePage(R.id.tx_ansr, 1));
        assertTrue(screen(program).contains("عدد بنود البرنامج الانتخابى : - 2"));
        assertEquals("Health cover | أضف تعليق | الردود- 0 | \nPensions | أضف تعليق | الردود- 1 | \n", rows(program));

        // tx1 opens the comment form for the clicked item, passing that item's id, here 1.
        Intent add = click(row(program, 0).findViewById(R.id.tx1));
        assertEquals(Create_User_Comment.class.getName(), add.getComponent().getClassName());
        assertEquals(1, add.getIntExtra("ElectionProgramID", 0));
        // With no comments, the replies button starts nothing and shows a message instead.
        assertNull(click(row(program, 0).findViewById(R.id.tx_replay)));
        assertTrue(screen(program).contains("لا توجد تعليقات على هذا البند!"));
        Intent list = click(row(program, 1).findViewById(R.id.tx_replay));
        assertEquals(Comments_User.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("ElectionProgramID", 0));
        Activity comments = open(list);
        // The comment row joins the text with the commenting user's name and union.
        assertTrue(rows(comments).contains("agreed | Mona Adel // Giza"));
    }

    @Test
    public void startedAgainItKeepsTheShownItemsWhileLoadingAndClosesItsConnection() throws Exception {
        String item = "INSERT INTO Election_Program (Nomination_ID, Election_Program_Name) VALUES (1, ?)";
        sql(item, "Health cover");
        ActivityController<Election_Program> program =
                Robolectric.buildActivity(Election_Program.class, fromCandidatePage(R.id.tx_ansr, 1)).setup();
        idle();
        int session = lastSession();

        assertReloadLeavesShownRows(program.get().findViewById(R.id.lstcountry),
                () -> sql(item, "Pensions"), () -> program.pause().stop().restart().start().resume());
        // No connection opened by the restart may remain open once the reload is done.
        assertEquals(0, openSince(session));
    }
}
