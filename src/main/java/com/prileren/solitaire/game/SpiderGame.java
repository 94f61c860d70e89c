package com.prileren.solitaire.game;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import com.prileren.solitaire.GameOptions;
import com.prileren.solitaire.scoring.VegasScoring;
import com.prileren.solitaire.pile.Pile;

import net.kmob.standalonecardsgames.R;

/**
 * Spider on 104 cards. Tableaus 0-9 are the columns, 10 is the stock and 11 holds the completed
 * runs.
 */
public class SpiderGame extends Game {

    protected Handler handler;
    private final Comparator pileComparator;
    private final Comparator moveComparator;
    private int suitCount;

    public SpiderGame() {
        handler = new Handler();
        pileComparator = new PileOrderComparator(this);
        moveComparator = new MoveOrderComparator(this);
        suitCount = GameOptions.spiderSuits;
    }

    /**
     * Sets the face and releases any animation before the card joins the pile.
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

    public boolean removeFullSuit(Pile pile) {
        // A movable run of 13 is a full suit. The game pauses and the run goes to pile 11 after
        // 400 ms. Returns true while that removal is pending.
        if (pile.getMovableCount() == 13) {
            setPaused(true);
            handler.postDelayed(new FinishRunnable(this, pile), 400L);
            return true;
        }
        return false;
    }

    /**
     * Moves the dragged sequence to the best target: a same-suit top card first, then another
     * suit's top card, then an empty pile. Ties go to the longest same-suit run, the shortest
     * other-suit run, or the first empty pile.
     */
    @Override
    public boolean autoMove(Pile pile, int i) {
        Pile target = null;
        CardSequence cardsequence = pile.peekTop(i);

        Card card = cardsequence.getCard(0);
        int bestCount = 0;
        int bestPriority = 0;
        for (int k = 0; k <= 9; k++) {
            Pile pile1 = piles[k];
            if (pile1 != pile && pile1.canAccept(cardsequence)) {
                // 1: empty pile, 2: top card of another suit, 3: top card of the same suit
                int j;
                Card card1 = pile1.topCard();
                if (card1 == null) {
                    j = 1;
                } else if (card.isSameSuit(card1)) {
                    j = 3;
                } else {
                    j = 2;
                }
                if (j > bestPriority) {
                    bestPriority = j;
                    bestCount = pile1.getMovableCount();
                    target = pile1;
                } else if (j == bestPriority) {
                    if (j == 3) {
                        if (pile1.getMovableCount() > bestCount) {
                            bestCount = pile1.getMovableCount();
                            target = pile1;
                        }
                    } else if (j == 2 && pile1.getMovableCount() < bestCount) {
                        bestCount = pile1.getMovableCount();
                        target = pile1;
                    }
                }
            }
        }
        if (target != null) {
            moveAndRecord(pile, target, cardsequence);

            return true;
        }
        return false;
    }

    @Override
    protected void revertMove(Move move) {
        // Undoing a deal turns the dealt card back over before the base move is reverted.
        if (move.fromPile == 10) {
            piles[move.toPile].flipTop();
        }
        super.revertMove(move);
    }

    @Override
    protected boolean checkWin() {
        // Eight runs of 13 cards in pile 11 make up the whole deck.
        return piles[11].getCardCount() >= 104;
    }

    @Override
    protected void createScoring() {
        scorer = new VegasScoring();
    }

    @Override
    public void moveAndRecord(Pile pile, Pile pile1, CardSequence cardsequence) {
        super.moveAndRecord(pile, pile1, cardsequence);
        // Only targets of type 0 to 9 are checked for a finished suit.
        if (pile1.getType() >= 0) {
            int value = pile1.getType();
            if (value <= 9) {
                removeFullSuit(pile1);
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
        // A tap that starts and ends on the stock without a drag deals a row.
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
        // Deals 54 cards round robin, so columns 0-3 get six and columns 4-9 get five. Cards 44-53
        // are face up, which is exactly one per column, as its top card.
        for (int j = 0; j < 54; j++) {
            placeCard(piles[i], deck.getCard(j), j >= 44);
            i++;
            if (i > 9) {
                i = 0;
            }
        }

        Pile pile = piles[10];
        // The other 50 cards go face down into the stock, enough for five deals of ten.
        for (int k = 54; k < 104; k++) {
            placeCard(pile, deck.getCard(k), false);
        }
    }

    @Override
    protected void computeHints() {
        java.util.ArrayList arraylist = new ArrayList();
        java.util.ArrayList arraylist1 = new ArrayList();
        java.util.ArrayList arraylist2 = new ArrayList();
        java.util.ArrayList arraylist3 = new ArrayList();
        java.util.ArrayList arraylist4 = new ArrayList();
        java.util.ArrayList arraylist5 = new ArrayList();


        // Hint buckets, in the order shown: same-suit moves of the whole visible part, then of the
        // whole movable run, then partial moves that leave a longer run than the source had. After
        // those come other-suit moves of the whole visible part or the whole run, and last the
        // other same-suit partial moves.
        for (int i = 0; i <= 9; i++) {
            Pile pile = piles[i];
            for (int k = pile.getMovableCount(); k > 0; k--) {
                CardSequence cardsequence = pile.peekTop(k);
                int i1 = cardsequence.getCard(0).getId();
                for (int j1 = 0; j1 <= 9; j1++) {
                    Pile pile2 = piles[j1];
                    // Empty columns are never hint targets, and partial moves onto another suit
                    // are dropped.
                    if (j1 != i && pile2.getCardCount() > 0 && canMove(pile, pile2, cardsequence)) {
                        Move move = new Move(i, j1, k);
                        if (i1 == pile2.getCard(pile2.getCardCount() - 1).getId()) {
                            if (k == pile.getVisibleCount()) {
                                arraylist.add(move);
                            } else if (k == pile.getMovableCount()) {
                                arraylist1.add(move);
                            } else if (pile2.getMovableCount() + k > pile.getMovableCount()) {
                                arraylist2.add(move);
                            } else {
                                arraylist5.add(move);
                            }
                        } else if (k == pile.getVisibleCount()) {
                            arraylist3.add(move);
                        } else if (k == pile.getMovableCount()) {
                            arraylist4.add(move);
                        }
                    }
                }
            }
        }
        Collections.sort(arraylist, pileComparator);
        Collections.sort(arraylist1, pileComparator);
        Collections.sort(arraylist2, pileComparator);
        Collections.sort(arraylist3, moveComparator);
        Collections.sort(arraylist4, moveComparator);
        Collections.sort(arraylist5, pileComparator);
        arraylist.addAll(arraylist1);
        arraylist.addAll(arraylist2);
        arraylist.addAll(arraylist3);
        arraylist.addAll(arraylist4);
        arraylist.addAll(arraylist5);
        hints = (Move[])arraylist.toArray(EMPTY_MOVES);
    }

    public void dealRow() {
        Pile pile = piles[10];
        // An empty stock ignores the tap.
        if (pile.getCardCount() == 0) {
            return;
        }

        // With restricted deal on, there is no deal while any column is empty.
        if (GameOptions.spiderRestrictedDeal) {
            for (int i = 0; i < 10; i++) {
                if (piles[i].getCardCount() == 0) {
                    showTextResource(R.string.message_spider_restricted_deal);
                    return;
                }
            }
        }

        getSounds().playDeal();
        // The game stays paused until DealRunnable finishes, or until a suit removal it starts
        // finishes.
        setPaused(true);
        handler.post(new DealRunnable(this, pile));
    }

    @Override
    protected GameEvent createOptions() {
        ValueEvent valueevent = new ValueEvent();
        valueevent.value = suitCount;
        return valueevent;
    }

    @Override
    protected void onNoMoves() {
        // Messages in order of priority: an empty column first, then a stock that can still deal,
        // otherwise no hint.
        boolean flag = false;
        for (int i = 0; i <= 9; i++) {
            if (piles[i].getCardCount() == 0) {
                flag = true;
                break;
            }
        }

        if (flag) {
            showTextResource(R.string.message_spider_move_to_empty_stack);
        } else if (piles[10].getCardCount() > 0) {
            showTextResource(R.string.message_spider_deal);
        } else {
            showTextResource(R.string.message_no_hint_available);
        }
    }

    @Override
    protected void createDeck() {
        // Builds 104 cards over suitCount suits; see Deck for how the ids repeat.
        deck = new Deck(this, 104, suitCount);
    }
}
