/*
 * Drives the comment screens against the emptied database, where the voter Mona Adel (User_App 2)
 * comments on Ali Hassan's programme item and on Ali Hassan himself. Each test seeds rows with
 * sql(), reaches the screens by clicking through from the candidate page or by building them
 * directly, and reads the results back with value(), rows() and screen(). The tests check stored
 * columns, listed author text, refusal of blanks, behaviour with no connection, and that reloading
 * keeps the already shown adapter while closing every connection it opened.
 */
package com.pelvitix.elect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Comments on a programme item (Comments_User), on the candidate (Comments_Basic) and Comments_Nomination. */
public class CommentsTest extends CandidateTestBase {

    /**
     * Adds a comment on a programme item and checks both the stored row and the refreshed list.
     */
    @Test
    public void programmeCommentIsInsertedAndListed() throws Exception {
        // The test relies on this being Election_Program 1 in the fresh schema, since the Comments
        // row below and the expected row at the end name programme 1.
        sql("INSERT INTO Election_Program (Nomination_ID, Election_Program_Name) VALUES (1, ?)", "Health cover");
        // Seeded by User_App 1, the candidate, so the list later shows two different authors.
        sql("INSERT INTO Comments (Election_Program_ID, Comments_User, Comments_Name) VALUES (1, 1, ?)", "first");
        // tx_ansr on the candidate page opens the programme list, and its first row's tx_replay
        // opens that item's comments.
        Activity program = open(fromCandidatePage(R.id.tx_ansr, 1));
        Activity comments = open(click(row(program, 0).findViewById(R.id.tx_replay)));
        assertTrue(screen(comments).contains("Health cover"));

        Activity create = open(click(comments.findViewById(R.id.but_Send)));
        assertTrue(screen(create).contains("Ali Hassan"));
        send(create, "good plan");
        // Traced: the text typed, then the voter's id 2 from the userID extra, then programme 1.
        // The row is Comments_ID 2 because the seeded comment took id 1.
        assertEquals("good plan|2|1", value("SELECT Comments_Name || '|' || Comments_User || '|' || Election_Program_ID FROM Comments WHERE Comments_ID = 2"));

        // The shown list does not pick up the new row until reffresh is clicked. Each row must
        // read "text | author // union" for both the voter and the candidate.
        comments.findViewById(R.id.reffresh).performClick();
        idle();
        String rows = rows(comments);
        assertTrue(rows, rows.contains("good plan | Mona Adel // Giza") && rows.contains("first | Ali Hassan // Cairo"));
    }

    @Test
    public void candidateCommentIsAddedAndListed() throws Exception {
        // Seeded by the candidate, so the heading's count starts at 1 before the voter adds one.
        sql("INSERT INTO Nomination_Basic_Comments (Nomination_ID, Nomination_Basic_Comments_UserID, Nomination_Basic_Comments_Name) VALUES (1, 1, ?)", "first");
        Activity comments = open(fromCandidatePage(R.id.tx_comment, 1));
        assertTrue(screen(comments).contains("عدد التعليقات : - 1"));

        // The add action lives in the options menu, so it is clicked through the shadow rather
        // than found as a view.
        shadowOf(comments).clickMenuItem(R.id.action_add);
        Activity create = open(shadowOf(comments).getNextStartedActivity());
        send(create, "honest man");
        // A successful send finishes the create screen, unlike the refused and no-connection
        // cases, which keep it.
        assertTrue(create.isFinishing());

        // Opened anew rather than refreshed, so the count of 2 and the rows come from a fresh
        // load. 0122 is Mona Adel's Lawer_Phon1 from the base setup.
        comments = open(fromCandidatePage(R.id.tx_comment, 1));
        String rows = rows(comments);
        assertTrue(screen(comments).contains("عدد التعليقات : - 2"));
        assertTrue(rows, rows.contains("Mona Adel // Giza // 0122 | honest man"));
    }

    @Test
    public void nominationCommentsListTheCandidatesComments() throws Exception {
        // Written by the voter, so the row shows her name, union and phone, not the candidate's.
        sql("INSERT INTO Nomination_Basic_Comments (Nomination_ID, Nomination_Basic_Comments_UserID, Nomination_Basic_Comments_Name) VALUES (1, 2, ?)", "honest man");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Comments_Nomination.class)
                .putExtra("NominationID", NOMINATION).putExtra("Personame", "Ali Hassan");
        // Built straight from an intent carrying only NominationID and Personame, not reached
        // through the candidate page.
        Activity comments = Robolectric.buildActivity(Comments_Nomination.class, start).setup().get();
        idle();
        assertTrue(screen(comments).contains("Ali Hassan"));
        assertTrue(screen(comments).contains("عدد التعليقات : - 1"));
        assertTrue(rows(comments).contains("Mona Adel // Giza // 0122 | honest man"));
    }

    /**
     * Both create screens must refuse a comment that holds only spaces.
     */
    @Test
    public void emptyCommentsShowTheirErrorAndInsertNothing() throws Exception {
        Intent toProgramme = new Intent(RuntimeEnvironment.getApplication(), Create_User_Comment.class)
                .putExtra("userID", VOTER).putExtra("ElectionProgramID", 1);
        // assertRefused sends three spaces, so whitespace-only text must count as empty. The error
        // must appear, no Comments row may be added, and the screen must stay open.
        assertRefused(open(toProgramme), "اكتب تعليقك..", "Comments");
        Intent toCandidate = new Intent(RuntimeEnvironment.getApplication(), Create_Nomination_Basic_Comments.class)
                .putExtra("userID", VOTER).putExtra("NominationID", NOMINATION);
        assertRefused(open(toCandidate), "اكتب تعليقك..", "Nomination_Basic_Comments");
    }

    @Test
    public void withNoConnectionACommentIsNotReportedAddedAndTheScreenStays() throws Exception {
        // Points elect.db.server at a closed port for this test only; restoreStandIns puts the old
        // address back afterwards.
        databaseUnreachable();
        for (Intent create : new Intent[]{
                new Intent(RuntimeEnvironment.getApplication(), Create_User_Comment.class).putExtra("userID", VOTER).putExtra("ElectionProgramID", 1),
                new Intent(RuntimeEnvironment.getApplication(), Create_Nomination_Basic_Comments.class).putExtra("userID", VOTER).putExtra("NominationID", NOMINATION)}) {
            // Each create screen must show the no-connection snackbar and stay open rather than
            // finish as if the send succeeded.
            assertKeptWithNoConnection(open(create), "well said");
        }
    }

    @Test
    public void programmeCommentsRefreshedKeepTheShownRowsAndCloseTheirConnection() throws Exception {
        // Reused so the second row differs from the first only in its text.
        String comment = "INSERT INTO Comments (Election_Program_ID, Comments_User, Comments_Name) VALUES (1, 1, ?)";
        sql(comment, "first");
        Activity comments = open(new Intent(RuntimeEnvironment.getApplication(), Comments_User.class)
                .putExtra("userID", VOTER).putExtra("ElectionProgramID", 1));
        // Taken after the first load, so openSince counts only sessions the refresh opens and
        // leaves open.
        int session = lastSession();

        // The adapter shown before the refresh must keep its count, while the list gets a new
        // adapter with one more row.
        assertReloadLeavesShownRows(comments.findViewById(R.id.lstcountry),
                () -> sql(comment, "second"), () -> comments.findViewById(R.id.reffresh).performClick());
        // Zero means every connection the refresh opened was closed again.
        assertEquals(0, openSince(session));
    }

    @Test
    public void candidateCommentsStartedAgainKeepTheShownRowsAndCloseTheirConnection() throws Exception {
        // The helper runs twice on the same nomination. The second screen starts with the two rows
        // the first run left plus its own "first" (3), then sees 4. Since the checks compare
        // counts before and after, the carry-over does not matter.
        assertStartedAgainKeepsShownRowsAndClosesConnection(Comments_Basic.class, fromCandidatePage(R.id.tx_comment, 1));
        assertStartedAgainKeepsShownRowsAndClosesConnection(Comments_Nomination.class,
                new Intent(RuntimeEnvironment.getApplication(), Comments_Nomination.class).putExtra("NominationID", NOMINATION));
    }

    /** A comment on the candidate is added and the screen starts again: the shown rows stay, no connection stays open. */
    private static <T extends Activity> void assertStartedAgainKeepsShownRowsAndClosesConnection(Class<T> type, Intent start) throws Exception {
        String comment = "INSERT INTO Nomination_Basic_Comments (Nomination_ID, Nomination_Basic_Comments_UserID, Nomination_Basic_Comments_Name) VALUES (1, 2, ?)";
        sql(comment, "first");
        // setup() runs create, start and resume, so the first load is done before the session is
        // read.
        ActivityController<T> screen = Robolectric.buildActivity(type, start).setup();
        idle();
        int session = lastSession();

        // Pause, stop, restart, start and resume bring the screen back without onCreate running
        // again, so the reload has to come from those later callbacks.
        assertReloadLeavesShownRows(screen.get().findViewById(R.id.lstcountry),
                () -> sql(comment, "again"), () -> screen.pause().stop().restart().start().resume());
        assertEquals(0, openSince(session));
    }
}
