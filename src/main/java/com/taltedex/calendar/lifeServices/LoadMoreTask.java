/*
 * Handles a bottom swipe on the lottery history list: it advances the activity's page counter,
 * then either loads that page or, once past the last page, stops the spinner and shows a toast.
 */
package com.taltedex.calendar.lifeServices;

import android.widget.Toast;

import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayoutDirection;

class LoadMoreTask implements Runnable {

    private final RefreshDelayTask task;

    LoadMoreTask(RefreshDelayTask refreshDelayTask) {
        this.task = refreshDelayTask;
    }

    @Override
    public void run() {
        if (task.direction == SwipeRefreshLayoutDirection.BOTTOM) {
            task.activity.page++;
            // With totalPages 3 and page 3, the increment gives 4, so no request is made and the
            // toast is shown.
            if (task.activity.page > task.activity.totalPages) {
                if (task.activity.swipeRefreshLayout.isRefreshing()) {
                    task.activity.swipeRefreshLayout.setRefreshing(false);
                }
                Toast.makeText(task.activity, "暂无更多数据", Toast.LENGTH_SHORT).show();
                return;
            }
            task.activity.swipeRefreshLayout.setRefreshing(true);
            task.activity.loadData();
        }
    }
}
