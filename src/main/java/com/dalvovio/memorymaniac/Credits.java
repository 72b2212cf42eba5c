/*
 * Shows the credits layout with its toolbar title set in a font loaded from the app's assets, and
 * sends the Back key to the game screen.
 */
package com.dalvovio.memorymaniac;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * This is the credits screen that the game's menu opens. Back opens the game.
 */
public class Credits extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        Typeface typeface = Typeface.createFromAsset(this.getAssets(),"fonts/SHOWG.ttf");
        toolbarTitle.setTypeface(typeface);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so Back starts the game instead of finishing this
        // screen.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
