/*
 * Reaches the yes-vote list of a candidate the way a user does, through the tx_yes button of a
 * Votes row, and checks the header, the voter row and its colour. Ratings are seeded for two
 * candidates and for both vote values, so that only one row qualifies. The restart test opens the
 * screen directly with userID, NominationID and Ratingsvalue extras, then checks the reload keeps
 * rows and closes its connection.
 */
package com.pelvitix.elect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Who voted yes for a candidate: Election_Rating, opened from a Votes row's tx_yes. */
public class ElectionRatingTest extends AppTestBase {

    @Test
    public void listsTheYesVotesOfTheCandidateWithVoterCommentAndTime() throws Exception {
        int voter = VotesTest.user("Mona Adel");
        int other = VotesTest.user("Sara");
        int head = VotesTest.candidate("Head", 1, 0);
        int rival = VotesTest.candidate("Rival", 1, 0);
        String vote = "INSERT INTO Ratings (Nomination_ID, Ratings_UserID, Ratings_value, Ratings_UserNots, Ratings_Time)"
                + " VALUES (?, ?, ?, ?, ?)";
        // There are three ratings: the voter's value 1 for Head, the other user's value 2 for
        // Head, and value 1 for Rival. Keeping only Head with value 1 leaves the first, so the
        // count reads 1.
        sql(vote, head, voter, 1, "honest", "2024-01-02 10:00:00");
        sql(vote, head, other, 2, "no", "2024-01-03 10:00:00");
        sql(vote, rival, other, 1, "rival", "2024-01-04 10:00:00");

        Votes votes = Robolectric.buildActivity(Votes.class, new Intent(RuntimeEnvironment.getApplication(), Votes.class)
                .putExtra("userID", voter).putExtra("UserAppType", 1)).setup().get();
        // voteRow finds the Votes row whose tx_01 reads Head. Its tx_yes starts Election_Rating,
        // and that started intent builds the screen.
        VotesTest.voteRow(votes, R.id.tx_01, "Head").findViewById(R.id.tx_yes).performClick();
        Election_Rating screen = Robolectric.buildActivity(Election_Rating.class,
                shadowOf(votes).getNextStartedActivity()).setup().get();
        idle();

        assertTrue(screen(screen).contains("الاستاذ : Head\n"));
        assertEquals("عدد الاصوات بالموافقة : - 1", ((TextView) screen.findViewById(R.id.tx_data)).getText().toString());
        ListView list = screen.findViewById(R.id.lstcountry);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        String[] shown = new String[4];
        int[] ids = {R.id.tx_01, R.id.tx_02, R.id.tx_03, R.id.tx_04};
        // The four row columns are read in order: the vote, the voter, the comment and the time.
        for (int i = 0; i < 4; i++) shown[i] = ((TextView) row.findViewById(ids[i])).getText().toString();
        // A value 1 vote shows the asserted text in tx_01, and that cell's background is expected
        // to be limegreen.
        assertEquals("نعم", shown[0]);
        // The voter column puts the name, a line break, M- with the name again, then // and the
        // phone of the seeded user.
        assertEquals("Mona Adel\nM-Mona Adel// 0100", shown[1]);
        assertEquals("honest", shown[2]);
        // Only the start of the time is checked, so extra text after the stored time does not fail
        // the test.
        assertTrue(shown[3], shown[3].startsWith("2024-01-02 10:00:00"));
        assertEquals(screen.getResources().getColor(R.color.limegreen),
                ((ColorDrawable) row.findViewById(R.id.tx_01).getBackground()).getColor());
    }

    @Test
    public void startedAgainItKeepsTheShownRowsWhileLoadingAndClosesItsConnection() throws Exception {
        int voter = VotesTest.user("Mona Adel");
        int head = VotesTest.candidate("Head", 1, 0);
        String vote = "INSERT INTO Ratings (Nomination_ID, Ratings_UserID, Ratings_value) VALUES (?, ?, 1)";
        sql(vote, head, voter);
        ActivityController<Election_Rating> screen = Robolectric.buildActivity(Election_Rating.class,
                new Intent().putExtra("userID", voter).putExtra("NominationID", head).putExtra("Ratingsvalue", 1)).setup();
        idle();
        int session = lastSession();

        assertReloadLeavesShownRows(screen.get().findViewById(R.id.lstcountry),
                () -> sql(vote, head, VotesTest.user("Sara")), () -> screen.pause().stop().restart().start().resume());
        assertEquals(0, openSince(session));
    }
}
