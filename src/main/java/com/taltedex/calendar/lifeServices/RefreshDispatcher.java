/*
 * Carries the activity and swipe direction from the delayed Handler post and runs LoadMoreRunnable
 * with both on the activity's UI thread.
 */
package com.taltedex.calendar.lifeServices;

import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayoutDirection;

class RefreshDispatcher implements Runnable {

    final NewDreamActivity activity;
    final SwipeRefreshLayoutDirection direction;

    RefreshDispatcher(NewDreamActivity activity, SwipeRefreshLayoutDirection direction) {
        this.activity = activity;
        this.direction = direction;
    }

    @Override
    public void run() {

        activity.runOnUiThread(new LoadMoreRunnable(this));
    }
}
