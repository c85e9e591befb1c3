/*
 * Shows the comments posted on one nomination in a list. onCreate reads the nomination id and
 * person name from the launching intent and sets up the views. onStart launches
 * NominationCommentsTask every time the screen becomes visible. The task queries the database on a
 * background thread and replaces the shared comments field. onPostExecute then wraps that list in
 * a NominationCommentAdapter and shows the row count. The success flag decides whether the list is
 * rebuilt or left as it was.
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

import com.google.android.material.snackbar.Snackbar;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class Comments_Nomination extends AppCompatActivity {
    ListView commentList;
    TextView titleText;
    TextView countText;
    ProgressBar progressBar;
    NominationCommentAdapter adapter;
    private ArrayList<CommentItem> comments;
    private CoordinatorLayout coordinatorLayout;
    /**
     * The activity itself, kept so the inner task and adapter classes can pass it to toasts and
     * constructors.
     */
    final Context context = this;
    /**
     * Stays 0 when the intent carries no extras, and the query then filters on 0.
     */
    int nominationId = 0;
    int commentCount = 0;
    String personName = "";

    @Override
    public void onBackPressed() {
        finish();
        // Plays the close animation pair in place of the default transition, matching the exit
        // menu action.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    @SuppressLint({"SetTextI18n", "HardwareIds"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments_basic);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        progressBar = findViewById(R.id.pbbar);
        // Hidden until a load begins; onPreExecute shows it and onPostExecute hides it again.
        progressBar.setVisibility(View.GONE);
        // Keeps the soft keyboard closed when the screen opens.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        comments = new ArrayList<>();
        // When getExtras returns null the NullPointerException is swallowed, so nominationId stays
        // 0 and personName stays empty.
        try {
            Intent in = getIntent();
            nominationId = in.getExtras().getInt("NominationID");
            personName = in.getExtras().getString("Personame");
        } catch (NullPointerException e) {
            e.getMessage();
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setSubtitleTextColor(Color.BLUE);
        setSupportActionBar(toolbar);
        commentList = findViewById(R.id.lstcountry);
        titleText = findViewById(R.id.tx_D);
        // The heading and the person name are split onto two lines by the embedded newline.
        titleText.setText(" تابع التعليقات على المرشح المقترح : \n "
                + personName);
        countText = findViewById(R.id.tx_count);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_opertion, menu);
        // Hides five actions this screen does not handle; action_exit is the one acted on in
        // onOptionsItemSelected.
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
            overridePendingTransition(R.anim.activity_close_enter,
                    R.anim.activity_close_exit);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Running on every start reloads the list, for example after returning from another
        // activity.
        new NominationCommentsTask().execute();
    }

    /**
     * The task is a non-static inner class so it can write the activity's fields directly; the
     * lint warning about holding the activity is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class NominationCommentsTask extends
            AsyncTask<String, String, String> {
        /**
         * Kept as the returned value when the connection is null, because only the query and
         * exception paths overwrite it.
         */
        String resultMessage = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        /**
         * Written on the background thread and read in onPostExecute; it becomes true only after a
         * query has run.
         */
        Boolean success = false;

        @Override
        protected String doInBackground(String... params) {
            // A fresh list on each run stops a reload from appending duplicates to the rows
            // already shown.
            comments = new ArrayList<>();
            // try-with-resources closes the connection when the block ends, including when an
            // exception is thrown.
            try (Connection con = DbConnector.openConnection()) {
                Boolean result = false;
                // Toasts must be shown on the UI thread, hence runOnUiThread; result stays false,
                // so the displayed list is left unchanged.
                if (con == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Error in connection ...  ",
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                } else {

                    // Selects the nomination's comments newest first; with nominationId 12 the
                    // filter reads Nomination_ID = '12'.
                    String query = "select Nomination_Comments_ID ," +
                            "Nomination_ID, Person_Name , Unions_Name , " +
                            "Nomination_Comments_Time , Lawer_Phon1 ," +
                            "Nomination_Comments_Name  from " +
                            "Get_Nomination_Comments where Nomination_ID " +
                            " = '"
                            + nominationId + "' ORDER BY Nomination_Comments_Time DESC ";
                    PreparedStatement ps = con.prepareStatement(query);
                    // Logs the full query text at error level under the tag querycmd.
                    Log.e("querycmd", query);
                    ResultSet rs = ps.executeQuery();
                    // Any result set counts as success, even an empty one, which produces a count
                    // of 0.
                    if (rs != null) {
                        while (rs.next()) {
                            // A row that throws while being read is skipped and logged, and the
                            // remaining rows still load.
                            try {
                                // The first argument joins person, union and phone with " // ",
                                // e.g. "Ali // Union // 0100".
                                comments.add(new CommentItem(
                                        rs.getString("Person_Name") + " // " +
                                                rs.getString("Unions_Name") +
                                                " // " +
                                                rs.getString("Lawer_Phon1"),
                                        rs.getString("Nomination_Comments_Name"),
                                        rs.getString(
                                                "Nomination_Comments_Time"),
                                        rs.getString("Nomination_Comments_ID"),
                                        rs.getString("Nomination_ID")));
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
                this.success = result;
            } catch (Exception ex) {
                ex.printStackTrace();
                StringWriter writer = new StringWriter();
                ex.printStackTrace(new PrintWriter(writer));
                resultMessage = writer.toString();
                this.success = false;
            }
            return resultMessage;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String r) {
            // Hidden whether or not the load succeeded.
            progressBar.setVisibility(View.GONE);
            if (success) {
                try {
                    // Each successful load builds a new adapter around the list filled by this
                    // run.
                    adapter = new NominationCommentAdapter(comments, context);
                    commentList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    // The count equals the number of rows added; three rows make the label end in
                    // 3.
                    commentCount = adapter.getCount();
                    commentList.setAdapter(adapter);
                    countText.setText("عدد التعليقات : - " + commentCount);
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Feeds CommentItem rows into the list; getItem and getItemId both return the position itself
     * rather than the comment.
     */
    public class NominationCommentAdapter extends BaseAdapter {

        List<CommentItem> items;
        ArrayList<CommentItem> itemsCopy;

        /**
         * itemsCopy is a separate list holding the same items at construction time; the context
         * argument is not stored.
         */
        private NominationCommentAdapter(List<CommentItem> items, Context context) {
            this.items = items;
            this.itemsCopy = new ArrayList<>();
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

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            try {
                NominationCommentViewHolder holder;

                // A view is inflated only when no recycled one is offered, and its holder is kept
                // in the tag so recycled rows skip findViewById.
                if (view == null) {
                    view = getLayoutInflater().inflate(
                            R.layout.comment_basic_card, viewGroup, false);
                    holder = new NominationCommentViewHolder();

                    holder.infoView = view.findViewById(R.id.tx_01);
                    holder.commentView = view.findViewById(R.id.tx_02);
                    holder.timeView = view.findViewById(R.id.tx_03);

                    view.setTag(holder);
                } else {
                    holder = (NominationCommentViewHolder) view.getTag();
                }

                // Text is set on every call because a recycled view still shows the previous row's
                // values.
                holder.infoView.setText(items.get(position).getTitle());
                holder.commentView.setText(items.get(position).getBody());
                holder.timeView.setText(items.get(position).getDetail());
                holder.equals(items.get(position).getKey());
                holder.equals(items.get(position).getParentKey());
            } catch (NullPointerException e) {
                e.getMessage();
                Snackbar.make(coordinatorLayout, e.toString(),
                        Snackbar.LENGTH_LONG).show();
            }
            return view;
        }

        /**
         * Caches the three text views of one row so they are looked up once per inflated view.
         */
        class NominationCommentViewHolder {
            TextView infoView;
            TextView commentView;
            TextView timeView;
        }

    }
}
