/*
 * Maps animation progress to a sine wave whose swings shrink toward zero as the input reaches 1.
 */
package com.rennolor.ropeprogressview;

import android.view.animation.Interpolator;

class DampingInterpolator implements Interpolator {

    private final float mCycles;

    public DampingInterpolator() {
        this(1.0f);
    }
    
    public DampingInterpolator(final float cycles) {
        mCycles = cycles;
    }

    @Override
    public float getInterpolation(final float input) {
        // For example, with one cycle an input of 0.25 gives sin(π/2)·0.5625 = 0.5625, and inputs
        // 0 and 1 both give 0.
        return (float)(Math.sin(2.0f * mCycles * Math.PI * input) * ((input-1.0f) *(input- 1.0f)));
    }

}
