/*
 * Shows one app, chosen by an id and a name passed in the launching Intent, with its detail rows
 * in a ListView and a banner ad. Each onStart runs LoadAppDetailsTask, which queries a database
 * view for rows with that id and, on success, binds a fresh AppListAdapter over a new appDetails
 * list. Tapping perDataText picks a package by the app id and either launches it through
 * launchPackage or opens its store page. The options menu hides five actions and finishes the
 * screen on exit. The appId field, set in onCreate, drives both the query and the click switch.
 */
package com.pelvitix.elect;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.snackbar.Snackbar;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class My_App extends androidx.appcompat.app.AppCompatActivity {
    private CoordinatorLayout coordinatorLayout;
    final Context context = this;
    ListView listView;
    String appName;
    ProgressBar progressBar;
    /**
     * Stays 0 when the extras are missing; 0 matches no switch case, and the query then filters on
     * '0'.
     */
    int appId = 0;
    AppListAdapter adapter;
    /**
     * Replaced with a new list on each load, so every adapter keeps the list it was built with.
     */
    private ArrayList<AppDetail> appDetails;
    TextView dataText;

    TextView perDataText;

    /**
     * Uses the package's launch intent when one exists, otherwise a market: view intent for that
     * package; both get FLAG_ACTIVITY_NEW_TASK before starting.
     */
    public void launchPackage(String packageName) {

        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + packageName));
        }

        startActivity(intent);
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * turns found to false; flag 0 asks for no extra metadata.
     */
    public boolean isNasInstalled() {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        boolean found = true;
        try {
            packageManager.getApplicationInfo("com.pelvitix.nas", 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_app);



        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        progressBar = findViewById(R.id.pbbar);
        progressBar.setVisibility(View.GONE);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        appDetails = new ArrayList<>();
        listView = findViewById(R.id.lstcountry);
        dataText = findViewById(R.id.tx_data);


        try {
            Intent intent = getIntent();
            // getExtras() returns null when the Intent has no extras, and the catch below then
            // leaves appId at 0 and appName null; getInt also gives 0 when only the key is
            // missing.
            appId = intent.getExtras().getInt("My_App_ID");
            appName = intent.getExtras().getString("My_App_Name");

        } catch (NullPointerException ne) {
        }
        dataText.setText(appName);
        try {
            // Only shows a toast on failure; loading is not gated by this check, since onStart
            // starts the task either way.
            if (NetworkChecker.isNetworkAvailable(context)) {

            } else {
                Toast toast = Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG);
                toast.show();
            }
        } catch (NullPointerException ne) {

            Toast toast = Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG);
            toast.show();

        }

        // The completion listener is empty and the ad request below is made right away without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setSubtitle(" أفوسميس بلس اكاديمى : ");
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        perDataText = findViewById(R.id.tx_per_data);

        perDataText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Ids 1 to 4 each choose a package; any other id, including the default 0, does
                // nothing. Each case uses isNasInstalled to decide between launching and the store
                // page.
                switch (appId) {
                    case 1:
                        if (isNasInstalled()) {
                            Toast.makeText(getApplicationContext(), "Avosmis Plus app already installed", Toast.LENGTH_SHORT).show();
                            launchPackage("com.pelvitix.nas");

                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelvitix.nas"));
                                // Limits the intent to the store app; when that app is absent,
                                // startActivity throws ActivityNotFoundException and the https
                                // page for the same package is opened instead.
                                intent.setPackage("com.android.vending");
                                startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelvitix.nas")));
                            }
                        }
                        break;
                    case 2:
                        if (isNasInstalled()) {
                            Toast.makeText(getApplicationContext(), "elect app already installed", Toast.LENGTH_SHORT).show();
                            launchPackage("com.pelvitix.elect");

                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelvitix.elect"));
                                intent.setPackage("com.android.vending");
                                startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelvitix.elect")));
                            }
                        }
                        break;
                    case 3:
                        if (isNasInstalled()) {
                            Toast.makeText(getApplicationContext(), "Avosmis Plus app already installed", Toast.LENGTH_SHORT).show();
                            launchPackage("com.pelvitix.avome");

                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelvitix.avome"));
                                intent.setPackage("com.android.vending");
                                startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelvitix.avome")));
                            }
                        }
                        break;
                    case 4:
                        if (isNasInstalled()) {
                            Toast.makeText(getApplicationContext(), "Avosmis Plus app already installed", Toast.LENGTH_SHORT).show();
                            launchPackage("com.pelvitix.nas");

                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelvitix.nas"));
                                intent.setPackage("com.android.vending");
                                startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelvitix.nas")));
                            }
                        }
                        break;

                }


            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_opertion, menu);
        // Hides five actions of the shared operations menu so they are not shown on this screen.
        menu.findItem(R.id.action_search).setVisible(false);
            menu.findItem(R.id.action_delete).setVisible(false);
            menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_add).setVisible(false);
            menu.findItem(R.id.action_view).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_exit) {
            finish();
            // Called right after finish so the closing animations replace the default transition.
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    // Loads the details of the selected app from the database
    @SuppressLint("StaticFieldLeak")
    private class LoadAppDetailsTask extends AsyncTask<String, String, String> {
        /**
         * Returned unchanged when the connection is null; isSuccess then stays false and
         * onPostExecute leaves the list as it was.
         */
        String resultMessage = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs the two in order, so
         * the UI thread sees the final value.
         */
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            // A new list because this task runs on every onStart. Refilling the old one would
            // duplicate its rows and change it under the adapter that still shows it.
            appDetails = new ArrayList<>();



            // try-with-resources closes the connection after the query, including when an
            // exception is thrown; a null from DbConnector is handled below.
            try (Connection conn = DbConnector.openConnection()) {
                if (conn == null) {
                    // Toasts must be shown from the UI thread, and doInBackground runs on a worker
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
                        }
                    });

                } else {


                    // appId is placed inside quotes, so for example appId 3 gives ... where
                    // My_App_ID  = '3'.
                    String querry = "select My_App_Details_ID ,My_App_ID , My_App_Details_Name from Get_My_App_Details where My_App_ID  = '"
                            + appId + "'";

                    PreparedStatement pstmt = conn.prepareStatement(querry);

                    Log.e("querycmd", querry);
                    ResultSet rs = pstmt.executeQuery();
                    // A query with zero rows still reaches the success branch and binds an empty
                    // list.
                    if (rs != null) {
                        while (rs.next()) {


                            // A failing row is logged and skipped, and the loop goes on with the
                            // rest.
                            try {
                                // AppDetail receives the name, the app id and the details id, in
                                // that order.
                                appDetails.add(new AppDetail(rs.getString("My_App_Details_Name"), rs.getString("My_App_ID"), rs.getString("My_App_Details_ID")));

                            } catch (Exception ex) {

                                ex.printStackTrace();

                            }

                        }
                        resultMessage = "Data found!";
                        isSuccess = true;

                    } else {

                        resultMessage = "No Data found!";

                        isSuccess = false;
                    }

                }

            } catch (Exception ex) {
                isSuccess = false;
                ex.printStackTrace();
                resultMessage = ex.toString();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                resultMessage = errors.toString();
            }

            return resultMessage;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String data) {
            // Hidden in every outcome; on failure the previously bound adapter, if any, stays on
            // screen.
            progressBar.setVisibility(View.GONE);
            if (isSuccess) {
                // Process and structure the data
                try {
                    // The adapter gets this load's appDetails list. A later load fills a new one.
                    adapter = new AppListAdapter(appDetails, context);
                    // Lets several rows be checked at once.
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    listView.setAdapter(adapter);
                } catch (Exception ex) {
                    ex.getMessage();

                    Toast.makeText(context, "حدث خطأ ...", Toast.LENGTH_LONG).show();
                }

            }



        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, for example after returning from a launched
        // app, so the list is reloaded and rebound each time.
        new My_App.LoadAppDetailsTask().execute();
    }


    // Adapter to load items to the ListView
    public class AppListAdapter extends BaseAdapter {

        /**
         * Holds the list given at construction; getCount and getView read from it.
         */
        List<AppDetail> items;
        /**
         * A separate copy of items taken at construction, so later changes to the passed list do
         * not reach it.
         */
        ArrayList<AppDetail> filteredItems;

        private AppListAdapter(List<AppDetail> info, Context context) {

            items = info;


            filteredItems = new ArrayList<>();
            filteredItems.addAll(items);

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the AppDetail, so callers must index items to get
            // the row.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            try {
                ViewHolder vh;
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.my_app_card, parent, false);
                    vh = new ViewHolder();
                    vh.titleView = view.findViewById(R.id.tx_01);

                    view.setTag(vh);
                } else {
                    vh = (ViewHolder) view.getTag();
                }
                vh.titleView.setText(items.get(position).getName());
                vh.equals(items.get(position).getAppId());
                vh.equals(items.get(position).getDetailsId());

            } catch (NullPointerException ne) {
                ne.getMessage();

                Snackbar.make(coordinatorLayout, ne.toString(), Snackbar.LENGTH_LONG).show();
            }
            return view;
        }


        class ViewHolder {

            TextView titleView;
        }


    }
}
