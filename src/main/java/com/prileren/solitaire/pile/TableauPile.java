/*
 * Lays out a column with one spacing for every card, fitted so the pile stays within maxLength and
 * capped at the footer height. Spacing and the movable count are cached, with -1 marking them
 * stale. Add, remove and clear reset both values, and setMaxLength resets the spacing; the getters
 * recompute on demand. An empty pile accepts any sequence; otherwise the first card must be one
 * below the top and differ in colour. The movable count is the run of alternating-colour,
 * descending cards at the top.
 */
package com.prileren.solitaire.pile;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.FloatMath;

import com.prileren.solitaire.game.Card;
import com.prileren.solitaire.game.CardSequence;
import com.prileren.solitaire.layout.CardLayout;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * Represents a tableau pile. It has a fixed length, and the cards are
 * partially shown. Checks if a card sequence can be moved on this pile,
 * for example, same rank is not allowed.
 */
public class TableauPile extends Pile {
	protected float maxLength;
	protected int movableCount;
	/**
	 * Step between cards, shared by all of them; -1 marks it as stale.
	 */
	protected float spacing;
	
	public TableauPile() {
		resetMovableCount();
		resetSpacing();
	}

	@Override
	public void setMaxLength(float maxLength) {
		this.maxLength = maxLength;
		resetSpacing();
	}
	
	@Override
	public void draw(Canvas canvas) {
        boolean empty = true;
        if (!cards.isEmpty()) {
			float offset = originY;
            for (Iterator<Card> ca = cards.iterator(); ca.hasNext(); ) {
				Card card = ca.next();
                if (card.isFree()) {
                    empty = false;
                    card.drawAt(canvas, originX, offset);
                }
				offset += getSpacing();
            }
        }
        if (empty)
            canvas.drawBitmap(game.getBitmaps().getStack(), originX, originY, null);
	}
	
	@Override
	public void addCard(Card card) {
		super.addCard(card);
		resetMovableCount();	// recompute next
		resetSpacing();
	}
	
	@Override
	public int indexAt(float x, float y) {
		float offset = originY + getHeight() - y;
		// effective number of cards below the point
		CardLayout layout = game.getLayout();
		float cardHeight = layout.getCardHeight();
		if (offset <= cardHeight) {
			return 1;
		}
		else {
			// With card height 100 and spacing 25, a point 160 above the bottom edge gives
			// ceil(60/25)+1 = 4 cards.
			int number = (int) (FloatMath.ceil((offset - cardHeight) / getSpacing())) + 1;
			return number;
		}
	}
	
	@Override
	public void clear() {
		super.clear();
		resetMovableCount();
		resetSpacing();
	}
	
	@Override
    public boolean canAccept(CardSequence sequence) {
		Card card = sequence.getCard(0);
		if (!cards.isEmpty()) {
			Card itsTop = (Card) cards.get(cards.size() - 1);
			return card.hasDifferentColor(itsTop) && card.isOneBelow(itsTop);
        }
		return true;
	}	

	@Override
	public PointF getCardPosition(int idx) {
		return new PointF(originX, originY + idx * getSpacing());
	}
	
	@Override
	public float getHeight() {
		float height;
		CardLayout layout = game.getLayout();
		if (getCardCount() == 0)
			height = layout.getCardHeight();
		else
			height = (getCardCount() - 1) * getSpacing() + layout.getCardHeight();
		return height;
	}

	@Override
	public int getMovableCount() {
		if (movableCount == -1)
			computeMovableCount();
		return movableCount;
	}
	
	@Override
	public Card removeTop() {
		Card card = super.removeTop();
		resetMovableCount();	// recompute next
		resetSpacing();
		return card;
	}

	public float getSpacing() {
		if (spacing < 0)
			computeSpacing();
		return spacing;
	}
	
	protected void resetMovableCount() {
		movableCount = -1;
	}
	
	protected void resetSpacing() {
		spacing = -1;
	}
	
	protected void computeMovableCount() {
		int count = 0;
		if (!cards.isEmpty()) {
			count++;
			ListIterator itr = cards.listIterator(cards.size());
			Card last = (Card) itr.previous();
            for (;itr.hasPrevious();) {
                Card nextLast = (Card) itr.previous();
				// Stops at the first pair that breaks the alternating-colour descent, so in a
				// 7-card pile where only the top 3 are linked, the result is 3.
				if (last.hasDifferentColor(nextLast) && last.isOneBelow(nextLast)) {
                    count++;
                    last = nextLast;
                    continue;
                }
                break;
            }
        }
		movableCount = count;
	}          
	
	protected void computeSpacing() {
		CardLayout layout = game.getLayout();
		float footerHeight = layout.getFooterHeight();
		// getVisibleCount is the full card count here, so face-down cards share the same spacing.
		int visibleCount = getVisibleCount();
		if (visibleCount <= 1)
			spacing = footerHeight;
		else {
			float height = maxLength - layout.getCardHeight();
			// Floors the share to whole units; maxLength 400, card height 100 and 7 cards give
			// floor(300/6) = 50, which is then capped at the footer height.
			spacing = Math.min(FloatMath.floor(height / (visibleCount - 1)), footerHeight);
		}
	}
}
