/*
 * Runs on the UI thread via RefreshTask and only acts on a bottom pull: it shows the spinner,
 * shifts the activity's query window back one month and reloads it.
 */
package com.taltedex.calendar.task;

import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayoutDirection;

import java.util.Calendar;

class LoadPreviousMonth implements Runnable {

        private final RefreshTask task;

        LoadPreviousMonth(RefreshTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (task.direction == SwipeRefreshLayoutDirection.BOTTOM) {
                task.activity.isLoading = true;
                task.activity.refresher.setRefreshing(true);
                // With startDate on the 1st, a window from month M's first day to M+1's first
                // becomes M-1 to M. endDate is a clone, so adding to it leaves startDate as is.
                task.activity.startDate.add(Calendar.MONTH, -1);
                task.activity.endDate = (Calendar) task.activity.startDate.clone();
                task.activity.endDate.add(Calendar.MONTH, 1);
                task.activity.loadRecords(task.activity.startDate, task.activity.endDate);
            }
        }
    }
