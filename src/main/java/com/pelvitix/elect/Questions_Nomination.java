/*
 * Screen where a user types a question for a nominated person and submits it to the
 * Questions_Nomination database table. The intent extras supply the user ID, the nomination ID and
 * the name shown in the title. The send button and the add menu item both lowercase and trim the
 * text, check that it is not empty, and start QuestionInsertTask. That task connects through
 * DbConnector on a background thread and inserts one row holding the two IDs, the question and the
 * device build fingerprint. Back on the UI thread it shows the outcome in a snackbar and closes
 * the screen only on success.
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
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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

public class Questions_Nomination extends AppCompatActivity {
    private CoordinatorLayout coordinatorLayout;
    EditText questionInput;
    /**
     * Read from the intent extras in onCreate. If the extras bundle is missing, the caught
     * NullPointerException leaves both at 0 and personName null.
     */
    int nominationId,userId;
    /**
     * deviceFingerprint holds Build.FINGERPRINT and is stored in the simID column. questionText is
     * the lowercased, trimmed input that the insert task reads.
     */
    String questionText,deviceFingerprint,personName;
    TextView titleText;
    ProgressBar progressBar;
    FloatingActionButton sendButton;

    final Context context = this;

    /**
     * Only an exact empty string fails, but both callers trim first, so whitespace-only input
     * fails too. On failure the error is shown on the input, which also takes focus.
     */
    private boolean isQuestionValid() {
        if ("".equals(questionText)) {
            questionInput.setError("اكتب سؤالك..");
            questionInput.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Needs coordinatorLayout, so it works only after onCreate has found it. The insert task calls
     * it for the outcome and for a missing connection.
     */
    public void showSnackbar(String message) {
        Snackbar snackBar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackBar.setAction("CLOSE", null);
        snackBar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
        snackBar.show();
    }

    public void clearInput() {
        questionInput.setText("");
    }

    /**
     * Back closes the screen with the same close animation as the exit menu item.
     */
    @Override public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_close_enter , R.anim.activity_close_exit);
    }

    @SuppressLint({"SetTextI18n", "HardwareIds"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.questions_nomination);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        progressBar = (ProgressBar) findViewById(R.id.pbbar);
        progressBar.setVisibility(View.GONE);
        deviceFingerprint = Build.FINGERPRINT;

        // A missing extras bundle throws NullPointerException, which is swallowed so the screen
        // still opens with default values.
        try {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            userId = extras.getInt("userID");
            nominationId = intent.getExtras().getInt("NominationID");
            personName = intent.getExtras().getString("Personame");

        } catch (NullPointerException er){
            er.getMessage();
        }

        //--Network----------
        try {
            // A failed connectivity check only shows a toast. The screen still loads, and sending
            // still tries to connect.
            if (!NetworkChecker.isConnected(context)) {
                Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException er) {
            Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
        }
        // Starts the ads SDK with an empty completion callback, then requests a banner for adView
        // without waiting for that callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        sendButton = (FloatingActionButton) findViewById(R.id.but_Send);

        titleText = (TextView) findViewById(R.id.tx_D);
        titleText.setText( "الاستاذ : " + personName);

        questionInput = (EditText) findViewById(R.id.ed_User_Requests_Name);

        deviceFingerprint= android.os.Build.FINGERPRINT;

        sendButton = (FloatingActionButton) findViewById(R.id.but_Send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is stored in a field rather than passed to the task; for example "  Why
                // NOT? " becomes "why not?".
                questionText = questionInput.getText().toString().toLowerCase().trim();
                if (isQuestionValid()) {
                    // doInBackground ignores the string argument and reads the activity fields
                    // instead.
                    new QuestionInsertTask().execute("");
                    // Clearing the input right away does not change what is inserted, because
                    // questionText was captured before the task started.
                    clearInput();
                    overridePendingTransition(R.anim.activity_close_enter , R.anim.activity_close_exit);
                }

            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates main_add_no, whose exit and add items are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.main_add_no, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //--- Exit
        if (id == R.id.action_exit) {
            finish();
            overridePendingTransition(R.anim.activity_close_enter , R.anim.activity_close_exit);
            return true;
        }



        // Add follows the same path as the send button: capture the text, validate it, start the
        // insert, then clear the input.
        if (id == R.id.action_add) {
            questionText = questionInput.getText().toString().toLowerCase().trim();
            if (isQuestionValid()) {
                new QuestionInsertTask().execute("");
                clearInput();
                overridePendingTransition(R.anim.activity_close_enter , R.anim.activity_close_exit);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * As an inner class it reads nominationId, userId, questionText and deviceFingerprint straight
     * from the activity when doInBackground runs.
     */
    @SuppressLint("StaticFieldLeak")
    private class QuestionInsertTask extends AsyncTask<String, Void, String> {
        /**
         * Set only when no connection is obtained, so that the UI-thread runnable can read it.
         */
        String message;

        @Override
        protected String doInBackground(String... strings) {
            // try-with-resources closes the connection on every path out of this block, including
            // the exception paths.
            try (Connection con = DbConnector.openConnection()) {

                // A null connection means DbConnector already failed. The message is shown from
                // the UI thread here and is also returned for onPostExecute.
                if (con == null) {
                    message = "Check Your Internet Access!";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSnackbar(message);
                        }
                    });

                } else {

                    PreparedStatement stmt = con.prepareStatement("INSERT INTO Questions_Nomination (Nomination_ID," +
                            "User_App_ID," +
                            "Questions_Nomination_Name," +
                            "simID)" +
                            "VALUES(?,?,?,?);");
                    // Both IDs are bound as text; for example, nominationId 42 is sent as "42".
                    stmt.setString(1, String.valueOf(nominationId));
                    stmt.setString(2, String.valueOf(userId));
                    stmt.setString(3, questionText);
                    stmt.setString(4, deviceFingerprint);
                    stmt.executeUpdate();
                    stmt.close();
                    con.close();
                    // onPostExecute compares against this exact text to decide whether to close
                    // the screen, so the two strings must match.
                    return "Added successfully";
                }
                return message;
            } catch (SQLException ex) {
                ex.printStackTrace();
                return ex.getMessage();
            } catch (Exception e) {
                return "Exception. Please check your Internet.";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread. It shows the result, hides the progress bar, and finishes the
            // activity only after a successful insert.
            showSnackbar(result);
            progressBar.setVisibility(View.GONE);
            if (result.equals("Added successfully"))
                finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
