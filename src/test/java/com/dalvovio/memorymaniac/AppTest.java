package com.dalvovio.memorymaniac;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/** Runs the app under Robolectric against the stand-in game server, one per test run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static GameServer server;
    static long nextFbid = 1000;
    SharedPreferences pf;
    long fbid;

    @Before
    public void setUpApp() throws Exception {
        if (server == null) {
            server = new GameServer(0);
            System.setProperty("game.server", "http://127.0.0.1:" + server.getPort());
        }
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        pf = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts the game server again, on the port the app is pointed at, after a test stopped it. */
    static void restartServer() throws Exception {
        server = new GameServer(port());
    }

    static int port() {
        return Integer.parseInt(GlobalData.https_url.replaceAll(".*:", ""));
    }

    @After
    public void tearDownApp() {
        System.clearProperty("facebook.me");
    }

    /** Registers a new player with the server and stores it as signed in at level 3, easy. */
    void signedIn() throws Exception {
        fbid = nextFbid++;
        post("/user_login", "fbid=" + fbid);
        pf.edit().putLong("fbid", fbid).putBoolean("firstTime", false).commit();
    }

    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(GlobalData.https_url + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** How many words of level 3 at this difficulty the server has as done for the player. */
    int doneAtLevel3(String difficulty) throws Exception {
        return new JSONObject(post("/user_login", "fbid=" + fbid)).getInt("three_" + difficulty);
    }

    /** Runs the main looper, and waits out a word batch that the game is loading on its own thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !loading());
    }

    static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the app's own threads and the main looper run until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    static String dialogTitle() {
        return ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    static String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void press(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        idle();
    }

    static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    static Square square(Activity activity, int i) {
        return (Square) activity.findViewById(R.id.square0 + i);
    }

    /** The letters on the nine squares, '-' for an empty one. */
    static String letters(Activity activity) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 9; i++) s.append(square(activity, i).getLetter());
        return s.toString();
    }

    static String sorted(String s) {
        char[] c = s.replace("-", "").toCharArray();
        java.util.Arrays.sort(c);
        return new String(c);
    }

    static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalvovio.memorymaniac");
    }

    static MainActivity game() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return game;
    }

    /** Waits for the squares to close, then opens them in the order of the word's letters. */
    static void solve(Activity activity, String word) {
        idleFor(11000);
        for (char letter : word.toCharArray()) {
            for (int i = 0; i < 9; i++) {
                if (!square(activity, i).getVisible() && square(activity, i).getLetter() == letter) {
                    square(activity, i).performClick();
                    break;
                }
            }
        }
        idle();
    }
}
