/*
 * Runs a word-memory game on a grid of nine squares: a word is fetched in batches from a server by
 * HTTP POST, its letters are scattered over shuffled squares, and after a ten-second look (or a
 * quick start) the squares close one by one in a second shuffled order. The player must then
 * reopen the squares in the word's letter order. A wrong letter replays the same word, and the
 * last correct letter scores the word, reports it to the server and offers the next word. Level,
 * difficulty, attempt count, score and hint flags live in fields and are mirrored into shared
 * preferences through commitData, so a relaunch resumes where play stopped. Background threads do
 * the network calls and hand results back to the UI thread through runOnUiThread.
 */
package com.dalvovio.memorymaniac;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the grid squares, the hint buttons, both floating buttons and the
 * dictionary close button, and tells them apart by view id in onClick.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    private GridLayout mainGrid;
    private int baseId;
    private ProgressDialog progressDialog = null;
    private Dialog dictDialog = null;
    /**
     * Holds the nine grid children in layout order, so square[k] is the child whose id is baseId +
     * k.
     */
    private Square[] square = new Square[9];
    private LinearLayout progressBar;
    private Button showWordButton, clue2Button, clue1Button;
    private FloatingActionButton quickStartButton, restartButton;
    /**
     * Always a permutation of 0..8; after a shuffle, letter i of the word goes to square
     * order.get(i), so no two letters share a square.
     */
    private List<Integer> order = new ArrayList<Integer>(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8));
    /**
     * A separate permutation of 0..8 that sets the order in which squares close, so closing does
     * not show where the letters were placed.
     */
    private List<Integer> closeOrder = new ArrayList<Integer>(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8));
    /**
     * clickIndex is the index of the next letter the player must find; position is the difficulty
     * step within a level and runs 0, 1, 2.
     */
    private int clickIndex = 0, position,level,score;
    private SharedPreferences pf;
    private SharedPreferences.Editor pfEditor;
    private MediaPlayer mediaPlayer, clickSound, successPop, levelUp, errorPop;
    private AdView adView;
    // Server Variables
    private long fbid = 0;
    /**
     * Counts how many times the current word has been laid out; it drives which hint buttons
     * appear and is reset to zero when the word is solved.
     */
    private int posAttempts = 0;
    // Clue booleans
    private boolean clue1 = false;
    private boolean clue2 = false;
    private boolean clue3 = false;
    private String word;
    private JSONObject wordObject;
    /**
     * Cursor into wordArray pointing at the next unused entry; reset to 0 before each new server
     * fetch.
     */
    private int wordIndex = 0;
    /**
     * The batch of word objects last received from the server; each entry is read for "word", and
     * for "meaning", "clue1" and "clue2" through wordObject.
     */
    private JSONArray wordArray;
    // Game Loop
    private final Handler handler = new Handler();
    /**
     * Posted with a ten-second delay by restartCurrentLevel and removed by quickStart, so the
     * memorising phase ends once, either on time or early.
     */
    private Runnable startChallengeRunnable = new Runnable() {
        @Override
        public void run() {
            startChallenge();
        }
    };

    //Load sound effects from raw resources
    private void loadMusic() {
        // These four effect players live for the whole activity and are released in onDestroy; the
        // looping background track is created separately in onResume.
        clickSound = MediaPlayer.create(this, R.raw.click);
        successPop = MediaPlayer.create(this, R.raw.success_pop);
        levelUp = MediaPlayer.create(this, R.raw.level_up);
        errorPop = MediaPlayer.create(this, R.raw.wrong_beep);
    }

    /**
     * Builds the screen, wires every listener to this activity, then restores the saved game state
     * and starts play with loadGame. If no Facebook id is stored, the user is logged out and the
     * activity finishes before any game state is read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // facebook code
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        setContentView(R.layout.activity_main);

        // Setup Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Display banner
        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_320_50);
        adViewContainer.addView(adView);
        adView.loadAd();

        //Load all audio resources
        loadMusic();

        //Setup hint buttons
        showWordButton = (Button) findViewById(R.id.showWordButton);
        showWordButton.setOnClickListener(this);
        clue1Button = (Button) findViewById(R.id.hint1Button);
        clue1Button.setOnClickListener(this);
        clue2Button = (Button) findViewById(R.id.hint2Button);
        clue2Button.setOnClickListener(this);

        //Setup FAB
        restartButton = (FloatingActionButton) findViewById(R.id.reStartButton);
        restartButton.setOnClickListener(this);
        quickStartButton = (FloatingActionButton) findViewById(R.id.quickStartButton);
        quickStartButton.setOnClickListener(this);

        //Setup Toolbar text
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/SHOWG.ttf");
        toolbar_title.setTypeface(myFont);

        //Main GridView
        progressBar = (LinearLayout) findViewById(R.id.progressLayout);
        mainGrid = (GridLayout) findViewById(R.id.mainGrid);
        // Only the first nine children can be stored, because the square array has nine slots.
        for (int i = 0; i < mainGrid.getChildCount(); i++) {
            square[i] = (Square) mainGrid.getChildAt(i);
            square[i].setOnClickListener(this);
        }
        // Taps on squares are mapped back to an array index by subtracting this id, which relies
        // on the grid children having consecutive ids in layout order.
        baseId = mainGrid.getChildAt(0).getId();

        // Server data load
        pf = PreferenceManager.getDefaultSharedPreferences(this);
        fbid = pf.getLong("fbid",-1);
        // Returning here matters: pfEditor is never created on this path, so commitData must not
        // run afterwards.
        if(fbid==-1) { logout(); return; }
        score = pf.getInt("score",0);
        posAttempts = pf.getInt("cur_attempts",0);
        // A new player starts at level 3, difficulty 0, with no score and no hints used.
        level = pf.getInt("level",3);
        position = pf.getInt("difficulty",0);
        clue1 = pf.getBoolean("clue1",false);
        clue2 = pf.getBoolean("clue2",false);
        clue3 = pf.getBoolean("clue3",false);
        // One shared editor is reused by every commitData call for the rest of the activity's
        // life.
        pfEditor = pf.edit();
        loadGame();
    }

    /**
     * Clears every stored preference, the Facebook id included, so the next launch has no id and
     * lands here again until the user signs in anew. commit writes synchronously before the
     * activity finishes.
     */
    public void logout(){
        SharedPreferences.Editor e = pf.edit();
        e.clear();
        e.commit();
        LoginManager.getInstance().logOut();
        finish();
    }

    /**
     * Each menu action first saves the game state with commitData, because config, help and
     * credits all finish this activity and the next onCreate reloads everything from preferences.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            case R.id.config:
                commitData();
                openConfig();
                break;
            case R.id.help:
                commitData();
                Intent helpIntent = new Intent(this,Help.class);
                startActivity(helpIntent);
                finish();
                break;
            case R.id.credits:
                commitData();
                Intent creditIntent = new Intent(this,Credits.class);
                startActivity(creditIntent);
                finish();
                break;
        }
        return true;
    }

    /**
     * Finishing here means returning from Config creates a fresh game screen that reads the level
     * and difficulty chosen there.
     */
    public void openConfig() {
        Intent i = new Intent(this,Config.class);
        startActivity(i);
        finish();
    }

    /**
     * Copies every piece of resumable state into preferences; apply writes asynchronously, so
     * callers do not block the UI thread.
     */
    private void commitData(){
        pfEditor.putInt("level",level);
        pfEditor.putInt("difficulty",position);
        pfEditor.putInt("cur_attempts",posAttempts);
        pfEditor.putInt("score",score);
        pfEditor.putBoolean("clue1",clue1);
        pfEditor.putBoolean("clue2",clue2);
        pfEditor.putBoolean("clue3",clue3);
        pfEditor.apply();
    }

    /**
     * Shows all nine squares and blanks them with '-', so squares that receive no letter of the
     * word still show a dash during the memorising phase.
     */
    private void openAllSquare(){
        for(int i = 0;i<square.length;i++) {
            square[i].setVisibility(true);
            square[i].setLetter('-');
            square[i].invalidate();
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a background POST for a new batch of words for the given player, level and
     * difficulty, showing a progress dialog while it runs. The reply goes to processResponse on
     * the background thread, and restartCurrentLevel is then called on the UI thread only if a
     * word was obtained.
     */
    public boolean getNextWord(final long fbid, final int level, final int difficulty) {
        // Load bank
        if (progressDialog == null) progressDialog = ProgressDialog.show(MainActivity.this, "Connecting",
                "Connecting with server...", true);
        Thread bgThread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(GlobalData.https_url + GlobalData.get_word);
                try {
                    // Add your data
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    nameValuePairs.add(new BasicNameValuePair("fbid", "" + fbid));
                    nameValuePairs.add(new BasicNameValuePair("level", "" + level));
                    nameValuePairs.add(new BasicNameValuePair("difficulty", "" + difficulty));
                    Log.e(TAG, nameValuePairs.toString());
                    // The three values are sent as a URL-encoded form body.
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Execute HTTP Post Request
                    HttpResponse response = httpclient.execute(httppost);
                    Log.e(TAG, response.toString());
                    // processResponse runs on this background thread; the dialogs it opens post
                    // themselves to the UI thread.
                    processResponse(EntityUtils.toString(response.getEntity()));
                } catch (ClientProtocolException e) {
                    // On a network failure word is cleared so the completion step below does not
                    // lay out a stale word; the error dialog finishes the activity when dismissed.
                    word = null;
                    showErrorDialog("Unable to connect to the Internet");

                } catch (IOException e) {
                    word = null;
                    showErrorDialog("Unable to connect to the Internet");
                }
                // The UI thread does not wait for the server: the word is laid out when it comes
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs whether the request succeeded or failed, so the progress dialog is
                        // always closed.
                        progressDialog.dismiss();
                        progressDialog = null;
                        if (word != null) restartCurrentLevel();
                    }
                });
            }
        });
        // Starting the thread is wrapped so a failure to start only clears the word and logs.
        try {
            bgThread.start();
        } catch (Exception e) {
            word = null;
            Log.e(TAG, e + " 4 " + e.getMessage());
        }
        // No word is ready yet
        return false;
    }

    /**
     * Interprets the server body: the literal "OVER" means the level and difficulty have no words
     * left, "ERROR" closes the activity, and anything else is parsed as a JSON array of word
     * objects. For an array, the entry at wordIndex (0 after loadGame's reset) becomes the current
     * word and the cursor moves to 1.
     */
    public void processResponse(String jsonStr) {
        // Cleared first so every path except a successful parse leaves word null, which stops the
        // completion step in getNextWord from starting a round.
        word = null;
        if(jsonStr.equals("OVER")){
            // Level is over: the finished batch is dropped, so the next level starts with its own words
            wordArray = null;
            showOverDialog();
            Log.e(TAG,"No words available in current level and difficulty");
        }
        else if(jsonStr.equals("ERROR")){
            Log.e(TAG,"Some error occurred");
            finish();
        }
        else{
            try {
                // Getting JSON Array node
                wordArray = new JSONArray(jsonStr);
                word = wordArray.getJSONObject(wordIndex).getString("word");
                wordObject = wordArray.getJSONObject(wordIndex);
                // The rest of the batch is served later from memory by loadGame without another
                // request.
                wordIndex++;
            } catch (Exception e) {
                showErrorDialog("Server error");
                Log.e(TAG,jsonStr);
                Log.e(TAG, e + " 33 " + e.getMessage());
            }
        }
    }

    /**
     * Moves play to the next word: hides the hint buttons, then takes the next entry from the
     * cached batch or, when the batch is missing or used up, asks the server for a new one.
     * Example: with a batch of 5 and wordIndex 5, the cursor resets to 0 and a fetch starts.
     */
    public void loadGame() {
        // New sequence
        showWordButton.setVisibility(View.INVISIBLE);
        clue2Button.setVisibility(View.INVISIBLE);
        clue1Button.setVisibility(View.INVISIBLE);

        boolean goAhead = true;
        // wordArray is null on first launch and after an "OVER" reply, which forces a fetch for
        // the current level and difficulty.
        if(wordArray==null || wordIndex>=wordArray.length()){
            wordIndex = 0;
            goAhead = getNextWord(fbid,level,position);
        }
        else{
            try {
                // A failure here is only logged and leaves the previous word in place.
                word = wordArray.getJSONObject(wordIndex).getString("word");
                wordObject = wordArray.getJSONObject(wordIndex);
                wordIndex++;
            } catch (Exception e) {
                Log.e(TAG, e + " 76 " + e.getMessage());
            }
        }
        // getNextWord always returns false, so after a fetch the round is started later by its
        // completion step, and only the state is saved here.
        if (goAhead) {
            // Load word
            restartCurrentLevel();
        } else {
            commitData();
        }
    }

    /**
     * Lays out the current word for a new attempt: reopens all squares, shows hint buttons
     * according to prior attempts, reshuffles positions and schedules the squares to close after
     * ten seconds. It serves new words, restarts and retries after a wrong tap.
     */
    public void restartCurrentLevel(){
        if (word == null) {
            showErrorDialog("Internal error");
        } else {
            // All Square open
            openAllSquare();
            // Hint Buttons.
            if (posAttempts > 4) showWordButton.setVisibility(View.VISIBLE);
            if (posAttempts > 3) clue2Button.setVisibility(View.VISIBLE);
            if (posAttempts > 2) clue1Button.setVisibility(View.VISIBLE);

            // Saved right away so a retry count survives the activity being closed.
            posAttempts++;
            commitData();
            // Both orders are reshuffled on every attempt, so a retry puts letters in new places
            // and closes squares in a new sequence.
            Collections.shuffle(order);
            Collections.shuffle(closeOrder);
            // Put letters in main grid view
            for (int i = 0; i < word.length(); i++) {
                Integer pos = order.get(i);
                square[pos].setLetter(Character.toLowerCase(word.charAt(i)));
            }
            clickIndex = 0;
            progressBar.setAnimation(AnimationUtils.loadAnimation(this,R.anim.progress));
            // Removing the earlier callback first keeps a restart during the countdown from
            // leaving two pending starts.
            handler.removeCallbacks(startChallengeRunnable);
            handler.postDelayed(startChallengeRunnable, 10000);
        }
    }

    /**
     * Ends the memorising phase: stops and hides the countdown bar, resets its width to the full
     * parent width, then closes the squares one at a time in closeOrder. Example: square
     * closeOrder.get(0) closes at 0 ms, closeOrder.get(1) at 100 ms, and the last at 800 ms.
     */
    public void startChallenge(){
        progressBar.clearAnimation();
        progressBar.setVisibility(View.INVISIBLE);
        // Restoring the full width undoes whatever the progress animation left, ready for the next
        // attempt.
        ViewGroup.LayoutParams params = progressBar.getLayoutParams();
        params.width = ((View)(progressBar.getParent())).getWidth();
        progressBar.setLayoutParams(params);
        for(int i=0;i<square.length;i++){
            final int index = i;
            Handler r = new Handler();
            r.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // index is copied into a final local so each delayed task closes its
                            // own square.
                            square[closeOrder.get(index)].setVisibility(false);
                            square[closeOrder.get(index)].invalidate();
                        }
                    });
                }
            },(i)*100);
        }
    }

    //Quick Start [Just a little acceleration to finish memorizing the word].
    public void quickStart() {
        // The second call clears every pending post on this handler, the countdown included, so
        // startChallenge cannot run again when the ten seconds end.
        handler.removeCallbacks(startChallengeRunnable);
        handler.removeCallbacksAndMessages(null);
        startChallenge();
    }

    /**
     * Replays the current word from scratch without touching the batch.
     */
    public void reStart(){
        restartCurrentLevel();
    }

    /**
     * Routes clicks by view id; any id not matched by a case is treated as a grid square.
     */
    @Override
    public void onClick(View current) {
        switch (current.getId()) {
            case R.id.hint1Button:
                showHint1Dialog();
                break;
            case R.id.hint2Button:
                showHint2Dialog();
                break;
            case R.id.showWordButton:
                showWordDialog();
                break;
            case R.id.reStartButton:
                reStart();
                break;
            case R.id.quickStartButton:
                quickStart();
                break;
            // The close button lives in the dictionary dialog shown after a solved word, so
            // closing it moves on to the next word.
            case R.id.close_button:
                loadGame();
                if(dictDialog!=null) {
                    dictDialog.dismiss();
                    dictDialog=null;
                }
                break;
            default:
                // Converts the view id to a square index using the consecutive ids set up in
                // onCreate.
                int index = current.getId() - baseId;
                // A tap counts only while letters remain and only on a closed square, so reopening
                // an already shown square does nothing.
                if (clickIndex < word.length() && !square[index].getVisible()) {
                    square[index].setVisibility(true);
                    square[index].invalidate();
                    // The tapped square must hold the letter at clickIndex; for the word "cat",
                    // the first valid tap must reveal 'c', then 'a', then 't'.
                    if (Character.toLowerCase(word.charAt(clickIndex)) != square[index].getLetter()) {
                        showFailDialog();
                    } else {
                        // The last correct letter completes the word: the attempt counter resets,
                        // the score is added, the server is told and the success dialog appears.
                        if ((word.length() - 1) == clickIndex) {
                            clickSound.start();
                            if (progressDialog == null) progressDialog = ProgressDialog.show(MainActivity.this, "Connecting",
                                    "Syncing with server...", true);
                            posAttempts = 0;
                            updateScore();
                            informSuccessToServer();
                            progressDialog.dismiss();
                            progressDialog = null;
                            // Load Dialog
                            showSuccessDialog();
                        } else clickSound.start();
                    }
                    // Advances even after a wrong letter; the fail dialog's restart sets it back
                    // to 0.
                    clickIndex++;
                }
                break;
        }
    }

    /**
     * Creates the looping background track on every resume at reduced volume; onPause stops and
     * releases it, so each resume needs a fresh player.
     */
    @Override
    public void onResume() {
        super.onResume();
        mediaPlayer = MediaPlayer.create(this, R.raw.city_shopping);
        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(0.3f, 0.3f);
        mediaPlayer.start();
    }

    /**
     * Release pairs with the create in onResume, so the player is never reused after this.
     */
    @Override
    public void onPause() {
        super.onPause();
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    /**
     * Releases the effect players created in loadMusic.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clickSound.release();
        successPop.release();
        levelUp.release();
        errorPop.release();
    }


    /**
     * Shows the dictionary entry for the solved word. The "meaning" field of the word object is
     * itself parsed as a JSON array, each element giving a type, a meaning and an example, and one
     * DictComponent row is added per element. Any parse failure is logged and the dialog is not
     * shown.
     */
    private void showDictionaryDialog(){
        JSONObject dictObject = wordObject;
        String meaningString = "";
        meaningString+= word;
        try{
            meaningString+=dictObject.getString("meaning");
        } catch (Exception e) {
            Log.e(TAG, e + " 78 " + e.getMessage());
        }
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dictionary_layout);
        dialog.setTitle("Dictionary dialog");

        TextView word_text = (TextView) dialog.findViewById(R.id.dict_word);
        word_text.setText(word);
        try{
            JSONArray meanings = new JSONArray(dictObject.getString("meaning"));
            for(int i = 0;i<meanings.length();i++){
                JSONObject meaningObj = meanings.getJSONObject(i);
                DictComponent component = new DictComponent(this);
                component.type.setText(meaningObj.getString("type"));
                component.meaning.setText(meaningObj.getString("meaning"));
                // An empty example hides its view entirely rather than leaving a blank line.
                if(meaningObj.getString("example").equals(""))component.example.setVisibility(View.GONE);
                else{
                    component.example.setText(meaningObj.getString("example"));
                }
                // add it to the layout
                ((LinearLayout) dialog.findViewById(R.id.dict_content_layout)).addView(component);
            }
            ((Button) dialog.findViewById(R.id.close_button)).setOnClickListener(this);
            // The close button routes back to this activity's onClick, which loads the next word
            // and dismisses the dialog kept in dictDialog.
            dialog.show();
            dictDialog = dialog;
        } catch (Exception e) {
            Log.e(TAG, e + " 34 " + e.getMessage());
        }
    }

    /**
     * Announces a solved word; NEXT loads the next word directly, while DICTIONARY shows the
     * word's entry first and moves on when that dialog is closed.
     */
    private void showSuccessDialog() {
        successPop.start();
        runOnUiThread(new Runnable() {
            public void run() {
                // Display dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Correct!")
                        .setMessage("Congratulations. " + "Challenge is completed")
                        .setPositiveButton("NEXT", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                loadGame();
                            }
                        })
                        .setNegativeButton("DICTIONARY", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showDictionaryDialog();
                            }
                        })
                        .setIcon(R.drawable.tick);
                Dialog dialog = builder.create();
                dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                dialog.show();
            }
        });
    }

    /**
     * Runs when the server reports the level and difficulty exhausted. NEXT steps difficulty 0 to
     * 1 to 2, then moves to the next level at difficulty 0; past level 9 at difficulty 2 it shows
     * the final dialog instead. Example: level 4 difficulty 2 becomes level 5 difficulty 0.
     */
    private void showOverDialog(){
        successPop.start();
        // Shows the finished stage as level and difficulty, for example "Level 3.1".
        final String levelUpMessage = "Congratulation. Level "+level+"."+position+" is completed.";
        runOnUiThread(new Runnable() {
            public void run() {
                // Display dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Level Up!")
                        .setMessage(levelUpMessage)
                        .setPositiveButton("NEXT", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Returning before commitData leaves level 9 difficulty 2 stored.
                                if(2==position){
                                    if(9==level){
                                        // Game over
                                        showFinishDialog();
                                        return;
                                    }
                                    level++;
                                    position=0;
                                }
                                else position++;
                                commitData();
                                // wordArray was cleared when "OVER" arrived, so this loadGame
                                // fetches words for the new stage.
                                loadGame();
                            }
                        })
                        .setNegativeButton("CONFIG", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openConfig();
                            }
                        })
                        .setIcon(R.drawable.level_up);
                Dialog dialog = builder.create();
                dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                dialog.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Shows the whole word as the third hint; the flag is saved at once so the penalty applies
     * even if the activity restarts before the word is solved.
     */
    private void showWordDialog() {
        clue3 = true;
        commitData();
        runOnUiThread(new Runnable() {
            public void run() {
                // Display dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Hint 3")
                        .setMessage("The word is "+word)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setIcon(R.drawable.idea);
                Dialog dialog = builder.create();
                dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                dialog.show();
            }
        });
    }

    /**
     * Shows the "clue1" field of the current word object; the flag is set and saved before the
     * dialog, so the penalty is taken even if the field is missing and no dialog appears.
     */
    private void showHint1Dialog() {
        clue1 = true;
        commitData();
        runOnUiThread(new Runnable() {
            public void run() {
                // Display dialog
                try{
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Hint 1")
                            .setMessage("The word is a "+wordObject.getString("clue1"))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .setIcon(R.drawable.idea);
                    Dialog dialog = builder.create();
                    dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                    dialog.show();
                } catch (Exception e) {
                    Log.e(TAG, e + " 5 " + e.getMessage());
                }
            }
        });
    }

    /**
     * Shows the "clue2" field of the current word object, with the same save-first order as the
     * first hint.
     */
    private void showHint2Dialog() {
        clue2 = true;
        commitData();
        runOnUiThread(new Runnable() {
            public void run() {
                try{
                    // Display dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Hint 2")
                            .setMessage("Meaning: "+wordObject.getString("clue2"))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .setIcon(R.drawable.idea);
                    Dialog dialog = builder.create();
                    dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                    dialog.show();
                } catch (Exception e) {
                    Log.e(TAG, e + " 7 " + e.getMessage());
                }
            }
        });
    }

    /**
     * Adds the value of a solved word to the running score: the base is level times (difficulty +
     * 1) times 100, minus a tenth for each of the first two hints and a thirtieth for the word
     * hint, using integer division. Example: level 3, difficulty 1 gives 600; with all three hints
     * 600 - 60 - 60 - 20 = 460.
     */
    public void updateScore(){
        int levelScore = (level*(position+1))*100;
        int amt = levelScore;
        if(clue1) amt -= (levelScore)/10;
        if(clue2) amt -= (levelScore)/10;
        if(clue3) amt -= (levelScore)/30;
        Log.e(TAG,"Level score: "+amt);
        score += amt;
        // The hints used are spent on this word
        clue1 = clue2 = clue3 = false;
        Log.e(TAG,"Updated score: "+score);
        commitData();
    }

    /**
     * Reports a solved word and the new total score to the server on a background thread. The call
     * returns at once, so the success dialog does not wait for the reply; an answer other than
     * "OK" or a network failure opens the error dialog.
     */
    public void informSuccessToServer() {
        Thread bgThread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(GlobalData.https_url + GlobalData.done_word);
                try {
                    // Add your data
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    nameValuePairs.add(new BasicNameValuePair("fbid", ""+fbid));
                    nameValuePairs.add(new BasicNameValuePair("word", word));
                    // The total score is sent, not just the points for this word, and it is read
                    // when the thread runs.
                    nameValuePairs.add(new BasicNameValuePair("score", ""+score));
                    Log.e(TAG, nameValuePairs.toString());
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // Execute HTTP Post Request
                    HttpResponse response = httpclient.execute(httppost);
                    Log.e(TAG, response.toString());
                    String str_res = EntityUtils.toString(response.getEntity());
                    if(!str_res.equals("OK")){
                        showErrorDialog("Server error!");
                        Log.e(TAG, "Done word is not OK");
                    }
                } catch (ClientProtocolException e) {
                    // Clearing word makes a later restartCurrentLevel show an internal error
                    // instead of replaying.
                    word = null;
                    showErrorDialog("Server error!");
                    e.printStackTrace();
                } catch (IOException e) {
                    word = null;
                    showErrorDialog("Server error!");
                    e.printStackTrace();
                }
            }
        });
        // Make a thread and go for it
        try {
            bgThread.start();
        } catch (Exception e) {
            word = null;
            Log.e(TAG, e + " 14 " + e.getMessage());
        }
    }

    /**
     * Can be called from any thread because the dialog is built on the UI thread; its OK button
     * closes the activity, so every error ends the game screen.
     */
    private void showErrorDialog(final String errString){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Error!")
                        .setMessage(errString)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setIcon(R.drawable.error);
                Dialog dialog = builder.create();
                dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                dialog.show();
            }
        });
    }

    /**
     * Shown once the last level and difficulty are cleared; OK closes the activity.
     */
    private void showFinishDialog(){
        levelUp.start();
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                        .setTitle("DONE!!!")
                        .setMessage("Congratulations! You have completed all the levels.\nThanks for playing.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                        .setIcon(R.drawable.medal);
                Dialog dialog = builder.create();
                dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                dialog.show();
            }
        });
    }

    /**
     * Signals a wrong letter; OK replays the same word with new shuffles, which also raises the
     * attempt count.
     */
    private void showFailDialog() {
        errorPop.start();
        runOnUiThread(new Runnable() {
            public void run() {
                // Display dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Oops!")
                        .setMessage("Wrong answer. Please try Again")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                restartCurrentLevel();
                            }
                        })
                        .setIcon(R.drawable.cross);
                Dialog dialog = builder.create();
                dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                dialog.show();
            }
        });
    }
}
