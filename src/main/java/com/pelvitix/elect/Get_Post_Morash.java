/*
 * Lists the posts of one nomination, read from a SQL database and filtered by the NominationID
 * extra, newest first. onCreate reads four extras, writes the person's name into the header, shows
 * or hides the send button depending on UserAppType, and wires up the refresh and send buttons.
 * onStart and each refresh click start a new LoadPostMorashTask. The task rebuilds the posts field
 * on a background thread, and onPostExecute puts it in a new PostMorashAdapter. The send button
 * opens Create_Post_Morash with the user and nomination ids, and when it closes, onStart reloads
 * the list.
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

public class Get_Post_Morash extends AppCompatActivity {


    final Context context = this;
    int userId = 0;
    /**
     * Filters the query to one nomination; stays 0 when the extras are missing.
     */
    int nominationId = 0;
    /**
     * Has no initializer, so it defaults to 0 when the extras are missing, which matches neither
     * branch that sets the send button's visibility.
     */
    int nominationType ;
    /**
     * getString yields null for a missing key, and string concatenation would then show the text
     * "null" in the header.
     */
    String personName = "";

    TextView infoText;
    PostMorashAdapter adapter;
    ProgressBar progressBar;
    Animation rotateAnimation;
    ListView listView;
    FloatingActionButton sendButton;
    FloatingActionButton refreshButton;

    /**
     * Replaced by a new list on each load, so reloads never duplicate posts.
     */
    private ArrayList<PostItem> posts ;

    // flipped on every click of the refresh button
    boolean toggle =true;


    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }
    @Override
    @SuppressWarnings("ConstantConditions")
    @SuppressLint({"SetTextI18n", "HardwareIds"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_post_morash);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        progressBar = (ProgressBar) findViewById(R.id.pbbar);
        progressBar.setVisibility(View.GONE);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        posts = new ArrayList<PostItem>();

        // res extra bundle _ user & its info
        try {
            Intent intent = getIntent();
            // If getExtras() is null this first read throws, and all four fields keep their
            // defaults.
            userId = intent.getExtras().getInt("userID");
            nominationId = intent.getExtras().getInt("NominationID");
            nominationType = intent.getExtras().getInt("UserAppType");
            personName = intent.getExtras().getString("Personame");

        } catch (NullPointerException nullPointerException) {
            nullPointerException.getMessage();
        }
        try {
            // Only warns; setup and the load started in onStart still go ahead.
            if (!NetworkChecker.isNetworkAvailable(context)) {
                Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException nullPointerException) {
            Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();

        }
        // -----------------------------------------------------------  ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("منشورات المرشح");
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        listView = (ListView) findViewById(R.id.lstcountry);


        infoText = (TextView) findViewById(R.id.tx_D);
        // Puts the person's name on its own line after a fixed label.
        String info = " " + " خاصة" + "  \n " + "الاستاذ :- " + personName;
        infoText.setText(info);

        // One Animation instance is loaded once and reused on every refresh click.
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotat);

        sendButton = (FloatingActionButton) findViewById(R.id.but_Send);
        // Type 1 hides the button with INVISIBLE, which keeps its layout space; type 2 shows it;
        // any other value leaves the layout's own setting.
        if (nominationType == 1 ){
            sendButton.setVisibility(View.INVISIBLE);
        }else if (nominationType == 2 ){
            sendButton.setVisibility(View.VISIBLE);
        }
        refreshButton = (FloatingActionButton) findViewById(R.id.reffresh);
        // Whichever value toggle holds, a click flips it, spins the button and starts a new load
        // task, since an AsyncTask instance can execute only once.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (toggle) {
                    toggle = false;
                    refreshButton.startAnimation(rotateAnimation);
                    new LoadPostMorashTask().execute();
                } else {
                    toggle = true;
                    refreshButton.startAnimation(rotateAnimation);
                    new LoadPostMorashTask().execute();
                }
            }
        });

        sendButton = (FloatingActionButton) findViewById(R.id.but_Send);
        // The listener goes on the same button that was looked up earlier, because both lookups
        // use the same id.
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Passes userID and NominationID so the new post is tied to this nomination; on
                // return, onStart reloads and the post appears.
                Intent intent = new Intent(getApplicationContext(), Create_Post_Morash.class);
                intent.putExtra("userID", userId);
                intent.putExtra("NominationID", nominationId);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

            }
        });



    } // end of onCreate




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_opertion, menu);
        // The menu resource is shared, so five actions are hidden here; exit is the only item this
        // activity handles itself.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_add).setVisible(false);
        menu.findItem(R.id.action_view).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_exit) {
            finish();
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, which also covers returning from Create_Post_Morash.
        new LoadPostMorashTask().execute();

    }


    @SuppressWarnings("StaticFieldLeak")
    @SuppressLint("StaticFieldLeak")
    private class LoadPostMorashTask extends AsyncTask< String , String,String>
    {
        /**
         * Default result, returned unless a branch replaces it.
         */
        String message = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        /**
         * Carries the outcome from doInBackground to onPostExecute; only true replaces the
         * adapter.
         */
        Boolean success = false;

        @Override
        protected void onPreExecute()
        {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings)
        {
            posts = new ArrayList<PostItem>();
            // try-with-resources closes the connection on exit, also on exceptions; a null
            // resource is skipped.
            try (Connection connection = DbConnector.openConnection())
            {
                if(connection == null)
                {
                    // The background step posts the toast to the UI thread through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
                        }
                    });
                    success = false;

                }
                else
                {


                    // nominationId is inserted as a quoted literal; for example, 42 gives where
                    // Nomination_ID = '42', and DESC puts the newest post first.
                    String query = "select Nomination_ID , Post_Morash_ID , Post_Morash_Time , Post_Morash_Name from Get_Post_Morash where Nomination_ID  = '" + nominationId +"'"+" ORDER BY Post_Morash_Time DESC ";
                    PreparedStatement preparedStatement = connection.prepareStatement(query);
                    Log.e("querycmd",query);
                    ResultSet rs=preparedStatement.executeQuery();
                    if (rs!=null)
                    {
                        while (rs.next())
                        {
                            // Per-row catch: a failing row is logged and skipped, and the
                            // remaining rows are still read.
                            try
                            {
                                String NominationIDVAR =  rs.getString("Nomination_ID");
                                String PostNametVAR = rs.getString("Post_Morash_Name");
                                String PostTimetVAR = rs.getString("Post_Morash_Time");
                                String PostID = rs.getString("Post_Morash_ID");

                                // The constructor takes, in order, name, time, nomination id and
                                // post id.
                                PostItem postItem = new PostItem( PostNametVAR, PostTimetVAR , NominationIDVAR , PostID );
                                posts.add(postItem);
                            } catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }

                        // An empty result still counts as success and shows an empty list.
                        message = "Data found!";
                        success = true;
                    }
                    else
                    {
                        message = "No Data found!";
                        success = false;
                    }
                }

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // The stack trace is stored as the message; success stays false, so the list
                // already shown is kept.
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                ex.printStackTrace(printWriter);
                message = stringWriter.toString();
                success = false;
            }
            return message;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String message)
        {
            progressBar.setVisibility(View.GONE);

            // On failure only the progress bar is hidden, and the previous adapter stays in place.
            if(success)
            {
                try
                {

                    // A new adapter is built on every successful load around the freshly filled
                    // posts list.
                    adapter = new PostMorashAdapter(posts,context);
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    listView.setAdapter(adapter);


                }
                catch (Exception e)
                {
                    e.getMessage();
                    Toast.makeText(context, "حدث خطأ ...", Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    public class PostMorashAdapter extends BaseAdapter {

        List<PostItem> items;
        ArrayList<PostItem> itemCopy;

        private PostMorashAdapter(List<PostItem> postItems, Context context) {
            // items is the list passed in; itemCopy is a separate snapshot of its contents.
            items = postItems;
            itemCopy = new ArrayList<PostItem>();
            itemCopy.addAll(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            PostMorashViewHolder viewHolder;

            try
            {
                // Inflates and builds a holder only when no recycled view is given; recycled views
                // bring their holder in the tag.
                if (view == null)
                {
                    view = getLayoutInflater().inflate(R.layout.post_morash_card, parent, false);

                    // configure view holder
                    viewHolder = new PostMorashViewHolder();
                    viewHolder.firstText = view.findViewById(R.id.tx_01);
                    viewHolder.secondText = view.findViewById(R.id.tx_02);
                    view.setTag(viewHolder);


                }
                else
                {
                    viewHolder = (PostMorashViewHolder) view.getTag();
                }
                // The first two text views show the post name and its time.
                viewHolder.firstText.setText(items.get(position).getPostName());
                viewHolder.secondText.setText(items.get(position).getPostTime());
                viewHolder.thirdText.setText(items.get(position).getNominationId());
                viewHolder.equals(items.get(position).getPostId());



            }  catch (NullPointerException e) {
                e.getMessage();
            }

            return view;
        }
        /**
         * Holds the card's text views so that rebinding a recycled row skips lookups.
         */
        class PostMorashViewHolder {
            TextView firstText;
            TextView secondText;
            TextView thirdText;
        }

    }


}// end of class
