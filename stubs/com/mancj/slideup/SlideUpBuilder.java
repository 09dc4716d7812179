// Stand-in for com.mancj.slideup.SlideUpBuilder: the options of a SlideUp panel.
package com.mancj.slideup;

import android.view.Gravity;
import android.view.View;

public class SlideUpBuilder {

    private final View view;
    private SlideUp.State startState = SlideUp.State.HIDDEN;
    private int gravity = Gravity.BOTTOM;
    private boolean gestures;
    private boolean hideSoftInput;
    private float touchableArea;

    public SlideUpBuilder(View view) {
        this.view = view;
    }

    public SlideUpBuilder withStartState(SlideUp.State startState) {
        this.startState = startState;
        return this;
    }

    /** Gravity.BOTTOM slides the panel up from the bottom, Gravity.TOP down from the top. */
    public SlideUpBuilder withStartGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public SlideUpBuilder withGesturesEnabled(boolean enabled) {
        this.gestures = enabled;
        return this;
    }

    public SlideUpBuilder withHideSoftInputWhenDisplayed(boolean hide) {
        this.hideSoftInput = hide;
        return this;
    }

    /** The height in px of the strip, on the panel edge facing away from its gravity, where a drag may start. */
    public SlideUpBuilder withTouchableAreaPx(float area) {
        this.touchableArea = area;
        return this;
    }

    public SlideUp build() {
        return new SlideUp(view, startState, gravity, gestures, hideSoftInput, touchableArea);
    }
}
