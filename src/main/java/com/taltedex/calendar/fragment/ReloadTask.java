/*
 * Hands a load for the given swipe direction to ReloadUiTask on the fragment activity's UI thread,
 * so run itself may be called from any thread.
 */
package com.taltedex.calendar.fragment;

import android.app.Activity;

import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayoutDirection;

/**
 * 滚动到距离条目最近加载项
 */
class ReloadTask implements Runnable {

    final ScheduleListFragment fragment;
    final SwipeRefreshLayoutDirection direction;

    ReloadTask(ScheduleListFragment fragment, SwipeRefreshLayoutDirection direction) {
        this.fragment = fragment;
        this.direction = direction;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        activity.runOnUiThread(new ReloadUiTask(this));
    }

}
