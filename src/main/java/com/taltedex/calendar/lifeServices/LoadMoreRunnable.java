/*
 * Runs after a bottom pull on the dream search screen and moves paging forward. It adds one page
 * to the activity's start offset. If the offset reaches the total from the last reply, it stops
 * the spinner and shows a no-more-data toast; otherwise it turns the spinner on and requests the
 * next page.
 */
package com.taltedex.calendar.lifeServices;

import android.util.Log;
import android.widget.Toast;

import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayoutDirection;

class LoadMoreRunnable implements Runnable {

    final RefreshDispatcher dispatcher;

    LoadMoreRunnable(RefreshDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {

        if (dispatcher.direction == SwipeRefreshLayoutDirection.BOTTOM) {
            //供搜索接口返回的total字段,在加载更多时以该字段作为前提条件进行下一步请求
            dispatcher.activity.start += dispatcher.activity.pageLength;
            Log.d("lifelog","onRefresh start==="+dispatcher.activity.start);
            // Example: start 20, pageLength 20 and total 35 give 40, which is at least 35, so
            // nothing more is requested.
            if(dispatcher.activity.start >= dispatcher.activity.total){
                if(dispatcher.activity.swipeRefreshLayout.isRefreshing()) {
                    dispatcher.activity.swipeRefreshLayout.setRefreshing(false); //正在刷新,设置成false
                }
                Toast.makeText(dispatcher.activity, "暂无更多数据", Toast.LENGTH_SHORT).show();
                return;
            }
            dispatcher.activity.swipeRefreshLayout.setRefreshing(true);
            dispatcher.activity.searchDreams();
        }
    }
}
