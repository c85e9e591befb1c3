/*
 * Shows one of three nominee lists read from a database and lets the user add nominees to their
 * own list, with a per-list cap. Each of the three tabs first loads the user's current count for
 * that list into count01, count03 or count025 on the calling thread. It then starts a background
 * task that rebuilds the matching nominee list and puts a matching adapter on the single shared
 * ListView. A row's button stores that nominee's id in the shared nominationId field and, while
 * the list's count is under its cap (1, 3 or 25), starts InsertNomineeTask, which writes the
 * nominee/user pair and on success reloads all three counts. userId arrives with the launching
 * intent and is forwarded unchanged to GetMyListBook.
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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class My_List extends AppCompatActivity {
    /**
     * Snackbar host used by showMessage, so it must be assigned in onCreate before any message is
     * posted.
     */
    CoordinatorLayout coordinatorLayout;
    TextView button01, button03, button025, dataText;
    TextView myListButton;
    ListView nomineeList;
    ProgressBar progressBar;
    /**
     * These three lists are replaced with fresh objects by their load tasks rather than cleared,
     * so an adapter built earlier keeps the old list it was given.
     */
    private ArrayList<BookItem> nominees01;
    private ArrayList<BookItem> nominees03;
    private ArrayList<BookItem> nominees025;
    NomineeAdapter01 adapter01;
    NomineeAdapter03 adapter03;
    NomineeAdapter025 adapter025;
    final Context context = this;
    /**
     * userId stays 0 when the launching intent carries no "userID" extra; nominationId is written
     * by a row click and read later by InsertNomineeTask when it builds its insert.
     */
    int userId = 0, nominationId = 0;
    /**
     * Per-list counts of the user's existing picks, 0 until first loaded; the adapters' click
     * handlers compare them against each list's cap.
     */
    int count01 , count025 , count03;

    /**
     * Shows msg as a long Snackbar anchored on coordinatorLayout, with its action text tinted red.
     */
    public void showMessage(String msg){
        Snackbar snackbar = Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG);
        snackbar.setAction("CLOSE", null);
        snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
        snackbar.show();
    }

    /**
     * Reads the user's count for the first list from Get_Count_List_01 and stores it in count01, 0
     * when the view has no row for the user. On a null connection it only toasts and leaves
     * count01 as it was, and a SQLException also leaves it unchanged; try-with-resources closes
     * the connection either way.
     */
    public void loadCount01(int UserId) {
        try (Connection con = DbConnector.openConnection()) {
            if (con == null) {
                Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
            } else {
                // The id is embedded as a quoted literal: for UserId 42 the text is "select
                // Count_morash_01  from Get_Count_List_01 where User_App_ID  = '42'".
                String query = "select Count_morash_01" + "  from Get_Count_List_01" + " where User_App_ID " + " = '" + UserId + "'";
                PreparedStatement statement = con.prepareStatement(query);
                Log.e("querycmd", query);
                ResultSet rs = statement.executeQuery();
                // Only the first row is used, so if the view held several rows for one user the
                // rest would not count.
                if (rs.next()) {
                    count01 = rs.getInt("Count_morash_01");
                } else {
                    count01 = 0;
                }
                rs.next();
            }
        } catch (SQLException e) {
        }
    }
    /**
     * Same as loadCount01 but reads Count_morash_025 from Get_Count_List_025 into count025, which
     * gates adds from the third list.
     */
    public void loadCount025(int UserId) {
        try (Connection con = DbConnector.openConnection()) {
            if (con == null) {
                Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
            } else {
                String query = "select Count_morash_025" + "  from Get_Count_List_025" + " where User_App_ID " + " = '" + UserId + "'";
                PreparedStatement statement = con.prepareStatement(query);
                Log.e("querycmd", query);
                ResultSet rs = statement.executeQuery();
                if (rs.next()) {
                    count025 = rs.getInt("Count_morash_025");
                } else {
                    count025 = 0;
                }
                rs.next();
            }
        } catch (SQLException e) {
        }
    }


    /**
     * Same as loadCount01 but reads Count_morash_03 from Get_Count_List_03 into count03, which
     * gates adds from the second list.
     */
    public void loadCount03(int UserId) {
        try (Connection con = DbConnector.openConnection()) {
            if (con == null) {
                Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
            } else {
                String query = "select Count_morash_03" + "  from Get_Count_List_03" + " where User_App_ID " + " = '" + UserId + "'";
                PreparedStatement statement = con.prepareStatement(query);
                Log.e("querycmd", query);
                ResultSet rs = statement.executeQuery();
                if (rs.next()) {
                    count03 = rs.getInt("Count_morash_03");
                } else {
                    count03 = 0;
                }
                rs.next();
            }
        } catch (SQLException e) {
        }
    }
    @Override
    public void onBackPressed() {
        // Finishing first and then overriding the transition makes the close animation apply to
        // this activity's exit.
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.my_list);
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        progressBar = (ProgressBar) findViewById(R.id.pbbar);
        // Hidden until a load or insert task shows it in onPreExecute.
        progressBar.setVisibility(View.GONE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        nominees01 = new ArrayList();
        nominees03 = new ArrayList();
        nominees025 = new ArrayList();
        // With no extras, requireNonNull throws a NullPointerException that is caught here, so
        // userId keeps its default 0 and the screen still opens.
        try {
            Bundle extras = getIntent().getExtras();
            Objects.requireNonNull(extras);
            userId = extras.getInt("userID");
        } catch (NullPointerException ex) {
        }

        // The ad SDK is started with an empty completion callback; the banner request below is
        // made without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("انشاء قائمتى..");
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        nomineeList = (ListView) findViewById(R.id.lstcountry);
        dataText = (TextView) findViewById(R.id.tx_data);
        button01 = (TextView) findViewById(R.id.tx_01);
        // Each tab loads its count before starting the list task, so by the time a row can be
        // tapped the cap check sees this user's current total for that list.
        button01.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            public void onClick(View v) {
                loadCount01(userId);
                dataText.setText("تصويت - نقيب عام النقابة\n1");
                // A new task object is made per click because an AsyncTask instance can be
                // executed only once.
                new My_List.LoadNominees01Task().execute();
            }
        });
        button03 = (TextView) findViewById(R.id.tx_03);
        button03.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            public void onClick(View v) {
                loadCount03(userId);
                dataText.setText("تصويت - الإدارات القانونية\n3");
                new My_List.LoadNominees03Task().execute();
            }
        });
        button025 = (TextView) findViewById(R.id.tx_025);
        button025.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            public void onClick(View v) {
                loadCount025(userId);
                dataText.setText("تصويت - محاكم الاستئناف \n25");
                new My_List.LoadNominees025Task().execute();
            }
        });
        myListButton = (TextView) findViewById(R.id.tx_mylist);
        // Opens GetMyListBook, passing the same user id under the same "userID" key this activity
        // reads.
        myListButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GetMyListBook.class);
                intent.putExtra("userID", userId);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        });
        // The network check only warns with a toast; the tabs stay usable, and a
        // NullPointerException from the check shows the same warning.
        try{ if (!NetworkChecker.isNetworkAvailable(context)){
            Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
        }}
        catch(NullPointerException ex)
        {
            Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Inflates the shared operations menu and hides five of its actions, leaving any others, such
     * as the exit action handled below, visible.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_opertion, menu);
        // search action view
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_add).setVisible(false);
        menu.findItem(R.id.action_view).setVisible(false);
        return true;
    }

    /**
     * Exit closes the activity with the same animation as the back key; other items go to the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_exit:
                finish();
                overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Loads every nominee of the first list off the UI thread and shows it with NomineeAdapter01.
     * success is written in doInBackground and read in onPostExecute, which AsyncTask runs on the
     * UI thread after the background work.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadNominees01Task extends AsyncTask<String, String, String> {
        String message = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        Boolean success = false;

        /**
         * Runs on the UI thread before doInBackground, so the spinner appears before the query
         * starts.
         */
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
        protected String doInBackground(String... params) {
            // A new list is assigned rather than the old one cleared, so the adapter currently
            // shown, if any, is not changed under it while rows load.
            nominees01 = new ArrayList<BookItem>();
            try (Connection con = DbConnector.openConnection()) {
                if (con == null) {
                    success = false;
                    // Toasts must be shown on the UI thread, so the message is posted from the
                    // background thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,"Error in connection ...  ", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // Rows come ordered by CountsYes descending, so position 0 in the list is the
                    // nominee with the highest value there.
                    String query = "select Nomination_ID ," + "User_Emp_case , " + "User_App_ID ," + "CountQuestions , " + "CountPost , " + "Countviews , " + "CountsYes , " +
                            "Person_Name ," + "Nomination_type " + " from Get_List_Morashen_01 ORDER BY CountsYes DESC" ;
                    PreparedStatement statement = con.prepareStatement(query);
                    Log.e("querycmd", query);
                    ResultSet rs = statement.executeQuery();
                    if (rs != null) {
                            while(rs.next()) {
                                // A per-row try means one row whose values fail to convert is
                                // logged and skipped while the remaining rows still load.
                                try {
                                    nominees01.add(new BookItem( rs.getString("Person_Name"), rs.getString("Countviews"), rs.getString("CountsYes"), rs.getString("CountQuestions"), rs.getString("CountPost"), rs.getString("Nomination_ID"), rs.getString("User_App_ID"), rs.getString("User_Emp_case")));
                                } catch (Exception rowError) {
                                    rowError.printStackTrace();
                                }
                            }
                            // success is set even when no row matched, so an empty result still
                            // installs an empty adapter and clears whatever list was shown.
                            success = true;
                            message = "Data found!";
                    } else {
                        success = false;
                        message = "No Data found!";
                    }
                }
            } catch (Exception e) {
                // Any failure, including one from opening or closing the connection, leaves
                // success false, so onPostExecute keeps the previous adapter.
                success = false;
                e.printStackTrace();
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                message = writer.toString();
            }
            return message;
        }
        @SuppressLint("SetTextI18n")
        protected void onPostExecute(String text) {
            progressBar.setVisibility(View.GONE);
            if (success) {
                try {
                    adapter01 = new My_List.NomineeAdapter01(nominees01, context);
                    nomineeList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                    nomineeList.setAdapter(adapter01);
                } catch (Exception ex) {
                    Toast.makeText(context, "حدث خطأ ...", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Same flow as LoadNominees01Task for the second list, reading Get_List_Morashen_03 into
     * nominees03 and showing it with NomineeAdapter03.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadNominees03Task extends AsyncTask<String, String, String> {
        String message = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        Boolean success = false;

        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... params) {
            // Fresh list per run so the adapter in use keeps its own list until onPostExecute
            // replaces it.
            nominees03 = new ArrayList<BookItem>();
            try (Connection con = DbConnector.openConnection()) {
                if (con == null) {
                    success = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // Same columns and CountsYes descending order as the first list, from the view
                    // Get_List_Morashen_03.
                    String query = "select Nomination_ID ," + "User_Emp_case , " + "User_App_ID ," + "CountQuestions , " + "CountPost , " + "Countviews , " + "CountsYes , " +
                            "Person_Name ," + "Nomination_type " + " from Get_List_Morashen_03 ORDER BY CountsYes DESC";
                    PreparedStatement statement = con.prepareStatement(query);
                    Log.e("querycmd", query);
                    ResultSet rs = statement.executeQuery();
                    if (rs != null) {
                        while (rs.next()) {
                            try {
                                nominees03.add(new BookItem(rs.getString("Person_Name"), rs.getString("Countviews"), rs.getString("CountsYes"), rs.getString("CountQuestions"), rs.getString("CountPost"), rs.getString("Nomination_ID"), rs.getString("User_App_ID"), rs.getString("User_Emp_case")));
                            } catch (Exception rowError) {
                                rowError.printStackTrace();
                            }
                        }
                        // As in the first task, an empty result still counts as success and shows
                        // an empty list.
                        success = true;
                        message = "Data found!";
                    } else {
                        success = false;
                        message = "No Data found!";
                    }
                }
            } catch (Exception e) {
                success = false;
                e.printStackTrace();
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                message = writer.toString();
            }
            return message;
        }

        @SuppressLint("SetTextI18n")
        protected void onPostExecute(String text) {
            progressBar.setVisibility(View.GONE);
            if (success) {
                try {
                    adapter03 = new My_List.NomineeAdapter03(nominees03, context);
                    nomineeList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                    nomineeList.setAdapter(adapter03);
                } catch (Exception ex) {
                    Toast.makeText(context, "حدث خطأ ...", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Same flow as LoadNominees01Task for the third list, reading Get_List_Morashen_025 into
     * nominees025 and showing it with NomineeAdapter025.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadNominees025Task extends AsyncTask<String, String, String> {
        String message = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        Boolean success = false;

        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... params) {
            nominees025 = new ArrayList<BookItem>();
            try (Connection con = DbConnector.openConnection()) {
                if (con == null) {
                    success = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // This query also selects User_App_Membership, which only this list shows.
                    String query = "select Nomination_ID ," + "User_Emp_case , " + "User_App_ID ," + "CountQuestions , " + "User_App_Membership , " + "CountPost , " + "Countviews , " + "CountsYes , " +
                            "Person_Name ," + "Nomination_type " + " from Get_List_Morashen_025 ORDER BY CountsYes DESC";
                    PreparedStatement statement = con.prepareStatement(query);
                    Log.e("querycmd", query);
                    ResultSet rs = statement.executeQuery();
                    if (rs != null) {
                        while (rs.next()) {
                            try {
                                // The membership value is appended to the name on a second line,
                                // e.g. "Name\nM1"; a null membership becomes the text "null"
                                // through string concatenation.
                                nominees025.add(new BookItem(rs.getString("Person_Name")+"\n"+ rs.getString("User_App_Membership"), rs.getString("Countviews"), rs.getString("CountsYes"), rs.getString("CountQuestions"), rs.getString("CountPost"), rs.getString("Nomination_ID"), rs.getString("User_App_ID"), rs.getString("User_Emp_case")));
                            } catch (Exception rowError) {
                                rowError.printStackTrace();
                            }
                        }
                        success = true;
                        message = "Data found!";
                    } else {
                        success = false;
                        message = "No Data found!";
                    }
                }
            } catch (Exception e) {
                success = false;
                e.printStackTrace();
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                message = writer.toString();
            }
            return message;
        }

        @SuppressLint("SetTextI18n")
        protected void onPostExecute(String text) {
            progressBar.setVisibility(View.GONE);
            if (success) {
                try {
                    adapter025 = new My_List.NomineeAdapter025(nominees025, context);
                    nomineeList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                    nomineeList.setAdapter(adapter025);
                } catch (Exception ex) {
                    Toast.makeText(context, "حدث خطأ ...", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Binds the first list's rows to the shared get_my_list row layout and attaches an add handler
     * to each row's button. items is the very list handed in; itemsCopy is a separate list filled
     * with the same elements at construction.
     */
    public class NomineeAdapter01 extends BaseAdapter {
        List<BookItem> items;
        ArrayList<BookItem> itemsCopy;

        private NomineeAdapter01(List<BookItem> items, Context context) {
            this.items = items;
            // we make a copy of every item in items object
            this.itemsCopy = new ArrayList<>();
            this.itemsCopy.addAll(this.items);
        }

        /**
         * Row count follows items, the list object passed to the constructor.
         */
        public int getCount() {
            return this.items.size();
        }

        /**
         * Returns the position itself boxed as an Integer, not the BookItem at it.
         */
        public Object getItem(int i) {
            return i;
        }

        public long getItemId(int i) {
            return (long) i;
        }

        /**
         * Standard view-holder reuse: a new row is inflated and its views are looked up once, then
         * stored as the tag, and a recycled row gets its holder back from that tag. A
         * NullPointerException during binding is swallowed and the row is returned as far as it
         * was filled.
         */
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            try {
                My_List.NomineeAdapter01.NomineeAdapter01ViewHolder holder;
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.get_my_list, viewGroup, false);
                    holder = new My_List.NomineeAdapter01.NomineeAdapter01ViewHolder();
                    holder.lawyerName = (TextView) convertView.findViewById(R.id.tx_lawername);
                    holder.rating = (TextView) convertView.findViewById(R.id.tx_reting);
                    holder.views = (TextView) convertView.findViewById(R.id.tx_Viewss);
                    holder.questions = (TextView) convertView.findViewById(R.id.tx_quesion);
                    holder.posts = (TextView) convertView.findViewById(R.id.tx_posts);
                    holder.viewButton = (TextView)convertView.findViewById(R.id.te_view);
                    convertView.setTag(holder);
                } else {
                    holder = (My_List.NomineeAdapter01.NomineeAdapter01ViewHolder) convertView.getTag();
                }

                // Every reused row is rebound in full, so no text from the row's previous position
                // remains.
                holder.lawyerName.setText(this.items.get(i).getPersonName());
                holder.views.setText(this.items.get(i).getCountViews());
                holder.rating.setText(this.items.get(i).getCountsYes());
                holder.questions.setText(this.items.get(i).getCountQuestions());
                holder.posts.setText(this.items.get(i).getCountPost());
                holder.equals(this.items.get(i).getNominationId());
                holder.equals(this.items.get(i).getUserAppId());

                // A new listener is set on each bind, so a recycled row's button always targets
                // its current position i.
                holder.viewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Integer.decode accepts decimal, "0x" hex and leading-zero octal text, so
                        // an id of "25" gives 25 but "012" gives 10; a non-numeric id throws
                        // NumberFormatException.
                        nominationId = Integer.decode(items.get(i).getNominationId());
                        // Only a user with no pick yet in this list may add one, so the cap here
                        // is effectively one; count01 is the value last loaded by loadCount01.
                        if (count01 == 0 ){
                            new My_List.InsertNomineeTask().execute();
                        } else{
                            showMessage("لقد تم اختيار النقيب");
                        }
                    }
                });
            }catch (NullPointerException ex)
            {
            }
            return convertView;
        }

        /**
         * Caches the row's TextViews so findViewById runs only when a row is first inflated.
         */
        class NomineeAdapter01ViewHolder {
            TextView lawyerName;
            TextView views;
            TextView rating;
            TextView questions;
            TextView posts;
            TextView viewButton;

            NomineeAdapter01ViewHolder() {
            }
        }
    }

    /**
     * Same binding as NomineeAdapter01 for the second list; only the cap applied in the click
     * handler differs.
     */
    public class NomineeAdapter03 extends BaseAdapter {
        List<BookItem> items;
        ArrayList<BookItem> itemsCopy;

        private NomineeAdapter03(List<BookItem> items, Context context) {
            this.items = items;
            // we make a copy of every item in items object
            this.itemsCopy = new ArrayList<>();
            this.itemsCopy.addAll(this.items);
        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int i) {
            return i;
        }

        public long getItemId(int i) {
            return (long) i;
        }

        /**
         * Same view-holder reuse and full rebind as in NomineeAdapter01.getView.
         */
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            My_List.NomineeAdapter03.NomineeAdapter03ViewHolder holder;
            try {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.get_my_list, viewGroup, false);
                    // get all the layout components
                    holder = new My_List.NomineeAdapter03.NomineeAdapter03ViewHolder();
                    holder.lawyerName = (TextView) convertView.findViewById(R.id.tx_lawername);
                    holder.rating = (TextView) convertView.findViewById(R.id.tx_reting);
                    holder.views = (TextView) convertView.findViewById(R.id.tx_Viewss);
                    holder.questions = (TextView) convertView.findViewById(R.id.tx_quesion);
                    holder.posts = (TextView) convertView.findViewById(R.id.tx_posts);
                    holder.viewButton = (TextView)convertView.findViewById(R.id.te_view);
                    convertView.setTag(holder);
                } else {
                    holder = (My_List.NomineeAdapter03.NomineeAdapter03ViewHolder) convertView.getTag();
                }

                holder.lawyerName.setText(this.items.get(i).getPersonName());
                holder.views.setText(this.items.get(i).getCountViews());
                holder.rating.setText(this.items.get(i).getCountsYes());
                holder.questions.setText(this.items.get(i).getCountQuestions());
                holder.posts.setText(this.items.get(i).getCountPost());
                holder.equals(this.items.get(i).getNominationId());
                holder.equals(this.items.get(i).getUserAppId());

                holder.viewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Decoded the same way as in the first adapter; the id is stored in the
                        // shared field that InsertNomineeTask reads.
                        nominationId = Integer.decode(items.get(i).getNominationId());
                        // Adds are allowed while count03 is 0, 1 or 2; at 3 the user gets a
                        // message instead.
                        if (count03 == 0 || count03 < 3){
                            new My_List.InsertNomineeTask().execute();
                        } else{
                            showMessage("لقد تم اختيار العدد المطلوب");
                        }
                    }
                });
            }catch (NullPointerException ex)
            {
            }
            return convertView;
        }
        class NomineeAdapter03ViewHolder {
            TextView lawyerName;
            TextView views;
            TextView rating;
            TextView questions;
            TextView posts;
            TextView viewButton;

            NomineeAdapter03ViewHolder() {
            }
        }
    }

    /**
     * Same binding as NomineeAdapter01 for the third list, whose names carry the membership line
     * added by its load task.
     */
    public class NomineeAdapter025 extends BaseAdapter {
        List<BookItem> items;
        ArrayList<BookItem> itemsCopy;

        private NomineeAdapter025(List<BookItem> items, Context context) {
            this.items = items;
            // we make a copy of every item in items object
            this.itemsCopy = new ArrayList<>();
            this.itemsCopy.addAll(this.items);
        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int i) {
            return i;
        }

        public long getItemId(int i) {
            return (long) i;
        }

        /**
         * Same view-holder reuse and full rebind as in NomineeAdapter01.getView.
         */
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            My_List.NomineeAdapter025.NomineeAdapter025ViewHolder holder;
            try {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.get_my_list, viewGroup, false);
                    // get all the layout components
                    holder = new My_List.NomineeAdapter025.NomineeAdapter025ViewHolder();
                    holder.lawyerName = (TextView) convertView.findViewById(R.id.tx_lawername);
                    holder.rating = (TextView) convertView.findViewById(R.id.tx_reting);
                    holder.views = (TextView) convertView.findViewById(R.id.tx_Viewss);
                    holder.questions = (TextView) convertView.findViewById(R.id.tx_quesion);
                    holder.posts = (TextView) convertView.findViewById(R.id.tx_posts);
                    holder.viewButton = (TextView)convertView.findViewById(R.id.te_view);
                    convertView.setTag(holder);
                } else {
                    holder = (My_List.NomineeAdapter025.NomineeAdapter025ViewHolder) convertView.getTag();
                }

                holder.lawyerName.setText(this.items.get(i).getPersonName());
                holder.views.setText(this.items.get(i).getCountViews());
                holder.rating.setText(this.items.get(i).getCountsYes());
                holder.questions.setText(this.items.get(i).getCountQuestions());
                holder.posts.setText(this.items.get(i).getCountPost());
                holder.equals(this.items.get(i).getNominationId());
                holder.equals(this.items.get(i).getUserAppId());

                holder.viewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Decoded the same way as in the first adapter and written to the shared
                        // nominationId.
                        nominationId = Integer.decode(items.get(i).getNominationId());
                        // Adds are allowed for counts 0 through 24; at 25 the user gets a message
                        // instead.
                        if (count025 == 0 || count025 < 25){
                            new My_List.InsertNomineeTask().execute();
                        } else{
                            showMessage("لقد تم اختيار العدد المطلوب");
                        }
                    }
                });
            }catch (NullPointerException ex)
            {
            }
            return convertView;
        }
        class NomineeAdapter025ViewHolder {
            TextView lawyerName;
            TextView views;
            TextView rating;
            TextView questions;
            TextView posts;
            TextView viewButton;

            NomineeAdapter025ViewHolder() {
            }
        }
    }

    /**
     * Inserts the pair (nominationId, userId) into My_List in the background, shows the outcome in
     * a Snackbar, and on success reloads all three counts. Both ids are read from the activity's
     * fields when doInBackground runs.
     */
    @SuppressLint("StaticFieldLeak")
    private class InsertNomineeTask extends AsyncTask<String, Void, String> {
        String message;

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Returns the text shown in onPostExecute: a fixed success string, a connection message,
         * or one of two exception messages.
         */
        protected String doInBackground(String... params) {
            try (Connection con = DbConnector.openConnection()) {
                if (con == null) {
                    // The message is shown at once through runOnUiThread and also returned, so
                    // onPostExecute shows the same text.
                    message = "Check Your Internet Access!";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMessage(message);
                        }
                    });
                } else {
                    // Values go in as quoted literals: for nominationId 7 and userId 42 the
                    // statement reads "INSERT INTO My_List
                    // (Nomination_ID,User_App_ID)VALUES('7','42');".
                    PreparedStatement statement = con.prepareStatement(
                            "INSERT INTO My_List"
                                    + " (Nomination_ID,User_App_ID)"
                                    + "VALUES('"
                                    + nominationId
                                    + "','"
                                    + userId
                                    + "');");
                    statement.executeUpdate();
                    statement.close();
                    // This exact string is matched in onPostExecute, so the two must stay
                    // identical for counts to reload after an add.
                    return "Added successfully";
                }
                return message;
            } catch (SQLException e) {
                e.printStackTrace();
                return "Exception. تم اضافة هذا المرشح من قبل.";
            } catch (Exception ex) {
                return "Exception. Please check your Internet.";
            }
        }

        /**
         * Runs on the UI thread; shows the result and hides the spinner whatever the outcome.
         */
        protected void onPostExecute(String result) {
            showMessage(result);
            progressBar.setVisibility(View.GONE);
            // All three counts are reloaded because the task does not track which list the added
            // nominee came from, so each cap check sees the new total.
            if (result.equals("Added successfully")){
                loadCount01(userId);
                loadCount03(userId);
                loadCount025(userId);
            }

        }
    }
}
