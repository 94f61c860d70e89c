package com.prileren.solitaire.pile;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.prileren.solitaire.game.Card;
import com.prileren.solitaire.game.CardSequence;
import com.prileren.solitaire.game.Game;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Represents a pile of cards. Manages the position of cards, grabbing
 * cards and checking for empty space.
 */
public abstract class Pile implements Iterable<Card> {
    /**
     * Iterators work on a snapshot of the list, so a loop never throws
     * ConcurrentModificationException if the pile changes during it, and Iterator.remove is not
     * supported.
     */
    protected List cards = new CopyOnWriteArrayList();
    protected int type;
    protected float originX, originY;
    protected Game game;

    /**
     * Area where this pile's bounds overlap the rectangle, or 0 when they only touch or are apart.
     * Pile at (0,0) sized 10x20 and rect (5,15)-(30,40) give (10-5)*(20-15) = 25.
     */
    public float overlapArea(RectF rect) {
        float leftC = Math.max(originX, rect.left);
        float rightC = Math.min(originX + getWidth(), rect.right);
        if (leftC >= rightC) return 0;
        float topC = Math.max(originY, rect.top);
        float bottomC = Math.min(originY + getHeight(), rect.bottom);
        if (topC >= bottomC) return 0;
        return (rightC - leftC) * (bottomC - topC);
    }

    /**
     * Does nothing here; only piles whose card spacing depends on the available length override
     * it.
     */
    public void setMaxLength(float maxLength) {

    }

    /**
     * Creates a new pile.
     *
     * @param game         The game
     * @param pileType     The pile type
     * @param pileIdentity The pile identity
     * @return The pile, or null for an unknown type
     */
    public static Pile create(Game game, int pileType, int pileIdentity) {
        // Returns null for any pileType not listed. The switch picks the class, but the type field
        // stores pileIdentity.
        Pile pile = null;
        switch (pileType) {
            case 0:
                pile = new FanPile();
                break;
            case 1:
                pile = new SuitFoundationPile(true);
                break;
            case 2:
                pile = new StockPile();
                break;
            case 3:
                pile = new DrawThreePile();
                break;
            case 10:
                pile = new ReservePile();
                break;
            case 11:
                pile = new SuitFoundationPile(false);
                break;
            case 12:
                pile = new TableauPile();
                break;
            case 20:
                pile = new SequencePile();
                break;
            case 21:
                pile = new BlindPile();
                break;
            case 22:
                pile = new FoundationPile();
                break;
        }
        if (pile != null) {
            pile.type = pileIdentity;
            pile.game = game;
        }
        return pile;
    }

    /**
     * Draws the pile contents.
     *
     * @param canvas The canvas
     */
    public abstract void draw(Canvas canvas);

    /**
     * Adds a card at the top of the pile.
     *
     * @param card The card
     */
    public void addCard(Card card) {
        // Taken before the add, so the card's index equals its 0-based position in the list.
        int index = cards.size();
        cards.add(card);
        card.setColumn(this);
        card.setIndex(index);
    }

    /**
     * Adds a sequence to the pile one by one using {@link #addCard(Card)}.
     *
     * @param sequence The sequence
     */
    public void addSequence(CardSequence sequence) {
        // Keeps the sequence order, so its first card ends up lowest of the added cards.
        for (Card card : sequence)
            addCard(card);
    }

    /**
     * Adds a sequence to the pile one by one using {@link #addCard(Card)},
     * then passes it to {@link #moveToSlots(CardSequence, int)}.
     *
     * @param sequence The sequence
     * @param mode The value passed to {@link #moveToSlots(CardSequence, int)}
     */
    public void addSequence(CardSequence sequence, int mode) {
        // Slots are taken after adding, so endDrag runs on cards that already belong to this pile.
        addSequence(sequence);
        moveToSlots(sequence, mode);
    }

    /**
     * Checks if a position is inside the pile.
     *
     * @param x The x coordinate of the position
     * @param y The y coordinate of the position
     * @return True if the position is inside the pile
     */
    public boolean containsPoint(float x, float y) {
        // Right and bottom edges are excluded, so a point on the shared edge of two touching piles
        // falls into only one.
        return x >= originX && y >= originY && x < originX + getWidth() && y < originY + getHeight();
    }

    /**
     * Returns the number of cards, counted from the top, down to the card
     * under a point.
     *
     * @param x The x coordinate of the point
     * @param y The y coordinate of the point
     * @return The number of cards
     */
    public int indexAt(float x, float y) {
        // Only the top card can be picked here, wherever the point is.
        return 1;
    }

    /**
     * Returns a card.
     *
     * @param idx The card index {@code 0..size()-1}
     * @return The card
     */
    public Card getCard(int idx) {
        return (Card) cards.get(idx);
    }

    /**
     * Clears all the cards from the pile.
     */
    public void clear() {
        cards.clear();
    }

    /**
     * Calls {@link Card#endDrag(int)} with the given value on every card
     * of a sequence.
     *
     * @param sequence The sequence
     * @param mode The value passed to each card
     */
    public void moveToSlots(CardSequence sequence, int mode) {
        for (Card card : sequence) {
            card.endDrag(mode);
        }
    }

    /**
     * Checks if a card sequence is allowed onto this pile.
     *
     * @param sequence The sequence
     * @return The move flag
     */
    public boolean canAccept(CardSequence sequence) {
        return false;
    }

    /**
     * Returns the top cards as a sequence without removing them.
     *
     * @param num The number of top cards
     * @return The card sequence
     */
    public CardSequence peekTop(int num) {
        // these should still be in the cards list
        CardSequence seq = CardSequence.of(game, cards.subList(cards.size() - num, cards.size()));
        // num must be in 0..size(); otherwise subList throws. Only free cards are moved back to
        // their slot on this pile.
        for (Card card : seq) {
            if (card.isFree())
                card.setPositionFrom(getCardPosition(card.getIndex()));
        }

        return seq;
    }

    /**
     * Flips the top card.
     */
    public void flipTop() {

    }

    public void setOrigin(float x, float y) {
        originX = x;
        originY = y;
    }

    public int getCardCount() {
        return cards.size();
    }

    /**
     * Returns the position of a card on this pile.
     *
     * @param idx The card index {@code 0..size()-1}
     * @return The position
     */
    public PointF getCardPosition(int idx) {
        // All cards sit on the origin unless a subclass fans them.
        return new PointF(originX, originY);
    }

    public float getHeight() {
        // One card tall; piles that fan their cards override this.
        return game.getLayout().getCardHeight();
    }

    /**
     * Discards n top cards.
     *
     * @param n The number of cards to discard
     * @return The pile state flag returned by the subclass
     */
    public boolean discard(int n) {
        // Removes exactly n cards; n <= 0 removes none, and n > size() throws on the empty list.
        while (--n >= 0)
            removeTop();
        // Always false here; FanPile returns true when only face-down cards remain.
        return false;
    }

    /**
     * Returns the number of hidden cards at the bottom of the pile.
     *
     * @return The number of hidden cards
     */
    public int getHiddenCount() {
        return 0;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the number of movable cards.
     *
     * @return The number of movable cards
     */
    public int getMovableCount() {
        // Only the top card can move, and none from an empty pile.
        return getCardCount() > 0 ? 1 : 0;
    }

    /**
     * Returns the number of visible cards
     *
     * @return The number of visible cards
     */
    public int getVisibleCount() {
        return getCardCount();
    }

    @Override
    public Iterator<Card> iterator() {
        return cards.iterator();
    }

    public float getWidth() {
        return game.getLayout().getCardWidth();
    }

    public Card removeTop() {
        // Throws IndexOutOfBoundsException on an empty pile, unlike topCard, which returns null.
        return (Card) cards.remove(cards.size() - 1);
    }

    public Card topCard() {
        int size = cards.size();
        return size == 0 ? null : (Card) cards.get(size-1);
    }

    public void resetCards() {
        for (Card card:(List<Card>) cards)
            card.release();
    }

    public CardSequence takeCards(int num) {
        // The cards stay in the list; they are only grabbed after their positions are set by
        // peekTop.
        CardSequence sequence = peekTop(num);
        for (Card card : sequence)
            card.grab();
        return sequence;
    }
}
