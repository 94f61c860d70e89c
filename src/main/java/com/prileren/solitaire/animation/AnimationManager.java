/*
 * Owns the list of running card animations and drives them from a clock. moveCard replaces a
 * card's animation with a slide, a delayed move or an immediate jump. tick converts wall time into
 * fixed-size update steps, and drawAll paints the unfinished animations. The list is guarded by
 * synchronizing on itself, so updates, draws and edits from different threads don't interleave.
 */
package com.prileren.solitaire.animation;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.prileren.solitaire.game.Card;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AnimationManager {
    private List animations;
    /**
     * -1 until the first tick, so the first call counts no elapsed time.
     */
    private long lastTime = -1L;
    /**
     * Milliseconds left over from the previous tick, always below one step.
     */
    private long accumulatedTime = 0L;

    public AnimationManager() {
        this.animations = new LinkedList();
    }

    private void addAnimation(CardAnimation animation) {
        synchronized(this.animations) {
            this.animations.add(animation);
        }

    }

    private CardAnimation createSlide(Card card, PointF target) {
        return new SlideAnimation(card, card.getPosition(), target);
    }

    private void removeAnimation(CardAnimation animation) {
        synchronized(this.animations) {
            this.animations.remove(animation);
        }

    }

    public CardAnimation createDelayedMove(Card card, PointF target) {
        return new DelayedMoveAnimation(card, card.getPosition(), target);
    }

    public void finishAll() {
        synchronized(this.animations) {
            Iterator iterator = this.animations.iterator();

            while(iterator.hasNext()) {
                CardAnimation animation = (CardAnimation)iterator.next();
                // finish snaps each card to its end point and releases it, unlike cancelAnimation,
                // which leaves the card where it is.
                animation.finish();
            }

            this.animations.clear();
        }
    }

    public void drawAll(Canvas canvas) {
        synchronized(this.animations) {
            Iterator iterator = this.animations.iterator();

            while(iterator.hasNext()) {
                CardAnimation animation = (CardAnimation)iterator.next();
                if (!animation.isFinished()) {
                    animation.draw(canvas);
                }
            }

        }
    }

    public void cancelAnimation(Card card) {
        // The card's current animation is kept through getAnimation/setAnimation.
        CardAnimation animation = card.getAnimation();
        // Finished animations are left alone, since updateAll removes them as soon as they finish.
        if (animation != null && !animation.isFinished()) {
            this.removeAnimation(animation);
            card.setAnimation(null);
        }

    }

    public void moveCard(Card card, PointF target, int mode) {
        CardAnimation animation = null;
        // Any running animation is dropped without finishing. The new one starts from the card's
        // current position, so a card redirected mid-move continues from where it was.
        if (card.getAnimation() != null) {
            this.removeAnimation(card.getAnimation());
            card.setAnimation(null);
        }

        // Mode 1 slides and mode 2 waits then moves; any other value places the card at once and
        // releases it.
        switch(mode) {
            case 1:
                animation = this.createSlide(card, target);
                break;
            case 2:
                animation = this.createDelayedMove(card, target);
                break;
            default:
                animation = null;
        }

        if (animation != null) {
            card.grab();
            card.setAnimation(animation);
            this.addAnimation(animation);
        } else {
            card.setPositionFrom(target);
            card.release();
        }

    }

    public boolean isEmpty() {
        return this.animations.isEmpty();
    }

    public void updateAll() {
        synchronized(this.animations) {
            Iterator iterator = this.animations.iterator();

            while(iterator.hasNext()) {
                CardAnimation animation = (CardAnimation)iterator.next();
                animation.update();
                if (animation.isFinished()) {
                    // Removed as soon as it finishes, so after each step the list holds only live
                    // animations.
                    iterator.remove();
                }
            }

        }
    }

    // Advances the animations in fixed 20 ms steps, carrying the remainder over
    public void tick() {
        long now = System.currentTimeMillis();
        long elapsed = this.accumulatedTime;
        if (this.lastTime != -1L) {
            elapsed += now - this.lastTime;
        }

        this.lastTime = now;

        long step;
        // Example: with 15 ms carried over and 40 ms since the last tick, elapsed is 55, two
        // updates run, and 15 ms carry over. Steps stop early once the list empties.
        for(step = 20L; elapsed > step && !this.isEmpty(); elapsed -= step) {
            this.updateAll();
        }

        this.accumulatedTime = elapsed % step;
    }
}
