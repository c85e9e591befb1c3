/*
 * Lets a user write a text post for a nomination and inserts it as a row in the Post_Morash table
 * over JDBC. onCreate reads the nomination id from the launching intent, warns when NetworkChecker
 * reports no connection, loads a banner ad and wires the send button. The toolbar's add item
 * repeats the button's steps: normalise the text into postText, reject empty text, then start
 * PostInsertTask. That task reads postText, nominationId and deviceFingerprint from the activity
 * on a worker thread, and the activity closes only when the task reports success.
 */
package com.pelvitix.elect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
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

public class Create_Post_Morash extends AppCompatActivity {
    /**
     * Refilled from the input field just before each insert, lowercased and trimmed, so input made
     * only of spaces becomes empty and fails validation.
     */
    String postText;
    FloatingActionButton sendButton;
    private CoordinatorLayout coordinatorLayout;
    EditText inputField;
    ProgressBar progressBar;
    final Context context = this;
    String deviceFingerprint;
    /**
     * Stays 0 when the NominationID extra is missing, and that 0 is then the value inserted.
     */
    int nominationId;

    /**
     * Callers assign postText first, so it is not null here. On failure the error is shown on the
     * field and focus moves to it.
     */
    private boolean validateInput() {
        if ("".equals(postText)) {
            inputField.setError("اكتب منشورك..");
            inputField.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Snackbars must be shown on the UI thread, so this is called directly from onPostExecute and
     * through runOnUiThread from the worker's no-connection branch.
     */
    public void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setAction("CLOSE", null);
        snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
        snackbar.show();
    }
    @Override
    public void onBackPressed() {
        // Uses the same close animation as the exit menu item.
        finish();
         overridePendingTransition(R.anim.activity_close_enter , R.anim.activity_close_exit);
    }
    @SuppressLint({"SetTextI18n", "HardwareIds"})
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.create_post_morash);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        progressBar = findViewById(R.id.pbbar);
        progressBar.setVisibility(View.GONE);
        // The build fingerprint is stored in the simID column.
        deviceFingerprint = Build.FINGERPRINT;
        try {
            Intent intent = getIntent();
            // getExtras() returns null when the intent carries no extras; the NullPointerException
            // is caught and nominationId keeps its default of 0. A missing key alone also yields
            // getInt's default of 0.
            nominationId = intent.getExtras().getInt("NominationID");
        } catch (NullPointerException e) {
            e.getMessage();
        }
        try {
            // This is only a warning: the screen still builds and sending stays possible while
            // offline, and the task reports its own failure.
            if (!NetworkChecker.isConnected(context)) {
                Toast toast = Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG);
                toast.show();
            }
        } catch (NullPointerException e) {
            Toast toast = Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG);
            toast.show();
        }
        // The completion listener is empty, and the ad request below is made without waiting for
        // initialisation.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationstatus) {
            }
        });
        AdView adview = findViewById(R.id.adView);
        AdRequest adrequest = new AdRequest.Builder().build();
        adview.loadAd(adrequest);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("اكتب للناخبين ما تريده");
        toolbar.setSubtitleTextColor(Color.WHITE);
        // Installing the toolbar as the action bar is what lets onCreateOptionsMenu place the add
        // and exit items in it.
        setSupportActionBar(toolbar);
        sendButton = (FloatingActionButton) findViewById(R.id.but_Send);
        inputField = (EditText) findViewById(R.id.ed_User_Requests_Name);
        sendButton = (FloatingActionButton) findViewById(R.id.but_Send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // For example, "  Hello World " becomes "hello world" before it is checked and
                // stored.
                postText = inputField.getText().toString().toLowerCase().trim();
                if (validateInput()) {
                    // The task reads postText when doInBackground runs, and the empty-string
                    // argument is never read. The transition call below runs at once, not when the
                    // task finishes.
                    new Create_Post_Morash.PostInsertTask().execute(new String[]{""});
                     overridePendingTransition(R.anim.activity_close_enter , R.anim.activity_close_exit);
                }
            }
        });
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_add_no, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_exit) {
            finish();
             overridePendingTransition(R.anim.activity_close_enter , R.anim.activity_close_exit);
            return true;
        }
        if (id == R.id.action_add) {
            // Follows the same normalise, validate and insert steps as the send button.
            postText = inputField.getText().toString().toLowerCase().trim();
            if (validateInput()) {
                new Create_Post_Morash.PostInsertTask().execute(new String[]{""});
                overridePendingTransition(R.anim.activity_close_enter , R.anim.activity_close_exit);
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @SuppressLint("StaticFieldLeak")
    private class PostInsertTask extends AsyncTask<String, Void, String> {
        String statusMessage;

        @Override
        protected String doInBackground(String... strings) {
            // try-with-resources closes the connection on every path, including when preparing or
            // executing the statement throws.
            try (Connection con = DbConnector.openConnection()) {
                // A null connection is reported at once on the UI thread. onPostExecute then shows
                // the same message again and keeps the activity open.
                if (con == null) {
                    statusMessage = "Check Your Internet Access!";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSnackbar(statusMessage);
                        }
                    });
                } else {
                    // Placeholders bind the user's text as data, so quotes in a post do not alter
                    // the SQL. They are bound in column order: nomination id, text, fingerprint.
                    PreparedStatement preparedStatement = con.prepareStatement("INSERT INTO Post_Morash " +
                            "(Nomination_ID,Post_Morash_Name,simID)VALUES(?,?,?);");
                    preparedStatement.setInt(1, nominationId);
                    preparedStatement.setString(2, postText);
                    preparedStatement.setString(3, deviceFingerprint);
                    preparedStatement.executeUpdate();
                    preparedStatement.close();
                    con.close();
                    statusMessage = "Added successfully";
                }
            } catch (SQLException ex) {
                // SQL errors pass the driver's message to the user, and any other exception
                // becomes a fixed network message. Every branch sets statusMessage, so the result
                // is never null.
                ex.printStackTrace();
                statusMessage = ex.getMessage();
            } catch (Exception e) {
                statusMessage = "Exception. Please check your Internet.";
            }
            return statusMessage;
        }

        @Override
        protected void onPostExecute(String result) {
            showSnackbar(result);
            progressBar.setVisibility(View.GONE);
            // Success is recognised by an exact match with the string set in doInBackground. If
            // one is changed without the other, the activity stays open after a successful insert.
            if (result.equals("Added successfully")) {
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, and onPostExecute hides the bar again
            // for every outcome.
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
