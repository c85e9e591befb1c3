/*
 * Screen that lets a user ask friends to support a candidate by sharing a prepared Arabic message
 * through Messenger or WhatsApp. Intent extras provide the user ID, candidate name, profile text,
 * type name and number that fill the message, and the Android ID is read once in onCreate. Each
 * share button first starts a background task that inserts a Log_SYS row recording the user, the
 * channel and the Android ID. It then builds the message and hands it to the target app. The log
 * task and the share run independently, so sharing goes ahead whether or not the log insert
 * succeeds.
 */
package com.pelvitix.elect;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Share_Frindes extends AppCompatActivity {
    TextView titleText;
    CoordinatorLayout coordinatorLayout;
    /**
     * userId starts at 0 and personName at an empty string; these are the values used if the
     * extras bundle is missing.
     */
    int userId=0,candidateNumber;
    String businessProfile,
            personName="",androidId;
    /**
     * Each of these buttons logs the share to Log_SYS and then opens the matching app with the
     * same message.
     */
    FloatingActionButton whatsAppButton,facebookButton;
    ProgressBar progressBar;
    /**
     * Candidate type name, placed in the share message after the name.
     */
    String appTypeName;

    final Context context = this;


    /**
     * Depends on coordinatorLayout having been set in onCreate. Both log tasks call it for their
     * outcome.
     */
    public void showSnackbar(String message) {
        Snackbar snackBar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackBar.setAction("CLOSE", null);
        snackBar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
        snackBar.show();
    }

    /**
     * Sends a plain-text intent restricted to the Messenger package. If that app is absent,
     * startActivity throws ActivityNotFoundException and a toast is shown instead.
     */
    protected void shareOnMessenger(String text) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                text);
        shareIntent.setType("text/plain");
        shareIntent.setPackage("com.facebook.orca");

        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "Please install facebook messenger.",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Back closes the screen with the close animation also used by the exit item.
     */
    @Override public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_close_enter , R.anim.activity_close_exit);
    }

    @SuppressLint({"SetTextI18n", "HardwareIds"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_frindes);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        progressBar = (ProgressBar) findViewById(R.id.pbbar);
        progressBar.setVisibility(View.GONE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The Android ID is read once here, and both log tasks write it into the Log_Nots column.
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // If the bundle is missing, the first getInt throws and every field keeps its default. A
        // missing key alone yields null or 0 without throwing.
        try {
            Intent intent = getIntent();
            userId = intent.getExtras().getInt("userID");
            businessProfile = intent.getExtras().getString("BusinessProfile");
            personName = intent.getExtras().getString("Personame");
            appTypeName= intent.getExtras().getString("UserAppTypeName");
            candidateNumber = intent.getExtras().getInt("li_num_morash");

        } catch (NullPointerException er) {
            er.getMessage();
        }
        //--Network----------
        try {
            // A connectivity failure is only reported with a toast; the buttons stay active.
            if (!NetworkChecker.isConnected(context)) {
                Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException er) {
            Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
        }
        // Starts the ads SDK with an empty completion callback and requests a banner straight
        // away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("دعم الاصدقاء للمرشح " );
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        titleText = (TextView) findViewById(R.id.tx_D);
        titleText.setText(""+personName );


        //-----Create Faceboo share
        facebookButton = (FloatingActionButton) findViewById(R.id.float_05);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The log insert runs on a background thread while the message is built and shared
                // here, so the share never waits for or depends on the log result.
                new FacebookLogTask().execute();
                // Name, type name, number and profile are inserted in that order. The WhatsApp
                // handler builds the same template, so any wording change must be made in both
                // places.
                String msg = "مرحبا..\n"
                        + "ادعوك لدعم ترشيحى للاستاذ : -" + personName

                        +"\nمرشح محاكم :  "+appTypeName
                        +"رقم :  "+candidateNumber
                        + "\nلما رأيت فيه من القدرة على اعتلاء هذا المنصب الرفيع بجدارة و ذلك بعرض البرنامج الانتخابى وسيرته الذاتية : \n"
                        +businessProfile
                        +"\nوذلك على التطبيق الاول - جروب انتخابات نقابة محامين مصر - \n"
                        +"http://play.google.com/store/apps/details?id=com.pelvitix.elect"+"\n"
                        +"الموجود على متجر بلاى و المجانى \n"
                        +"التطبيق بيعرض المرشحين و البرامج الانتخابية و مناقشة كل مرشح فى برنامجه مع عرض الاسئلة له \n"
                        +"اشكركم ...";
                shareOnMessenger(msg);
            }
        });

        //-----Create WhatsApp share
        whatsAppButton = (FloatingActionButton) findViewById(R.id.float_04);
        whatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logs the WhatsApp share in the background before the message is built, as the
                // Messenger button does.
                new WhatsAppLogTask().execute();
                String msg = "مرحبا..\n"
                        + "ادعوك لدعم ترشيحى للاستاذ : -" + personName

                        +"\nمرشح محاكم :  "+appTypeName
                        +"رقم :  "+candidateNumber
                        + "\nلما رأيت فيه من القدرة على اعتلاء هذا المنصب الرفيع بجدارة و ذلك بعرض البرنامج الانتخابى وسيرته الذاتية : \n"
                        +businessProfile
                        +"\nوذلك على التطبيق الاول - جروب انتخابات نقابة محامين مصر - \n"
                        +"http://play.google.com/store/apps/details?id=com.pelvitix.elect"+"\n"
                        +"الموجود على متجر بلاى و المجانى \n"
                        +"التطبيق بيعرض المرشحين و البرامج الانتخابية و مناقشة كل مرشح فى برنامجه مع عرض الاسئلة له \n"
                        +"اشكركم ...";
                PackageManager pm = getPackageManager();
                try {

                    Intent waIntent = new Intent(Intent.ACTION_SEND);
                    waIntent.setType("text/plain");
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                    //Check if package exists or not. If not then code
                    //in catch block will be called
                    waIntent.setPackage("com.whatsapp");

                    waIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    // The intent is tied to the WhatsApp package before it is wrapped in a chooser
                    // titled Share with.
                    startActivity(Intent.createChooser(waIntent, "Share with"));

                } catch (PackageManager.NameNotFoundException e) {
                    // Reached before any intent starts, so nothing is shared, although the log
                    // task has already been started.
                    Toast.makeText(context, "Please install WhatApp.",Toast.LENGTH_LONG).show();
                }

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //--Exit
        getMenuInflater().inflate(R.menu.menu_opertion, menu);
        // Search, delete, edit, add and view are hidden, leaving exit as the item this screen
        // handles.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_add).setVisible(false);
        menu.findItem(R.id.action_view).setVisible(false);
        return true;
    }

    //----Option Selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Exit closes the screen with the same animation as back; other items go to the
        // superclass.
        if (item.getItemId() == R.id.action_exit) {
            finish();
            overridePendingTransition(R.anim.activity_close_enter , R.anim.activity_close_exit);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Records a Messenger share in Log_SYS: the user ID, the fixed label Profile FaceBook, and the
     * Android ID in Log_Nots.
     */
    @SuppressLint("StaticFieldLeak")
    private class FacebookLogTask extends AsyncTask<String, Void, String> {
        /**
         * Set only when no connection is obtained, so the UI-thread runnable can read it.
         */
        String message;

        @Override
        protected String doInBackground(String... strings) {
            // try-with-resources closes the connection on every exit path.
            try (Connection con = DbConnector.openConnection()) {

                // Without a connection, the message is shown right away from the UI thread and
                // returned again for onPostExecute.
                if (con == null) {
                    message = "Check Your Internet Access!";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSnackbar(message);
                        }
                    });

                } else {
                    // Values are concatenated into the SQL text as quoted literals; userId 7 gives
                    // VALUES('7','Profile FaceBook','<android id>').
                    PreparedStatement stmt = con.prepareStatement("INSERT INTO Log_SYS (User_ID," +
                            "Log_Tabel_Name," +
                            "Log_Nots)" +
                            "VALUES('"+ userId +"','Profile FaceBook','"+androidId+"');");
                    stmt.executeUpdate();
                    stmt.close();
                    // Returned to onPostExecute and shown in the snackbar.
                    return "Added successfully";
                }
                return message;
            } catch (SQLException ex) {
                ex.printStackTrace();
                // SQL errors return a fixed Arabic error text rather than the driver message;
                // other exceptions return a network hint.
                return "  حدث خطأ..."  ;
            } catch (Exception e) {
                return "Exception. Please check your Internet.";
            }
        }

        @Override
        protected void onPostExecute(String result){
            // Shows the outcome and hides the progress bar. Unlike the question screen, the
            // activity stays open whatever the result.
            showSnackbar(result);
            progressBar.setVisibility(View.GONE);
            result.equals("Added successfully");
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // Shows the progress bar while the log insert runs.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as FacebookLogTask, but it writes the label Profile WhatsUP instead.
     */
    @SuppressLint("StaticFieldLeak")
    private class WhatsAppLogTask extends AsyncTask<String, Void, String> {
        String message;
        @Override
        protected String doInBackground(String... strings) {
            // try-with-resources closes the connection on every path.
            try (Connection con = DbConnector.openConnection()) {

                // A missing connection is reported once from the UI thread here and again through
                // onPostExecute.
                if (con == null) {
                    message = "Check Your Internet Access!";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSnackbar(message);
                        }
                    });
                } else {

                    // The user ID and Android ID are quoted into the SQL text; for example, userId
                    // 7 gives VALUES('7','Profile WhatsUP','<android id>').
                    PreparedStatement stmt = con.prepareStatement("INSERT INTO Log_SYS (User_ID," +
                            "Log_Tabel_Name," +
                            "Log_Nots)" +
                            "VALUES('"+ userId +"','Profile WhatsUP','"+androidId+"');");
                    stmt.executeUpdate();
                    stmt.close();
                    return "Added successfully";
                }
                return message;
            } catch (SQLException ex) {
                ex.printStackTrace();
                // Fixed Arabic error text on SQL errors; generic network hint for anything else.
                return "  حدث خطأ..."  ;
            } catch (Exception e) {
                return "Exception. Please check your Internet.";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Displays the outcome and hides the progress bar; the screen remains open.
            showSnackbar(result);
            progressBar.setVisibility(View.GONE);
            result.equals("Added successfully");
        }
        @Override
        protected void onPreExecute() {
            // The progress bar is shown before the insert starts on the background thread.
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
