/*
 * Plays spider through a Table of type 3. It covers the deal for each suit setting, moving a run,
 * dealing a row from the stock, refusing a deal while a column is empty, and removing a finished
 * suit up to the win. Tests lay out their own cards with clearAll, set and card, then act only
 * through taps and drags, so touch handling is part of every check.
 */
package com.prileren.solitaire.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prileren.solitaire.GameOptions;
import com.prileren.solitaire.TestSupport;
import com.prileren.solitaire.pile.Pile;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import net.kmob.standalonecardsgames.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpiderTest {

    @Before
    public void setUp() {
        TestSupport.resetOptions();
        GameOptions.init(RuntimeEnvironment.getApplication());
    }

    private static Table spider(int suits) {
        // The suit count must be stored before the Table is built, because the deal is made when
        // the screen starts.
        GameOptions.saveString("spider_suits", String.valueOf(suits));
        return new Table(3);
    }

    @Test
    public void dealsWithTheChosenSuits() {
        for (int suits : new int[] {1, 2, 4}) {
            Table table = spider(suits);
            Set<Integer> ids = new HashSet<Integer>();
            int cards = 0;
            for (Pile pile : table.game().piles) {
                for (Card card : pile) {
                    ids.add(card.getId());
                    cards++;
                }
            }
            assertEquals(104, cards);
            // The number of distinct card ids equals the suit count, so with 2 suits all 104 cards
            // carry just two ids.
            assertEquals(suits, ids.size());
            assertEquals(suits, ((SpiderGame) table.game()).getSuitCount());
            // Pile 10 is the stock, which keeps 50 of the 104 cards after the deal.
            assertEquals(50, table.pile(10).getCardCount());
        }
    }

    @Test
    public void movesARun() {
        Table table = spider(2);
        table.clearAll();
        table.set(0, table.card(0, 8, true), table.card(0, 7, true));
        table.set(1, table.card(1, 9, true));
        table.set(2, table.card(1, 2, true));
        for (int i = 3; i <= 9; i++) {
            table.set(i, table.card(1, 1, true));
        }

        // at(0, 0) grabs the bottom card of column 0, the 8, so the 7 on top of it travels along
        // onto the 9.
        table.drag(table.at(0, 0), table.top(1));

        assertEquals(3, table.pile(1).getCardCount());
        assertEquals(0, table.pile(0).getCardCount());
        // The 8 and 7 share a suit and the 9 does not, so only the top two cards count as movable.
        assertEquals(2, table.pile(1).getMovableCount());
    }

    @Test
    public void tapOnTheStockDealsARow() {
        Table table = spider(1);
        table.tap(table.top(10));
        // One deal puts one card on each column: 50 - 10 = 40 left in the stock, column 0 goes
        // from 6 to 7 and column 9 from 5 to 6.
        assertEquals(40, table.pile(10).getCardCount());
        assertEquals(7, table.pile(0).getCardCount());
        assertEquals(6, table.pile(9).getCardCount());
        assertTrue(table.pile(9).topCard().isFaceUp());
        assertTrue(!table.game().isPaused());
    }

    @Test
    public void restrictedDealRefusesWithAnEmptyColumn() {
        Table table = spider(1);
        table.pile(4).clear();
        table.tap(table.top(10));
        assertEquals(50, table.pile(10).getCardCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_spider_restricted_deal),
                ShadowToast.getTextOfLatestToast());

        GameOptions.saveBoolean("spider_restricted_deal", false);
        table.tap(table.top(10));
        assertEquals(40, table.pile(10).getCardCount());
        // With the rule off the deal goes through, and the emptied column receives one card.
        assertEquals(1, table.pile(4).getCardCount());
    }

    /** Column 0 holds king to two of spades over a hidden card; the ace on column 1 finishes the suit. */
    private static void finishASuit(Table table) {
        Card[] run = new Card[13];
        run[0] = table.card(3, 5, false);
        for (int rank = 13; rank >= 2; rank--) {
            // Rank 13 lands at index 1 and rank 2 at index 12, so the run sits on the hidden card
            // at index 0.
            run[14 - rank] = table.card(0, rank, true);
        }
        table.set(0, run);
        table.set(1, table.card(0, 1, true));
        table.drag(table.top(1), table.top(0));
        // The finished suit is removed after a delay, so the looper is idled for 400 ms to let
        // that step run before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void finishedSuitLeavesTheTable() {
        Table table = spider(4);
        finishASuit(table);
        assertEquals(13, table.pile(11).getCardCount());
        assertEquals(0, table.pile(1).getCardCount());
        assertEquals(1, table.pile(0).getCardCount());
        assertTrue(table.pile(0).topCard().isFaceUp());
    }

    @Test
    public void eighthSuitWins() {
        Table table = spider(1);
        table.clearAll();
        for (int i = 0; i < 91; i++) {
            // i % 13 counts ranks 13 down to 1 seven times. The 91 cards stand for seven finished
            // suits, and the suit finished here brings the total to 104.
            table.pile(11).addCard(table.card(0, 13 - i % 13, true));
        }
        finishASuit(table);
        assertEquals(104, table.pile(11).getCardCount());
        assertTrue(table.game().isWon());
        assertTrue(ShadowAlertDialog.getLatestDialog() instanceof WinDialog);
    }
}
