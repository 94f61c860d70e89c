/*
 * Implements Klondike solitaire on the Game base: piles 0-6 are the tableau, 7-10 the foundations,
 * 11 the stock and 12 the waste. Dealing fills the tableau in a triangle and puts the rest face
 * down in the stock. drawStock moves drawMode cards to the waste or turns the waste back, counting
 * recycles, which Vegas mode limits. createOptions writes draw mode, Vegas mode and recycle count
 * into a MoveEvent, and applyOptions reads them back from the same fields. Hints, automatic moves
 * and auto-completion test moves through canMove or canAccept and perform them with moveAndRecord.
 */
package com.prileren.solitaire.game;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.prileren.solitaire.GameOptions;
import com.prileren.solitaire.scoring.BonusScoring;
import com.prileren.solitaire.scoring.MovesScoring;
import com.prileren.solitaire.pile.Pile;
import com.prileren.solitaire.util.TextFormat;

import net.kmob.standalonecardsgames.R;

public class SolitaireGame extends Game {
    private int drawMode;
    private boolean vegasMode;

    /**
     * Times the waste has been turned back into the stock; cleared by reset and decremented when
     * such a move is undone.
     */
    private int recycleCount;

    public SolitaireGame() {
        drawMode = GameOptions.drawThree ? 3 : 1;
        vegasMode = GameOptions.vegasMode;
    }
    
    /**
     * Sets the requested face and releases the card before adding it to the pile, as dealCards
     * does for every dealt card.
     */
    private void moveCardTo(Pile pile, Card card, boolean faceUp) {
        if (faceUp) {
            card.turnFaceUp();
        } else {
            card.turnFaceDown();
        }
        
        card.release();
        pile.addCard(card);
    }
    
    public static boolean isFoundationIndex(int i) {
        return i >= 7 && i <= 10;
    }

    public static boolean isTableauIndex(int i) {
        return i >= 0 && i <= 6;
    }

    public static boolean isWasteIndex(int i) {
        return i == 12;
    }

    @Override
    protected void reset() {
        super.reset();
        recycleCount = 0;
    }

    // In Vegas mode the waste may only be turned back a limited number of times
    public boolean canDrawStock() {
        // With drawMode 3 the second clause allows recycles while recycleCount is 0 or 1, giving
        // two; with drawMode 1 it is never true. The third clause holds only when the waste is
        // empty and the stock still has cards.
        return !vegasMode
                || recycleCount < drawMode - 1
                || (recycleCount == drawMode - 1 && piles[12].getCardCount() == 0 && piles[11]
                        .getCardCount() > 0);
    }

    public boolean isDrawThree() {
        return drawMode == 3;
    }

    public boolean isVegasMode() {
        return vegasMode;
    }

    @Override
    protected void applyOptions(GameEvent e) {
        // This must mirror createOptions: x carries drawMode, flag carries vegasMode and y carries
        // recycleCount.
        drawMode = ((MoveEvent) e).x;
        vegasMode = ((MoveEvent) e).flag;
        recycleCount = ((MoveEvent) e).y;
    }

    @Override
    public boolean autoMove(Pile pile, int count) {
        // Foundations are tried first unless the pile's type is in the foundation range. The first
        // foundation that accepts the stack wins, and dest is reset to null after each refusal so
        // a rejected pile is not kept.
        CardSequence stack = pile.peekTop(count);

        Pile dest = null;

        if (!isFoundationIndex(pile.getType())) {
            for (int i = 7; i <= 10; i++) {
                if (canMove(pile, dest = piles[i], stack)) {
                    break;
                }
                dest = null;
            }
        }

        int maxCards = -1;
        boolean moved = false;

        // Otherwise the tableau pile with the most visible cards wins. Because the comparison is
        // strict, a tie keeps the lower index, and an empty pile with 0 visible cards still beats
        // the starting -1.
        if (dest == null) {
            for (int i = 0; i <= 6; i++) {
                Pile p = piles[i];
                if (p == pile) {
                    continue;
                }
                if (canMove(pile, p, stack)) {
                    int pileCount = p.getVisibleCount();
                    if (pileCount > maxCards) {
                        dest = p;
                        maxCards = pileCount;
                    }
                }
            }
        }

        if (dest != null) {
            moveAndRecord(pile, dest, stack);
            moved = true;
        }

        return moved;
    }

    @Override
    protected void revertMove(Move m) {
        // Undoing a recycle into pile 11 must also undo the recycleCount increment made by drawStock.
        if (m.toPile == 11) {
            recycleCount--;
        }
        super.revertMove(m);
    }

    @Override
    protected boolean checkWin() {
        // The game is won only when each of the four foundations holds 13 cards.
        for (int i = 7; i <= 10; i++) {
            if (piles[i].getCardCount() < 13) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected void createScoring() {
        scorer = vegasMode ? new MovesScoring() : new BonusScoring(drawMode);
    }

    @Override
    protected void createPiles() {
        // 0-6 tableau, 7-10 foundations, 11 stock, 12 waste
        piles = new Pile[13];

        for (int i = 0; i <= 6; i++) {
            piles[i] = Pile.create(this, 0, i);
        }

        for (int i = 7; i <= 10; i++) {
            piles[i] = Pile.create(this, 1, i);
        }

        piles[11] = Pile.create(this, 2, 11);
        piles[12] = Pile.create(this, 3, 12);
    }

    @Override
    public boolean onTouchUp(float x, float y) {
        // The stock is drawn only on a tap: nothing is being dragged, and both the touch-down and
        // release points lie inside the stock.
        if (!dragger.hasStack() && piles[11].containsPoint(touchPoint.x, touchPoint.y) && piles[11].containsPoint(x, y)) {
            drawStock();
            return true;
        }
        return super.onTouchUp(x, y);
    }

    @Override
    protected String getScoreText(int i) {
        if (vegasMode) {
            // With the cumulative option, the stored money total replaces the current score once
            // the game is won and is added to it otherwise.
            int currScore = scorer.onRecycle(i).getValue();
            if (GameOptions.vegasCumulative) {
                if (isWon()) {
                    currScore = GameOptions.statVegasMoney;
                } else {
                    currScore += GameOptions.statVegasMoney;
                }
            }
            return TextFormat.formatMoney(currScore);
        }
        
        return super.getScoreText(i);
    }

    @Override
    protected void dealCards() {
        // Pass i deals one card to each pile from i to 6, face up only on pile i. Pile j therefore
        // ends with j+1 cards, its last face up; for example, pile 2 gets cards in passes 0, 1 and
        // 2. That uses 28 cards, and the rest go face down to the stock.
        Iterator<Card> it = deck.iterator();
        for (int i = 0; i < 7; i++) {
            for (int j = i; j <= 6; j++) {
                moveCardTo(piles[j], it.next(), j == i);
            }
        }

        Pile stock = piles[11];

        Card card;
        while (it.hasNext()) {
            card = it.next();
            moveCardTo(stock, card, false);
        }
    }

    @Override
    protected void computeHints() {
        List<Move> primaryHints = new ArrayList<Move>();

        // Visits tableau piles 0-6 and then the waste: after 6 the step jumps to 12, and after 12
        // it ends with -1. Moves of a top card to the first accepting foundation are listed first.
        for (int i = 0; i != -1; i = i == 6 ? 12 : i == 12 ? -1 : i + 1) {
            Pile pile = piles[i];

            if (pile.getMovableCount() > 0) {
                CardSequence stack = pile.peekTop(1);

                for (int k = 7; k <= 10; k++) {
                    if (canMove(pile, piles[k], stack)) {
                        primaryHints.add(new Move(i, k, 1));
                        break;
                    }
                }
            }
        }
        
        List<Move> otherHints = new ArrayList<Move>();

        for (int i = 0; i <= 6; i++) {
            Pile pile = piles[i];
            int movable = pile.getMovableCount();

            // Tries each movable run from longest to shortest: the whole movable run is a primary
            // hint and a shorter part is a secondary one. A run starting with a king is skipped
            // when it is the entire pile; otherwise only its first accepting tableau is listed.
            for (int k = movable; k > 0; k--) {
                CardSequence stack = pile.peekTop(k);

                boolean kingMove = stack.getCard(0).getRank() == 13;
                if (!kingMove || k != pile.getCardCount()) {
                    for (int n = 0; n <= 6; n++) {
                        if (n == i) {
                            continue;
                        }

                        if (canMove(pile, piles[n], stack)) {
                            Move move = new Move(i, n, k);
                            if (k == movable) {
                                primaryHints.add(move);
                            } else {
                                otherHints.add(move);
                            }

                            if (kingMove) {
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Visits the waste and then foundations 7-10. Waste-to-tableau moves are primary. A
        // foundation's top card is offered back only when that foundation holds more than two
        // cards, and then only as a secondary hint.
        for (int i = 12; i != -1; i = i == 12 ? 7 : i == 10 ? -1 : i + 1) {
            Pile pile = piles[i];

            if (i == 12 || pile.getCardCount() > 2) {
                if (pile.getMovableCount() > 0) {
                    CardSequence stack = pile.peekTop(1);

                    boolean kingMove = stack.getCard(0).getRank() == 13;

                    for (int k = 0; k <= 6; k++) {
                        if (canMove(pile, piles[k], stack)) {
                            Move move = new Move(i, k, 1);
                            if (i != 12) {
                                otherHints.add(move);
                            } else {
                                primaryHints.add(move);
                            }

                            if (kingMove) {
                                break;
                            }
                        }
                    }
                }
            }
        }

        primaryHints.addAll(otherHints);
        hints = primaryHints.toArray(EMPTY_MOVES);
    }

    public void drawStock() {
        Pile stock = piles[11];
        Pile waste = piles[12];

        if (stock.getCardCount() > 0) {
            moveAndRecord(stock, waste, stock.takeCards(drawMode));
            getSounds().playFlip();
        } else if (waste.getCardCount() > 0 && canDrawStock()) {
            // The count rises before the move is recorded; undoing a move into pile 11, as this
            // one is, brings it back down in revertMove.
            recycleCount++;
            moveAndRecord(waste, stock, waste.takeCards(waste.getCardCount()));
            getSounds().playRecycle();
        }
    }

    @Override
    protected GameEvent createOptions() {
        MoveEvent evt = new MoveEvent();
        evt.x = drawMode;
        evt.flag = vegasMode;
        evt.y = recycleCount;
        return evt;
    }

    @Override
    protected void onNoMoves() {
        // Suggests drawing while the stock has cards or the waste may still be turned back;
        // otherwise it reports that no hint is available.
        if (piles[11].getCardCount() > 0 || (piles[12].getCardCount() > 0 && canDrawStock())) {
            showTextResource(R.string.message_solitaire_draw);
        } else {
            showTextResource(R.string.message_no_hint_available);
        }
    }

    @Override
    public void showGameMenu() {
        setPaused(true);

        Resources r = getContext().getResources();
        CharSequence[] items;

        if (GameOptions.backButtonUndo) {
            items = new CharSequence[] { r.getText(R.string.restart), r.getText(R.string.new_game_draw_1),
                    r.getText(R.string.new_game_draw_3), r.getText(R.string.statistics), r.getText(R.string.main_menu) };
        } else {
            items = new CharSequence[] { r.getText(R.string.restart), r.getText(R.string.new_game_draw_1),
                    r.getText(R.string.new_game_draw_3), r.getText(R.string.statistics) };
        }

        new AlertDialog.Builder(getContext()).setTitle(R.string.game_menu_title)
                .setItems(items, new SolitaireMenuListener(this))
                .setNeutralButton(R.string.cancel, new SolitaireMenuCloseListener(this))
                .setOnCancelListener(new SolitaireMenuCancelListener(this)).create().show();
    }

    @Override
    public void autoComplete() {
        // Runs only from gameState 2 and switches to state 3 while the cards move.
        if (gameState != 2) {
            return;
        }

        setPaused(true);
        gameState = 3;

        boolean done, moved;

        // Keep moving top cards to the foundations until nothing more moves
        do {
            // Each pass tries the top card of every tableau pile and the waste against each
            // foundation in turn. A card goes to the first foundation that accepts it, with a 50
            // ms pause after each move. The loop ends when all those piles are empty or a pass
            // moves nothing.
            done = true;
            moved = false;

            for (int i = 0; i != -1; i = i == 6 ? 12 : i == 12 ? -1 : i + 1) {
                Pile pile = piles[i];
                if (pile.getCardCount() > 0) {
                    CardSequence stack = pile.peekTop(1);
                    for (int k = 7; k <= 10; k++) {
                        Pile dest = piles[k];
                        if (dest.canAccept(stack)) {
                            moveAndRecord(pile, dest, stack);
                            moved = true;
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                Log.w("Solitaire", e);
                            }
                            break;
                        }
                    }

                    if (pile.getCardCount() > 0) {
                        done = false;
                    }
                }
            }
        } while (!done && moved);

        setPaused(false);
        checkCompletion();
    }

    @Override
    protected boolean canAutoComplete() {
        // Auto-completion is allowed only with an empty stock, at most one waste card, and every
        // card in each tableau pile counted as movable.
        if (piles[11].getCardCount() > 0 || piles[12].getCardCount() > 1) {
            return false;
        }

        for (int i = 0; i <= 6; i++) {
            Pile p = piles[i];
            if (p.getCardCount() > p.getMovableCount()) {
                return false;
            }
        }

        return true;
    }
}
