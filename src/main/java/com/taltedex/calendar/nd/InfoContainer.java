/*
 * Builds the day's information list: a RecyclerView from an inflated layout, fed by an adapter
 * given the items list. reloadItems rebuilds that list in a fixed section order. It regenerates
 * only the sections whose bit is set in a type mask and copies the rest from the previous
 * contents, while preference switches leave some sections out. refresh reloads and then notifies
 * the adapter. The date setters store a clone of the given Calendar and pass it to the adapter
 * first, so the section builders read the new date.
 */
package com.taltedex.calendar.nd;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.InfoList.InfoListItemBase;
import com.taltedex.calendar.InfoList.InfoListItemManager;
import com.taltedex.calendar.R;
import com.taltedex.calendar.adapter.InfoListItemAdapter;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InfoContainer extends RelativeLayout {

	Context context;
	RecyclerView recyclerView;
	CustomLinearLayoutManager layoutManager;
	InfoListItemAdapter adapter;
	/**
	 * Handed to the adapter in init; afterwards it is only cleared and refilled in place, never
	 * reassigned.
	 */
	private ArrayList<InfoListItemBase> items = new ArrayList<>();
	private Calendar currentDate;
	CalendarPreferences preferences;
	float density;

	public InfoContainer(Context context) {
		super(context);

		this.context = context;
		init(context);
	}

	private void checkItemVisible(final int position) {
		//判断该item是否处于可视范围内
		int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
		int index = position - firstVisibleItem;
		if(index >= 0) {
			//已经显示在可视区域
			View view = recyclerView.getChildAt(index + 1);
			recyclerView.getChildViewHolder(view);
		}
	}

	/**
	 * Keeps, in their order, the items whose getType equals type; the result is empty when none
	 * match.
	 */
	private List<InfoListItemBase> filterByType(List<InfoListItemBase> items, int type) {
		List<InfoListItemBase> outItems = new ArrayList<>();
		for(InfoListItemBase item : items) {
			if(item.getType() == type) {
				outItems.add(item);
			}
		}
		return outItems;
	}

	/**
	 * Only rows with an attached holder are rebound; positions that are not laid out give null and
	 * are skipped.
	 */
	private void rebindItem(int position) {
		RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
		if(holder != null && holder instanceof InfoListItemAdapter.RecyclerViewViewHolder) {
			InfoListItemAdapter.RecyclerViewViewHolder viewHolder = (InfoListItemAdapter.RecyclerViewViewHolder) holder;
			adapter.onBindViewHolder(viewHolder, position);
		}
	}

	/**
	 * Bits of type: 1 base, 2 schedule, 4 huangli, 8 holiday and the ad slot, 16 weather, 32
	 * xingzuo. For example, type 2 rebuilds the schedule items and copies each other section back
	 * by item type. Integer.MAX_VALUE sets every bit.
	 */
	private void reloadItems(final int type) {
		// Snapshot taken before clearing, so the sections that are not rebuilt can be copied back.
		List<InfoListItemBase> allItems = new ArrayList<>();
		allItems.addAll(items);
		items.clear();
		// 配置信息
		if((type & 1) > 0) {
			items.addAll(InfoListItemManager.buildBaseItems(0));
		}
		else {
			items.addAll(filterByType(allItems, 0));
		}
		// 日程与生日
		if((type & 2) > 0) {
			items.addAll(InfoListItemManager.buildScheduleItems(getContext(), currentDate));
		}
		else {
			items.addAll(filterByType(allItems, 1));
		}
		// A section switched off is neither rebuilt nor copied, so its items vanish on the next
		// reload.
		if(preferences.isShowHuangli()) {
			// 黄历
			if((type & 4) > 0) {
				items.addAll(InfoListItemManager.buildHuangliItems(getContext(), currentDate));
			}
			else {
				items.addAll(filterByType(allItems, 2));
			}
		}
		if(preferences.isShowJieri()) {
			// 节假日
			if((type & 8) > 0) {
				items.addAll(InfoListItemManager.buildHolidayItems(getContext(), currentDate));
			}
			else {
				items.addAll(filterByType(allItems, 6));
			}
		}
		// 信息流广告
		if((type & 8) > 0) {
			if(preferences.isBannerAdShow()) {
				items.addAll(InfoListItemManager.buildGdtItems(3));
			}
		}
		else {
			items.addAll(filterByType(allItems, 3));
		}
		if(preferences.isShowWeather()) {
			// 天气
			if((type & 16) > 0) {
				items.addAll(InfoListItemManager.buildWeatherItems(getContext(), currentDate));
			}
			else {
				items.addAll(filterByType(allItems, 4));
			}
		}
		if(preferences.isShowXingzuo()) {
			// 星座
			if((type & 32) > 0) {
				items.addAll(InfoListItemManager.buildXingZuoItems(getContext(), currentDate));
			}
			else {
				items.addAll(filterByType(allItems, 5));
			}
		}
		// 测量
		items.addAll(filterByType(allItems, 14));
		allItems.clear();
	}

	public void init(Context context) {
		density = getContext().getResources().getDisplayMetrics().density;
		RelativeLayout rootView = (RelativeLayout) RelativeLayout.inflate(context, R.layout.info_layout, null);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		preferences = new CalendarPreferences(context);
		currentDate = Calendar.getInstance();
		reloadItems(Integer.MAX_VALUE);
		adapter = new InfoListItemAdapter(context, items);
		layoutManager = new CustomLinearLayoutManager(this.context);
		layoutManager.setScrollEnabled(false);
		recyclerView.setFocusable(false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setAdapter(adapter);
		// Replaces the manager set above: it measures three times the first row's height and
		// refuses vertical scrolling, leaving scrolling to the enclosing container.
		final RecyclerView.LayoutManager uncanScrollLayout = new LinearLayoutManager(context) {
			@Override
			public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
				if (getChildCount() > 0) {
					final View firstView = recycler.getViewForPosition(0);
					measureChild(firstView, widthSpec, heightSpec);
					//height is three times the first item's height
					setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), firstView.getMeasuredHeight() * 3);
				} else {
					super.onMeasure(recycler, state, widthSpec, heightSpec);
				}
			}

			@Override
			public boolean canScrollVertically() {
				//this will disable scrolling
				return false;
			}
		};

		recyclerView.setLayoutManager(uncanScrollLayout);

		// Density is truncated to an int first: a 2000 px screen, unit 80 and density 2.75 give
		// 2000 − 80 − 2·50 = 1820 px.
		int minHeight = MyUtils.getScreenHeight(context) - MyUtils.getItemUnit(context) - ((int) MyUtils.getDensity(context))*50;
		setRecyclerViewMinHeight(minHeight);
		addView(rootView);
	}

	/**
	 * type is the bit mask read by reloadItems.
	 */
	public void refresh(int type) {
		reloadItems(type);
		adapter.notifyDataSetChanged();
	}

	public void refreshAll() {
		refresh(Integer.MAX_VALUE);
	}

	/**
	 * Bit 4: only the huangli section is rebuilt for the new date; the next method does the same
	 * with bit 2 for schedules.
	 */
	public void updateDateAndRefresh4(Calendar calendar) {
		Calendar nCalendar = (Calendar) calendar.clone();
		currentDate = nCalendar;
		adapter.setCalendar(nCalendar);
		refresh(4);
	}

	public void updateDateAndRefresh2(Calendar calendar) {
		Calendar nCalendar = (Calendar) calendar.clone();
		currentDate = nCalendar;
		adapter.setCalendar(nCalendar);
		refresh(2);
	}

	public void setRecyclerViewMinHeight(int height) {
		if(recyclerView != null) {
			recyclerView.setMinimumHeight(height);
		}
	}

	public void onScrollStop() {

	}

	/**
	 * Stores the date without rebuilding any section.
	 */
	public void setTime(Calendar day) {
		Calendar nDay = (Calendar) day.clone();
		currentDate = nDay;
		adapter.setCalendar(nDay);
	}
}
