/*
 * Base for an animation that moves one card from a start point to an end point, copied from the
 * given PointFs. Subclasses advance the card in update and call finish at the end.
 */
package com.prileren.solitaire.animation;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.prileren.solitaire.game.Card;

abstract public class CardAnimation {
    protected boolean finished;
    protected Card card;
    protected float startX;
    protected float startY;
    protected float endX;
    protected float endY;

    public CardAnimation(Card card, PointF start, PointF end) {
        this.card = card;
        this.startX = start.x;
        this.startY = start.y;
        this.endX = end.x;
        this.endY = end.y;
    }

    public void finish() {
        // Snaps to the exact end point, so rounding in the steps leaves no drift.
        this.finished = true;
        this.card.setPosition(this.endX, this.endY);
        this.card.release();
    }

    public void draw(Canvas canvas) {
        this.card.draw(canvas);
    }

    public boolean isFinished() {
        return this.finished;
    }

    abstract public void update();
}
