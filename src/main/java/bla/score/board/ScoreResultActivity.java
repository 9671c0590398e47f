/*
 * Shows a game's online leaderboard and lets the player submit a score to it. At creation it reads
 * the score, game id, multiplier and sort flag from the launching intent, starts a background
 * fetch of the current table, and opens the submit dialog when the score is nonzero. Submitting
 * sets the shared status field to -1 and starts StatusHandler, which checks that field every 100
 * ms on the UI thread to show or hide the SubmitLayOut overlay. A worker thread then posts the
 * score, fills both lists and writes the outcome back to status. Failures go through the error
 * dialog, and closing it can reopen the submit dialog for a retry.
 */
package bla.score.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreResultActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra keys a caller uses to launch this screen. GAME_ID is required; the others
     * default to a score of 0, no custom string, a multiplier of 1.0 and an IS_DESC of 1.
     */
    public static final String SCORE_KEY = "score";
    public static final String CUSTOM_STRING = "CUSTOM_STRING";
    public static final String GAME_ID = "GAME_ID";
    public static final String MULT_FACTOR = "MULT_FACTOR";
    public static final String IS_DESC = "IS_DESC";
    public static final String ACTIVITY_PATH = "activityPath";

    /**
     * Base address for both the /get_all read and the /add submit.
     */
    private static final String HOST_URL = "http://scoreboard.example";

    private String gameid;
    private String custom;
    private String errMsg;
    private String returnActivityPath;
    private int score;
    /**
     * Applied to raw integer scores only for display, through getFactored; the server receives the
     * raw score.
     */
    private double multFactor;
    /**
     * Sent to the server on both requests, and picks the wording of the "not submitted" message.
     */
    private int isDesc;
    /**
     * Set true in onCreate and part of the rule that enables the submit button.
     */
    private boolean isHigh;


    /**
     * Shared by worker threads, the posted UI runnable and StatusHandler. -1 means a submit is
     * pending, 200 is a server success not yet shown, 0 means results are shown, 101 is a
     * connection failure, and any other value is a server error code.
     */
    private int status=-1;

    private StatusHandler statusHandler;

    private static final int DIALOG_USER_SCORE = 0;
    private static final int DIALOG_ERROR = 1;
    /**
     * Once set, the initial leaderboard fetch no longer replaces the lists, so it cannot overwrite
     * results shown after a submit.
     */
    protected boolean submitted;
    /**
     * Set by StatusHandler on a failed submit, so that dismissing the error dialog reopens the
     * submit dialog.
     */
    private boolean retryFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_result_layout);
        score = getIntent().getIntExtra(SCORE_KEY, 0);
        gameid = getIntent().getStringExtra(GAME_ID);
        custom = getIntent().getStringExtra(CUSTOM_STRING);
        multFactor = getIntent().getDoubleExtra(MULT_FACTOR, 1.0);
        isDesc = getIntent().getIntExtra(IS_DESC, 1);
        // Without a game id nothing can be fetched or submitted, so the screen closes at once.
        if (gameid == null || gameid.length() == 0) {
            finish();
            return;
        }

        returnActivityPath = getIntent().getStringExtra(ACTIVITY_PATH);

        Button butt = (Button) findViewById(R.id.btn_all);
        butt.setOnClickListener(this);
        // The back button is hidden when no target activity class name was supplied; onClick does
        // nothing in that case either.
        if (returnActivityPath == null) {
            butt.setVisibility(View.INVISIBLE);
        }
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/afont.ttf");
        butt.setTypeface(face);
        isHigh = true;
        // The leaderboard fetch runs off the UI thread; with no network the lists stay empty.
        if(isNetworkEnabled(this)) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    getScore();
                }
            };
            t.start();
        }
        statusHandler = new StatusHandler();
        // A restored status of 0 means a submit finished before the activity was recreated, so the
        // submit dialog is not shown again. A zero score never offers submission.
        if(savedInstanceState!=null){
            status = savedInstanceState.getInt("status");
        }
        if(score!=0 && status!=0){
            showDialog(DIALOG_USER_SCORE);
        }
    }
    
    public String getUserName(){
    	return SettingsService.getInstance(this).getUser();
    }

    public void saveUserName(String userName){
    	SettingsService.getInstance(this).setUser(userName);
    }

    /**
     * True only when a connectivity service exists and the active network is connected or
     * connecting. It is checked before the fetch and again before each submit.
     */
    public static boolean isNetworkEnabled(Context cx) {
        ConnectivityManager mgr = (ConnectivityManager)cx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return mgr != null && mgr.getActiveNetworkInfo() != null &&
                mgr.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // These are managed dialogs: the framework creates each one once per id and reuses it, so
        // content that changes per showing is set in onPrepareDialog.
        if (id == DIALOG_USER_SCORE) {
            return new SubmitDialog(this);
        } else if (id == DIALOG_ERROR) {
            return new ErrorDialog(this);
        }
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // The error dialog is reused, so the current errMsg is copied into it every time it is
        // shown.
        if (id == DIALOG_ERROR) {
            ErrorDialog d = (ErrorDialog) dialog;
            d.setMsg(errMsg);
        }
    }

    /**
     * Runs on a worker thread after the submit delay. It posts the raw score with the user, game,
     * sort flag, optional custom string and device id, then reads the whole reply as one JSON
     * object. It stores the reply's status field, which StatusHandler watches, and on 200 builds
     * both lists and hands them to the UI thread.
     */
    public void addScore(final String nickName) {
        try {
            String host = HOST_URL + "/add";
            ClientHttpRequest httpRequest = new ClientHttpRequest(host);
            httpRequest.setParameter("score", score);
            httpRequest.setParameter("user", nickName);
            httpRequest.setParameter("gameid", gameid);
            httpRequest.setParameter("isdesc", isDesc);
            if (custom != null && custom.length()>0){
                httpRequest.setParameter("custom", custom);
            }
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            String deviceId = telephonyManager.getDeviceId();
            httpRequest.setParameter("uid", deviceId);
            InputStream is = httpRequest.post();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line = null;
            StringBuilder builder = new StringBuilder();
            while ((line = rd.readLine()) != null) {
                builder.append(line);
            }
            rd.close();
            JSONObject result = new JSONObject(builder.toString());
            // Written before the lists are built, so the handler's next 100 ms tick reacts to it.
            // A value other than 200, 0 or -1 ends the flow here, and the handler then shows the
            // error dialog.
            status = getData(result, "status", Integer.class);
            if(status==200){
                final JSONObject first=getData(result,"first",JSONObject.class);
                final JSONObject second=getData(result,"second",JSONObject.class);
                final JSONObject third=getData(result,"third",JSONObject.class);
                final Integer oldscore = getData(result, "oldscore", Integer.class);
                JSONArray all=getData(result,"scores",JSONArray.class);
                final ListView champsView=(ListView)findViewById(R.id.champs);
                // Server positions are 1-based, and subtracting 1 turns them into list indexes. A
                // missing field becomes 0 through getData, which gives -1 and matches no row.
                // Example: a user_score of 12 gives index 11.
                final int userScoreLoc=((Integer)getData(result,"user_score",Integer.class))-1;
                final int totalScoreLoc=((Integer)getData(result,"total_score",Integer.class))-1;
                final ArrayList<Score> resScores=new ArrayList<Score>();
                // Podium rows are added only in order, so a second without a first, or a third
                // without a second, is dropped. totalScoreLoc marks which podium row belongs to
                // the player.
                if(first!=null){

                    resScores.add(new Score(first,totalScoreLoc==0));
                    if(second!=null){
                        resScores.add(new Score(second,totalScoreLoc==1));
                        if(third!=null){
                            resScores.add(new Score(third,totalScoreLoc==2));
                        }
                    }
                }
                final ArrayList<Score> allScores=new ArrayList<Score>();
                if(all!=null && all.length()>0){
                    for(int i=0,l=all.length();i<l;i++){
                        allScores.add(new Score(all.getJSONObject(i),i==userScoreLoc));
                    }
                }
                // Views may only be touched on the UI thread, so the adapter setup is posted
                // through a view's message queue.
                findViewById(R.id.btn_all).post(new Runnable() {
                    @Override
                    public void run() {
                        champsView.setAdapter(new ScoreAdapter(resScores,ScoreResultActivity.this,R.layout.list_item));
                        ListView scoreView=(ListView)findViewById(R.id.scores);
                        scoreView.setAdapter(new ScoreAdapter(allScores,ScoreResultActivity.this,R.layout.scores_list_item));
                        // When the player ranks in the top three, the podium list scrolls to them.
                        // Otherwise the full list scrolls so their row sits about five rows down;
                        // for example, a userScoreLoc of 11 selects row 6.
                        if( totalScoreLoc < 3 ){
                            champsView.setSelection(totalScoreLoc);
                        } else {
                            scoreView.setSelection(userScoreLoc-5);
                        }
                        // Setting 0 only after the lists are in place is what lets StatusHandler
                        // hide the overlay on its next tick.
                        status=0;
                        // A positive oldscore means the server kept an earlier entry instead of
                        // this one. isDesc picks the wording, and the old value is shown through
                        // the multiplier.
                        if(oldscore!=null && oldscore>0){
                        	if ( isDesc == 1) {
                                errMsg="Your current score is less than your high score "+getFactored(oldscore)+", not submitted";
                            } else {
                                errMsg="Not submitted, Your current age is greater than submitted age "+getFactored(oldscore); 
                            }
                            showDialog(DIALOG_ERROR);
                        }
                    }
                });
            }
        } catch (Exception e) {
            System.out.println(e);
            // 101 is not one of the codes with its own message, so StatusHandler shows this text
            // and arms a retry.
            status=101;
            errMsg="Connection Failed";
        }
    }

    /**
     * Formats a raw score times multFactor. It uses two decimals when the fractional part is at
     * least 0.01, and the truncated integer otherwise. Example: 7 times 0.5 gives 3.5, shown as
     * 3.50; 8 gives 4.0, shown as 4.
     */
    private String getFactored(int nScore) {
        try {
            if (nScore*multFactor - (int)(nScore*multFactor) >= 0.01) {
                return String.format("%.2f", nScore*multFactor);
            }
        } catch (Exception e) {
        }
        return ""+(int)(nScore*multFactor);
    }

    /**
     * Binds Score rows to the given row layout, which must contain place, user and score text
     * views.
     */
    public class ScoreAdapter extends BaseAdapter {
        private ArrayList<Score> scores;
        private Context context;
        private int itemID;

        public ScoreAdapter(ArrayList<Score> scores,Context context,int itemID) {
            this.scores=scores;
            this.context=context;
            this.itemID=itemID;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Every row is disabled, so both lists are display-only and ignore taps.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }


        @Override
        public int getCount() {
            return scores.size();
        }

        @Override
        public Object getItem(int position) {
            return scores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; every text field and the background are reset
            // below, so no stale values remain.
            if(convertView==null){
                convertView=View.inflate(context,itemID,null);
            }
            Score score=scores.get(position);
            ((TextView)convertView.findViewById(R.id.place)).setText(""+score.place);
            ((TextView)convertView.findViewById(R.id.user)).setText(""+score.user);
            ((TextView)convertView.findViewById(R.id.score)).setText(""+score.score);
            // The player's row gets a highlight colour; other rows get 0, which clears any
            // highlight left on a recycled row.
            convertView.setBackgroundColor(score.selected?0xffffaa00:0);
            return convertView;
        }
    }

    /**
     * One leaderboard row parsed from a server JSON object, with its score already formatted for
     * display.
     */
    public class Score{
        public int place;
        public String user;
        public String score;
        private boolean selected;
        public Score(JSONObject obj,boolean selected){
            user=getData(obj,"user",String.class);
            place=getData(obj,"place",Integer.class);
            // The score is read as text and parsed as an int before factoring, so it must hold a
            // plain integer. place falls back to 0 when absent.
            score=getFactored(Integer.parseInt(getData(obj,"score",String.class).toString()));
            this.selected=selected;
        }
    }

    /**
     * Opens the activity named by the activityPath extra and closes this one. An unknown class
     * name only logs the error and leaves this screen open.
     */
    public void onClick(View v) {

        if (returnActivityPath != null) {
            try {
                Intent i = new Intent(ScoreResultActivity.this, Class.forName(returnActivityPath));
                startActivity(i);
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Score entry dialog: it shows the factored score, takes a nickname and starts the submit.
     */
    public class SubmitDialog extends Dialog
            implements View.OnClickListener, TextWatcher {
        private EditText userInput;
        public TextView textView;
        private Button submitBtn;

        public SubmitDialog(Context context) {
            super(context);
            setTitle("Result");
            getWindow().setBackgroundDrawableResource(R.drawable.dialog_bgr);
            setContentView(R.layout.submit_dialog_layout);
            findViewById(R.id.close).setOnClickListener(this);
            findViewById(R.id.submit).setOnClickListener(this);
            textView = (TextView) findViewById(R.id.score_text);
            textView.setText(getFactored(score));

			// Prefills the saved nickname. SettingsService returns an empty string when none is
			// stored, and that keeps submit disabled.
			String userName = getUserName();
            if( userName != null) {
                ((TextView)findViewById(R.id.userinput)).setText(userName);
            }
			userInput = (EditText) findViewById(R.id.userinput);
            userInput.addTextChangedListener(this);

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            // The dialog is as wide as the display minus 40 pixels; its height stays as laid out.
            getWindow().setLayout(d.getWidth() - 40, getWindow().getAttributes().height);
            submitBtn = (Button) findViewById(R.id.submit);
			// Submit starts out enabled only for a non-blank saved name.
			submitBtn.setEnabled(userName!=null && userName.trim().length()>0 && isHigh);
        }

        public void onClick(View v) {
            if (v.getId() == R.id.close) {
                dismiss();
            } else {
				// The network is checked again when the button is pressed. Without one, the raw,
				// unfactored score is reported in the error dialog and nothing is sent.
				if(!isNetworkEnabled(getContext())) {
                    errMsg = "Your score is: " + score + "\nNo network detected. " +
                                    "Check your network connectivity to submit your score to global high score table.";
                    showDialog(DIALOG_ERROR);
                } else {
                    // The order matters. submitted stops the initial fetch from replacing results,
                    // status -1 keeps the overlay up, and sleep(0) starts the handler's polling
                    // before the worker runs.
                    submitted=true;
                    status=-1;
                    statusHandler.sleep(0);
                    new Thread(){
                        public void run() {
                            try {
                                // The request starts only after a 10 second pause while the
                                // overlay animates; an interrupt just skips the rest of the wait.
                                sleep(10000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The nickname is trimmed before sending.
                            addScore(userInput.getText().toString().trim());
                        }
                    }.start();
                    dismiss();
                }
            }
        }

        /**
         * Runs after each edit. It re-evaluates the submit button and saves the untrimmed text
         * whenever it holds non-space characters, so the last typed name persists.
         */
        public void afterTextChanged(Editable e) {
			submitBtn.setEnabled
              (userInput.getText().toString().trim().length()>0 && isHigh);
			if(userInput.getText().toString().trim().length()>0) {
				saveUserName (userInput.getText().toString());
			}
		}

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }


        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
    }

    /**
     * Message dialog reused for every error; its text comes from errMsg through setMsg.
     */
    public class ErrorDialog extends Dialog implements View.OnClickListener {
        public ErrorDialog(Context context) {
            super(context);
            setTitle("");
            getWindow().setBackgroundDrawableResource(R.drawable.dialog_bgr);
            setContentView(R.layout.error_dialog_layout);
            findViewById(R.id.errorClose).setOnClickListener(this);

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            // The width matches the submit dialog: display width minus 40 pixels.
            getWindow().setLayout(d.getWidth() - 40, getWindow().getAttributes().height);
        }

        public void setMsg(String errMsg) {
            TextView tv = (TextView) findViewById(R.id.errorDialogTextView);
            tv.setText(errMsg);
        }

        public void onClick(View v) {
            dismiss();
        }

        /**
         * After a failed submit, the retry flag reopens the submit dialog once and then clears
         * itself; other errors just close.
         */
        @Override
        public void dismiss() {
            super.dismiss();
            if(retryFlag){
                showDialog(DIALOG_USER_SCORE);
                retryFlag=false;
            }
        }
    }

    /**
     * Reads key from a JSON object as the requested type. Integer falls back to 0 for a missing or
     * non-numeric value. JSONObject, JSONArray, String and Long return null on failure, as does
     * any other class. Strings have every double quote removed.
     */
    private <T> T getData(JSONObject res, String key, Class clazz){
        T val=null;
        try{
            if(clazz.equals(Integer.class)){
                try{
                    val=(T) new Integer(res.getInt(key));
                } catch (Exception e){
                    val=(T) new Integer(0);
                }
            } else if(clazz.equals(JSONObject.class)){
                val=(T) res.getJSONObject(key);
            } else if (clazz.equals(JSONArray.class)){
                val=(T) res.getJSONArray(key);
            } else if (clazz.equals(String.class)){
                val=(T) res.getString(key).replace("\"","");
            }  else if (clazz.equals(Long.class)){
                val=(T) new Long(res.getLong(key));
            }
        } catch (Exception e){
        }
        return val;
    }

    /**
     * Fetches this game's current table on the background thread started in onCreate and shows it
     * with no row highlighted.
     */
    public void getScore() {
        try {
            URL url = new URL(HOST_URL+"/get_all?gameid="+gameid+"&isdesc="+isDesc);
            URLConnection conn = url.openConnection();
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = null;
            StringBuilder builder = new StringBuilder();

            while ((line = rd.readLine()) != null) {
                builder.append(line);
            }
            rd.close();
            JSONObject result = new JSONObject(builder.toString());
            // A local variable, so this read never touches the status field that StatusHandler
            // watches.
            int status = getData(result, "status", Integer.class);
            if(status==200){
                final JSONObject first=getData(result,"first",JSONObject.class);
                final JSONObject second=getData(result,"second",JSONObject.class);
                final JSONObject third=getData(result,"third",JSONObject.class);
                JSONArray all=getData(result,"scores",JSONArray.class);
                final ListView champsView=(ListView)findViewById(R.id.champs);
                final ArrayList<Score> resScores=new ArrayList<Score>();
                if(first!=null){

                    resScores.add(new Score(first,false));
                    if(second!=null){
                        resScores.add(new Score(second,false));
                        if(third!=null){
                            resScores.add(new Score(third,false));
                        }
                    }
                }
                final ArrayList<Score> allScores=new ArrayList<Score>();
                if(all!=null && all.length()>0){
                    for(int i=0,l=all.length();i<l;i++){
                        // i starts at 0, so i==-1 is never true and no row is marked.
                        allScores.add(new Score(all.getJSONObject(i),i==-1));
                    }
                }
                findViewById(R.id.scores).post(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped once a submit has begun, so a slow fetch cannot replace the
                        // lists shown by addScore.
                        if(!submitted){
                            champsView.setAdapter(new ScoreAdapter(resScores,ScoreResultActivity.this,R.layout.list_item));
                            ListView scoreView=(ListView)findViewById(R.id.scores);
                            scoreView.setAdapter(new ScoreAdapter(allScores,ScoreResultActivity.this,R.layout.scores_list_item));
                        }
                    }
                });
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    // Polls the submission status and toggles the "Submitting" overlay accordingly.
    private class StatusHandler extends Handler{
        /**
         * Looked up when the handler is built in onCreate, which runs after setContentView, so the
         * view already exists. The handler is created on the UI thread, so handleMessage runs
         * there too.
         */
        private SubmitLayOut layout= (SubmitLayOut)findViewById(R.id.submitlayout);
        @Override
        public void handleMessage(Message msg) {
            try{
            	// Only statuses -1 and 200 schedule another check, 100 ms later; 0 and error codes
            	// stop the polling.
            	if(status==0){
                    layout.drawSubmit=false;
                    layout.invalidate();
                } 
            	else if(status==-1 || status==200){
                    layout.drawSubmit=true;
                    layout.invalidate();
                    sleep(100);
                }
            	else {
                    // Codes 201 and 202 get their own messages. Any other code keeps whatever
                    // errMsg was last set, such as the connection failure text.
                    switch (status){
                        case 201:
                            errMsg = "Bad input. Only letters and digits permitted";
                            break;
                        case 202:
                            errMsg = "Nickname already exists, try another one";
                            break;
                    }
                    retryFlag=true;
                    showDialog(DIALOG_ERROR);
                    layout.drawSubmit=false;
                    layout.invalidate();
                }
            } catch(Exception e){
                System.out.println("vasya");
            }
        }
        /**
         * Drops any queued check before posting a new one, so at most one poll message is pending
         * at a time.
         */
        public void sleep(long delay){
            try{
                removeMessages(0);
                sendMessageDelayed(obtainMessage(0),delay);
            } catch (Exception e){
                System.out.println("vasya");
            }
        }
    }

    /**
     * status is saved so that onCreate can tell, after recreation, whether a submit already
     * completed.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
            outState.putInt("status",status);
        super.onSaveInstanceState(outState);
    }
}
