/*
 * Checks Klondike, game type 1, through the Table helper, indexing piles as 0–6 tableau, 7–10
 * foundations, 11 stock and 12 waste. The tests cover the deal, which drags are accepted, how the
 * stock draws and recycles in normal and Vegas play, sending cards up by double tap or fling, and
 * finishing by auto-complete. Tests that change options call GameOptions.init first, because setUp
 * only resets it.
 */
package com.prileren.solitaire.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PointF;

import com.prileren.solitaire.GameOptions;
import com.prileren.solitaire.TestSupport;
import com.prileren.solitaire.pile.Pile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KlondikeTest {

    @Before
    public void setUp() {
        TestSupport.resetOptions();
    }

    @Test
    public void dealsAShuffledTableau() {
        Table table = new Table(1);
        for (int i = 0; i <= 6; i++) {
            Pile pile = table.pile(i);
            // Column i gets i + 1 cards with only the top one face up: 1 + 2 + … + 7 = 28 cards,
            // leaving 52 − 28 = 24 in the stock.
            assertEquals(i + 1, pile.getCardCount());
            assertEquals(1, pile.getVisibleCount());
            assertTrue(pile.topCard().isFaceUp());
        }
        assertEquals(24, table.pile(11).getCardCount());

        Table other = new Table(1);
        // Two fresh tables get different shuffles.
        assertNotEquals(Table.order(table.game()), Table.order(other.game()));
    }

    @Test
    public void dragsCardsAndRunsByTheRules() {
        Table table = new Table(1);
        table.clearAll();
        table.set(0, table.card(0, 8, true));
        table.set(2, table.card(1, 7, true));
        table.set(4, table.card(2, 7, true));
        table.set(6, table.card(3, 9, true));

        // A black seven on a black eight is refused and goes back.
        table.drag(table.top(4), table.top(0));
        assertEquals(1, table.pile(0).getCardCount());
        assertEquals(1, table.pile(4).getCardCount());

        // A red seven on the black eight is accepted and counts as one move.
        table.drag(table.top(2), table.top(0));
        assertEquals(2, table.pile(0).getCardCount());
        assertEquals(0, table.pile(2).getCardCount());
        assertEquals(1, table.game().getMoveCount());

        // The run eight-seven moves as one onto the red nine.
        table.drag(table.at(0, 0), table.top(6));
        assertEquals(3, table.pile(6).getCardCount());
        assertEquals(0, table.pile(0).getCardCount());
        assertTrue(table.game().hasStarted());
    }

    @Test
    public void stockDrawsThreeAndRecyclesTheWaste() {
        Table table = new Table(1);
        Pile stock = table.pile(11);
        Pile waste = table.pile(12);
        PointF stockPoint = table.top(11);

        table.tap(stockPoint);
        // Draw three: 24 − 3 = 21 left.
        assertEquals(21, stock.getCardCount());
        assertEquals(3, waste.getCardCount());
        for (int i = 0; i < 7; i++) {
            table.tap(stockPoint);
        }
        // Eight draws of three take all 24 cards.
        assertEquals(0, stock.getCardCount());
        assertEquals(24, waste.getCardCount());

        // Tapping the empty stock turns the whole waste back over.
        table.tap(stockPoint);
        assertEquals(24, stock.getCardCount());
        assertEquals(0, waste.getCardCount());
    }

    @Test
    public void stockDrawsOneWithDrawOne() {
        GameOptions.init(org.robolectric.RuntimeEnvironment.getApplication());
        GameOptions.saveBoolean("draw_three", false);
        Table table = new Table(1);
        table.tap(table.top(11));
        // Draw one: one tap moves one card, 24 − 1 = 23.
        assertEquals(23, table.pile(11).getCardCount());
        assertEquals(1, table.pile(12).getCardCount());
    }

    @Test
    public void vegasDrawOneNeverRecyclesAndDrawThreeRecyclesTwice() {
        GameOptions.init(org.robolectric.RuntimeEnvironment.getApplication());
        GameOptions.saveBoolean("vegas_mode", true);
        GameOptions.saveBoolean("draw_three", false);
        Table one = new Table(1);
        // Taps 0–24 make 25 taps: 24 empty the stock, and the 25th, on an empty stock, brings no
        // recycle in Vegas draw one.
        for (int i = 0; i <= 24; i++) {
            one.tap(one.top(11));
        }
        assertEquals(0, one.pile(11).getCardCount());
        assertEquals(24, one.pile(12).getCardCount());

        GameOptions.saveBoolean("draw_three", true);
        Table three = new Table(1);
        int recycles = 0;
        for (int i = 0; i < 40; i++) {
            int stock = three.pile(11).getCardCount();
            three.tap(three.top(11));
            // A recycle is counted whenever the stock grows after a tap.
            if (three.pile(11).getCardCount() > stock) {
                recycles++;
            }
        }
        // Each pass takes 8 draws and then a recycle tap, so three passes end after 8 + 1 + 8 + 1
        // + 8 = 26 taps; the other 14 taps find the stock empty with no recycle left, and all 24
        // cards stay on the waste.
        assertEquals(2, recycles);
        assertEquals(24, three.pile(12).getCardCount());
    }

    @Test
    public void doubleTapSendsACardToTheFoundation() {
        Table table = new Table(1);
        table.clearAll();
        table.set(3, table.card(1, 2, false), table.card(2, 1, true));

        // Two taps on the club ace send it to the first foundation, pile 7, and the face-down card
        // under it is turned up.
        table.tap(table.top(3));
        table.tap(table.top(3));

        assertEquals(1, table.pile(7).getCardCount());
        assertEquals(1, table.pile(3).getCardCount());
        assertTrue(table.pile(3).topCard().isFaceUp());
    }

    @Test
    public void flingSendsACardToTheFoundation() {
        Table table = new Table(1);
        table.clearAll();
        table.set(5, table.card(0, 1, true));

        // A fling from the spade ace also sends it to a foundation.
        table.fling(table.top(5), 0, 100);

        assertEquals(1, table.pile(7).getCardCount());
        assertEquals(0, table.pile(5).getCardCount());
    }

    @Test
    public void lastKingOnTheFoundationWins() {
        Table table = new Table(1);
        // Filling the foundations up to the last king wins the game and shows the WinDialog.
        table.winKlondike();

        assertTrue(table.game().isWon());
        assertTrue(ShadowAlertDialog.getLatestDialog() instanceof WinDialog);
    }

    /** Every foundation up to its queen; the kings on the tableau, one face down under another. */
    private static Table kingsLeft() {
        Table table = new Table(1);
        table.clearAll();
        for (int suit = 0; suit < 4; suit++) {
            // buildFoundation fills piles 7–10 from ace to queen, one suit each.
            table.buildFoundation(7 + suit, suit, 12);
        }
        table.set(0, table.card(0, 13, false), table.card(1, 13, true));
        table.set(2, table.card(2, 13, true));
        table.set(3, table.card(3, 13, true));
        // Moving the king of hearts to the empty pile turns the last hidden card up.
        table.drag(table.top(0), table.top(1));
        return table;
    }

    @Test
    public void autoCompletePromptPlaysTheRestOut() {
        Table table = kingsLeft();
        // Once every card is face up, a prompt offers to play the rest out.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Table.idle();

        assertTrue(table.game().isWon());
        for (int i = 7; i <= 10; i++) {
            // Each foundation ends with all 13 cards.
            assertEquals(13, table.pile(i).getCardCount());
        }
    }

    @Test
    public void autoCompleteButtonPlaysTheRestOut() {
        Table table = kingsLeft();
        // Declining the prompt leaves the game unfinished; toolbar button 2 then plays it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Table.idle();
        assertFalse(table.game().isWon());

        table.tap(table.button(2));
        assertTrue(table.game().isWon());
    }
}
