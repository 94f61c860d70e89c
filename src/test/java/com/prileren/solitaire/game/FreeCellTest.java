/*
 * Checks FreeCell, game type 2, through the Table helper, indexing piles as 0–3 free cells, 4–7
 * foundations and 8–15 columns. The tests cover the numbered deal, choosing a deal through the
 * game menu's number dialog, the limit on how many cards move as a run, cards going to the
 * foundations on their own, and the win. seed reads the deal number back from the game's seed
 * text, while selectGame and answer walk the menu and dialogs as a user would.
 */
package com.prileren.solitaire.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.prileren.solitaire.TestSupport;

import net.kmob.standalonecardsgames.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FreeCellTest {

    @Before
    public void setUp() {
        TestSupport.resetOptions();
    }

    private static int seed(Table table) {
        // The seed text is "#" followed by the deal number, as in "#617", so the first character
        // is dropped before parsing.
        return Integer.parseInt(((FreeCellGame) table.game()).getSeedText().substring(1));
    }

    /** Opens the game menu from the toolbar, picks "select game" and answers the number dialog. */
    private static AlertDialog selectGame(Table table, String number) {
        // Toolbar button 4 opens the game menu; for FreeCell its item 2 is the select-game entry.
        table.tap(table.button(4));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        return answer(number);
    }

    private static AlertDialog answer(String number) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(number);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running queued main-thread work lets the dialog's answer take effect; when the number is
        // refused, the latest dialog afterwards is the error dialog.
        Table.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void dealsARandomNumberedDeal() {
        Table table = new Table(2);
        int seed = seed(table);
        // A new table gets a random deal number between 1 and 1000000.
        assertTrue(seed >= 1 && seed <= 1000000);
        int cards = 0;
        for (int i = 8; i <= 15; i++) {
            cards += table.pile(i).getCardCount();
            // Columns 8–11 get 7 cards and 12–15 get 6: 4 × 7 + 4 × 6 = 52.
            assertEquals(i < 12 ? 7 : 6, table.pile(i).getCardCount());
        }
        assertEquals(52, cards);
    }

    @Test
    public void dealNumberOneIsTheStandardDeal() {
        Table table = new Table(2);
        ((FreeCellGame) table.game()).newGame(1);
        // The first row reads JD 2D 9H JC 5D 7H 7C 5H (suit ids: 0 spades, 1 hearts, 2 clubs, 3 diamonds).
        int[][] firstRow = {{3, 11}, {3, 2}, {1, 9}, {2, 11}, {3, 5}, {1, 7}, {2, 7}, {1, 5}};
        for (int i = 0; i < 8; i++) {
            Card card = table.pile(8 + i).getCard(0);
            assertEquals(firstRow[i][0], card.getId());
            assertEquals(firstRow[i][1], card.getRank());
        }
        // Column 11 is one of the four seven-card columns, and its top card is the six of hearts.
        Card last = table.pile(11).topCard();
        assertEquals(1, last.getId());
        assertEquals(6, last.getRank());
    }

    @Test
    public void chosenNumberDealsTheSameGame() {
        Table first = new Table(2);
        selectGame(first, "617");
        assertEquals(617, seed(first));

        Table second = new Table(2);
        selectGame(second, "617");
        // Two separate tables given deal 617 hold the same cards in the same order, so a deal
        // depends only on its number.
        assertEquals(Table.order(first.game()), Table.order(second.game()));
    }

    @Test
    public void badNumberShowsTheErrorAndRetryAsksAgain() {
        Table table = new Table(2);
        int seed = seed(table);
        // 0 is outside the allowed range, so the current deal stays and the error message is shown
        // instead.
        AlertDialog error = selectGame(table, "0");
        assertEquals(seed, seed(table));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.select_freecell_error_message),
                shadowOf(error).getMessage().toString());

        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Table.idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Retry opens a new number dialog rather than reusing the error dialog, and the answer
        // given there is applied to the same table.
        assertNotSame(error, again);
        answer("42");
        assertEquals(42, seed(table));
    }

    /** Every free cell and column holds a card; column 9 ends in a run of two that fits on column 8. */
    private static Table fullTable() {
        Table table = new Table(2);
        table.clearAll();
        for (int i = 0; i <= 3; i++) {
            // Kings in all four free cells leave no free cell.
            table.set(i, table.card(i, 13, true));
        }
        table.set(8, table.card(0, 9, true));
        table.set(9, table.card(0, 12, true), table.card(1, 8, true), table.card(2, 7, true));
        for (int i = 10; i <= 15; i++) {
            // i % 4 cycles the suits over jacks on columns 10–15, so no column is empty.
            table.set(i, table.card(i % 4, 11, true));
        }
        return table;
    }

    @Test
    public void runsNeedFreeCells() {
        Table table = fullTable();
        // at(9, 1) picks the second card of column 9, the eight of hearts with the seven of clubs
        // on it. The run fits on the nine of spades, but with no free cell and no empty column
        // only one card may move, so the drag is refused with a toast.
        table.drag(table.at(9, 1), table.top(8));
        assertEquals(1, table.pile(8).getCardCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_freecell_need_more_free_cells),
                ShadowToast.getTextOfLatestToast());

        // One emptied free cell raises the limit to two, so the run goes over and column 8 holds 3
        // cards.
        table.pile(3).clear();
        table.drag(table.at(9, 1), table.top(8));
        assertEquals(3, table.pile(8).getCardCount());
    }

    @Test
    public void cardsGoUpToTheFoundationsByThemselves() {
        Table table = new Table(2);
        table.clearAll();
        table.set(8, table.card(0, 1, true), table.card(3, 6, true));
        table.set(9, table.card(2, 7, true));

        // Moving the six of diamonds onto the seven of clubs uncovers the ace of spades, which
        // then goes to the first foundation without another move.
        table.drag(table.top(8), table.top(9));

        assertEquals(0, table.pile(8).getCardCount());
        assertEquals(2, table.pile(9).getCardCount());
        assertEquals(1, table.pile(4).getCardCount());
    }

    @Test
    public void aBlackCardWaitsWhileTheRedFoundationsAreLower() {
        Table table = new Table(2);
        table.clearAll();
        table.set(4, table.card(0, 1, true));
        table.set(8, table.card(0, 2, true));
        table.set(9, table.card(0, 3, true));
        table.set(10, table.card(1, 9, true));

        // Moving the nine of hearts to free cell 0 lets the two of spades go up on its own, while
        // the three of spades stays because both red foundations are still empty.
        table.drag(table.top(10), table.top(0));

        assertEquals(2, table.pile(4).getCardCount());
        assertEquals(1, table.pile(9).getCardCount());
    }

    @Test
    public void lastKingsGoUpAndWin() {
        Table table = new Table(2);
        table.clearAll();
        for (int suit = 0; suit < 4; suit++) {
            table.buildFoundation(4 + suit, suit, 12);
        }
        table.set(8, table.card(0, 13, true), table.card(1, 13, true));
        table.set(10, table.card(2, 13, true));
        table.set(0, table.card(3, 13, true));

        // Moving the king of hearts to the empty column 9 starts the automatic moves, which take
        // all four kings up and end in a won game with its win dialog.
        table.drag(table.top(8), table.top(9));

        assertTrue(table.game().isWon());
        assertSame(WinDialog.class, ShadowAlertDialog.getLatestDialog().getClass());
    }
}
