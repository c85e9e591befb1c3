/*
 * Shows the current user's personal list of nominees with their counts, a delete control on each
 * row, and a banner ad. onCreate reads userID from the intent, and onStart runs LoadBooksTask.
 * That task queries Get_My_ListBook for this user ordered by Nomination_type, fills books, and
 * binds a new BooksAdapter. Tapping a row's delete control stores that row's nomination id in
 * selectedNominationId and starts DeleteBookTask. DeleteBookTask removes the matching My_List row
 * and, when it returns its success message, starts LoadBooksTask again so the list and count
 * refresh. Both tasks share the progress bar and report connection failures to the user.
 */
package com.pelvitix.elect;

import android.annotation.SuppressLint;
import android.content.Context;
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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GetMyListBook extends AppCompatActivity {
    ProgressBar progressBar;
    final Context context = this;
    private ArrayList<BookItem> books;
    ListView listView;
    BooksAdapter adapter;
    /**
     * userId stays 0 if the extras are missing, and both the select and the delete then use 0.
     */
    int userId = 0;
    /**
     * Set by a row's delete click on the UI thread just before DeleteBookTask starts, and read in
     * that task's doInBackground.
     */
    int selectedNominationId = 0;

    int bookCount = 0;
    TextView titleView, countView;
    CoordinatorLayout coordinatorLayout;


    /**
     * Anchored to coordinatorLayout, so it works only after onCreate has assigned it. It is called
     * on the UI thread directly, and from background work through runOnUiThread.
     */
    public void showSnackbar(final String text) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_LONG);

        snackbar.setAction("CLOSE", null);

        snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));

        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getmylistbook);

        coordinatorLayout = (CoordinatorLayout)
                findViewById(R.id.coordinatorLayout);

        progressBar = findViewById(R.id.pbbar);
        progressBar.setVisibility(View.GONE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        books = new ArrayList<BookItem>();
        try {
            // A missing extras Bundle throws NullPointerException here, which is swallowed,
            // leaving userId at 0.
            userId = this.getIntent().getExtras().getInt("userID");
        } catch (NullPointerException e) {
            e.getMessage();
        }
        try {
            // This only warns; the load and delete tasks still try to connect.
            if (!NetworkChecker.isConnected(context)) {
                Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException e) {
            Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();

        }

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setSubtitle(" القائمة الخاصة بى..");

        toolbar.setSubtitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);

        listView = (ListView) findViewById(R.id.lstcountry);
        titleView = (TextView) findViewById(R.id.tx_per_data);
        titleView.setText("تلك القائمة سرية و يمكنك حذف مرشح و اختيار اخر ..");


        countView = (TextView) findViewById(R.id.tx_data);



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Reuses the shared operations menu with search, delete, edit, add and view hidden; exit
        // is handled in onOptionsItemSelected.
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
        // Runs on every onStart, so returning to this screen reloads the list from the database.
        new LoadBooksTask().execute();
    }

    /**
     * Binds each BookItem to a get_my_list_delet row, keeping the row's views in a holder stored
     * as the view's tag, and wires each row's delete control.
     */
    public class BooksAdapter extends BaseAdapter {

        List<BookItem> items;
        ArrayList<BookItem> itemsCopy;

        private BooksAdapter(List<BookItem> items, Context context) {
            this.items = items;
            this.itemsCopy = new ArrayList<BookItem>();
            this.itemsCopy.addAll(this.items);
        }

        class BookViewHolder {
            TextView lawyerNameView, viewsView, ratingView, questionView, postsView, deleteButton;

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
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A null convertView means inflate a new row and build its holder; otherwise the
            // holder saved in its tag is reused.
            BookViewHolder holder = null;

            try {
                //inflate get_my_list_delet.xml file for each row in listview
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.get_my_list_delet, parent, false);

                    //get the textviews from the get_my_list_delet.xml file
                    holder = new BookViewHolder();

                    holder.lawyerNameView = (TextView) convertView.findViewById(R.id.tx_lawername);
                    holder.ratingView = (TextView) convertView.findViewById(R.id.tx_reting);
                    holder.viewsView = (TextView) convertView.findViewById(R.id.tx_Viewss);
                    holder.questionView = (TextView) convertView.findViewById(R.id.tx_quesion);
                    holder.postsView = (TextView) convertView.findViewById(R.id.tx_posts);
                    holder.deleteButton = (TextView) convertView.findViewById(R.id.te_view);

                    convertView.setTag(holder);
                } else {
                    holder = (BookViewHolder) convertView.getTag();

                }
                //put data from items arraylist in list view row
                holder.lawyerNameView.setText(items.get(position).getPersonName());
                holder.viewsView.setText(items.get(position).getCountViews());
                holder.ratingView.setText(items.get(position).getCountsYes());
                holder.questionView.setText(items.get(position).getCountQuestions());
                holder.postsView.setText(items.get(position).getCountPost());


                holder.equals(items.get(position).getNominationId());
                holder.equals(items.get(position).getUserAppId());


                // Picks the name colours from the value given by getUserAppId. 1 gives red, 2
                // gives gray, and any value above 2 gives green. 0 or a negative value sets no
                // colour, so a reused row keeps its earlier colours. A null value throws
                // NullPointerException, which is caught, and that catch ends getView before the
                // delete listener below is attached.
                int nominationType = Integer.decode(items.get(position).getUserAppId());

                if (nominationType == 1) {

                    holder.lawyerNameView.setBackgroundColor(Color.RED);
                    holder.lawyerNameView.setTextColor(getResources().getColor(R.color.a));
                }
                else if (nominationType == 2) {
                holder.lawyerNameView.setBackgroundColor(Color.GRAY);
                holder.lawyerNameView.setTextColor(getResources().getColor(R.color.red));
            }
            else if (nominationType > 2) {
                holder.lawyerNameView.setBackgroundColor(Color.GREEN);
                holder.lawyerNameView.setTextColor(getResources().getColor(R.color.blue));
            }




                // The listener is attached again on every bind, and position is captured as final,
                // so a reused row always deletes the item it currently shows.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is stored in the activity field first, because DeleteBookTask
                        // takes no parameters and reads selectedNominationId itself.
                        selectedNominationId = Integer.decode(items.get(position).getNominationId());
                        new DeleteBookTask().execute();
                    }




                });
            } catch (NullPointerException e) {
                e.getMessage();
            }


            return convertView;
        }


    }

    @SuppressLint("StaticFieldLeak")
    private class LoadBooksTask extends AsyncTask<String, String, String> {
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
                    // Each load builds a new adapter over the newly filled books list, so the list
                    // shown after a delete reflects the database.
                    adapter = new BooksAdapter(books, context);
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    // The count is the number of rows loaded. For example, 5 rows produce the
                    // label, a newline, and 5.
                    bookCount = adapter.getCount();
                    listView.setAdapter(adapter);
                    countView.setText("عدد المرشحين - قائمتى  \n " + bookCount);
                } catch (Exception e) {

                    Toast.makeText(context, "حدث خطأ ...", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // books is replaced on the worker thread before reading; onPostExecute reads it only
            // after the task has finished.
            books = new ArrayList<BookItem>();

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

                    // Selects only this user's rows and orders them by Nomination_type, so rows of
                    // the same type sit together with the same colour from getView.
                    String query = "select Nomination_ID ,User_Emp_case , User_App_ID ,CountQuestions , User_App_Membership ,CountPost , Countviews , CountsYes , Person_Name ,Nomination_type " +
                            " from Get_My_ListBook where User_App_ID  = '" + userId + "' ORDER BY Nomination_type ";

                    PreparedStatement preStmt = conn.prepareStatement(query);
                    Log.e("querycmd", query);

                    ResultSet rs = preStmt.executeQuery();
                    // A non-null result set counts as success even with zero rows, which shows an
                    // empty list and a count of 0.
                    if (rs != null) // if resultset not null, add items to the books list
                    {
                        while (rs.next()) {
                            try {


                                // The constructor receives, in order: name joined by a newline to
                                // membership, then views, yes count, questions, posts,
                                // Nomination_ID, Nomination_type and User_Emp_case. A row that
                                // throws is logged and skipped, so the other rows still load.
                                books.add(new BookItem(rs.getString("Person_Name") + "\n" + rs.getString("User_App_Membership")
                                        , rs.getString("Countviews")
                                        , rs.getString("CountsYes")
                                        , rs.getString("CountQuestions")
                                        , rs.getString("CountPost")
                                        , rs.getString("Nomination_ID")
                                        , rs.getString("Nomination_type")
                                        , rs.getString("User_Emp_case")));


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
                // The stack trace is kept in statusMessage, and success is set to false so the
                // shown list stays unchanged.
                ex.printStackTrace();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                statusMessage = errors.toString();


                success = false;
            }
            return statusMessage;
        }


    }


    /**
     * Deletes one entry from the user's list. The string returned by doInBackground is shown as a
     * snackbar, and a reload starts only when that string is the success message.
     */
    @SuppressLint("StaticFieldLeak")
    private class DeleteBookTask extends AsyncTask<String, Void, String> {
        String statusMessage;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {

            try (Connection conn = DbConnector.openConnection()) {

                if (conn == null) {
                    // With no connection, the snackbar shows at once. The same message is also
                    // returned at the end and shown again by onPostExecute.
                    statusMessage = "Check Your Internet Access!";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSnackbar(statusMessage);
                        }
                    });
                } else {
                    // The row to delete is matched on both userId and selectedNominationId, so
                    // only this user's entry for that nominee is removed.
                    String sqlStr = "DELETE FROM My_List WHERE User_App_ID = '" + userId + "' and Nomination_ID = '" + selectedNominationId + "' ";

                    PreparedStatement preStmt = conn.prepareStatement(sqlStr);

                    preStmt.executeUpdate();
                    preStmt.close();
                    // onPostExecute compares against this exact string to decide whether to
                    // reload, so changing it here means changing it there too. It is returned
                    // whether or not the delete matched any row.
                    return "Added successfully";
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
                // A SQLException returns its own message, and any other exception returns a fixed
                // text. Neither equals the success string, so the list is not reloaded.
                return ex.getMessage();
            } catch (Exception e) {
                return "Exception. Please check your Internet.";
            }

            return statusMessage;
        }

        @Override
        protected void onPostExecute(String message) {

            showSnackbar(message);
            progressBar.setVisibility(View.GONE);
            // Only the exact success string starts LoadBooksTask, which rebuilds the adapter and
            // updates the count.
            if (message.equals("Added successfully"))

                new LoadBooksTask().execute();
        }
    }

}
