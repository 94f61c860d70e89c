/*
 * A foundation pile that takes one card at a time: rank 1 first, then a card that passes the suit
 * and one-below checks against the top. It draws only the topmost free card, or the foundation
 * bitmap when none is free. allowsMoves decides whether getMovableCount reports any cards.
 */
package com.prileren.solitaire.pile;

import android.graphics.Canvas;

import com.prileren.solitaire.game.Card;
import com.prileren.solitaire.game.CardSequence;

import java.util.ListIterator;

public class SuitFoundationPile extends Pile {
	/**
	 * Fixed at construction; nothing in this class changes it.
	 */
	boolean allowsMoves;
	
	public SuitFoundationPile(boolean allowsMoves) {
		this.allowsMoves = allowsMoves;
	}
	
	@Override
	public void draw(Canvas canvas) {
		boolean empty = true;
		// Only the topmost free card is drawn.
		for (ListIterator itr = cards.listIterator(cards.size()); itr.hasPrevious();) {
			Card card = (Card) itr.previous();
            if (card.isFree()) {
                empty = false;
                card.drawAt(canvas, originX, originY);
                break;
            }
        }
        // Also reached when cards exist but none is free, so the blank foundation is drawn then
        // too.
        if (empty)
            canvas.drawBitmap(game.getBitmaps().getFoundation(), originX, originY, null);
	}

	@Override
    public boolean canAccept(CardSequence sequence) {
        boolean canAccept = false;
        // Single cards only. An empty pile takes a rank 1 card. Otherwise the incoming card must
        // pass isSameSuit against the top, and the top must be one below it.
        if (sequence.size() == 1) {
            Card another = sequence.getCard(0);
            if (cards.isEmpty()) {
                canAccept = another.getRank() == 1;
            } else {
                Card itsTop = (Card)cards.get(cards.size()-1);
				canAccept = itsTop.isSameSuit(another) && itsTop.isOneBelow(another);
            }
        }
        return canAccept;
    }

	@Override
	public int getMovableCount() {
		// A pile built with allowsMoves false never gives up cards.
		return allowsMoves ? super.getMovableCount() : 0;
	}
}
