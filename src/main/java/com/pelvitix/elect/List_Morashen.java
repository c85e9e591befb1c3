/*
 * Shows a list of candidates for one nomination type, highest yes-count first, and opens a detail
 * screen for the one the user taps. onCreate reads the caller's extras and sets up the views and
 * banner ad. onStart then runs LoadListTask, which queries Get_List_Morashen off the UI thread,
 * fills the shared items list and binds it through ResultAdapter. Tapping a row's view button
 * stores that row's nomination id in the activity field and runs ViewInsertTask, which records the
 * view for userId. It then starts Page_Morash with the row's values as extras. Both tasks share
 * the activity's fields and its progressBar.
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
import android.widget.ImageView;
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

public class List_Morashen extends AppCompatActivity {
    int userAppType;
    /**
     * Nomination type used as the query filter and forwarded to Page_Morash; stays 0 when the
     * extra is absent.
     */
    int typeMorash;
    String userAppTypeName;
    TextView dataText;
    ProgressBar progressBar;
    ListView listView;
    /**
     * Caller's user id from extra "userID"; it is written into each view row and forwarded to the
     * detail screen.
     */
    int userId =0 ;
    /**
     * Written by the row click handler just before ViewInsertTask starts; that task's background
     * thread reads it for the insert.
     */
    int nominationId =0;
    int resultCount = 0;
    ResultAdapter adapter;
    /**
     * Replaced by a new list at the start of each LoadListTask run; an adapter already set keeps
     * the list it was built with.
     */
    private ArrayList<BookItem> items;
    private CoordinatorLayout coordinatorLayout;
    final Context context = this;
    /**
     * Long Snackbar anchored on coordinatorLayout; it must run on the UI thread and after onCreate
     * has assigned coordinatorLayout.
     */
    public void showMessage(String text) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_LONG);
        snackbar.setAction("CLOSE", null);
        snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
        snackbar.show();
    }
    /**
     * Back closes the screen with the same closing animation the exit menu item uses.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_morashen);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        progressBar = findViewById(R.id.pbbar);
        progressBar.setVisibility(View.GONE);
        // close keyboard onstart
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        items = new ArrayList<>();
        // If there are no extras, getExtras() returns null and the NullPointerException is
        // swallowed. Every field keeps its default, so the query filters on 0 and the header
        // prints "null" for the type name.
        try {
            Intent intent = getIntent();
            userId = intent.getExtras().getInt("userID");
            userAppType = intent.getExtras().getInt("UserAppType");
            userAppTypeName = intent.getExtras().getString("UserAppTypeName");
            typeMorash = intent.getExtras().getInt("TypeMorash");
        } catch (NullPointerException ex) {
            ex.getMessage();
        }

        // The connectivity check only warns; onStart still starts the load, and the load reports
        // its own connection failure.
        try {
            if (!NetworkChecker.isConnected(context)) {
                Toast.makeText(context," خطأ فى الاتصال...",Toast.LENGTH_LONG).show();
            }
        }catch (NullPointerException ex){
            Toast.makeText(context," خطأ فى الاتصال...",Toast.LENGTH_LONG).show();
        }
        // Ads are initialised with an empty callback, and the banner request is issued right after
        // without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        androidx.appcompat.widget.Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("  بيان مرشحين  ");
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Both views are only used later in LoadListTask.onPostExecute, so they must be assigned
        // here before onStart runs the task.
        listView = findViewById(R.id.lstcountry);
        dataText = findViewById(R.id.tx_per_data);


    }

    /**
     * Inflates the shared operations menu and hides the five items this screen does not support,
     * leaving the rest, including exit, visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_opertion, menu);
        MenuItem search = menu.findItem(R.id.action_search);
        MenuItem deleteitem = menu.findItem(R.id.action_delete);
        MenuItem menuedit = menu.findItem(R.id.action_edit);
        MenuItem additem = menu.findItem(R.id.action_add);
        MenuItem menuView = menu.findItem(R.id.action_view);
        search.setVisible(false);
        deleteitem.setVisible(false);
        menuedit.setVisible(false);
        additem.setVisible(false);
        menuView.setVisible(false);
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

    /**
     * Runs each time the activity becomes visible, so coming back from Page_Morash reloads the
     * list with fresh counts.
     */
    @Override
    public void onStart() {
        super.onStart();
        new List_Morashen.LoadListTask().execute();
    }

    /**
     * Loads the candidate rows on a background thread. It sets found and status for onPostExecute,
     * which reads only found.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadListTask extends AsyncTask<String, String, String> {
        /**
         * Default message; it remains when the connection is null, and the other paths overwrite
         * it.
         */
        String status ="Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        Boolean found = false;

        @Override
        protected String doInBackground(String... strings) {
            items = new ArrayList<>();
            // try-with-resources closes the connection when the block ends; for a null resource
            // Java skips close, so the null branch below is reached normally.
            try (Connection connect = DbConnector.openConnection()) {
                if (connect == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
                        }
                    });
                    found = false;
                }
                else {
                    // typeMorash is turned into text and quoted; for example, 3 gives
                    // "Nomination_type  = '3'" followed by ORDER BY CountsYes DESC, so the
                    // candidate with most yes votes comes first.
                    String query = "select Nomination_ID ,User_Emp_case , User_App_ID ,CountQuestions , CountPost , Countviews , CountsYes , Person_Name ,Nomination_type" + "  from Get_List_Morashen " + "where Nomination_type  = '" + typeMorash +"'ORDER BY CountsYes DESC";
                    PreparedStatement preparedStatement = connect.prepareStatement(query);
                    Log.e("querycmd",query);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    // A query with zero rows still takes this branch, so found becomes true and
                    // the header later shows a count of 0.
                    if (resultSet != null) {
                        while (resultSet.next()) {
                            // A row that fails to read is logged and skipped, and the remaining
                            // rows are still added.
                            try {
                                String Nomination_ID = resultSet.getString("Nomination_ID");
                                String User_App_ID = resultSet.getString("User_App_ID");
                                String Person_Name = resultSet.getString("Person_Name");
                                String Count_Views = resultSet.getString("Countviews");
                                String Count_Yes = resultSet.getString("CountsYes");
                                String Count_Questions = resultSet.getString("CountQuestions");
                                String Count_Posts = resultSet.getString("CountPost");
                                String User_Emp_case = resultSet.getString("User_Emp_case");

                                items.add(new BookItem(Person_Name, Count_Views,Count_Yes,Count_Questions,Count_Posts,Nomination_ID, User_App_ID,User_Emp_case));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        status = "Data found!";
                        found = true;
                    } else {
                        status = "No Data found!";
                        found = false;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                status = errors.toString();
                found = false;
            }
            return status;
        }
        /**
         * Runs on the UI thread. A successful load builds a new adapter over items and writes a
         * header of the type name plus the row count; for example, 12 rows shows "= 12".
         */
        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String message) {
            progressBar.setVisibility(View.GONE);
            if(found) {
                try {
                    adapter = new ResultAdapter(items ,context);
                    // Lets several rows be checked at once; nothing in this screen reads the
                    // checked state.
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    resultCount = adapter.getCount();
                    listView. setAdapter(adapter);
                    dataText.setText("    " + userAppTypeName + "" + "\n" + "عدد المرشحين = " + resultCount);
                } catch (Exception e) {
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
     * Binds BookItem rows to get_list_morash views. backup is a separate list filled with the same
     * elements when the adapter is built.
     */
    public class ResultAdapter extends BaseAdapter {
        List<BookItem> items;
        ArrayList<BookItem> backup;

        private ResultAdapter(List<BookItem> items, Context context) {
            this.items = items;
            backup = new ArrayList<BookItem>();
            backup.addAll(this.items);

        }
        @Override
        public int getCount() {
            return items.size();
        }
        /**
         * Returns the position as an Integer, not the BookItem, so code that needs the row must
         * index items directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Uses the view-holder pattern: a new row view is inflated and tagged only when none is
         * recycled. Every call rebinds the texts, the image and the click listener for this
         * position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder vh = null;
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.get_list_morash, parent, false);
                    vh = new ViewHolder();
                    vh.nameText = (TextView) convertView.findViewById(R.id.tx_lawername);
                    vh.ratingText = (TextView) convertView.findViewById(R.id.tx_reting);
                    vh.viewsText = (TextView) convertView.findViewById(R.id.tx_Viewss);
                    vh.questionText = (TextView) convertView.findViewById(R.id.tx_quesion);
                    vh.postsText = (TextView) convertView.findViewById(R.id.tx_posts);
                    vh.viewButton = (TextView) convertView.findViewById(R.id.te_view);
                    vh.resultImage = (ImageView) convertView.findViewById(R.id.listview_image);
                    convertView.setTag(vh);
                } else {
                    vh = (ViewHolder) convertView.getTag();
                }
                vh.nameText.setText(items.get(position).getPersonName());
                vh.viewsText.setText(items.get(position).getCountViews());
                vh.ratingText.setText(items.get(position).getCountsYes());
                vh.questionText.setText(items.get(position).getCountQuestions());
                vh.postsText.setText(items.get(position).getCountPost());
                vh.viewButton.setText(items.get(position).getUserAppId());
                vh.equals(items.get(position).getNominationId());
                vh.equals(items.get(position).getCasePerson());
                // Integer.decode also accepts "0x"/"#" hex and reads a leading 0 as octal, so
                // "012" gives 10. A non-numeric id throws NumberFormatException, which the
                // NullPointerException catch below does not handle.
                final int rowNominationId = Integer.decode(items.get(position).getNominationId());
                // Maps the id to a drawable, for example 7 to elyas and 10 to gogo500. An id with
                // no branch sets no image, so a recycled view keeps the previous row's picture.
                if (rowNominationId == 1) {
                    vh.resultImage.setImageResource(R.drawable.b);
                } else if (rowNominationId == 7) {
                    vh.resultImage.setImageResource(R.drawable.elyas);
                } else if (rowNominationId == 8) {
                    vh.resultImage.setImageResource(R.drawable.gogo200);
                } else if (rowNominationId == 9) {
                    vh.resultImage.setImageResource(R.drawable.samhp);
                } else if (rowNominationId == 10) {
                    vh.resultImage.setImageResource(R.drawable.gogo500);
                } else if (rowNominationId == 11) {
                    vh.resultImage.setImageResource(R.drawable.gogo500);
                } else if (rowNominationId == 12) {
                    vh.resultImage.setImageResource(R.drawable.gogo500);
                } else if (rowNominationId == 13) {
                    vh.resultImage.setImageResource(R.drawable.gogo500);
                } else if (rowNominationId == 14) {
                    vh.resultImage.setImageResource(R.drawable.gogo500);
                } else if (rowNominationId == 15) {
                    vh.resultImage.setImageResource(R.drawable.gogo500);
                } else if (rowNominationId == 16) {
                    vh.resultImage.setImageResource(R.drawable.gogo500);
                } else if (rowNominationId == 17) {
                    vh.resultImage.setImageResource(R.drawable.gogo500);
                } else if (rowNominationId == 188) {
                    vh.resultImage.setImageResource(R.drawable.gogo500);
                } else if (rowNominationId == 19) {
                    vh.resultImage.setImageResource(R.drawable.gogo500);
                } else if (rowNominationId == 186) {
                    vh.resultImage.setImageResource(R.drawable.gogo500);
                } else if (rowNominationId == 187) {
                    vh.resultImage.setImageResource(R.drawable.gogo500);
                } else if (rowNominationId == 22) {
                    vh.resultImage.setImageResource(R.drawable.ragayep);
                }
                // The listener captures this call's final position, so a recycled view always acts
                // on the row it is currently showing.
                vh.viewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg) {
                        // The counts and ids are decoded at click time from the row's strings;
                        // non-numeric text throws here, before anything starts.
                        final int viewCount = Integer.decode(items.get(position).getCountViews() );
                        final int yesCount = Integer.decode(items.get(position).getCountsYes() );
                        // Assigned to the activity field before the insert task starts, because
                        // that task reads the field rather than taking a parameter.
                        nominationId = Integer.decode(items.get(position).getNominationId() );
                        final String personName = items.get(position).getPersonName();
                        int LiNumMorash = Integer.decode(items.get(position).getUserAppId() );
                        // The insert runs on its own, and the detail screen opens at once without
                        // waiting for it to finish.
                        new ViewInsertTask().execute();
                        Intent intent = new Intent(getApplicationContext(), Page_Morash.class);
                        intent.putExtra("userID", userId);
                        intent.putExtra("Countviews", viewCount);
                        intent.putExtra("CountsYes", yesCount);
                        intent.putExtra("NominationID", nominationId);
                        intent.putExtra("UserAppType", userAppType);
                        intent.putExtra("TypeMorash", typeMorash);
                        intent.putExtra("Personame", personName);
                        intent.putExtra("UserAppTypeName", userAppTypeName);
                        intent.putExtra("li_num_morash", LiNumMorash);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                });
            }
            catch (NullPointerException ex){
                ex.getMessage();
            }

            return convertView;
        }
        /**
         * Caches the row's child views in the row's tag, so recycled rows skip the findViewById
         * lookups.
         */
        class ViewHolder {
            TextView nameText;
            TextView ratingText;
            TextView viewsText;
            TextView questionText;
            TextView postsText;
            TextView viewButton;
            ImageView resultImage;

        }
    }
    /**
     * Inserts one Views_Morash row with the current userId and nominationId as quoted text, and
     * returns a status string for the Snackbar.
     */
    @SuppressLint("StaticFieldLeak")
    private class ViewInsertTask extends AsyncTask<String, Void, String> {
        String message;
        @Override
        protected String doInBackground(String... strings) {
            try (Connection con= DbConnector.openConnection()) {
                // With no connection, the message is shown from the background thread via
                // runOnUiThread and also returned, and onPostExecute shows it again.
                if (con == null)
                {
                    message = "Check Your Internet Access!";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMessage(message);
                        }
                    });
                }
                else
                {
                    PreparedStatement preparedStatement = con.prepareStatement("INSERT INTO Views_Morash (User_App_ID,Nomination_ID)" + "VALUES" + "('" + userId + "','" + nominationId +"');");
                    preparedStatement.executeUpdate();
                    preparedStatement.close();
                    return "Added successfully";
                }
                return message;
            } catch (SQLException ex) {
                ex.printStackTrace();
                return ex.getMessage();
            }
            catch (Exception ex){
                return "Exception. Please check your Internet.";
            }
        }

        /**
         * Shows the result and hides the progress bar, which this task shares with LoadListTask.
         */
        @Override
        protected void onPostExecute(String result) {
            showMessage(result);
            progressBar.setVisibility(View.GONE);
            result.equals("Added successfully");
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

    }
}
