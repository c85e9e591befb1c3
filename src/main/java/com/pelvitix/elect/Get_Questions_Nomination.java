/*
 * Shows the questions posted on one nomination, read from a database view, and lets the user
 * answer a question or open its replies. onCreate reads the user id, nomination id and person name
 * from the launching intent, then wires the toolbar, ad banner and views. onStart runs
 * LoadQuestionsTask each time the screen becomes visible. The task fills the shared questions list
 * off the UI thread and, on success, builds a QuestionsAdapter over it in onPostExecute. Row
 * buttons pass that row's ids and names as extras to the answer or replies screen, and the add
 * menu item passes this screen's own ids on.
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

public class Get_Questions_Nomination extends AppCompatActivity {
    /**
     * Starts empty, but is replaced by the "Personame" extra, which Bundle.getString returns as
     * null when the key is absent.
     */
    String personName = "";
    TextView questionCountView, personNameView;
    ProgressBar progressBar;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Shared between the background load, which replaces it, and the UI thread, where the adapter
     * keeps a reference to whichever list was current when it was built.
     */
    private ArrayList<QuestionItem> questions;
    final Context context = this;
    ListView questionsList;
    /**
     * Both ids stay 0 when the intent carries no extras, and nominationId is the filter for the
     * database query.
     */
    int userId = 0;
    int nominationId = 0;
    int questionCount = 0;
    QuestionsAdapter adapter;

    @Override
    public void onBackPressed() {
        // finish must come before overridePendingTransition so the closing animation applies to
        // this exit.
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Connection to screen content
        setContentView(R.layout.get_questions_nomination);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        progressBar = findViewById(R.id.pbbar);
        // Hidden until LoadQuestionsTask.onPreExecute shows it.
        progressBar.setVisibility(View.GONE);
        //--- Close Key Board  ---
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Gives the field a non-null list before the first load runs.
        questions = new ArrayList<>();
        //---   Get the transferred data from source activity.
        try {
            Intent intentNomination = getIntent();
            Bundle extraDataNomination = intentNomination.getExtras();
            assert extraDataNomination != null;
            // If no extras were passed, these reads throw NullPointerException, which is swallowed
            // below so the three fields keep their defaults.
            userId = extraDataNomination.getInt("userID");
            nominationId = intentNomination.getExtras().getInt("NominationID");
            personName = intentNomination.getExtras().getString("Personame");
        } catch (NullPointerException e) {
        }
        try {
            // Only warns; the list load still starts in onStart and reports its own connection
            // error.
            if (!NetworkChecker.isNetworkAvailable(context)) {
                Toast toast = Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG);
                toast.show();
            }
        } catch (NullPointerException e) {
            Toast toast = Toast.makeText(context, " خطأ فى الاتصال...", Toast.LENGTH_LONG);
            toast.show();
        }
        // Ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView mAdView;
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // ---- Toolbar ---
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The subtitle is a fixed label; the person's name is shown separately in personNameView.
        toolbar.setSubtitle("الاسئلة المعروضة على ");
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        questionsList = findViewById(R.id.lstcountry);
        personNameView = findViewById(R.id.tx_per_data);
        personNameView.setText("الاستاذ : " + personName);
        // Gets its text only after a successful load, in onPostExecute.
        questionCountView = findViewById(R.id.tx_data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case R.id.action_exit:
                finish();
                overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
                return true;
            // Forwards the same three values this screen received, so the next screen works on the
            // same nomination.
            case R.id.action_add:
                Intent intent = new Intent(getApplicationContext(), Questions_Nomination.class);
                intent.putExtra("userID", userId);
                intent.putExtra("NominationID", nominationId);
                intent.putExtra("Personame", personName);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

//-----  Main Functions  -----

    @Override
    public void onStart() {
        // Loading here rather than in onCreate reloads the list whenever the user returns from the
        // add, answer or replies screens.
        super.onStart();
        LoadQuestionsTask task = new LoadQuestionsTask();
        task.execute();
    }

    /**
     * Non-static inner task so it can reach the activity's views and fields; the lint annotation
     * silences the leak warning. Order is onPreExecute (show progress), doInBackground (query),
     * onPostExecute (bind), and the outcome travels in success, not in the returned message.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadQuestionsTask extends AsyncTask<String, String, String> {
        /**
         * Kept as the result when the connection is null, since that branch does not overwrite it.
         */
        String resultMessage = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        Boolean success = false;

        @Override
        protected String doInBackground(String... strings) {
            // A fresh list each run keeps repeated onStart calls from appending duplicate rows.
            questions = new ArrayList<>();
            // try-with-resources closes the connection on every path and skips close when
            // openConnection returns null.
            try (Connection connection = DbConnector.openConnection()) {
                if (connection == null) {
                    // a Toast must be shown on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Error in connection ...  ", Toast.LENGTH_LONG).show();
                        }
                    });
                    success = false;
                } else {
                    // Selects only rows of the current nomination, newest question date first, so
                    // row 0 is the latest question.
                    String query = "select Questions_Nomination_Name , Questions_date , Questions_Nomination_ID , Nomination_ID , CountQuestions , User_App_Membership , Lawer_Phon1 , Person_Name from Get_Questions_Nomination where Nomination_ID  = '" + nominationId + "' ORDER BY Questions_date DESC";
                    PreparedStatement stmt = connection.prepareStatement(query);
                    Log.e("querycmd", query);
                    ResultSet rs = stmt.executeQuery();
                    // A result with zero rows still counts as success, giving an empty list and a
                    // count of 0.
                    if (rs != null) {
                        while (rs.next()) {
                            try {
                                // Person info joins name, newline, membership, "// " and phone;
                                // for example "Ali", "Member", "0100" become "Ali\nMember// 0100".
                                questions.add(new QuestionItem
                                        (
                                                rs.getString("Person_Name")
                                                        + "\n" + rs.getString("User_App_Membership")
                                                        + "// " + rs.getString("Lawer_Phon1")
                                                , rs.getString("Questions_Nomination_Name")
                                                , rs.getString("CountQuestions")
                                                , rs.getString("Questions_date")
                                                , rs.getString("Nomination_ID")
                                                , rs.getString("Questions_Nomination_ID")
                                        )
                                );
                            } catch (Exception ex) {
                                // A row that fails to read is skipped and the loop continues with
                                // the next row.
                                ex.printStackTrace();
                            }
                        }
                        resultMessage = "Data found!";
                        success = true;
                    } else {
                        resultMessage = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception e) {
                // Any failure, including SQL errors, marks the run unsuccessful and stores the
                // full stack trace as the message.
                e.printStackTrace();
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                resultMessage = writer.toString();
                success = false;
            }
            return resultMessage;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String result) {
            // The progress bar is hidden on both outcomes; on failure the list and count shown
            // before stay as they were.
            progressBar.setVisibility(View.GONE);
            if (success) {
                try {
                    // A new adapter over the freshly filled list replaces the previous one.
                    adapter = new QuestionsAdapter(questions, context);
                    questionsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    // --- set questionCount ---
                    questionCount = adapter.getCount();
                    questionsList.setAdapter(adapter);
                    questionCountView.setText("عدد الاسئلة  " + questionCount);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(context, "حدث خطأ ...", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds each QuestionItem to a card row and attaches answer and replies click handlers.
     * questions is the list passed in; allQuestions is a separate copy of its contents taken at
     * construction.
     */
    public class QuestionsAdapter extends BaseAdapter {
        List<QuestionItem> questions;
        ArrayList<QuestionItem> allQuestions;

        private QuestionsAdapter(List<QuestionItem> list, Context ctx) {
            questions = list;
            allQuestions = new ArrayList<>();
            allQuestions.addAll(questions);

        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, so callers get an Integer, not the QuestionItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                final ViewHolder holder;
                // Inflates and looks up the row views only for a new row; recycled rows reuse the
                // holder stored as the view's tag.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.get_questions_nomination_card, parent, false);
                    holder = new ViewHolder();
                    // find the row views
                    holder.personView = convertView.findViewById(R.id.tx_01);
                    holder.nominationView = convertView.findViewById(R.id.tx_02);
                    holder.countView = convertView.findViewById(R.id.tx_04);
                    holder.answerButton = convertView.findViewById(R.id.tx1);
                    holder.repliesView = convertView.findViewById(R.id.tx_replay);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.personView.setText(questions.get(position).getPersonInfo());
                holder.nominationView.setText(questions.get(position).getQuestionName());
                // countView shows the question date, not a count.
                holder.countView.setText(questions.get(position).getQuestionDate());
                holder.equals(questions.get(position).getNominationId());
                holder.equals(questions.get(position).getQuestionId());
                // Shown in the replies label and parsed again when that label is clicked.
                String replieCount = questions.get(position).getCountQuestions();
                // --- Add -----
                holder.answerButton.setOnClickListener
                    (new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // get the question object
                            int nominationId = Integer.decode(questions.get(position).getNominationId());
                            int questionID = Integer.decode(questions.get(position).getQuestionId());
                            String questionName = questions.get(position).getQuestionName();
                            String personName = questions.get(position).getPersonInfo();
                            // The answer screen receives the question id and name under the
                            // QuestionsNomination keys.
                            Intent intent = new Intent(getApplicationContext(), Create_User_Answer_Questions_Nomination.class);
                            intent.putExtra("userID", userId);
                            intent.putExtra("NominationID", nominationId);
                            intent.putExtra("QuestionsNominationID", questionID);
                            intent.putExtra("QuestionsNominationName", questionName);
                            intent.putExtra("Personame", personName);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

                        }
                    });
                // --- Show -----
                holder.repliesView.setText(getResources().getString(R.string.a7) + "- "
                        + replieCount);
                holder.repliesView.setOnClickListener
                    (new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the replies screen only when the row has at least one reply;
                            // otherwise a snackbar says there are none.
                            int replyCount = Integer.decode(questions.get(position).getCountQuestions()); // check for non-zero replies
                            if (replyCount > 0) {
                                // get the question object
                                int nominationId = Integer.decode(questions.get(position).getNominationId());
                                int questionId = Integer.decode(questions.get(position).getQuestionId());
                                String questionName = questions.get(position).getQuestionName();
                                String personName = questions.get(position).getPersonInfo();
                                // send data
                                Intent intent = new Intent(getApplicationContext(), Comments_Answer_Questions_Nomination.class);
                                intent.putExtra("userID", userId);
                                intent.putExtra("NominationID", nominationId);
                                // The replies screen receives the question id and name under the
                                // ElectionProgram keys, not the keys used by the answer button.
                                intent.putExtra("ElectionProgramID", questionId);
                                intent.putExtra("ElectionProgramName", questionName);
                                intent.putExtra("Personame", personName);
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                            } else {
                                //  Snackbar
                                Snackbar mSnackBar = Snackbar.make(coordinatorLayout, " لا توجد ردود على هذا السؤال!",
                                        Snackbar.LENGTH_LONG);
                                // Anchored to the activity's coordinator layout so it appears at
                                // the bottom of this screen.
                                mSnackBar.show();
                            }
                        }
                    });
            } catch (NullPointerException e) {
            }
            // If binding throws NullPointerException, it is swallowed and the row is returned
            // bound only up to that point.
            return convertView;
        }

        /**
         * Caches one row's views so findViewById runs only when the row is first inflated.
         */
        class ViewHolder {
            TextView personView;
            TextView nominationView;
            TextView countView;
            TextView answerButton;
            TextView repliesView;
        }
    }
}
