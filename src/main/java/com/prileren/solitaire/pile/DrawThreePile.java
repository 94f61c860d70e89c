/*
 * Lays out a waste pile whose top three cards fan out to the right by the layout's stack offset,
 * while deeper cards sit at the origin. Drawing, hit testing, width and card positions all use
 * this rule through getFanSpacing, which needs the game's layout to be a SolitaireCardLayout.
 * Added cards are turned face up. After a sequence is added or cards are discarded, every
 * remaining card gets endDrag so it settles into its fanned slot.
 */
package com.prileren.solitaire.pile;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.FloatMath;

import com.prileren.solitaire.game.Card;
import com.prileren.solitaire.game.CardSequence;
import com.prileren.solitaire.layout.CardLayout;
import com.prileren.solitaire.layout.SolitaireCardLayout;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class DrawThreePile extends Pile {

	@Override
	public void draw(Canvas canvas) {
        boolean drawn = false;
		if (cards.size() > 0) {
            float fanSpacing = getFanSpacing();
            float x = originX;
            // Walks the last three cards or fewer, bottom to top, moving x one fan step each time;
            // with 5 cards, i runs 3, 2, 1 and picks indices 2, 3, 4.
            for (int i = Math.min(3, cards.size()); i > 0; i--, x += fanSpacing) {
                Card card = (Card) cards.get(cards.size() - i);
                if (card.isFree()) {
                    drawn = true;
                    card.drawAt(canvas, x, originY);
                }
            }
            // When none of the fanned cards is free, only the highest free card is drawn, at the
            // origin.
            if (!drawn) {
                ListIterator itr = cards.listIterator(cards.size());
                for (;itr.hasPrevious();) {
                    Card card = (Card) itr.previous();
                    if (card.isFree()) {
                        card.drawAt(canvas, originX, originY);
                        break;
                    }
                }
            }
        }
	}

	@Override
	public void addCard(Card card) {
		super.addCard(card);
		card.turnFaceUp();
	}
	
	@Override
	public void addSequence(CardSequence sequence, int mode) {
		super.addSequence(sequence);
		// every card on the pile, not only the added ones
		for (Card card : (List<Card>) cards)
			card.endDrag(mode);
	}
	
	@Override
	public int indexAt(float x, float y) {
		// offset is the distance from the point to the pile's right edge. With 3 or more cards and
		// x at originX, offset is w+2s, so ceil(2s/s)+1 gives 3.
		float offset = originX + getWidth() - x;
		CardLayout layout = game.getLayout();
		float cardWidth = layout.getCardWidth();
		if (offset <= cardWidth) {
			return 1;
        } else {
			int number = (int)(FloatMath.ceil((offset - cardWidth) / getFanSpacing())) + 1;
			return number;
        }
	}

    @Override
    public void setOrigin(float x, float y) {
        super.setOrigin(x, y);
        for (Iterator<Card> ca = cards.iterator(); ca.hasNext(); ) {
            Card card = (Card) ca.next();
            if (card.isFree()) {
                card.setPositionFrom(getCardPosition(card.getIndex()));
            }
        }
    }

	@Override
	public PointF getCardPosition(int idx) {
        float offset;
        // n counts the cards stacked under the fan; with 5 cards n is 2, so index 4 sits two fan
        // steps to the right.
        int n = Math.max(0, cards.size() - 3);
        if (idx < n)
			offset = originX;
		else
			offset = originX + (idx - n) * getFanSpacing();
		return new PointF(offset, originY);
	}

    @Override
    public boolean discard(int n) {
        super.discard(n);
        for (Iterator<Card> itr = cards.iterator();itr.hasNext();)
            itr.next().endDrag(1);
        return false;
    }

    @Override
	public float getWidth() {
		if (cards.size() == 0)
			return 0;
		float fanSpacing = getFanSpacing();
		float width = game.getLayout().getCardWidth();
		return width + (Math.min(3, cards.size()) - 1) * fanSpacing;
	}

    protected float getFanSpacing() {
        // Requires a SolitaireCardLayout.
        return ((SolitaireCardLayout)game.getLayout()).getStackOffset();
    }
}
