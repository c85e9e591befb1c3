/*
 * Lets a user type a free-text request and inserts it into the Demandant table, together with a
 * user id taken from the launching intent and the build fingerprint. The insert runs over a direct
 * JDBC connection on a background task. The floating send button and the toolbar's add item follow
 * the same steps: read and lower-case the text, validate it, start SubmitDemandTask, clear the
 * field. onCreate also initializes the ads SDK, loads a banner, and installs the toolbar as the
 * action bar so the menu has a place to appear. On the exact success text the activity finishes.
 */
package com.pelvitix.elect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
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

public class Create_Demandant extends AppCompatActivity {
    ProgressBar progressBar;
    FloatingActionButton sendButton;
    final Context context = this;
    String simId, requestText;
    int userId;
    EditText requestInput;
    private CoordinatorLayout coordinatorLayout;

    /**
     * The text is trimmed before this check, so a request made only of spaces is rejected and the
     * field gets the error and the focus.
     */
    private boolean validateRequest() {
        if ("".equals(requestText)) {
            requestInput.setError("اكتب مطلبك..");
            requestInput.requestFocus();
            return false;
        }
        return true;
    }

    public void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setAction("CLOSE", null);
        snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
        snackbar.show();
    }

    /**
     * Clearing the field right after starting the task does not change what is sent, because the
     * text was already copied into requestText.
     */
    public void clearInput() {
        requestInput.setText("");
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);

    }

    @SuppressLint({"SetTextI18n", "HardwareIds"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_demandant);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        progressBar = (ProgressBar) findViewById(R.id.pbbar);
        progressBar.setVisibility(View.GONE);

        //get the calling activity parameters
        simId = Build.FINGERPRINT;
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Bundle.getInt returns 0 for a missing key, so without "userID" the row is stored
                // with User_App_ID "0". Null extras leave the field at its default 0 as well.
                userId = extras.getInt("userID");
            }
        } catch (NullPointerException e) {
            e.getMessage();
        }
        //Check Internet
        try {
            // Only warns with a toast when the network is unavailable; the screen stays usable.
            if (!NetworkChecker.isNetworkAvailable(context)) {
                Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException e) {
            Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
        }


        //Start Ad
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Installing the toolbar as the action bar is what lets onCreateOptionsMenu place
        // main_add_no items on it.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        //Set the Vars
        sendButton = findViewById(R.id.but_Send);
        requestInput = findViewById(R.id.ed_User_Requests_Name);
        simId = Build.FINGERPRINT;

        // the listeners
        sendButton = (FloatingActionButton) findViewById(R.id.but_Send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The request is lower-cased and trimmed before validation, and that form is what
                // gets stored.
                requestText = requestInput.getText().toString().toLowerCase().trim();
                if (validateRequest()) {
                    new SubmitDemandTask().execute("");
                    clearInput();
                    overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
                }

            }
        });


    }//end of oncreate method

    /**
     * An inner class, so doInBackground reads userId, requestText and simId straight from the
     * activity. Those fields must be set before execute() is called.
     */
    @SuppressLint("StaticFieldLeak")
    private class SubmitDemandTask extends AsyncTask<String, Void, String> {

        String message;

        @Override
        protected String doInBackground(String... params) {
            // The connection is closed automatically even if the insert throws.
            try (Connection con = DbConnector.openConnection()) {
                // The null-connection text is posted to the UI thread for an immediate snackbar
                // and is also returned to onPostExecute.
                if (con == null) {
                    message = "Check Your Internet Access!";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSnackbar(message);
                        }
                    });
                } else {
                    // Three placeholders, bound in order to user id, request text and fingerprint.
                    // The int userId is bound as text, for example 7 becomes "7".
                    String query = "INSERT INTO Demandant (" +
                            "User_App_ID," +
                            "Demandant_Name," +
                            "simID)" +
                            "VALUES(?,?,?);";
                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    preparedStatement.setString(1, String.valueOf(userId));
                    preparedStatement.setString(2, requestText);
                    preparedStatement.setString(3, simId);
                    preparedStatement.executeUpdate();
                    preparedStatement.close();
                    con.close();
                    // This exact text is what onPostExecute tests for success.
                    message = "Added successfully";
                }

            } catch (SQLException e) {


                e.printStackTrace();
                // On a SQL failure, the driver's message becomes the text shown to the user.
                message = e.getMessage();


            } catch (Exception e) {

                message = "Exception. Please check your Internet.";
            }
            return message;
        }

        @Override
        protected void onPostExecute(String message) {
            //process message
            showSnackbar(message);
            progressBar.setVisibility(View.GONE);
            // The activity closes only on success; otherwise it stays open with the error
            // snackbar.
            if (message.equals("Added successfully")) {
                finish();
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the main_add_no menu to the toolbar installed in onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_add_no, menu);
        return true;
    }

    /**
     * Exit closes the screen with the close animation. Add repeats the send button's read,
     * validate, submit and clear steps. Any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_exit) {
            finish();
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
            return true;
        }
        if (id == R.id.action_add) {
            requestText = requestInput.getText().toString().toLowerCase().trim();
            if (validateRequest()) {
                new SubmitDemandTask().execute("");
                clearInput();
                overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}// end of the full class
