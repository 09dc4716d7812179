// Stand-in for com.mancj.slideup.SlideUp: slides a panel in from its edge (show) and out again (hide); with
// gestures on, dragging it from its touchable strip towards that edge and letting go past a quarter hides it.
package com.mancj.slideup;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * This stub notifies no slide or visibility listeners, whereas the library's builder accepts
 * listeners for both.
 */
public class SlideUp {

    public enum State { HIDDEN, SHOWED }

    private static final long DURATION = 300;

    private final View view;
    private final float direction;
    private final boolean hideSoftInput;
    private boolean visible;

    SlideUp(View view, State startState, int gravity, boolean gestures, boolean hideSoftInput, float touchableArea) {
        this.view = view;
        // Any gravity but Gravity.TOP acts as Gravity.BOTTOM in this stub, whereas the library
        // also slides START and END panels in sideways.
        this.direction = gravity == Gravity.TOP ? -1 : 1;
        this.hideSoftInput = hideSoftInput;
        visible = startState == State.SHOWED;
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (gestures) {
            view.setOnTouchListener(new Drag(touchableArea));
        }
    }

    public void show() {
        visible = true;
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            view.setTranslationY(direction * offscreen());
            view.setVisibility(View.VISIBLE);
        }
        view.animate().translationY(0).setDuration(DURATION);
        if (hideSoftInput) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void hide() {
        visible = false;
        view.animate().cancel();
        view.animate().translationY(direction * offscreen()).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }

    public boolean isVisible() {
        return visible;
    }

    private float offscreen() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    /** Drags the panel towards its gravity when the touch starts within the touchable strip on its opposite edge. */
    private class Drag implements View.OnTouchListener {
        private final float area;
        private float startY;
        private boolean dragging;

        Drag(float area) {
            this.area = area;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    float edge = direction > 0 ? event.getY() : v.getHeight() - event.getY();
                    dragging = visible && edge <= area;
                    startY = event.getRawY();
                    return dragging;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        v.setTranslationY(Math.max(0, (event.getRawY() - startY) * direction) * direction);
                    }
                    return dragging;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!dragging) {
                        return false;
                    }
                    dragging = false;
                    if (Math.abs(v.getTranslationY()) > v.getHeight() / 4f) {
                        hide();
                    } else {
                        show();
                    }
                    return true;
            }
            return false;
        }
    }
}
