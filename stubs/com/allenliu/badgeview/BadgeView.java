// Stand-in for com.allenliu.badgeview.BadgeView: a text on a coloured circle or rectangle, laid over a target
// view by wrapping the target in a FrameLayout (bind) and taken off again (unbind).
package com.allenliu.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BadgeView extends View {

    private final boolean circle;
    private final Paint shape = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String count = "";
    private int gravity = Gravity.TOP | Gravity.RIGHT;
    private int widthDp, heightDp;

    BadgeView(Context context, boolean circle) {
        super(context);
        this.circle = circle;
        shape.setColor(Color.RED);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        setTextSize(10);
    }

    public BadgeView setBadgeCount(String count) {
        this.count = count == null ? "" : count;
        requestLayout();
        invalidate();
        return this;
    }

    public BadgeView setBadgeCount(int count) {
        return setBadgeCount(String.valueOf(count));
    }

    public BadgeView setBadgeBackground(int color) {
        shape.setColor(color);
        invalidate();
        return this;
    }

    public BadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
            requestLayout();
        }
        return this;
    }

    public BadgeView setTextSize(int sp) {
        text.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
        return this;
    }

    public BadgeView setWidth(int dp) {
        widthDp = dp;
        requestLayout();
        return this;
    }

    public BadgeView setHeight(int dp) {
        heightDp = dp;
        requestLayout();
        return this;
    }

    /** Lays the badge over target; a badge already bound elsewhere moves. */
    public BadgeView bind(View target) {
        if (getParent() instanceof Holder && ((Holder) getParent()).getChildAt(0) == target) {
            return this;
        }
        unbind();
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) {
            return this;
        }
        Holder holder;
        if (parent instanceof Holder) {
            holder = (Holder) parent;
        } else {
            holder = new Holder(getContext());
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeViewAt(index);
            holder.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(holder, index, params);
        }
        setElevation(target.getElevation() + 1);
        holder.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return this;
    }

    /** Takes the badge off its target, giving the target back its place once no badge is left on it. */
    public boolean unbind() {
        if (!(getParent() instanceof Holder)) {
            return false;
        }
        Holder holder = (Holder) getParent();
        holder.removeView(this);
        ViewGroup parent = (ViewGroup) holder.getParent();
        if (holder.getChildCount() == 1 && parent != null) {
            View target = holder.getChildAt(0);
            int index = parent.indexOfChild(holder);
            ViewGroup.LayoutParams params = holder.getLayoutParams();
            holder.removeView(target);
            parent.removeViewAt(index);
            parent.addView(target, index, params);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        Paint.FontMetrics metrics = text.getFontMetrics();
        int w = widthDp > 0 ? (int) (widthDp * density)
                : (int) text.measureText(count) + getPaddingLeft() + getPaddingRight() + (int) (8 * density);
        int h = heightDp > 0 ? (int) (heightDp * density)
                : (int) (metrics.descent - metrics.ascent) + getPaddingTop() + getPaddingBottom() + (int) (4 * density);
        if (circle && widthDp <= 0 && heightDp <= 0) {
            w = h = Math.max(w, h);
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (circle) {
            canvas.drawOval(0, 0, w, h, shape);
        } else {
            float radius = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRoundRect(0, 0, w, h, radius, radius, shape);
        }
        Paint.FontMetrics metrics = text.getFontMetrics();
        canvas.drawText(count, w / 2f, h / 2f - (metrics.ascent + metrics.descent) / 2, text);
    }

    /** The FrameLayout that a bound target is wrapped in. */
    private static class Holder extends FrameLayout {
        Holder(Context context) {
            super(context);
        }
    }
}
