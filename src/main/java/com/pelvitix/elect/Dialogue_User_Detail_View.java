/*
 * Shows one text passed in by the caller and, under it, a list of detail rows for one user id read
 * straight from a SQL Server view over JDBC. onCreate reads the intent extras and opens the
 * connection only when the network checker reports access. It then prepares the progress dialog
 * and views, and starts ConnectionCheckTask last. That task only reports whether the connection
 * field is non-null; when it is, it starts LoadDataTask. LoadDataTask refills the shared items
 * list in the background and, if dataLoaded ends up true, binds the list through a new
 * UserDetailAdapter on the UI thread.
 */
package com.pelvitix.elect;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class Dialogue_User_Detail_View extends AppCompatActivity {

    final Context context = this;
    ListView listView;
    /**
     * Filled from the "ID" extra and placed in the WHERE clause of LoadDataTask's query; a missing
     * key gives Bundle's default of 0.
     */
    int userId;
    private CoordinatorLayout coordinatorLayout;

    DbConfig credentials;
    String detailData;
    String dbName;
    String dbUser;
    String dbPassword;
    String dbHost;

    TextView dataText;
    /**
     * Null when the device was offline in onCreate or openConnection failed; both tasks branch on
     * this null check.
     */
    Connection connection;
    ProgressDialog progressDialog;

    private ArrayList<DialogueItem> items;
    ResultSet resultSet;
    UserDetailAdapter adapter;
    /**
     * Written in LoadDataTask.doInBackground and read in its onPostExecute; only true makes the
     * list get bound.
     */
    private boolean dataLoaded = false;

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogue_question_detail_view);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Intent intent = getIntent();
        userId = intent.getExtras().getInt("ID");
        detailData = intent.getExtras().getString("sData");

        // Created once here and shared: LoadDataTask clears and refills it, and the adapter keeps
        // a reference to the same list.
        items = new ArrayList<>();
        // the layout must be known before the offline snackbar below can be shown
        coordinatorLayout = (CoordinatorLayout) findViewById(
                R.id.coordinatorLayout);
        // Only a NullPointerException is caught and discarded; if it happens before the
        // assignment, connection stays null and the check task reports no access.
        try {
            if (NetworkChecker.isNetworkAvailable(context)) {
                credentials = new DbConfig();
                dbHost = credentials.getServerAddress();
                dbUser = credentials.getDatabaseUser();
                dbPassword = credentials.getDatabasePassword();
                dbName = credentials.getDatabaseName();
                // openConnection never throws; it returns null on any failure, which later counts
                // as no connection.
                connection = openConnection(dbUser, dbPassword, dbName, dbHost);
            }else{
                Snackbar.make(coordinatorLayout, " خطأ فى الاتصال...", Snackbar.LENGTH_LONG).show();
            }
        }catch (NullPointerException e) {
            e.getMessage();
        }

        // Built before the check task starts, because that task shows this dialog in onPreExecute
        // and hides it in onPostExecute.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIcon(android.R.drawable.ic_media_pause);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle(" كلمات واراء الزملاء..");
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        listView = (ListView) findViewById(R.id.lstcountry);
        dataText = (TextView) findViewById(R.id.tx_data);
        dataText.setText(detailData);

        Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Started last so the dialog, coordinatorLayout and list view the task callbacks use
        // already exist.
        new ConnectionCheckTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_opertion, menu);
        // Five of the inflated actions are hidden; action_exit is not, and onOptionsItemSelected
        // handles it.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_add).setVisible(false);
        menu.findItem(R.id.action_view).setVisible(false);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes this screen and opens Dialogue_User_Detail with the open animation; the key
        // event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Intent intent3 = new Intent(getApplicationContext(), Dialogue_User_Detail.class);
            startActivity(intent3);
            overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Exit only finishes with the close animation and returns true to consume the click.
        if (id == R.id.action_exit) {

            finish();
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does no network test itself; the outcome rests entirely on whether onCreate produced a
     * connection.
     */
    @SuppressLint("StaticFieldLeak")
    public class ConnectionCheckTask extends AsyncTask<Void, String, String> {

        /**
         * Set in the background and read in onPostExecute, which runs after doInBackground
         * returns.
         */
        String message = "";
        Boolean hasConnection = false;

        @Override
        protected String doInBackground(Void... voids) {
            try {
                if (connection == null) {

                    message = "Check Your Internet Access!";
                } else {

                    message = "Internet Access! ...";
                    hasConnection = true;
                }
            } catch (Exception e) {
                hasConnection = false;
            }
            // The outcome travels through message and hasConnection, not through this return
            // value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.hide();
            Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
            if (hasConnection) {
                // The empty-string argument is not read by LoadDataTask.
                new LoadDataTask().execute("");
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }
    }

    /**
     * Holds the list it was given rather than a copy, so getCount follows that list's size;
     * itemsCopy is a snapshot taken at construction.
     */
    public class UserDetailAdapter extends BaseAdapter {
        List<DialogueItem> items;
        ArrayList<DialogueItem> itemsCopy;

        private UserDetailAdapter(List<DialogueItem> items, Context context) {

            this.items = items;
            itemsCopy = new ArrayList<>();
            itemsCopy.addAll(this.items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the DialogueItem; getItemId does the same.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A row is inflated only when no recycled view is offered; its four TextViews are kept
            // in the tag and reused on later binds.
            ViewHolder holder;
            try {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.dialogue_user_view_card, viewGroup, false);
                    holder = new ViewHolder();
                    holder.nameView = (TextView) view.findViewById(R.id.tx_1);
                    holder.unionView = (TextView) view.findViewById(R.id.tx_2);
                    holder.commentView = (TextView) view.findViewById(R.id.tx_data);
                    holder.timeView = (TextView) view.findViewById(R.id.tx_time);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                // The name shown already has the phone joined to it with "//" by LoadDataTask.
                holder.nameView.setText(items.get(i).getPersonName());
                holder.unionView.setText(items.get(i).getUnionName());
                holder.commentView.setText(items.get(i).getDataText());
                holder.timeView.setText(items.get(i).getPostTime());

            } catch (NullPointerException e) {
                // The exception is discarded and the view is returned as far as it was filled.
                e.getMessage();
            }
            return view;
        }

        class ViewHolder {
            TextView nameView;
            TextView unionView;
            TextView commentView;
            TextView timeView;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadDataTask extends AsyncTask<String, String, String> {

        /**
         * Returned unchanged when connection is null, since that branch sets only dataLoaded.
         */
        String result =
                "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected String doInBackground(String... strings) {

            // Cleared first so that running the load again does not append the rows a second time.
            items.clear();

            try {
                if (connection == null) {

                    dataLoaded = false;
                } else {

                    // PostTime is sent twice: its date part as Now_Day and, through Format with
                    // 'hh:mm tt' and a zero-hour DATEADD, as 12-hour time; a post at 14:05 gives
                    // "02:05 PM", shown after Now_Day and "  -  ".
                    String query = "select " + "Dialogue_User_ID , PersonName , UnionsName , LawerPhon1 , OnOffLine , Dialogue_User_Detail_Coments" +
                            " ,cast(PostTime as date ) as Now_Day , Format(DATEADD(HOUR, 0, PostTime), 'hh:mm tt') AS PostTime " +
                            " ,Dialogue_User_Detail_Andriod , Dialogue_User_Detail_Case" +
                            " From  Get_Dialogue_User_Detail" + " where Dialogue_User_ID  = '" + userId + "'";

                    Statement statement = connection.createStatement();
                    resultSet = statement.executeQuery(query);

                    // With a non-null result set, zero rows still reach "Data Found" and
                    // dataLoaded true, so an empty list gets bound.
                    if (resultSet != null) {

                        while (resultSet.next()) {

                            // A row whose values fail to read is logged and skipped; the loop goes
                            // on with the next row.
                            try {

                                items.add(
                                        new DialogueItem(resultSet.getString("PersonName") + "//" + resultSet.getString("LawerPhon1"),
                                                resultSet.getString("UnionsName"),
                                                resultSet.getString("OnOffLine"),
                                                resultSet.getString("Dialogue_User_Detail_Coments"),
                                                resultSet.getString("Now_Day") + "  -  " + resultSet.getString("PostTime"),
                                                resultSet.getString("Dialogue_User_Detail_Andriod"),
                                                resultSet.getString("Dialogue_User_Detail_Case"),
                                                resultSet.getString("Dialogue_User_ID")));
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }

                        result = "Data Found";
                        dataLoaded = true;
                    } else {
                        result = "No Data found!";
                        dataLoaded = false;
                    }
                }
            } catch (Exception e) {

                // Any failure turns the stack trace into result and leaves dataLoaded false;
                // onPostExecute does not read the returned string.
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                result = sw.toString();
                dataLoaded = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {

            // progress is the dialog created in this task's onPreExecute.
            progress.dismiss();
            if (dataLoaded) {

                try {
                    adapter = new UserDetailAdapter(items, context);
                    // A new adapter is made for every successful load, and the list allows several
                    // rows to be checked.
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    listView.setAdapter(adapter);
                } catch (Exception e) {
                }
            }
        }

        @Override
        protected void onPreExecute() {

            // Indeterminate dialog shown on the UI thread before doInBackground begins.
            progress = ProgressDialog.show(context, "Synchronising", " Loading! Please Wait...", true);
        }
    }
    @SuppressLint("NewApi")
    private Connection openConnection(String dbUser, String dbPassword, String dbName, String dbHost)
    {
        // Lets the network work run on the calling thread; onCreate calls this method on the main
        // thread, where StrictMode's network check would otherwise reject it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        String ConnectionResult = "";
        String ConnectionURL = "";
        Connection con = null;

        try {
            // loads the jTDS driver
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnectionURL = "jdbc:jtds:sqlserver://" + dbHost + ";" + "databaseName=" + dbName
                    + ";user=" + dbUser + ";password=" + dbPassword + ";";
            con = DriverManager.getConnection(ConnectionURL);

        } catch (SQLException se) {
            // Every failure is logged under "ERRO" and con stays null.
            ConnectionResult = se.getMessage();
            Log.e("ERRO", ConnectionResult);
        } catch (ClassNotFoundException e) {
            ConnectionResult = e.getMessage();
            Log.e("ERRO", ConnectionResult);
        } catch (Exception e) {
            ConnectionResult = e.getMessage();
            Log.e("ERRO", e.getMessage());
        }

        return con;
    }
}
