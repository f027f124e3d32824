/*
 * Builds horizontal page-switch slides. Each factory returns a new 300 ms TranslateAnimation, so
 * an in animation and an out animation can play together: one page leaves one side while the other
 * enters.
 */
package com.taltedex.calendar.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 左右滑动切换页面的动画
 */
public class AnimationControl {

    private static final long DURATION = 300;

    private static Animation slide(float fromX, float toX) {
        // Offsets are fractions of the parent's width: 1f starts one full width to the right, -1f
        // one full width to the left, and Y stays at 0.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
                Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(DURATION);
        return animation;
    }

    // 左滑：新页面从右侧进入
    public static Animation slideLeftIn() {
        return slide(1f, 0f);
    }

    // 左滑：旧页面向左侧移出
    public static Animation slideLeftOut() {
        return slide(0f, -1f);
    }

    // 右滑：新页面从左侧进入
    public static Animation slideRightIn() {
        return slide(-1f, 0f);
    }

    // 右滑：旧页面向右侧移出
    public static Animation slideRightOut() {
        return slide(0f, 1f);
    }
}
