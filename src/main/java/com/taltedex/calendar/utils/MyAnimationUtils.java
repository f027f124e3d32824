/*
 * Shared page-switch animations and the duration of a swipe that finishes a page change. The
 * "next" pair slides the new page in from the right and the old one out to the left; the
 * "previous" pair does the reverse. calculateDuration serves the month view and the week view.
 */
package com.taltedex.calendar.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class MyAnimationUtils {

    private static final long SWITCH_DURATION = 300;
    // Longest and shortest time a swipe may take to cover what is left of a page.
    private static final long MAX_SWIPE_DURATION = 400;
    private static final long MIN_SWIPE_DURATION = 80;

    public static final Animation nextInAnimation = slide(1.0f, 0.0f);
    public static final Animation nextOutAnimation = slide(0.0f, -1.0f);
    public static final Animation previousInAnimation = slide(-1.0f, 0.0f);
    public static final Animation previousOutAnimation = slide(0.0f, 1.0f);

    private static Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(SWITCH_DURATION);
        return animation;
    }

    /**
     * remaining: distance still to run in px; total: page width in px; velocity: fling speed in
     * px/s (0 when the finger was lifted without a fling). Without a fling the time is the share
     * of MAX_SWIPE_DURATION that the remaining distance is of the page; a fling may shorten it to
     * the time the fling speed needs for that distance.
     */
    public static long calculateDuration(float remaining, float total, float velocity) {
        float distance = Math.abs(remaining);
        if (distance == 0) {
            return 0;
        }
        float fraction = total > 0 ? Math.min(1.0f, distance / total) : 1.0f;
        long duration = (long) (MAX_SWIPE_DURATION * fraction);
        float speed = Math.abs(velocity);
        if (speed > 0) {
            duration = Math.min(duration, (long) (1000 * distance / speed));
        }
        return Math.max(MIN_SWIPE_DURATION, duration);
    }
}
