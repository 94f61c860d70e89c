/*
 * Keeps stock cards face down and draws one card back when any card is free. When none is free, it
 * draws a deck image if the SolitaireGame can still draw from stock, or a refusal image if not.
 * peekTop lists cards from the top down and returns fewer than asked when the pile runs out.
 * addSequence adds in reverse, so a sequence peeked here and added back keeps the pile's order. No
 * card counts as movable or visible, and all cards count as hidden.
 */
package com.prileren.solitaire.pile;

import android.graphics.Canvas;

import com.prileren.solitaire.game.Card;
import com.prileren.solitaire.game.CardSequence;
import com.prileren.solitaire.game.SolitaireGame;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class StockPile extends Pile {

	@Override
	public void draw(Canvas canvas) {
		boolean empty = true;
		if (getCardCount() > 0) {
            for (Iterator<Card> itr = cards.iterator();itr.hasNext();) {
                Card card = itr.next();
                if (card.isFree()) {
                    empty = false;
                    canvas.drawBitmap(game.getBitmaps().getCardBack(), originX, originY, null);
                    break;
                }
            }
        }
        if (empty) {
			if (((SolitaireGame) game).canDrawStock())
				canvas.drawBitmap(game.getBitmaps().getDeck(), originX, originY, null);
			else
                canvas.drawBitmap(game.getBitmaps().getNo(), originX, originY, null);
        }
	}

	@Override
	public void addCard(Card card) {
		super.addCard(card);
		card.turnFaceDown();
	}

	@Override
	public void addSequence(CardSequence sequence) {
		for (int i = sequence.size(); --i >= 0;) {
			addCard(sequence.getCard(i));
        }
	}

	@Override
	public CardSequence peekTop(int num) {
		List seqCards = new ArrayList(num);
		for (ListIterator itr = cards.listIterator(cards.size()); --num >= 0 && itr.hasPrevious();) {
			Card card = (Card) itr.previous();
			seqCards.add(card);
            if (card.isFree())
                card.setPositionFrom(getCardPosition(type));
        }

		return CardSequence.of(game, seqCards);
	}

	@Override
	public int getHiddenCount() {
		return getCardCount();
	}

	@Override
	public int getMovableCount() {
		return 0;
	}

	@Override
	public int getVisibleCount() {
		return 0;
	}
}
