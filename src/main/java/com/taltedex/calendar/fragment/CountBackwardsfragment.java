/*
 * Shows countdown and anniversary schedules in a list whose first row is drawn larger than the
 * rest, and opens the editor or the detail screen from it. Loading runs in LoadSchedulesTask,
 * started by onLazyLoad and by each broadcast with the schedule-update action. The task fetches
 * schedules through CalendarManager and sorts them with scheduleComparator, which reads focusedId.
 * It then replaces the shared schedules list, refreshes ScheduleAdapter and shows or hides the
 * empty layout. The adapter reads schedules directly, so the list on screen changes only when that
 * field is swapped and notifyDataSetChanged runs.
 */
package com.taltedex.calendar.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.calendar.AllEdit;
import com.taltedex.calendar.CountDownDetailActivity;
import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.fragment.BaseFragment;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.utils.ProgressedThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * SuppressLint silences the locale lint warning raised by the SimpleDateFormat field below.
 */
@SuppressLint("SimpleDateFormat")
public class CountBackwardsfragment extends BaseFragment {

	/**
	 * Passed to startActivityForResult for both the editor and the detail screen, so the two
	 * launches share one request code.
	 */
	public static final int REQUEST_CODE = 0;
	
	private RelativeLayout emptyLayout;
	private ListView listView;
	private ScheduleAdapter adapter;
	private TextView createButton; 
	/**
	 * Built in the constructor so the same instance exists for registration in onCreateView and
	 * unregistration in onDestroy.
	 */
	private ScheduleUpdateReceiver updateReceiver;
	
	/**
	 * Kept after the first inflate so later onCreateView calls reuse the same view tree and
	 * adapter.
	 */
	View rootView;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
	
	// 数据
	CalendarManager manager;
	CalendarPreferences preferences;
	/**
	 * Shared with ScheduleAdapter; onPostExecute replaces the whole list rather than changing it
	 * in place.
	 */
	List<Schedule> schedules = new ArrayList<Schedule>();

	// 有日程则为true,无日程则为false
	boolean hasSchedules = false;
	
	public CountBackwardsfragment() {
		updateReceiver = new ScheduleUpdateReceiver();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A reused view must first leave its old parent, because Android refuses to add a view
		// that already has one.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		}

		rootView = inflater.inflate(R.layout.countdown_fragment, container, false);

		// Must be set before any load, because loadSchedules reads the pinned id from it.
		preferences = new CalendarPreferences(this.getContext());
		this.initViews();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taltedex.calendar.action.schedule.update");
		// Registration happens only on the first inflate, so there is at most one registration to
		// undo in onDestroy.
		this.getContext().registerReceiver(this.updateReceiver, filter);

		return rootView;
	}

	@Override
	public void onDestroy() {
		this.getActivity().unregisterReceiver(this.updateReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onLazyLoad() {
		// Each call starts a fresh task; the broadcast receiver starts the same task when
		// schedules change.
		new LoadSchedulesTask(this.getContext()).execute();
	}
	
	private void initViews() {

		adapter = new ScheduleAdapter(this.getContext());
		listView = (ListView) rootView.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(itemClickListener);
		createButton = (TextView) rootView.findViewById(R.id.create_countdown);
		createButton.setOnClickListener(addClickListener);
		// 无倒数日时，显示空列表页面
		emptyLayout = (RelativeLayout) rootView.findViewById(R.id.no_countdown_layout);
		// Stays hidden until a finished load reports an empty list.
		emptyLayout.setVisibility(View.GONE);
		emptyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getContext(), AllEdit.class);
				intent.putExtra("index", 0);
				// The editor opens at the current time; index 0 and isFromBirthdayList are passed
				// through exactly as addClickListener passes them.
				intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
				intent.putExtra("isFromBirthdayList", true);
				startActivityForResult(intent, REQUEST_CODE);
				getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
			}
		});
	}

	// 点击新建倒数日事件
	View.OnClickListener addClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(getContext(), AllEdit.class);
			intent.putExtra("index", 0);
			intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
			intent.putExtra("isFromBirthdayList", true);
			startActivityForResult(intent, REQUEST_CODE);
			getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
		}
	};
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row's Schedule comes from ScheduleAdapter.getItem; the Parcelable cast requires
			// Schedule to implement Parcelable, or a ClassCastException is thrown.
			Schedule schedule = (Schedule) parent.getItemAtPosition(position);
			Intent intent = new Intent(getActivity(), CountDownDetailActivity.class);
			intent.putExtra("schedule", (Parcelable) schedule);
			startActivityForResult(intent, REQUEST_CODE);
		}
	};

	private class ScheduleAdapter extends BaseAdapter {

		Calendar calendar;
		private LayoutInflater inflater;
		private Context context;

		public ScheduleAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			calendar = Calendar.getInstance();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return schedules.size();
		}

		@Override
		public Schedule getItem(int position) {
			return schedules.get(position);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// The new holder is filled only when a row is inflated; otherwise it is replaced by
			// the holder stored in the recycled view's tag.
			ScheduleViewHolder holder = new ScheduleViewHolder();
			if (view == null) {
				view = inflater.inflate(R.layout.countdown_list_item, null);
				holder.rowLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
				holder.titleText = (TextView) view.findViewById(R.id.title_text);
				holder.typeText = (TextView) view.findViewById(R.id.type);
				holder.downTypeText = (TextView) view.findViewById(R.id.down_type);
				holder.leftDaysText = (TextView) view.findViewById(R.id.left_days);
				holder.dateText = (TextView) view.findViewById(R.id.date_text);
				holder.countDownText = (TextView) view.findViewById(R.id.count_down_text);
				view.setTag(holder);
			} else {
				holder = (ScheduleViewHolder) view.getTag();
			}

			Schedule schedule = getItem(position);
			String dateStr = "";
			// Set to the schedule's start time and used both for the lunar text and for the
			// future-or-past test below.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(schedule.getStartTime());
			// Calendar type "S" is shown as yyyy.MM.dd; any other type is shown as lunar text from
			// LunarItem.
			if(schedule.getCalendarType().equals("S")){
				dateStr = sdf.format(schedule.getStartTime());

			} else {
				LunarItem lunarItem = new LunarItem(calendar);
				dateStr = lunarItem.getLunarDateText();
			}
			// A start time at or after now gets the 倒数日 tag and a 目标日 date; an earlier one gets
			// the 累计日 tag and a 起始日 date. Row 0 uses downTypeText and the others use typeText, and
			// the unused tag is hidden because a recycled view may have served the other kind of
			// row.
			if (calendar.getTimeInMillis() >= System.currentTimeMillis()) {
				if (position == 0) {
					holder.downTypeText.setText("倒数日");
					holder.downTypeText.setBackgroundResource(R.drawable.countdown_shape_corner);
					holder.downTypeText.setVisibility(View.VISIBLE);
					holder.typeText.setVisibility(View.GONE);
				} else {
					holder.typeText.setText("倒数日");
					holder.typeText.setBackgroundResource(R.drawable.countdown_shape_corner);
					holder.typeText.setVisibility(View.VISIBLE);
					holder.downTypeText.setVisibility(View.GONE);
				}
				holder.dateText.setText("目标日: " + dateStr);

			} else {
				if (position == 0) {
					holder.downTypeText.setText("累计日");
					holder.downTypeText.setBackgroundResource(R.drawable.countdown_total_shape_corner);
					holder.downTypeText.setVisibility(View.VISIBLE);
					holder.typeText.setVisibility(View.GONE);
				} else {
					holder.typeText.setText("累计日");
					holder.typeText.setBackgroundResource(R.drawable.countdown_total_shape_corner);
					holder.typeText.setVisibility(View.VISIBLE);
					holder.downTypeText.setVisibility(View.GONE);
				}
				holder.dateText.setText("起始日: " + dateStr);

			}
			holder.titleText.setText(schedule.getTitle());

			// The sign is dropped, so a date three days ahead and a date three days ago both show
			// 3天; a difference of 0 shows 今天.
			int countDownDays = CalendarUtils.daysBetween(schedule.getStartTime(), new Date());
			if (countDownDays < 0) {
				countDownDays = -countDownDays;
			}
			holder.countDownText.setVisibility(View.VISIBLE);
			// Row 0 shows the count in leftDaysText over a highlight background; the other rows
			// reset the background to transparent, because a recycled view may have been row 0
			// before.
			if (position == 0) {
				holder.leftDaysText.setVisibility(View.VISIBLE);
				holder.countDownText.setVisibility(View.GONE);
				if (countDownDays == 0) {
					holder.leftDaysText.setText("今天");
				} else {
					holder.leftDaysText.setText(countDownDays + "天");
				}
				holder.rowLayout.setBackgroundResource(R.drawable.countdown_list_item_bg);
			} else {
				if (countDownDays == 0) {
					holder.countDownText.setText("今天");
				} else {
					holder.countDownText.setText(countDownDays + "天");
				}
				holder.leftDaysText.setVisibility(View.GONE);
				holder.rowLayout.setBackgroundColor(Color.TRANSPARENT);
			}

			return view;
		}

		class ScheduleViewHolder {
            RelativeLayout rowLayout;
			TextView titleText;
            TextView typeText;
            TextView downTypeText;
			TextView leftDaysText;
			TextView dateText;
			TextView countDownText;
		}
	}

	/**
	 * Order: the pinned schedule first, then past dates newest first, then future dates soonest
	 * first. Example: with yesterday A, last week B, tomorrow C and next month D, the result is A,
	 * B, C, D.
	 */
	Comparator<Schedule> scheduleComparator = new Comparator<Schedule>() {
		@Override
		public int compare(Schedule left, Schedule right) {

			// false：之前
			boolean isAfterLeft = left.getStartTime().after(new Date());
			boolean isAfterRight = right.getStartTime().after(new Date());
			// focusedId is loaded from preferences in loadSchedules just before sorting.
			if (focusedId == left.getScheduleId()) {
				return -1;
			} else if (focusedId == right.getScheduleId()) {
				return 1;
			} else {
				if (isAfterLeft && isAfterRight) {
					if (left.getStartTime().after(right.getStartTime())) {
						return 1;
					} else if (left.getStartTime().before(right.getStartTime())) {
						return -1;
					}
				} else if (!isAfterLeft && !isAfterRight) {
					if (left.getStartTime().after(right.getStartTime())) {
						return -1;
					} else if (left.getStartTime().before(right.getStartTime())) {
						return 1;
					}
				} else {
					if (isAfterLeft && !isAfterRight) {
						return 1;
					} else {
						return -1;
					}
				}
			}
			// Reached only when both start times are equal and neither schedule is pinned.
			return 0;
		}

	};
	
	private List<Schedule> loadSchedules() {
		this.manager = new CalendarManager(this.getActivity());
		List<Schedule> loaded = this.manager.getCountBackwardSchedules();
		// Must be read before the sort, because scheduleComparator compares ids against it.
		focusedId = this.preferences.getCountdownToTopId();
		// A null list or a list of one or zero entries is returned unsorted.
		if ((loaded != null) && (loaded.size() > 1)) {
			Collections.sort(loaded, scheduleComparator);
		}
		return loaded;
	}
	
	long focusedId = -1;
	
	class LoadSchedulesTask extends ProgressedThread<Integer, Integer, Integer> {

		private List<Schedule> loaded;

		public LoadSchedulesTask(Context context) {
			super(context);
			// Loads without a progress dialog, since loads also run in the background after
			// broadcasts.
			this.setShowDialog(false);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// The list is kept in a field so onPostExecute can take it; the Integer result is
			// unused and is null.
			loaded = loadSchedules();
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// The reference is swapped before notifyDataSetChanged so the adapter counts and binds
			// the new list.
			schedules = loaded;
			adapter.notifyDataSetChanged();
			// 无倒计时则显示”添加新的倒计时“按钮
			if (schedules.size() == 0) {
				hasSchedules = false;
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				hasSchedules = true;
				emptyLayout.setVisibility(View.GONE);
			}
		}
	}


	class ScheduleUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter holds only this one action.
			if(intent.getAction().equals("com.taltedex.calendar.action.schedule.update")) {
				new LoadSchedulesTask(context).execute();
			}
		}
	};
}
