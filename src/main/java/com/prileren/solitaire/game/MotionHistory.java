/*
 * Keeps the squared lengths of the last four movement steps in a ring buffer and reports a fling
 * when any of them exceeds a scaled limit.
 */
package com.prileren.solitaire.game;

class MotionHistory {
    private static final int SAMPLES = 4;
    private static final float THRESHOLD = 20.0f;

    private float[] samples = new float[SAMPLES];
    private int head;
    
    private float threshold;

    public MotionHistory(float scale) {
        threshold = THRESHOLD * THRESHOLD * scale * scale;
    }

    public void addSample(float deltaX, float deltaY) {
        samples[head] = deltaX * deltaX + deltaY * deltaY;
        head = (head + 1) % SAMPLES;
    }

    public boolean isFast() {
        for (int i = 0; i < SAMPLES; i++) {
            // With scale 1 the limit is 400, so a single step of (15, 15), squared 450, is enough.
            if (samples[i] > threshold) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        head = 0;
        for (int i = 0; i < SAMPLES; i++) {
            samples[i] = 0;
        }
    }
}
