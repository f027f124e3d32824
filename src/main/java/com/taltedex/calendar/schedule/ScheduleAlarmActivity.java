/*
 * Lets the user pick a set of reminder offsets for a schedule from a grid of cells, then hands the
 * chosen list back to the screen that launched it. onCreate copies the starting list and the
 * all-day and group flags from the launching intent into fields, and initViews then wires the
 * grid, the title bar buttons and the all-day hint. Each grid tap edits selectedAlarms, sorts it
 * through AlarmManager, has GridAdapter rebuild its cells from that list, and redraws rows that
 * show each alarm's label and firing time. Confirm returns the list with RESULT_OK; cancel or back
 * returns RESULT_CANCELED, asking first once something was edited.
 */
package com.taltedex.calendar.schedule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.taltedex.calendar.R;
import com.taltedex.calendar.ScheduleAlertSetup;
import com.taltedex.calendar.manager.AlarmControl;
import com.taltedex.calendar.manager.AlarmManager;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.preferences.AlarmPreferences;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.utils.DisplayUtils;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.CustomAlarmDialog;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.view.GroupGridView;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScheduleAlarmActivity extends AppCompatActivity {

	/**
	 * Key for the Integer list of alarm minutes, used both for the incoming extra read in onCreate
	 * and for the result extra set by the confirm button.
	 */
	public static final String EXTRA_ALARMS = "alarms";

	/**
	 * Request code for ScheduleAlertSetup; onActivityResult treats a RESULT_OK reply under this
	 * code as an edit.
	 */
	public static final int REQUEST_CODE_ALERT_SETUP = 1;

	public static final String EXTRA_ALLDAY = "allday";
	public static final String EXTRA_SCHEDULE = "schedule";

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_ALARM_HINT = "alarm_hint";
	/**
	 * When true, GridAdapter builds a grid with no custom cell, so only preset offsets can be
	 * picked.
	 */
	public static final String EXTRA_IS_GROUP = "is_group";

	GroupGridView gridView;
	boolean allDay;
	Schedule schedule;
	String title;
	String alarmHint;

	TextView leftButton;
	TextView rightButton;

	/**
	 * Set once by markEdited; it enables the confirm button and makes cancel ask before
	 * discarding.
	 */
	boolean edited = false;

	boolean[] alarmChecked;

	boolean isGroup = false;

	/**
	 * The selection the whole screen is derived from: GridAdapter computes cell states from it and
	 * refreshAlarmDescriptions builds rows from it. Adds in this class check contains first, and
	 * the list is sorted after every change.
	 */
	ArrayList<Integer> selectedAlarms = new ArrayList<Integer>();

	AlarmManager alarmManager;

	/**
	 * Must run after onCreate has read the extras, because the GridAdapter constructor and the
	 * hint branch read allDay, isGroup, title and alarmHint.
	 */
	private void initViews() {

		TextView alarmHintTextView = (TextView) findViewById(R.id.alarm_hint);
		alarmHintTextView.setVisibility(View.VISIBLE);
		if (!StringUtil.isEmpty(alarmHint)) {
			alarmHintTextView.setText(alarmHint);
		}

		View summaryLayout = findViewById(R.id.summary_relative_layout);
		summaryLayout.setVisibility(View.GONE);

		gridView = (GroupGridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {

				// Any tap counts as an edit, even one that opens the custom dialog and is then
				// dismissed without a value.
				markEdited();

				final AdapterView<?> parent = arg0;

				GridAdapter.GridItem item = (GridAdapter.GridItem) parent.getItemAtPosition(pos);

				// Tapping a selected cell deselects it by removing the values it stands for; for
				// the custom cell that is every current non-preset value at once, while the clear
				// cell holds no values, so removeAll leaves the list as it is.
				if (item.selected) {
					selectedAlarms.removeAll(item.alarms);
				} else {

					switch (item.type) {
					case GridAdapter.TYPE_CUSTOM:
						// The dialog opens on the first custom value, which is the smallest
						// because the list is kept sorted, or on 0 when no custom value is
						// selected.
						int initMinute = 0;
						if (item.alarms.size() > 0) {
							initMinute = item.alarms.get(0);
						}
						// The dialog reports its value later, after the refresh below has already
						// run, so its listener repeats the sort, rebuild and description refresh
						// itself.
						CustomAlarmDialog dialog = new CustomAlarmDialog(ScheduleAlarmActivity.this, initMinute, schedule);
						dialog.setOnCustomAlarmSetListener(new CustomAlarmDialog.OnCustomAlarmSetListener() {
							@Override
							public void onAlarmSet(int minute) {
								if (!selectedAlarms.contains(minute)) {
									selectedAlarms.add(minute);
								}
								alarmManager.sortAlarmMinutes(selectedAlarms);
								GridAdapter adapter = (GridAdapter) parent.getAdapter();
								adapter.notifyDataSetChanged();
								refreshAlarmDescriptions();
							}
						});
						dialog.show();
						break;
					case GridAdapter.TYPE_SELECT:
						// A preset cell stands for exactly one value from alarmValues.
						for (Integer alarm : item.alarms) {
							if (!selectedAlarms.contains(alarm)) {
								selectedAlarms.add(alarm);
							}
						}
						break;
					// Emptying the list makes the clear cell the only selected cell on rebuild.
					case GridAdapter.TYPE_CLEAR:
						selectedAlarms.clear();
						break;
					}

				}

				// Sorting before notifyDataSetChanged lets the rebuilt cells and description rows
				// see the list in order.
				alarmManager.sortAlarmMinutes(selectedAlarms);
				GridAdapter adapter1 = (GridAdapter) parent.getAdapter();
				adapter1.notifyDataSetChanged();
				refreshAlarmDescriptions();

				switch (pos) {
				case 0:// 不提醒
					String message = "" + "不提醒";
					break;
				case 1:// 正点
					String message1 = "" + "正点";
					break;
				case 2:// 5分钟前
					String message2 = "" + "5分钟前";
					break;
				case 3:// 10分钟前
					String message3 = "" + "10分钟前";
					break;
				case 4:// 30分钟前
					String message4 = "" + "30分钟前";
					break;
				case 5:// 1小时前
					String message5 = "" + "1小时前";
					break;
				case 6:// 1天前
					String message6 = "" + "1天前";
					break;
				case 7:// 3天前
					String message7 = "" + "3天前";
					break;
				case 8:// 自定义
					String message8 = "" + "自定义";
					break;
				}
			}

		});

		// The constructor reads allDay and isGroup to choose its layout, so it is created only
		// here, after those fields are set.
		GridAdapter adapter = new GridAdapter(this);
		gridView.setAdapter(adapter);

		TextView centerText = (TextView) findViewById(R.id.center_text);
		if (StringUtil.isEmpty(title)) {
			centerText.setText(R.string.schedule_activity_alarm);
		} else {
			centerText.setText(title);
		}

		leftButton = (TextView) findViewById(R.id.left_text);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Only an edited screen asks for confirmation; the negative button just closes the
				// dialog and the screen stays open.
				if (edited) {

					new CustomDialog.Builder(ScheduleAlarmActivity.this).setTitle(R.string.edit_des_cancellation)
							.setMessage("本次编辑的内容将不保存").setPositiveButtonText("退出", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									setResult(RESULT_CANCELED);
									finish();
								}
							}).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {

								}
							}).create().show();

				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
			}

		});

		rightButton = (TextView) findViewById(R.id.right_text);
		// Starts disabled and dimmed; markEdited enables it and switches to the color selector.
		rightButton.setEnabled(false);
		rightButton.setTextColor(getResources().getColor(R.color.white_4));
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.putIntegerArrayListExtra(EXTRA_ALARMS, selectedAlarms);
				setResult(RESULT_OK, intent);
				finish();
			}

		});

		AlarmPreferences prefs = new AlarmPreferences(this);

		TextView hint = (TextView) findViewById(R.id.hint);
		if (allDay) {
			hint.setVisibility(View.VISIBLE);
			// getDefaultTime is split into hours and minutes of the day, e.g. 30600 gives
			// 30600/3600 = 8 and 30600%3600/60 = 30, shown as 08:30. The span colors only the last
			// two characters, the tap target at the end of the text.
			SpannableString spannableString = new SpannableString("全天提醒时间为：" + DataFormatManager.padTwoDigits(prefs.getDefaultTime() / 3600) + ":"
					+ DataFormatManager.padTwoDigits(prefs.getDefaultTime() % 3600 / 60) + "   更改");
			spannableString.setSpan(new ForegroundColorSpan(0xFF33ABEE), spannableString.length() - 2, spannableString.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			hint.setText(spannableString);

			// Opens ScheduleAlertSetup for a result; onResume redraws this text on return so a
			// changed default time appears.
			hint.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 全天提醒设置
					Intent intent = new Intent(ScheduleAlarmActivity.this, ScheduleAlertSetup.class);
					startActivityForResult(intent, REQUEST_CODE_ALERT_SETUP);

					// Records an analytics event for this tap through StatService.
					StatService.onEvent(ScheduleAlarmActivity.this, "点全天提醒设置", "点全天提醒设置");

				}
			});
		} else {
			hint.setVisibility(View.GONE);
		}
		// Draws the description rows for the list passed in through the intent.
		refreshAlarmDescriptions();
	}

	/**
	 * Rebuilds the description area from scratch on every call, one inflated row per selected
	 * alarm, and hides the area when nothing is selected.
	 */
	private void refreshAlarmDescriptions() {

		SimpleDateFormat tempFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		LayoutInflater inflater = LayoutInflater.from(this);

		LinearLayout alarmDescLayout = (LinearLayout) findViewById(R.id.alarm_desc_layout);
		// Sorting here keeps the rows in order even when called from onResume, outside the tap
		// handler.
		alarmManager.sortAlarmMinutes(selectedAlarms);
		if (selectedAlarms.size() > 0) {
			alarmDescLayout.setVisibility(View.VISIBLE);
			alarmDescLayout.removeAllViews();

			for (int i = 0; i < selectedAlarms.size(); i++) {

				int min = selectedAlarms.get(i);
				// The left text is the offset label plus a colon; the right text is the firing
				// time AlarmControl.getAlarmDate works out from the schedule and this offset,
				// formatted as date and minute.
				String tempString = alarmManager.formatAlarmLabel(min);
				tempString = tempString + ":";

				View view = inflater.inflate(R.layout.schedule_alarm_desc_item_layout, null);

				((TextView) view.findViewById(R.id.left_text)).setText(tempString);
				((TextView) view.findViewById(R.id.right_text)).setText(tempFormat.format(AlarmControl.getAlarmDate(this, schedule, min)));

				alarmDescLayout.addView(view);
			}
		} else {
			alarmDescLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Guarded so repeated calls only flip the button state once.
	 */
	private void markEdited() {
		if (!edited) {
			edited = true;
			rightButton.setEnabled(true);
			rightButton.setTextColor(getResources().getColorStateList(R.color.title_text_color_selector));
		}
	}

	/**
	 * Returning from ScheduleAlertSetup with RESULT_OK counts as an edit so the user can confirm;
	 * the new default time itself is drawn by onResume.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_CODE_ALERT_SETUP) {
			if (resultCode == RESULT_OK) {

				markEdited();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.schedule_select_grid_layout);

		MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));

		Bundle bundle = getIntent().getExtras();

		// Created before initViews because the tap handler and refreshAlarmDescriptions call it.
		alarmManager = new AlarmManager();

		if (bundle != null) {
			if (!bundle.containsKey(EXTRA_ALARMS)) {
				return;
			}

			selectedAlarms.addAll(bundle.getIntegerArrayList(EXTRA_ALARMS));
			allDay = bundle.getBoolean(EXTRA_ALLDAY);
			schedule = bundle.getParcelable(EXTRA_SCHEDULE);
			if (bundle.containsKey(EXTRA_TITLE))
				title = bundle.getString(EXTRA_TITLE);
			if (bundle.containsKey(EXTRA_ALARM_HINT)) {
				alarmHint = bundle.getString(EXTRA_ALARM_HINT);
			}
			if (bundle.containsKey(EXTRA_IS_GROUP)) {
				isGroup = bundle.getBoolean(EXTRA_IS_GROUP);
			}
		}

		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the left button so it gets the same confirm-on-edit behaviour instead
		// of closing at once.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			leftButton.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Repeats the all-day hint text from initViews so a default time changed in ScheduleAlertSetup
	 * shows on return; the click listener set in initViews stays on the view.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		AlarmPreferences prefs = new AlarmPreferences(this);
		TextView hint = (TextView) findViewById(R.id.hint);
		if (allDay) {
			hint.setVisibility(View.VISIBLE);
			SpannableString spannableString = new SpannableString("全天提醒时间为：" + DataFormatManager.padTwoDigits(prefs.getDefaultTime() / 3600) + ":"
					+ DataFormatManager.padTwoDigits(prefs.getDefaultTime() % 3600 / 60) + "   更改");
			spannableString.setSpan(new ForegroundColorSpan(0xFF33ABEE), spannableString.length() - 2, spannableString.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			hint.setText(spannableString);

		} else {
			hint.setVisibility(View.GONE);
		}
		refreshAlarmDescriptions();
	}

	/**
	 * Keeps three parallel per-position tables (titles from resources, alarmValues and types), and
	 * rebuilds the list of GridItem objects from the outer selectedAlarms on every
	 * notifyDataSetChanged.
	 */
	public class GridAdapter extends BaseAdapter {

		// Item types; alarmValues also uses TYPE_CLEAR and TYPE_CUSTOM as markers, other values are minutes before
		public static final int TYPE_CLEAR = -1;
		/**
		 * Marks a cell that stands for one fixed preset offset.
		 */
		public static final int TYPE_SELECT = -3;
		public static final int TYPE_CUSTOM = -2;

		private LayoutInflater inflater;
		private List<GridItem> items = new ArrayList<GridItem>();
		private int[] types;
		private String[] titles;
		private List<Integer> alarmValues;

		private final Float density;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			density = context.getResources().getDisplayMetrics().density;

			// Four layouts: all-day group has 4 cells, all-day 5, timed group 8 and timed 9; the
			// custom cell is last and appears only when isGroup is false. Values are minutes
			// before, so 1440 is 24×60, one day, and 4320 is three days.
			if (allDay) {
				if (isGroup) {
					titles = context.getResources().getStringArray(R.array.group_alarm_allday_times);
					alarmValues = Arrays.asList(TYPE_CLEAR, 0, 1440, 4320);

					types = new int[] { TYPE_CLEAR, TYPE_SELECT, TYPE_SELECT, TYPE_SELECT };

				} else {
					titles = context.getResources().getStringArray(R.array.alarm_allday_times);
					alarmValues = Arrays.asList(TYPE_CLEAR, 0, 1440, 4320, TYPE_CUSTOM);

					types = new int[] { TYPE_CLEAR, TYPE_SELECT, TYPE_SELECT, TYPE_SELECT, TYPE_CUSTOM };
				}

			} else {
				if (isGroup) {
					titles = context.getResources().getStringArray(R.array.group_alarm_times);
					alarmValues = Arrays.asList(TYPE_CLEAR, 0, 5, 10, 30, 60, 1440, 4320);

					types = new int[] { TYPE_CLEAR, TYPE_SELECT, TYPE_SELECT, TYPE_SELECT, TYPE_SELECT, TYPE_SELECT, TYPE_SELECT, TYPE_SELECT };
				} else {
					titles = context.getResources().getStringArray(R.array.alarm_times);
					alarmValues = Arrays.asList(TYPE_CLEAR, 0, 5, 10, 30, 60, 1440, 4320, TYPE_CUSTOM);

					types = new int[] { TYPE_CLEAR, TYPE_SELECT, TYPE_SELECT, TYPE_SELECT, TYPE_SELECT, TYPE_SELECT, TYPE_SELECT, TYPE_SELECT, TYPE_CUSTOM };
				}
			}

			rebuildItems();
		}

		@Override
		public int getCount() {
			// The count comes from the string array, so each array must have as many entries as
			// alarmValues and types, or rebuildItems indexes past their end.
			return titles.length;
		}

		@Override
		public GridItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private void rebuildItems() {

			items.clear();

			// Recomputes every cell, so a cell's state always reflects the current selectedAlarms.
			for (int i = 0; i < titles.length; ++i) {
				GridItem item = new GridItem();
				item.title = createTitle(i);
				item.type = types[i];
				item.alarms = collectAlarms(i);
				if (item.type == TYPE_CLEAR) {
					// The clear cell is selected exactly when the list is empty; every other cell
					// is selected when any of its values is in the list.
					item.selected = (selectedAlarms.size() == 0);
				} else {
					item.selected = containsSelected(item.alarms);
				}
				items.add(item);
			}
		}

		/**
		 * Returns true if at least one of {@code alarms} is in the selectedAlarms list.
		 */
		private boolean containsSelected(ArrayList<Integer> alarms) {
			for (Integer alarm : alarms) {
				if (selectedAlarms.contains(alarm))
					return true;
			}
			return false;
		}

		/**
		 * The custom cell collects every selected value that is not in alarmValues, e.g. selected
		 * [5, 15, 1440] in the timed grid gives the custom cell [15]. The switch is on the stored
		 * value, not on the position.
		 */
		private ArrayList<Integer> collectAlarms(int position) {
			ArrayList<Integer> result = new ArrayList<Integer>();

			switch (alarmValues.get(position)) {
			case TYPE_CLEAR:
				break;
			case TYPE_CUSTOM:
				for (Integer alarm : selectedAlarms) {
					if (!alarmValues.contains(alarm)) {
						result.add(alarm);
					}
				}
				break;
			default:
				result.add(alarmValues.get(position));
				break;
			}

			return result;
		}

		/**
		 * Titles at positions 2 to 7 are split after their first one or two characters, the head
		 * on its own line at 32sp and the rest at 10sp. Positions 0 and 1, and the all-day custom
		 * cell at position 4, are a single 15sp line; position 8 matches no case and keeps its
		 * plain text.
		 */
		private SpannableString createTitle(int position) {

			SpannableString spannableString = new SpannableString(titles[position]);

			switch (position) {

			case 0:
				spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				break;
			case 1:
				spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				break;
			case 2: {
				if (allDay) {
					spannableString = new SpannableString(titles[position].substring(0, 1) + "\n" + titles[position].substring(1));
					spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new AbsoluteSizeSpan(10, true), 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					spannableString = new SpannableString(titles[position].substring(0, 1) + "\n" + titles[position].substring(1));
					spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new AbsoluteSizeSpan(10, true), 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				break;
			}

			case 3: {
				if (allDay) {
					spannableString = new SpannableString(titles[position].substring(0, 1) + "\n" + titles[position].substring(1));
					spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new AbsoluteSizeSpan(10, true), 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					spannableString = new SpannableString(titles[position].substring(0, 2) + "\n" + titles[position].substring(2));
					spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new AbsoluteSizeSpan(10, true), 2, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				break;
			}
			case 4: {
				if (allDay) {// 自定义
					spannableString = new SpannableString(titles[position]);
					spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}

				else {
					spannableString = new SpannableString(titles[position].substring(0, 2) + "\n" + titles[position].substring(2));
					spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new AbsoluteSizeSpan(10, true), 2, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				break;
			}
			case 5:
				spannableString = new SpannableString(titles[position].substring(0, 1) + "\n" + titles[position].substring(1));
				spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new AbsoluteSizeSpan(10, true), 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				break;
			case 6:
				spannableString = new SpannableString(titles[position].substring(0, 1) + "\n" + titles[position].substring(1));
				spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new AbsoluteSizeSpan(10, true), 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				break;
			case 7:
				spannableString = new SpannableString(titles[position].substring(0, 1) + "\n" + titles[position].substring(1));
				spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new AbsoluteSizeSpan(10, true), 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				break;

			}
			return spannableString;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.schedule_select_grid_item, null);

				holder = new ViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
				holder.selectionImage = (ImageView) convertView.findViewById(R.id.selection_image);

				// Four square cells per row: screen width minus 46dp, divided by 4, e.g. 1080px at
				// density 3 gives (1080 − 138) / 4 = 235px per side.
				int width = ((int) (DisplayUtils.getInstance(ScheduleAlarmActivity.this).getWidthPixels() - 46 * DisplayUtils.getInstance(ScheduleAlarmActivity.this)
						.getDensity())) / 4;
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, width);
				convertView.setLayoutParams(lp);
				// The holder is cached on the view tag so recycled views skip the findViewById
				// lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			GridItem item = getItem(position);
			holder.nameText.setText(item.title);

			// Colors and the marker image are set in both branches because a recycled view may
			// come from a cell in the other state.
			if (item.selected) {
				holder.selectionImage.setImageResource(R.drawable.weather);
				convertView.setBackgroundColor(getResources().getColor(R.color.main_color));
				holder.nameText.setTextColor(Color.WHITE);
			} else {
				holder.selectionImage.setImageDrawable(null);
				convertView.setBackgroundColor(Color.WHITE);
				holder.nameText.setTextColor(0XFF1B1D1F);
			}

			return convertView;
		}

		/**
		 * Rebuilding before notifying means getView always reads fresh selection state, so any
		 * change to selectedAlarms must be followed by this call for the grid to update.
		 */
		@Override
		public void notifyDataSetChanged() {
			rebuildItems();
			super.notifyDataSetChanged();
		}

		/**
		 * One grid cell; alarms is empty for the clear cell, one preset value for a preset cell,
		 * and the selected non-preset values for the custom cell.
		 */
		class GridItem {
			SpannableString title;
			ArrayList<Integer> alarms;
			boolean selected;
			int type;
		}

		class ViewHolder {
			TextView nameText;
			ImageView selectionImage;
		}
	}
}
