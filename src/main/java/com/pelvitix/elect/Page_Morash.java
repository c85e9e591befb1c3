/*
 * Shows one nomination's profile screen and lets the signed-in user rate it. onCreate reads the
 * ids and counts from the launching intent, picks a header image, fills the counters and wires
 * each text view to open another screen with those ids. It also looks up the user's existing
 * rating synchronously. onStart runs LoadNominationTask to query the nomination's profile rows and
 * bind them through NominationListAdapter. RatingDialog uses the fields loadUserRating sets
 * (existingRatingId, ratedPersonName) to offer either a new rating through InsertRatingTask or
 * removal through DeleteRatingTask; all these pieces communicate only through the activity's
 * fields.
 */
package com.pelvitix.elect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.Objects;

/**
 * Holds mutable fields that the click handlers, the dialog and the background tasks read and
 * write. There is no locking, so each task reads whatever values the fields hold when its
 * doInBackground runs.
 */
public class Page_Morash extends AppCompatActivity {
    /**
     * Kept as a field so anonymous listeners and inner tasks can reach the activity for toasts and
     * the adapter.
     */
    final Context context = this;
    /**
     * LoadNominationTask replaces this list on its background thread on every run, and
     * onPostExecute hands it to a new adapter.
     */
    private ArrayList <NominationEntry> nominations;
    NominationListAdapter adapter;

    /**
     * businessProfile stays null until the adapter binds a row; the friends click passes whatever
     * value it holds at that moment.
     */
    String  businessProfile, personName="";

    CoordinatorLayout coordinatorLayout;
    /**
     * existingRatingId is 0 when the user has no rating for typeMorash and holds the rated
     * Nomination_ID otherwise; a value above 0 switches the dialog into delete mode. These ints
     * default to 0 when the intent carries no extras.
     */
    int userId=0, nominationId=0,  viewCount, yesCount, ratingAction, typeMorash, userAppType,
        existingRatingId=0,liNumMorash;
    /**
     * ratingNote holds the dialog text after lowercasing and trimming; InsertRatingTask reads it
     * on its background thread.
     */
    String ratingNote, ratedPersonName, userAppTypeName;

    TextView personDataText, ratingText, viewsText, questionsText, commentText, postText,
             yesText, friendsText, answerText, votesText;
    ListView listView;

    ImageView nominationImage;
    ProgressBar progressBar;

    /**
     * Reassigned every time the dialog is built, so validateComment always targets the field of
     * the dialog currently open.
     */
    EditText ratingInput;

    /**
     * Rejects an empty note and puts the error hint on the field. Example: input "   " trims to
     * "", so the method returns false and nothing is sent. A null note passes, because
     * "".equals(null) is false.
     */
    private boolean validateComment() {
        if ("".equals(ratingNote)) {
            ratingInput.setError("اكتب تعليقك..");
            ratingInput.requestFocus();
            return false;
        }
            return true;
    }

    /**
     * Runs the query on the calling thread; both callers are on the UI thread, so the screen waits
     * for the database. Only the first matching row counts. When a row is found, the method sets
     * existingRatingId and ratedPersonName; otherwise it sets them to 0 and "". On SQLException it
     * shows a toast and leaves both fields unchanged. The connection is closed by
     * try-with-resources.
     */
    public void loadUserRating (int UserId, int nominationType){
        try (Connection con = DbConnector.openConnection()) {
            if (con == null) {
                Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
            } else {
                // Both ints are inserted into the SQL as quoted text. Example: UserId 42 and
                // nominationType 3 give "where Ratings_UserID  = '42' and Nomination_type  = '3'".
                String query1 = "select Nomination_ID , Person_Name , Ratings_UserID from Get_User_Ratings_Morash " +
                        "where Ratings_UserID  = '" + UserId + "' and Nomination_type  = '" + nominationType + "'";
                PreparedStatement ps1 = con.prepareStatement(query1);
                Log.e("querycmd", query1);
                ResultSet rs1 = ps1.executeQuery();

                String ratedName;
                if (rs1.next()){
                    existingRatingId = rs1.getInt("Nomination_ID");
                    ratedName = rs1.getString("Person_Name");
                } else {
                    // Resetting to 0 matters after a delete: the next rating click re-runs this
                    // lookup, and without a row the dialog returns to insert mode.
                    existingRatingId = 0;
                    ratedName = "";
                }
                ratedPersonName = ratedName;

                if( rs1.next()){
                }
            }
        } catch (SQLException se) {
            Toast.makeText(context, "اعد المحاولة ..", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Must be called on the UI thread. The tasks call it from onPostExecute, or through
     * runOnUiThread when they have no connection.
     */
    public void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setAction("CLOSE", null);
        snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
        snackbar.show();
    }

    /**
     * Uses the same close animation pair as the exit menu item, so both ways out look alike.
     */
    @Override
    public void onBackPressed(){
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        setContentView(R.layout.page_morash);
        coordinatorLayout = (CoordinatorLayout)  findViewById(R.id.coordinatorLayout);

        progressBar = (ProgressBar) findViewById(R.id.pbbar);
        // Hidden until a task's onPreExecute shows it. Each task hides it again in onPostExecute,
        // except LoadNominationTask, which does so before binding.
        progressBar.setVisibility(View.GONE);

        // Keeps the soft keyboard closed when the screen opens, because this screen has no text
        // field; the rating field lives in the dialog.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        nominations = new ArrayList<>();
        // If the intent has no extras, the first getExtras() returns null and the
        // NullPointerException skips every assignment. The fields then keep their defaults: userId
        // 0, nominationId 0 and personName "". A missing string key instead gives null.
        try{
            Intent intent = getIntent();
            userId = getIntent().getExtras().getInt("userID");
            viewCount          = intent.getExtras().getInt("Countviews");
            yesCount          = intent.getExtras().getInt("CountsYes");
            nominationId = intent.getExtras().getInt("NominationID");
            userAppType = intent.getExtras().getInt("UserAppType");
            typeMorash = intent.getExtras().getInt("TypeMorash");
            personName = intent.getExtras().getString("Personame");
            userAppTypeName = intent.getExtras().getString("UserAppTypeName");
            liNumMorash = intent.getExtras().getInt("li_num_morash");
        } catch (NullPointerException e){
        }
        // Starts the Mobile Ads SDK with an empty completion callback; the banner request below is
        // sent right away without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("الصفحة الخاصة ..");
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        listView = (ListView) findViewById(R.id.lstcountry);

        nominationImage = (ImageView) findViewById(R.id.listview_image);
        // Picks the header image from nominationId. Example: 188 matches the long chain and shows
        // gogo500, while 5 matches nothing and keeps whatever image the layout defines. The single
        // | on booleans checks every comparison but gives the same result as ||.
        if (nominationId == 1)
        {
            nominationImage.setImageResource(R.drawable.b);

        } else
        if (nominationId == 7)
        {
            nominationImage.setImageResource(R.drawable.elyas);
        } else
        if (nominationId == 8)
        {
            nominationImage.setImageResource(R.drawable.gogo200);
        } else
        if (nominationId == 9)
        {
            nominationImage.setImageResource(R.drawable.samhp);
        } else
        if (nominationId == 10 | nominationId == 11
                |  nominationId == 12 | nominationId == 13
                | nominationId == 14 |   nominationId == 15
                |  nominationId == 16 | nominationId == 17
                | nominationId == 18 |   nominationId == 188
                | nominationId == 19 |   nominationId == 186
                | nominationId == 187)
        {
            nominationImage.setImageResource(R.drawable.gogo500) ;
        }else
        if (nominationId == 22 ){
            nominationImage.setImageResource(R.drawable.ragayep) ;
        }

        personDataText = (TextView) findViewById(R.id.tx_per_data);
        // String concatenation turns a null personName into the text "null".
        personDataText.setText(""+personName);
        votesText = (TextView)findViewById(R.id.tx_votes);
        votesText.setText("" + yesCount);

        viewsText = (TextView)findViewById(R.id.tx_views);
        viewsText.setText("" + viewCount);

        questionsText = (TextView)findViewById(R.id.tx_que);
        commentText = (TextView)findViewById(R.id.tx_comment);
        postText = (TextView)findViewById(R.id.tx_post);
        answerText = (TextView)findViewById(R.id.tx_ansr);
        friendsText = (TextView)findViewById(R.id.tx_frinds);

        // The rating lookup runs only when NetworkChecker reports a connection. A
        // NullPointerException from the check or the lookup gets the same connection toast.
        try {
            if (NetworkChecker.isConnected(context)) {
                loadUserRating(userId, typeMorash);
            } else {
                Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException e) {
            Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
        }

        answerText = (TextView)findViewById(R.id.tx_ansr);
        // Opens Election_Program for this nomination, passing the user id and display name along.
        answerText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v){
                Intent intent = new Intent(getApplicationContext(),Election_Program.class);
                intent.putExtra("userID",userId);
                intent.putExtra("NominationID",nominationId);
                intent.putExtra("Personame",personName);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        } );

        commentText = (TextView)findViewById(R.id.tx_comment);
        // Opens Comments_Basic with the same three extras as the program screen.
        commentText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v){
                Intent intent = new Intent(getApplicationContext(),Comments_Basic.class);
                intent.putExtra("userID",userId);
                intent.putExtra("NominationID",nominationId);
                intent.putExtra("Personame",personName);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        } );

        yesText = (TextView)findViewById(R.id.tx_yes);
        // Opens Election_Rating with a fixed Ratingsvalue of 1 in addition to the user, nomination
        // and name.
        yesText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v){
                Intent intent = new Intent(getApplicationContext(),Election_Rating.class);
                intent.putExtra("userID",userId);
                intent.putExtra("NominationID",nominationId);
                intent.putExtra("Ratingsvalue",1);
                intent.putExtra("Personame",personName);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        } );

        ratingText = (TextView) findViewById(R.id.tx_rating);
        // Re-queries before the dialog is built so that insert or delete mode reflects the
        // database at click time, including after a delete made from an earlier dialog.
        ratingText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadUserRating(userId, typeMorash);
                new RatingDialog().showRatingDialog(Page_Morash.this );
            }
        });

        questionsText = (TextView)findViewById(R.id.tx_que);
        // Opens Get_Questions_Nomination with the user, nomination and name.
        questionsText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v){
                Intent intent = new Intent(getApplicationContext(),Get_Questions_Nomination.class);
                intent.putExtra("userID",userId);
                intent.putExtra("NominationID",nominationId);
                intent.putExtra("Personame",personName);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        } );

        postText = (TextView)findViewById(R.id.tx_post);
        // Opens Get_Post_Morash; it is the only target that also receives userAppType.
        postText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v){
                Intent intent = new Intent(getApplicationContext(),Get_Post_Morash.class);
                intent.putExtra("userID",userId);
                intent.putExtra("NominationID",nominationId);
                intent.putExtra("UserAppType",userAppType);
                intent.putExtra("Personame",personName);

                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        } );
        friendsText = (TextView)findViewById(R.id.tx_frinds);
        // Passes businessProfile as the adapter last stored it, which is null if no list row has
        // been drawn yet. It also passes li_num_morash through from the extras this screen
        // received.
        friendsText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v){
                Intent intent = new Intent(getApplicationContext(),Share_Frindes.class);
                intent.putExtra("userID",userId);
                intent.putExtra("BusinessProfile", businessProfile);
                intent.putExtra("Personame",personName);
                intent.putExtra("UserAppTypeName",userAppTypeName);
                intent.putExtra("li_num_morash",liNumMorash);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        } );
    }
    /**
     * Inflates the shared operations menu and hides every item it names here, leaving action_exit
     * to onOptionsItemSelected.
     */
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
        // Exit closes the screen with the close animation; other items fall through to the default
        // handling.
        if (item.getItemId() == R.id.action_exit) {
            finish();
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
            return true;
        } else{
            return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Runs again each time the activity becomes visible, for example when the user returns from a
     * child screen, so the profile list is re-queried each time.
     */
    @Override
    public void onStart() {
        super.onStart();
        new LoadNominationTask().execute();
    }
    @SuppressLint("StaticFieldLeak")
    private class LoadNominationTask extends AsyncTask <String, String, String> {
        /**
         * Stays the result only on the no-connection path; every other path overwrites it.
         * onPostExecute looks at success, not at this text.
         */
        String resultMessage = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!" ;
        Boolean success = false;

        @Override
        protected String doInBackground(String... strings) {
            // Replacing the list here means a run that fails midway leaves only the rows it had
            // read before the failure.
            nominations = new ArrayList<>();
            try (Connection con = DbConnector.openConnection()) {
                if (con == null) {
                    // Toasts must be shown on the UI thread, so the message is posted there;
                    // success stays false, so nothing gets bound.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    String query = "select Nomination_ID ,User_App_ID ,Business_Profile , Unions_Name , Lawer_Phon1 from Get_Business_Profile_Morash " +
                            "where Nomination_ID  = '" + nominationId + "'";
                    PreparedStatement ps = con.prepareStatement(query);
                    Log.e("querycmd", query);
                    ResultSet rs = ps.executeQuery();
                    // Zero matching rows still count as success, so the list is replaced with an
                    // empty adapter.
                    if (rs != null) {
                        while (rs.next()) {
                            // A row that fails to read is logged and skipped, and the loop moves
                            // on to the next row.
                            try{
                                String UnionsName = rs.getString("Unions_Name");
                                String  LawerPhon1 = rs.getString("Lawer_Phon1");
                                String BusinessProfile = rs.getString("Business_Profile");
                                String nomId = rs.getString("Nomination_ID");
                                String Person_QRCods = rs.getString("User_App_ID");
                                // Constructor order is union name, phone, business profile,
                                // nomination id, then user app id.
                                nominations.add(new NominationEntry(UnionsName, LawerPhon1,BusinessProfile , nomId, Person_QRCods));

                            }catch (Exception ex){ ex. printStackTrace();}
                        }
                        resultMessage = "Data found!";
                        success = true;
                    } else {
                        resultMessage = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception e) {
                // The full stack trace is kept as the message and success is set to false, so
                // onPostExecute does not rebind and the previous adapter stays.
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                resultMessage = sw.toString();
                success = false;
            }
            return resultMessage;
        }
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String message) {
            progressBar.setVisibility(View.GONE);

            // On failure no adapter is built, so the list keeps whatever it showed before.
            if (success) {
                try {
                    adapter = new NominationListAdapter(nominations, context);
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    listView.setAdapter(adapter);
                } catch (Exception ex) {
                    Toast.makeText(context, "حدث خطأ ...", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * Binds each NominationEntry into a three-text card and, as a side effect, copies the bound
     * row's business profile into the activity field. nominationList holds the same list object
     * the task filled; nominationsCopy is a separate ArrayList filled with its elements at
     * construction.
     */
    public class NominationListAdapter extends BaseAdapter {
        ArrayList<NominationEntry> nominationsCopy;
        List<NominationEntry> nominationList;

        private NominationListAdapter(List<NominationEntry> nominations, Context context) {
            this.nominationList = nominations;
            this.nominationsCopy = new ArrayList<>();
            this.nominationsCopy.addAll(nominationList);
        }

        @Override
        public int getCount() {
            return nominationList.size();
        }
        @Override
        public Object getItem(int position) {
            // Returns the position boxed as an Integer, not the entry; callers that need the entry
            // must index nominationList themselves.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        class ViewHolder {
            TextView unionText, phoneText, profileText;
        }

        @Override
        public View getView(int position, View childView, ViewGroup parent) {
            try {
                ViewHolder holder;
                if (childView == null) {
                    LayoutInflater inflater = getLayoutInflater();
                    childView = inflater.inflate(R.layout.get_nomination_data_card, parent, false);
                    holder = new ViewHolder();
                    holder.unionText = (TextView) childView.findViewById(R.id.tx_01);
                    holder.phoneText = (TextView) childView.findViewById(R.id.tx_02);
                    holder.profileText = (TextView) childView.findViewById(R.id.tx_03);

                    childView.setTag(holder);
                } else {
                    holder = (ViewHolder) childView.getTag();
                }
                holder.unionText.setText(nominationList.get(position).getUnionName());
                holder.phoneText.setText(nominationList.get(position).getPhone());
                holder.profileText.setText(nominationList.get(position).getBusinessProfile());
                // With several rows, the field ends up holding whichever row was bound last. That
                // depends on scrolling, so it is not always the first row.
                businessProfile   = nominationList.get(position).getBusinessProfile();
            }catch (NullPointerException e) {
            }
            return childView;
        }
    }
    /**
     * Builds the rating dialog in one of two modes, chosen by existingRatingId. If the user
     * already rated, only the delete link and the status text are visible. Otherwise the note
     * field and OK button are visible.
     */
    public  class RatingDialog {
        @SuppressLint({"NewApi", "SetTextI18n"})
        void showRatingDialog(Activity activity) {
            try {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Back and outside taps do not close it; only OK, exit or delete call cancel.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.custom_dialogbox_add_retaing);
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                TextView deleteRatingText = (TextView) dialog.findViewById(R.id.tx_delete_rating);
                TextView returnText = (TextView) dialog.findViewById(R.id.tx_return);

                Button okButton = (Button) dialog.findViewById(R.id.btn_okay);

                ratingInput = (EditText) dialog.findViewById(R.id.ed_rating);
                String statusRating;
                // An existing rating can only be removed; otherwise a new one can be entered
                if (existingRatingId > 0) {
                    deleteRatingText.setVisibility(View.VISIBLE);
                    ratingInput.setVisibility(View.INVISIBLE);
                    okButton.setVisibility(View.INVISIBLE);
                    // Status text names the person already rated, using ratedPersonName from the
                    // latest lookup.
                    statusRating = "لقد قمت بالتصويت للاستاذ : \n" + ratedPersonName
                            +"\n" + "يمكنك الغاء التصويت و اعادة التصويت";

                } else {
                    deleteRatingText.setVisibility(View.INVISIBLE);
                    ratingInput.setVisibility(View.VISIBLE);
                    okButton.setVisibility(View.VISIBLE);
                    // In insert mode the status line is a single space.
                    statusRating = " ";
                }

                returnText.setText(statusRating);
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Example: "  Good Work " becomes "good work" before validation and
                        // storage.
                        ratingNote = (ratingInput.getText().toString().toLowerCase().trim());
                        if (validateComment()) {
                            ratingAction = 1;
                            // The task reads ratingNote, nominationId and userId from the activity
                            // fields when its background work starts. The dialog closes right away
                            // without waiting for the result, and it stays open only when
                            // validation fails.
                            new InsertRatingTask().execute();
                            dialog.cancel();
                        } else {
                        }
                    }
                });
                TextView exitText = (TextView) dialog.findViewById(R.id.tx_exit);
                exitText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                // Deletes the rating identified by existingRatingId from the lookup that ran just
                // before the dialog opened.
                deleteRatingText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        new DeleteRatingTask().execute();
                        dialog.cancel();
                    }
                });
                dialog.show();
            } catch (NullPointerException e) {
                Toast.makeText(context, "عفوا..", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Inserts one rating row with the nomination and user from the activity fields. Ratings_value
     * and Nomination_Case are fixed at '1', and the note is bound as a parameter. The returned
     * text is shown in a snackbar.
     */
    @SuppressLint("StaticFieldLeak")
    private class InsertRatingTask extends AsyncTask<String, Void, String> {
        String statusMessage;

        @Override
        protected String doInBackground(String... strings) {
            try (Connection con = DbConnector.openConnection()) {
                if (con == null) {
                    // statusMessage is set before the Runnable runs so the Runnable reads it. The
                    // same text is also returned and shown again by onPostExecute.
                    statusMessage = "Check Your Internet Access!";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSnackbar(statusMessage);
                        }
                    });
                } else {
                    PreparedStatement preparedStatement = con
                            .prepareStatement("INSERT INTO Ratings (Nomination_ID,Ratings_UserNots,Ratings_value,Nomination_Case,Ratings_UserID)"+
                                    "VALUES('" + nominationId + "',?,'1','1','"+userId+"');");
                    // Binds the note to the only ? placeholder, which sits in the Ratings_UserNots
                    // position.
                    preparedStatement.setString(1, ratingNote);
                    preparedStatement.executeUpdate();
                    preparedStatement.close();
                    return "Added successfully";
                }
                return statusMessage;
            } catch (SQLException ex) {
                ex.printStackTrace();
                return ex.getMessage();
            } catch (Exception ex) {
                return "Exception. Please check your Internet.";
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String result) {
            showSnackbar(result);
            progressBar.setVisibility(View.GONE);
            if (result.equals("Added successfully")) {

            }
        }
    }
    /**
     * Removes the user's rating rows for existingRatingId with Nomination_Case '1' and reports the
     * same "Added successfully" text as the insert. existingRatingId is not reset here; the next
     * rating click's lookup does that.
     */
    @SuppressLint("StaticFieldLeak")
    private class DeleteRatingTask extends AsyncTask<String, Void, String> {
        String statusMessage;
        @Override
        protected String doInBackground(String... strings) {
            try (Connection con = DbConnector.openConnection()) {
                if (con == null) {
                    statusMessage = "Check Your Internet Access!";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSnackbar(statusMessage);
                        }
                    });
                } else {
                    // Example: userId 42 and existingRatingId 7 delete rows where Ratings_UserID =
                    // '42', Nomination_ID = '7' and Nomination_Case = '1'.
                    PreparedStatement preparedStatement = con
                            .prepareStatement("DELETE FROM Ratings WHERE"+
                                    " Ratings_UserID = '" + userId + "' and Nomination_ID = '" + existingRatingId + "' and Nomination_Case = '1'");
                    preparedStatement.executeUpdate();
                    preparedStatement.close();
                    return "Added successfully";
                }
                return statusMessage;
            } catch (SQLException ex) {
                ex.printStackTrace();
                return ex.getMessage();
            } catch (Exception ex) {
                return "Exception. Please check your Internet.";
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String result) {
            // Shows whatever text doInBackground returned, whether success text, an SQL message or
            // the connection hint.
            showSnackbar(result);
            progressBar.setVisibility(View.GONE);
            if (result.equals("Added successfully")) {
            }
        }
    }
}
