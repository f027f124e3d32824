/*
 * Keeps child pages stacked in a FrameLayout and shows exactly one at a time, tracking it in
 * currentIndex. showPage wraps the requested index into range, then updateChildren makes the
 * chosen child visible and hides the rest, running the configured in and out animations when
 * asked. addPage shows each page as it is added, and getNextView assumes exactly two pages, which
 * is how MonthViewContainer uses it.
 */
package com.taltedex.calendar.nd;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public class MySwitcher extends FrameLayout {

    /**
     * Index of the visible child; showPage keeps it within 0 to getChildCount() - 1.
     */
    int currentIndex = 0;

    public MySwitcher(Context context) {
        super(context);
    }

    private Animation inAnimation = null;
    private Animation outAnimation = null;

    /**
     * endAction is tied only to the in-animation, so it never runs when animate is false or no
     * in-animation is set.
     */
    private void updateChildren(int index, boolean animate,
                                final Runnable endAction) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (i == index) {
                if (animate) {
                    if (inAnimation != null) {
                        // The listener is set on the shared Animation object, so a later call
                        // replaces the endAction of an earlier one still running.
                        inAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (endAction != null) {
                                    endAction.run();
                                }
                            }
                        });
                        view.startAnimation(inAnimation);
                    }
                }
                view.setVisibility(View.VISIBLE);
            } else {
                // Only a page that was visible gets the out-animation, so an already hidden page
                // does not slide out again.
                if (animate && outAnimation != null
                        && view.getVisibility() == View.VISIBLE) {
                    view.startAnimation(outAnimation);
                } else if (view.getAnimation() == inAnimation)
                    view.clearAnimation();
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void addPage(View view) {
        addView(view);
        if (getChildCount() == 1) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }

        // The page just added becomes current, so after adding pages A then B, B is shown and A is
        // hidden.
        showPage(getChildCount() - 1, false, null);
    }

    public void showNext() {
        showPage(currentIndex + 1, true, null);
    }

    public void showNext(Runnable endAction) {
        showPage(currentIndex + 1, true, endAction);
    }

    /**
     * Out-of-range indexes wrap, e.g. with two children index 2 becomes 0 and -1 becomes 1.
     */
    public void showPage(int index, boolean animate, final Runnable endAction) {
        currentIndex = index;

        // wrap the index around the available children
        if (index >= getChildCount()) {
            currentIndex = 0;
        } else if (index < 0) {
            currentIndex = getChildCount() - 1;
        }

        // Focus is checked before children change visibility so it can be moved onto the newly
        // shown page afterwards.
        boolean hasFocus = getFocusedChild() != null;
        updateChildren(currentIndex, animate, endAction);
        if (hasFocus) {
            requestFocus(FOCUS_FORWARD);
        }
    }

    public void showNextInstant() {
        showPage(currentIndex + 1, false, null);
    }

    public View getCurrentView() {
        return getChildAt(currentIndex);
    }

    public Animation getInAnimation() {
        return inAnimation;
    }

    /**
     * Returns the other of two pages: index 0 maps to 1 and anything else to 0.
     */
    public View getNextView() {
        return getChildAt(currentIndex == 0 ? 1 : 0);
    }

    public Animation getOutAnimation() {
        return outAnimation;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public void setCatch(boolean isCacth) {

    }

    public void setInAnimation(Animation inAnimation) {
        this.inAnimation = inAnimation;
    }

    public void setOutAnimation(Animation outAnimation) {
        this.outAnimation = outAnimation;
    }

}
