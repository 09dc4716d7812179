// Stand-in for com.yarolegovich.discretescrollview.DiscreteScrollView: a horizontal RecyclerView carousel that
// settles with an item in the centre, one item per fling unless slide on fling is set.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

public class DiscreteScrollView extends RecyclerView {

    private boolean slideOnFling;
    private int transitionTime = 150;
    private ScaleTransformer transformer;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setLayoutManager is not overridden in this stub, so a caller can replace this plain
        // LinearLayoutManager, whereas the library throws on that call and lays items out with its
        // own manager.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new Snap().attachToRecyclerView(this);
    }

    /** When set, a fling may carry the list past several items; otherwise it moves one item at most. */
    public void setSlideOnFling(boolean slideOnFling) {
        this.slideOnFling = slideOnFling;
    }

    /** How long settling on the next item takes. */
    public void setItemTransitionTimeMillis(int millis) {
        transitionTime = millis;
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        this.transformer = transformer;
        transformItems();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformItems();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        transformItems();
    }

    private void transformItems() {
        if (transformer == null) {
            return;
        }
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float width = Math.max(1, child.getWidth());
            transformer.transformItem(child, ((child.getLeft() + child.getRight()) / 2f - centre) / width);
        }
    }

    private class Snap extends LinearSnapHelper {
        @Override
        public int findTargetSnapPosition(LayoutManager lm, int velocityX, int velocityY) {
            int target = super.findTargetSnapPosition(lm, velocityX, velocityY);
            View centre = findSnapView(lm);
            if (slideOnFling || target == NO_POSITION || centre == null) {
                return target;
            }
            int current = lm.getPosition(centre);
            return Math.max(current - 1, Math.min(current + 1, target));
        }

        @Override
        protected SmoothScroller createScroller(final LayoutManager lm) {
            return new LinearSmoothScroller(getContext()) {
                @Override
                protected void onTargetFound(View target, State state, Action action) {
                    int[] d = calculateDistanceToFinalSnap(lm, target);
                    action.update(d[0], d[1], transitionTime, new DecelerateInterpolator());
                }
            };
        }
    }
}
