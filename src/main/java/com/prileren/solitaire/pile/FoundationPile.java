package com.prileren.solitaire.pile;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.prileren.solitaire.game.Card;
import com.prileren.solitaire.layout.SpiderCardLayout;

/**
 * Represents a pile that from the top can be seen to be consisting of
 * several scattered cards.
 */
public class FoundationPile extends Pile {

    @Override
    public void draw(Canvas canvas) {
        // Requires a SpiderCardLayout.
        SpiderCardLayout layout = (SpiderCardLayout) game.getLayout();
        int stepX = layout.getReserveGap(), stepY = layout.getOverlapGap();
        float x = originX, y = originY;

        // one card drawn for every 13 cards
        for (int i = 0; i < cards.size(); i += 13, x += stepX, y += stepY) {
            // Draws indices 0, 13, 26, ...; each group of 13 shifts by one horizontal and one
            // vertical step.
            Card card = (Card) cards.get(i);
            if (card.isFree())
                canvas.drawBitmap(game.getBitmaps().getSpiderSuit(card.getId()), x, y, null);
        }
    }

    @Override
    public boolean containsPoint(float x, float y) {
        // Never hit by a point, so it cannot be picked or dropped onto by position.
        return false;
    }

	@Override
	public PointF getCardPosition(int idx) {
		// Index 27 gives n = 2, two steps from the origin, matching draw.
		int n = idx / 13;
		SpiderCardLayout layout = (SpiderCardLayout) game.getLayout();
		float x = originX + layout.getReserveGap() * n;
		float y = originY + layout.getOverlapGap() * n;
		return new PointF(x, y);
	}

    @Override
	public int getMovableCount() {
		return 0;
	}
}
