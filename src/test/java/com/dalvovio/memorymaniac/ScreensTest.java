/*
 * Checks the screens around the game: Config reading and writing level and difficulty in the
 * shared preferences, the Help tutorial's steps, Credits' Back, and the word lengths in Data.
 */
package com.dalvovio.memorymaniac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Config, Help, Credits and the word bank. */
public class ScreensTest extends AppTest {

    @Test
    public void configShowsAndSavesLevelAndDifficulty() {
        pf.edit().putInt("level", 7).putInt("difficulty", 2).putString("name", "Ann").commit();
        Config config = Robolectric.setupActivity(Config.class);
        SeekBar level = config.findViewById(R.id.level_seek_bar);
        RadioGroup difficulty = config.findViewById(R.id.difficulty_radio_group);
        // The stored level 7 shows as seek-bar progress 4, so the bar's position is the level
        // minus 3; setting the bar to 6 then saves level 9.
        assertEquals(4, level.getProgress());
        // Difficulty 2 checks the third radio button; checking the second button saves difficulty
        // 1.
        assertTrue(((RadioButton) difficulty.getChildAt(2)).isChecked());
        assertEquals("Ann", ((TextView) config.findViewById(R.id.fb_name)).getText().toString());

        level.setProgress(6);
        ((RadioButton) difficulty.getChildAt(1)).setChecked(true);
        config.findViewById(R.id.save_button).performClick();
        assertEquals(9, pf.getInt("level", 0));
        assertEquals(1, pf.getInt("difficulty", 0));
        assertEquals(".MainActivity", started(config));
    }

    @Test
    public void configLogoutClearsEverythingAndBackOpensTheGame() {
        pf.edit().putLong("fbid", 5).putInt("level", 4).commit();
        Config config = Robolectric.setupActivity(Config.class);
        // Back starts the game. Logout then empties every preference, fbid included, and finishes
        // Config.
        config.onBackPressed();
        assertEquals(".MainActivity", started(config));
        config.findViewById(R.id.logout_button).performClick();
        assertTrue(pf.getAll().isEmpty());
        assertTrue(config.isFinishing());
    }

    @Test
    public void helpStepsThroughTheTutorialToTheGame() {
        Help help = Robolectric.setupActivity(Help.class);
        // The tutorial lays out fixed letters, with '-' marking empty squares.
        assertEquals("-f-hs---i", letters(help));
        press(DialogInterface.BUTTON_POSITIVE);

        // Each Next step shows a dialog that OK dismisses; the second step closes every square.
        help.findViewById(R.id.next_button).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        for (int i = 0; i < 9; i++) assertFalse(square(help, i).getVisible());

        help.findViewById(R.id.next_button).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // The third step opens squares on a timer: after 1.5 s squares 1 and 8 are open but 4 is
        // not, and after 3 s squares 4 and 3 are open as well.
        idleFor(1500);
        assertTrue(square(help, 1).getVisible() && square(help, 8).getVisible() && !square(help, 4).getVisible());
        idleFor(1500);
        assertTrue(square(help, 4).getVisible() && square(help, 3).getVisible());

        // The last step starts the game and finishes Help.
        help.findViewById(R.id.next_button).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(".MainActivity", started(help));
        assertTrue(help.isFinishing());
    }

    @Test
    public void creditsOpenAndBackOpensTheGame() {
        Credits credits = Robolectric.setupActivity(Credits.class);
        credits.onBackPressed();
        assertEquals(".MainActivity", started(credits));
    }

    @Test
    public void theWordBankHasTenWordsOfEachLength() {
        Data data = new Data();
        // The level passed to getWord is also the word's length, so level 4 words have four
        // letters.
        assertEquals("door", data.getWord(4, 0));
        for (int length = 2; length <= 9; length++) {
            for (int i = 0; i < 10; i++) assertEquals(length, data.getWord(length, i).length());
        }
    }
}
