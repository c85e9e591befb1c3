/*
 * Starts the app as its launcher would. It resolves the launcher activity from the package manager
 * and opens it with the launch intent. It checks that the splash greets the user tied to this
 * device, then advances the main looper so the splash's delayed start of Login fires and the
 * splash finishes. Both screens are printed to standard output.
 */
package com.pelvitix.elect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app's start as a user sees it: the launcher's splash, then Login. Prints both screens. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherSplashGreetsTheDeviceAndOpensLogin() throws Exception {
        // Ties a user to DEVICE_ID so the splash has a name to greet.
        sql("INSERT INTO User_App (Person_Name, User_App_Android) VALUES (?, ?)", "Mona Adel", DEVICE_ID);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelvitix.elect");
        // The cast is unchecked because the class name is known only from the launch intent at run
        // time.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        idle();
        System.out.println("--- " + launcher.getSimpleName() + " ---\n" + screen(splash));
        assertTrue(screen(splash).contains("مرحبا بك ...  Mona Adel"));

        // Advancing 4.5 seconds must be enough for the splash's delayed start of Login to fire.
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity login = Robolectric.buildActivity(Login.class, next).setup().get();
        idle();
        System.out.println("--- Login ---\n" + screen(login));
        // Login must show the version text 1.0.
        assertTrue(screen(login).contains("رقم الإصدار : 1.0"));
    }
}
