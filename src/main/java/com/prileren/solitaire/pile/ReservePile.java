/*
 * Accepts a single card only while empty, and draws its bottom card if free, otherwise the
 * empty-stack bitmap.
 */
package com.prileren.solitaire.pile;

import android.graphics.Canvas;

import com.prileren.solitaire.game.Card;
import com.prileren.solitaire.game.CardSequence;

public class ReservePile extends Pile {

	@Override
	public void draw(Canvas canvas) {
		boolean empty = true;
		if (!cards.isEmpty()) {
			Card card = (Card) cards.get(0);
			if (card.isFree()) {
				empty = false;
				card.drawAt(canvas, originX, originY);
            }
        }
        if (empty)
            canvas.drawBitmap(game.getBitmaps().getStack(), originX, originY, null);
	}

	@Override
	public boolean canAccept(CardSequence sequence) {
		return cards.isEmpty() && sequence.size() == 1;
    }
}
