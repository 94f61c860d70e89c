/*
 * Reuses the fan column but accepts any card one rank below the top, or anything when empty. The
 * movable count is the run of same-suit, descending face-up cards at the top. It is cached in
 * sequenceCount, which every add, remove, clear and flip sets to -1, and getMovableCount
 * recomputes it on the next call.
 */
package com.prileren.solitaire.pile;

import com.prileren.solitaire.game.Card;
import com.prileren.solitaire.game.CardSequence;

import java.util.ListIterator;

public class SequencePile extends FanPile {
	protected int sequenceCount;
	
	public SequencePile() {
		resetSequenceCount();
	}
	
	@Override
	public void addCard(Card card) {
		super.addCard(card);
		resetSequenceCount();
	}
	
	@Override
	public void clear() {
		super.clear();
		resetSequenceCount();
	}
	
	@Override
    public boolean canAccept(CardSequence sequence) {
		Card c = sequence.getCard(0);
		return cards.isEmpty() || c.isOneBelow((Card)cards.get(cards.size() - 1));
    }
	
	@Override
	public void flipTop() {
		super.flipTop();
		resetSequenceCount();
	}
	
	@Override
	public int getMovableCount() {
		if (sequenceCount == -1)
			computeSequenceCount();
		return sequenceCount;
	}
	
	@Override
	public Card removeTop() {
		Card card = (Card) super.removeTop();
		resetSequenceCount();
		return card;
	}
	
	protected void computeSequenceCount() {
		int count = 0;
		if (!cards.isEmpty()) {
			count = 1;
			// Caps the run at the face-up cards. If the top three cards pass the checks but the
			// fourth does not, the result is 3; with only two face-up cards it is at most 2.
			int visibleCount = getVisibleCount();
			ListIterator itr = cards.listIterator(cards.size());
			Card last = (Card) itr.previous();
			
			// The run never exceeds the face-up cards. Each lower card must pass isSameSuit, and
			// the card above must be one below it.
			while (count < visibleCount && itr.hasPrevious()) {
				Card nextLast = (Card) itr.previous();
				if (last.isSameSuit(nextLast) && last.isOneBelow(nextLast)) {
					count++;
					last = nextLast;
				} else
					break;
            }
        }
		sequenceCount = count;
	}
	
	protected void resetSequenceCount() {
		sequenceCount = -1;
	}
}
