/*
 * Draws a horizontal progress line, filled from the left up to a 0–100 value, with a dimmer track
 * to its right, and can animate between values. setProgress jumps straight to a value, and
 * animateProgress runs a one-second ValueAnimator. On each frame, that animator moves the fill and
 * bends the line's meeting point up or down. The shared fields progress and bend are what onDraw
 * reads, and each change calls invalidate so the view redraws. Starting either call cancels any
 * running animation first, so only one animator ever writes those fields.
 */
package com.rennolor.ropeprogressview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line filled from the left up to the progress, on a 0 to 100 scale (larger values are full).
 * animateProgress moves the fill and lets the rope swing at its end until it comes to rest.
 */
public class RopeProgressBar extends View {
    /**
     * Top of the scale. clamp keeps progress within 0..MAX, and onDraw divides by it to turn
     * progress into a fraction of the width.
     */
    private static final int MAX = 100;
    /**
     * Length of animateProgress in milliseconds.
     */
    private static final long DURATION = 1000;

    /**
     * The filled part and the track share colour, width and round caps from the constructor, and
     * differ only in the track's alpha.
     */
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Line thickness in pixels: 4dp, so 8px at density 2. onDraw insets both ends by half of it,
     * so the round caps stay inside the padding.
     */
    private final float strokeWidth;
    /**
     * Largest offset of the meeting point, in pixels (12dp, so 24px at density 2). onMeasure
     * reserves this much above and below the line.
     */
    private final float maxBend;
    /**
     * Kept as a float so that an animation can pass through the values between whole numbers.
     */
    private float progress;
    /**
     * Current vertical offset of the point where fill and track meet. 0 draws a straight line, and
     * positive values push it down.
     */
    private float bend;
    /**
     * Held so that the next setProgress or animateProgress can cancel it.
     */
    private ValueAnimator animator;

    public RopeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = 4 * density;
        maxBend = 12 * density;
        // Reads the theme's accent colour. getColor falls back to white when the theme does not
        // define it, and recycle hands the TypedArray back to the system.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = a.getColor(0, Color.WHITE);
        a.recycle();
        for (Paint paint : new Paint[]{progressPaint, trackPaint}) {
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        // Must come after the loop, because setColor also sets alpha from the colour. 60 out of
        // 255 makes the unfilled track faint.
        trackPaint.setAlpha(60);
    }

    public void setProgress(int progress) {
        // Cancelling stops the old update listener from overwriting the value set below on a later
        // frame.
        if (animator != null)
            animator.cancel();
        this.progress = clamp(progress);
        // A jump has no swing, so the line is drawn straight again.
        bend = 0;
        invalidate();
    }

    public void animateProgress(int progress) {
        if (animator != null)
            animator.cancel();
        // Starts from the current value, even mid-animation, so a new call continues from where
        // the line is rather than jumping.
        final float from = this.progress;
        final float to = clamp(progress);
        final DampingInterpolator damping = new DampingInterpolator();
        // The animator only yields a 0..1 fraction. The listener maps that fraction both to
        // progress and to the swing.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Linear move between the two ends. From 20 to 80, a fraction of 0.25 gives 20 +
                // 60 × 0.25 = 35.
                RopeProgressBar.this.progress = from + (to - from) * fraction;
                // The swing dies away to 0 at the end of the animation.
                bend = maxBend * damping.getInterpolation(fraction);
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Limits input to 0..MAX: -5 becomes 0 and 150 becomes 100.
     */
    private static float clamp(int progress) {
        return Math.max(0, Math.min(MAX, progress));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the stroke plus a full swing in both directions. At density 2 that is 8
        // + 2 × 24 = 56px, plus padding. resolveSize lets an exact parent size win and caps the
        // height at an "at most" size.
        int height = (int) (strokeWidth + 2 * maxBend) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // left and right are the centres of the end caps, inset by half the stroke.
        float left = getPaddingLeft() + strokeWidth / 2;
        float right = getWidth() - getPaddingRight() - strokeWidth / 2;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // End of the fill. With left 4, right 204 and progress 50, x = 4 + 200 × 50 / 100 = 104.
        float x = left + (right - left) * progress / MAX;
        float y = centerY + bend;
        // The track runs from the bent point back to the right end at the centre line, and the
        // fill runs from the left end to the same point. So a non-zero bend draws the two segments
        // as a V. The fill is drawn last, so it lies on top where they meet.
        canvas.drawLine(x, y, right, centerY, trackPaint);
        canvas.drawLine(left, centerY, x, y, progressPaint);
    }
}
