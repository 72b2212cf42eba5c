/*
 * Runs the full path a player takes, from the launcher screen through sign-in to one solved word,
 * and prints what each screen shows instead of asserting. Robolectric only records the activities
 * that get started, so each next screen is built by hand from the intent the previous one started.
 */
package com.dalvovio.memorymaniac;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command's runner, not a test (the test command leaves it out): it starts the
 * stand-in game server, signs in a facebook.me account, and uses the app from its launcher
 * activity as a player would, printing what each screen shows.
 */
public class StartApp extends AppTest {

    @Test
    public void run() throws Exception {
        System.out.println("Game server: " + GlobalData.https_url);
        // A facebook.me value already set when the run starts is kept; otherwise a fixed account
        // is signed in.
        if (System.getProperty("facebook.me") == null) {
            System.setProperty("facebook.me", "{\"id\": 1001, \"name\": \"Player One\", \"location\": \"Oslo\"}");
        }
        InitialActivity start = Robolectric.buildActivity(InitialActivity.class, launcher()).setup().get();
        show(start);
        start.findViewById(R.id.start_btn).performClick();
        fbLogin login = Robolectric.buildActivity(fbLogin.class, shadowOf(start).getNextStartedActivity()).setup().get();
        System.out.println("Sign-in screen; tapping the login button");
        login.findViewById(R.id.fb_login_button).performClick();
        // Sign-in finishes only after the server answers on another thread, so the test polls
        // until the login screen is finishing.
        waitFor(login::isFinishing);
        System.out.println("Signed in as " + pf.getString("name", "") + " (fbid " + pf.getLong("fbid", -1) + ")");

        start = Robolectric.buildActivity(InitialActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        show(start);
        // After sign-in, the first Start opens the tutorial, which is only printed here; the
        // second Start opens the game.
        start.findViewById(R.id.start_btn).performClick();
        System.out.println("Start opens " + started(start));
        start.findViewById(R.id.start_btn).performClick();
        MainActivity game = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        idle();
        System.out.println("Game, level " + pf.getInt("level", 0) + ", squares: " + letters(game));
        // The first word of level 3 fits because a new player starts at level 3 on easy.
        String word = new Data().getWord(3, 0);
        solve(game, word);
        System.out.println("Opened in the order of '" + word + "': " + dialogTitle() + " " + dialogMessage()
                + "; score " + pf.getInt("score", 0));
    }

    private static void show(Activity start) {
        System.out.println("Start screen: " + ((TextView) start.findViewById(R.id.level_txt)).getText()
                + ", score " + ((TextView) start.findViewById(R.id.scoreTxt)).getText());
    }
}
