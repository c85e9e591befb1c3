/*
 * Lists the program items of one nomination, each with its comment count, and lets the user add a
 * comment or open existing ones. onCreate reads the user id, nomination id and person name from
 * the intent, warns when offline, starts the ads SDK and prepares the views. onStart runs
 * LoadProgramsTask on every start. That task opens a fresh connection from DbConnector, reads the
 * rows for nominationId into a new items list, and on success binds them through ProgramAdapter
 * and shows the row count. Row clicks pass userId and the row's ids and names on to
 * Create_User_Comment or Comments_User.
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
import com.google.android.material.snackbar.Snackbar;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class Election_Program extends AppCompatActivity {

    final Context context = this;
    ListView listView;
    private CoordinatorLayout coordinatorLayout;
    private ArrayList<CommentItem> items;
    ProgramAdapter adapter;
    TextView personText;
    TextView countText;
    ProgressBar progressBar;

    /**
     * Keep these defaults when the extras are missing, because the NullPointerException from
     * reading them is caught below.
     */
    int userId = 0;
    int nominationId = 0;
    /**
     * Set from the adapter's count after each successful load and shown in countText.
     */
    int itemCount = 0;
    String personName = "";

    @Override
    public void onBackPressed() {

        // Closes with the close animation instead of calling super.
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.election_program);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        progressBar = findViewById(R.id.pbbar);
        progressBar.setVisibility(View.GONE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        items = new ArrayList<>();
        try {

            Intent intent = getIntent();
            userId = intent.getExtras().getInt("userID");
            nominationId = intent.getExtras().getInt("NominationID");
            personName = intent.getExtras().getString("Personame");

        } catch (NullPointerException e) {

            e.getMessage();
        }
        // Being offline only shows a toast; the load in onStart is still attempted and will report
        // its own connection error.
        try {
            if (!NetworkChecker.isNetworkAvailable(context)) {

                Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException e) {
            Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
        }

        // The completion listener is empty, so nothing waits for the SDK before the ad request
        // below.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle(" البرنامج الانتخابى خاصة : ");
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        listView = (ListView) findViewById(R.id.lstcountry);
        personText = findViewById(R.id.tx_per_data);
        personText.setText("الاستاذ : " + personName);
        // Left empty here; LoadProgramsTask fills it with the item count after a successful load.
        countText = findViewById(R.id.tx_data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_opertion, menu);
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
        if (id == R.id.action_exit) {

            finish();
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {

        super.onStart();
        // Runs on every start, so coming back from the comment screens reloads the list and its
        // comment counts.
        new LoadProgramsTask().execute();
    }

    public class ProgramAdapter extends BaseAdapter {

        List<CommentItem> items;
        ArrayList<CommentItem> itemsCopy;

        /**
         * Holds the passed list itself; itemsCopy is a snapshot made once at construction.
         */
        private ProgramAdapter(List<CommentItem> items, Context context) {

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

            // Returns the position, not the CommentItem; getItemId does the same.
            return i;
        }

        @Override
        public long getItemId(int i) {

            return i;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ProgramViewHolder holder;
            try {

                // Inflates only when no recycled view is offered; the holder in the tag keeps the
                // three TextViews for reuse.
                if (view == null) {

                    view = getLayoutInflater().inflate(R.layout.get_election_program_card, viewGroup, false);
                    holder = new ProgramViewHolder();
                    holder.titleText = (TextView) view.findViewById(R.id.tx_01);
                    holder.addButton = (TextView) view.findViewById(R.id.tx1);
                    holder.replyText = (TextView) view.findViewById(R.id.tx_replay);
                    view.setTag(holder);
                } else {

                    holder = (ProgramViewHolder) view.getTag();
                }

                holder.titleText.setText(items.get(i).getTitle());
                String sumComments = items.get(i).getDetail();
                // Listeners are set again on every bind so that each one captures this row's
                // position i, not that of the row the view was first made for.
                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Integer.decode parses the stored key strings, so "12" gives 12; a key
                        // that is not a number throws from inside the click handler.
                        int nominationID = Integer.decode(items.get(i).getKey());
                        int programID = Integer.decode(items.get(i).getParentKey());
                        String electionProgramName = items.get(i).getTitle();
                        String personName = items.get(i).getBody();
                        Intent intent = new Intent(getApplicationContext(), Create_User_Comment.class);
                        // Extras use the same keys this activity reads in onCreate, so the next
                        // screen receives the ids the same way.
                        intent.putExtra("userID", userId);
                        intent.putExtra("NominationID", nominationID);
                        intent.putExtra("ElectionProgramID", programID);
                        intent.putExtra("ElectionProgramName", electionProgramName);
                        intent.putExtra("Personame", personName);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                });
                // The label is string a7 followed by "- " and the raw SumComments text, e.g. a
                // count of "3" ends in "- 3".
                holder.replyText.setText(getResources().getString(R.string.a7) + "- " + sumComments);
                holder.replyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Comments_User opens only when the count decodes above zero; "0" shows
                        // the snackbar instead.
                        if (Integer.decode(items.get(i).getDetail()) > 0) {

                            int nominationID = Integer.decode(items.get(i).getKey());
                            int programID = Integer.decode(items.get(i).getParentKey());
                            String electionProgramName = items.get(i).getTitle();
                            String personName = items.get(i).getBody();
                            Intent intent = new Intent(getApplicationContext(), Comments_User.class);
                            intent.putExtra("userID", userId);
                            intent.putExtra("NominationID", nominationID);
                            intent.putExtra("ElectionProgramID", programID);
                            intent.putExtra("ElectionProgramName", electionProgramName);
                            intent.putExtra("Personame", personName);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                        } else {

                            Snackbar.make(coordinatorLayout, " لا توجد تعليقات على هذا البند!", Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (NullPointerException e) {

                // The exception is discarded and the view is returned as far as it was filled.
                e.getMessage();
            }
            return view;
        }

        class ProgramViewHolder {

            TextView titleText;
            TextView addButton;
            TextView replyText;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadProgramsTask extends AsyncTask<String, String, String> {

        /**
         * Kept when the connection is null, since that branch sets only success.
         */
        String result = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        Boolean success = false;

        @Override
        protected String doInBackground(String... strings) {

            // A fresh list replaces the field, so an adapter from an earlier load keeps its old
            // rows.
            items = new ArrayList<>();
            // try-with-resources closes the connection when the block ends, so every row is copied
            // into items before that.
            try (Connection con = DbConnector.openConnection()) {

                if (con == null) {

                    // Toasts need the UI thread, and doInBackground runs on a worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
                        }
                    });
                    success = false;
                } else {

                    // Selects only the rows whose Nomination_ID matches the value from the intent;
                    // the five columns feed CommentItem in the order used below.
                    String query = "select Election_Program_Name ,Election_Program_ID" +
                            " , Nomination_ID" + " , SumComments , Person_Name from Get_Election_Program " + "where Nomination_ID  = '" + nominationId + "'";
                    PreparedStatement preStmt = con.prepareStatement(query);
                    // Logs the full query at error level under "querycmd".
                    Log.e("querycmd", query);
                    ResultSet rs = preStmt.executeQuery();
                    // With a non-null result set, zero rows still count as success and give an
                    // empty list and a count of 0.
                    if (rs != null) {

                        while (rs.next()) {

                            // A row whose values fail to read is logged and skipped without
                            // stopping the loop.
                            try {

                                items.add(
                                        new CommentItem(rs.getString("Election_Program_Name"),
                                                rs.getString("Person_Name"),
                                                rs.getString("SumComments"),
                                                rs.getString("Nomination_ID"),
                                                rs.getString("Election_Program_ID")));
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }

                        result = "Data found!";
                        success = true;
                    } else {

                        result = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception e) {

                // Any failure puts the stack trace in result and leaves success false, so
                // onPostExecute only hides the bar.
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                result = sw.toString();
                success = false;
            }
            return result;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String s) {

            // Hidden before checking the outcome, so the bar disappears on failure too.
            progressBar.setVisibility(View.GONE);
            if (success) {

                try {

                    adapter = new ProgramAdapter(items, context);
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    // Read from the new adapter, whose count is the size of the freshly loaded
                    // list.
                    itemCount = adapter.getCount();
                    listView.setAdapter(adapter);
                    countText.setText("عدد بنود البرنامج الانتخابى : - " + itemCount);
                } catch (Exception e) {

                    // A failure while binding is swallowed and only a generic toast is shown.
                    e.getMessage();
                    Toast.makeText(context, "حدث خطأ ...", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {

            // Shown on the UI thread before the background query starts; onPostExecute hides it
            // again.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

}
