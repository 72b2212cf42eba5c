/*
 * Start screen that shows the stored level and score, plays looping music while visible, and
 * routes the Start button. onResume reloads level, score and the firstTime flag from the default
 * shared preferences each time the screen returns, so changes made in other screens appear.
 * onPause stops and releases the player that onResume created. Start goes to the Facebook login
 * screen when no fbid is stored, to the Help tutorial on the first start after that, and to
 * MainActivity otherwise.
 */
package com.dalvovio.memorymaniac;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class InitialActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView levelTxt, scoreTxt, titleTxt, attemptsTxt;
    private Button startBtn;
    private boolean firstTime = false;
    private SharedPreferences pf;
    private int score = 0;
    private int attempts = 0;
    private int level = 1;
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        setContentView(R.layout.activity_initial);

        levelTxt = (TextView) findViewById(R.id.level_txt);
        levelTxt.setTypeface(Typeface.createFromAsset(this.getAssets(),"fonts/StartlingFont.ttf"));

        scoreTxt = (TextView) findViewById(R.id.scoreTxt);
        scoreTxt.setTypeface(Typeface.createFromAsset(this.getAssets(),"fonts/StartlingFont.ttf"));

        titleTxt = (TextView) findViewById(R.id.toolbar_title);
        titleTxt.setTypeface(Typeface.createFromAsset(this.getAssets(),"fonts/SHOWG.ttf"));

        TextView scoreLabel = (TextView) findViewById(R.id.scoreLabel);
        scoreLabel.setTypeface(Typeface.createFromAsset(this.getAssets(),"fonts/StartlingFont.ttf"));

        TextView attemptsTxt = (TextView) findViewById(R.id.scoreTxt);
        attemptsTxt.setTypeface(Typeface.createFromAsset(this.getAssets(),"fonts/StartlingFont.ttf"));

        startBtn = (Button) findViewById(R.id.start_btn);
        startBtn.setTypeface(Typeface.createFromAsset(this.getAssets(),"fonts/StartlingFont.ttf"));
        startBtn.setOnClickListener(this);

        pf = PreferenceManager.getDefaultSharedPreferences(this);

        levelTxt = (TextView) findViewById(R.id.level_txt);
        scoreTxt = (TextView) findViewById(R.id.scoreTxt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_btn:
                // A stored fbid of -1 (the default) means the player has not signed in. This check
                // comes before firstTime, so the tutorial waits until after login.
                if(-1L == pf.getLong("fbid",-1)){
                    Intent intent = new Intent(this,fbLogin.class);
                    startActivity(intent);
                }else if(true == firstTime){
                    // The flag is cleared before Help starts, so the tutorial shows only once.
                    // commit writes the change before onResume reads it again.
                    pf.edit().putBoolean("firstTime",false).commit();
                    Intent intent = new Intent(this,Help.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(this,MainActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        // Level defaults to 3, the same base that Config uses for its seek bar offset.
        level = pf.getInt("level",3);
        score = pf.getInt("score",0);
        // The tutorial is shown on the first Start after signing in; logout clears this with the rest.
        firstTime = pf.getBoolean("firstTime",true);
        levelTxt.setText("Level - " + level);
        scoreTxt.setText("" + score);

        // A new player is created on each resume and released in onPause. Looping keeps the music
        // running while the screen is visible.
        mediaPlayer = MediaPlayer.create(this, R.raw.city_shopping);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    @Override
    public void onPause(){
        super.onPause();

        // A released player cannot be restarted, which is why onResume creates a new one every
        // time.
        mediaPlayer.stop();
        mediaPlayer.release();
    }
}
