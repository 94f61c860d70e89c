/*
 * Tracks a card stack dragged by touch. start records the touch-down point and the finger's offset
 * from the stack's corner. Each drag call moves the stack once the finger has passed a scaled
 * threshold and feeds the per-event movement to a MotionHistory. release clears the stack and
 * turns timestamp into the hold duration, which isFlinging then reads.
 */
package com.prileren.solitaire.game;

import android.graphics.Canvas;

public class CardDragger {
    private static final float DRAG_THRESHOLD = 10.0f;

    private float thresholdSquared;

    private float downX;
    private float downY;

    private float lastX;
    private float lastY;

    private float grabOffsetX;
    private float grabOffsetY;

    private CardSequence stack;

    private boolean moved;
    private boolean dragStarted;
    private long timestamp;
    private MotionHistory motion;

    public CardDragger() {
        this(1.0f);
    }

    public CardDragger(float scale) {
        // Squared so checkThreshold can compare squared distances without a square root; with
        // scale 2 the drag starts at 20 units, compared as 400.
        thresholdSquared = DRAG_THRESHOLD * DRAG_THRESHOLD * scale * scale;
        motion = new MotionHistory(scale);
    }

    private void checkThreshold(float x, float y) {
        float dx = x - downX;
        float dy = y - downY;
        float sum = dx * dx + dy * dy;
        
        if (sum >= thresholdSquared) {
            moved = true;
        }
    }

    public CardSequence getStack() {
        return stack;
    }

    /**
     * dragStarted is true only for the single call in which the threshold is first crossed; later
     * calls clear it again.
     */
    public void drag(float x, float y) {
        if (moved == false) {
            checkThreshold(x, y);
            if (moved) {
                dragStarted = true;
            }
        } else {
            dragStarted = false;
        }
        
        if (moved) {
            stack.setPosition(x - grabOffsetX, y - grabOffsetY);
        }
        
        motion.addSample(x - lastX, y - lastY);
        lastX = x;
        lastY = y;
    }

    public void draw(Canvas c) {
        if (stack != null) {
            stack.draw(c);
        }
    }

    public void start(CardSequence cards, float x, float y) {
        stack = cards;

        lastX = downX = x;
        lastY = downY = y;

        grabOffsetX = x - cards.getX();
        grabOffsetY = y - cards.getY();

        moved = false;
        timestamp = System.currentTimeMillis();
    }

    /**
     * Before release, timestamp holds the start time in epoch milliseconds, so this is false.
     * After release it is true when the stack was held under 200 ms and a recent movement sample
     * was fast.
     */
    public boolean isFlinging() {
        return timestamp < 200 && motion.isFast();
    }

    public boolean hasStack() {
        return stack != null;
    }
    
    public boolean isDragStarted() {
        return dragStarted;
    }

    public void release() {
        stack = null;
        // From here on timestamp holds how long the stack was held
        timestamp = System.currentTimeMillis() - timestamp;
    }

    public void resetMotion() {
        motion.clear();
    }
}
