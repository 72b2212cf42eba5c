/*
 * Plays whole rounds of MainActivity against the running game server, each test as a newly
 * registered player at level 3 on easy, and checks the outcome in the shared preferences and in
 * the server's done-word counts. Expected words come from Data; the tests treat indexes 0 to 2 of
 * a level as easy, 3 to 5 as difficulty 1 and 6 to 9 as hard. Letters are compared after sorting,
 * so only the set of letters on the squares counts, not the squares they sit on. Timing relies on
 * every square being closed by 10.5 s after the round starts.
 */
package com.dalvovio.memorymaniac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;

public class GameTest extends AppTest {
    /**
     * This is the same word bank the game reads, so expected words are looked up by level and
     * index instead of being written out.
     */
    private final Data data = new Data();

    @Before
    public void player() throws Exception {
        // Each test gets a new fbid, so the server progress saved by an earlier test does not
        // carry over.
        signedIn();
    }

    /**
     * Counts the squares currently showing their letter, so 0 means all nine are closed.
     */
    private static int opened(MainActivity game) {
        int count = 0;
        for (int i = 0; i < 9; i++) if (square(game, i).getVisible()) count++;
        return count;
    }

    @Test
    public void aWordIsLaidOutClosedAndSolvedForItsScore() throws Exception {
        MainActivity game = game();
        String word = data.getWord(3, 0);
        assertEquals(sorted(word), sorted(letters(game)));

        // At 10.5 s every square has closed; solve then waits another 11 s, and the squares stay
        // closed.
        idleFor(10500);
        assertEquals(0, opened(game));
        solve(game, word);

        assertEquals("Correct!", dialogTitle());
        // A word solved with no hint is worth 300 here; the hint tests below get 270 and 290 for
        // this same word.
        assertEquals(300, pf.getInt("score", 0));
        // The game reports the solved word on its own thread, so the server count is polled; a
        // failed request counts as not done yet.
        waitFor(() -> { try { return doneAtLevel3("easy") == 1; } catch (Exception e) { return false; } });

        // After the Correct dialog is cancelled, a tap on an empty square must leave the score at
        // 300.
        dialog().cancel();
        square(game, letters(game).indexOf('-')).performClick();
        assertEquals(300, pf.getInt("score", 0));
    }

    @Test
    public void aWrongSquareShowsOopsAndOkReplaysTheSameWord() {
        MainActivity game = game();
        String laid = letters(game);
        idleFor(11000);
        // The first tap lands on an empty square, which is a wrong move.
        square(game, laid.indexOf('-')).performClick();
        assertEquals("Oops!", dialogTitle());

        // OK lays out the same word again, not the next one; solving word 0 afterwards confirms
        // this.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(sorted(laid), sorted(letters(game)));
        solve(game, data.getWord(3, 0));
        assertEquals("Correct!", dialogTitle());
    }

    @Test
    public void nextAndTheDictionaryGoOnThroughTheBatch() throws Exception {
        // With difficulty 1 stored, the batch starts at index 3 of level 3.
        pf.edit().putInt("difficulty", 1).commit();
        MainActivity game = game();
        solve(game, data.getWord(3, 3));
        // The positive button is Next, which lays out index 4.
        press(DialogInterface.BUTTON_POSITIVE);
        String second = data.getWord(3, 4);
        assertEquals(sorted(second), sorted(letters(game)));

        solve(game, second);
        // The negative button opens the dictionary for the solved word: one meaning, typed noun,
        // with its example view hidden.
        press(DialogInterface.BUTTON_NEGATIVE);
        LinearLayout content = (LinearLayout) dialog().findViewById(R.id.dict_content_layout);
        DictComponent meaning = (DictComponent) content.getChildAt(0);
        assertEquals(1, content.getChildCount());
        assertEquals("noun", meaning.type.getText().toString());
        assertEquals(View.GONE, meaning.example.getVisibility());

        // Closing the dictionary also moves on, to index 5.
        dialog().findViewById(R.id.close_button).performClick();
        idle();
        assertEquals(sorted(data.getWord(3, 5)), sorted(letters(game)));
    }

    @Test
    public void quickStartClosesAtOnceAndReplayShowsTheWordAgain() {
        MainActivity game = game();
        String laid = letters(game);
        // Quick start closes the squares without the usual wait, so none is open after 1 s.
        game.findViewById(R.id.quickStartButton).performClick();
        idleFor(1000);
        assertEquals(0, opened(game));

        // Replay lays out the same letters again with all nine squares open.
        game.findViewById(R.id.reStartButton).performClick();
        assertEquals(sorted(laid), sorted(letters(game)));
        assertEquals(9, opened(game));
    }

    @Test
    public void hintsShowAfterTriesAndCostOnlyTheirWord() {
        // With cur_attempts at 4, both hint buttons are visible but show-word is not.
        pf.edit().putInt("cur_attempts", 4).commit();
        MainActivity game = game();
        assertEquals(View.VISIBLE, game.findViewById(R.id.hint1Button).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.hint2Button).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.showWordButton).getVisibility());

        game.findViewById(R.id.hint1Button).performClick();
        assertEquals("The word is a verb", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        solve(game, data.getWord(3, 0));
        // Hint 1 cuts this word from 300 to 270. The next word, solved with no hint, adds the full
        // 300 for a total of 570, and the hint button is hidden again.
        assertEquals(270, pf.getInt("score", 0));

        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.hint1Button).getVisibility());
        solve(game, data.getWord(3, 1));
        assertEquals(570, pf.getInt("score", 0));
    }

    @Test
    public void aHintUsedIsKeptWhenTheGameIsLeft() {
        pf.edit().putInt("cur_attempts", 5).commit();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // After show-word is used, pausing must release the music player and destroying must
        // release the click player; both end in the END state.
        first.get().findViewById(R.id.showWordButton).performClick();
        assertEquals("The word is " + data.getWord(3, 0), dialogMessage());
        MediaPlayer music = ReflectionHelpers.getField(first.get(), "mediaPlayer");
        first.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        first.stop().destroy();
        MediaPlayer click = ReflectionHelpers.getField(first.get(), "clickSound");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(click).getState());

        // A new game for the same word keeps the used hint, so it scores 290 instead of 300.
        MainActivity game = game();
        solve(game, data.getWord(3, 0));
        assertEquals(290, pf.getInt("score", 0));
    }

    @Test
    public void levelUpMovesToTheNextDifficultysOwnWords() throws Exception {
        // Two easy words are marked done on the server, so solving the third one completes easy.
        post("/done_word", "fbid=" + fbid + "&word=" + data.getWord(3, 0) + "&score=0");
        post("/done_word", "fbid=" + fbid + "&word=" + data.getWord(3, 1) + "&score=0");
        MainActivity game = game();
        solve(game, data.getWord(3, 2));
        // Next after the third word shows Level Up; OK then switches to difficulty 1 and its first
        // word, index 3.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Level Up!", dialogTitle());

        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, pf.getInt("difficulty", 0));
        assertEquals(sorted(data.getWord(3, 3)), sorted(letters(game)));
    }

    @Test
    public void afterHardTheNextLevelStartsAndAfterLevelNineTheGameIsDone() throws Exception {
        // With all four hard words done, the game opens straight into Level Up, and OK moves to
        // level 4 at difficulty 0.
        for (int i = 6; i < 10; i++) post("/done_word", "fbid=" + fbid + "&word=" + data.getWord(3, i) + "&score=0");
        pf.edit().putInt("difficulty", 2).commit();
        MainActivity game = game();
        assertEquals("Level Up!", dialogTitle());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, pf.getInt("level", 0));
        assertEquals(0, pf.getInt("difficulty", 2));
        assertEquals(sorted(data.getWord(4, 0)), sorted(letters(game)));

        // The same setup at level 9 ends the game: DONE!!! appears, and only its OK finishes the
        // activity.
        for (int i = 6; i < 10; i++) post("/done_word", "fbid=" + fbid + "&word=" + data.getWord(9, i) + "&score=0");
        pf.edit().putInt("level", 9).putInt("difficulty", 2).commit();
        MainActivity last = game();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("DONE!!!", dialogTitle());
        assertFalse(last.isFinishing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(last.isFinishing());

        // A game opened again at this point offers Config through the negative button of its
        // dialog.
        MainActivity config = game();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(".Config", started(config));
    }

    @Test
    public void theMenuSavesProgressAndOpensConfigHelpAndCredits() {
        MainActivity game = game();
        // The level is changed behind the running game. Opening Config from the menu brings it
        // back to 3, so the menu writes the game's own progress before it leaves.
        pf.edit().putInt("level", 8).commit();
        assertEquals(".Config", clickMenu(game, R.id.config));
        assertEquals(3, pf.getInt("level", 0));
        assertEquals(".Help", clickMenu(game, R.id.help));
        assertEquals(".Credits", clickMenu(game, R.id.credits));
    }

    private static String clickMenu(MainActivity game, int item) {
        shadowOf(game).clickMenuItem(item);
        return started(game);
    }

    @Test
    public void theBannerIsLoadedInItsContainer() {
        // The banner is the first child of its container, and its text Ad shows that loadAd was
        // called.
        AdView banner = (AdView) ((RelativeLayout) game().findViewById(R.id.adViewContainer)).getChildAt(0);
        assertEquals("Ad", banner.getText().toString());
    }

    @Test
    public void aSilentServerLeavesTheGameShowingItsProgressThenAnErrorCloses() throws Exception {
        // The port is taken by a socket that listens but never accepts, and it is closed after 3
        // s. The game keeps its progress dialog up meanwhile, then shows the connection error, and
        // OK finishes the game.
        server.stop();
        ServerSocket silent = new ServerSocket(port(), 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> { try { Thread.sleep(3000); silent.close(); } catch (Exception e) { } }).start();
        try {
            MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(loading());
            assertEquals("Unable to connect to the Internet", dialogMessage());
            press(DialogInterface.BUTTON_POSITIVE);
            assertTrue(game.isFinishing());
        } finally {
            // The server is reopened on the port the app points at, so later tests can use it.
            restartServer();
        }
    }
}
