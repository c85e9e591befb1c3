/*
 * Lists the comments left on one nomination, newest first, together with how many there are, and
 * opens a form for adding a comment from the toolbar menu. onCreate copies the user id, nomination
 * id and person name from the launching intent and sets up the ad banner, toolbar and header. Each
 * onStart runs LoadCommentsTask, which queries comments for nominationId on a background thread
 * into the shared items list. On success it wraps that list in a new CommentAdapter and writes the
 * row count into countText. Because the load runs in onStart, returning from the add-comment form
 * refreshes both the list and the count.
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
import com.google.android.material.snackbar.Snackbar;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class Comments_Basic extends AppCompatActivity {

    /**
     * Kept as a field because the adapter's error handler uses it as the anchor for a Snackbar.
     */
    private CoordinatorLayout coordinatorLayout;

    final Context context = this;

    TextView countText, titleText;
    ListView listView;
    CommentAdapter adapter;
    /**
     * Replaced, not cleared, by each LoadCommentsTask run; each adapter holds the list that was
     * current when it was built.
     */
    private ArrayList<CommentItem> items;
    int userId = 0;
    /**
     * Both stay 0 until set. nominationId comes from the extras (getInt gives 0 for a missing
     * key), and commentCount is set after each successful load.
     */
    int nominationId = 0, commentCount = 0;
    String personName = "";

    ProgressBar progressBar;


    @SuppressLint({"SetTextI18n", "InvalidR2idCache"})
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments_basic);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        progressBar = (ProgressBar) findViewById(R.id.pbbar);
        progressBar.setVisibility(View.GONE);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // كتم الكيبورد عند التشغيل

        items = new ArrayList<>();
        try {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            // Without extras, the next read throws NullPointerException (when the assert is not
            // enforced). The catch swallows it, and every field keeps its initial value.
            assert extras != null;
            userId = extras.getInt("userID");
            nominationId = intent.getExtras().getInt("NominationID");

            personName = intent.getExtras().getString("Personame");
        } catch (NullPointerException ne) {
            ne.getMessage();
        }




        //=============== call Check connection
        try {
            // Only warns; onCreate continues and the load in onStart handles a failed connection
            // itself.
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
        // Only the subtitle colour is set here; no subtitle text is given.
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        //=========================================================
        listView = (ListView) findViewById(R.id.lstcountry);
        titleText = findViewById(R.id.tx_D);
        titleText.setText(" تابع التعليقات على المرشح : \n الاستاذ :- " + personName);
        // Keeps its layout text until the first successful load writes the count.
        countText = findViewById(R.id.tx_count);
    }

    //==================================== Call back and overriding him ==========================
    @Override
    public void onBackPressed() {
        // overridePendingTransition must follow finish immediately to replace the default closing
        // animation.
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    //========================== Toolbar ===================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_add_comment, menu);
        return true;
    }

    //================================== control toolbar ==================
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int action_exit = R.id.action_exit;
        final int action_add = R.id.action_add;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == action_exit) {
            finish();
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
            return true;
        } else if (id == action_add) {
            // The form gets the same three keys this screen read, so it can attach the comment to
            // this nomination and user.
            Intent intent = new Intent(getApplicationContext(), Create_Nomination_Basic_Comments.class);
            intent.putExtra("userID", userId);
            intent.putExtra("NominationID", nominationId);
            intent.putExtra("Personame", personName);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            return true;

        }
        return super.onOptionsItemSelected(item);
    }
//============================================================================


    public class CommentAdapter extends BaseAdapter {

        /**
         * The same list object the task built, read directly by getCount and getView.
         */
        List<CommentItem> items;
        ArrayList<CommentItem> itemsCopy;

        private CommentAdapter(final List<CommentItem> items,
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
            // Returns the position, as getItemId does, not the CommentItem.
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
                CommentHolder holder;
                // Inflates only when there is no recycled view, caching the three TextViews in a
                // CommentHolder tag so reused rows skip the lookups.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.comment_basic_card, parent, false);

                    holder = new CommentHolder();
                    holder.firstText = (TextView) convertView.findViewById(R.id.tx_01);
                    holder.secondText = (TextView) convertView.findViewById(R.id.tx_02);
                    holder.thirdText = (TextView) convertView.findViewById(R.id.tx_03);

                    convertView.setTag(holder);
                } else {
                    holder = (CommentHolder) convertView.getTag();
                }

                // The title is "name // union // phone", the body is the comment text and the
                // detail is its time, as built in LoadCommentsTask.
                holder.firstText.setText(items.get(position).getTitle());
                holder.secondText.setText(items.get(position).getBody());
                holder.thirdText.setText(items.get(position).getDetail());
                holder.equals(items.get(position).getKey());
                holder.equals(items.get(position).getParentKey());


            } catch (NullPointerException ne) {
                ne.getMessage();
                // Shows the exception text in a Snackbar anchored on coordinatorLayout; the row is
                // still returned, possibly only partly filled.
                Snackbar.make(coordinatorLayout, ne.toString(), Snackbar.LENGTH_LONG).show();
            }
            return convertView;
        }

        class CommentHolder {

            TextView firstText, secondText, thirdText;
        }
    }

    @SuppressLint("HardwareIds")
    @Override
    public void onStart() {
        //=====================================
        super.onStart();

        // Reloads on every return to the foreground, including coming back from the add-comment
        // form.
        new LoadCommentsTask().execute();
        //==========================================
    }

    //========================================= Start Loading =============================
    @SuppressLint("StaticFieldLeak")
    private class LoadCommentsTask extends AsyncTask<String, String, String> {
        /**
         * Replaced by "Data found!" or a stack trace; onPostExecute acts on isSuccess alone.
         */
        String result = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        Boolean isSuccess = false;

        @Override
        protected String doInBackground(String... strings) {
            // Reset before connecting. On failure no adapter is set, so the view keeps the
            // previous list and count.
            items = new ArrayList<>();
            // The connection is closed by try-with-resources. A null connection posts a toast to
            // the UI thread and leaves isSuccess false.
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
                    // Filters on nominationId, newest comment first. For example, nominationId 12
                    // produces where Nomination_ID = '12'.
                    String query = "select Nomination_Basic_Comments_ID ,Nomination_ID, Person_Name , Unions_Name , Nomination_Basic_Comments_Time , Lawer_Phon1 ,Nomination_Basic_Comments_Name  from Get_Nomination_Basic_Comments where Nomination_ID  = '" + nominationId + "' ORDER BY Nomination_Basic_Comments_Time DESC ";
                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    Log.e("querycmd", query);
                    ResultSet rs = preparedStatement.executeQuery();
                    // No matching rows still counts as success, giving an empty list and a count
                    // of 0.
                    if (rs != null) {
                        while (rs.next()) {
                            // A row that fails to read is logged and skipped, so the count covers
                            // only the rows that loaded. Each CommentItem gets the person line,
                            // comment text, time, comment id and nomination id, in that order.
                            try {
//                                Conditional Retrieve Data From Database into listview. check the errors.
                                items.add(new CommentItem(rs.getString("Person_Name") + " // " + rs.getString("Unions_Name")+ " // " + rs.getString("Lawer_Phon1"), rs.getString("Nomination_Basic_Comments_Name"), rs.getString("Nomination_Basic_Comments_Time"), rs.getString("Nomination_Basic_Comments_ID"), rs.getString("Nomination_ID")));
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
                // The stack trace is kept in result, and isSuccess becomes false, so the list is
                // left as it was.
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
            // Hidden after both success and failure.
            progressBar.setVisibility(View.GONE);

            if (isSuccess) {
                try {
                    adapter = new CommentAdapter(items, context);
                    listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                    // Equals items.size(). For example, three loaded rows give a count of 3,
                    // written into countText after the adapter is attached.
                    commentCount = adapter.getCount();

                    listView.setAdapter(adapter);

                    countText.setText("عدد التعليقات : - " + commentCount );
                } catch (Exception e) {
                    e.getMessage();
                    Toast.makeText(context, "حدث خطأ ...", Toast.LENGTH_LONG).show();
                } // catch
            } // if here

        } // onPostExecute here

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the background query starts.
            progressBar.setVisibility(View.VISIBLE);
        }
    } // LoadCommentsTask here



}
