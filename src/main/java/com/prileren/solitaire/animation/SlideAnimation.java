/*
 * Moves the card a tenth of the distance per update, reaching the end on update 10; update 11
 * finishes it, so a slide lasts 11 steps, about 220 ms at 20 ms each.
 */
package com.prileren.solitaire.animation;

import android.graphics.PointF;

import com.prileren.solitaire.game.Card;

public class SlideAnimation extends CardAnimation {
    private float stepX;
    private float stepY;
    private int frame = 0;

    public SlideAnimation(Card card, PointF start, PointF end) {
        super(card, start, end);
        this.stepX = (this.endX - this.startX) / 10.0F;
        this.stepY = (this.endY - this.startY) / 10.0F;
    }

    @Override
    public void update() {
        ++this.frame;
        if (this.frame > 10) {
            this.finish();
        } else {
            this.card.setPosition(this.startX + this.stepX * this.frame, this.startY + this.stepY * this.frame);
        }

    }
}
