/*
 * Covers InitialActivity and fbLogin: what the start screen reads from the preferences, where
 * Start leads before and after sign-in, and how sign-in stores the server's answer or reports a
 * cancel, a bad account or a server that is down. The account is supplied through the facebook.me
 * property that LoginButton reads, and AppTest clears it after each test.
 */
package com.dalvovio.memorymaniac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The start screen and signing in. */
public class StartTest extends AppTest {

    private static ActivityController<InitialActivity> launch() {
        return Robolectric.buildActivity(InitialActivity.class, launcher()).setup();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theStartScreenShowsTheStoredLevelAndScoreAndStartSignsInFirst() {
        InitialActivity start = launch().get();
        // A new player sees level 3 and score 0, and with no fbid stored, Start leads to sign-in.
        assertEquals("Level - 3", text(start, R.id.level_txt));
        assertEquals("0", text(start, R.id.scoreTxt));
        start.findViewById(R.id.start_btn).performClick();
        assertEquals(".fbLogin", started(start));
    }

    @Test
    public void startOpensTheTutorialOnceAfterSigningInThenTheGame() {
        // With an fbid stored, the first Start opens Help and the next opens the game, so the
        // tutorial is shown only once.
        pf.edit().putLong("fbid", 7).putInt("level", 5).putInt("score", 1200).commit();
        ActivityController<InitialActivity> controller = launch();
        InitialActivity start = controller.get();
        assertEquals("Level - 5", text(start, R.id.level_txt));
        start.findViewById(R.id.start_btn).performClick();
        assertEquals(".Help", started(start));

        // Pausing the start screen must release its music player.
        MediaPlayer music = ReflectionHelpers.getField(start, "mediaPlayer");
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        controller.resume();
        start.findViewById(R.id.start_btn).performClick();
        assertEquals(".MainActivity", started(start));
    }

    private fbLogin logIn(String me) {
        // A null value leaves the property unset, which the login button treats as a cancel.
        if (me != null) System.setProperty("facebook.me", me);
        fbLogin login = Robolectric.setupActivity(fbLogin.class);
        login.findViewById(R.id.fb_login_button).performClick();
        return login;
    }

    @Test
    public void signingInRegistersWithTheServerAndStoresTheAnswer() throws Exception {
        // The stored level 8 and score 500 are replaced by the server's answer for a new player:
        // level 3, score 0 and three_easy 0.
        pf.edit().putInt("level", 8).putInt("score", 500).commit();
        fbLogin login = logIn("{\"id\": 4242, \"name\": \"Ann\", \"location\": \"Oslo\", \"gender\": \"female\"}");
        waitFor(login::isFinishing);
        assertEquals(4242, pf.getLong("fbid", -1));
        assertEquals("Ann", pf.getString("name", ""));
        assertEquals(3, pf.getInt("level", 0));
        assertEquals(0, pf.getInt("score", -1));
        assertEquals(0, pf.getInt("three_easy", -1));
        assertEquals(".InitialActivity", started(login));
        // The account's location is logged under the FB_LOGIN tag as place=.
        assertTrue(ShadowLog.getLogsForTag("FB_LOGIN").stream().anyMatch(log -> log.msg.contains("place=Oslo")));
    }

    @Test
    public void aCancelledOrFailedLoginSaysSo() {
        logIn(null);
        assertEquals("Login", dialogTitle());
        assertEquals("Login cancelled", dialogMessage());
        // An account without an id is refused, and that is reported as Login failed.
        logIn("{\"name\": \"No id\"}");
        assertEquals("Login failed", dialogMessage());
    }

    @Test
    public void withoutTheServerSignInShowsAnErrorAndSignsOut() throws Exception {
        server.stop();
        try {
            fbLogin login = logIn("{\"id\": 4243, \"name\": \"Bob\"}");
            // The error arrives from another thread, so the test polls until the latest dialog is
            // an AlertDialog.
            waitFor(() -> dialog() instanceof android.support.v7.app.AlertDialog);
            assertEquals("Error!", dialogTitle());
            assertEquals("Unable to connect to Internet", dialogMessage());
            press(DialogInterface.BUTTON_POSITIVE);
            assertTrue(login.isFinishing());
            // A sign-in that fails at the server leaves no fbid stored.
            assertEquals(-1, pf.getLong("fbid", -1));
        } finally {
            restartServer();
        }
    }
}
