/*
 * Carries the activity and the pull direction from the delayed refresh callback and posts
 * LoadPreviousMonth to the UI thread, which reads both fields.
 */
package com.taltedex.calendar.task;

import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayoutDirection;

class RefreshTask implements Runnable {

    final ScoreDetailedActivity activity;
    final SwipeRefreshLayoutDirection direction;

    RefreshTask(ScoreDetailedActivity activity, SwipeRefreshLayoutDirection direction) {
        this.activity = activity;
        this.direction = direction;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new LoadPreviousMonth(this));
    }
}
