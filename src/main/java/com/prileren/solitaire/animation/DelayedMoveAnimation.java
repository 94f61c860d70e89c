/*
 * Holds the card still for 10 updates, then moves it a twentieth of the distance per update for 20
 * updates. It then holds at the end until the 26th hold update finishes it: 56 updates in all,
 * about 1.1 s at the manager's 20 ms step. The card is drawn with a shadow throughout.
 */
package com.prileren.solitaire.animation;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.prileren.solitaire.game.Card;

public class DelayedMoveAnimation extends CardAnimation {
    private float stepX;
    private float stepY;
    private int delayFrames = 0;
    private int moveFrames = 0;
    private int holdFrames = 0;

    public DelayedMoveAnimation(Card card, PointF start, PointF end) {
        super(card, start, end);
        this.stepX = (this.endX - this.startX) / 20.0F;
        this.stepY = (this.endY - this.startY) / 20.0F;
    }

    @Override
    public void draw(Canvas canvas) {
        this.card.drawWithShadow(canvas);
    }

    @Override
    public void update() {
        if (this.delayFrames < 10) {
            ++this.delayFrames;
        } else {
            if (this.moveFrames < 20) {
                ++this.moveFrames;
                this.card.setPosition(this.startX + this.stepX * this.moveFrames, this.startY + this.stepY * this.moveFrames);
            } else {
                ++this.holdFrames;
                if (this.holdFrames > 25) {
                    this.finish();
                }
            }

        }
    }
}
