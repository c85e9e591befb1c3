/*
 * Tests a candidate's question list, asking a question, listing and writing answers, reloads, and
 * sending with no connection. The main flow seeds question 1 with one answer and opens the list.
 * It asks a second question through the action_add menu and reopens the list to check the count
 * and the newest-first rows. From a row, tx1 leads to writing an answer and tx_replay leads to
 * that question's answers. tx_replay starts nothing when a question has no replies. The answers
 * screen then sends an answer and shows it after reffresh.
 */
package com.pelvitix.elect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** A candidate's questions (Get_Questions_Nomination), asking one, and their answers. */
public class QuestionsTest extends CandidateTestBase {

    @Test
    public void questionIsAskedListedAndAnswered() throws Exception {
        // Question 1 is asked by user 1 on nomination 1, and the next insert gives it one answer
        // by the same user.
        sql("INSERT INTO Questions_Nomination (Nomination_ID, User_App_ID, Questions_Nomination_Name, Questions_date) VALUES (1, 1, ?, '2024-01-01 10:00:00')", "what about fees?");
        sql("INSERT INTO Answer_Questions_Nomination (Questions_Nomination_ID, User_App_ID, Answer_Questions) VALUES (1, 1, ?)", "lower fees");
        Activity questions = open(fromCandidatePage(R.id.tx_que, 1));
        // The header count text must show the single seeded question.
        assertTrue(screen(questions).contains("عدد الاسئلة  1"));

        shadowOf(questions).clickMenuItem(R.id.action_add);
        // The menu action starts the ask screen, and that started intent is what gets opened.
        Activity ask = open(shadowOf(questions).getNextStartedActivity());
        send(ask, "and pensions?");
        // Sending finishes the ask screen. The list is then opened afresh rather than refreshed.
        assertTrue(ask.isFinishing());
        questions = open(fromCandidatePage(R.id.tx_que, 1));
        String rows = rows(questions);
        assertTrue(screen(questions).contains("عدد الاسئلة  2"));
        // (?s) lets .* span newlines. The new question's row comes first, showing its asker's
        // name, membership and phone and a reply count of 0. The seeded question follows with a
        // count of 1. The | and ? are escaped because they are regex operators.
        assertTrue(rows, rows.matches("(?s)Mona Adel\nM-200// 0122 \\| and pensions\\? \\|.*الردود- 0.*what about fees\\? \\|.*الردود- 1.*"));

        Intent reply = click(row(questions, 0).findViewById(R.id.tx1));
        assertEquals(Create_User_Answer_Questions_Nomination.class.getName(), reply.getComponent().getClassName());
        // The seeded question is id 1, so the new one, now row 0, is passed on as id 2.
        assertEquals(2, reply.getIntExtra("QuestionsNominationID", 0));
        // A question with no replies starts no screen, so click yields null and a message is shown
        // instead.
        assertNull(click(row(questions, 0).findViewById(R.id.tx_replay)));
        assertTrue(screen(questions).contains("لا توجد ردود على هذا السؤال!"));

        // Row 1 is the older seeded question, id 1, the one with an answer.
        Activity answers = open(click(row(questions, 1).findViewById(R.id.tx_replay)));
        assertTrue(screen(answers).contains("what about fees?"));
        // Answer rows read "name \n city // phone | text |". Ali Hassan is the user 1 who wrote
        // the seeded answer.
        assertTrue(rows(answers), rows(answers).contains("Ali Hassan \n Cairo // 0100 | lower fees |"));
        Activity answer = open(click(answers.findViewById(R.id.but_Send)));
        send(answer, "and free courses");
        // The answer is stored against question 1 and user 2, the same user shown as Mona Adel in
        // the refreshed rows.
        assertEquals("and free courses|1|2", value("SELECT Answer_Questions || '|' || Questions_Nomination_ID || '|' || User_App_ID FROM Answer_Questions_Nomination WHERE Answer_Questions_Nomination_ID = 2"));
        answers.findViewById(R.id.reffresh).performClick();
        idle();
        assertTrue(rows(answers), rows(answers).contains("Mona Adel \n Giza // 0122 | and free courses |"));
    }

    @Test
    public void emptyQuestionAndAnswerShowTheirErrorAndInsertNothing() throws Exception {
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), Questions_Nomination.class)
                .putExtra("userID", VOTER).putExtra("NominationID", NOMINATION);
        assertRefused(open(ask), "اكتب سؤالك..", "Questions_Nomination");
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), Create_User_Answer_Questions_Nomination.class)
                .putExtra("userID", VOTER).putExtra("QuestionsNominationID", 1);
        assertRefused(open(answer), "اكتب الرد..", "Answer_Questions_Nomination");
    }

    /**
     * Shared seed: a question by user 2 on nomination 1. Running it again adds an identical second
     * row for a reload to pick up.
     */
    static final String ASK = "INSERT INTO Questions_Nomination (Nomination_ID, User_App_ID, Questions_Nomination_Name) VALUES (1, 2, 'fees?')";

    @Test
    public void startedAgainTheQuestionsKeepTheShownRowsWhileLoadingAndCloseTheirConnection() throws Exception {
        sql(ASK);
        // An ActivityController is kept so the test can drive the screen's lifecycle itself.
        ActivityController<Get_Questions_Nomination> screen =
                Robolectric.buildActivity(Get_Questions_Nomination.class, fromCandidatePage(R.id.tx_que, 1)).setup();
        idle();
        int session = lastSession();

        assertReloadLeavesShownRows(screen.get().findViewById(R.id.lstcountry),
                () -> sql(ASK), () -> screen.pause().stop().restart().start().resume());
        assertEquals(0, openSince(session));
    }

    @Test
    public void refreshedTheAnswersKeepTheShownRowsWhileLoadingAndCloseTheirConnection() throws Exception {
        sql(ASK);
        String answer = "INSERT INTO Answer_Questions_Nomination (Questions_Nomination_ID, User_App_ID, Answer_Questions) VALUES (1, 1, 'lower')";
        sql(answer);
        // The list holds only the seeded question, so row 0 leads to its answers.
        Activity answers = open(click(row(open(fromCandidatePage(R.id.tx_que, 1)), 0).findViewById(R.id.tx_replay)));
        int session = lastSession();

        assertReloadLeavesShownRows(answers.findViewById(R.id.lstcountry),
                () -> sql(answer), () -> answers.findViewById(R.id.reffresh).performClick());
        assertEquals(0, openSince(session));
    }

    @Test
    public void withNoConnectionTheQuestionIsNotReportedAddedAndTheScreenStays() throws Exception {
        // With the database cut off before the screen opens, the question cannot be stored. The
        // same setup is used for the answer test below.
        databaseUnreachable();
        Activity ask = open(new Intent(RuntimeEnvironment.getApplication(), Questions_Nomination.class)
                .putExtra("userID", VOTER).putExtra("NominationID", NOMINATION));
        assertKeptWithNoConnection(ask, "and pensions?");
    }

    @Test
    public void withNoConnectionTheAnswerIsNotReportedAddedAndTheScreenStays() throws Exception {
        databaseUnreachable();
        Activity answer = open(new Intent(RuntimeEnvironment.getApplication(), Create_User_Answer_Questions_Nomination.class)
                .putExtra("userID", VOTER).putExtra("QuestionsNominationID", 1));
        assertKeptWithNoConnection(answer, "lower fees");
    }
}
