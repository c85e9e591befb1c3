/*
 * Lists the comments on one election program and lets the user open a screen to add a comment.
 * onCreate reads five values from the intent extras and loads a banner ad. It also wires a refresh
 * button and a send button. The send button passes the same five values on to Create_User_Comment.
 * UserCommentsTask runs from onStart and from each refresh click. It queries comments by
 * electionProgramId on a background thread and replaces the shared comments field. onPostExecute
 * then binds that list to a UserCommentAdapter.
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

public class Comments_User extends AppCompatActivity {

    ListView commentList;
    TextView titleText;
    TextView subtitleText;
    FloatingActionButton refreshButton;
    Animation refreshAnimation;
    ProgressBar progressBar;
    UserCommentAdapter adapter;
    private ArrayList<CommentItem> comments;
    final Context context = this;
    /**
     * userId and nominationId are not used in the query; they are only forwarded to
     * Create_User_Comment.
     */
    int userId = 0;
    int nominationId = 0;
    /**
     * Filters the query; it stays 0 when the intent carries no extras.
     */
    int electionProgramId;
    /**
     * Shown as the subtitle text and forwarded on send; it stays null if the extras are missing.
     */
    String electionProgramName;
    String personName = "";
    /**
     * Flipped on every refresh click; both values lead to the same reload.
     */
    boolean toggleState = true;

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    @SuppressLint({"SetTextI18n", "HardwareIds"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments_user);
        // Only a local variable here, since this screen never shows a snackbar.
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayout);
        progressBar = findViewById(R.id.pbbar);
        progressBar.setVisibility(View.GONE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        comments = new ArrayList<CommentItem>();
        // Missing extras cause a swallowed NullPointerException, leaving the defaults declared
        // above.
        try {
            Intent in = getIntent();
            userId = in.getExtras().getInt("userID");
            nominationId = in.getExtras().getInt("NominationID");
            electionProgramId = in.getExtras().getInt("ElectionProgramID");
            electionProgramName = in.getExtras().getString("ElectionProgramName");
            personName = in.getExtras().getString("Personame");
        } catch (NullPointerException e) {
            e.getMessage();
        }
        try {
            // The check only warns the user; onStart still launches the load whether or not a
            // connection exists.
            if (!NetworkChecker.isConnected(context)) {
                Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException e) {
            Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
        }

        // Starts the Mobile Ads SDK before the banner requests an ad; the completion callback does
        // nothing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Nothing to do once the ads SDK is ready
            }
        });

        AdView adView = findViewById(R.id.adView);
        // A default request with no targeting, loaded straight into the banner view.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar subtitle is a fixed heading; the person name and program name go into the
        // two text views below.
        toolbar.setSubtitle(" البرنامج الانتخابى خاصة : ");
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        commentList = findViewById(R.id.lstcountry);
        titleText = findViewById(R.id.tx_D);
        titleText.setText(" تابع البرنامج الآنتخابى خاصة : \n الاستاذ :- " + personName);
        subtitleText = findViewById(R.id.tx_D2);
        subtitleText.setText(electionProgramName);

        // Loaded once and replayed on the refresh button for each click.
        refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.rotat);
        refreshButton = findViewById(R.id.reffresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches start the animation and a new task. A click during a running load
                // starts a second task that replaces the comments field again.
                if (toggleState) {
                    toggleState = false;
                    refreshButton.startAnimation(refreshAnimation);
                    new UserCommentsTask().execute();
                } else {
                    toggleState = true;
                    refreshButton.startAnimation(refreshAnimation);
                    new UserCommentsTask().execute();
                }

            }
        });

        FloatingActionButton sendButton = findViewById(R.id.but_Send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras keys match those read in onCreate, so the next screen receives the
                // same program and person.
                Intent intent = new Intent(getApplicationContext(), Create_User_Comment.class);
                intent.putExtra("userID", userId);
                intent.putExtra("NominationID", nominationId);
                intent.putExtra("ElectionProgramID", electionProgramId);
                intent.putExtra("ElectionProgramName", electionProgramName);
                intent.putExtra("Personame", personName);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        });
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
        // Also runs when returning from Create_User_Comment, so a newly added comment appears
        // without a manual refresh.
        new UserCommentsTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class UserCommentsTask extends AsyncTask<String, String, String> {
        /**
         * Returned unchanged when the connection is null, since only the query and exception paths
         * replace it.
         */
        String resultMessage = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        /**
         * Set on the background thread and checked in onPostExecute before the list is rebound.
         */
        Boolean success = false;

        @Override
        protected String doInBackground(String... params) {
            // A new list for each run keeps repeated refreshes from duplicating rows.
            comments = new ArrayList<CommentItem>();
            // The connection is closed when the try block ends, including on an exception.
            try (Connection con = DbConnector.openConnection()) {
                Boolean result = false;
                // The toast is posted to the UI thread; success stays false, so the current list
                // is kept.
                if (con == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // Filters on electionProgramId, newest first; with id 7 the clause reads
                    // Election_Program_ID  = '7'.
                    String query = "select Comments_ID , Election_Program_ID , Comments_Name  " +
                            ",Comments_Time ,UnionsName , Sort_Coment , PersonName from " +
                            "Get_Comments_All where Election_Program_ID  = '"
                            + electionProgramId + "' ORDER BY Comments_Time DESC ";
                    PreparedStatement ps = con.prepareStatement(query);
                    // The complete query text is logged at error level under the tag querycmd.
                    Log.e("querycmd", query);
                    ResultSet rs = ps.executeQuery();
                    // Any result set, empty or not, marks the load as successful.
                    if (rs != null) {
                        while (rs.next()) {
                            // A row that throws is logged and skipped while the loop goes on to
                            // the next one.
                            try {
                                // The second argument puts person and union on one line and the
                                // time on the next, e.g. "Ali // Union" then the timestamp.
                                comments.add(new CommentItem(
                                        rs.getString("Comments_Name"),
                                        rs.getString("PersonName") + " // " +
                                                rs.getString("UnionsName") + "\n" +
                                                rs.getString("Comments_Time"),
                                        rs.getString("Comments_ID"),
                                        rs.getString("Election_Program_ID"),
                                        rs.getString("Sort_Coment")));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        resultMessage = "Data found!";
                        result = true;
                    } else {
                        resultMessage = "No Data found!";
                        result = false;
                    }
                }
                success = result;
            } catch (Exception ex) {
                ex.printStackTrace();
                StringWriter writer = new StringWriter();
                ex.printStackTrace(new PrintWriter(writer));
                resultMessage = writer.toString();
                success = false;
            }
            return resultMessage;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String r) {
            // Hidden after every run, whatever the outcome.
            progressBar.setVisibility(View.GONE);
            if (success) {
                try {
                    // The adapter is rebuilt around the list produced by this run; unlike the
                    // nomination screen, no count is shown.
                    adapter = new UserCommentAdapter(comments, context);
                    commentList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    commentList.setAdapter(adapter);
                } catch (Exception ex) {
                    ex.getMessage();
                    // Binding errors are reported to the user only as a generic toast.
                    Toast.makeText(context, "حدث خطأ ...", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Supplies the comment rows to the list; positions double as item and id values.
     */
    public class UserCommentAdapter extends BaseAdapter {
        List<CommentItem> items;
        ArrayList<CommentItem> itemsCopy;

        /**
         * itemsCopy is a second list holding the same items at construction time; the context
         * argument is unused.
         */
        private UserCommentAdapter(List<CommentItem> items, Context context) {
            this.items = items;
            this.itemsCopy = new ArrayList<CommentItem>();
            itemsCopy.addAll(this.items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            try {
                UserCommentViewHolder holder;

                // A row is inflated only without a recycled view, and its holder is stored in the
                // tag for reuse.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.get_comment_user_card,
                            viewGroup, false);
                    holder = new UserCommentViewHolder();
                    holder.commentView = view.findViewById(R.id.tx_01);
                    holder.infoView = view.findViewById(R.id.tx_data);
                    view.setTag(holder);
                } else {
                    holder = (UserCommentViewHolder) view.getTag();
                }

                // Both texts are reassigned every time because a recycled row keeps the previous
                // row's text.
                holder.commentView.setText(items.get(position).getTitle());
                holder.infoView.setText(items.get(position).getBody());
            } catch (NullPointerException e) {
                e.getMessage();
            }
            return view;
        }

        /**
         * Holds the two text views of a row so each inflated view looks them up once.
         */
        class UserCommentViewHolder {
            TextView commentView;
            TextView infoView;
        }

    }
}
