/*
 * Builds the home screen the way the login screen opens it, then checks what home shows and what
 * it starts. Rows go straight into the test database through sql(). home() adds this device's user
 * and clicks through Login, so each user-bound intent extra can be compared with userId(). Clicks
 * are checked through the shadow activity's queue of started intents, and each read consumes an
 * entry, so the helpers read the queue right after each click. The candidate-page tests reuse
 * candidateActions() and share().
 */
package com.pelvitix.elect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Home (MainBasic) as Login opens it: the featured candidates' dialog, its row actions, the tiles, the drawer. */
public class MainBasicTest extends AppTestBase {

    /** A candidate: a User_App row and its Nomination; returns the Nomination_ID. */
    static int candidate(String name, String membership, int type, String profile, int featured) throws Exception {
        // The union 'Giza' and the phone '0100' are what the candidate page later shows in its
        // details card.
        sql("INSERT INTO User_App (Person_Name, User_App_Membership, Unions_Name, Lawer_Phon1) VALUES (?, ?, 'Giza', '0100')",
                name, membership);
        // MAX(User_App_ID) links the nomination to the user row just inserted. The featured flag
        // goes into Nomination_AD, and only a value of 1 lists the candidate in home's dialog: the
        // first test inserts two candidates and gets one row.
        sql("INSERT INTO Nomination (User_App_ID, Nomination_type, Business_Profile, Nomination_AD) "
                + "VALUES ((SELECT MAX(User_App_ID) FROM User_App), ?, ?, ?)", type, profile, featured);
        // Returns the newest Nomination_ID, which is this call's row as long as ids grow with each
        // insert.
        return Integer.parseInt(value("SELECT MAX(Nomination_ID) FROM Nomination"));
    }

    /** Home as Login opens it for this device's known user (btnCreate). */
    static MainBasic home() throws Exception {
        // Storing DEVICE_ID in User_App_Android is what ties this device to a known user, and
        // userId() finds the same row through it.
        sql("INSERT INTO User_App (Person_Name, User_App_Android) VALUES ('Mona Adel', ?)", DEVICE_ID);
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        idle();
        // click() fails unless btnCreate starts MainBasic. Its intent, with whatever Login put in
        // it, then builds home.
        Intent intent = click(login, R.id.btnCreate, MainBasic.class);
        MainBasic home = Robolectric.buildActivity(MainBasic.class, intent).setup().get();
        idle();
        return home;
    }

    static int userId() throws Exception {
        return Integer.parseInt(value("SELECT User_App_ID FROM User_App WHERE User_App_Android = ?", DEVICE_ID));
    }

    static int number(int nomination) throws Exception {
        // Returns the User_App_ID behind a nomination, which the share screen receives as
        // li_num_morash.
        return Integer.parseInt(value("SELECT User_App_ID FROM Nomination WHERE Nomination_ID = ?", nomination));
    }

    @Test
    public void featuredCandidatesLoadAndEachRowActionOpensItsScreen() throws Exception {
        int nom = candidate("Sami Nour", "4411", 3, "Lawyer since 1990", 1);
        candidate("Not Featured", "9", 3, "x", 0);
        // Adds one view and one vote for the featured candidate, so the row's views and votes both
        // read 1.
        sql("INSERT INTO Views_Morash (User_App_ID, Nomination_ID) VALUES (1, ?)", nom);
        sql("INSERT INTO Ratings (Nomination_ID, Ratings_UserID, Ratings_value) VALUES (?, 1, 1)", nom);
        MainBasic home = home();

        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ListView list = ad.findViewById(R.id.lstcountry);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row's name line is the candidate name, a newline, the label, and then the membership
        // number.
        assertEquals("Sami Nour\nمرشح : 4411", text(row, R.id.tx_per_data));
        assertEquals("1", text(row, R.id.tx_views));
        assertEquals("1", text(row, R.id.tx_votes));
        assertEquals("Lawyer since 1990", text(row, R.id.tx_profile));

        Intent share = candidateActions(row, home, userId(), nom, "Sami Nour\nمرشح : 4411");
        assertEquals("Lawyer since 1990", share.getStringExtra("BusinessProfile"));
        // From home, the share intent's UserAppTypeName carries the membership number, not a type
        // name as on the candidate page.
        assertEquals("4411", share.getStringExtra("UserAppTypeName"));
        assertEquals(number(nom), share.getIntExtra("li_num_morash", -1));
    }

    @Test
    public void withNoConnectionAVoteOrAShareIsNotReportedStored() throws Exception {
        int nom = candidate("Sami Nour", "4411", 3, "Lawyer since 1990", 1);
        MainBasic home = home();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lstcountry);
        View rating = list.getAdapter().getView(0, null, list).findViewById(R.id.tx_rating);
        // A vote attempt with the database unreachable must end in the offline message. Once
        // reachability is restored, the stored vote count must still be 0.
        assertEquals("Check Your Internet Access!", VotesTest.offline(home, rating, R.id.btn_okay));
        restoreStandIns();
        assertEquals("0", VotesTest.ratings());
        // The user's own vote is added directly, so the withdraw path has something to remove.
        // After the failed withdraw the count must still be 1.
        sql("INSERT INTO Ratings (Nomination_ID, Ratings_UserID, Ratings_value) VALUES (?, ?, 1)", nom, userId());
        assertEquals("Check Your Internet Access!", VotesTest.offline(home, rating, R.id.tx_delete_rating));
        restoreStandIns();
        assertEquals("1", VotesTest.ratings());
        // The drawer's share item reports being offline through a snackbar rather than a toast.
        databaseUnreachable();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_share, 0);
        assertEquals("Check Your Internet Access!", MyListTest.lastSnackbar(home));
    }

    /** The six candidate actions (home row or candidate page); returns the Share_Frindes intent. */
    static Intent candidateActions(View holder, Activity activity, int user, int nom, String name) {
        // screens[i] is the screen that actions[i] must open, so the two arrays have to stay in
        // step.
        Class<?>[] screens = {Get_Questions_Nomination.class, Comments_Basic.class, Get_Post_Morash.class,
                Election_Rating.class, Election_Program.class, Share_Frindes.class};
        int[] actions = {R.id.tx_que, R.id.tx_comment, R.id.tx_post, R.id.tx_yes, R.id.tx_ansr, R.id.tx_frinds};
        Intent open = null;
        for (int i = 0; i < actions.length; i++) {
            // Each click must start exactly its screen, carrying the user id and the shown name.
            // Only the first five also carry NominationID, and the loop returns the last intent,
            // the one for Share_Frindes.
            open = click(holder.findViewById(actions[i]), activity, screens[i]);
            assertEquals(user, open.getIntExtra("userID", -1));
            assertEquals(name, open.getStringExtra("Personame"));
            if (i < 5) assertEquals(nom, open.getIntExtra("NominationID", -1));
        }
        return open;
    }

    @Test
    public void tilesOpenTheirScreensAndTheDrawerOpensTheAboutPagesAndClosesOnBack() throws Exception {
        MainBasic home = home();
        int me = userId();
        int[] types = {R.id.tx_a, R.id.tx_a2, R.id.tx_a3, R.id.tx_a4, R.id.tx_a5,
                R.id.tx_a6, R.id.tx_a7, R.id.tx_a8, R.id.tx_a9, R.id.tx_a10};
        for (int t = 0; t < types.length; t++) {
            Intent list = click(home, types[t], List_Morashen.class);
            // Tile t opens the candidate list for type t + 1, so tx_a gives 1 and tx_a10 gives 10.
            // The type name it passes is the tile's own trimmed text.
            assertEquals(t + 1, list.getIntExtra("TypeMorash", -1));
            assertEquals(me, list.getIntExtra("userID", -1));
            assertEquals(text(home.getWindow().getDecorView(), types[t]), list.getStringExtra("UserAppTypeName").trim());
        }
        assertEquals(me, click(home, R.id.tx_mylist, My_List.class).getIntExtra("userID", -1));
        // The votes tile carries type 1 rather than a user id.
        assertEquals(1, click(home, R.id.tx_votes, Votes.class).getIntExtra("UserAppType", -1));
        assertEquals(me, click(home, R.id.tx_demandant, Get_Demandant.class).getIntExtra("userID", -1));
        // HelpSys opens with its ad banner stand-in
        Activity help = Robolectric.buildActivity(HelpSys.class, click(home, R.id.tx_used, HelpSys.class)).setup().get();
        assertTrue(help.findViewById(R.id.adView) instanceof AdView);

        // nav_a and nav_b open the about page with My_App_ID 1 and 2.
        assertEquals(1, drawer(home, R.id.nav_a).getIntExtra("My_App_ID", -1));
        assertEquals(2, drawer(home, R.id.nav_b).getIntExtra("My_App_ID", -1));

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back must only close it. The main looper runs for a second so the
        // slide can move, and computeScroll settles its last frame. Only the second back finishes
        // home.
        home.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll(); // the closing slide's last frame (nothing draws here)
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    static Intent drawer(MainBasic home, int item) {
        // performIdentifierAction runs the item as a tap would. The returned intent is null when
        // the item starts nothing.
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(item, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void drawerSharesTheInvitationByMessengerAndByWhatsAppOnlyWhenInstalled() throws Exception {
        MainBasic home = home();
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        String[] texts = share(home, () -> menu.performIdentifierAction(R.id.nav_share, 0),
                () -> menu.performIdentifierAction(R.id.nav_send, 0));
        assertTrue(texts[0].contains("لدعم ترشيحى لنقيب محامين 2020"));
        assertTrue(texts[1].contains("لدعم ترشيحى لنقيب محامين 2020"));
        // The first share writes one 'FaceBook' row holding the user id and this device's id.
        assertEquals(userId() + " " + DEVICE_ID,
                value("SELECT User_ID || ' ' || Log_Nots FROM Log_SYS WHERE Log_Tabel_Name = 'FaceBook'"));
        // Both taps of the second share item are logged, including the one made before
        // com.whatsapp was installed, so the count is 2.
        assertEquals("2", value("SELECT COUNT(*) FROM Log_SYS WHERE Log_Tabel_Name = 'WhatsUP' AND User_ID = ?", userId()));
    }

    /**
     * Messenger, then WhatsApp while it is not installed (toast, nothing opens), then installed (a chooser
     * for it). Returns the Messenger and WhatsApp texts.
     */
    static String[] share(Activity activity, Runnable messenger, Runnable whatsApp) {
        messenger.run();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.orca", send.getPackage());
        whatsApp.run();
        // Without com.whatsapp installed, the tap only toasts, and nothing may be queued as
        // started.
        assertEquals("Please install WhatApp.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        install("com.whatsapp");
        whatsApp.run();
        // After installation the same tap opens a chooser whose EXTRA_INTENT targets com.whatsapp.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent wa = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", wa.getPackage());
        return new String[] {send.getStringExtra(Intent.EXTRA_TEXT), wa.getStringExtra(Intent.EXTRA_TEXT)};
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package in the shadow package manager with an ApplicationInfo of the same
        // name, so later lookups of that name find it installed.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static Intent click(Activity activity, int id, Class<?> expected) {
        return click(activity.findViewById(id), activity, expected);
    }

    /** Clicks the view; returns the intent of the screen it opened, which must be the expected one. */
    static Intent click(View view, Activity activity, Class<?> expected) {
        view.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // If the click started nothing, next is null and this line throws, which fails the test
        // all the same.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    static String text(View parent, int id) {
        // The text is trimmed, so padding around a label does not affect equality.
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }
}
