package org.lanlador.com.org.snooker.com.animations;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages shrink and fade as they move away from the centre, down to MIN_SCALE and MIN_ALPHA one
 * page away; pages further off are hidden.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            view.setAlpha(0f);
        } else {
            float nearness = 1 - Math.abs(position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * nearness;
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * nearness);
        }
    }
}
