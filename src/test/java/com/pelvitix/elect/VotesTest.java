/*
 * Tests voting for candidates from the Votes screen, the home screen's dialog and Page_Morash, and
 * the row actions on the Votes lists. Static helpers seed users and candidates and open home or
 * Votes the way Login leads there. They also find a row by its text and drive the rating dialog.
 * vote and withdraw check the total Ratings count, so each test expects Ratings to start empty.
 * The dialog must refuse an empty comment, store a trimmed, lower-cased comment, and offer
 * deleting the vote once one exists.
 */
package com.pelvitix.elect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Votes' lists, and casting / withdrawing a vote from Votes, the home list and Page_Morash. */
public class VotesTest extends AppTestBase {
    /**
     * %s is filled with the name of the candidate voted for.
     */
    static final String VOTED = "لقد قمت بالتصويت للاستاذ : \n%s\nيمكنك الغاء التصويت و اعادة التصويت";

    /**
     * Only a user named Mona Adel is tied to DEVICE_ID. Each user gets membership "M-" plus the
     * name and phone 0100. The new id is read back as the largest User_App_ID.
     */
    static int user(String name) throws Exception {
        sql("INSERT INTO User_App (Person_Name, User_App_Membership, Lawer_Phon1, User_App_Android) VALUES (?, ?, ?, ?)",
                name, "M-" + name, "0100", name.equals("Mona Adel") ? DEVICE_ID : null);
        return Integer.parseInt(value("SELECT MAX(User_App_ID) FROM User_App"));
    }

    /** A candidate of the given Nomination_type; returns the Nomination_ID. */
    static int candidate(String name, int type, int ad) throws Exception {
        int user = user(name);
        // The Business_Profile "profile of " plus the name is what Share_Frindes later receives.
        // Nomination_AD is 1 only for the home dialog test.
        sql("INSERT INTO Nomination (User_App_ID, Nomination_type, Business_Profile, Nomination_AD) VALUES (?, ?, ?, ?)",
                user, type, "profile of " + name, ad);
        return Integer.parseInt(value("SELECT MAX(Nomination_ID) FROM Nomination"));
    }

    /** The home screen, opened with the extras Login gives it. */
    static MainBasic home(int userId) {
        Intent login = new Intent(RuntimeEnvironment.getApplication(), MainBasic.class)
                .putExtra("userID", userId).putExtra("UserAppType", 1).putExtra("UserAppName", "Mona Adel");
        // idle lets the screen's loading finish before the caller reads it.
        MainBasic home = Robolectric.buildActivity(MainBasic.class, login).setup().get();
        idle();
        return home;
    }

    /**
     * Votes is reached by tapping home's tx_votes, so it gets the extras that home puts in its
     * intent.
     */
    static Votes votes(int userId) {
        MainBasic home = home(userId);
        home.findViewById(R.id.tx_votes).performClick();
        Votes votes = Robolectric.buildActivity(Votes.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        return votes;
    }

    /** The row view of the list whose text view textId contains text. */
    static View row(ListView list, int textId, String text) {
        // Each row is built fresh with no view to reuse. The first row whose text contains the
        // given text wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(textId)).getText().toString().contains(text)) return row;
        }
        // A name missing from the list fails the test rather than returning null.
        throw new AssertionError(text + " not in the list");
    }

    static View voteRow(Activity activity, int tab, String name) {
        // Tapping a group's tab loads that group into lstcountry.
        activity.findViewById(tab).performClick();
        idle();
        return row(activity.findViewById(R.id.lstcountry), R.id.tx_per_data, name);
    }

    static String ratings() throws Exception {
        return value("SELECT COUNT(*) FROM Ratings");
    }

    /** tx_rating opens the dialog: an empty comment is refused, then a comment casts the vote. */
    static void vote(View ratingButton, int voter, int nomination) throws Exception {
        ratingButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText comment = dialog.findViewById(R.id.ed_rating);
        // With no vote yet, the delete link is hidden.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.tx_delete_rating).getVisibility());
        dialog.findViewById(R.id.btn_okay).performClick();
        idle();
        // Pressing OK with an empty comment shows this error, stores no rating and leaves the
        // dialog open.
        assertEquals("اكتب تعليقك..", comment.getError().toString());
        assertEquals("0", ratings());
        assertTrue(dialog.isShowing());

        // The spaced, mixed-case comment is expected stored as 'good man' with value 1 and case 1.
        comment.setText("  Good Man ");
        dialog.findViewById(R.id.btn_okay).performClick();
        idle();
        assertEquals("1", value("SELECT COUNT(*) FROM Ratings WHERE Nomination_ID = ? AND Ratings_UserID = ?"
                + " AND Ratings_value = 1 AND Nomination_Case = 1 AND Ratings_UserNots = 'good man'", nomination, voter));
    }

    /** tx_rating again: the dialog names the candidate voted for; tx_delete_rating, then the count left. */
    static void withdraw(View ratingButton, String votedFor, String left) throws Exception {
        ratingButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Once a vote exists the dialog names the candidate voted for and hides OK. Withdrawing is
        // then the only way on.
        assertEquals(String.format(VOTED, votedFor), ((TextView) dialog.findViewById(R.id.tx_return)).getText().toString());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btn_okay).getVisibility());
        dialog.findViewById(R.id.tx_delete_rating).performClick();
        idle();
        assertEquals(left, ratings());
    }

    @Test
    public void eachGroupListsItsCandidatesWithTheirVotesAndRowActions() throws Exception {
        int voter = user("Mona Adel");
        // Types 1, 2 and 3 are listed under the tabs tx_01, tx_03 and tx_025, in that order.
        int[] noms = {candidate("Head", 1, 0), candidate("Legal", 2, 0), candidate("Court", 3, 0)};
        int[] tabs = {R.id.tx_01, R.id.tx_03, R.id.tx_025};
        // The type-3 row also shows the membership on a second line. split("\n")[0] keeps just the
        // name where only the name is expected.
        String[] names = {"Head", "Legal", "Court\nM-Court"};
        int[] actions = {R.id.tx_que, R.id.tx_comment, R.id.tx_post, R.id.tx_yes, R.id.tx_ansr, R.id.tx_frinds};
        Class<?>[] screens = {Get_Questions_Nomination.class, Comments_Basic.class, Get_Post_Morash.class,
                Election_Rating.class, Election_Program.class, Share_Frindes.class};
        for (int nomination : noms) {
            // One vote per candidate, so each group's single row must show a count of 1.
            sql("INSERT INTO Ratings (Nomination_ID, Ratings_UserID, Ratings_value) VALUES (?, ?, 1)", nomination, voter);
        }
        Votes votes = votes(voter);
        for (int g = 0; g < 3; g++) {
            View row = voteRow(votes, tabs[g], names[g]);
            assertEquals(1, ((ListView) votes.findViewById(R.id.lstcountry)).getAdapter().getCount());
            assertEquals(names[g], ((TextView) row.findViewById(R.id.tx_per_data)).getText().toString());
            assertEquals("1", ((TextView) row.findViewById(R.id.tx_votes)).getText().toString());
            // tx_rating finds the vote of this row's group
            row.findViewById(R.id.tx_rating).performClick();
            assertEquals(String.format(VOTED, names[g].split("\n")[0]),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tx_return)).getText().toString());
            // Each action button must start its screen with the voter's id and the row's text as
            // Personame.
            for (int a = 0; a < actions.length; a++) {
                row.findViewById(actions[a]).performClick();
                Intent next = shadowOf(votes).getNextStartedActivity();
                assertEquals(screens[a].getName(), next.getComponent().getClassName());
                assertEquals(voter, next.getIntExtra("userID", -1));
                assertEquals(names[g], next.getStringExtra("Personame"));
                // Share_Frindes gets the business profile instead of a nomination id.
                if (screens[a] == Share_Frindes.class) {
                    assertEquals("profile of " + names[g].split("\n")[0], next.getStringExtra("BusinessProfile"));
                } else {
                    assertEquals(noms[g], next.getIntExtra("NominationID", -1));
                }
            }
        }
    }

    @Test
    public void votesListVoteCountsAndIsWithdrawnFromAnyRowOfItsGroup() throws Exception {
        int voter = user("Mona Adel");
        int head = candidate("Head", 1, 0);
        // A second type-1 candidate, so Head's group has two rows.
        candidate("Rival", 1, 0);
        Votes votes = votes(voter);
        vote(voteRow(votes, R.id.tx_01, "Head").findViewById(R.id.tx_rating), voter, head);
        assertEquals("1", ((TextView) voteRow(votes, R.id.tx_01, "Head").findViewById(R.id.tx_votes)).getText().toString());
        // the dialog on the rival's row names the vote, and its delete withdraws that vote
        withdraw(voteRow(votes, R.id.tx_01, "Rival").findViewById(R.id.tx_rating), "Head", "0");
        // The same vote is cast again and this time withdrawn from Head's own row.
        vote(voteRow(votes, R.id.tx_01, "Head").findViewById(R.id.tx_rating), voter, head);
        withdraw(voteRow(votes, R.id.tx_01, "Head").findViewById(R.id.tx_rating), "Head", "0");
    }

    @Test
    public void aGroupTappedAgainKeepsTheShownRowsWhileItLoads() throws Exception {
        int voter = user("Mona Adel");
        candidate("Head", 1, 0);
        Votes votes = votes(voter);
        voteRow(votes, R.id.tx_01, "Head");
        // The Rival is inserted between the loads, and the tab is tapped again to reload.
        assertReloadLeavesShownRows(votes.findViewById(R.id.lstcountry),
                () -> candidate("Rival", 1, 0), () -> votes.findViewById(R.id.tx_01).performClick());
    }

    /** With the database unreachable, tx_rating's dialog taps button (a comment typed): the snackbar shown last. */
    static String offline(Activity activity, View ratingButton, int button) throws Exception {
        ratingButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_rating)).setText("good man");
        // The database is cut off only after the dialog is open, so the dialog itself still loads.
        databaseUnreachable();
        dialog.findViewById(button).performClick();
        idle();
        return MyListTest.lastSnackbar(activity);
    }

    @Test
    public void withNoConnectionAVoteIsNeitherReportedCastNorWithdrawn() throws Exception {
        int voter = user("Mona Adel");
        int head = candidate("Head", 1, 0);
        Votes votes = votes(voter);
        View rating = voteRow(votes, R.id.tx_01, "Head").findViewById(R.id.tx_rating);
        assertEquals("Check Your Internet Access!", offline(votes, rating, R.id.btn_okay));
        restoreStandIns();
        // The offline vote stored nothing.
        assertEquals("0", ratings());
        // A vote is seeded directly so the dialog offers delete for the offline withdrawal.
        sql("INSERT INTO Ratings (Nomination_ID, Ratings_UserID, Ratings_value) VALUES (?, ?, 1)", head, voter);
        assertEquals("Check Your Internet Access!", offline(votes, rating, R.id.tx_delete_rating));
        restoreStandIns();
        // The seeded vote survives the offline withdrawal.
        assertEquals("1", ratings());
    }

    @Test
    public void homeListVoteIsCastAndWithdrawn() throws Exception {
        int voter = user("Mona Adel");
        // Type-4 candidates with Nomination_AD 1 are the ones expected in home's dialog list.
        int court = candidate("Court", 4, 1);
        candidate("Rival", 4, 1);
        home(voter);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lstcountry);
        View row = row(list, R.id.tx_per_data, "Court");
        vote(row.findViewById(R.id.tx_rating), voter, court);
        withdraw(row.findViewById(R.id.tx_rating), "Court", "0");
        // withdrawn from another row of the same group, the vote made is the one removed
        vote(row.findViewById(R.id.tx_rating), voter, court);
        withdraw(row(list, R.id.tx_per_data, "Rival").findViewById(R.id.tx_rating), "Court", "0");
    }

    @Test
    public void pageMorashVoteIsCastAndWithdrawn() throws Exception {
        int voter = user("Mona Adel");
        int legal = candidate("Legal", 2, 0);
        // The extras mimic opening Page_Morash from a list. TypeMorash 2 matches the candidate's
        // Nomination_type.
        Intent fromList = new Intent(RuntimeEnvironment.getApplication(), Page_Morash.class)
                .putExtra("userID", voter).putExtra("Countviews", 0).putExtra("CountsYes", 0)
                .putExtra("NominationID", legal).putExtra("UserAppType", 1).putExtra("TypeMorash", 2)
                .putExtra("Personame", "Legal").putExtra("UserAppTypeName", "الإدارات القانونية")
                .putExtra("li_num_morash", 2);
        Page_Morash page = Robolectric.buildActivity(Page_Morash.class, fromList).setup().get();
        idle();
        vote(page.findViewById(R.id.tx_rating), voter, legal);
        withdraw(page.findViewById(R.id.tx_rating), "Legal", "0");
    }
}
