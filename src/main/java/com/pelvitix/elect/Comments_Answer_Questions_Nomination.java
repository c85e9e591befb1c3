/*
 * Shows the answers posted to one question of a nomination's election program, newest first, and
 * opens a form for writing a new answer. onCreate copies the ids and names from the launching
 * intent into fields and sets up the ad banner, toolbar, header texts and two floating buttons.
 * onStart and the refresh button each start LoadAnswersTask. That task queries the database on a
 * background thread and fills the shared items list with CommentItem rows. On success it wraps
 * that list in a new NominationAdapter on the UI thread. The extras must be read before any load,
 * since the query filters on electionProgramId.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class Comments_Answer_Questions_Nomination extends AppCompatActivity {
    final Context context = this;

    TextView subtitleText, titleText;
    ListView listView;
    NominationAdapter adapter;
    /**
     * Replaced, not cleared, at the start of every LoadAnswersTask run. Each adapter keeps a
     * reference to the list that was current when it was built.
     */
    private ArrayList<CommentItem> items;

    String programName;
    /**
     * Stays 0 if the extras are missing, because Bundle.getInt returns 0 for an absent key; the
     * query then looks up question id 0.
     */
    int userId = 0;
    int nominationId = 0;
    int electionProgramId;
    /**
     * Bundle.getString returns null for an absent key, so this empty default can be overwritten
     * with null and then appear as the text "null" in the title.
     */
    String personName = "";
    ProgressBar progressBar;
    FloatingActionButton refreshButton;
    Animation rotateAnimation;
    /**
     * Starts true and flips on every refresh tap; both branches of the click handler start the
     * same animation and the same reload.
     */
    boolean isRotating = true;

    @SuppressLint("SetTextI18n")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments_answer_questions_nomination);

        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayout);
        progressBar = findViewById(R.id.pbbar);
        progressBar.setVisibility(View.GONE);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // كتم الكيبورد عند التشغيل

        items = new ArrayList<>();
        try {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            // If there are no extras, the next read throws NullPointerException (when the assert
            // is not enforced). The catch below swallows it, so every field keeps its initial
            // value.
            assert extras != null;
            userId = extras.getInt("userID");
            nominationId = intent.getExtras().getInt("NominationID");

            electionProgramId = intent.getExtras().getInt("ElectionProgramID");
            programName = intent.getExtras().getString("ElectionProgramName");
            personName = intent.getExtras().getString("Personame");
        } catch (NullPointerException ne) {
            ne.getMessage();
        }

        //=============== call Check connection
        try {
            // Only warns with a toast; onCreate continues and the load in onStart still runs and
            // handles a failed connection on its own.
            if (!NetworkChecker.isConnected(this.context)) {
                Toast.makeText(this.context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException ne) {
            Toast.makeText(this.context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();

        }
        //==============================================Advertising ================================

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //============ Toolbar configurations ======================
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The subtitle and its colour are set on the Toolbar before it becomes the support action
        // bar.
        toolbar.setSubtitle(" الاجابة على سؤال  ");
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        //=========================================================
        listView = (ListView) findViewById(R.id.lstcountry);
        titleText = findViewById(R.id.tx_D);
        titleText.setText("  الاجابة على سؤال \n الاستاذ :- " + personName);

        subtitleText = findViewById(R.id.tx_D2);
        subtitleText.setText(programName);


        // Load the rotation animation XML
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotat);
        // Find the refresh button
        refreshButton = findViewById(R.id.reffresh);

        // Set an OnClickListener for the refresh button
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start the rotation animation
                if (isRotating) {
                    isRotating = false;
                    refreshButton.startAnimation(rotateAnimation);
                    // Perform your refresh logic (e.g., reload data)
                    new LoadAnswersTask().execute();
                } else {
                    isRotating = true;
                    refreshButton.startAnimation(rotateAnimation);
                    new LoadAnswersTask().execute();

                }
            }
        });


//=========================== button send=================
        FloatingActionButton but_Send = findViewById(R.id.but_Send);
        but_Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answer form receives electionProgramId under the key QuestionsNominationID
                // and programName under QuestionsNominationName. userID, NominationID and
                // Personame keep the same keys this screen was started with.
                Intent intent = new Intent(getApplicationContext(), Create_User_Answer_Questions_Nomination.class);
                intent.putExtra("userID", userId);
                intent.putExtra("NominationID", nominationId);
                intent.putExtra("QuestionsNominationID", electionProgramId);
                intent.putExtra("QuestionsNominationName", programName);
                intent.putExtra("Personame", personName);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        });
    }

    //==================================== Call back and overriding him ==========================
    @Override
    public void onBackPressed() {
        // overridePendingTransition must follow finish immediately for the closing animation to
        // replace the default one.
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    //========================== Toolbar ===================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_exit, menu);
        return true;
    }

    //================================== control toolbar ==================
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_exit is handled here; any other item falls through to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
            if (id == R.id.action_exit) {
                finish();
                overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
                return true;
            }
            return super.onOptionsItemSelected(item);
    }
//============================================================================

    public class NominationAdapter extends BaseAdapter {

        /**
         * Holds the same list object the task built, not a copy, so getCount and getView read that
         * list directly.
         */
        List<CommentItem> items;
        /**
         * A snapshot of the list taken once, in the constructor.
         */
        ArrayList<CommentItem> itemsCopy;

        private NominationAdapter(final List<CommentItem> items,
                                  Context context) {
            this.items = items;
            itemsCopy = new ArrayList<>();
            itemsCopy.addAll(this.items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, as getItemId does, so callers get the index rather than
            // the CommentItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                CardHolder holder;
                // A row is inflated only when no recycled view is offered. Its three TextViews are
                // looked up once and cached in a CardHolder stored as the view's tag, so recycled
                // rows skip findViewById.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.comment_answer_questions_nomination_card, parent, false);

                    holder = new CardHolder();
                    holder.firstText = (TextView) convertView.findViewById(R.id.tx_01);
                    holder.secondText = (TextView) convertView.findViewById(R.id.tx_02);
                    holder.thirdText = (TextView) convertView.findViewById(R.id.tx_03);

                    convertView.setTag(holder);
                } else {
                    holder = (CardHolder) convertView.getTag();
                }

                // The title is "name \n union // phone", the body is the answer text and the
                // detail is the answer date, as assembled in LoadAnswersTask.
                holder.firstText.setText(items.get(position).getTitle());
                holder.secondText.setText(items.get(position).getBody());
                holder.thirdText.setText(items.get(position).getDetail());
                holder.equals(items.get(position).getKey());
                holder.equals(items.get(position).getParentKey());


            } catch (NullPointerException ne) {
                ne.getMessage();
            }
            return convertView;
        }

        class CardHolder {

            TextView firstText, secondText, thirdText;
        }
    }

    @SuppressLint("HardwareIds")
    @Override
    public void onStart() {
        //=====================================
        super.onStart();

        // Runs on every return to the foreground, so coming back from the answer form reloads the
        // list with any new answer.
        new LoadAnswersTask().execute();
        //==========================================
    }

    //========================================= Start Loading =============================
    @SuppressLint("StaticFieldLeak")
    private class LoadAnswersTask extends AsyncTask<String, String, String> {
        /**
         * Overwritten with "Data found!" or with a stack trace; onPostExecute decides what to show
         * from isSuccess alone.
         */
        String result = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        Boolean isSuccess = false;

        @Override
        protected String doInBackground(String... strings) {
            // Reset before connecting. If the load then fails, no new adapter is set, and the list
            // view keeps showing the previous adapter's list.
            items = new ArrayList<>();
            // try-with-resources closes the connection on every path. A null connection only shows
            // a toast, posted to the UI thread, and leaves isSuccess false.
            try (Connection con = DbConnector.openConnection()) {
                if (con == null) {
                    // a Toast has to be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // Filters on electionProgramId and sorts by date, newest first. For example,
                    // electionProgramId 7 produces where Questions_Nomination_ID = '7'.
                    String query = "select Questions_Nomination_ID , User_App_ID ,Person_Name ,Unions_Name , Answer_Questions , Lawer_Phon1 , Answer_Questions_date  from Get_Answer_Questions_Nomination where Questions_Nomination_ID  = '" + electionProgramId + "' ORDER BY Answer_Questions_date DESC ";
                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    Log.e("querycmd", query);
                    ResultSet rs = preparedStatement.executeQuery();

                    // A query that matches no rows still sets isSuccess to true, so the adapter is
                    // rebuilt with an empty list and the screen clears.
                    if (rs != null) {
                        while (rs.next()) {
                            // A row whose columns fail to read is logged and skipped, and the loop
                            // goes on with the next row. Each CommentItem gets the person line,
                            // answer text, date, question id and user id, in that order.
                            try {
//                                Conditional Retrieve Data From Database into listview. check the errors.
                                items.add(new CommentItem(rs.getString("Person_Name") + " \n " + rs.getString("Unions_Name")+ " // " + rs.getString("Lawer_Phon1"), rs.getString("Answer_Questions"), rs.getString("Answer_Questions_date"), rs.getString("Questions_Nomination_ID"), rs.getString("User_App_ID")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        result = "Data found!";
                        isSuccess = true;
                    } else {
                        result = "No Data found!";
                        isSuccess = false;
                    }
                }
            } catch (Exception ex) {
                // The full stack trace becomes result, and isSuccess is set to false so
                // onPostExecute leaves the list unchanged.
                ex.printStackTrace();
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                result = sw.toString();
                isSuccess = false;
            }
            return result;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String r) {
            // Hidden whatever the outcome; on failure no message is shown here.
            progressBar.setVisibility(View.GONE);

            if (isSuccess) {
                try {
                    // A new adapter is built for each load instead of updating the old one, so
                    // setAdapter redraws the whole list.
                    adapter = new NominationAdapter(items, context);
                    listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                    listView.setAdapter(adapter);
                } catch (Exception e) {
                    e.getMessage();
                    Toast.makeText(context, "حدث خطأ ...", Toast.LENGTH_LONG).show();
                } // catch
            } // if here

        } // onPostExecute here

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the bar is visible for the whole
            // query.
            progressBar.setVisibility(View.VISIBLE);
        }
    } // LoadAnswersTask here
}
