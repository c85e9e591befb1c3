/*
 * Checks a candidate's page, reached in two ways: through home, the type-1 list and its te_view,
 * or through page(), which builds the opening intent directly for user 7. Data is written with the
 * home tests' candidate() and read back from the header views, the details card in lstcountry and
 * the six action buttons. The later tests cover a reload after restart, votes with the database
 * unreachable, and withdrawing a vote cast for another candidate.
 */
package com.pelvitix.elect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A candidate's page (Page_Morash), opened from the candidate list's te_view. */
public class PageMorashTest extends AppTestBase {

    @Test
    public void pageShowsTheCandidateAndItsSixButtonsOpenTheirScreens() throws Exception {
        int nom = MainBasicTest.candidate("Sami Nour", "4411", 1, "Lawyer since 1990", 0);
        // The vote is cast by user 7, not by the viewer, so the page counts one vote and no views.
        sql("INSERT INTO Ratings (Nomination_ID, Ratings_UserID, Ratings_value) VALUES (?, 7, 1)", nom);
        MainBasic home = MainBasicTest.home();
        int me = MainBasicTest.userId();
        // tx_a is the type-1 tile, which matches the candidate's type, so row 0 is this candidate.
        List_Morashen list = ListMorashenTest.open(home, R.id.tx_a);
        View row = ListMorashenTest.row(list, 0);
        Intent open = MainBasicTest.click(row.findViewById(R.id.te_view), list, Page_Morash.class);
        Page_Morash page = Robolectric.buildActivity(Page_Morash.class, open).setup().get();
        idle();

        View screen = page.getWindow().getDecorView();
        assertEquals("Sami Nour", MainBasicTest.text(screen, R.id.tx_per_data));
        assertEquals("1", MainBasicTest.text(screen, R.id.tx_votes));
        assertEquals("0", MainBasicTest.text(screen, R.id.tx_views));
        ImageView image = page.findViewById(R.id.listview_image);
        // The image must come from drawable b, which is checked through the resource id it was
        // created from.
        assertEquals(R.drawable.b, shadowOf(image.getDrawable()).getCreatedFromResId());
        ListView details = page.findViewById(R.id.lstcountry);
        View card = details.getAdapter().getView(0, null, details);
        // The card shows the union name and the phone that candidate() stores, followed by the
        // business profile.
        assertEquals("Giza", MainBasicTest.text(card, R.id.tx_01));
        assertEquals("0100", MainBasicTest.text(card, R.id.tx_02));
        assertEquals("Lawyer since 1990", MainBasicTest.text(card, R.id.tx_03));

        Intent share = MainBasicTest.candidateActions(screen, page, me, nom, "Sami Nour");
        assertEquals("Lawyer since 1990", share.getStringExtra("BusinessProfile"));
        // Here the share intent's UserAppTypeName is the type-1 name, whereas home passes the
        // membership number.
        assertEquals("نقيب عام النقابة", share.getStringExtra("UserAppTypeName"));
        assertEquals(MainBasicTest.number(nom), share.getIntExtra("li_num_morash", -1));
    }

    /** The page of a candidate of type 1, opened for user 7. */
    private static ActivityController<Page_Morash> page(int nom) {
        // The intent is built directly with user 7, the nomination, type 1 and the name, skipping
        // home and the list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Page_Morash.class).putExtra("userID", 7)
                .putExtra("NominationID", nom).putExtra("TypeMorash", 1).putExtra("Personame", "Sami Nour");
        ActivityController<Page_Morash> page = Robolectric.buildActivity(Page_Morash.class, open).setup();
        idle();
        return page;
    }

    private static String profile(ListView list, Adapter adapter) {
        // Renders row 0 of the given adapter against the list, so an old adapter can still be read
        // after the list has a new one.
        return MainBasicTest.text(adapter.getView(0, null, list), R.id.tx_03);
    }

    @Test
    public void startedAgainItKeepsTheShownCardWhileLoadingTheNewOne() throws Exception {
        int nom = MainBasicTest.candidate("Sami Nour", "4411", 1, "Lawyer since 1990", 0);
        ActivityController<Page_Morash> page = page(nom);
        ListView details = page.get().findViewById(R.id.lstcountry);
        // The adapter is kept before the restart to show that the reload installs a new one. The
        // old adapter still yields the first profile, and the list's current adapter yields the
        // updated profile.
        Adapter shown = details.getAdapter();

        sql("UPDATE Nomination SET Business_Profile = 'Lawyer since 2000' WHERE Nomination_ID = ?", nom);
        page.pause().stop().restart().start().resume();
        idle();
        assertEquals("Lawyer since 1990", profile(details, shown));
        assertEquals("Lawyer since 2000", profile(details, details.getAdapter()));
    }

    @Test
    public void withNoConnectionAVoteIsNeitherReportedAddedNorWithdrawn() throws Exception {
        int nom = MainBasicTest.candidate("Sami Nour", "4411", 1, "p", 0);
        Page_Morash page = page(nom).get();
        // With no vote stored, tapping btn_okay in the vote dialog must end in the offline
        // message.
        assertEquals("Check Your Internet Access!", VotesTest.offline(page, page.findViewById(R.id.tx_rating), R.id.btn_okay));

        restoreStandIns();
        // A vote by user 7 is stored so the withdraw button has something to remove while offline.
        sql("INSERT INTO Ratings (Nomination_ID, Ratings_UserID, Ratings_value) VALUES (?, 7, 1)", nom);
        assertEquals("Check Your Internet Access!", VotesTest.offline(page, page.findViewById(R.id.tx_rating), R.id.tx_delete_rating));
    }

    @Test
    public void aVoteForAnotherCandidateIsWithdrawnFromThisPage() throws Exception {
        int nom = MainBasicTest.candidate("Sami Nour", "4411", 1, "p", 0);
        int rival = MainBasicTest.candidate("Rival", "4412", 1, "p", 0);
        // User 7's only vote is for the rival. Withdrawing it from this candidate's page must
        // remove it, leaving no ratings at all.
        sql("INSERT INTO Ratings (Nomination_ID, Ratings_UserID, Ratings_value) VALUES (?, 7, 1)", rival);
        Page_Morash page = page(nom).get();
        page.findViewById(R.id.tx_rating).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tx_delete_rating).performClick();
        idle();
        assertEquals("0", value("SELECT COUNT(*) FROM Ratings"));
    }
}
