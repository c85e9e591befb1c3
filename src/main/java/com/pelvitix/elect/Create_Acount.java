/*
 * Collects a person's name, phone number, union and membership number, checks them, and inserts
 * them as one row into the User_App table through a direct JDBC connection on a background task.
 * The row also carries the device's Android ID, the app's version code and the build fingerprint,
 * all read in onCreate. The OK handler copies the trimmed field texts into activity fields, and
 * validateInput and SubmitAccountTask then read those same fields. When the task's result is the
 * exact success text, the activity opens Login and closes itself.
 */
package com.pelvitix.elect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Create_Acount extends AppCompatActivity {
    ProgressBar progressBar;
    Button okButton, cancelButton;
    final Context context = this;
    String fingerprint, androidId, personName, unionName, membershipNumber, phoneNumber;
    int versionCode;
    private EditText phoneInput, nameInput, unionInput, membershipInput;
    private CoordinatorLayout coordinatorLayout;


    /**
     * Checks the fields in a fixed order (name, phone, union, membership) and stops at the first
     * empty one, so at most one field gets an error and the focus. For example, if the name is
     * filled but phone and union are empty, only the phone field is marked. The text was trimmed
     * before this runs, so input made only of spaces counts as empty. Returns true only when all
     * four are non-empty.
     */
    private boolean validateInput() {
        EditText focusTarget = null;
        if ("".equals(personName)) {
            nameInput.setError("ادخل الاسم..");
            focusTarget = nameInput;
        } else if ("".equals(phoneNumber)) {
            phoneInput.setError("يجب ادخال رقم موبايل..");
            focusTarget = phoneInput;
        } else if ("".equals(unionName)) {
            unionInput.setError("ادخل النقابة الفرعية..");
            focusTarget = unionInput;
        } else if ("".equals(membershipNumber)) {
            membershipInput.setError("ادخل رقم العضوية..");
            focusTarget = membershipInput;
        }
        if (focusTarget != null) {
            focusTarget.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Shows a long snackbar on the coordinator layout. The CLOSE action has a null listener, so
     * tapping it only dismisses the bar.
     */
    public void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setAction("CLOSE", null);
        snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
        snackbar.show();
    }

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialogbox_otp_client);
        // Keeps the soft keyboard hidden when the form first opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        progressBar = (ProgressBar) findViewById(R.id.pbbar);
        progressBar.setVisibility(View.GONE);
        // The build fingerprint is kept here and later written to the simID column.
        fingerprint = Build.FINGERPRINT;
        //Check Internet
        try {
            if (!NetworkChecker.isNetworkAvailable(context)) {
                Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException e) {
            Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
        }

        // The Android ID is why the method suppresses the HardwareIds lint. It is stored in
        // User_App_Android.
        androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // If the package lookup fails, versionCode keeps its default of 0, and that 0 is what
            // gets stored.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        phoneInput = (EditText) findViewById(R.id.ed_phone);
        nameInput = (EditText) findViewById(R.id.ed_Name);
        unionInput = (EditText) findViewById(R.id.ed_union);
        membershipInput = (EditText) findViewById(R.id.ed_keed);
        okButton = (Button) findViewById(R.id.btn_okay);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the name is lower-cased; all four values are trimmed. They must be assigned
                // here before validateInput checks them and before the task reads them on its
                // worker thread.
                personName = nameInput.getText().toString().toLowerCase().trim();
                unionName = unionInput.getText().toString().trim();
                membershipNumber = membershipInput.getText().toString().trim();
                phoneNumber = phoneInput.getText().toString().trim();

                if (validateInput()) {
                    // The string argument is never read by doInBackground; all inputs come from
                    // the activity fields.
                    new SubmitAccountTask().execute("");
                }
            }
        });

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel closes the form without saving anything.
                finish();
            }
        });

    }//end of oncreate method

    /**
     * An inner, non-static class, so it reads the activity's fields and views directly. The
     * StaticFieldLeak suppression covers the warning about holding that reference.
     */
    @SuppressLint("StaticFieldLeak")
    private class SubmitAccountTask extends AsyncTask<String, Void, String> {

        String message;

        @Override
        protected String doInBackground(String... params) {
            // Try-with-resources closes the connection even when preparing or executing the
            // statement throws.
            try (Connection con = DbConnector.openConnection()) {
                // A null connection means none could be opened. Views may only be touched on the
                // UI thread, so the snackbar is posted through runOnUiThread, and the same text is
                // also returned to onPostExecute.
                if (con == null) {
                    message = "Check Your Internet Access!";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSnackbar(message);
                        }
                    });
                } else {
                    // The seven placeholders are bound in column order 1 to 7. The integer version
                    // code is bound as text, so 12 becomes "12".
                    String query = "INSERT INTO User_App (" +
                            "User_App_Membership," +
                            "Person_Name," +
                            "Unions_Name," +
                            "Lawer_Phon1," +
                            "Version_NO," +
                            "User_App_Android," +
                            "simID)" +
                            "VALUES(?,?,?,?,?,?,?);";
                    PreparedStatement statement = con.prepareStatement(query);
                    statement.setString(1, membershipNumber);
                    statement.setString(2, personName);
                    statement.setString(3, unionName);
                    statement.setString(4, phoneNumber);
                    statement.setString(5, String.valueOf(versionCode));
                    statement.setString(6, androidId);
                    statement.setString(7, fingerprint);
                    statement.executeUpdate();
                    statement.close();
                    con.close();
                    // onPostExecute compares against this exact text to decide on success, so the
                    // two must stay identical.
                    message = "Added successfully";
                }

            } catch (SQLException e) {


                e.printStackTrace();
                // The driver's own error text becomes the result shown to the user.
                message = e.getMessage();


            } catch (Exception e) {

                // Any other exception is reported with one generic network message.
                message = "Exception. Please check your Internet.";
            }
            return message;
        }


        @Override
        protected void onPostExecute(String message) {
            //process message
            showSnackbar(message);
            progressBar.setVisibility(View.GONE);
            // Only the exact success text leads to Login. finish() then removes this form, so Back
            // does not return to it, and the transition override follows startActivity so it
            // applies to that switch.
            if (message.equals("Added successfully")) {
                Intent loginIntent = new Intent(getApplicationContext(), Login.class);
                startActivity(loginIntent);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                finish();
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground; onPostExecute hides the progress bar
            // again on every outcome.
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
