/*
 * Shows a card back while its bottom card is free, and offers no movable cards, so nothing can be
 * dragged off it.
 */
package com.prileren.solitaire.pile;

import android.graphics.Canvas;

import com.prileren.solitaire.game.Card;

public class BlindPile extends Pile {

	@Override
	public void draw(Canvas canvas) {
		if (getCardCount() > 0 && ((Card) cards.get(0)).isFree())
            canvas.drawBitmap(game.getBitmaps().getCardBack(), originX, originY, null);
    }

	@Override
	public int getMovableCount() {
		return 0;
	}
}
