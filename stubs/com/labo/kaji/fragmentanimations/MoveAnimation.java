// Stand-in for com.labo.kaji.fragmentanimations.MoveAnimation: a fragment enters or leaves by moving up or down.
package com.labo.kaji.fragmentanimations;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class MoveAnimation {

    public static final int UP = 1;
    public static final int DOWN = 2;

    /** UP: enters from below, leaves upwards. DOWN: enters from above, leaves downwards. */
    public static Animation create(int direction, boolean enter, long duration) {
        float away = direction == UP ? 1f : -1f;
        float from = enter ? away : 0f;
        float to = enter ? 0f : -away;
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        animation.setDuration(duration);
        return animation;
    }
}
