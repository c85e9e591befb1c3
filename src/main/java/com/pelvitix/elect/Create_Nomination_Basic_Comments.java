/*
 * Lets a user write a comment about one nomination and inserts it into Nomination_Basic_Comments
 * with the nomination id and the user id. Both ids come from the launching intent, along with the
 * name shown in the header. The send button and the toolbar add item share one path: they read and
 * lower-case the text, validate that it is non-empty, start SubmitCommentTask on a background
 * thread, and clear the field. The task opens its own JDBC connection and returns a message for a
 * snackbar. Only the exact success text closes the screen. The activity also loads a banner ad and
 * uses its toolbar as the action bar for the main_add_no menu.
 */
package com.pelvitix.elect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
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

public class Create_Nomination_Basic_Comments extends AppCompatActivity {
    ProgressBar progressBar;
    FloatingActionButton sendButton;
    final Context context = this;
    String commentText, personName;
    int userId, nominationId;
    TextView headerView;
    EditText commentInput;
    private CoordinatorLayout coordinatorLayout;

    /**
     * The text is trimmed before this check, so a comment made only of spaces fails it and the
     * field gets the error and the focus.
     */
    private boolean validateComment() {
        if ("".equals(commentText)) {
            commentInput.setError("اكتب تعليقك..");
            commentInput.requestFocus();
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

    public void clearInput() {
        // Clearing right after starting the task is harmless, because commentText already holds
        // the text to be sent.
        commentInput.setText("");
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen with the close animation, the same as the exit menu item.
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);

    }

    @SuppressLint({"SetTextI18n", "HardwareIds"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_nomination_basic_comments);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        progressBar = (ProgressBar) findViewById(R.id.pbbar);
        progressBar.setVisibility(View.GONE);
        // get The Vars
        //get the calling activity parameters

        try {
            // The three values are read only when extras exist. A missing key gives 0 for the ints
            // and null for the name, so a missing "NominationID" stores the comment under
            // nomination "0".
            Intent in_intent = getIntent();
            Bundle extras = in_intent.getExtras();
            if (extras != null) {
                userId = extras.getInt("userID");
                nominationId = in_intent.getExtras().getInt("NominationID");
                personName = in_intent.getExtras().getString("Personame");
            }
        } catch (NullPointerException e) {
            e.getMessage();
        }

        //Check Internet
        try {
            // A missing network only produces a warning toast; sending is still possible and fails
            // later in the task.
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

        // The toolbar becomes the action bar so the exit and add menu items appear on it.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        sendButton = (FloatingActionButton) findViewById(R.id.but_Send);
        headerView = (TextView) findViewById(R.id.tx_D);
        // The header shows a fixed label followed by personName from the intent extras.
        headerView.setText(" تعلق خاص : \n" + "الاستاذ : " + personName);
        commentInput = findViewById(R.id.ed_User_Requests_Name);

        // the listeners
        sendButton = (FloatingActionButton) findViewById(R.id.but_Send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The comment is lower-cased and trimmed, and is stored in that form.
                commentText = commentInput.getText().toString().toLowerCase().trim();
                if (validateComment()) {
                    new SubmitCommentTask().execute("");
                    clearInput();
                    overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
                }

            }
        });


    }//end of oncreate method

    /**
     * An inner class that reads nominationId, commentText and userId from the activity when it
     * runs. These must be assigned before execute().
     */
    @SuppressLint("StaticFieldLeak")
    private class SubmitCommentTask extends AsyncTask<String, Void, String> {

        String message;

        @Override
        protected String doInBackground(String... params) {
            // Try-with-resources closes the connection on every path, including when the insert
            // throws.
            try (Connection con = DbConnector.openConnection()) {
                // With no connection, the text is shown at once through runOnUiThread, because
                // doInBackground runs off the UI thread. The same text is also returned for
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
                    // The placeholders are bound as nomination id, comment text and user id, with
                    // both ints converted to text; for example, nominationId 15 becomes "15".
                    String query = "INSERT INTO Nomination_Basic_Comments (" +
                            "Nomination_ID," +
                            "Nomination_Basic_Comments_Name," +
                            "Nomination_Basic_Comments_UserID)" +
                            "VALUES(?,?,?);";
                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    preparedStatement.setString(1, String.valueOf(nominationId));
                    preparedStatement.setString(2, commentText);
                    preparedStatement.setString(3, String.valueOf(userId));
                    preparedStatement.executeUpdate();
                    preparedStatement.close();
                    con.close();
                    // onPostExecute matches this exact text to detect success.
                    message = "Added successfully";
                }

            } catch (SQLException e) {


                e.printStackTrace();
                // A SQL failure passes the driver's message through as the user-facing text.
                message = e.getMessage();


            } catch (Exception e) {

                // Any other failure is reported with one fixed network message.
                message = "Exception. Please check your Internet.";
            }
            return message;
        }

        @Override
        protected void onPostExecute(String message) {
            //process message
            showSnackbar(message);
            progressBar.setVisibility(View.GONE);
            // On success the open animation is set and the screen closes; on any other text the
            // activity stays open.
            if (message.equals("Added successfully")) {
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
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
     * Adds main_add_no items to the toolbar set as the action bar in onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_add_no, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Exit closes the screen with the close animation. Add runs the same read, validate,
        // submit and clear steps as the send button. Other items fall through to the default
        // handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_exit) {
            finish();
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
            return true;
        }
        if (id == R.id.action_add) {
            commentText = commentInput.getText().toString().toLowerCase().trim();
            if (validateComment()) {
                new SubmitCommentTask().execute("");
                clearInput();
                overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}// end of the full class
