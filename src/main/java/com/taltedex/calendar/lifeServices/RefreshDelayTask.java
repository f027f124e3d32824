/*
 * Carries the swipe direction and history activity from onRefresh; when the delayed Handler post
 * fires, it hands a LoadMoreTask to the activity's UI thread.
 */
package com.taltedex.calendar.lifeServices;

import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayoutDirection;

class RefreshDelayTask implements Runnable {

    final SwipeRefreshLayoutDirection direction;
    final LotteryHistoryActivity activity;

    RefreshDelayTask(LotteryHistoryActivity activity, SwipeRefreshLayoutDirection direction) {
        this.activity = activity;
        this.direction = direction;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new LoadMoreTask(this));
    }
}
