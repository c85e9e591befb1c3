/*
 * Shows a list of demands read from a SQL database, newest first, and lets the user open
 * Create_Demandant to add one. onCreate reads the userID extra, warns if the network is down,
 * loads a banner ad and prepares the toolbar, list and text views. onStart runs LoadDemandantsTask
 * every time the activity becomes visible. That task rebuilds the demandants field on a background
 * thread through DbConnector, then onPostExecute wraps the field in a new DemandantAdapter and
 * writes the row count. The demandants field and the task's success flag are the state shared
 * between the background step and the UI step.
 */
package com.pelvitix.elect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class Get_Demandant extends AppCompatActivity {

    /**
     * Alias of the activity, used for toasts and passed to the adapter.
     */
    final Context context = this;
    /**
     * Stays 0 when the activity is started without extras; it is forwarded unchanged to
     * Create_Demandant.
     */
    int userId = 0;
    TextView infoText;
    TextView countText;
    DemandantAdapter adapter;
    /**
     * Overwritten after each successful load with the adapter's row count.
     */
    int demandantCount = 0;
    ProgressBar progressBar;
    ListView listView;
    /**
     * Replaced by a new list on every load rather than appended to, so repeated onStart calls do
     * not duplicate rows.
     */
    private ArrayList<DemandantItem> demandants ;


    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_demandant);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        progressBar = (ProgressBar) findViewById(R.id.pbbar);
        // Hidden until a load starts: onPreExecute shows it and onPostExecute hides it again.
        progressBar.setVisibility(View.GONE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Gives the field a non-null value before the first load finishes.
        demandants = new ArrayList<DemandantItem>();

        // All the  extra data return from the  extra intent .
        try {
            Intent intent = getIntent();
            // getExtras() returns null when no extras were sent; the NullPointerException is
            // caught and userId keeps 0.
            userId = intent.getExtras().getInt("userID");
        } catch (NullPointerException nullPointerException) {
            nullPointerException.getMessage();
        }
        try {

            // Only shows a warning; setup continues and the load started in onStart reports its
            // own failure.
            if (!NetworkChecker.isNetworkAvailable(context)) {
                Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException nullPointerException) {
            Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();

        }


        // ----------------------------------------------------------- ads


        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle(" مطالبنا من النقيب العام");
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // The list gets an adapter only after a load succeeds, so it is empty until then.
        listView = (ListView) findViewById(R.id.lstcountry);

        infoText = (TextView) findViewById(R.id.tx_per_data);
        infoText.setText("شارك برأيك فى تكوين برنامج انتخابى ..");
        // Left empty here; it is filled with the count after the first successful load.
        countText = (TextView) findViewById(R.id.tx_data);

    } // end of onCreate

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_add_demandant, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_exit) {
            finish();
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
            return true;
        } else if (id == R.id.action_add) {
            Intent intent = new Intent(getApplicationContext(), Create_Demandant.class);
            intent.putExtra("userID", userId);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            return true;
        }

        // Menu items other than exit and add go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not just on create, so the list refreshes when the user returns; a
        // new task object is needed each time because an AsyncTask instance can execute only once.
        new LoadDemandantsTask().execute();
    }

    @SuppressWarnings("StaticFieldLeak")
    @SuppressLint("StaticFieldLeak")
    private class LoadDemandantsTask extends AsyncTask< String , String,String>
    {
        /**
         * Default result, returned as is if no branch overwrites it.
         */
        String message = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        /**
         * Written in doInBackground and read in onPostExecute; only true lets the list be
         * replaced.
         */
        Boolean success = false;

        @Override
        protected void onPreExecute()
        {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings)
        {
            demandants = new ArrayList<DemandantItem>();

            // try-with-resources closes the connection when the block exits, also on exceptions; a
            // null resource is allowed and simply not closed.
            try (Connection connection = DbConnector.openConnection())
            {
                if(connection == null)
                {
                    // Toasts must be shown on the UI thread, so the background step posts this one
                    // through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
                        }
                    });
                    success = false;

                }
                else
                {
                    // Sorting on Demandant_Time DESC puts the newest demand at position 0.
                    String query = "select Demandant_ID , User_App_ID , Demandant_Name , Demandant_Like , Demandant_Unlike , Demandant_Time ,  User_App_Membership , Lawer_Phon1 , Person_Name from Get_Demandant ORDER BY Demandant_Time DESC";
                    PreparedStatement preparedStatement = connection.prepareStatement(query);
                    Log.e("querycmd",query);
                    ResultSet rs=preparedStatement.executeQuery();
                    if (rs!=null)
                    {
                        while (rs.next())
                        {
                            // Per-row catch: a row that fails to read is logged and skipped, and
                            // the loop goes on with the next row.
                            try
                            {
                                String LawerFullName =  rs.getString("Person_Name") ;
                                String LawerType = rs.getString("User_App_Membership");
                                String LawerPhon1 = rs.getString("Lawer_Phon1");
                                // For example, name A, membership B and phone C give "A", a line
                                // break, then "B// C".
                                String LawyerInfo = LawerFullName + "\n"  + LawerType + "//" + " " + LawerPhon1 ;

                                String DemandantName = rs.getString("Demandant_Name");
                                String LikesAmount = rs.getString("Demandant_Like");
                                String UnlikesAmount = rs.getString("Demandant_Unlike");

                                String DemandantTime = rs.getString("Demandant_Time");
                                String LawerId = rs.getString("User_App_ID");
                                String DemandantId = rs.getString("Demandant_ID");

                                // The constructor takes, in order, info, name, likes, unlikes,
                                // time, user id and demand id.
                                DemandantItem demandantItem = new DemandantItem(LawyerInfo, DemandantName, LikesAmount, UnlikesAmount, DemandantTime, LawerId, DemandantId);
                                demandants.add(demandantItem);
                            } catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                        // Also reached with zero rows, so an empty result counts as success and
                        // the count reads 0.
                        message = "Data found!";
                        success = true;
                    }
                    else
                    {
                        message = "No Data found!";
                        success = false;
                    }
                }

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // The full stack trace becomes the message; success is false, so onPostExecute
                // leaves the current list on screen.
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                ex.printStackTrace(printWriter);
                message = stringWriter.toString();
                success = false;
            }
            return message;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String message) {
            progressBar.setVisibility(View.GONE);

            // On failure only the progress bar changes, and any adapter from an earlier load stays
            // in place.
            if (success) {
                try {
                    adapter = new DemandantAdapter(demandants, context);
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    // Equals the number of rows that were read without error, because skipped rows
                    // were never added.
                    demandantCount = adapter.getCount();
                    listView.setAdapter(adapter);
                    countText.setText("عدد المطالب  " + demandantCount);

                } catch (Exception e) {
                    e.getMessage();
                    Toast.makeText(context, "حدث خطأ ...", Toast.LENGTH_LONG).show();
                }

            }
        }
    }
    public class DemandantAdapter extends BaseAdapter {
        List<DemandantItem> items;
        ArrayList<DemandantItem> itemCopy;

        /**
         * items is the list passed in, not a copy; itemCopy is a separate snapshot of its contents
         * taken here.
         */
        private DemandantAdapter(List<DemandantItem> demandantItems, Context context) {
            items = demandantItems;
            itemCopy = new ArrayList<DemandantItem>();
            itemCopy.addAll(items);
        }

        @Override
        public int getCount() {
            // Follows items, so the row count is the size of the list built by the task.
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            DemandantViewHolder viewHolder;

            try
            {
                // A view is inflated and a holder created only when no recycled view is offered;
                // recycled views carry their holder in the tag.
                if (view == null)
                {
                    view = getLayoutInflater().inflate(R.layout.get_demandant_card, parent, false);

                    // configure view holder
                    viewHolder = new DemandantViewHolder();
                    viewHolder.firstText = view.findViewById(R.id.tx_01);
                    viewHolder.secondText = view.findViewById(R.id.tx_02);
                    viewHolder.thirdText = view.findViewById(R.id.tx_04);
                    view.setTag(viewHolder);


                }
                else
                {
                    viewHolder = (DemandantViewHolder) view.getTag();
                }
                // Card rows show, in order, the person info, the demand name and the time.
                viewHolder.firstText.setText(items.get(position).getPersonInfo());
                viewHolder.secondText.setText(items.get(position).getDemandantName());
                viewHolder.thirdText.setText(items.get(position).getTime());


                viewHolder.equals(items.get(position).getLikes());
                viewHolder.equals(items.get(position).getUnlikes());
                viewHolder.equals(items.get(position).getTime());
                viewHolder.equals(items.get(position).getUserAppId());



            }  catch (NullPointerException e) {
                e.getMessage();
            }

            return view;
        }
        /**
         * Caches the card's text views so that rebinding a recycled view skips findViewById.
         */
        class DemandantViewHolder {
            TextView firstText;
            TextView secondText;
            TextView thirdText;

        }
    }

}
