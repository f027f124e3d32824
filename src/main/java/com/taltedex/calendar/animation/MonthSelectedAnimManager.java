/*
 * Runs the bounce played when a date is selected. One shared ValueAnimator feeds the caller's
 * listener offsets that fall from above back to 0 with an overshoot. A new start cancels an
 * animation that is still running.
 */
package com.taltedex.calendar.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.OvershootInterpolator;

/**
 * 选中日期时的跳动动画：动画值是选中框的纵向偏移（像素），从上方落回0
 */
public class MonthSelectedAnimManager {

    private static final long DURATION = 300;

    private static ValueAnimator animator;

    public static void startAnim(Context context, ValueAnimator.AnimatorUpdateListener listener) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        float density = context.getResources().getDisplayMetrics().density;
        // The start value is -4 dp in pixels; at density 2.0 the value goes from -8f to 0f.
        animator = ValueAnimator.ofFloat(-4 * density, 0f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addUpdateListener(listener);
        animator.start();
    }
}
