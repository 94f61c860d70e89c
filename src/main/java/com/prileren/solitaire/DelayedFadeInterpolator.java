/*
 * Holds the output at 0 for the first 80% of an animation, then rises linearly to 1; for example,
 * input 0.9 gives 0.5.
 */
package com.prileren.solitaire;

import android.view.animation.Interpolator;

class DelayedFadeInterpolator implements Interpolator {
    DelayedFadeInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        return input < 0.8f ? 0.0f : (input - 0.8f) / 0.2f;
    }
}
