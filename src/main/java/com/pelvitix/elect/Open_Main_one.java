/*
 * Splash screen that starts three things together when it becomes visible: a background read of
 * the published version from the store page, a delayed move to the login screen, and a database
 * lookup that greets the user by this device's Android ID. onCreate fills currentVersion and
 * androidId before onStart uses them. The version task writes latestVersion off the main thread,
 * and checkForUpdate reads it afterwards from onPostExecute. When the published version sorts
 * higher than the installed one, a dialog offers to open the store listing.
 */
package com.pelvitix.elect;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Open_Main_one extends AppCompatActivity {
    /**
     * Anchor view for every snackbar this screen shows.
     */
    private CoordinatorLayout coordinatorLayout;
    ProgressBar progressBar;
    String androidId;
    /**
     * The activity itself, used from the inner task, runnables and dialog listeners where this
     * would mean something else.
     */
    final Context context = this;
    /**
     * Stays null when offline, when the fetch fails or when no matching element is found, and a
     * null value suppresses the update prompt.
     */
    private String latestVersion;
    /**
     * Stays null if the package lookup throws.
     */
    private String currentVersion;


    @SuppressLint("HardwareIds")
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_main_one);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);


        progressBar = (ProgressBar) findViewById(R.id.pbbar);
        progressBar.setVisibility(View.GONE);
        // Per-device ID, later bound as the lookup key in queryUser.
        androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);


        try {
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            int versionCode = pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a long-duration snackbar with a red CLOSE action on coordinatorLayout.
     */
    public void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setAction("CLOSE", null);
        snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
        snackbar.show();
    }


    // Reads the version published on the store page into latestVersion
    @SuppressLint("StaticFieldLeak")
    public class VersionCheckTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            final Context context1 = context;
            // When offline this returns null without touching latestVersion, but onPostExecute
            // still runs.
            if (NetworkChecker.isOnline(context1)) {
                try {
                    // A system property can replace the store URL. The 5000 ms timeout or any
                    // IOException leaves latestVersion unchanged.
                    Document doc = Jsoup.connect(System.getProperty("elect.store.url", "https://play.google.com/store/apps/details?id=com.pelvitix.elect&hl=en"))
                            .referrer("http://www.google.com")
                            .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                            .timeout(5000)
                            .get();
                    if (doc != null) {
                        // Each element whose own text contains "Current Version" has the text of
                        // every sibling assigned in turn, so the last sibling of the last match
                        // wins; a label whose only sibling reads "1.4.2" yields "1.4.2".
                        for (Element e : doc.getElementsContainingOwnText("Current Version")) {
                            if (e.siblingElements() != null) {
                                for (Element m : e.siblingElements()) {
                                    latestVersion = m.text();
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return latestVersion;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            // Ignores the returned value and reads the latestVersion field directly.
            checkForUpdate();
        }
    }

    public void checkForUpdate() {
        // String comparison is character by character, so currentVersion "1.2" against "1.3" gives
        // a negative result and shows the dialog, while equal strings give zero and do not.
        if (latestVersion != null && currentVersion.compareTo(latestVersion) < 0) {
            showUpdateDialog();
        }
    }

    @Override
    public void onStart() {

        super.onStart();


        // The task checks for an update when it ends (onPostExecute).
        new VersionCheckTask().execute();
        checkConnectionAndLaunch();
        queryUser();


    }

    protected void checkConnectionAndLaunch() {
        // A Handler built with no arguments uses the current thread's looper, here the main
        // thread, so run touches views safely.
        final Handler handler = new Handler( ) ;
        // After 4500 ms, if online, opens Login and finishes this activity so Back does not return
        // here; if offline, only a snackbar is shown and nothing retries.
        handler.postDelayed(new Runnable( ) {

            public void run() {
                try {
                    if (NetworkChecker.isOnline(context)) {

                        Intent myIntent = new Intent(getApplicationContext(), Login.class);
                        startActivity(myIntent);
                        overridePendingTransition(R.anim.activity_open_enter,R.anim.activity_open_exit);
                        finish();
                    }
                    else {

                        Snackbar.make(coordinatorLayout, " خطأ فى الاتصال..", Snackbar.LENGTH_LONG).show();
                    }
                }
                catch (NullPointerException e)
                {
                }
            } // fin de la méthode run ( )

        } , 4500) ;
    }


    public void queryUser() {
        String err = "";
        // try-with-resources closes the connection on every path, including the SQLException path.
        try (Connection con = DbConnector.openConnection()) {

            if (con == null) {
                err = "Error in connection ...  ";
                Toast.makeText(context, err, Toast.LENGTH_LONG).show();
            } else {


                String query = "" +
                        "select User_App_ID , Person_Name  from User_App where User_App_Android  = ?";
                // The Android ID is bound as a parameter rather than joined into the SQL text.
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, androidId);


                Log.e("querycmd", query);
                ResultSet rs = stmt.executeQuery();
                // Default greeting shown when no row matches this device.
                String greeting = " مستخدم جديد ";
                // Only the first matching row is read; its name is appended to the welcome text.
                if (rs.next()) {

                    {
                        int uid = rs.getInt("User_App_ID");
                        String name = rs.getString("Person_Name");

                        greeting = "مرحبا بك ...  " + name;
                        showSnackbar(greeting);
                    }
                } else showSnackbar(greeting);

                rs.next();
            }
        } catch (SQLException ex) {
            Toast.makeText(context, err, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The negative button only shows a toast, while the positive button tries to open the store
     * listing.
     */
    public void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Update Group Entikhabe ..");
        builder.setMessage("هناك تعديل للتطبيق..\nيرجى التعديل");
        builder.setNegativeButton("فيما بعد..", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), "فيما بعد...", Toast.LENGTH_LONG).show();
            }
        });
        builder.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                {
                    // Offline taps show a toast and open nothing.
                    if (NetworkChecker.isOnline(context)) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.pelvitix.elect"));
                            // Restricting the intent to the Play Store package throws
                            // ActivityNotFoundException when that app is absent, which sends the
                            // user to the web listing instead.
                            intent.setPackage("com.android.vending");
                            startActivity(intent);

                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.pelvitix.elect")));

                        }
                    } else {
                        Toast.makeText(context, "Error in connection.... ", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        builder.show();
    }


}
