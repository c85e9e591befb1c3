/*
 * Lists type-2 posts read from a SQL Server database through the jTDS driver, and lets the user
 * add a post or comment on one, each tagged with the device's Android ID. onCreate opens one
 * Connection and keeps it in a field that CheckConnectionTask, LoadDataTask and every insert
 * handler read; when it stays null, each falls back to a message or skips its work. LoadDataTask
 * builds a fresh items list and hands it to a new RecordAdapter. It runs on every onStart and
 * after every OK press in either input dialog. Each row's two text buttons either insert a comment
 * for that post or open Dialogue_User_Detail_View with the post's ID and text.
 */
package com.pelvitix.elect;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class Dialogue_User_Detail extends AppCompatActivity {
    FloatingActionButton   addButton  ;
    ListView listView;
    RecordAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * Replaced with a new list by each LoadDataTask background run and then passed to
     * RecordAdapter; the empty list made in onCreate only stands until the first load finishes.
     */
    private ArrayList<DialogueItem> items;
    final Context context = this;

    /**
     * Written by LoadDataTask on its background thread and read in onPostExecute; when false the
     * ListView keeps whatever adapter it already had.
     */
    private boolean hasData = false;
    /**
     * Opened once in onCreate and shared by both tasks and all insert handlers; it stays null when
     * the network check fails or connect catches an error, and every user tests for null before
     * use.
     */
    Connection connection;
    DbConfig credentials;
    String user, password, database, server ;
    /**
     * Filled in onCreate from Settings.Secure.ANDROID_ID and written into both the post insert and
     * the comment insert as the sender's device value.
     */
    String androidId;
    /**
     * Holds the rows of the latest LoadDataTask query while the background loop walks them.
     */
    ResultSet resultSet;
    private CoordinatorLayout coordinatorLayout ;
    TextView dataText;
    @SuppressLint("NewApi")
    private Connection connect(String username, String password, String database, String Server) {
        Connection prodcon=null;
        // permitAll lifts the thread policy so the blocking connect can run on the calling thread;
        // here that is the main thread from onCreate, where Android would otherwise refuse network
        // calls.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        String ConnURL=null;
        try {
            // Loading the driver class registers it with DriverManager so the jdbc:jtds URL below
            // can be matched.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnURL = "jdbc:jtds:sqlserver://" + Server+";"
                    + "databaseName="+database+";user="+username+";password="+password+";";
            prodcon = DriverManager.getConnection(ConnURL);
        }
        catch (SQLException ex) {
            ex.getMessage();
            Log.e("ERRO", ex.getMessage());
        }
        catch (ClassNotFoundException ex) {
            ex.getMessage();
            Log.e("ERRO", ex.getMessage());
        }
        catch (Exception ex) {
            ex.getMessage();
            Log.e("ERRO", ex.getMessage());
        }
        return prodcon;
    }
    /**
     * Opens the connection first, then builds the progress dialog, toolbar, list and Android ID,
     * starts CheckConnectionTask, and wires the add button. The first list load comes from
     * onStart, which runs after this method returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogue_question_detail);
        // Hide keyboard when screen opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        items = new ArrayList<>();
        coordinatorLayout =  findViewById ( R.id.coordinatorLayout );
        try {
            // The connection is attempted only when NetworkChecker reports a network; otherwise a
            // Snackbar is shown and connection stays null. The NullPointerException catch keeps
            // onCreate going with a null connection instead of crashing.
            if ( NetworkChecker.isNetworkAvailable ( context )){
                credentials = new DbConfig();
                server = credentials.getServerAddress();
                user = credentials.getDatabaseUser();
                password = credentials.getDatabasePassword();
                database = credentials.getDatabaseName();
                connection = connect(user, password, database, server);
            } else {
                Snackbar.make(coordinatorLayout, " خطأ فى الاتصال..." , Snackbar.LENGTH_LONG).show();
            }
        } catch (NullPointerException ignored){ignored.getMessage();}
        // Must exist before CheckConnectionTask is started below, because that task shows this
        // dialog in onPreExecute and hides it in onPostExecute.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIcon(android.R.drawable.ic_media_pause);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setSubtitle(" كلمات الزملاء..");
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        listView =  findViewById ( R.id.lstcountry );
        dataText =  findViewById ( R.id.tx_data );
        dataText.setText( getResources( ).getString( R.string.ser701 ) );
        // Read here, before any insert can happen, since both input dialogs bind this value as a
        // statement parameter.
        androidId = Settings.Secure.getString ( context.getContentResolver( ) , Settings.Secure.ANDROID_ID );
        try {
            PackageInfo packageInfo = getPackageManager( ).getPackageInfo( getPackageName( ) , 0);
            int versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace( );
        }
        // The task only reports whether the connection field is non-null; it does not try to
        // connect again.
        new CheckConnectionTask ( ).execute ( );
        addButton  =  findViewById ( R.id.flop_add );
        // Opens a prompt for a new post; on OK with text, one row is inserted into Dialogue_User,
        // and the list is reloaded either way.
        addButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                LayoutInflater li2 = LayoutInflater.from( context );
                View promptsView = li2.inflate( R.layout.prompts_dialogue_question , null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( context );
                alertDialogBuilder.setView( promptsView );
                final EditText userInput = promptsView
                        .findViewById( R.id.editTextDialogUserInput );
                alertDialogBuilder
                        .setCancelable( false )
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick( DialogInterface dialog, int id) {
                                        // Input that is empty or only whitespace shows a toast and
                                        // inserts nothing, but execution still falls through to
                                        // the reload below.
                                        if ( userInput.getText().toString() .trim() .length () == 0  ) {
                                            Toast toast = Toast.makeText(getApplicationContext(), "يجب ادخال رايك ... ", Toast. LENGTH_SHORT);
                                            toast.getView().setBackgroundResource(R.drawable.cell_shape);
                                            toast.show();
                                        } else {
                                            // Two placeholders: the trimmed input and androidId.
                                            // For example, an input of "  hi  " is stored as "hi".
                                            String SQL_MOBILE =
                                                    "INSERT INTO Dialogue_User " +
                                                            "(Dialogue_User_Name," +
                                                            "Dialogue_User_Android)" +
                                                            "VALUES" +
                                                            "(?," +
                                                            "?);";
                                            try {
                                                // A null connection gives a toast; any SQL error is
                                                // swallowed, so a failed insert shows no message and
                                                // the post is simply absent after the reload.
                                                if (connection == null) {
                                                    Toast.makeText(context, "Error in connection ....  ", Toast.LENGTH_LONG).show();
                                                } else {
                                                    PreparedStatement statement = connection.prepareStatement(SQL_MOBILE);
                                                    statement.setString(1, userInput.getText().toString().trim());
                                                    statement.setString(2, androidId);
                                                    statement.executeUpdate();
                                                    statement.close();
                                                }
                                            } catch (Exception ignored) { }
                                        }
                                        // Runs after every OK press, whether the text was empty or
                                        // the insert failed, so the list is always refetched from
                                        // the server.
                                        new LoadDataTask().execute("");
                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick( DialogInterface dialog,int id) {
                                        // Cancel closes the prompt without inserting or reloading.
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                // show it
                alertDialog.show();
            }
        });
    }

    /**
     * Inflates the shared menu_opertion resource and hides five of its entries; any other entries
     * in that resource stay visible, and action_exit is handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_opertion, menu);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_add).setVisible(false);
        menu.findItem(R.id.action_view).setVisible(false);
        return true;
    }



    @Override
    public boolean onKeyDown( int keyCode , KeyEvent event) {
        // Back finishes the activity with the close animation, and super still runs so the default
        // back handling also takes place.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            finish();
            overridePendingTransition(R.anim.activity_close_enter,R.anim.activity_close_exit);
        }
        return super.onKeyDown (keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        int id = item.getItemId();
        // The exit item closes the activity the same way as the back key and consumes the event.
        if ( id == R.id.action_exit ) {
            finish();
            overridePendingTransition( R.anim.activity_close_enter , R.anim.activity_close_exit );
            return true;
        }
        return super.onOptionsItemSelected ( item );
    }




    @Override
    public void onStart () {
        super.onStart();
        new LoadDataTask().execute ("");
    }
    // ----------------------------------------------- Test Method --------------------------------
    @SuppressLint("StaticFieldLeak")
    public class CheckConnectionTask extends AsyncTask <Void, String, String > {
        String status ="";
        Boolean success = false;
        @Override
        protected String doInBackground( Void ... voids) {
            try {
                if (connection == null) {
                    status = "Check Your Internet Access!";
                } else {
                    status = "Internet Access! ...";
                    success = true;
                }
            } catch (Exception ignored) {
                success = false;
            }
            return null;
        }
        @Override
        protected void onPostExecute( String s ) {
            progressDialog.hide();
            Snackbar.make(coordinatorLayout, status, Snackbar.LENGTH_LONG).show();
            if (success) {
            }
        }
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }
    }


    // ----------------------------------------------- Load Data ----------------------------------
    @SuppressLint("StaticFieldLeak")
    private class LoadDataTask extends AsyncTask< String, String, String> {
        ProgressDialog dialog;
        /**
         * Default text, overwritten in every branch of doInBackground. onPostExecute does not read
         * the returned value.
         */
        String message = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        @Override
        protected String doInBackground( String... params) {
            // A new list each run keeps repeated loads from appending duplicate rows to the
            // previous result.
            items = new ArrayList<>();
            try {
                if ( connection == null ) {hasData = false;
                } else {
                    Statement st = connection.createStatement ();
                    // Selects posts with Dialogue_User_Type 2, newest first. Now_Day is the date
                    // part of PostTime, and PostTime is reformatted as 12-hour time, e.g. 14:05
                    // becomes "02:05 PM"; DATEADD with 0 hours leaves the value unchanged.
                    resultSet = st.executeQuery ("select Dialogue_User_ID , PersonName , " +
                            "UnionsName , LawerPhon1 ,  Dialogue_User_Name ," +
                            "cast(PostTime as date ) as Now_Day , Format(DATEADD(HOUR, 0, PostTime), 'hh:mm tt') AS PostTime  ," +
                            "Count_Like , Count_Coment , OnOffLine ,Dialogue_User_Type " +
                            "From  Get_Dialogue_User WHERE  Dialogue_User_Type = 2 ORDER BY PostTime DESC");
                    // JDBC's executeQuery returns a ResultSet rather than null, so this branch
                    // sets hasData even when no rows match; in that case an empty adapter clears
                    // the list.
                    if ( resultSet != null ) {message = "Data Found";hasData = true;
                        while ( resultSet.next() )
                        {
                            try {
                                // Person name and phone are joined with "// ", and day and time
                                // with "  -  ". Arguments are positional, so their order must
                                // match DialogueItem's constructor; the last one is the ID that
                                // the row buttons later decode. A row whose read throws is skipped
                                // alone and the loop goes on.
                                items.add ( new DialogueItem (resultSet.getString("PersonName") + "// " + resultSet.getString("LawerPhon1") ,
                                        resultSet.getString ( "UnionsName" ), resultSet.getString ( "OnOffLine" ) ,resultSet.getString ( "Dialogue_User_Name" ),
                                        resultSet.getString ( "Now_Day" ) + "  -  " + resultSet.getString ( "PostTime" ) ,
                                        resultSet.getString ( "Count_Like" ) ,resultSet.getString ( "Count_Coment" ) , resultSet.getString ( "Dialogue_User_ID" )) );}
                            catch (Exception e) { e.printStackTrace( ); } }
                    } else {  message = "No Data found!";hasData = false; }
                }
            } catch (Exception ex) {
                // Any query failure puts the full stack trace into message and clears hasData, so
                // the list keeps its previous contents.
                ex.printStackTrace();
                StringWriter errors = new StringWriter();
                ex.printStackTrace( new PrintWriter(errors));
                message = errors.toString();
                hasData = false;
            }
            return message;
        }
        @Override
        protected void onPostExecute( String result ) {
            // Closes the dialog that onPreExecute opened for this run.
            dialog.dismiss();
            if ( hasData ) {
                try {
                    // A new adapter is built for every successful load, so rows always reflect the
                    // latest items list.
                    adapter = new RecordAdapter(  items , context  );
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    listView.setAdapter( adapter );
                } catch ( Exception ignored) { ignored.getMessage(); }
            } }
        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show ( context, "Synchronising", " Loading! Please Wait...", true );
        }
    }
    // ---------------------------------------------   List View Adapter  --------------------------------
    public class RecordAdapter extends BaseAdapter {
        /**
         * Set from the activity's context in LoadDataTask, so it names the same activity as the
         * outer field it shadows.
         */
        public Context context;
        List < DialogueItem > records;
        ArrayList < DialogueItem > recordsCopy;

        /**
         * records is the very list LoadDataTask built, read by index in getView; recordsCopy gets
         * a separate list holding the same items.
         */
        private RecordAdapter ( List < DialogueItem > records , Context context ){
            this.records =records;
            this.context=context;
            recordsCopy = new ArrayList <> ();
            recordsCopy.addAll(records);
        }
        @Override
        public int getCount() {return records.size();}
        /**
         * Returns the position, not the DialogueItem; the record is read from records by index
         * instead.
         */
        @Override
        public Object getItem(int position) {return position;}
        @Override
        public long getItemId(int position) {
            return position;
        }
        @SuppressLint({"ViewHolder", "SetTextI18n"})
        @Override
        public View getView ( int position, View convertView , ViewGroup parent) {
            // Initialise variables
            ViewHolder viewHoder;
            // Inflates the card and caches its views in a ViewHolder tag on first use, and reuses
            // them for recycled rows. Listeners are set again on every bind, so they act on the
            // row's current position. A NullPointerException leaves the row partly bound but still
            // returned.
            try {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.dialogue_user_card, parent, false);
                    viewHoder = new ViewHolder();
                    viewHoder.nameText        = convertView.findViewById( R.id.tx_1 );
                    viewHoder.unionText       = convertView.findViewById( R.id.tx_2 );
                    viewHoder.dataText        = convertView.findViewById( R.id.tx_data );
                    viewHoder.timeText        = convertView.findViewById( R.id.tx_time );
                    viewHoder.commentText     = convertView.findViewById( R.id.tx_coment );
                    viewHoder.addCommentButton    = convertView.findViewById( R.id.txb );
                    viewHoder.viewCommentsButton  = convertView.findViewById( R.id.txc );
                    convertView.setTag(viewHoder);
                } else {
                    viewHoder = (ViewHolder) convertView.getTag();
                }
                // Five fields are shown on the card; online status and like count are not
                // displayed.
                viewHoder.nameText      .setText ( ( records.get ( position ) .getPersonName() ) );
                viewHoder.unionText     .setText ( ( records.get ( position ) .getUnionName() ) );
                viewHoder.dataText      .setText ( ( records.get ( position ) .getDataText() ) );
                viewHoder.timeText      .setText ( ( records.get ( position ) .getPostTime() ));
                viewHoder.commentText   .setText ( ( records.get ( position ) .getCommentCount () ) );
                viewHoder.equals(records.get ( position ) .getPersonName());
                viewHoder.equals(records.get ( position ) .getUnionName());
                viewHoder.equals(records.get ( position ) .getOnlineStatus());
                viewHoder.equals(records.get ( position ) .getDataText());
                viewHoder.equals(records.get ( position ) .getPostTime());
                viewHoder.equals(records.get ( position ) .getLikeCount());
                viewHoder.equals(records.get ( position ) .getCommentCount());
                // Prompts for a comment on this post and inserts it into Dialogue_User_Detail. The
                // post ID string goes through Integer.decode, e.g. "12" becomes 12.
                viewHoder.addCommentButton.setOnClickListener ( new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        int Dialogue_User_ID =  Integer.decode( records.get ( position ) .getId());
                        LayoutInflater li2 = LayoutInflater.from( context );
                        View promptsView = li2.inflate( R.layout.prompts_dialogue_question , null);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( context );
                        alertDialogBuilder.setView( promptsView );
                        final EditText userInput = promptsView
                                .findViewById( R.id.editTextDialogUserInput );
                        alertDialogBuilder
                                .setCancelable( false )
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick( DialogInterface dialog, int id) {
                                                // Blank input only shows a toast; the reload below
                                                // still runs.
                                                if ( userInput.getText().toString() .trim() .length () == 0  ) {
                                                    Toast toast = Toast.makeText(getApplicationContext(), "يجب ادخال رايك ... ", Toast. LENGTH_SHORT);
                                                    toast.getView().setBackgroundResource(R.drawable.cell_shape);
                                                    toast.show();
                                                } else {
                                                    String coments = userInput.getText().toString().trim();
                                                    // Three placeholders take the post ID, androidId and
                                                    // trimmed comment, while the case column is written
                                                    // as the literal '2' in the SQL text itself.
                                                    String SQL_MOBILE =
                                                            "INSERT INTO Dialogue_User_Detail " +
                                                                    "(Dialogue_User_ID," +
                                                                    "Dialogue_User_Detail_Andriod," +
                                                                    "Dialogue_User_Detail_Case," +
                                                                    "Dialogue_User_Detail_Coments)" +
                                                                    "VALUES" +
                                                                    "(?," +
                                                                    "?," +
                                                                    "'" + 2 + "'," +
                                                                    "?);";
                                                    try {
                                                        // As with new posts, a null connection gives a toast
                                                        // and any SQL error is swallowed silently.
                                                        if (connection == null) {
                                                            Toast.makeText(context, "Error in connection ....  ", Toast.LENGTH_LONG).show();
                                                        } else {
                                                            PreparedStatement statement = connection.prepareStatement(SQL_MOBILE);
                                                            statement.setInt(1, Dialogue_User_ID);
                                                            statement.setString(2, androidId);
                                                            statement.setString(3, coments);
                                                            statement.executeUpdate();
                                                            statement.close();
                                                        }
                                                    } catch (Exception ignored) { }
                                                }
                                                // Reloads after every OK press so the post's updated
                                                // Count_Coment shows in the row.
                                                new LoadDataTask().execute("");
                                            }
                                        })
                                .setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick( DialogInterface dialog,int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                } );
                // Opens the comments screen only when this post's comment count is above zero,
                // passing the int ID as extra "ID" and the post text as "sData"; a count of 0
                // shows a toast instead. For example, a count string of "3" decodes to 3 and opens
                // the screen.
                viewHoder.viewCommentsButton.setOnClickListener ( new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        int user_ID, commentCount;
                        user_ID = Integer.decode( records.get ( position ) .getId() );
                        String postText = records.get ( position ) .getDataText();
                        commentCount = Integer.decode( records.get ( position ) .getCommentCount() );
                        if ( commentCount > 0 ) {
                            Intent intent = new Intent ( getApplicationContext( ) , Dialogue_User_Detail_View.class );
                            intent.putExtra( "ID"        , user_ID);
                            intent.putExtra( "sData"     , postText);
                            startActivity ( intent );
                            overridePendingTransition(R.anim.activity_open_enter,R.anim.activity_open_exit);
                        } else  {
                            Toast.makeText ( context, "لايوجد تعليقات... " , Toast.LENGTH_LONG ).show();
                        }
                    }
                } );
            } catch (NullPointerException ignored) {
                ignored.getMessage();
            }
            return convertView;
        }
        /**
         * Holds the seven views looked up once per inflated card and stored in its tag. The two
         * button fields are TextViews used as click targets.
         */
        class ViewHolder {
            TextView  nameText, unionText , dataText, timeText, commentText, addCommentButton , viewCommentsButton ;
        }
    }
 }
