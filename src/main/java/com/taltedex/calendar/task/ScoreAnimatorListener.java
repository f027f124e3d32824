/*
 * Copies each animated integer into the activity's score text, so the shown score counts from the
 * old value to the new one frame by frame.
 */
package com.taltedex.calendar.task;

import android.animation.ValueAnimator;

class ScoreAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final SignInLoadListener listener;

    ScoreAnimatorListener(SignInLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        listener.owner.scoreText.setText(animation.getAnimatedValue().toString());
    }
}
