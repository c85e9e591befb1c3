/*
 * Drives the demands screens against the test database: rows are seeded with sql, the list is
 * reached from the home tile, a demand is added through the menu, and the count and order are
 * checked again after reopening. Other cases cover an unreachable database, a restart while rows
 * are shown, and an empty entry. Each check reads both the screen text and the Demandant table, so
 * a passing test means the screen and the stored rows agree.
 */
package com.pelvitix.elect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** All members' demands (Get_Demandant, home tile tx_demandant) and adding one (Create_Demandant). */
public class DemandantTest extends CandidateTestBase {

    @Test
    public void demandsNewestFirstAndANewDemandIsListed() throws Exception {
        // The two demands differ only in user and time. The list is expected with the later time
        // first, so the second insert must appear on the top row.
        sql("INSERT INTO Demandant (User_App_ID, Demandant_Name, Demandant_Time) VALUES (1, ?, '2024-01-01 10:00:00')", "old demand");
        sql("INSERT INTO Demandant (User_App_ID, Demandant_Name, Demandant_Time) VALUES (2, ?, '2024-02-01 10:00:00')", "newer demand");
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MainBasic.class)
                .putExtra("userID", VOTER).putExtra("UserAppType", 1).putExtra("UserAppName", "Mona Adel");
        Activity demands = open(click(open(home).findViewById(R.id.tx_demandant)));
        // The header count is expected to match the two seeded rows.
        assertTrue(screen(demands).contains("عدد المطالب  2"));
        assertTrue(rows(demands), rows(demands).startsWith(
                "Mona Adel\nM-200// 0122 | newer demand | 2024-02-01 10:00:00 | \nAli Hassan\nM-100// 0100 | old demand |"));

        shadowOf(demands).clickMenuItem(R.id.action_add);
        Activity create = open(shadowOf(demands).getNextStartedActivity());
        send(create, "cheaper health cover");
        assertTrue(create.isFinishing());
        // The new demand is stored under the id passed as userID, which the test expects to be 2.
        // It therefore carries that user's name and number on the top row.
        assertEquals("2", value("SELECT User_App_ID FROM Demandant WHERE Demandant_Name = 'cheaper health cover'"));
        // Home is opened again rather than reused, so the list reloads and the count becomes 3.
        demands = open(click(open(home).findViewById(R.id.tx_demandant)));
        assertTrue(screen(demands).contains("عدد المطالب  3"));
        assertTrue(rows(demands), rows(demands).startsWith("Mona Adel\nM-200// 0122 | cheaper health cover |"));
    }

    @Test
    public void withNoConnectionTheDemandIsNotReportedAddedAndTheScreenStays() throws Exception {
        databaseUnreachable();
        Activity create = open(new Intent(RuntimeEnvironment.getApplication(), Create_Demandant.class).putExtra("userID", VOTER));
        assertKeptWithNoConnection(create, "cheaper health cover");
        ((TextView) create.findViewById(R.id.ed_User_Requests_Name)).setText("cheaper health cover");
        shadowOf(create).clickMenuItem(R.id.action_add);
        idle();
        assertEquals("Check Your Internet Access!", MyListTest.lastSnackbar(create));
        assertFalse(create.isFinishing());
        // The database is reachable again before counting, so the zero proves the earlier add
        // stored no row.
        restoreStandIns();
        assertEquals("0", value("SELECT COUNT(*) FROM Demandant"));
    }

    @Test
    public void startedAgainItKeepsTheShownRowsWhileLoadingAndClosesItsConnection() throws Exception {
        String demand = "INSERT INTO Demandant (User_App_ID, Demandant_Name) VALUES (1, ?)";
        sql(demand, "old demand");
        ActivityController<Get_Demandant> screen = Robolectric.buildActivity(Get_Demandant.class,
                new Intent().putExtra("userID", VOTER)).setup();
        idle();
        // The session number is taken after the first load, so openSince counts only connections
        // opened by the restart, and the assertion below requires none of them to stay open.
        int session = lastSession();

        assertReloadLeavesShownRows(screen.get().findViewById(R.id.lstcountry),
                () -> sql(demand, "new demand"), () -> screen.pause().stop().restart().start().resume());
        assertEquals(0, openSince(session));
    }

    @Test
    public void emptyDemandShowsItsErrorAndInsertsNothing() throws Exception {
        Intent create = new Intent(RuntimeEnvironment.getApplication(), Create_Demandant.class).putExtra("userID", VOTER);
        assertRefused(open(create), "اكتب مطلبك..", "Demandant");
    }
}
