/*
 * Home screen that, when NetworkChecker.isConnected returns true, loads every row from the
 * Get_vote_AD query over JDBC in LoadVotesTask and shows the rows in a ListView that sits inside
 * the modal dialog opened by AdDialog. Each row's buttons open detail screens carrying the row's
 * nomination ID. The row's rating button first runs loadUserRating to find the user's existing
 * rating, then opens RatingDialog, which starts InsertRatingTask or DeleteRatingTask. Outer fields
 * pass state between these steps: nominationId and voteId pick the nomination that the insert and
 * the delete target, and userComment holds the text to insert. Drawer items open info screens or
 * share an invitation text through a messaging app, queuing a Log_SYS insert first.
 */
package com.pelvitix.elect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity holding the drawer, toolbar, banner ad and ten region shortcuts. It registers itself in
 * onCreate as the listener for drawer item selections.
 */
public class MainBasic extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Alias of the activity, so toasts raised from inner classes and tasks have a Context without
     * needing MainBasic.this.
     */
    final Context context = this;
    /**
     * Read from the "userID" intent extra in onCreate, where a missing key gives 0. It is
     * forwarded to every launched screen and written as Ratings_UserID or User_ID in the SQL
     * below.
     */
    int userId = 0;
    int userAppType;
    /**
     * Overwritten by each row button click just before its screen is launched; InsertRatingTask
     * reads whatever value the most recent row click left here.
     */
    int nominationId = 0;
    /**
     * Set by loadUserRating to the Nomination_ID the user has already rated within the tapped
     * row's nomination type, or 0 when none. RatingDialog treats a value above 0 as the delete
     * case, and DeleteRatingTask deletes by this ID.
     */
    int voteId = 0;
    int ratingStatus;
    /**
     * Filled from the rating dialog's input just before InsertRatingTask runs, which binds it as
     * the comment parameter.
     */
    String userComment = "";
    String promoText;
    /**
     * Settings.Secure.ANDROID_ID, read in onCreate and stored as Log_Nots by both share-logging
     * tasks.
     */
    String deviceId;
    String personName;

    /**
     * Assigned in AdDialog.showAdDialog from the dialog's layout, not from the activity layout, so
     * the vote list exists only while that dialog is built.
     */
    ListView votesList;
    VoteAdapter votesAdapter;
    ProgressBar progressBar;
    EditText ratingInput;

    /**
     * Created empty in onCreate, cleared and refilled by LoadVotesTask on its background thread,
     * and then handed by reference to VoteAdapter.
     */
    private ArrayList<VoteItem> voteItems;
    private CoordinatorLayout coordinatorLayout;
    Toolbar toolbar;
    TextView tx_mylist, tx_votes, tx_used, tx_demandant, dataText, tx_a,
            tx_a2, tx_a3, tx_a4, tx_a5, tx_a6,
            tx_a7, tx_a8, tx_a9, tx_a10;



    /**
     * Builds the dialog that carries the vote list. Its only job beyond display is to hand the
     * dialog's ListView to votesList.
     */
    public class AdDialog {

        /**
         * Holds the message of a NullPointerException caught while the dialog is built, for the
         * toast below.
         */
        String errorMessage;

        /**
         * Shows the dialog synchronously on the calling thread. A missing view ID in the layout
         * surfaces as the NullPointerException caught at the end.
         */
        @SuppressLint({"NewApi", "SetTextI18n"})
        void showAdDialog(Activity activity) {
            try {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Non-cancelable: the back key and touches outside do not close it, so the tx_exit
                // handler below is the only way out.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.custom_dialogbox_ad);
                // Transparent window background, so only the layout's own views are drawn without
                // the default dialog frame.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                // This must happen before LoadVotesTask.onPostExecute calls setAdapter on
                // votesList. It does, because onCreate calls this method directly, while
                // onPostExecute is posted to the main thread and cannot run until onCreate
                // returns.
                votesList = dialog.findViewById(R.id.lstcountry);

                //Discard
                TextView txExit = dialog.findViewById(R.id.tx_exit);
                txExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // cancel() dismisses the dialog; the list and its adapter go with it.
                        dialog.cancel();
                    }
                });

                dialog.show();

            } catch (NullPointerException e) {
                // Reached for example when a view ID in the layout is missing. votesList then
                // keeps its earlier value, possibly null, and the later setAdapter call fails
                // inside LoadVotesTask's own catch.
                errorMessage = e.getMessage();
                Toast.makeText(context, " .." + errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs synchronously on the calling thread, here the row's rating click handler, before
     * RatingDialog is shown. The User_App_ID parameter receives the caller's userId. The method
     * reports back only through the voteId and personName fields.
     */
    public void loadUserRating(int User_App_ID, int nominationType) {
        try (Connection conn = DbConnector.openConnection()) {
            if (conn == null) {
                Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
            } else {
                String querycmd = "select Nomination_ID , Person_Name ,"
                        + " Ratings_UserID from Get_User_Ratings_Morash where Ratings_UserID  = '" + User_App_ID + "' and Nomination_type"
                        + "  = '" + nominationType + "'";
                PreparedStatement smt = conn.prepareStatement(querycmd);

                Log.e("querycmd", querycmd);

                ResultSet rs = smt.executeQuery();
                // Only the first matching row is read. Example: user 7 tapping a row whose
                // nomination type is 3, with a stored rating on Nomination_ID 12, gives voteId =
                // 12 plus that person's name, so the dialog offers deletion.
                if (rs.next()) {
                    voteId = rs.getInt("Nomination_ID");
                    personName = rs.getString("Person_Name");
                } else {
                    // Reset on no match, so a name or ID from an earlier lookup cannot make the
                    // next dialog show the delete case.
                    voteId = 0;
                    personName = "";
                }
                rs.next();
            }
        } catch (SQLException e) {
            // On an SQLException voteId and personName keep whatever the previous call left in
            // them, and the dialog that follows still opens.
            Toast.makeText(context, "اعد المحاولة ..", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Anchored to coordinatorLayout, which is found in onCreate. Callers are task onPostExecute
     * methods and runOnUiThread blocks, so the Snackbar is always built on the main thread.
     */
    public void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setAction("CLOSE", null);
        snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
        snackbar.show();
    }

    /**
     * Returning true makes the inflated menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_basic, menu);
        return true;
    }

    /**
     * The settings item is consumed with no action; every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Launches the matching screen or share for the picked drawer item, then closes the drawer
     * whatever the item was.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_a) {

            // nav_a and nav_b both open My_App and differ only in My_App_ID (1 or 2) and the title
            // text passed along.
            Intent i = new Intent(getApplicationContext(), My_App.class);
            i.putExtra("userID", userId);
            i.putExtra("My_App_ID", 1);
            i.putExtra("My_App_Name", "نبذة عن شركة المثال");
            startActivity(i);
            overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

        } else if (id == R.id.nav_b) {

            Intent i = new Intent(getApplicationContext(), My_App.class);
            i.putExtra("userID", userId);
            i.putExtra("My_App_ID", 2);
            i.putExtra("My_App_Name", "نبذة عن التطبيق");
            startActivity(i);
            overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

        } else if (id == R.id.nav_share) {

            // The Log_SYS insert is queued with execute(), which uses AsyncTask's default serial
            // executor and does not block. The share below starts without waiting for the log row.
            new LogFacebookShareTask().execute();
            // The invitation text and the separator-plus-footer version are built in one
            // declaration; only toBeShare is sent.
            String message = "مرحبا... \n" + "ادعوكم ...\n" + "لدعم ترشيحى لنقيب محامين 2020 "
                    + " على التطبيق :  \nجروب انتخابات نقابة محامين مصر \nالموجود على متجر بلاى \n" + "http://play.google.com/store/apps/details?id=com.pelvitix.elect",
                    toBeShare = message + "\n---------------------" + "\nمعنا نرتقى سويا..";
            shareToMessenger(toBeShare);

        } else if (id == R.id.nav_send) {

            new LogWhatsAppShareTask().execute();
            String shareBody = "مرحبا... \n" + "ادعوكم ...\n" + "لدعم ترشيحى لنقيب محامين 2020 "
                    + " على التطبيق :  \nجروب انتخابات نقابة محامين مصر \nالموجود على متجر بلاى \n" + "http://play.google.com/store/apps/details?id=com.pelvitix.elect",
                    shareBodyext = shareBody + "\n--------------------" + "\nمعنا نرتقى سويا..";

            // getPackageInfo acts as an install check: it throws NameNotFoundException when the
            // package is absent, which jumps to the toast and skips the chooser.
            PackageManager pm = getPackageManager();

            try {

                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setType("text/plain");

                // Throws NameNotFoundException when WhatsApp is not installed
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);

                // Restricting the intent to the package checked above means the chooser offers
                // only that app's share targets.
                waIntent.setPackage("com.whatsapp");

                waIntent.putExtra(Intent.EXTRA_TEXT, shareBodyext);
                startActivity(Intent.createChooser(waIntent, "Share with"));

            } catch (PackageManager.NameNotFoundException e) {
                Toast.makeText(context, "Please install WhatApp.", Toast.LENGTH_LONG).show();
            }

        }

        // Runs for every item, including ids matched by no branch, so the drawer closes after any
        // selection.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true displays the item as selected.
        return true;
    }

    /**
     * Sends plain text to one target package. startActivity throws ActivityNotFoundException when
     * no activity in that package accepts ACTION_SEND with text/plain, and that case becomes a
     * toast.
     */
    protected void shareToMessenger(String msg) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, msg);
        share.setType("text/plain");
        share.setPackage("com.facebook.orca");
        try {
            startActivity(share);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Please install facebook messenger.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * An open drawer consumes the first back press; only a press with the drawer closed leaves the
     * activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads the user ID and app type from the intent, starts the vote load and the ad dialog when
     * connected, and wires every click handler. The load is started before the dialog is shown;
     * that order is allowed because the task's UI callback runs only after this method returns.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_basic);

        voteItems = new ArrayList<>();

        // getInt returns 0 for a missing key, so a caller that omits "userID" or "UserAppType"
        // yields 0 for that field.
        Bundle extras = getIntent().getExtras();
        assert extras != null;
        userId = extras.getInt("userID");
        extras = getIntent().getExtras();
        assert extras != null;
        userAppType = extras.getInt("UserAppType");

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        dataText = findViewById(R.id.tx_data);
        promoText = "دعوة لكل المرشحين بعرض البرنامج الانتخابى على السادة المحامين ... \n للمزيد من التواصل 01000000000 واتساب";

        progressBar = findViewById(R.id.pbbar);
        progressBar.setVisibility(View.GONE);

        tx_demandant = findViewById(R.id.tx_demandant);

        // ANDROID_ID is read once here; the logging tasks read the field later.
        deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Starts the Mobile Ads SDK; the completion callback is empty, so the banner request below
        // is not delayed until it finishes.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        // Keeps the soft keyboard hidden when the screen opens, even though the rating dialog
        // contains an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try {
            // The vote list and its dialog are produced only when NetworkChecker reports a
            // connection; otherwise a toast is shown, votesList stays unset and no dialog opens.
            if (NetworkChecker.isConnected(context)) {

                promoText = "دعوة لكل المرشحين بعرض البرنامج الانتخابى على السادة المحامين ... \n للمزيد من التواصل 01000000000 واتساب";
                dataText.setText(promoText);

                new LoadVotesTask().execute();

                AdDialog alert = new AdDialog();
                alert.showAdDialog(MainBasic.this);

            } else {
                Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException e) {
            // A NullPointerException in the connected branch, for example from a missing view, is
            // reported with the same message as an offline device.
            Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
        }

        toolbar = findViewById(R.id.toolbar);
        // The floating button finishes this screen with the same transition animation used
        // elsewhere.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Links the toolbar's hamburger icon to the drawer; syncState sets the icon to match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Routes drawer item clicks to onNavigationItemSelected above.
        navigationView.setNavigationItemSelectedListener(this);


        //Get My List
        tx_mylist = findViewById(R.id.tx_mylist);
        // Opens My_List with the current user's ID.
        tx_mylist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), My_List.class);
                i.putExtra("userID", userId);
                startActivity(i);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        });

        //Get Vote
        tx_votes = findViewById(R.id.tx_votes);
        // Votes receives both the user ID and the user's app type.
        tx_votes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Votes.class);
                i.putExtra("userID", userId);
                i.putExtra("UserAppType", userAppType);
                startActivity(i);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        });

        //Get Used
        tx_used = findViewById(R.id.tx_used);
        // HelpSys is started without extras.
        tx_used.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), HelpSys.class);
                startActivity(i);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        });

        //Get Demandant
        tx_demandant = findViewById(R.id.tx_demandant);
        // Get_Demandant receives only the user ID.
        tx_demandant.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Get_Demandant.class);
                i.putExtra("userID", userId);
                startActivity(i);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        });

        // The ten region shortcuts tx_a to tx_a10 each open List_Morashen. They differ only in the
        // UserAppTypeName text and the TypeMorash value, which runs 1 to 10 in order.
        tx_a = findViewById(R.id.tx_a);
        tx_a.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), List_Morashen.class);
                i.putExtra("userID", userId);
                i.putExtra("UserAppType", userAppType);
                i.putExtra("UserAppTypeName", "نقيب عام النقابة");
                i.putExtra("TypeMorash", 1);
                startActivity(i);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        });
        tx_a2 = findViewById(R.id.tx_a2);
        tx_a2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), List_Morashen.class);
                i.putExtra("userID", userId);
                i.putExtra("UserAppType", userAppType);
                i.putExtra("UserAppTypeName", "الإدارات القانونية");
                i.putExtra("TypeMorash", 2);
                startActivity(i);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        });
        tx_a3 = findViewById(R.id.tx_a3);
        tx_a3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), List_Morashen.class);
                i.putExtra("userID", userId);
                i.putExtra("UserAppType", userAppType);
                i.putExtra("UserAppTypeName", "أستئناف القاهرة");
                i.putExtra("TypeMorash", 3);
                startActivity(i);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        });
        tx_a4 = findViewById(R.id.tx_a4);
        tx_a4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), List_Morashen.class);
                i.putExtra("userID", userId);
                i.putExtra("UserAppType", userAppType);
                i.putExtra("UserAppTypeName", "  أستئناف طنطا");
                i.putExtra("TypeMorash", 4);
                startActivity(i);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        });
        tx_a5 = findViewById(R.id.tx_a5);
        tx_a5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), List_Morashen.class);
                i.putExtra("userID", userId);
                i.putExtra("UserAppType", userAppType);
                i.putExtra("UserAppTypeName", "  أستئناف المنصورة  ");
                i.putExtra("TypeMorash", 5);
                startActivity(i);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        });
        tx_a6 = findViewById(R.id.tx_a6);
        tx_a6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), List_Morashen.class);
                i.putExtra("userID", userId);
                i.putExtra("UserAppType", userAppType);
                i.putExtra("UserAppTypeName", " أستئناف أسيوط ");
                i.putExtra("TypeMorash", 6);
                startActivity(i);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        });
        tx_a7 = findViewById(R.id.tx_a7);
        tx_a7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), List_Morashen.class);
                i.putExtra("userID", userId);
                i.putExtra("UserAppType", userAppType);
                i.putExtra("UserAppTypeName", "أستئناف بنى سويف ");
                i.putExtra("TypeMorash", 7);
                startActivity(i);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        });
        tx_a8 = findViewById(R.id.tx_a8);
        tx_a8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), List_Morashen.class);
                i.putExtra("userID", userId);
                i.putExtra("UserAppType", userAppType);
                i.putExtra("UserAppTypeName", "أستئناف الآسماعيلية ");
                i.putExtra("TypeMorash", 8);
                startActivity(i);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        });
        tx_a9 = findViewById(R.id.tx_a9);
        tx_a9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), List_Morashen.class);
                i.putExtra("userID", userId);
                i.putExtra("UserAppType", userAppType);
                i.putExtra("UserAppTypeName", "أستئناف الاسكندرية ");
                i.putExtra("TypeMorash", 9);
                startActivity(i);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        });
        tx_a10 = findViewById(R.id.tx_a10);
        tx_a10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), List_Morashen.class);
                i.putExtra("userID", userId);
                i.putExtra("UserAppType", userAppType);
                i.putExtra("UserAppTypeName", "أستئناف قنا ");
                i.putExtra("TypeMorash", 10);
                startActivity(i);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Adapter over the loaded vote rows. Each row binds four texts and seven click targets that
     * launch screens keyed by the row's Nomination_ID.
     */
    public class VoteAdapter extends BaseAdapter {

        ArrayList<VoteItem> itemsCopy;
        List<VoteItem> items;

        /**
         * items keeps the caller's list itself, so later changes to voteItems show through;
         * itemsCopy is a separate snapshot taken at construction.
         */
        private VoteAdapter(List<VoteItem> items, Context context) {
            this.items = items;
            this.itemsCopy = new ArrayList<VoteItem>();
            this.itemsCopy.addAll(items);
        }

        @Override
        public int getCount() {
            // The row count follows items, the shared list, not the snapshot.
            return this.items.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                VoteViewHolder holder;

                // Inflates a fresh row only when the ListView has none to recycle. attachToRoot is
                // false because the ListView adds the row itself.
                if (convertView == null) {

                    convertView = getLayoutInflater()
                            .inflate(R.layout.page_vote_card_ad, parent, false);

                    holder = new VoteViewHolder();

                    holder.votesView = convertView.findViewById(R.id.tx_votes);
                    holder.viewsView = convertView.findViewById(R.id.tx_views);
                    holder.dataView = convertView.findViewById(R.id.tx_per_data);
                    holder.profileView = convertView.findViewById(R.id.tx_profile);
                    holder.questionView = convertView.findViewById(R.id.tx_que);
                    holder.commentView = convertView.findViewById(R.id.tx_comment);
                    holder.postView = convertView.findViewById(R.id.tx_post);
                    holder.yesView = convertView.findViewById(R.id.tx_yes);
                    holder.answerView = convertView.findViewById(R.id.tx_ansr);
                    holder.friendsView = convertView.findViewById(R.id.tx_frinds);
                    holder.ratingView = convertView.findViewById(R.id.tx_rating);
                    holder.profileView = convertView.findViewById(R.id.tx_profile);

                    // The holder is stored on the row, so a recycled row skips the findViewById
                    // lookups.
                    convertView.setTag(holder);
                } else {
                    holder = (VoteViewHolder) convertView.getTag();
                }

                // Texts are rebound on every call, because a recycled row still shows the values
                // of the position it held before.
                holder.dataView.setText(items.get(position).getPersonName());
                holder.viewsView.setText(items.get(position).getViewsCount());
                holder.votesView.setText(items.get(position).getYesCount());
                holder.profileView.setText(items.get(position).getBusinessProfile());

                // Click listeners are replaced on every bind for the same reason: each captures
                // the final position, so a recycled row's buttons act on its current position.
                holder.questionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Integer.decode turns "12" into 12, but it also accepts a 0x prefix as
                        // hex and a leading 0 as octal, so "012" gives 10. Non-numeric text throws
                        // NumberFormatException.
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String personame = items.get(position).getPersonName();
                        Intent i = new Intent(getApplicationContext(), Get_Questions_Nomination.class);
                        i.putExtra("userID", userId);
                        i.putExtra("NominationID", nominationId);
                        i.putExtra("Personame", personame);
                        startActivity(i);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                });

                holder.commentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String personame = items.get(position).getPersonName();
                        Intent i = new Intent(getApplicationContext(), Comments_Basic.class);
                        i.putExtra("userID", userId);
                        i.putExtra("NominationID", nominationId);
                        i.putExtra("Personame", personame);
                        startActivity(i);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                });

                // Of the row screens, only Get_Post_Morash also receives the user's app type.
                holder.postView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String personame = items.get(position).getPersonName();
                        Intent i = new Intent(getApplicationContext(), Get_Post_Morash.class);
                        i.putExtra("userID", userId);
                        i.putExtra("NominationID", nominationId);
                        i.putExtra("UserAppType", userAppType);
                        i.putExtra("Personame", personame);
                        startActivity(i);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                });

                // Election_Rating is opened with a fixed Ratingsvalue of 1.
                holder.yesView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String personame = items.get(position).getPersonName();
                        Intent i = new Intent(getApplicationContext(), Election_Rating.class);
                        i.putExtra("userID", userId);
                        i.putExtra("NominationID", nominationId);
                        i.putExtra("Ratingsvalue", 1);
                        i.putExtra("Personame", personame);
                        startActivity(i);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                });

                holder.answerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String personame = items.get(position).getPersonName();
                        Intent i = new Intent(getApplicationContext(), Election_Program.class);
                        i.putExtra("userID", userId);
                        i.putExtra("NominationID", nominationId);
                        i.putExtra("Personame", personame);
                        startActivity(i);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                });

                // li_num_morash comes from the row's User_App_ID, not its Nomination_ID.
                holder.friendsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        int li_num_morash = Integer.decode(items.get(position).getUserAppId());
                        String personame = items.get(position).getPersonName();
                        String business_profile = items.get(position).getBusinessProfile();
                        String UserAppTypeName = items.get(position).getUserAppTypeName();
                        Intent i = new Intent(getApplicationContext(), Share_Frindes.class);
                        i.putExtra("userID", userId);
                        i.putExtra("BusinessProfile", business_profile);
                        i.putExtra("Personame", personame);
                        i.putExtra("UserAppTypeName", UserAppTypeName);
                        i.putExtra("li_num_morash", li_num_morash);
                        startActivity(i);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                });

                // Example: a row with Nomination_ID 20 and type 3 sets nominationId = 20 and looks
                // up the user's type-3 rating. If that lookup finds ID 12, voteId = 12 and the
                // dialog offers deleting 12; if it finds none, sending inserts a rating for 20.
                holder.ratingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        nominationId = Integer.decode(items.get(position).getNominationId());
                        int nominationType = Integer.decode(items.get(position).getNominationType());

                        // This lookup must finish before the dialog is built, because
                        // showRatingDialog picks its layout from voteId and personName.
                        loadUserRating(userId, nominationType);

                        final RatingDialog alert = new RatingDialog();
                        alert.showRatingDialog(MainBasic.this);
                    }
                });

            } catch (NullPointerException e) {
            }
            // If a NullPointerException interrupted binding, it is swallowed and the row is
            // returned with only the parts bound so far.
            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip the lookups.
         */
        class VoteViewHolder {
            TextView votesView, viewsView, dataView,
                    profileView, questionView, commentView,
                    postView, yesView, answerView, friendsView, ratingView;
        }
    }

    /**
     * Loads all vote rows off the main thread and attaches the adapter on the main thread. Between
     * onPreExecute and onPostExecute the progress bar is visible.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadVotesTask extends AsyncTask<String, String, String> {

        /**
         * Default status, replaced by the success text or a stack trace; onPostExecute checks only
         * loadSucceeded.
         */
        String statusMessage = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        /**
         * Gates adapter creation in onPostExecute. It stays false when the connection is null or
         * any exception escapes the query.
         */
        Boolean loadSucceeded = false;

        @Override
        protected String doInBackground(String... strings) {

            // Cleared on the background thread before the query, so a rerun starts from an empty
            // list.
            voteItems.clear();
            try (Connection conn = DbConnector.openConnection()) {
                if (conn == null) {
                    // Toasts need the main thread, so the connection error is posted with
                    // runOnUiThread. loadSucceeded stays false and no adapter is set.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    String querycmd = "select Nomination_ID ,User_App_ID ,"
                            + "User_Emp_case ,  User_App_Membership , Nominationtype , Countviews ,"
                            + " CountsYes , Person_Name , Business_Profile  "
                            + "from Get_vote_AD";
                    PreparedStatement smt = conn.prepareStatement(querycmd);

                    Log.e("querycmd", querycmd);

                    ResultSet rs = smt.executeQuery();

                    if (rs != null) {
                        while (rs.next()) {
                            try {

                                // Display name is the person's name plus a label and the
                                // membership value on a second line, e.g. a name, a newline, the
                                // label, then the membership.
                                String nameAndMembership = rs.getString("Person_Name") + "\nمرشح : " + rs.getString("User_App_Membership");
                                VoteItem voteItem = new VoteItem(nameAndMembership,
                                        rs.getString("Countviews"),
                                        rs.getString("CountsYes"),
                                        rs.getString("Business_Profile"),
                                        rs.getString("Nomination_ID"),
                                        rs.getString("User_App_ID"),
                                        rs.getString("Nominationtype"),
                                        rs.getString("User_App_Membership"),
                                        rs.getString("User_Emp_case"));
                                voteItems.add(voteItem);

                            } catch (Exception ex) {
                                // A row whose columns fail to read is logged and skipped; the loop
                                // goes on with the next row.
                                ex.printStackTrace();
                            }
                        }
                        // Set once the loop ends, even when it read zero rows, so an empty list
                        // still gets an adapter.
                        statusMessage = "Data found!";
                        loadSucceeded = true;
                    } else {
                        statusMessage = "No Data found!";
                        loadSucceeded = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The full stack trace is captured as text into statusMessage. The
                // try-with-resources has already closed the connection by this point.
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                statusMessage = sw.toString();// stack trace as a string
                loadSucceeded = false;
            }
            return statusMessage;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String result) {

            // Hidden first, so the bar disappears even when loading failed.
            progressBar.setVisibility(View.GONE);
            if (loadSucceeded) {
                try {

                    // The adapter is built on the same voteItems list the background thread
                    // filled, and that thread has finished by now.
                    votesAdapter = new VoteAdapter(voteItems, context);
                    // Multiple-choice mode lets the ListView track checked state for several rows
                    // at once.
                    votesList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    votesList.setAdapter(votesAdapter);

                } catch (Exception e) {
                    // Any failure while attaching, such as votesList still null, ends in a toast
                    // instead of a crash.
                    Toast.makeText(context, "حدث خطأ ...", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground starts.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the user's existing rating identified by voteId. It reports the outcome as a
     * Snackbar string.
     */
    @SuppressLint("StaticFieldLeak")
    private class DeleteRatingTask extends AsyncTask<String, Void, String> {

        String errorMessage;

        @Override
        protected String doInBackground(String... strings) {

            try (Connection conn = DbConnector.openConnection()) {

                if (conn == null) {
                    errorMessage = "Check Your Internet Access!";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSnackbar(errorMessage);
                        }
                    });
                } else {
                    // Keyed on voteId from loadUserRating, not on the tapped row's nominationId,
                    // and only rows with Nomination_Case '1' match.
                    String query = "DELETE FROM Ratings "
                            + "WHERE Ratings_UserID = '" + userId + "' and "
                            + "Nomination_ID = '" + voteId + "' and "
                            + "Nomination_Case = '1'";
                    PreparedStatement smt = conn.prepareStatement(query);
                    smt.executeUpdate();
                    smt.close();
                    // Deletion reports success with the same text the insert task uses.
                    return "Added successfully";
                }
                return errorMessage;

            } catch (SQLException e) {
                e.printStackTrace();
                // An SQLException returns the driver's message, which onPostExecute shows as is.
                return e.getMessage();
            } catch (Exception e) {
                // Any other exception is reduced to a fixed connectivity message.
                return "Exception. Please check your Internet.";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // The returned string is shown, whether success text, error message or the
            // null-connection text.
            showSnackbar(result);

            progressBar.setVisibility(View.GONE);
            if (result.equals("Added successfully")) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inserts one Ratings row for nominationId with the user's comment. Ratings_value and
     * Nomination_Case are both the literal '1'.
     */
    @SuppressLint("StaticFieldLeak")
    private class InsertRatingTask extends AsyncTask<String, Void, String> {

        String errorMessage;

        @Override
        protected String doInBackground(String... strings) {

            try (Connection conn = DbConnector.openConnection()) {

                if (conn == null) {
                    errorMessage = "Check Your Internet Access!";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSnackbar(errorMessage);
                        }
                    });
                } else {
                    // The user's comment is bound as a parameter
                    String query = "INSERT INTO Ratings ("
                            + "Nomination_ID,"
                            + "Ratings_UserNots,"
                            + "Ratings_value,"
                            + "Nomination_Case,"
                            + "Ratings_UserID"
                            + ")VALUES"
                            + "('" + nominationId + "',"
                            + "?,"
                            + "'1',"
                            + "'1',"
                            + "'" + userId + "'"
                            + ");";
                    // nominationId here is the value left by the latest row click. userComment was
                    // set by the dialog just before execute.
                    PreparedStatement smt = conn.prepareStatement(query);
                    // Parameter index 1 is the only placeholder in the statement, the
                    // Ratings_UserNots value.
                    smt.setString(1, userComment);
                    smt.executeUpdate();
                    smt.close();
                    return "Added successfully";
                }
                return errorMessage;

            } catch (SQLException e) {
                e.printStackTrace();
                return e.getMessage();
            } catch (Exception e) {
                return "Exception. Please check your Internet.";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            showSnackbar(result);

            progressBar.setVisibility(View.GONE);
            if (result.equals("Added successfully")) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dialog for rating a nomination. It shows either a comment box with a send button, when
     * voteId is 0, or a delete option, when the user already holds a rating in that nomination
     * type.
     */
    public class RatingDialog {

        @SuppressLint({"NewApi", "SetTextI18n"})
        void showRatingDialog(Activity activity) {
            try {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Like the ad dialog it cannot be closed by back or outside touch; tx_exit, send
                // and delete each cancel it.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.custom_dialogbox_add_retaing);

                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                TextView txDeleteRating = dialog.findViewById(R.id.tx_delete_rating);
                TextView txReturn = dialog.findViewById(R.id.tx_return);
                Button btnMessage = dialog.findViewById(R.id.btn_okay);
                // Stored in the outer field so isCommentValid can set an error on it and give it
                // focus.
                ratingInput = dialog.findViewById(R.id.ed_rating);

                String returnTxt = " ";
                // Example: voteId = 12 shows the delete link and the person's name and hides input
                // and send. voteId = 0 shows input and send and hides delete. INVISIBLE keeps the
                // hidden views' space in the layout.
                if (voteId > 0) {
                    txDeleteRating.setVisibility(View.VISIBLE);
                    ratingInput.setVisibility(View.INVISIBLE);
                    btnMessage.setVisibility(View.INVISIBLE);
                    returnTxt = "لقد قمت بالتصويت للاستاذ : \n" + personName
                            + "\nيمكنك الغاء التصويت و اعادة التصويت";
                } else {
                    txDeleteRating.setVisibility(View.INVISIBLE);
                    ratingInput.setVisibility(View.VISIBLE);
                    btnMessage.setVisibility(View.VISIBLE);
                }

                // With no existing rating the header is a single space.
                txReturn.setText(returnTxt);

                //Send Message
                btnMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Text is lowercased and trimmed before the check, so "  Good Work "
                        // becomes "good work" and a whitespace-only entry becomes empty.
                        userComment = ratingInput.getText().toString().toLowerCase().trim();
                        if (isCommentValid()) {
                            ratingStatus = 1;
                            // The dialog closes right after the task is queued; the result appears
                            // later as a Snackbar on the activity.
                            InsertRatingTask sendComment = new InsertRatingTask();
                            sendComment.execute();
                            dialog.cancel();
                        }
                    }
                });

                //Discard
                TextView txExit = dialog.findViewById(R.id.tx_exit);
                txExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                //Delete
                txDeleteRating.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the rating found by loadUserRating, identified by voteId, then
                        // closes the dialog without waiting.
                        DeleteRatingTask deleteRating = new DeleteRatingTask();
                        deleteRating.execute();
                        dialog.cancel();
                    }
                });

                dialog.show();

            } catch (NullPointerException e) {
                // A missing view in the dialog layout ends in this toast, and no dialog is shown.
                Toast.makeText(context, "عفوا..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rejects only an empty comment. The caller has already trimmed it, so whitespace counts as
     * empty. On rejection it marks the field with an error and leaves the dialog open.
     */
    private boolean isCommentValid() {
        if ("".equals(userComment)) {
            ratingInput.setError("اكتب تعليقك..");
            ratingInput.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Records a share action started from nav_share as one Log_SYS row holding the user ID, a
     * fixed table label and the device ID.
     */
    @SuppressLint("StaticFieldLeak")
    private class LogFacebookShareTask extends AsyncTask<String, Void, String> {

        String errorMessage;

        @Override
        protected String doInBackground(String... strings) {

            try (Connection conn = DbConnector.openConnection()) {

                if (conn == null) {
                    errorMessage = "Check Your Internet Access!";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSnackbar(errorMessage);
                        }
                    });
                } else {
                    // The third value is deviceId, read in onCreate, stored in Log_Nots.
                    String query = "INSERT INTO Log_SYS ("
                            + "User_ID,"
                            + "Log_Tabel_Name,"
                            + "Log_Nots"
                            + ")VALUES"
                            + "('" + userId + "',"
                            + "'FaceBook',"
                            + "'" + deviceId + "'"
                            + ");";
                    PreparedStatement smt = conn.prepareStatement(query);
                    smt.executeUpdate();
                    smt.close();
                    return "Added successfully";
                }
                return errorMessage;
            } catch (SQLException e) {
                e.printStackTrace();
                // An SQLException is reported with a fixed message rather than the driver text,
                // unlike the rating tasks.
                return "  حدث خطأ...";
            } catch (Exception e) {
                return "Exception. Please check your Internet.";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // Shown even on success, so each share also produces a Snackbar.
            showSnackbar(result);

            progressBar.setVisibility(View.GONE);
            if (result.equals("Added successfully")) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as LogFacebookShareTask, started from nav_send. It writes its own fixed
     * Log_Tabel_Name label alongside the user ID and device ID.
     */
    @SuppressLint("StaticFieldLeak")
    private class LogWhatsAppShareTask extends AsyncTask<String, Void, String> {

        String errorMessage;

        @Override
        protected String doInBackground(String... strings) {

            try (Connection conn = DbConnector.openConnection()) {

                if (conn == null) {
                    errorMessage = "Check Your Internet Access!";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSnackbar(errorMessage);
                        }
                    });
                } else {
                    // Values are the user ID, this task's label and the device ID, in that column
                    // order.
                    String query = "INSERT INTO Log_SYS ("
                            + "User_ID,"
                            + "Log_Tabel_Name,"
                            + "Log_Nots"
                            + ")VALUES"
                            + "('" + userId + "',"
                            + "'WhatsUP',"
                            + "'" + deviceId + "'"
                            + ");";
                    PreparedStatement smt = conn.prepareStatement(query);
                    smt.executeUpdate();
                    smt.close();
                    return "Added successfully";
                }
                return errorMessage;
            } catch (SQLException e) {
                e.printStackTrace();
                // A fixed message replaces the SQLException text, as in the other logging task.
                return "  حدث خطأ...";
            } catch (Exception e) {
                return "Exception. Please check your Internet.";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            showSnackbar(result);

            // The progress bar shared with the other tasks is hidden once this insert ends, even
            // if another task is still running.
            progressBar.setVisibility(View.GONE);
            if (result.equals("Added successfully")) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

    }
}
