/*
 * Tests the screen listing a candidate's posts and the screen for writing one, run under
 * Robolectric against the test database. Each test first seeds rows with sql. It then opens
 * screens from intents and checks the list text, the visibility of Send, the stored rows and,
 * after a reload, the count of connections left open. The order matters: rows inserted before a
 * screen opens are what it loads, and a post sent later appears only after reffresh is clicked.
 */
package com.pelvitix.elect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A candidate's posts (Get_Post_Morash) and writing one (Create_Post_Morash). */
public class PostMorashTest extends CandidateTestBase {

    @Test
    public void postsNewestFirstAndANewPostIsListed() throws Exception {
        // The seeded posts are dated a month apart, so the listing order can be checked against
        // their times.
        sql("INSERT INTO Post_Morash (Nomination_ID, Post_Morash_Name, Post_Morash_Time) VALUES (1, ?, '2024-01-01 10:00:00')", "old post");
        sql("INSERT INTO Post_Morash (Nomination_ID, Post_Morash_Name, Post_Morash_Time) VALUES (1, ?, '2024-02-01 10:00:00')", "newer post");
        // With 2 as the second argument the Send button is visible. With 1, as in the last test,
        // it is invisible.
        Activity posts = open(fromCandidatePage(R.id.tx_post, 2));
        // Rows read as "name | time | " separated by newlines, so the February post must come
        // before the January one.
        assertTrue(rows(posts), rows(posts).startsWith("newer post | 2024-02-01 10:00:00 | \nold post |"));
        assertEquals(View.VISIBLE, posts.findViewById(R.id.but_Send).getVisibility());

        Activity create = open(click(posts.findViewById(R.id.but_Send)));
        send(create, "meet me on monday");
        // The two seeded posts take ids 1 and 2, so the sent post is expected as id 3.
        assertEquals("meet me on monday", value("SELECT Post_Morash_Name FROM Post_Morash WHERE Nomination_ID = 1 AND Post_Morash_ID = 3"));
        posts.findViewById(R.id.reffresh).performClick();
        // idle lets the reload finish before the rows are read. The new post then heads the list.
        idle();
        assertTrue(rows(posts), rows(posts).startsWith("meet me on monday |"));
    }

    @Test
    public void refreshedItKeepsTheShownRowsWhileLoadingAndClosesItsConnection() throws Exception {
        String post = "INSERT INTO Post_Morash (Nomination_ID, Post_Morash_Name) VALUES (1, ?)";
        sql(post, "old post");
        Activity posts = open(fromCandidatePage(R.id.tx_post, 2));
        ListView list = posts.findViewById(R.id.lstcountry);
        // The session is taken after the first load, so only the reload's connections count in the
        // final check.
        int session = lastSession();

        assertReloadLeavesShownRows(list, () -> sql(post, "new post"), () -> posts.findViewById(R.id.reffresh).performClick());
        assertEquals(0, openSince(session));
    }

    @Test
    public void withNoConnectionThePostIsNotReportedAddedAndTheScreenStays() throws Exception {
        // The database is cut off before the screen opens, so the send cannot reach it.
        databaseUnreachable();
        Activity create = open(new Intent(RuntimeEnvironment.getApplication(), Create_Post_Morash.class)
                .putExtra("userID", VOTER).putExtra("NominationID", NOMINATION));
        assertKeptWithNoConnection(create, "meet me on monday");
        // Access is restored only so that the count can be read. A count of 0 shows nothing was
        // inserted.
        restoreStandIns();
        assertEquals("0", value("SELECT COUNT(*) FROM Post_Morash"));
    }

    @Test
    public void sendIsHiddenFromMembersAndAnEmptyPostIsRefused() throws Exception {
        assertEquals(View.INVISIBLE, open(fromCandidatePage(R.id.tx_post, 1)).findViewById(R.id.but_Send).getVisibility());
        Intent create = new Intent(RuntimeEnvironment.getApplication(), Create_Post_Morash.class)
                .putExtra("userID", VOTER).putExtra("NominationID", NOMINATION);
        // An empty post must show this error text and add no Post_Morash row.
        assertRefused(open(create), "اكتب منشورك..", "Post_Morash");
    }
}
