/*
 * Settings screen that loads the stored level and difficulty from the default shared preferences
 * into a seek bar and a radio group, shows the stored name, and writes the choices back when Save
 * is pressed. Level and progress differ by a fixed offset of 3, and difficulty is kept as a child
 * position in the group. Logout wipes every preference, signs out of Facebook login and closes the
 * screen.
 */
package com.dalvovio.memorymaniac;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.login.LoginManager;

public class Config extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "Config";
    private SeekBar levelSeekBar;
    private Button saveButton;
    private SharedPreferences pf;
    private RadioGroup difficultyRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        Typeface typeface = Typeface.createFromAsset(this.getAssets(),"fonts/SHOWG.ttf");
        toolbarTitle.setTypeface(typeface);

        // Sharedpreference
        pf = PreferenceManager.getDefaultSharedPreferences(this);

        // Level SeekBar
        levelSeekBar = (SeekBar) findViewById(R.id.level_seek_bar);
        levelSeekBar.setProgress(pf.getInt("level",3) - 3);

        // Save Button
        saveButton = (Button) findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);

        // Difficulty RadioGroup
        difficultyRadioGroup = (RadioGroup) findViewById(R.id.difficulty_radio_group);
        // The stored difficulty is a child position in the group, not a view id, so the default 0
        // checks the first child.
        RadioButton resRB = (RadioButton) difficultyRadioGroup.getChildAt(pf.getInt("difficulty",0));
        resRB.setChecked(true);

        // FB Name
        TextView nameView = (TextView) findViewById(R.id.fb_name);
        nameView.setText(pf.getString("name",""));

        // Logout Button
        Button logoutBtn = (Button) findViewById(R.id.logout_button);
        logoutBtn.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity without calling finish, unlike the save path, so this screen
        // stays on the stack.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_button:
                SharedPreferences.Editor editor = pf.edit();
                editor.putInt("level",levelSeekBar.getProgress() + 3);
                // The checked button is stored by its position among the group's children, which
                // is the form onCreate reads back.
                editor.putInt("difficulty",difficultyRadioGroup.indexOfChild(this.findViewById(difficultyRadioGroup.getCheckedRadioButtonId())));
                // commit writes synchronously, so MainActivity, started next, sees the new values.
                editor.commit();
                openMainActivity();
                break;

            case R.id.logout_button:
                logout();
                break;
        }
    }

    public void logout(){
        SharedPreferences.Editor editor = pf.edit();
        // clear removes every key in the default preferences, including level, difficulty, name
        // and the fbid and firstTime flags read by InitialActivity.
        editor.clear();
        editor.commit();

        LoginManager.getInstance().logOut();
        finish();
    }

    public void openMainActivity(){
        Intent intent = new Intent(this,MainActivity.class);
        this.startActivity(intent);
        finish();
    }
}
