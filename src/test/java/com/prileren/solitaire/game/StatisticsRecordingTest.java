/*
 * Checks what finished or abandoned games write to the statistics in GameOptions, which are read
 * back as integers that default to zero. A game counts once hasStarted is true. Leaving it by
 * restart, by new game or by a dialog choice then records a loss, and a win is recorded as soon as
 * it happens. Keys are grouped by prefix: stat_solitaire_3_ for Table type 1, stat_vegas_ in Vegas
 * mode, and stat_freecell_ for FreeCell.
 */
package com.prileren.solitaire.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.prileren.solitaire.GameOptions;
import com.prileren.solitaire.TestSupport;

import net.kmob.standalonecardsgames.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsRecordingTest {

    @Before
    public void setUp() {
        TestSupport.resetOptions();
        GameOptions.init(RuntimeEnvironment.getApplication());
    }

    private static int stat(String key) {
        return GameOptions.readIntOrZero(key);
    }

    /** Starts the game: one card from the stock. */
    private static void play(Table table) {
        table.tap(table.top(11));
        assertTrue(table.game().hasStarted());
    }

    private static void win(Table table) {
        table.winKlondike();
        assertTrue(table.game().isWon());
    }

    @Test
    public void lossesThenAWinKeepCountsAndStreaks() {
        Table table = new Table(1);
        play(table);
        shadowOf(table.activity()).clickMenuItem(R.id.item_restart);
        play(table);
        shadowOf(table.activity()).clickMenuItem(R.id.item_new_game);
        String prefix = "stat_solitaire_3_";
        assertEquals(2, stat(prefix + "played"));
        // A negative streak counts losses in a row, so two losses give -2.
        assertEquals(-2, stat(prefix + "streak"));
        assertEquals(2, stat(prefix + "lose_streak"));

        win(table);
        assertEquals(3, stat(prefix + "played"));
        assertEquals(1, stat(prefix + "won"));
        // A win after losses restarts the streak at 1 instead of adding it to -2.
        assertEquals(1, stat(prefix + "streak"));
        assertEquals(1, stat(prefix + "win_streak"));
        // The win takes a single move, the double tap that sends the last king up.
        assertEquals(1, stat(prefix + "best_moves"));
        assertEquals(1, stat(prefix + "total_mvoes"));
        assertEquals(table.game().getScoreValue(), stat(prefix + "high_score"));
        assertTrue(stat(prefix + "high_score") > 0);

        table.game().restart();
        // Restarting a game that is already won records nothing more.
        assertEquals(3, stat(prefix + "played"));
    }

    @Test
    public void lossAfterWinsStartsALosingStreak() {
        // Three straight wins are preset, so the loss below has a winning streak to break.
        GameOptions.editor().putInt("stat_solitaire_3_streak", 3).putInt("stat_solitaire_3_win_streak", 3).commit();
        Table table = new Table(1);
        play(table);
        table.tap(table.button(4));
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(-1, stat("stat_solitaire_3_streak"));
        // win_streak keeps the earlier 3 while the streak itself flips to -1.
        assertEquals(3, stat("stat_solitaire_3_win_streak"));
        assertEquals(1, stat("stat_solitaire_3_lose_streak"));
    }

    @Test
    public void vegasRecordsMoneyAndCumulativeMoney() {
        GameOptions.saveBoolean("vegas_mode", true);
        Table table = new Table(1);
        play(table);
        table.game().restart();
        assertEquals(1, stat("stat_vegas_played"));
        assertEquals(0, stat("stat_vegas_won"));
        // An abandoned Vegas game loses the 52 it started below zero.
        assertEquals(-52, stat("stat_vegas_money"));
        assertEquals(52, stat("stat_vegas_lose_money"));

        // Eleven cards up to the foundation bring the -52 start to 3, a Vegas win.
        GameOptions.saveBoolean("vegas_cumulative", true);
        table.clearAll();
        for (int suit = 0; suit < 4; suit++) {
            // Three suits are complete and suit 3 only reaches its 2, which leaves the 3 through
            // king of suit 3, eleven cards, for pile 0.
            table.buildFoundation(7 + suit, suit, suit == 3 ? 2 : 13);
        }
        for (int rank = 13; rank >= 3; rank--) {
            table.pile(0).addCard(table.card(3, rank, true));
        }
        for (int i = 0; i < 11; i++) {
            table.tap(table.top(0));
            table.tap(table.top(0));
        }
        assertTrue(table.game().isWon());
        assertEquals(3, table.game().getScoreValue());
        assertEquals(2, stat("stat_vegas_played"));
        assertEquals(1, stat("stat_vegas_won"));
        assertEquals(3, stat("stat_vegas_high_score"));
        // With cumulative money on, the 3 won adds to the -52 left from the first game.
        assertEquals(3 - 52, stat("stat_vegas_money"));
    }

    @Test
    public void freecellFixedDealsAreNotRecorded() {
        Table table = new Table(2);
        FreeCellGame game = (FreeCellGame) table.game();
        // Deal -1 is never recorded: playing and restarting it leaves played at 0, while deal 5
        // below does count.
        game.newGame(-1);
        table.tap(table.top(8));
        table.tap(table.top(8));
        assertTrue(game.hasStarted());
        game.restart();
        assertEquals(0, stat("stat_freecell_played"));

        game.newGame(5);
        table.tap(table.top(8));
        table.tap(table.top(8));
        game.restart();
        assertEquals(1, stat("stat_freecell_played"));

        // A deal that is left for another is judged by its own number, not the next one's.
        table.tap(table.top(8));
        table.tap(table.top(8));
        game.newGame(-1);
        assertEquals(2, stat("stat_freecell_played"));
        table.tap(table.top(8));
        table.tap(table.top(8));
        assertTrue(game.hasStarted());
        game.newGame(5);
        assertEquals(2, stat("stat_freecell_played"));
    }
}
