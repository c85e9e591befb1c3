/*
 * Shows the votes cast on one nomination, filtered to a single rating value, in an activity that
 * also loads a banner ad. onCreate reads the nomination id, rating value and person name from the
 * launching intent's extras. onStart then runs LoadRatingsTask every time the activity becomes
 * visible. The task queries the Get_Ratings view on a background thread through DbConnector and
 * fills the shared ratings list with CommentItem rows. onPostExecute then wraps that list in a
 * RatingsAdapter and shows the row count. nominationId and ratingValue must be set before onStart,
 * because the query is built from them.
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

public class Election_Rating extends AppCompatActivity {
    ListView ratingsList;
    final Context context = this;
    TextView personNameView, countView;
    RatingsAdapter adapter;
    /**
     * nominationId and ratingValue stay 0 when the extras are missing. ratingValue picks which
     * votes the query returns and which count label onPostExecute writes; only 1 and 2 set a
     * label.
     */
    int nominationId = 0, ratingValue, ratingCount;
    ProgressBar progressBar;
    /**
     * Each doInBackground replaces this with a fresh list on the worker thread. The UI thread
     * reads it only in onPostExecute, after the task has finished.
     */
    private ArrayList<CommentItem> ratings;
    String personName = "";

    @Override
    public void onBackPressed() {
        // Uses the same close animation pair as the exit menu item, so both ways out look alike.
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.election_program);


        progressBar = findViewById(R.id.pbbar);
        progressBar.setVisibility(View.GONE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ratings = new ArrayList<CommentItem>();
        // Every extra is read inside one try. If the extras Bundle is null, the
        // NullPointerException is swallowed, nominationId stays 0, and the query later asks for
        // nomination 0.
        try {
            Intent intent = getIntent();
            Bundle extras = this.getIntent().getExtras();
            extras.getInt("userID");
            nominationId = intent.getExtras().getInt("NominationID");
            ratingValue = intent.getExtras().getInt("Ratingsvalue");
            personName = intent.getExtras().getString("Personame");

        } catch (NullPointerException e) {
            e.getMessage();
        }
        try {
            // The network check only warns; the activity carries on, and LoadRatingsTask still
            // runs in onStart, where a null connection is reported again.
            if (!NetworkChecker.isConnected(context)) {
                Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException e) {
            Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();

        }

        // The initialization listener is empty, and the ad request below is sent without waiting
        // for it to complete.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setSubtitle("التصويت خاصة المرشح :  ");

        toolbar.setSubtitleTextColor(Color.WHITE);

        // Makes this toolbar the action bar, so the menu inflated in onCreateOptionsMenu appears
        // on it.
        setSupportActionBar(toolbar);

        ratingsList = (ListView) findViewById(R.id.lstcountry);

        personNameView = (TextView) findViewById(R.id.tx_per_data);
        personNameView.setText("الاستاذ : " + personName);


        // countView stays empty until LoadRatingsTask succeeds and writes the count.
        countView = (TextView) findViewById(R.id.tx_data);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The shared operations menu is reused here with search, delete, edit, add and view
        // hidden; exit is handled in onOptionsItemSelected.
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


        switch (item.getItemId()) {

            case R.id.action_exit:
                finish();
                overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back to this activity queries the database again and
        // builds a new adapter.
        new LoadRatingsTask().execute();
    }

    /**
     * Binds each CommentItem to a get_election_rating_card row and keeps the row's TextViews in a
     * holder stored as the view's tag.
     */
    public class RatingsAdapter extends BaseAdapter {

        List<CommentItem> items;
        ArrayList<CommentItem> itemsCopy;

        private RatingsAdapter(List<CommentItem> items, Context context) {
            this.items = items;
            this.itemsCopy = new ArrayList<CommentItem>();
            this.itemsCopy.addAll(this.items);
        }

        class RatingViewHolder {
            TextView nameView, ratingView, notesView, dateView;
        }

        @Override
        public int getCount() {
            //returns total of items in the list
            return items.size();
        }

        /**
         * Returns the index rather than the item; rows read their data straight from items.
         */
        @Override
        public Object getItem(int position) {
            //returns the position itself
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        //Creates a single ListView row
        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A null convertView means a new row to inflate; otherwise the holder saved in its tag
            // is reused. A reused row keeps its previous colours when the new rating is neither 1
            // nor 2, because only those branches set colours.
            RatingViewHolder holder = null;

            try {
                //inflate get_election_rating_card.xml file for each row in listview
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.get_election_rating_card, parent, false);

                    //get the textviews from the get_election_rating_card.xml file
                    holder = new RatingViewHolder();

                    holder.nameView = (TextView) convertView.findViewById(R.id.tx_01);
                    holder.ratingView = (TextView) convertView.findViewById(R.id.tx_02);
                    holder.notesView = (TextView) convertView.findViewById(R.id.tx_03);
                    holder.dateView = (TextView) convertView.findViewById(R.id.tx_04);

                    convertView.setTag(holder);
                } else {
                    holder = (RatingViewHolder) convertView.getTag();


                }
                //put data from items arraylist in list view row
                holder.nameView.setText(items.get(position).getTitle());
                holder.ratingView.setText(items.get(position).getBody());
                holder.notesView.setText(items.get(position).getDetail());
                holder.dateView.setText(items.get(position).getKey());

                holder.dateView.setText(items.get(position).getKey());
                holder.equals(items.get(position).getTitle());
                holder.equals(items.get(position).getBody());
                holder.equals(items.get(position).getDetail());
                holder.equals(items.get(position).getKey());
                holder.equals(items.get(position).getParentKey());


                // The parent key carries Ratings_value from the query. "1" gives a limegreen
                // background with blue text, and "2" gives crimson with color a. A null value
                // throws NullPointerException, which is caught after the texts are set; a
                // non-numeric value throws NumberFormatException, which this catch does not cover.
                int rowRatingValue = Integer.decode(items.get(position).getParentKey());
                 if (rowRatingValue == 1) {
                    holder.nameView.setBackgroundColor(getResources().getColor(R.color.limegreen));
                    holder.nameView.setTextColor(getResources().getColor(R.color.blue));
                }
                 else if (rowRatingValue == 2) {
                    holder.nameView.setBackgroundColor(getResources().getColor(R.color.crimson));
                    holder.nameView.setTextColor(getResources().getColor(R.color.a));
                }





            } catch (NullPointerException e) {
                e.getMessage();
            }

            return convertView;
        }


    }

    /**
     * onPreExecute shows the progress bar, doInBackground fills ratings and sets success, and
     * onPostExecute hides the bar and binds the list only when success is true.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadRatingsTask extends AsyncTask<String, String, String> {
        /**
         * The returned message is not used by onPostExecute, which decides only from success.
         */
        String statusMessage = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        Boolean success = false;

        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            if (success) {
                try {
                    adapter = new RatingsAdapter(ratings, context);
                    ratingsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    // The count is the number of rows loaded. For example, 12 rows with
                    // ratingValue 1 give the value-1 label followed by 12.
                    ratingCount = adapter.getCount();
                    ratingsList.setAdapter(adapter);

                    if (ratingValue == 1) {
                        countView.setText("عدد الاصوات بالموافقة : - " + ratingCount);
                    } else if (ratingValue == 2) {
                        countView.setText("عدد الاصوات بالرفض : - " + ratingCount);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    Toast.makeText(context, "حدث خطأ ...", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            ratings = new ArrayList<CommentItem>();

            // try-with-resources closes the connection when reading ends, including when an
            // exception is thrown.
            try (Connection conn = DbConnector.openConnection()) {

                if (conn == null) {
                    success = false;

                    // doInBackground runs off the main thread, so the toast is posted through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
                        }
                    });

                } else {
                    // Filters on both nominationId and ratingValue, comparing them as quoted
                    // values, so only votes of that one kind for that one nomination are returned.
                    String query = "select Rating_YesNo ,Person_Name , Ratings_UserNots , Ratings_Time , Lawer_Phon1 , User_App_Membership , Person_Name , Ratings_value from Get_Ratings where Nomination_ID  = '" + nominationId + "' and Ratings_value  = '" + ratingValue + "'";

                    PreparedStatement preStmt = conn.prepareStatement(query);
                    Log.e("querycmd", query);

                    ResultSet rs = preStmt.executeQuery();
                    // A non-null result set counts as success even with zero rows; the list is
                    // then shown empty with a count of 0.
                    if (rs != null) // if resultset not null, add items to the ratings list
                    {
                        while (rs.next()) {
                            try {
                                // Builds each CommentItem in this order: title from Rating_YesNo;
                                // body from name, a newline, membership, "// " and phone; detail
                                // from notes; key from time; parent key from Ratings_value.
                                // getView reads each of these. A row that throws is logged and
                                // skipped, so the other rows still load.
                                ratings.add(new CommentItem(rs.getString("Rating_YesNo"), rs.getString("Person_Name") + "\n" + rs.getString("User_App_Membership") + "// " + rs.getString("Lawer_Phon1")
                                        , rs.getString("Ratings_UserNots"), rs.getString("Ratings_Time"), rs.getString("Ratings_value")));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        statusMessage = "Data found!";
                        success = true;
                    } else {
                        statusMessage = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception ex) {
                // The stack trace is kept in statusMessage, and success is set to false so
                // onPostExecute leaves the list as it was.
                ex.printStackTrace();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                statusMessage = errors.toString();


                success = false;
            }
            return statusMessage;
        }
    }
}
