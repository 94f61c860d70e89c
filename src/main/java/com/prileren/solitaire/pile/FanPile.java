/*
 * Lays out a vertical column in which face-down cards step by the layout's side margin and face-up
 * cards by a spacing fitted to maxLength, with hiddenCount tracking the face-down cards. Add,
 * remove and flip keep hiddenCount in step, while add, remove, clear and setMaxLength set spacing
 * to -1 so that getFaceUpSpacing recomputes it lazily. An empty pile accepts only a rank-13 card;
 * otherwise the card must be one below the top and differ in colour.
 */
package com.prileren.solitaire.pile;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.FloatMath;

import com.prileren.solitaire.game.Card;
import com.prileren.solitaire.game.CardSequence;
import com.prileren.solitaire.layout.CardLayout;

import java.util.Iterator;

/**
 * Represents a fan pile. Unlike tableau piles, cards can be shown partially
 * even when facing down, thus <i>fanned</i> in both sides.
 */
public class FanPile extends Pile {
	/**
	 * Number of face-down cards; getCardPosition and getHeight treat them as the lowest indices.
	 */
	protected int hiddenCount = 0;
	protected float maxLength;
	/**
	 * Step between face-up cards; a negative value marks it as stale until getFaceUpSpacing
	 * recomputes it.
	 */
	protected float spacing;

	public FanPile() {
		resetFanSpacing();
	}

    @Override
	public void setMaxLength(float maxLength) {
		this.maxLength = maxLength;
		resetFanSpacing();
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
                // Each step depends on the face of the card just drawn, so a face-down card is
                // followed by a side-margin gap.
                offset += card.isFaceUp() ? getFaceUpSpacing() : getFaceDownSpacing();
            }
        }
        if (empty)
            canvas.drawBitmap(game.getBitmaps().getStack(), originX, originY, null);
    }

    @Override
    public void addCard(Card card) {
        super.addCard(card);
        if (!card.isFaceUp())
            hiddenCount++;
        resetFanSpacing();
    }

    @Override
    public int indexAt(float x, float y) {
        // Within one card height of the bottom edge, the top card is hit; above that, each face-up
        // step adds one card. With card height 100, spacing 20 and offset 145, ceil(45/20)+1 gives
        // 4.
        float offset = originY + getHeight() - y;
        // effective number of cards below the point
        CardLayout layout = game.getLayout();
        float cardHeight = layout.getCardHeight();
        if (offset <= cardHeight) {
            return 1;
        } else {
            int number = (int)(FloatMath.ceil((offset - cardHeight) / getFaceUpSpacing())) + 1;
            return number;
        }
    }

    @Override
    public void clear() {
        super.clear();
        hiddenCount = 0;
        resetFanSpacing();
    }

    @Override
    public boolean canAccept(CardSequence sequence) {
        Card card = sequence.getCard(0);
        if (cards.isEmpty()) {
            return card.getRank() == 13;
        }
        else {
            Card itsTop = (Card) cards.get(cards.size() - 1);
            return card.hasDifferentColor(itsTop) && card.isOneBelow(itsTop);
        }
    }

    @Override
    public void flipTop() {
        if (!cards.isEmpty()) {
            Card card = (Card) cards.get(cards.size() - 1);
            card.flip();
            if (card.isFaceUp())
                hiddenCount--;
            else
                hiddenCount++;
        }
    }

    @Override
    public PointF getCardPosition(int idx) {
        // Indices up to hiddenCount step by the face-down margin and later ones by the face-up
        // spacing; with hiddenCount 2, margin 10 and spacing 30, index 4 lands at originY+20+60.
        float offset = idx <= hiddenCount ? originY + idx * getFaceDownSpacing() :
                originY + hiddenCount * getFaceDownSpacing() +
                        (idx - hiddenCount) * getFaceUpSpacing();
        return new PointF(originX, offset);
    }

    @Override
	public float getHeight() {
		float height;
		CardLayout layout = game.getLayout();
		int cardCount = getCardCount();
		if (cardCount == 0)
			height = layout.getCardHeight();
		else {
			float faceDownHeight = hiddenCount * getFaceDownSpacing();
			// The top card adds a full card height instead of a spacing step, hence the -1; with
			// every card face down, that step is a face-down one.
			float faceUpHeight = (getCardCount() - hiddenCount - 1)
					* (hiddenCount == cardCount ? getFaceDownSpacing() : getFaceUpSpacing());
			height = faceDownHeight + faceUpHeight + layout.getCardHeight();
		}
		return height;
	}

    @Override
    public boolean discard(int n) {
        super.discard(n);
        // True only when cards remain and every one of them is face down.
        if (hiddenCount == getCardCount() && hiddenCount > 0)
            return true;
        return false;
    }

    @Override
    public int getHiddenCount() {
        return hiddenCount;
    }

    @Override
	public int getMovableCount() {
		return getVisibleCount();
	}

	@Override
	public int getVisibleCount() {
		return cards.size() - hiddenCount;
	}

    @Override
    public Card removeTop() {
        Card card = super.removeTop();
        if (!card.isFaceUp())
            hiddenCount--;
        resetFanSpacing();
        return card;
    }

    /**
     * Divides the height left after the face-down steps and one full card among the gaps between
     * visible cards, capped at the footer height. For example, maxLength 500, 2 hidden cards at
     * 10, card height 100 and 5 visible cards give min(380/4, footer).
     */
    protected void computeFanSpacing() {
        CardLayout layout = game.getLayout();
        float footerHeight = layout.getFooterHeight();
        int visibleCount = getVisibleCount();
        // With one visible card or none there is no gap to share, so the footer height is used.
        if (visibleCount <= 1)
            spacing = footerHeight;
        else {
            float height = maxLength - getHiddenCount() * getFaceDownSpacing() -
                    layout.getCardHeight();
            spacing = Math.min(height	/ (visibleCount - 1), footerHeight);
        }
    }

    public float getFaceDownSpacing() {
        return game.getLayout().getSideMargin();
    }

    public float getFaceUpSpacing() {
        if (spacing < 0) {
            computeFanSpacing();
        }
        return spacing;
    }

    protected void resetFanSpacing() {
        spacing = -1;
    }
}
