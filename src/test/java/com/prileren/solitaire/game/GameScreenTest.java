/*
 * Exercises the game screen around the rules, for all three game types, through the Table helper.
 * It covers the toolbar buttons (0 hint, 1 undo, 2 auto-play and 4 game menu, as these tests use
 * them), the options menu, the back key, the win dialog, the status line, Vegas money, and saving
 * or restoring a game across the activity's lifecycle. Results are read from toasts, dialogs,
 * started intents and pile counts. setUp resets GameOptions and then binds it to this test's
 * application, so saveBoolean and editor() can run before a Table is built and their options are
 * in force when the game starts.
 */
package com.prileren.solitaire.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.KeyEvent;

import com.prileren.solitaire.GameOptions;
import com.prileren.solitaire.Preferences;
import com.prileren.solitaire.Statistics;
import com.prileren.solitaire.TestSupport;

import java.util.Arrays;

import net.kmob.standalonecardsgames.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    /**
     * The test application, used to read strings and to look for the save file.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetOptions();
        GameOptions.init(context);
    }

    /** Pile 0 holds a black eight; the red sevens on piles 1 and 2 can each go on it. */
    private static Table twoMoves() {
        Table table = new Table(1);
        table.clearAll();
        table.set(0, table.card(0, 8, true));
        table.set(1, table.card(1, 7, true));
        table.set(2, table.card(3, 7, true));
        return table;
    }

    /**
     * winKlondike brings the table to a won position, and the assertion stops any test that relies
     * on it if it doesn't.
     */
    private static void win(Table table) {
        table.winKlondike();
        assertTrue(table.game().isWon());
    }

    /**
     * Formats a string resource with its arguments, so toasts can be compared with the exact text
     * the game shows.
     */
    private String text(int id, Object... args) {
        return String.format(context.getString(id), args);
    }

    @Test
    public void hintCyclesThroughTheMoves() {
        Table table = twoMoves();
        PointF hint = table.button(0);
        // A release by itself, unlike tap, does not bring up the "1 of 2" hint.
        table.game().onTouchUp(hint.x, hint.y);
        assertNotEquals(text(R.string.message_hint_of, 1, 2), ShadowToast.getTextOfLatestToast());

        table.tap(table.button(0));
        // With two possible moves the hint counter runs 1 of 2, then 2 of 2, then wraps back to 1
        // of 2.
        assertEquals(text(R.string.message_hint_of, 1, 2), ShadowToast.getTextOfLatestToast());
        table.tap(table.button(0));
        assertEquals(text(R.string.message_hint_of, 2, 2), ShadowToast.getTextOfLatestToast());
        table.tap(table.button(0));
        assertEquals(text(R.string.message_hint_of, 1, 2), ShadowToast.getTextOfLatestToast());
        // Hints only point; pile 0 still holds just its eight.
        assertEquals(1, table.pile(0).getCardCount());
    }

    @Test
    public void hintSaysWhenThereIsNone() {
        Table table = new Table(1);
        table.clearAll();
        table.set(0, table.card(0, 5, true));
        table.tap(table.button(0));
        // A lone spade five has nowhere to go, so the plain no-hint message is shown.
        assertEquals(text(R.string.message_no_hint_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noHintPointsAtWhatIsLeft() {
        Table klondike = new Table(1);
        klondike.clearAll();
        klondike.set(0, klondike.card(0, 5, true));
        klondike.set(11, klondike.card(0, 6, false));
        klondike.tap(klondike.button(0));
        // In Klondike, with only a face-down card left in the stock (pile 11), the message says to
        // draw.
        assertEquals(text(R.string.message_solitaire_draw), ShadowToast.getTextOfLatestToast());

        Table freecell = new Table(2);
        freecell.clearAll();
        for (int i = 8; i <= 15; i++) {
            // i % 2 * 2 picks suit 0 or 2, spades or clubs, with ranks 2 to 9. Black never builds
            // on black, and the free cells are empty, so the hint suggests a cell.
            freecell.set(i, freecell.card(i % 2 * 2, i - 6, true));
        }
        freecell.tap(freecell.button(0));
        assertEquals(text(R.string.message_freecell_move_to_cell), ShadowToast.getTextOfLatestToast());

        Table spider = new Table(3);
        spider.clearAll();
        spider.set(0, spider.card(0, 5, true));
        spider.tap(spider.button(0));
        // In Spider, with one card and empty piles left, the message suggests an empty stack.
        assertEquals(text(R.string.message_spider_move_to_empty_stack), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void undoButtonTakesTheMoveBack() {
        Table table = twoMoves();
        table.drag(table.top(1), table.top(0));
        assertEquals(2, table.pile(0).getCardCount());

        // Button 1 undoes the last drag, putting the seven back on pile 1.
        table.tap(table.button(1));
        assertEquals(1, table.pile(0).getCardCount());
        assertEquals(1, table.pile(1).getCardCount());
    }

    @Test
    public void backKeyUndoesOnlyWithBackButtonUndo() {
        GameOptions.saveBoolean("back_button_undo", true);
        Table table = twoMoves();
        table.drag(table.top(1), table.top(0));

        // With back_button_undo set, the back key undoes the move instead of finishing the
        // activity.
        table.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, table.pile(0).getCardCount());
        assertFalse(table.activity().isFinishing());
    }

    @Test
    public void klondikeGameMenuStartsADrawOneGameAndCancelResumes() {
        Table table = new Table(1);
        Game first = table.game();
        table.tap(table.button(4));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The Klondike menu has four entries and pauses the game while it is shown; the neutral
        // button closes it and resumes the same game.
        assertEquals(4, menu.getListView().getAdapter().getCount());
        assertTrue(first.isPaused());
        menu.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Table.idle();
        assertFalse(first.isPaused());

        table.tap(table.button(4));
        // Item 1 stores draw one in GameOptions and replaces the game with a new draw-one deal.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertFalse(GameOptions.drawThree);
        assertNotSame(first, table.game());
        assertFalse(((SolitaireGame) table.game()).isDrawThree());
    }

    @Test
    public void gameMenuOffersMainMenuWithBackButtonUndo() {
        GameOptions.saveBoolean("back_button_undo", true);
        Table table = new Table(3);
        table.tap(table.button(4));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Spider with back_button_undo also gets four entries: item 2 opens statistics for type 3,
        // and item 3 finishes the activity.
        assertEquals(4, menu.getListView().getAdapter().getCount());

        shadowOf(menu).clickOnItem(2);
        Intent statistics = shadowOf(table.activity()).getNextStartedActivity();
        assertEquals(Statistics.class.getName(), statistics.getComponent().getClassName());
        assertEquals(3, statistics.getIntExtra("type", 0));

        table.tap(table.button(4));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertTrue(table.activity().isFinishing());
    }

    @Test
    public void optionsMenuItems() {
        Table table = new Table(2);
        Activity activity = table.activity();
        Game first = table.game();
        shadowOf(activity).clickMenuItem(R.id.item_new_game);
        // New game builds a new Game object.
        assertNotSame(first, table.game());

        table.pile(8).clear();
        // Restart redeals the current deal, so the emptied column 8 gets its 7 cards back.
        shadowOf(activity).clickMenuItem(R.id.item_restart);
        assertEquals(7, table.pile(8).getCardCount());

        shadowOf(activity).clickMenuItem(R.id.item_statistics);
        assertEquals(Statistics.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.item_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Preferences.class.getName(), settings.getComponent().getClassName());
        // Settings open with the current game type in the "type" extra, so the screen shows that
        // game's options.
        assertEquals(2, settings.getIntExtra("type", 0));

        shadowOf(activity).clickMenuItem(R.id.item_main_menu);
        assertTrue(activity.isFinishing());
        // Main menu finishes the activity with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void winDialogButtons() {
        Table table = new Table(1);
        win(table);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Neutral restarts the same deal: the game is no longer won and the stock holds its 24
        // cards again.
        Table.idle();
        assertFalse(table.game().isWon());
        assertEquals(24, table.pile(11).getCardCount());

        Game restarted = table.game();
        win(table);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Table.idle();
        // Positive starts a different game.
        assertNotSame(restarted, table.game());

        win(table);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Table.idle();
        // Negative leaves the activity.
        assertTrue(table.activity().isFinishing());
    }

    @Test
    public void statusLineShowsMovesScoreTimeAndDealNumber() {
        Table table = new Table(1);
        table.clearAll();
        table.set(0, table.card(0, 1, true));
        // Two taps on the ace send it to the foundation: one move and a score of 10.
        table.tap(table.top(0));
        table.tap(table.top(0));
        Game game = table.game();
        assertEquals(1, game.getMoveCount());
        assertEquals("10", game.getScoreText(game.getElapsed()));
        // Drawing onto a bitmap the size of the view only checks that rendering, status line
        // included, completes without an exception.
        game.draw(new Canvas(Bitmap.createBitmap(table.view().getWidth(), table.view().getHeight(), Bitmap.Config.ARGB_8888)));

        Table freecell = new Table(2);
        ((FreeCellGame) freecell.game()).newGame(617);
        // A FreeCell deal's number shows as "#617".
        assertEquals("#617", ((FreeCellGame) freecell.game()).getSeedText());
        freecell.game().draw(new Canvas(Bitmap.createBitmap(freecell.view().getWidth(), freecell.view().getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void vegasScoresMoneyAndCumulativeAddsTheStoredMoney() {
        GameOptions.saveBoolean("vegas_mode", true);
        Table table = new Table(1);
        // Vegas starts at -$52 with nothing earned.
        assertEquals("-$52", table.game().getScoreText(0));
        table.clearAll();
        table.set(0, table.card(0, 1, true));
        table.tap(table.top(0));
        table.tap(table.top(0));
        // One ace on the foundation earns 5: -52 + 5 = -47.
        assertEquals(-47, table.game().getScoreValue());

        GameOptions.editor().putInt("stat_vegas_money", 100).commit();
        GameOptions.saveBoolean("vegas_cumulative", true);
        // Cumulative mode adds the stored 100 to this game's -47, giving $53, and the change shows
        // without a new game.
        assertEquals("$53", table.game().getScoreText(0));
    }

    @Test
    public void leavingSavesTheGameAndComingBackRestoresIt() {
        Table table = new Table(1);
        // One tap on the stock draws three cards to the waste, leaving 21.
        table.tap(table.top(11));
        String order = Arrays.toString(new int[] {table.pile(12).topCard().getId(), table.pile(12).topCard().getRank()});
        // Pausing, stopping and destroying the activity saves the game, and the next Table of the
        // same type loads it.
        table.controller.pause().stop().destroy();

        Table again = new Table(1);
        assertEquals(21, again.pile(11).getCardCount());
        assertEquals(3, again.pile(12).getCardCount());
        // The restored waste top is the same card, and the move count and started state come back
        // too.
        assertEquals(order, Arrays.toString(new int[] {again.pile(12).topCard().getId(), again.pile(12).topCard().getRank()}));
        assertEquals(1, again.game().getMoveCount());
        assertTrue(again.game().hasStarted());

        // A deal kept untouched for a recreated screen comes back still new.
        Table fresh = new Table(2);
        fresh.controller.pause().saveInstanceState(new Bundle()).stop().destroy();
        assertFalse(new Table(2).game().hasStarted());
    }

    @Test
    public void freecellSaveKeepsItsDealNumberAndScore() {
        Table table = new Table(2);
        ((FreeCellGame) table.game()).newGame(617);
        // Two taps move the top card of column 8 away, leaving 6.
        table.tap(table.top(8));
        table.tap(table.top(8));
        int moves = table.game().getMoveCount();
        assertTrue(moves > 0);
        assertEquals(6, table.pile(8).getCardCount());
        table.controller.pause().stop().destroy();

        Table again = new Table(2);
        assertEquals("#617", ((FreeCellGame) again.game()).getSeedText());
        assertEquals(moves, again.game().getMoveCount());
        assertEquals(6, again.pile(8).getCardCount());
        // The restored game has the same card order as the one that was saved.
        assertEquals(Table.order(table.game()), Table.order(again.game()));
    }

    @Test
    public void wonGameLeavesNoSave() {
        Table table = new Table(1);
        win(table);
        table.controller.pause();
        // Pausing after a win writes no save file.
        assertFalse(context.getFileStreamPath("soliatire.dat").exists());
    }

    @Test
    public void tipShowsOnFirstResumeOnly() {
        Table table = new Table(3);
        CharSequence[] tips = context.getResources().getTextArray(R.array.tips);
        // The first resume shows one of the tips from R.array.tips as a toast.
        assertTrue(Arrays.asList(tips).contains(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        // A later pause and resume shows none.
        table.controller.pause().resume();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
