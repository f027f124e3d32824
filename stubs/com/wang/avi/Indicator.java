// Stand-in for the AVLoadingIndicatorView library's indicator: an endlessly animated drawable that subclasses draw.
package com.wang.avi;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Unlike the library, whose subclasses build their own animators in onCreateAnimators and draw
 * from those values, this stub runs one linear 0-to-1 loop of CYCLE_DURATION and hands its
 * progress to draw.
 */
public abstract class Indicator extends Drawable implements Animatable {

    private static final long CYCLE_DURATION = 1000;
    private static final int DEFAULT_COLOR = 0xFF888888;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    protected Indicator() {
        paint.setColor(DEFAULT_COLOR);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws the indicator inside getBounds() at the current point of its cycle.
     */
    protected abstract void draw(Canvas canvas, Paint paint, float progress);

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, paint, progress);
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(CYCLE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
