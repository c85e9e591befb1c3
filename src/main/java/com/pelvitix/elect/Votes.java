/*
 * Shows three lists of election candidates read over JDBC from database views, plus a rating
 * dialog that adds or removes the current user's vote. Tapping one of three header labels starts a
 * background task. The task refills a shared item list, and on the UI thread it puts a new adapter
 * of the matching kind on the single ListView. Each card carries tappable labels that open other
 * activities with the user id, the nomination id and the candidate name. Its rating label first
 * calls loadUserRating and then shows RatingDialog. The dialog reads the fields that lookup
 * filled, and the insert and delete tasks read nominationId, existingNominationId, ratingNote and
 * userId from the activity when their background step runs.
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
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Votes extends AppCompatActivity {
    /**
     * Alias for the activity, so Toasts and adapters created inside anonymous and inner classes
     * can use it without writing Votes.this.
     */
    final Context context = this;
    /**
     * Stays 0 when the launching intent has no extras, because onCreate catches the resulting
     * NullPointerException. It goes into every query and into every intent started from a card.
     */
    int userId = 0;
    /**
     * Read from the launching intent and passed on only to Get_Post_Morash from the post label of
     * each card.
     */
    int userAppType;
    /**
     * Set by loadUserRating: the nomination the user already rated for the looked-up type, or 0
     * when there is none. RatingDialog uses values above 0 to pick delete mode, and
     * DeleteRatingTask uses this id in its WHERE clause.
     */
    int existingNominationId = 0;
    /**
     * Overwritten by every card label tap. InsertRatingTask reads it, so the most recently tapped
     * card decides which nomination a new rating is stored against.
     */
    int nominationId = 0;
    /**
     * Set to 1 when the dialog's okay button passes validation.
     */
    int pendingVoteType;
    /**
     * personName comes from loadUserRating and is shown in the dialog's delete mode. ratingNote is
     * the trimmed, lowercased text from the dialog input. businessProfile is copied from a card
     * before the share screen opens.
     */
    String personName, ratingNote, businessProfile;
    /**
     * Points at the EditText of the most recently shown rating dialog, which lets validateComment
     * mark that field with an error.
     */
    EditText ratingInput;
    /**
     * The same ListView is reused for all three lists; each load task replaces its adapter.
     */
    ListView listView;//list View object
    /**
     * Backing list for the 01 and 03 lists. Each of those tasks assigns a fresh list here at the
     * start of its background step, so an adapter already on screen keeps pointing at the previous
     * list object.
     */
    private ArrayList<VoteItem2> voteItems;
    /**
     * Backing list for the 025 list, replaced in the same way by LoadVote025Task.
     */
    private ArrayList<VoteItem> membershipItems;
    CoordinatorLayout coordinatorLayout;
    /**
     * dataView shows a heading for the list chosen; the three option views are the taps that start
     * the loads.
     */
    TextView dataView, option01View, option03View, option025View;
    /**
     * Each of these holds the adapter created by the last successful load of its list kind.
     */
    Vote01Adapter vote01Adapter;
    Vote03Adapter vote03Adapter;
    Vote025Adapter vote025Adapter;
    /**
     * Made visible in each task's onPreExecute and hidden again in onPostExecute.
     */
    ProgressBar progressBar;


    /**
     * Returns false and puts an error on the input only when ratingNote is exactly empty. Because
     * the okay handler trims first, an entry of only spaces such as "   " becomes "" and is
     * rejected here.
     */
    private boolean validateComment() {
        // Writing the literal first keeps this comparison from throwing if ratingNote is null; a
        // null note would count as valid.
        if ("".equals(ratingNote)) {
            ratingInput.setError("اكتب تعليقك..");
            ratingInput.requestFocus();
            return false;
        }
        return true;
    }


    /**
     * Looks up whether userId already has a rating for the given nomination type, and stores the
     * nomination id and candidate name in existingNominationId and personName. It runs on the
     * calling thread, and the rating listeners call it on the UI thread just before the dialog is
     * built. When the connection is null, or a SQLException is caught, both fields keep whatever
     * values an earlier call left in them.
     */
    public void loadUserRating(int userId, int nominationType) {
        PreparedStatement ps;
        ResultSet rs;
        String query;

        try (Connection conn = DbConnector.openConnection()) {
            if (conn == null) {
                Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
            } else {
                // Both numbers are put into the SQL text as quoted literals. The type is 1 from
                // the 01 list, 2 from the 03 list, and the row's own Nomination_type from the 025
                // list.
                query = "select Nomination_ID , Person_Name , Ratings_UserID from Get_User_Ratings_Morash where Ratings_UserID  = '" + userId + "' and Nomination_type  = '" + nominationType + "'";
                ps = conn.prepareStatement(query);
                Log.e("querycmd", query);
                rs = ps.executeQuery();
                // Only the first matching row is used. With no row, the fields are reset to 0 and
                // "", which puts the dialog into its input mode.
                if (rs.next()) {
                    existingNominationId = rs.getInt("Nomination_ID");
                    personName = rs.getString("Person_Name");
                } else {
                    existingNominationId = 0;
                    personName = "";
                }
                rs.next();
            }
        } catch (SQLException e) {
            // A SQLException shows a short retry toast and leaves the fields as they were.
            Toast.makeText(context, "اعد المحاولة ..", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a long Snackbar anchored to the coordinator layout, with a CLOSE action drawn in the
     * platform's light red. The background tasks call it for their result text.
     */
    public void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
                .setAction("CLOSE", null);
        snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
        snackbar.show();
    }

    /**
     * Calls finish before overridePendingTransition, so the custom close animation applies to this
     * activity leaving.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    /**
     * Builds the screen and wires the three list selectors; it loads no list by itself. The order
     * matters: the layout is set before any findViewById, and both lists exist before a task or
     * adapter can read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.votes);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        progressBar = findViewById(R.id.pbbar);
        progressBar.setVisibility(View.GONE);
        // Keeps the soft keyboard hidden when the screen opens, even though the rating dialog
        // later shows an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        voteItems = new ArrayList<>();
        membershipItems = new ArrayList<>();
        // Missing extras make getExtras return null. The NullPointerException is caught, so userId
        // and userAppType keep their defaults of 0.
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            userId = bundle.getInt("userID");
            userAppType = intent.getExtras().getInt("UserAppType");

        } catch (NullPointerException e) {
        }
        // Starts the Mobile Ads SDK with an empty completion callback; the banner request below is
        // sent without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Loads one banner into the layout's AdView with a default request.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The subtitle and its white text colour are set before setSupportActionBar installs the
        // toolbar.
        toolbar.setSubtitle("أستطلاع التصويت ..");
        toolbar.setSubtitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);

        listView = findViewById(R.id.lstcountry);

        dataView = findViewById(R.id.tx_data);

        option01View = findViewById(R.id.tx_01);
        // Each tap writes the heading and starts a new LoadVote01Task instance, because an
        // AsyncTask can be executed only once. Tapping again reloads the list from the database.
        option01View.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // The heading text ends with a newline and the list number, here 1.
                dataView.setText("تصويت - نقيب عام النقابة\n1");

                new LoadVote01Task().execute();
            }

        });

        option03View = findViewById(R.id.tx_03);
        option03View.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                dataView.setText("تصويت - الإدارات القانونية\n3");
                // Loads the 03 list into voteItems, the same field the 01 list uses.
                new LoadVote03Task().execute();
            }

        });

        option025View = findViewById(R.id.tx_025);
        option025View.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                dataView.setText("تصويت - محاكم الاستئناف \n25");
                // Loads the 025 list into membershipItems with the richer VoteItem rows.
                new LoadVote025Task().execute();
            }

        });


        // Only warns when NetworkChecker reports no connection; the selectors stay active, and
        // each task reports its own failure.
        try {
            if (!NetworkChecker.isOnline(context)) {
                Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException e) {
            // A NullPointerException from the check gets the same connection warning.
            Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_opertion, menu);
        // Hides five entries of the shared operations menu. Every other entry, including the exit
        // item handled below, stays visible.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_add).setVisible(false);
        menu.findItem(R.id.action_view).setVisible(false);
        // Returning true makes the menu show.
        return true;
    }

    /**
     * Only the exit item is handled here. It closes the activity with the same animation as back,
     * and other ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_exit) {
            finish();
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter for the 03 list. It keeps a live reference to the list it was given, plus a copy
     * taken at construction. The context argument is not stored; views come from the activity's
     * inflater.
     */
    public class Vote03Adapter extends BaseAdapter {
        List<VoteItem2> items;
        ArrayList<VoteItem2> itemsCopy;

        private Vote03Adapter(List<VoteItem2> items, Context context) {
            this.items = items;
            itemsCopy = new ArrayList<>();
            itemsCopy.addAll(items);
        }

        @Override
        public int getCount() {
            // The row count follows the live list, not the copy.
            return items.size();
        }


        @Override
        public Object getItem(int position) {
            // Returns the position boxed as an Integer rather than the row object, so code that
            // needs the row must index items itself.
            return position;
        }


        @Override
        public long getItemId(int position) {
            // Item ids are simply positions, so they are not stable across reloads.
            return (long) position;
        }


        /**
         * Caches the card's views so that a recycled row skips the findViewById calls; it is
         * stored as the row view's tag.
         */
        class VoteCardHolder {
            TextView votesText;
            TextView viewsText;
            TextView perDataText;
            TextView profileText;
            TextView questionText;
            TextView commentText;
            TextView postText;
            TextView yesText;
            TextView answerText;
            TextView friendsText;
            TextView ratingText;

        }

        /**
         * Inflates a card only when the ListView offers no view to recycle, and otherwise takes
         * the holder from the tag. It then binds four texts and re-attaches all seven click
         * listeners, so each listener captures this call's position. A NullPointerException while
         * binding is caught, and the view is returned as far as it was bound.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            try {
                VoteCardHolder holder = null;
                if (convertView == null) {
                    // Passing the parent with false gives the card the parent's layout params
                    // without adding it twice; the ListView adds it itself.
                    convertView = getLayoutInflater().inflate(R.layout.page_vote_card, parent, false);
                    holder = new VoteCardHolder();
                    holder.votesText = convertView.findViewById(R.id.tx_votes);
                    holder.viewsText = convertView.findViewById(R.id.tx_views);
                    holder.perDataText = convertView.findViewById(R.id.tx_per_data);
                    holder.profileText = convertView.findViewById(R.id.tx_profile);
                    holder.questionText = convertView.findViewById(R.id.tx_que);
                    holder.commentText = convertView.findViewById(R.id.tx_comment);
                    holder.postText = convertView.findViewById(R.id.tx_post);
                    holder.yesText = convertView.findViewById(R.id.tx_yes);
                    holder.answerText = convertView.findViewById(R.id.tx_ansr);
                    holder.friendsText = convertView.findViewById(R.id.tx_frinds);
                    holder.ratingText = convertView.findViewById(R.id.tx_rating);
                    holder.profileText = convertView.findViewById(R.id.tx_profile);
                    convertView.setTag(holder);
                } else {
                    // A recycled view must have been inflated by this adapter kind, because the
                    // cast expects this class's VoteCardHolder.
                    holder = (VoteCardHolder) convertView.getTag();
                }
                // The name, view count, vote count and profile come from the VoteItem2 at this
                // position.
                holder.perDataText.setText(items.get(position).getPersonName());
                holder.viewsText.setText(items.get(position).getViews());
                holder.votesText.setText(items.get(position).getVotes());
                holder.profileText.setText(items.get(position).getProfile());


                // The body of this listener runs when the label is tapped, long after getView has
                // returned, so the NullPointerException catch of getView does not cover it.
                // Integer.decode accepts forms such as "45", "0x2D" and "#2D", and reads a leading
                // zero as octal: "012" decodes to 10.
                holder.questionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writing to the activity field, not a local, is what later lets
                        // InsertRatingTask use the nomination of the last tapped card.
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String person_name = items.get(position).getPersonName();
                        Intent intent = new Intent(getApplicationContext(), Get_Questions_Nomination.class);
                        intent.putExtra("userID", userId);
                        intent.putExtra("NominationID", nominationId);
                        intent.putExtra("Personame", person_name);

                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

                    }
                });


                // Opens Comments_Basic with the same three extras as the questions screen.
                holder.commentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String person_name = items.get(position).getPersonName();
                        Intent intent = new Intent(getApplicationContext(), Comments_Basic.class);
                        intent.putExtra("userID", userId);
                        intent.putExtra("NominationID", nominationId);
                        intent.putExtra("Personame", person_name);

                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

                    }
                });


                // The post screen is the only one that also receives the user's app type.
                holder.postText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String person_name = items.get(position).getPersonName();
                        Intent intent = new Intent(getApplicationContext(), Get_Post_Morash.class);
                        intent.putExtra("userID", userId);
                        intent.putExtra("NominationID", nominationId);
                        intent.putExtra("UserAppType", userAppType);
                        intent.putExtra("Personame", person_name);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                });

                // Opens Election_Rating with a fixed Ratingsvalue of 1 for this candidate.
                holder.yesText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String person_name = items.get(position).getPersonName();

                        Intent intent = new Intent(getApplicationContext(), Election_Rating.class);
                        intent.putExtra("userID", userId);
                        intent.putExtra("NominationID", nominationId);
                        intent.putExtra("Ratingsvalue", 1);
                        intent.putExtra("Personame", person_name);

                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                });

                // Opens Election_Program for the candidate, using the same three extras as the
                // questions screen.
                holder.answerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String person_name = items.get(position).getPersonName();
                        Intent intent = new Intent(getApplicationContext(), Election_Program.class);
                        intent.putExtra("userID", userId);
                        intent.putExtra("NominationID", nominationId);
                        intent.putExtra("Personame", person_name);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                });

                // The 03 rows carry no per-row group name here. The share screen gets a fixed
                // group label and li_num_morash of 0, while the 025 list passes the row's own
                // values.
                holder.friendsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String person_name = items.get(position).getPersonName();
                        businessProfile = items.get(position).getProfile();
                        Intent intent = new Intent(getApplicationContext(), Share_Frindes.class);
                        intent.putExtra("userID", userId);
                        intent.putExtra("BusinessProfile", businessProfile);
                        intent.putExtra("Personame", person_name);
                        String userGroup = "الإدارات القانونية";
                        intent.putExtra("UserAppTypeName", userGroup);
                        int userAppID = 0;
                        intent.putExtra("li_num_morash", userAppID);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                });


                // Calls loadUserRating for nomination type 2 before building the dialog. The
                // dialog reads existingNominationId and personName as it is built, so reversing
                // these two steps would show the previous lookup's state.
                holder.ratingText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        int nomination_type = 2;
                        loadUserRating(userId, nomination_type);
                        RatingDialog ratingDialog = new RatingDialog();
                        ratingDialog.showRatingDialog(Votes.this);
                    }
                });

            } catch (NullPointerException e) {
            }
            return convertView;
        }


    }

    /**
     * Adapter for the 025 list over VoteItem rows. It uses the same card layout and the same label
     * actions as the other two adapters, but the share and rating actions take their group, app id
     * and nomination type from the row.
     */
    public class Vote025Adapter extends BaseAdapter {
        List<VoteItem> items;
        ArrayList<VoteItem> itemsCopy;

        private Vote025Adapter(List<VoteItem> items, Context context) {
            this.items = items;
            itemsCopy = new ArrayList<>();
            itemsCopy.addAll(items);
        }

        @Override
        public int getCount() {
            // The count reflects membershipItems as it stood when this adapter was created, since
            // later loads assign a new list to the field.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }


        @Override
        public long getItemId(int position) {
            return (long) position;
        }


        /**
         * Same view cache as in the other adapters. It is a separate nested class, so a view made
         * by one adapter kind is not cast to another adapter's holder type.
         */
        class VoteCardHolder {
            TextView votesText;
            TextView viewsText;
            TextView perDataText;
            TextView profileText;
            TextView questionText;
            TextView commentText;
            TextView postText;
            TextView yesText;
            TextView answerText;
            TextView friendsText;
            TextView ratingText;

        }

        /**
         * Binding here follows the same recycling and listener pattern as the 03 adapter, but the
         * text comes from VoteItem's count and profile getters.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            try {
                VoteCardHolder holder = null;
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.page_vote_card, parent, false);
                    holder = new VoteCardHolder();
                    holder.votesText = convertView.findViewById(R.id.tx_votes);
                    holder.viewsText = convertView.findViewById(R.id.tx_views);
                    holder.perDataText = convertView.findViewById(R.id.tx_per_data);
                    holder.profileText = convertView.findViewById(R.id.tx_profile);
                    holder.questionText = convertView.findViewById(R.id.tx_que);
                    holder.commentText = convertView.findViewById(R.id.tx_comment);
                    holder.postText = convertView.findViewById(R.id.tx_post);
                    holder.yesText = convertView.findViewById(R.id.tx_yes);
                    holder.answerText = convertView.findViewById(R.id.tx_ansr);
                    holder.friendsText = convertView.findViewById(R.id.tx_frinds);
                    holder.ratingText = convertView.findViewById(R.id.tx_rating);
                    holder.profileText = convertView.findViewById(R.id.tx_profile);
                    convertView.setTag(holder);
                } else {
                    holder = (VoteCardHolder) convertView.getTag();
                }
                // The name shown includes the membership value on a second line, because
                // LoadVote025Task builds the name that way.
                holder.perDataText.setText(items.get(position).getPersonName());
                // Views and yes counts use VoteItem's own getter names, not the VoteItem2 ones.
                holder.viewsText.setText(items.get(position).getViewsCount());
                holder.votesText.setText(items.get(position).getYesCount());
                holder.profileText.setText(items.get(position).getBusinessProfile());


                // Opens the questions screen for this row; the nomination id is decoded from the
                // row's text at tap time.
                holder.questionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String person_name = items.get(position).getPersonName();
                        Intent intent = new Intent(getApplicationContext(), Get_Questions_Nomination.class);
                        intent.putExtra("userID", userId);
                        intent.putExtra("NominationID", nominationId);
                        intent.putExtra("Personame", person_name);

                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

                    }
                });


                holder.commentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String person_name = items.get(position).getPersonName();
                        Intent intent = new Intent(getApplicationContext(), Comments_Basic.class);
                        intent.putExtra("userID", userId);
                        intent.putExtra("NominationID", nominationId);
                        intent.putExtra("Personame", person_name);

                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

                    }
                });


                // As in the other lists, the user's app type goes only to the post screen.
                holder.postText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String person_name = items.get(position).getPersonName();
                        Intent intent = new Intent(getApplicationContext(), Get_Post_Morash.class);
                        intent.putExtra("userID", userId);
                        intent.putExtra("NominationID", nominationId);
                        intent.putExtra("UserAppType", userAppType);
                        intent.putExtra("Personame", person_name);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                });

                // Opens Election_Rating with a fixed Ratingsvalue of 1 for this candidate.
                holder.yesText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String person_name = items.get(position).getPersonName();

                        Intent intent = new Intent(getApplicationContext(), Election_Rating.class);
                        intent.putExtra("userID", userId);
                        intent.putExtra("NominationID", nominationId);
                        intent.putExtra("Ratingsvalue", 1);
                        intent.putExtra("Personame", person_name);

                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                });

                holder.answerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String person_name = items.get(position).getPersonName();
                        Intent intent = new Intent(getApplicationContext(), Election_Program.class);
                        intent.putExtra("userID", userId);
                        intent.putExtra("NominationID", nominationId);
                        intent.putExtra("Personame", person_name);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                });

                // Takes the user app id and the group name from the row. A User_App_ID that is
                // null or not numeric makes Integer.decode throw when the label is tapped.
                holder.friendsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        int userAppID = Integer.decode(items.get(position).getUserAppId());
                        String person_name = items.get(position).getPersonName();
                        String appType = items.get(position).getUserAppTypeName();
                        businessProfile = items.get(position).getBusinessProfile();
                        Intent intent = new Intent(getApplicationContext(), Share_Frindes.class);
                        intent.putExtra("userID", userId);
                        intent.putExtra("BusinessProfile", businessProfile);
                        intent.putExtra("Personame", person_name);
                        intent.putExtra("UserAppTypeName", appType);
                        intent.putExtra("li_num_morash", userAppID);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                });

                // The nomination type for the rating lookup comes from the row's Nomination_type
                // column, not from a constant.
                holder.ratingText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        int nomination_type = Integer.decode(items.get(position).getNominationType());
                        loadUserRating(userId, nomination_type);
                        RatingDialog ratingDialog = new RatingDialog();
                        ratingDialog.showRatingDialog(Votes.this);
                    }
                });

            } catch (NullPointerException e) {
            }
            return convertView;
        }


    }

    /**
     * Adapter for the 01 list, built like the 03 adapter over VoteItem2 rows. It differs only in
     * the fixed group label sent to the share screen and in using nomination type 1 for the rating
     * lookup.
     */
    public class Vote01Adapter extends BaseAdapter {
        List<VoteItem2> items;
        ArrayList<VoteItem2> itemsCopy;

        private Vote01Adapter(List<VoteItem2> items, Context context) {
            this.items = items;
            itemsCopy = new ArrayList<>();
            itemsCopy.addAll(items);
        }

        @Override
        public int getCount() {
            // With an empty result the count is 0 and the ListView shows no cards.
            return items.size();
        }


        @Override
        public Object getItem(int position) {
            return position;
        }


        @Override
        public long getItemId(int position) {
            return (long) position;
        }


        class VoteCardHolder {
            TextView votesText;
            TextView viewsText;
            TextView perDataText;
            TextView profileText;
            TextView questionText;
            TextView commentText;
            TextView postText;
            TextView yesText;
            TextView answerText;
            TextView friendsText;
            TextView ratingText;

        }

        /**
         * Binds a card for the 01 list. Its listeners close over position, so each reads
         * items.get(position) again when tapped, and a list replaced under the adapter is seen at
         * that moment.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            try {
                VoteCardHolder holder = null;
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.page_vote_card, parent, false);
                    holder = new VoteCardHolder();
                    holder.votesText = convertView.findViewById(R.id.tx_votes);
                    holder.viewsText = convertView.findViewById(R.id.tx_views);
                    holder.perDataText = convertView.findViewById(R.id.tx_per_data);
                    holder.profileText = convertView.findViewById(R.id.tx_profile);
                    holder.questionText = convertView.findViewById(R.id.tx_que);
                    holder.commentText = convertView.findViewById(R.id.tx_comment);
                    holder.postText = convertView.findViewById(R.id.tx_post);
                    holder.yesText = convertView.findViewById(R.id.tx_yes);
                    holder.answerText = convertView.findViewById(R.id.tx_ansr);
                    holder.friendsText = convertView.findViewById(R.id.tx_frinds);
                    holder.ratingText = convertView.findViewById(R.id.tx_rating);
                    holder.profileText = convertView.findViewById(R.id.tx_profile);
                    convertView.setTag(holder);
                } else {
                    holder = (VoteCardHolder) convertView.getTag();
                }
                holder.perDataText.setText(items.get(position).getPersonName());
                holder.viewsText.setText(items.get(position).getViews());
                holder.votesText.setText(items.get(position).getVotes());
                holder.profileText.setText(items.get(position).getProfile());


                // Opens the questions screen for this candidate.
                holder.questionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String person_name = items.get(position).getPersonName();
                        Intent intent = new Intent(getApplicationContext(), Get_Questions_Nomination.class);
                        intent.putExtra("userID", userId);
                        intent.putExtra("NominationID", nominationId);
                        intent.putExtra("Personame", person_name);

                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

                    }
                });


                // Opens the comments screen for this candidate.
                holder.commentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String person_name = items.get(position).getPersonName();
                        Intent intent = new Intent(getApplicationContext(), Comments_Basic.class);
                        intent.putExtra("userID", userId);
                        intent.putExtra("NominationID", nominationId);
                        intent.putExtra("Personame", person_name);

                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

                    }
                });


                // Opens the post screen for this candidate.
                holder.postText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String person_name = items.get(position).getPersonName();
                        Intent intent = new Intent(getApplicationContext(), Get_Post_Morash.class);
                        intent.putExtra("userID", userId);
                        intent.putExtra("NominationID", nominationId);
                        intent.putExtra("UserAppType", userAppType);
                        intent.putExtra("Personame", person_name);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                });

                // Opens Election_Rating with a fixed Ratingsvalue of 1 for this candidate.
                holder.yesText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String person_name = items.get(position).getPersonName();

                        Intent intent = new Intent(getApplicationContext(), Election_Rating.class);
                        intent.putExtra("userID", userId);
                        intent.putExtra("NominationID", nominationId);
                        intent.putExtra("Ratingsvalue", 1);
                        intent.putExtra("Personame", person_name);

                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                });

                // Opens Election_Program for the candidate.
                holder.answerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String person_name = items.get(position).getPersonName();
                        Intent intent = new Intent(getApplicationContext(), Election_Program.class);
                        intent.putExtra("userID", userId);
                        intent.putExtra("NominationID", nominationId);
                        intent.putExtra("Personame", person_name);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                });

                // Sends a fixed group label for this list and li_num_morash 0, like the 03 list.
                holder.friendsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        nominationId = Integer.decode(items.get(position).getNominationId());
                        String person_name = items.get(position).getPersonName();
                        businessProfile = items.get(position).getProfile();
                        Intent intent = new Intent(getApplicationContext(), Share_Frindes.class);
                        intent.putExtra("userID", userId);
                        intent.putExtra("BusinessProfile", businessProfile);
                        intent.putExtra("Personame", person_name);
                        String userGroup = "نقيب عام النقابة";
                        intent.putExtra("UserAppTypeName", userGroup);
                        int userAppID = 0;
                        intent.putExtra("li_num_morash", userAppID);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                });


                // Looks up the user's existing type-1 rating and then opens the dialog, which
                // picks its mode from that result.
                holder.ratingText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nominationId = Integer.decode(items.get(position).getNominationId());
                        int nomination_type = 1;
                        loadUserRating(userId, nomination_type);
                        RatingDialog ratingDialog = new RatingDialog();
                        ratingDialog.showRatingDialog(Votes.this);
                    }
                });

            } catch (NullPointerException e) {
            }
            return convertView;
        }


    }

    /**
     * Deletes the user's rating rows for existingNominationId with Nomination_Case 1, showing the
     * progress bar while it runs. The id comes from the last loadUserRating call, not from the
     * card tapped.
     */
    @SuppressLint("StaticFieldLeak")
    private class DeleteRatingTask extends AsyncTask<String, Void, String> {
        String message;


        @Override
        protected String doInBackground(String... in) {

            // try-with-resources closes the connection on every path, including a failed
            // statement.
            try (Connection conn = DbConnector.openConnection()) {

                // With no connection, the text is posted to the UI thread right away and returned
                // for onPostExecute as well.
                if (conn == null) {
                    message = "Check Your Internet Access!";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSnackbar(message);
                        }
                    });
                } else {
                    // The user and nomination ids are put into the statement as quoted literals;
                    // the number of rows affected is not checked.
                    PreparedStatement ps = conn.prepareStatement("DELETE FROM Ratings WHERE Ratings_UserID = '" + userId + "' and Nomination_ID = '" + existingNominationId + "' and Nomination_Case = '1'");
                    ps.executeUpdate();
                    ps.close();
                    message = "Added successfully";
                }
            } catch (SQLException e) {
                // A SQLException shows its own message; any other exception shows a generic text.
                message = e.getMessage();
                e.printStackTrace();
            } catch (Exception e) {
                message = "Exception. Please check your Internet.";
            }
            return message;
        }

        /**
         * Runs on the UI thread after the background step, showing the result text and hiding the
         * progress bar.
         */
        @Override
        protected void onPostExecute(String message) {
            showSnackbar(message);
            progressBar.setVisibility(View.GONE);
            if (message.equals("Added successfully")) {

            }
        }

        /**
         * Runs on the UI thread before the background step, so the progress bar is visible while
         * the statement runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Inserts one Ratings row for the activity's nominationId and userId, with the value and case
     * both fixed at '1' and the note as the only bound parameter. Fields are read when
     * doInBackground runs, not when the task is created.
     */
    @SuppressLint("StaticFieldLeak")
    private class InsertRatingTask extends AsyncTask<String, Void, String> {
        String message;

        @Override
        protected String doInBackground(String... in) {
            try (Connection conn = DbConnector.openConnection()) {
                // With no connection, a snackbar is posted at once and the same text is also
                // returned.
                if (conn == null) {
                    message = "Check Your Internet Access!";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSnackbar(message);
                        }
                    });
                } else {
                    // Only the note goes through a placeholder; nominationId and userId are joined
                    // into the SQL text.
                    PreparedStatement ps = conn.prepareStatement(
                            "INSERT INTO Ratings (Nomination_ID,Ratings_UserNots,Ratings_value,Nomination_Case,Ratings_UserID)" +
                                    "VALUES('" + nominationId + "',?,'1','1','" + userId + "');"
                    );
                    // the comment text is user input, so it is bound as a parameter
                    ps.setString(1, ratingNote);
                    // The row count from executeUpdate is not used; reaching the next line sets
                    // the success text.
                    ps.executeUpdate();
                    ps.close();
                    message = "Added successfully";
                }
            } catch (SQLException e) {
                // The driver's message, for example a constraint error, goes straight to the
                // snackbar.
                message = e.getMessage();
                e.printStackTrace();
            } catch (Exception e) {
                message = "Exception. Please check your Internet.";
            }
            return message;
        }

        /**
         * Shows the outcome and hides the progress bar; this runs on the UI thread.
         */
        @Override
        protected void onPostExecute(String message) {
            showSnackbar(message);
            progressBar.setVisibility(View.GONE);
            if (message.equals("Added successfully")) {
            }
        }

        /**
         * Shows the progress bar before the insert starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Builds the rating dialog in one of two modes, chosen from the state loadUserRating left
     * behind. With an existing rating it offers only removal, and without one it offers comment
     * entry and submission. The tasks it starts do their work after the dialog has closed.
     */
    public class RatingDialog {

        @SuppressLint({"NewApi", "SetTextI18n"})
        void showRatingDialog(Activity activity) {
            try {

                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Back presses and outside touches do not close the dialog; only the okay, exit
                // and delete labels call cancel.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.custom_dialogbox_add_retaing);
                // A transparent window background lets the custom layout's own background shape
                // show. requireNonNull throws if the dialog has no window, and that case ends in
                // the toast below.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                // A single space by default, so the message view is not empty in input mode.
                String personAnswer = " ";


                TextView doneText = dialog.findViewById(R.id.tx_delete_rating);
                TextView returnText = dialog.findViewById(R.id.tx_return);
                Button okayButton = dialog.findViewById(R.id.btn_okay);
                // Stored in the activity field so validateComment can set an error on this
                // dialog's input.
                ratingInput = dialog.findViewById(R.id.ed_rating);


                // Example: existingNominationId 7 gives delete mode, with the delete label and a
                // message naming personName; 0 gives input mode. INVISIBLE rather than GONE keeps
                // the hidden views' space in the layout.
                if(existingNominationId > 0){
                     doneText.setVisibility(View.VISIBLE);
                     ratingInput.setVisibility(View.INVISIBLE);
                     okayButton.setVisibility(View.INVISIBLE);
                     personAnswer = "لقد قمت بالتصويت للاستاذ : \n" +
                             "" + personName + "\n" +
                             "يمكنك الغاء التصويت و اعادة التصويت";
                }else{
                    doneText.setVisibility(View.INVISIBLE);
                    ratingInput.setVisibility(View.VISIBLE);
                    okayButton.setVisibility(View.VISIBLE);
                }
                returnText.setText(personAnswer);


                okayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trims and lowercases the entry using the default locale, so "  Good Work
                        // " becomes "good work".
                        ratingNote = ratingInput.getText().toString().toLowerCase().trim();
                        if (validateComment()) {
                            pendingVoteType = 1;
                            // The task is started before the dialog is cancelled. It reads
                            // nominationId and ratingNote when its background step runs, so a
                            // later card tap that changes nominationId can change the row that is
                            // inserted.
                            new InsertRatingTask().execute();
                            // The dialog closes only after a valid note; on an empty note it stays
                            // open, showing the input error.
                            dialog.cancel();
                        }
                    }
                });
                TextView exitDialog = dialog.findViewById(R.id.tx_exit);
                // Closes the dialog without changing anything.
                exitDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                // Deletes the rating found by the last lookup and closes the dialog without asking
                // again.
                doneText.setOnClickListener(new View.OnClickListener() {
                    @Override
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
     * Loads the Get_vote_01 rows into a new voteItems list off the UI thread and puts a
     * Vote01Adapter on the list when the load succeeds. loadSucceeded is written in the background
     * step and read in onPostExecute; AsyncTask makes those writes visible to the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadVote01Task extends AsyncTask<String, String, String> {
        /**
         * The default text, replaced by "Data found!" or by a stack trace, is only returned;
         * onPostExecute uses loadSucceeded alone.
         */
        String statusMessage = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        Boolean loadSucceeded = false;

        @Override
        protected String doInBackground(String... params) {
            // A new list is assigned before connecting, so the adapter currently shown keeps the
            // old rows until a new one is set.
            voteItems = new ArrayList<>();
            try (Connection conn = DbConnector.openConnection()) {
                if (conn == null) {
                    loadSucceeded = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Toasts must be shown on the UI thread, so the failure is posted
                            // through runOnUiThread.
                            Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
                        }
                    });


                } else {

                    String query_all = "select Nomination_ID ,User_App_ID , Countviews , CountsYes , Person_Name , Business_Profile  from Get_vote_01";
                    PreparedStatement ps = conn.prepareStatement(query_all);
                    Log.e("querycmd", query_all);
                    ResultSet rs = ps.executeQuery();

                    // A result with no rows still counts as success and ends with an empty
                    // adapter, which clears the list on screen.
                    if (rs != null) {
                        while (rs.next()) {
                            // Failures are caught per row, so one bad row is logged and skipped
                            // while the rest still load.
                            try {
                                voteItems.add(new VoteItem2(rs.getString("Person_Name"), rs.getString("Countviews"), rs.getString("CountsYes"), rs.getString("Business_Profile"), rs.getString("Nomination_ID"), rs.getString("User_App_ID")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        statusMessage = "Data found!";
                        loadSucceeded = true;
                    } else {
                        statusMessage = "No Data found!";
                        loadSucceeded = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                loadSucceeded = false;
                statusMessage = writer.toString();
            }
            return statusMessage;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String message) {
            progressBar.setVisibility(View.GONE);


            // The adapter is replaced only on success, so after a failed load the previous list
            // stays on screen.
            if (loadSucceeded) {
                try {

                    vote01Adapter = new Vote01Adapter(voteItems, context);
                    // Multiple-choice mode is set again on every load; the cards use their own
                    // click listeners.
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    listView.setAdapter(vote01Adapter);


                } catch (Exception e) {
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
                }

            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Same flow as LoadVote01Task for the Get_vote_03 view, ending with a Vote03Adapter. It shares
     * the voteItems field with the 01 list.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadVote03Task extends AsyncTask<String, String, String> {
        String statusMessage = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        Boolean loadSucceeded = false;

        @Override
        protected String doInBackground(String... params) {
            // Replacing voteItems here also detaches it from any 01 adapter on screen; that
            // adapter keeps its own old list.
            voteItems = new ArrayList<>();
            try (Connection conn = DbConnector.openConnection()) {
                if (conn == null) {
                    loadSucceeded = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The connection failure is shown by a toast only; onPostExecute then
                            // changes nothing but the progress bar.
                            Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
                        }
                    });


                } else {

                    String query_all = "select Nomination_ID ,User_App_ID , Countviews , CountsYes , Person_Name , Business_Profile  from Get_vote_03";
                    PreparedStatement ps = conn.prepareStatement(query_all);
                    Log.e("querycmd", query_all);
                    ResultSet rs = ps.executeQuery();

                    if (rs != null) {
                        while (rs.next()) {
                            try {
                                // VoteItem2 gets six column values in this order: name, views, yes
                                // count, profile, nomination id, user app id.
                                voteItems.add(new VoteItem2(rs.getString("Person_Name"), rs.getString("Countviews"), rs.getString("CountsYes"), rs.getString("Business_Profile"), rs.getString("Nomination_ID"), rs.getString("User_App_ID")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        statusMessage = "Data found!";
                        loadSucceeded = true;
                    } else {
                        statusMessage = "No Data found!";
                        loadSucceeded = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                loadSucceeded = false;
                statusMessage = writer.toString();
            }
            return statusMessage;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String message) {
            progressBar.setVisibility(View.GONE);


            // The 03 adapter is attached only after a successful query; a failed load leaves the
            // previous list shown.
            if (loadSucceeded) {
                try {

                    vote03Adapter = new Vote03Adapter(voteItems, context);
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    listView.setAdapter(vote03Adapter);


                } catch (Exception e) {
                    // An exception while attaching the adapter is shown as its toString text.
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
                }

            }
        }

        /**
         * Shows the progress bar on the UI thread before the query runs.
         */
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Loads the Get_vote_025 rows into a new membershipItems list of VoteItem objects, which also
     * carry Nomination_type and User_App_Membership, and puts a Vote025Adapter on the list when
     * the load succeeds.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadVote025Task extends AsyncTask<String, String, String> {
        String statusMessage = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        Boolean loadSucceeded = false;

        @Override
        protected String doInBackground(String... params) {
            // Replaces membershipItems before connecting, so a failed load leaves the field
            // holding an empty or partial list while the old adapter stays on screen.
            membershipItems = new ArrayList<>();
            try (Connection conn = DbConnector.openConnection()) {
                if (conn == null) {
                    loadSucceeded = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no connection only a toast is shown, and onPostExecute leaves
                            // the list unchanged.
                            Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
                        }
                    });


                } else {

                    // This view returns three more columns than the 01 and 03 views: the
                    // nomination type, the employment case and the membership value.
                    String query_all = "select Nomination_ID ,User_App_ID , Nomination_type , User_Emp_case , User_App_Membership , Countviews , CountsYes , Person_Name , Business_Profile  from Get_vote_025";
                    PreparedStatement ps = conn.prepareStatement(query_all);
                    Log.e("querycmd", query_all);
                    ResultSet rs = ps.executeQuery();

                    if (rs != null) {
                        while (rs.next()) {
                            try {

                                // The display name joins Person_Name and User_App_Membership with
                                // a newline. For "A" and "123" it is "A" above "123", and a null
                                // column appears as the text "null" through string concatenation.
                                // VoteItem receives nine column values, with the membership passed
                                // both inside the name and on its own.
                                membershipItems.add(new VoteItem("" + rs.getString("Person_Name") + "\n" + rs.getString("User_App_Membership") + "", rs.getString("Countviews"), rs.getString("CountsYes"), rs.getString("Business_Profile"), rs.getString("Nomination_ID"), rs.getString("User_App_ID"), rs.getString("Nomination_type"), rs.getString("User_App_Membership"), rs.getString("User_Emp_case")));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        statusMessage = "Data found!";
                        loadSucceeded = true;
                    } else {
                        statusMessage = "No Data found!";
                        loadSucceeded = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                loadSucceeded = false;
                statusMessage = writer.toString();
            }
            return statusMessage;

        }


        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String message) {
            progressBar.setVisibility(View.GONE);


            // On success the 025 adapter replaces whatever list was shown; on failure nothing
            // changes.
            if (loadSucceeded) {
                try {

                    vote025Adapter = new Vote025Adapter(membershipItems, context);
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    listView.setAdapter(vote025Adapter);


                } catch (Exception e) {
                    // A failure while attaching the adapter shows a fixed Arabic message rather
                    // than the exception text.
                    Toast.makeText(context, "حدث خطأ ...", Toast.LENGTH_LONG).show();
                }

            }
        }

        /**
         * Shows the progress bar on the UI thread before the query runs.
         */
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

}
