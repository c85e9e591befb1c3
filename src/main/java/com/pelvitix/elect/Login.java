/*
 * Identifies the user when the app starts and routes them either to MainBasic or to account
 * creation, while checking the store for a newer version. onCreate reads the version, ANDROID_ID
 * and Build.FINGERPRINT. When online it starts VersionCheckTask and runs loadUser, which looks up
 * the device in User_App and sets userId and userName. The create button and the login button
 * (which matches the typed text against VA_User_App) both open MainBasic with a user type and
 * start LoginLogTask, which writes a Log_Free row. VersionCheckTask fills latestVersion, and
 * checkForUpdate then opens the store and closes this screen when the installed version sorts
 * lower.
 */
package com.pelvitix.elect;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Login extends AppCompatActivity {
    /**
     * Set only by VersionCheckTask from the store page text; it stays null until a matching
     * element is found.
     */
    private String latestVersion;
    String versionName;
    int versionCode;
    /**
     * Set by loadUser (0 when the device is unknown) or by a successful login; the create button
     * branches on it, and LoginLogTask reads it.
     */
    int userId ;
    String userName;
    String deviceId ;
    String deviceFingerprint ;
    Button createButton;
    Button loginButton;
    TextView versionText;
    ProgressBar progressBar;
    EditText usernameField;
    private CoordinatorLayout coordinatorLayout;
    final Context context = this;
    public void showMessage(String text) {
       Snackbar snackbar = Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_LONG);
        snackbar.setAction("CLOSE", null);
       snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
       snackbar.show();
    }

    /**
     * Compares version strings as text, not number by number. For example, "1.9".compareTo("1.10")
     * is positive because '9' sorts after '1', so no update is offered.
     */
    public void checkForUpdate() {
        if ((latestVersion != null) && (versionName.compareTo(latestVersion) < 0)) {
            openStore();
            finish();
        }
    }
    @SuppressLint({"HardwareIds", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // close keyboard onstart
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        versionText = findViewById(R.id.tx_ver);
        progressBar = (ProgressBar) findViewById(R.id.pbbar);
        progressBar.setVisibility(View.GONE);
        // The build fingerprint and ANDROID_ID are kept for LoginLogTask, and ANDROID_ID is also
        // the lookup key in loadUser.
        deviceFingerprint = Build.FINGERPRINT;
        deviceId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        try {
            // versionCode is read separately from versionName; LoginLogTask logs it, while the
            // update check uses versionName.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        try {
            // Offline, neither the version check nor the user lookup runs here, so userId stays 0
            // and the create button goes to account creation. onStart still starts its own version
            // check.
            if (NetworkChecker.isConnected(context)) {
            new VersionCheckTask().execute();
            loadUser();
            } else {
                Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
            }
        }catch (NullPointerException ex){
            Toast.makeText(context," خطأ فى الاتصال...",Toast.LENGTH_LONG).show();
            }
        versionText.setText("رقم الإصدار : " + versionName);
        usernameField = findViewById(R.id.etLoginUsername);
        createButton= findViewById(R.id.btnCreate);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A device already known to loadUser goes straight to MainBasic as user type 1 and
                // is logged; otherwise the user is sent to Create_Acount. Both paths close this
                // screen.
                if(userId>0){
                Intent intent = new Intent(getApplicationContext(), MainBasic.class);
                intent.putExtra("userID", userId);
                intent.putExtra("UserAppType", 1);
                intent.putExtra("UserAppName", userName);
                startActivity(intent);
                overridePendingTransition( R.anim.activity_open_enter, R.anim.activity_open_exit);
                new LoginLogTask().execute();
            }else{
                    Intent intent = new Intent(getApplicationContext(), Create_Acount.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                }
                finish();
            }
        });
        loginButton = (Button) findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = usernameField.getText().toString();
                // An empty field only shows a field error, and no query is made.
                if (username.isEmpty()) {
                    usernameField.setError("Please enter Username  ");
                }else {
                    DbConnector dbConnector = new DbConnector();
                    try (Connection connection = dbConnector.openConnection()) {
                        if (connection == null) {
                            String message = ("") + "Check Your Internet Access!";
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        } else {
                            // The typed text is bound as the password parameter; only rows with
                            // type '2' and status '1' match, and the first match is used.
                            String query = "select User_App_ID ,Person_Name , User_App_Password ,User_App_Type ,User_App_Stutas " + "from VA_User_App " + "where User_App_Password = ?  and User_App_Type = '2' and User_App_Stutas = '1'";
                            PreparedStatement preparedStatement = connection.prepareStatement(query);
                            preparedStatement.setString(1, username);
                            Log.e("querycmd", query);
                            ResultSet resultSet = preparedStatement.executeQuery();
                            if (resultSet.next()) {

                                userId = resultSet.getInt("User_App_ID");
                                userName = resultSet.getString("Person_Name");

                                Intent intent = new Intent(getApplicationContext(), MainBasic.class);
                                intent.putExtra("userID", userId);
                                intent.putExtra("UserAppType", 2);
                                intent.putExtra("UserAppName", userName);
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                                new LoginLogTask().execute();
                                finish();
                            } else {
                                showMessage("Invalid Credentials!");
                            }
                        }
                    } catch (Exception ex) {
                        showMessage("Invalid !");
                    }
                }
            }
        });
    }
    /**
     * Runs on every start, so in addition to the run from onCreate the update check repeats each
     * time the screen becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        new VersionCheckTask().execute();
    }
    /**
     * Looks up the account bound to this device's ANDROID_ID in User_App and greets the user by
     * name, or marks them as new with userId 0. It runs on the calling thread, and only
     * SQLException is caught.
     */
    public void loadUser() {
        String message = "";
        DbConnector dbConnector=new DbConnector();
        try (Connection connection= dbConnector.openConnection()) {
            if (connection == null)
            {
                message = "Error in connection ...  ";
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
            else
            {
                String query ="select User_App_ID , Person_Name  from User_App" + " where User_App_Android  = ?";
                PreparedStatement preparedStatement =  connection.prepareStatement(query);
                preparedStatement.setString(1, String.valueOf(deviceId));
                Log.e("querycmd",query);
                ResultSet resultSet = preparedStatement.executeQuery();
                String Userinfo ="";
                if (resultSet.next())
                {
                    userId = resultSet.getInt("User_App_ID");
                    userName = resultSet.getString("Person_Name");
                    Userinfo ="مرحبا بك ...:-  " + userName;
                }else{
                    userId=0;
                    Userinfo =" مستخدم جديد ";
                }
                showMessage(Userinfo);
                resultSet.next();
            }
        }
        catch (SQLException ex)
        {
            Toast.makeText(context,message,Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Tries the store app first by limiting the intent to its package; if no activity can handle
     * it, the same listing opens as a web page. Offline, it only shows a toast.
     */
    public void openStore() {
        if (NetworkChecker.isConnected(context)) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelvitix.elect"));
                browserIntent.setPackage("com.android.vending");
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelvitix.elect")));
            }
        }else{
            Toast.makeText(context, "Error in connection.... ", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Fetches the store page with jsoup in the background and stores the text next to "Current
     * Version" in latestVersion. onPostExecute ignores its result argument and reads the field
     * through checkForUpdate.
     */
    @SuppressLint("StaticFieldLeak")
    public class VersionCheckTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            if (NetworkChecker.isConnected(context)) {
            try {
                // Looks up the published version on the store page
                org.jsoup.Connection doc = Jsoup.connect(System.getProperty("elect.store.url", "https://play.google.com/store/apps/details?id=com.pelvitix.elect&hl=en"));
                // Five-second timeout; a timeout or other IOException is logged and leaves
                // latestVersion unchanged.
                doc.timeout(5000);
                doc.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                doc.referrer("http://www.google.com");
                Element doc1 = doc.get();
                if (doc1 != null) {
                    // For each element whose own text contains "Current Version", every sibling's
                    // text is assigned in turn, so the last sibling's text wins.
                    for (Element versionElement : doc1.getElementsContainingOwnText("Current Version")) {
                        if (versionElement.siblingElements() != null) {
                            for (Element valueElement : versionElement.siblingElements()) {
                                latestVersion = valueElement.text();
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
            return latestVersion;
        }
        @Override
        protected void onPostExecute(String result) { checkForUpdate(); }
    }
    /**
     * Writes one Log_Free row with userId, device id, fingerprint and versionCode, each bound as
     * text, and returns a status string for the Snackbar.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoginLogTask extends AsyncTask<String, Void, String> {
        String message;
        @Override
        protected String doInBackground(String... strings) {
            try {
                DbConnector dbConnector=new DbConnector();
                Connection con= dbConnector.openConnection();
                if (con == null)
                {
                    message = "Check Your Internet Access!";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMessage(message);
                        }
                    });
                }
                else
                {
                    // Uses bound parameters, so each value is sent as a string, for example userId
                    // 42 as "42".
                    PreparedStatement preparedStatement = con.prepareStatement("INSERT INTO Log_Free (User_ID,AndPcID,simID,Version_NO)" + "VALUES" + "(?,?,?,?);");
                    preparedStatement.setString(1, String.valueOf(userId));
                    preparedStatement.setString(2, String.valueOf(deviceId));
                    preparedStatement.setString(3, String.valueOf(deviceFingerprint));
                    preparedStatement.setString(4, String.valueOf(versionCode));
                    preparedStatement.executeUpdate();
                    preparedStatement.close();
                }
                return "Added successfully";
            } catch (SQLException ex) {
                ex.printStackTrace();
                return "  حدث خطأ...";
            }
            catch (Exception ex){
                return "Exception. Please check your Internet.";
            }
        }
        /**
         * Shows the status and hides the shared progress bar that onPreExecute made visible.
         */
        @Override
        protected void onPostExecute(String result) {
            showMessage(result);
            progressBar.setVisibility(View.GONE);
            result.equals("Added successfully");
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
