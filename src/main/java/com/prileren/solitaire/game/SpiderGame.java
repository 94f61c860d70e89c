/*
 * Spider rules on top of Game, with twelve piles: 0 to 9 are the tableau, 10 is the stock and 11
 * holds completed runs. The deck has 104 cards over the chosen suit count; 54 are dealt to the
 * tableau and 50 go to the stock. Touching the stock deals a row through DealRunnable. Each move
 * onto a tableau pile checks for a 13-card run, which FinishRunnable removes after a delay while
 * the game stays paused. The game is won once pile 11 holds 104 cards.
 */
package com.prileren.solitaire.game;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import com.prileren.solitaire.GameOptions;
import com.prileren.solitaire.scoring.VegasScoring;
import com.prileren.solitaire.pile.Pile;

import net.kmob.standalonecardsgames.R;

public class SpiderGame extends Game {

    /**
     * Runs the deal and finish runnables later on the thread whose looper was current when the
     * game was built.
     */
    protected Handler handler;
    private final Comparator longestRunFirst;
    private final Comparator highestRankFirst;
    private int suitCount;

    public SpiderGame() {
        handler = new Handler();
        longestRunFirst = new LongestRunComparator(this);
        highestRankFirst = new HighestRankComparator(this);
        // Read from GameOptions when the game is built; applyOptions replaces it with the value
        // from a saved game.
        suitCount = GameOptions.spiderSuits;
    }

    /**
     * Sets the face explicitly and cancels any running animation before the card joins the pile.
     */
    private void placeCard(Pile pile, Card card, boolean faceUp) {
        if (faceUp) {
            card.turnFaceUp();
        } else {
            card.turnFaceDown();
        }
        card.release();
        pile.addCard(card);
    }

    public int getSuitCount() {
        return suitCount;
    }

    @Override
    protected void applyOptions(GameEvent gameEvent) {
        // The saved style carries the suit count, as written by createOptions.
        suitCount = ((ValueEvent)gameEvent).value;
    }

    /**
     * A movable count of 13 means a full King-to-Ace run on top. The game is paused and the
     * removal is posted 400 ms later. Returning true tells callers that the pause will be ended by
     * FinishRunnable.
     */
    public boolean removeFullSuit(Pile pile) {
        if (pile.getMovableCount() == 13) {
            setPaused(true);
            handler.postDelayed(new FinishRunnable(this, pile), 400L);
            return true;
        }
        return false;
    }

    /**
     * Picks a tableau destination by priority: empty pile 1, other-suit top 2, same-suit top 3. On
     * ties, a same-suit target with a longer movable run wins, an other-suit target with a shorter
     * movable run wins, and among empty piles the first one found is kept. For example, two
     * same-suit targets with runs 2 and 5 choose the 5. Returns false when no pile accepts the
     * cards.
     */
    @Override
    public boolean autoMove(Pile pile, int count) {
        Pile target = null;
        CardSequence cards = pile.peekTop(count);

        Card card = cards.getCard(0);
        int bestCount = 0;
        int bestPriority = 0;
        for (int k = 0; k <= 9; k++) {
            Pile dest = piles[k];
            if (dest != pile && dest.canAccept(cards)) {
                // 1: empty pile, 2: top card of another suit, 3: top card of the same suit
                int priority;
                Card top = dest.topCard();
                if (top == null) {
                    priority = 1;
                } else if (card.isSameSuit(top)) {
                    priority = 3;
                } else {
                    priority = 2;
                }
                if (priority > bestPriority) {
                    bestPriority = priority;
                    bestCount = dest.getMovableCount();
                    target = dest;
                } else if (priority == bestPriority) {
                    if (priority == 3) {
                        if (dest.getMovableCount() > bestCount) {
                            bestCount = dest.getMovableCount();
                            target = dest;
                        }
                    } else if (priority == 2 && dest.getMovableCount() < bestCount) {
                        bestCount = dest.getMovableCount();
                        target = dest;
                    }
                }
            }
        }
        if (target != null) {
            moveAndRecord(pile, target, cards);

            return true;
        }
        return false;
    }

    @Override
    protected void revertMove(Move move) {
        // A deal turned the dealt card face up, so it is turned back before the base undo returns
        // it to the stock.
        if (move.fromPile == 10) {
            piles[move.toPile].flipTop();
        }
        super.revertMove(move);
    }

    @Override
    protected boolean checkWin() {
        // All 104 cards, which is eight completed runs, must reach pile 11.
        return piles[11].getCardCount() >= 104;
    }

    @Override
    protected void createScoring() {
        scorer = new VegasScoring();
    }

    @Override
    public void moveAndRecord(Pile from, Pile to, CardSequence cards) {
        super.moveAndRecord(from, to, cards);
        // Only targets whose type lies in 0 to 9, the tableau indices, are checked for a completed
        // run.
        if (to.getType() >= 0) {
            int value = to.getType();
            if (value <= 9) {
                removeFullSuit(to);
            }
        }
    }

    @Override
    protected void createPiles() {
        piles = new Pile[12];
        for (int i = 0; i <= 9; i++) {
            piles[i] = Pile.create(this, 20, i);
        }
        piles[10] = Pile.create(this, 21, 10);
        piles[11] = Pile.create(this, 22, 11);
    }

    @Override
    public boolean onTouchUp(float x, float y) {
        // A deal needs no card being dragged, and both the touch-down point and the release point
        // must lie on the stock.
        if (!dragger.hasStack() && piles[10].containsPoint(touchPoint.x, touchPoint.y) && piles[10].containsPoint(x, y)) {
            dealRow();
            return true;
        } else {
            return super.onTouchUp(x, y);
        }
    }

    @Override
    protected void dealCards() {
        int i = 0;
        // Deals round-robin, so piles 0 to 3 get 6 cards and piles 4 to 9 get 5. Cards 44 to 53
        // face up, and each of these is the last card of one pile.
        for (int j = 0; j < 54; j++) {
            placeCard(piles[i], deck.getCard(j), j >= 44);
            i++;
            if (i > 9) {
                i = 0;
            }
        }

        Pile pile = piles[10];
        // The remaining 50 cards go face down into the stock, enough for five rows of ten.
        for (int k = 54; k < 104; k++) {
            placeCard(pile, deck.getCard(k), false);
        }
    }

    /**
     * Each tableau pile's top run is tried at every length k, longest first, against every other
     * non-empty tableau pile that canMove allows. Each move is sorted into a bucket, and the
     * buckets are joined in order of preference. Moves onto empty piles, and partial other-suit
     * moves, are never hinted.
     */
    @Override
    protected void computeHints() {
        ArrayList sameSuitWhole = new ArrayList();
        ArrayList sameSuitRun = new ArrayList();
        ArrayList sameSuitGrowing = new ArrayList();
        ArrayList otherSuitWhole = new ArrayList();
        ArrayList otherSuitRun = new ArrayList();
        ArrayList sameSuitPartial = new ArrayList();


        for (int i = 0; i <= 9; i++) {
            Pile pile = piles[i];
            for (int k = pile.getMovableCount(); k > 0; k--) {
                CardSequence cards = pile.peekTop(k);
                int suit = cards.getCard(0).getId();
                for (int j = 0; j <= 9; j++) {
                    Pile dest = piles[j];
                    if (j != i && dest.getCardCount() > 0 && canMove(pile, dest, cards)) {
                        Move move = new Move(i, j, k);
                        if (suit == dest.getCard(dest.getCardCount() - 1).getId()) {
                            // k equals the visible count when the move would take all of the
                            // pile's visible cards.
                            if (k == pile.getVisibleCount()) {
                                sameSuitWhole.add(move);
                            } else if (k == pile.getMovableCount()) {
                                sameSuitRun.add(move);
                            } else if (dest.getMovableCount() + k > pile.getMovableCount()) {
                                sameSuitGrowing.add(move);
                            } else {
                                sameSuitPartial.add(move);
                            }
                        } else if (k == pile.getVisibleCount()) {
                            otherSuitWhole.add(move);
                        } else if (k == pile.getMovableCount()) {
                            otherSuitRun.add(move);
                        }
                    }
                }
            }
        }
        Collections.sort(sameSuitWhole, longestRunFirst);
        Collections.sort(sameSuitRun, longestRunFirst);
        Collections.sort(sameSuitGrowing, longestRunFirst);
        Collections.sort(otherSuitWhole, highestRankFirst);
        Collections.sort(otherSuitRun, highestRankFirst);
        Collections.sort(sameSuitPartial, longestRunFirst);
        // Final order: same-suit whole, same-suit full run, same-suit growing, other-suit whole,
        // other-suit full run, same-suit partial.
        sameSuitWhole.addAll(sameSuitRun);
        sameSuitWhole.addAll(sameSuitGrowing);
        sameSuitWhole.addAll(otherSuitWhole);
        sameSuitWhole.addAll(otherSuitRun);
        sameSuitWhole.addAll(sameSuitPartial);
        hints = (Move[])sameSuitWhole.toArray(EMPTY_MOVES);
    }

    public void dealRow() {
        Pile pile = piles[10];
        // An empty stock makes a touch on it do nothing.
        if (pile.getCardCount() == 0) {
            return;
        }

        // With the restricted option set, no row is dealt while any tableau pile is empty.
        if (GameOptions.spiderRestrictedDeal) {
            for (int i = 0; i < 10; i++) {
                if (piles[i].getCardCount() == 0) {
                    showTextResource(R.string.message_spider_restricted_deal);
                    return;
                }
            }
        }

        getSounds().playDeal();
        // The game is paused before posting, and DealRunnable ends the pause once the row is down.
        setPaused(true);
        handler.post(new DealRunnable(this, pile));
    }

    @Override
    protected GameEvent createOptions() {
        // The suit count is saved as the game's style, and applyOptions reads it back.
        ValueEvent event = new ValueEvent();
        event.value = suitCount;
        return event;
    }

    @Override
    protected void onNoMoves() {
        // Reports the most useful step in order: fill an empty pile first, then deal from the
        // stock, else say that no hint exists.
        boolean hasEmpty = false;
        for (int i = 0; i <= 9; i++) {
            if (piles[i].getCardCount() == 0) {
                hasEmpty = true;
                break;
            }
        }

        if (hasEmpty) {
            showTextResource(R.string.message_spider_move_to_empty_stack);
        } else if (piles[10].getCardCount() > 0) {
            showTextResource(R.string.message_spider_deal);
        } else {
            showTextResource(R.string.message_no_hint_available);
        }
    }

    @Override
    protected void createDeck() {
        // Suit ids cycle in runs of 13 across suitCount ids, so fewer suits repeat the same ids
        // more often.
        deck = new Deck(this, 104, suitCount);
    }
}
