package com.pelvitix.elect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A candidate (Ali Hassan, User_App 1, Nomination 1) and a voter (Mona Adel, User_App 2, this
 * device), and the ways the app reaches a candidate's screens.
 */
abstract class CandidateTestBase extends AppTestBase {
    static final int VOTER = 2, NOMINATION = 1;

    @Before
    public void candidateAndVoter() throws Exception {
        sql("INSERT INTO User_App (Person_Name, Unions_Name, User_App_Membership, Lawer_Phon1) VALUES (?, ?, ?, ?)",
                "Ali Hassan", "Cairo", "M-100", "0100");
        sql("INSERT INTO User_App (Person_Name, Unions_Name, User_App_Membership, Lawer_Phon1, User_App_Android) VALUES (?, ?, ?, ?, ?)",
                "Mona Adel", "Giza", "M-200", "0122", DEVICE_ID);
        sql("INSERT INTO Nomination (User_App_ID, Nomination_type) VALUES (1, 1)");
    }

    /** The candidate's page as List_Morashen opens it for the voter; clicks a button there, gives what it starts. */
    static Intent fromCandidatePage(int button, int userAppType) {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), Page_Morash.class)
                .putExtra("userID", VOTER).putExtra("NominationID", NOMINATION)
                .putExtra("UserAppType", userAppType).putExtra("TypeMorash", 1)
                .putExtra("Personame", "Ali Hassan");
        return click(open(page).findViewById(button));
    }

    /** Clicks a view and gives the intent its activity starts. */
    static Intent click(View view) {
        view.performClick();
        idle();
        return shadowOf((Activity) view.getContext()).getNextStartedActivity();
    }

    /** Types into a create screen's field and clicks its send button; gives the field. */
    static EditText send(Activity create, String text) {
        EditText field = create.findViewById(R.id.ed_User_Requests_Name);
        field.setText(text);
        create.findViewById(R.id.but_Send).performClick();
        idle();
        return field;
    }

    /** Sending blanks shows the field's error, inserts nothing into the table, and keeps the screen. */
    static void assertRefused(Activity create, String error, String table) throws Exception {
        assertEquals(error, String.valueOf(send(create, "   ").getError()));
        assertEquals("0", value("SELECT COUNT(*) FROM " + table));
        assertFalse(create.isFinishing());
    }

    /** With the database unreachable, sending shows the no-connection snackbar and keeps the screen. */
    static void assertKeptWithNoConnection(Activity create, String text) {
        send(create, text);
        assertEquals("Check Your Internet Access!", MyListTest.lastSnackbar(create));
        assertFalse(create.isFinishing());
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The list's row, as its adapter makes it. */
    static View row(Activity activity, int pos) {
        ListView list = activity.findViewById(R.id.lstcountry);
        return list.getAdapter().getView(pos, null, list);
    }

    /** The texts of each row of the activity's list, one row a line, separated by " | ". */
    static String rows(Activity activity) {
        ListView list = activity.findViewById(R.id.lstcountry);
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts(row(activity, i), out);
            out.append('\n');
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append(" | ");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
