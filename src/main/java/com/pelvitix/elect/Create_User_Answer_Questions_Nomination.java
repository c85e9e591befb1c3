/*
 * Lets a user answer a nomination question and stores the answer as a row in
 * Answer_Questions_Nomination over JDBC. onCreate takes the user id, question id, question text
 * and person name from the intent and shows the name and question in two text views. It also warns
 * when offline, loads a banner ad and wires the send button. The button and the toolbar add item
 * both normalise the typed text into answerText, reject empty text and start AnswerInsertTask,
 * which reads answerText, questionsNominationId, userId and deviceFingerprint on a worker thread.
 * Only the menu path clears the field afterwards, and the activity closes when the task reports
 * success.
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

public class Create_User_Answer_Questions_Nomination extends AppCompatActivity {
    private CoordinatorLayout coordinatorLayout;
    /**
     * answerText is refilled from the field before each insert, while questionName and personName
     * only feed the header views.
     */
    String answerText, deviceFingerprint, questionName, personName;
    FloatingActionButton sendButton;
    EditText answerField;
    ProgressBar progressBar;
    TextView headerView, questionView;
    /**
     * Both stay 0 when the matching extras are missing, and those zeros are what the insert binds.
     */
    int userId, questionsNominationId;
    final Context context = this;

    /**
     * Callers fill answerText first, so the check sees the lowercased, trimmed text. Input made
     * only of spaces is therefore empty and rejected, with the error placed on the field.
     */
    private boolean validateAnswer() {
        if ("".equals(answerText)) {
            answerField.setError("اكتب الرد..");
            answerField.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Runs on the UI thread only: directly from onPostExecute, and through runOnUiThread from the
     * worker's no-connection branch.
     */
    public void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setAction("CLOSE", null);
        snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
        snackbar.show();
    }

    /**
     * Clearing the field does not change a pending insert, because the task reads the answerText
     * string rather than the EditText.
     */
    public void clearInput() {
        answerField.setText("");
    }
    @Override
    public void onBackPressed() {
        finish();
         overridePendingTransition(R.anim.activity_close_enter , R.anim.activity_close_exit);
    }
    @SuppressLint({"SetTextI18n", "HardwareIds"})
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.create_user_answer_questions_nomination);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        progressBar = findViewById(R.id.pbbar);
        progressBar.setVisibility(View.GONE);
        // The build fingerprint is stored in the simID column.
        deviceFingerprint = Build.FINGERPRINT;
        try {
            Intent intent = getIntent();
            final Bundle extras = intent.getExtras();
            // If the intent has no extras, extras is null and this first getInt throws. The catch
            // then leaves every value at its default, 0 or null.
            userId = extras.getInt("userID");
            questionsNominationId = intent.getExtras().getInt("QuestionsNominationID");
            questionName = intent.getExtras().getString("QuestionsNominationName");
            personName = intent.getExtras().getString("Personame");
        } catch (NullPointerException e) {
            e.getMessage();
        }

        try {
            // A failed check only shows a toast; the screen still loads and sending stays
            // possible.
            if (!NetworkChecker.isConnected(context)) {
                Toast toast = Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG);
                toast.show();
            }
        } catch (NullPointerException e) {
            Toast toast = Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG);
            toast.show();
        }

        // Because the listener is empty, the ad load below does not wait for initialisation.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationstatus) {
            }
        });
        AdView adview = findViewById(R.id.adView);
        AdRequest adrequest = new AdRequest.Builder().build();
        adview.loadAd(adrequest);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        sendButton = (FloatingActionButton) findViewById(R.id.but_Send);
        headerView = (TextView) findViewById(R.id.tx_D);
        // If the Personame extra was missing, personName is null and string concatenation shows it
        // as the text "null".
        headerView.setText(" الاجابة على سؤال .. \nالاستاذ : " + personName);
        questionView = (TextView) findViewById(R.id.tx_D2);
        questionView.setText(questionName);
        answerField = (EditText) findViewById(R.id.ed_User_Requests_Name);
        sendButton = (FloatingActionButton) findViewById(R.id.but_Send);
        sendButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // For example, "  Yes, I Agree " becomes "yes, i agree" before validation and
                // storage.
                answerText = answerField.getText().toString().toLowerCase().trim();
                if (validateAnswer()) {
                    // Unlike the menu path, this path does not clear the field. The transition
                    // call runs at once, not after the insert.
                    new Create_User_Answer_Questions_Nomination.AnswerInsertTask().execute(new String[]{""});
                     overridePendingTransition(R.anim.activity_close_enter , R.anim.activity_close_exit);
                }
            }
        });

    }
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_add_no, menu);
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
           answerText=answerField.getText().toString().toLowerCase().trim();
            if (validateAnswer()) {
                new Create_User_Answer_Questions_Nomination.AnswerInsertTask().execute(new String[]{""});
                // Runs right after the task is started, while the insert may still be pending.
                clearInput();
                overridePendingTransition(R.anim.activity_close_enter , R.anim.activity_close_exit);
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @SuppressLint("StaticFieldLeak")
    private class AnswerInsertTask extends AsyncTask<String, Void, String> {
        String statusMessage;

        @Override
        protected String doInBackground(String... strings) {
            // try-with-resources closes the connection on every path, including when
            // prepareStatement or executeUpdate throws.
            try (Connection con = DbConnector.openConnection()) {
                // With no connection, the message is shown immediately from the worker via
                // runOnUiThread, and onPostExecute shows it once more.
                if (con == null) {
                    statusMessage = "Check Your Internet Access!";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSnackbar(statusMessage);
                        }
                    });
                } else {
                    // Four placeholders are bound in column order: question id, answer text, user
                    // id, device fingerprint. Binding keeps quotes in the answer out of the SQL
                    // text.
                    PreparedStatement preparedStatement = con.prepareStatement("INSERT INTO Answer_Questions_Nomination " +
                            "(Questions_Nomination_ID,Answer_Questions,User_App_ID,simID)VALUES(?,?,?,?);");
                    preparedStatement.setInt(1, questionsNominationId);
                    preparedStatement.setString(2, answerText);
                    preparedStatement.setInt(3, userId);
                    preparedStatement.setString(4, deviceFingerprint);
                    preparedStatement.executeUpdate();
                    preparedStatement.close();
                    con.close();
                    statusMessage = "Added successfully";
                }
            } catch (SQLException ex) {
                // SQL failures show the driver's message, and other exceptions map to a fixed
                // network message. Every branch assigns statusMessage, so onPostExecute never
                // receives null.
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
            // Requires an exact match with the success string from doInBackground; any other text
            // keeps the screen open so the user can send again.
            if (result.equals("Added successfully")) {
                overridePendingTransition(R.anim.activity_close_enter , R.anim.activity_close_exit);
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, and onPostExecute hides the bar
            // again whatever the outcome.
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
