/*
 * Shows a day-grouped, scrollable list of schedules and, in birthday-list mode, birthday and
 * memorial entries, loading it in 90-day pages that start at today. queryDirectional moves the
 * forward or backward cursor by one page and widens rangeStart/rangeEnd, and querySchedules
 * gathers app and system-calendar schedules for that span. ScheduleLoadTask rebuilds the whole
 * list on a background thread and swaps it into dayItems, the list given to the adapter, while
 * swipe refreshes append or prepend a single page. Update broadcasts note the first visible date,
 * requery the full loaded range and scroll back to that date; reload defers itself through the
 * handler while a load is running.
 */
package com.taltedex.calendar.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.taltedex.calendar.AllEdit;
import com.taltedex.calendar.R;
import com.taltedex.calendar.InfoList.InfoListItemBirth;
import com.taltedex.calendar.InfoList.InfoListItemManager;
import com.taltedex.calendar.InfoList.InfoListItemSchedule;
import com.taltedex.calendar.birthday.activity.EditBirthdayActivity;
import com.taltedex.calendar.birthday.activity.EditMemorialActivity;
import com.taltedex.calendar.entities.ScheduleDayItem;
import com.taltedex.calendar.lifeServices.fragment.BaseFragment;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.schedule.OpenScheduleUtils;
import com.taltedex.calendar.schedule.ScheduleListAdapter;
import com.taltedex.calendar.schedule.ScheduleUtils;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.syscalendar.manager.SysCalendarManager;
import com.taltedex.calendar.syscalendar.preferences.SysCalendarPreferences;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayout;
import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayoutDirection;
import com.taltedex.calendar.weather.utils.ProgressedThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ScheduleListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	View rootView;

	CalendarPreferences preferences;

	private RecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	ScheduleListAdapter adapter;

	TextView noTextView;

	/**
	 * Set in onPreExecute and cleared in onPostExecute; reload and onLazyLoad check it so loads do
	 * not overlap.
	 */
	private boolean loading = false;

	/**
	 * The list handed to the adapter; it is always refilled in place and never reassigned.
	 */
	List<ScheduleDayItem> dayItems = new ArrayList<ScheduleDayItem>();
	/**
	 * Schedules for every page loaded so far; a non-switch load requeries them and a switch load
	 * only re-merges them.
	 */
	List<Schedule> schedules = new ArrayList<Schedule>();
	ArrayList<ScheduleDayItem> extraDayItems = new ArrayList<ScheduleDayItem>();

	SwipeRefreshLayout refreshLayout;

	private TextView titleText;
	private RelativeLayout titleLayout;
	private RelativeLayout leftBackLayout;
	private TextView dateText;
	private TextView backTodayButton;
	private TextView addScheduleButton;
	TextView createScheduleButton;

	ScheduleUpdateReceiver receiver = new ScheduleUpdateReceiver();

	/**
	 * onPostExecute compares against this initial value to choose the empty-list text.
	 */
	String filterLabel = "全部";
	private CalendarManager calendarManager;

	/**
	 * Page size in days; for example, a forward page from Jan 1 covers Jan 1 to Mar 31 in a
	 * non-leap year.
	 */
	private static final int PAGE_DAYS = 90;

	/**
	 * First day of the most recent page; on a backward page this is the page's latest day, because
	 * paging runs toward the past.
	 */
	Calendar listStartDate = Calendar.getInstance();
	private Calendar now;
	/**
	 * Each cursor carries the current time of day and moves by PAGE_DAYS per page; previousCursor
	 * is the oldest page start and nextCursor is the day after the newest page.
	 */
	private Calendar previousCursor;
	private Calendar nextCursor;
	private Calendar today;
	/**
	 * The span covered by all loaded pages; refreshRange requeries exactly this span.
	 */
	Calendar rangeStart = Calendar.getInstance();
	Calendar rangeEnd = Calendar.getInstance();
	private long lastLoadTime;
	/**
	 * Counts pages built by buildDayList with nextPage set; without nextPage it walks PAGE_DAYS
	 * times this count.
	 */
	int pageIndex = 0;

	/**
	 * Set by the update receiver and consumed once in onPostExecute, which then scrolls to
	 * scrollTarget.
	 */
	boolean needsScroll = false;
	Calendar scrollTarget = Calendar.getInstance();

	boolean birthdayListOnly = false;

	/**
	 * Receives message 100 from reload's delayed retry and hands it back to reload, which checks
	 * loading again.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				boolean isSwitch = msg.getData().getBoolean("isSwitch");

				reload(isSwitch);
			}
		}
	};

	/**
	 * Adds only the new page to schedules, and in birthday-list mode its birthdays to
	 * extraDayItems, and returns day groups for that page alone, so ReloadTask can attach them to
	 * one end of the list.
	 */
	final List<ScheduleDayItem> buildDayItems(boolean isSwitch) {

		List<Schedule> loaded = queryDirectional(isSwitch);
		schedules.addAll(loaded);
		List<ScheduleDayItem> loadedBirthdays = new ArrayList<ScheduleDayItem>();
		if (birthdayListOnly) {
			loadedBirthdays = buildDayList(isSwitch, true);
			extraDayItems.addAll(loadedBirthdays);
		}
		return mergeDayItems(filterLabel, loaded, loadedBirthdays);
	}

	/**
	 * Registers for the schedule and birthday update broadcasts; onDestroy unregisters the same
	 * receiver.
	 */
	private void initData() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.taltedex.calendar.action.schedule.update");
		intentFilter.addAction("com.taltedex.calendar.action.birthday.update");
		this.getActivity().registerReceiver(receiver, intentFilter);

		now = Calendar.getInstance();
		previousCursor = (Calendar) now.clone();
		nextCursor = (Calendar) now.clone();
		today = (Calendar) now.clone();
		// Both cursors start at this moment, so the first forward page begins today and the first
		// backward page ends yesterday.
		rangeStart = (Calendar) now.clone();

		calendarManager = new CalendarManager(getActivity());

	}

	private void initViews() {

		noTextView = (TextView) rootView.findViewById(R.id.no_text);

		titleLayout = (RelativeLayout) rootView.findViewById(R.id.title);
		titleLayout.setVisibility(View.GONE);

		titleText = (TextView) rootView.findViewById(R.id.title_text_button);
		if (birthdayListOnly) {
			titleText.setText("全部列表");
		} else {
			titleText.setText(R.string.schedule_list);
		}

		leftBackLayout = (RelativeLayout) rootView.findViewById(R.id.left_back);
		leftBackLayout.setVisibility(View.GONE);
		leftBackLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		backTodayButton = (TextView) rootView.findViewById(R.id.back_today);
		backTodayButton.setVisibility(View.GONE);
		backTodayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backToToday();
			}
		});

		addScheduleButton = (TextView) rootView.findViewById(R.id.add_schedule);
		addScheduleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), AllEdit.class);

				intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());

				intent.putExtra("hasBirthList", birthdayListOnly);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
			}
		});

		createScheduleButton = (TextView) rootView.findViewById(R.id.create_schedule);
		createScheduleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getContext(), AllEdit.class);
				intent.putExtra("index", 1);
				intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
				intent.putExtra("isFromBirthdayList", true);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);

			}
		});

		// 获取SwipeRefreshLayout
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresher);
		// BOTH allows a pull down and a pull up, and onRefresh tells them apart by direction.
		refreshLayout.setDirection(SwipeRefreshLayoutDirection.BOTH);
		// 设置进度条的颜色
		refreshLayout.setColorSchemeColors(Color.parseColor("#dc3c3c"), Color.parseColor("#dc3c3c"));
		refreshLayout.setOnRefreshListener(this);

		adapter = new ScheduleListAdapter(getActivity(), dayItems);

		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Recomputed on every scroll, because the first visible group decides whether the
				// back-to-today button shows.
				updateBackTodayVisibility();
			}
		});

		adapter.setOnRecyclerViewListener(new ScheduleListAdapter.OnRecyclerViewListener() {

			@Override
			public void onItemClick(int position) {
				// Date header rows are not schedule or birthday items, so clicking them does
				// nothing.
				Object item = adapter.getItem(position);

				if (item == null) {
					return;
				}

				new HashMap<String, String>();

				if (item instanceof InfoListItemSchedule) {
					openSchedule((InfoListItemSchedule) item);
					StatService.onEvent(getContext(), "日程列表点击日程", "日程列表点击日程");
				} else if (item instanceof InfoListItemBirth) {
					InfoListItemBirth infoListItemBirth = (InfoListItemBirth) item;
					Intent intent;
					// Reminder entries open the memorial editor and the rest open the birthday
					// editor; both get the entry id.
					if (infoListItemBirth.isReminder()) {
						StatService.onEvent(getContext(), "日程列表点击纪念日", "日程列表点击纪念日");
						intent = new Intent(getContext(), EditMemorialActivity.class);
						intent.putExtra("isFromBirthdayList", true);
					} else {
						StatService.onEvent(getContext(), "日程列表点击生日", "日程列表点击生日");
						intent = new Intent(getContext(), EditBirthdayActivity.class);
					}
					intent.putExtra("id", ((InfoListItemBirth) item).getTime());
					startActivity(intent);
				}
				return;

			}

			@Override
			public boolean onItemLongClick(int position) {
				return false;
			}
		});
		layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

	}

	/**
	 * Unlike buildDayItems, this replaces the cached schedules with the single new page and returns
	 * them merged with every birthday group loaded.
	 */
	private List<ScheduleDayItem> reloadDayItems(boolean isSwitch) {

		List<Schedule> newSchedules = queryDirectional(isSwitch);
		schedules.clear();
		schedules.addAll(newSchedules);
		if (birthdayListOnly) {
			extraDayItems.addAll(buildDayList(isSwitch, true));
		}
		return mergeDayItems(filterLabel, schedules, extraDayItems);
	}

	/**
	 * Scrolls so the row returned by the adapter for this date sits at the top of the list.
	 */
	final void scrollToDate(Calendar cal) {
		int position = adapter.getPositionForDate(cal);
		layoutManager.scrollToPositionWithOffset(position, 0);
	}

	private void openSchedule(InfoListItemSchedule scheduleItem) {
		// An id of -1 is never opened.
		if (scheduleItem.getTime() == -1)
			return;
		// A loaded Schedule opens a preview, and otherwise the schedule is looked up by id with
		// its place and times.
		if (scheduleItem.getSchedule() != null) {
			OpenScheduleUtils.openSchedulePreview(getActivity(), scheduleItem.getSchedule());
		} else {
			OpenScheduleUtils.openScheduleById(getContext(), scheduleItem.getTime(), scheduleItem.getPlace(),
					scheduleItem.getEndTime(), scheduleItem.getStartTime());
		}
	}

	/**
	 * Hides the empty-state layout first; onPostExecute shows it again if the result is empty.
	 */
	private void loadSchedules(boolean isSwitch) {
		View emptyLayout = rootView.findViewById(R.id.no_schedule_layout);
		emptyLayout.setVisibility(View.GONE);
		ScheduleLoadTask task = new ScheduleLoadTask(getActivity(), false);
		task.execute(isSwitch);
	}

	/**
	 * Builds day groups from the schedules, then folds in the extra groups: an extra group for a
	 * day that already has schedules is appended into that group of list, and other extra days go
	 * into newlist. Only birthday-list mode returns the merged, sorted newlist; otherwise the
	 * result is list, whose groups may already have gained those appended items.
	 */
	private List<ScheduleDayItem> mergeDayItems(String filter, List<Schedule> schedules,
			List<ScheduleDayItem> extraDayItems) {

		List<ScheduleDayItem> dayItems = new ArrayList<ScheduleDayItem>();

		List<Schedule> schedulelist = new ArrayList<Schedule>();
		schedulelist.addAll(schedules);

		List<ScheduleDayItem> list = ScheduleUtils.buildScheduleDayItems(getContext(), schedulelist);

		List<ScheduleDayItem> newlist = new ArrayList<ScheduleDayItem>();

		if (extraDayItems != null) {
			for (int i = 0; i < extraDayItems.size(); i++) {

				ScheduleDayItem dayItem = extraDayItems.get(i);

				boolean exist = false;
				for (ScheduleDayItem item : list) {
					if (CalendarUtils.isSameDay(dayItem.day, item.day)) {
						exist = true;
						item.items.addAll(dayItem.items);
						break;
					}
				}
				if (!exist) {
					newlist.add(dayItem);
				}

			}
		}
		if (list != null && list.size() > 0) {

			newlist.addAll(list);
		}
		// Orders groups by day in ascending order; a null entry compares equal to anything.
		Collections.sort(newlist, new Comparator<ScheduleDayItem>() {

			@Override
			public int compare(ScheduleDayItem lhs, ScheduleDayItem rhs) {

				if (lhs != null && rhs != null && lhs.day.getTimeInMillis() > rhs.day.getTimeInMillis()) {
					return 1;
				} else if (lhs != null && rhs != null && lhs.day.getTimeInMillis() < rhs.day.getTimeInMillis()) {
					return -1;
				}
				return 0;
			}
		});
		if (birthdayListOnly) {
			dayItems = newlist;
		} else {
			dayItems = list;
		}

		return dayItems;
	}

	/**
	 * Walks day by day forward or backward from the start date and keeps only the days that have
	 * birthdays. With pageIndex 2 and no nextPage it scans 180 days back from rangeStart; with
	 * pageIndex 0 it scans no days and returns an empty list.
	 */
	private List<ScheduleDayItem> buildDayList(boolean forward, boolean nextPage) {
		Calendar today = Calendar.getInstance();
		Calendar start = Calendar.getInstance();
		List<ScheduleDayItem> dayItems = new ArrayList<ScheduleDayItem>();

		int days = PAGE_DAYS;
		if (nextPage) {
			pageIndex++;
			start = (Calendar) listStartDate.clone();
		} else {

			days = PAGE_DAYS * pageIndex;
			start = (Calendar) rangeStart.clone();
		}
		for (int i = 0; i < days; i++) {
			ScheduleDayItem dayItem = new ScheduleDayItem();
			dayItem.day = Calendar.getInstance();
			dayItem.day.setTimeInMillis(start.getTimeInMillis());
			dayItem.items = InfoListItemManager.getSortedBirthdays(getContext(), dayItem.day);

			if (dayItem.items.size() > 0) {
				dayItems.add(dayItem);
			}
			if (forward) {
				start.add(Calendar.DATE, 1);
			} else {
				start.add(Calendar.DATE, -1);
			}
		}

		return dayItems;
	}

	/**
	 * Joins the app's schedules with those from the system calendars shown, adjusts entries that
	 * span several days, sorts them by start date and passes them through
	 * ScheduleManager.filterSchedules.
	 */
	private List<Schedule> querySchedules(Calendar loadStart, Calendar loadEnd) {

		List<Schedule> schedules = new ArrayList<Schedule>();

		schedules = calendarManager.getSchedulesBetween(loadStart.getTime(), loadEnd.getTime());

		schedules.addAll(querySysSchedules(loadStart.getTime(), loadEnd.getTime()));

		for (Schedule schedule : schedules) {

			Date startDate = schedule.getOriginalStartTime();
			// Duration is in seconds; for example, 3600 gives an end one hour after the event
			// date, and 1000L keeps the product in long arithmetic.
			Date endDate = new Date(startDate.getTime() + schedule.getDuration() * 1000L);

			// Entries with no duration, entries that end on the date they start, and entries whose
			// event date matches their start date are left unchanged.
			if (schedule.getDuration() == 0 || CalendarUtils.isSameDate(startDate, endDate)
					|| CalendarUtils.isSameDate(startDate, schedule.getStartTime())) {
				continue;
			}

			// If the span ends on the start date's day, the start is moved to midnight of that
			// day; otherwise the entry is marked all-day.
			if (CalendarUtils.isSameDate(endDate, schedule.getStartTime())) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(schedule.getStartTime());
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				schedule.setStartDate(calendar.getTime());
			} else {
				schedule.setAllDayEvent(true);
			}

		}
		Collections.sort(schedules, new Comparator<Schedule>() {

			@Override
			public int compare(Schedule lhs, Schedule rhs) {

				if (lhs.getStartTime().getTime() > rhs.getStartTime().getTime()) {
					return 1;
				} else if (lhs.getStartTime().getTime() < rhs.getStartTime().getTime()) {
					return -1;
				}
				return 0;
			}
		});
		return ScheduleManager.filterSchedules(getContext(), schedules);

	}

	/**
	 * Forward (isSwitch) loads the page starting at nextCursor and extends rangeEnd; backward
	 * loads the page ending the day before previousCursor and extends rangeStart.
	 */
	private List<Schedule> queryDirectional(boolean isSwitch) {
		List<Schedule> loaded = new ArrayList<Schedule>();
		Calendar loadStart = Calendar.getInstance();
		Calendar loadEnd = Calendar.getInstance();
		if (isSwitch) {
			// For example, with nextCursor on Jan 1 this loads Jan 1 to Mar 31 and leaves
			// nextCursor on Apr 1.
			listStartDate = (Calendar) nextCursor.clone();
			loadStart = (Calendar) nextCursor.clone();
			nextCursor.add(Calendar.DATE, PAGE_DAYS);
			loadEnd = (Calendar) nextCursor.clone();
			loadEnd.add(Calendar.DATE, -1);
			rangeEnd = (Calendar) loadEnd.clone();
		} else {
			// For example, with previousCursor on Apr 1 this loads Jan 1 to Mar 31 and leaves
			// previousCursor on Jan 1.
			loadEnd = (Calendar) previousCursor.clone();
			loadEnd.add(Calendar.DATE, -1);
			listStartDate = (Calendar) loadEnd.clone();
			previousCursor.add(Calendar.DATE, -PAGE_DAYS);
			loadStart = (Calendar) previousCursor.clone();
			rangeStart = (Calendar) previousCursor.clone();
		}

		loaded = querySchedules(loadStart, loadEnd);
		return loaded;
	}

	/**
	 * Returns an empty list unless system calendar display is enabled and calendar ids are stored.
	 */
	public ArrayList<Schedule> querySysSchedules(Date startDate, Date endDate) {

		ArrayList<Schedule> allList = new ArrayList<Schedule>();

		SysCalendarManager manager = new SysCalendarManager(getContext());
		SysCalendarPreferences pref = new SysCalendarPreferences(getContext());
		if (pref.isDisplayEnabled()) {
			Long[] ids = pref.getDisplayedCalendarIds();
			if (ids != null) {
				allList.addAll(manager.getSchedulesBetween(startDate, endDate, ids));
			}
		}

		return allList;

	}

	/**
	 * Built on the main thread, so the spinner views are set up in the constructor before execute
	 * is called.
	 */
	class ScheduleLoadTask extends ProgressedThread<Object, Void, List<ScheduleDayItem>> {

		RelativeLayout loadingLayout;
		ImageView loadingIcon;
		Dialog loadingDialog;
		boolean showLoading = true;
		boolean isSwitch = false;

		public ScheduleLoadTask(Context context, boolean showLoading) {
			super(context);
			setShowDialog(false);
			this.showLoading = showLoading;
			if (showLoading) {
				loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loading_layout);
				loadingIcon = (ImageView) rootView.findViewById(R.id.loading_icon);
				loadingLayout.setVisibility(View.VISIBLE);

				Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.weather_rotate_anim);

				loadingIcon.startAnimation(operatingAnim);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			loading = true;

		}

		@Override
		protected List<ScheduleDayItem> doInBackground(Object... params) {

			// params[0] must be a Boolean; it is the isSwitch flag passed to execute.
			isSwitch = (Boolean) params[0];
			List<ScheduleDayItem> dayItems = new ArrayList<ScheduleDayItem>();

			// With the spinner, the list is rebuilt from a fresh forward page whatever isSwitch
			// says.
			if (showLoading) {
				dayItems = reloadDayItems(true);
			} else {
				// A non-switch load requeries the full loaded range, while a switch load reuses
				// the cached schedules.
				if (!isSwitch) {
					refreshRange();
				}
				dayItems = mergeDayItems(filterLabel, schedules, extraDayItems);

			}

			return dayItems;
		}

		@Override
		protected void onPostExecute(List<ScheduleDayItem> result) {
			super.onPostExecute(result);
			if (showLoading) {
				loadingLayout.setVisibility(View.GONE);
				if (loadingIcon.getAnimation() != null) {
					loadingIcon.setAnimation(null);
				}
			}
			// Clearing and refilling keeps the same list object that was handed to the adapter.
			dayItems.clear();
			dayItems.addAll(result);
			adapter.notifyDataSetChanged();
			loading = false;

			// The flag is reset after every load, so a later load does not scroll unless another
			// broadcast sets it again.
			if (needsScroll) {
				scrollToDate(scrollTarget);
			}
			needsScroll = false;
			if (adapter.getItemCount() == 0) {
				rootView.findViewById(R.id.no_schedule_layout).setVisibility(View.VISIBLE);

				// The initial filter label gets the hint about pulling to load more, and any other
				// label gets the category message.
				if (filterLabel.equals("全部")) {
					noTextView.setText("暂无日程\n上拉或下拉刷新查看未来或过去日程");
				} else {
					noTextView.setText("近期无此类别的日程");
				}
			} else {
				rootView.findViewById(R.id.no_schedule_layout).setVisibility(View.GONE);
			}
			updateBackTodayVisibility();

		}
	}

	/**
	 * Hides the button when no group is dated today, or when the first visible row belongs to
	 * today's group.
	 */
	public void updateBackTodayVisibility() {
		// Posting lets the check run after pending layout, so findFirstVisibleItemPosition
		// reflects the current list.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				boolean todayScheduleExist = false;
				for (int i = 0; i < dayItems.size(); i++) {

					if (CalendarUtils.isSameDay(dayItems.get(i).day, today)) {
						todayScheduleExist = true;
						break;
					}
				}

				if (!todayScheduleExist) {
					backTodayButton.setVisibility(View.GONE);
					return;
				}

				int position = layoutManager.findFirstVisibleItemPosition();
				if (position < 0) {
					position = 0;
				}
				// 把列表位置换算成所在的日期分组（每组一个日期头加若干条目）
				ScheduleDayItem item = null;
				// For example, with groups A (2 items) and B (3 items), position 4 becomes 3 after
				// A's header, then 1 after A's items, then 0 after B's header and stops on B. A
				// position past the last row leaves the last group.
				for (int i = 0; i < dayItems.size(); i++) {
					item = dayItems.get(i);
					if (position == 0) {
						break;
					}
					position -= 1;
					if (position >= item.items.size()) {
						position -= item.items.size();
					} else {
						break;
					}
				}

				// item is null only when there are no groups, and then the button stays as it is.
				if (item != null) {
					if (CalendarUtils.isSameDay(item.day, today)) {
						backTodayButton.setVisibility(View.GONE);
					} else {
						backTodayButton.setVisibility(View.VISIBLE);
					}
				}

			}
		});
	}

	/**
	 * Replaces the cached schedules with one query over rangeStart to rangeEnd, covering every
	 * page loaded so far; in birthday-list mode it rescans the birthdays of those pages too.
	 */
	public void refreshRange() {
		schedules.clear();
		schedules.addAll(querySchedules(rangeStart, rangeEnd));
		if (birthdayListOnly) {
			extraDayItems.clear();
			extraDayItems.addAll(buildDayList(true, false));
		}
	}

	public void setFilter(final String label, boolean isSwitch) {
		filterLabel = label;
		reload(isSwitch);
	}

	/**
	 * While a load is running, a background thread waits 200 ms and then asks the handler to load,
	 * so the request is delayed rather than dropped.
	 */
	public void reload(final boolean isSwitch) {
		if (!loading) {
			loadSchedules(isSwitch);

		} else {
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					Message msg = new Message();
					msg.what = 100;
					Bundle bundle = new Bundle();
					bundle.putBoolean("isSwitch", isSwitch);
					msg.setData(bundle);
					handler.sendMessage(msg);

				}
			}.start();
		}
	}

	/**
	 * Runs the first load with the spinner; because the spinner path loads forward, the initial
	 * list covers today plus the next 89 days.
	 */
	@Override
	public void onLazyLoad() {
		if (!loading) {
			new ScheduleLoadTask(getActivity(), true).execute(false);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A reused root view is detached from its old parent first, because Android does not let a
		// view be added while it still has a parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}

			return rootView;
		}

		rootView = inflater.inflate(R.layout.schedule_list, container, false);
		preferences = new CalendarPreferences(getContext());
		// Birthday-list mode is turned on only when the host activity's intent has the
		// birthdayList extra.
		if (this.getActivity().getIntent() != null && this.getActivity().getIntent().hasExtra("birthdayList")) {
			birthdayListOnly = true;
		}
		preferences.setHasBirthList(birthdayListOnly);
		// initViews runs before initData so the views and adapter exist before the receiver can
		// get a broadcast.
		initViews();
		initData();

		return rootView;
	}

	@Override
	public void onDestroy() {
		this.getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	public void backToToday() {
		int position = adapter.getPositionForDate(today);

		// A negative position means today has no row, and then nothing scrolls, though the stat
		// event is still recorded.
		if (position >= 0) {

			layoutManager.scrollToPositionWithOffset(position, 0);
			backTodayButton.setVisibility(View.GONE);
		}

		StatService.onEvent(getContext(), "日程列表回今天", "日程列表回今天");
	}

	class ScheduleUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the birthday-list mode again from preferences, notes the current top row as
			// the scroll target, and requeries the full range.
			preferences = new CalendarPreferences(getContext());
			birthdayListOnly = preferences.hasBirthList();
			needsScroll = true;
			updateScrollTarget();
			reload(false);
		}

	}

	@Override
	public void onRefresh(SwipeRefreshLayoutDirection direction) {

		// The new page is built and attached at least 2 seconds after the pull, on the main thread,
		// once no load is running.
		new Handler().postDelayed(new ReloadTask(this, direction), 2 * 1000);

	}

	// 上拉加载之后的日程，下拉加载之前的日程
	static class ReloadTask implements Runnable {

		private final ScheduleListFragment fragment;
		private final SwipeRefreshLayoutDirection direction;

		ReloadTask(ScheduleListFragment fragment, SwipeRefreshLayoutDirection direction) {
			this.fragment = fragment;
			this.direction = direction;
		}

		@Override
		public void run() {
			// Pulling up (BOTTOM) loads the next later page and appends it; any other direction
			// loads the previous page and puts it at the front.
			if (fragment.loading) {
				new Handler().postDelayed(this, 200);
				return;
			}
			boolean later = direction == SwipeRefreshLayoutDirection.BOTTOM;
			List<ScheduleDayItem> items = fragment.buildDayItems(later);
			if (later) {
				fragment.dayItems.addAll(items);
			} else {
				// Inserting at index 0 works because backward pages always lie before every loaded
				// day.
				fragment.dayItems.addAll(0, items);
			}
			fragment.adapter.notifyDataSetChanged();
			fragment.refreshLayout.setRefreshing(false);
		}
	}

	public void updateScrollTarget() {
		// Posted to the RecyclerView so the first visible position is read after pending layout.
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				int position = layoutManager.findFirstVisibleItemPosition();
				// When the position is out of range, needsScroll stays set and the previous
				// scrollTarget is used.
				if (position < 0 || adapter == null || adapter.getItemCount() <= position) {
					return;
				}

				Object item = adapter.getItem(position);
				// Header rows are neither schedule nor birthday items, so scrollTarget keeps its
				// earlier value for them.
				if (item == null) {
					needsScroll = false;
					return;
				} else if (item instanceof InfoListItemSchedule) {
					InfoListItemSchedule scheduleItem = (InfoListItemSchedule) item;
					scrollTarget.setTimeInMillis(scheduleItem.getStartTime());

				} else if (item instanceof InfoListItemBirth) {
					InfoListItemBirth birthdayItem = (InfoListItemBirth) item;
					scrollTarget.setTimeInMillis(birthdayItem.getBirthTime());
				}
			}
		});

	}

}
