/*
 * Connects to a SQL Server database on start-up and reports through a Snackbar whether the
 * connection opened. In onCreate, when the network is up, it reads the server, database, user and
 * password from DbConfig and opens a jTDS connection synchronously on the main thread. It also
 * registers SignalListener, which maps each GSM signal reading to a toast. InternetCheckTask then
 * reads the shared connection field and shows its message on snackbarLayout. onDestroy unregisters
 * the listener and closes the connection.
 */
package com.pelvitix.elect;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity {
    final Context context = this;
    DbConfig dbConfig;
    /**
     * Stays null when the network check fails or openConnection fails; InternetCheckTask reads it
     * and onDestroy closes it.
     */
    Connection connection;
    ProgressDialog progressDialog;
    String host, database, user, password;
    TelephonyManager telephonyManager;
    SignalListener signalListener;
    private CoordinatorLayout snackbarLayout;


    /**
     * Returns an open connection, or null after logging when the driver is missing or any
     * exception is thrown, so callers must test for null.
     */
    @SuppressLint("NewApi")
    private Connection openConnection(String _user, String _pass, String _DB, String _server) {
        // Allows the database connection to be opened on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // The policy applies to the calling thread, here the main thread, so later network calls
        // on that thread are not flagged either.
        StrictMode.setThreadPolicy(policy);
        Connection conn = null;
        String ConnString;

        try {
            // Loading the driver class registers it with DriverManager, which getConnection needs;
            // without the library this throws ClassNotFoundException and the method returns null.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnString = "jdbc:jtds:sqlserver://" + _server + ";" + "databaseName=" + _DB + ";user=" + _user+ ";password=" + _pass + ";";
            conn = DriverManager.getConnection(ConnString);
        } catch (SQLException se) {
            Log.e("ERRO", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("ERRO", e.getMessage());
        } catch (Exception e) {
            Log.e("ERRO", e.getMessage());
        }
        return conn;
    }



    /**
     * Registered only from onCreate's network-available branch; being an inner class, it can reach
     * the activity's getApplicationContext.
     */
    public class SignalListener extends PhoneStateListener {
        int signalStrength = 0;

        @SuppressLint("RtlHardcoded")
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Keeps the latest GSM value in the field; for example, 15 fails the first test,
            // passes the second (<=20 and >10) and gets the second toast.
            this.signalStrength = signalStrength.getGsmSignalStrength();
            Toast toast;
            Log.d(SignalListener.class.getCanonicalName(), "------ gsm signal --> "+this.signalStrength);

            // The bands are checked from strongest to weakest, using the thresholds 20, 10 and 3;
            // 99 (unknown) shows no toast.
            if (this.signalStrength > 20 && this.signalStrength != 99) {
                Log.d(SignalListener.class.getCanonicalName(), "Signal GSM : Good");
                toast = Toast.makeText(getApplicationContext(), "الاشارة : قوية ", Toast.LENGTH_SHORT);
            } else if (this.signalStrength <= 20 && this.signalStrength > 10) {
                Log.d(SignalListener.class.getCanonicalName(), "Signal GSM : Avarage");
                toast = Toast.makeText(getApplicationContext(), "الاشارة : متوسطة ", Toast.LENGTH_SHORT);
            } else if (this.signalStrength <= 10 && this.signalStrength > 3) {
                Log.d(SignalListener.class.getCanonicalName(), "Signal GSM : Weak");
                toast = Toast.makeText(getApplicationContext(), "الاشارة : ضعيفة ", Toast.LENGTH_SHORT);
            } else if (this.signalStrength <= 3) {
                Log.d(SignalListener.class.getCanonicalName(), "Signal GSM : Very weak");
                toast = Toast.makeText(getApplicationContext(), "الاشارة : ضعيفة جدا ", Toast.LENGTH_SHORT);
            } else
                return;
            // Shows the toast at the top of the screen, shifted 10 pixels horizontally.
            toast.setGravity(Gravity.TOP, 10, 0);
            toast.show();
        }

    }


    @SuppressLint("StaticFieldLeak")
    public class InternetCheckTask extends AsyncTask<Void, String, String> {
        Boolean bln = false;
        String status = "";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {

            try {

                // onCreate assigns connection before it starts this task, so the background read
                // sees the final result of the open attempt.
                if (connection == null) {
                    status = "Check Your Internet Access!";
                } else {
                    bln = true;
                    status = "Internet Access! ...";
                }
            } catch (Exception ex) {
                bln = false;
            }
            return status;
        }


        @Override
        protected void onPostExecute(String status) {
            // Runs on the UI thread; snackbarLayout is assigned in onCreate before execute, so it
            // is set by this point.
            Snackbar.make(snackbarLayout, status, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {

            // When the network is unavailable, connection stays null and no listener is
            // registered, so the task reports the failure message and onDestroy skips both
            // cleanups.
            if (NetworkChecker.isNetworkAvailable(context)) {

                dbConfig=new DbConfig();
                host = dbConfig.getServerAddress();
                user = dbConfig.getDatabaseUser();
                password = dbConfig.getDatabasePassword();
                database = dbConfig.getDatabaseName();

                connection = openConnection(user, password, database, host);
                signalListener = new SignalListener();
                telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);


            } else {
                Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException ne) {
            Toast.makeText(context, ne.toString(), Toast.LENGTH_LONG).show();
        }

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIcon(android.R.drawable.ic_media_pause);


   // Must come before the task starts because onPostExecute uses this layout.
   snackbarLayout = findViewById(R.id.coordinatorLayout);

        new MainActivity.InternetCheckTask().execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // telephonyManager is null when onCreate took the no-network branch.
        if (telephonyManager != null) {
            // LISTEN_NONE stops callbacks, so the listener no longer toasts through this activity
            // after it is destroyed.
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
        }
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            Log.e("ERRO", e.getMessage());
        }
    }

}
