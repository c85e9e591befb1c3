package com.pelvitix.elect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import org.h2.tools.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import standin.StorePage;

/**
 * Starts what the app talks to on this machine: the database stand-in's H2 TCP server at the
 * address DbConfig gives (elect.db.server, set by the pom: 127.0.0.1, port 1433 unless
 * -Delect.db.server=127.0.0.1:PORT) and the store page stand-in showing the app's own version.
 * Each test starts on an empty schema, with this device's ANDROID_ID set, and AsyncTasks run at
 * once on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.material.snackbar", shadows = AppTestBase.HeldSnackbar.class)
public abstract class AppTestBase {
    static final String DEVICE_ID = "device-1";
    static StorePage store;
    private static StorePage otherStore;
    private static String server;

    @BeforeClass
    public static void startStandIns() throws Exception {
        if (System.getProperty("elect.db.started") == null) {
            String[] server = new DbConfig().getServerAddress().split(":");
            Server.createTcpServer("-tcpPort", server.length > 1 ? server[1] : "1433", "-ifNotExists").start();
            System.setProperty("elect.db.started", "true");
        }
        if (store == null) {
            store = StorePage.start("1.0");
        }
        System.setProperty("elect.store.url", store.url());
    }

    /** For this test, the store page shows the given version. */
    static void storeShows(String version) throws Exception {
        otherStore = StorePage.start(version);
        System.setProperty("elect.store.url", otherStore.url());
    }

    /** For this test, the database address names a port where nothing listens. */
    static void databaseUnreachable() throws Exception {
        server = System.getProperty("elect.db.server");
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("elect.db.server", "127.0.0.1:" + socket.getLocalPort());
        }
    }

    @After
    public void restoreStandIns() {
        if (otherStore != null) {
            otherStore.stop();
            otherStore = null;
            System.setProperty("elect.store.url", store.url());
        }
        if (server != null) {
            System.setProperty("elect.db.server", server);
            server = null;
        }
    }

    /**
     * The snackbar queue holds a snackbar that waits for the one shown before it only weakly, so a
     * garbage collection in between would drop it; here each one shown is held until the test ends.
     */
    @Implements(value = BaseTransientBottomBar.class, isInAndroidSdk = false)
    public static class HeldSnackbar {
        static final List<Object> held = new ArrayList<>();
        @RealObject
        BaseTransientBottomBar<?> real;

        @Implementation
        protected void show() {
            held.add(real);
            reflector(Direct.class, real).show();
        }

        @ForType(BaseTransientBottomBar.class)
        interface Direct {
            @org.robolectric.util.reflector.Direct
            void show();
        }
    }

    /** The snackbar queue is one for the process: a snackbar an earlier test left would hold this test's back. */
    @Before
    public void forgetEarlierSnackbars() throws Exception {
        Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
        HeldSnackbar.held.clear();
    }

    @Before
    public void emptyDatabase() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try (Connection con = DbConnector.openConnection(); Statement st = con.createStatement()) {
            st.execute("DROP ALL OBJECTS");
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    /** Runs one statement against the stand-in, the way the app's own code connects. */
    static void sql(String statement, Object... values) throws Exception {
        try (Connection con = DbConnector.openConnection();
             PreparedStatement st = con.prepareStatement(statement)) {
            for (int i = 0; i < values.length; i++) st.setObject(i + 1, values[i]);
            st.execute();
        }
    }

    /** The first column of the first row of a query, as text. */
    static String value(String query, Object... values) throws Exception {
        try (Connection con = DbConnector.openConnection();
             PreparedStatement st = con.prepareStatement(query)) {
            for (int i = 0; i < values.length; i++) st.setObject(i + 1, values[i]);
            ResultSet rs = st.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** The newest database session; a connection left open by an earlier screen may close at any time. */
    static int lastSession() throws Exception {
        return Integer.parseInt(value("SELECT MAX(SESSION_ID) FROM INFORMATION_SCHEMA.SESSIONS"));
    }

    /** How many sessions opened after the given one are still open, this query's own left out. */
    static int openSince(int session) throws Exception {
        return Integer.parseInt(value("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS"
                + " WHERE SESSION_ID > ? AND SESSION_ID <> SESSION_ID()", session));
    }

    interface Step {
        void run() throws Exception;
    }

    /** A row is added and the list loads again: the adapter shown till then keeps its rows, the new one has one more. */
    static void assertReloadLeavesShownRows(ListView list, Step addRow, Step reload) throws Exception {
        Adapter shown = list.getAdapter();
        int count = shown.getCount();
        addRow.run();
        reload.run();
        idle();
        assertEquals(count, shown.getCount());
        assertEquals(count + 1, list.getAdapter().getCount());
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Every text that the activity's window shows, one line each, as a person reads the screen. */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
