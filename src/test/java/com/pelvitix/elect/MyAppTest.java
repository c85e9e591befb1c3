/*
 * Opens the about pages from a real home screen's drawer, so each page gets the intent that home
 * builds, then checks the rows the page loads and what tapping tx_per_data starts. Which outcome
 * the tap has, the store listing or a launch, depends on whether com.pelvitix.nas was installed
 * through MainBasicTest.install(). The last test restarts a page and checks that reloading neither
 * blanks the shown rows nor leaves a connection open.
 */
package com.pelvitix.elect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The about pages (My_App), opened from the home drawer's nav_a (My_App_ID 1) and nav_b (2). */
public class MyAppTest extends AppTestBase {

    static My_App about(int drawerItem) throws Exception {
        Intent intent = MainBasicTest.drawer(MainBasicTest.home(), drawerItem);
        My_App page = Robolectric.buildActivity(My_App.class, intent).setup().get();
        idle();
        return page;
    }

    @Test
    public void companyPageListsItsDetailsAndOpensTheStorePageOfItsApp() throws Exception {
        // Rows for My_App_ID 2 must not show on page 1, which lists its own two rows in insertion
        // order.
        sql("INSERT INTO My_App_Details (My_App_ID, My_App_Details_Name) VALUES (1, ?), (2, ?), (1, ?)",
                "Founded 2010", "About the app", "Cairo office");
        My_App page = about(R.id.nav_a);
        assertTrue(screen(page).contains("نبذة عن شركة المثال"));
        ListView list = page.findViewById(R.id.lstcountry);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Founded 2010", MainBasicTest.text(list.getAdapter().getView(0, null, list), R.id.tx_01));
        assertEquals("Cairo office", MainBasicTest.text(list.getAdapter().getView(1, null, list), R.id.tx_01));

        // com.pelvitix.nas is not installed here, so the tap opens its store listing in
        // com.android.vending.
        page.findViewById(R.id.tx_per_data).performClick();
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.pelvitix.nas", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void appPageOpensTheElectAppWhenInstalled() throws Exception {
        MainBasicTest.install("com.pelvitix.nas");
        My_App page = about(R.id.nav_b);
        assertTrue(screen(page).contains("نبذة عن التطبيق"));
        page.findViewById(R.id.tx_per_data).performClick();
        // With the package installed, the tap toasts and starts Open_Main_one in a new task
        // instead of opening the store.
        assertEquals("elect app already installed", ShadowToast.getTextOfLatestToast());
        Intent launch = shadowOf(page).getNextStartedActivity();
        assertEquals(Open_Main_one.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void startedAgainItKeepsTheShownRowsWhileLoadingAndClosesItsConnection() throws Exception {
        String detail = "INSERT INTO My_App_Details (My_App_ID, My_App_Details_Name) VALUES (1, ?)";
        sql(detail, "Founded 2010");
        ActivityController<My_App> page = Robolectric.buildActivity(My_App.class,
                MainBasicTest.drawer(MainBasicTest.home(), R.id.nav_a)).setup();
        idle();
        int session = lastSession();

        // A second detail row is added before a full stop-restart cycle. The helper checks that
        // the shown rows stay in the list while the new ones load.
        assertReloadLeavesShownRows(page.get().findViewById(R.id.lstcountry),
                () -> sql(detail, "Cairo office"), () -> page.pause().stop().restart().start().resume());
        assertEquals(0, openSince(session));
    }
}
