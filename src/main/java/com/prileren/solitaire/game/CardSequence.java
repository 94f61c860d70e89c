/*
 * Holds a copied, ordered group of cards taken from a pile and lays them out as a downward fan,
 * each card one footer height below the one before. The first card gives the group its position
 * and owning pile, so getX, getY, getColumn, getBounds and moveBack need at least one card.
 * moveBack hands the whole group to that pile's moveToSlots to animate it back.
 */
package com.prileren.solitaire.game;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.prileren.solitaire.layout.CardLayout;
import com.prileren.solitaire.pile.Pile;

public class CardSequence implements Iterable<Card> {

    private Game game;
    private List cards;

    private CardSequence(Game game) {
        this.game = game;
    }

    public static CardSequence of(Game game1, List list) {
        CardSequence cardsequence = new CardSequence(game1);
        // A new list is built so that later changes to the caller's list do not add or remove
        // cards here.
        cardsequence.cards = new ArrayList(list);
        return cardsequence;
    }

    public float getHeight() {
        CardLayout layout = game.getLayout();
        // Only the last card shows in full; the others show a footer strip each. For example, 3
        // cards with footer 20 and card height 100 give 100 + 2 * 20 = 140.
        int offset = (size() - 1) * layout.getFooterHeight();
        return layout.getCardHeight() + offset;
    }

    public void draw(Canvas canvas) {
        Card card;
        for (Iterator iterator = cards.iterator(); iterator.hasNext();) {
            card = (Card)iterator.next();
            card.draw(canvas);
        }
    }

    /**
     * The y value grows by one footer per card, so the cards stack in the same fan that getHeight
     * measures.
     */
    public void setPosition(float f, float f1) {
        float f2 = game.getLayout().getFooterHeight();
        Card card;
        for (Iterator iterator = cards.iterator(); iterator.hasNext();) {
            card = (Card)iterator.next();
            card.setPosition(f, f1);
            f1 += f2;
        }
    }

    public void moveBack(int mode) {
        getColumn().moveToSlots(this, mode);
    }

    /**
     * Spans one card width and the fanned height, starting at the first card's top-left corner.
     */
    public RectF getBounds() {
        float f = getX();
        float f1 = getCardWidth();
        float f2 = getY();
        return new RectF(f, f2, f + f1, f2 + getHeight());
    }

    public Card getCard(int i) {
        return (Card)cards.get(i);
    }

    public Pile getColumn() {
        return ((Card)cards.get(0)).getColumn();
    }

    public float getCardWidth() {
        return game.getLayout().getCardWidth();
    }

    public float getX() {
        return ((Card)
                cards.get(0)).getX();
    }

    public float getY() {
        return ((Card)
                cards.get(0)).getY();
    }

    public int size() {
        return cards.size();
    }

    @Override
    public Iterator<Card> iterator() {
        return cards.iterator();
    }
}
