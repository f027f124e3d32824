/*
 * Loads another batch of day items on the UI thread and joins it to the fragment's list. For a TOP
 * swipe the batch goes in front of the list; for any other direction it goes at the end. It then
 * refreshes the adapter, shows or hides the empty-schedule layout by item count, scrolls to a date
 * where the old and new items meet, and updates the back-to-today control.
 */
package com.taltedex.calendar.fragment;

import android.view.View;

import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.ScheduleDayItem;
import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayoutDirection;

import java.util.List;

class ReloadUiTask implements Runnable {

	final ReloadTask task;

	ReloadUiTask(ReloadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// 显示刷新
		task.fragment.refreshLayout.setRefreshing(true);
		List<ScheduleDayItem> loadItems = null;
		if (task.direction == SwipeRefreshLayoutDirection.TOP) {
			loadItems = task.fragment.buildDayItems(false);
			if (loadItems != null && loadItems.size() > 0) {
				// Inserting at index 0 keeps the new batch above the existing days.
				task.fragment.dayItems.addAll(0, loadItems);
			}
		} else {
			loadItems = task.fragment.buildDayItems(true);
			if (loadItems != null && loadItems.size() > 0) {
				task.fragment.dayItems.addAll(loadItems);
			}
		}

		task.fragment.refreshLayout.setRefreshing(false);
		task.fragment.adapter.notifyDataSetChanged();

		int itemCount = task.fragment.adapter.getItemCount();
		if (itemCount == 0) {
			task.fragment.rootView.findViewById(R.id.no_schedule_layout).setVisibility(View.VISIBLE);

			// The empty-state text differs between the unfiltered label and any other filter.
			if (task.fragment.filterLabel.equals("全部")) {
				task.fragment.noTextView.setText("暂无日程" + '\n' + "上拉或下拉刷新查看未来或过去日程");
			} else {
				task.fragment.noTextView.setText("近期无此类别的日程");
			}

		} else {
			task.fragment.rootView.findViewById(R.id.no_schedule_layout).setVisibility(View.GONE);
		}

		if (loadItems != null && loadItems.size() > 0) {
			// 滚动到当计算出的最新日期的位置
			ScheduleDayItem dayItem = null;

			// When more than one item was prepended, this picks the second-to-last new item; for
			// example, 5 items from TOP scroll to index 3. A single item scrolls to itself, and a
			// bottom load uses its first new item.
			int num = (loadItems.size() == 1 ? 1 : 2);

			// 滚动到的位置
			if (task.direction == SwipeRefreshLayoutDirection.TOP) {
				dayItem = loadItems.get(loadItems.size() - num);
			} else {
				dayItem = loadItems.get(0);
			}

			if (dayItem != null) {
				task.fragment.scrollToDate(dayItem.day);
			}

		}

		task.fragment.updateBackTodayVisibility();
	}

}
