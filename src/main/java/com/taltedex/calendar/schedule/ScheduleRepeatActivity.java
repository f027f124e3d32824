/*
 * Lets the user pick how a schedule entry repeats, from a grid of preset repeat kinds plus a
 * custom entry, and returns the choice as repeat JSON. onCreate reads the incoming repeat and
 * all-day flag, maps the repeat to a grid position, then wires up the views. Each grid click
 * rebuilds repeatObject from the original start time and duration. The custom entry instead hands
 * off to ScheduleRepeatEdit and takes its result back in onActivityResult. The right title button
 * sends repeatObject back as RESULT_OK; the left button or back key cancels, asking first once
 * anything was changed.
 */
package com.taltedex.calendar.schedule;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltedex.calendar.R;
import com.taltedex.calendar.ScheduleRepeatEdit;
import com.taltedex.calendar.scheduledata.BaseRepeatManager;
import com.taltedex.calendar.scheduledata.BaseRepeatObject;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.scheduledata.utils.AbsScheduleRepeatExpand;
import com.taltedex.calendar.utils.DisplayUtils;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.view.CustomListDialog;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.Calendar;
import java.util.Date;

public class ScheduleRepeatActivity extends AppCompatActivity {

	/**
	 * The repeat that is sent back. buildRepeatObject rebuilds it for preset positions, and a
	 * successful custom edit replaces it.
	 */
	BaseRepeatObject repeatObject = new BaseRepeatObject();
	/**
	 * Holds the start time and duration that every preset rebuild copies, and the repeat rules
	 * that selectFromRepeat uses to pick the first grid position.
	 */
	BaseRepeatObject originalRepeat = new BaseRepeatObject();// 传递来的重复

	public final static String EXTRA_ALLDAY = "allday";
	public final static String EXTRA_REPEAT = "repeat";
	public final static String EXTRA_STARTTIME = "starttime";

	public final static int REQUEST_EDIT = 1;

	// 各重复类型允许的最大时长（秒）
	public static long[] repeatIntervals = new long[] { Long.MAX_VALUE, 86400L, 604800L,
			2592000L, 31536000L, 86400L, 2505600L,
			30585600L, Long.MAX_VALUE };

	/**
	 * Grid position of the current choice: 0 to 7 are presets, 8 is custom, and -1 means nothing
	 * has been mapped, which happens when no extras arrived.
	 */
	private int selectedIndex = -1;
	/**
	 * Position to restore when the custom editor returns without RESULT_OK.
	 */
	private int previousIndex = -1;
	/**
	 * Set by the first grid click; it enables the confirm button and makes cancelling ask for
	 * confirmation.
	 */
	boolean modified = false;
	/**
	 * Copy of the last known repeat; it seeds the custom editor, so reopening the editor shows the
	 * previous custom result.
	 */
	BaseRepeatObject baseRepeat = new BaseRepeatObject();
	boolean allDay;
	GridView gridView;

	TextView summaryText;
	TextView leftText;
	TextView rightText;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Routes back through the left button so it gets the same unsaved-changes check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leftText.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {

		summaryText = findViewById(R.id.summary_text);
		// 如果是不重复，修改备注的文本显示
		if (selectedIndex == -1) {
			summaryText.setText("不重复");
		} else {
			summaryText.setText(ScheduleManager.getRepeatDescription(this, repeatObject, allDay));
		}

		gridView = findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 再次点击
				if (selectedIndex == position && selectedIndex != 8) {
					// Tapping the selected preset again switches to position 0, shown as no
					// repeat. Custom (8) is excluded so it can be opened again.
					selectedIndex = 0;
					summaryText.setText("不重复");
				} else {
					previousIndex = selectedIndex;
					selectedIndex = position;
					// 自定义
					if (selectedIndex == 8) {
						// The custom editor starts here, and the code below still runs with
						// selectedIndex 8. buildRepeatObject then returns early, so the summary
						// shows the current repeatObject until the result arrives.
						Intent i = new Intent(ScheduleRepeatActivity.this, ScheduleRepeatEdit.class);
						i.putExtra(EXTRA_REPEAT, BaseRepeatManager.toJson(baseRepeat));
						i.putExtra(EXTRA_ALLDAY, allDay);
						boolean[] alarms = new boolean[7];
						i.putExtra("alarms", alarms);
						startActivityForResult(i, REQUEST_EDIT);
					}

					// A monthly choice on a start date that is the last day of its month is
					// ambiguous, so the user chooses between that day number and "last day" before
					// the object is built.
					if (isLastDayOfMonth() && position == 3) {
						showLastDayDialog();
					} else {
						Date date = originalRepeat.getStartTime();
						Calendar c = Calendar.getInstance();
						c.setTime(date);
						// Default day-of-month for monthly repeat; buildRepeatObject resets it to
						// 0 for every other position.
						monthDay = c.get(Calendar.DAY_OF_MONTH);

						buildRepeatObject();
						summaryText.setText(ScheduleManager.getRepeatDescription(ScheduleRepeatActivity.this, repeatObject, allDay));
					}
				}

				// Refreshes the grid so getView moves the highlight to the new selectedIndex.
				GridAdapter adapter = (GridAdapter) gridView.getAdapter();
				adapter.notifyDataSetChanged();

				if (!modified) {
					modified = true;
					rightText.setEnabled(true);
					rightText.setTextColor(getResources().getColorStateList(R.color.title_text_color_selector));
				}

			}
		});

		gridView.setAdapter(new GridAdapter(this));

		TextView centerText = findViewById(R.id.center_text);
		centerText.setText(R.string.schedule_activity_repeat);

		leftText = findViewById(R.id.left_text);
		leftText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Once changed, leaving asks for confirmation; either way the result is
				// RESULT_CANCELED.
				if (modified) {
					Dialog dialog = new CustomDialog.Builder(ScheduleRepeatActivity.this).setTitle(R.string.edit_des_cancellation)
							.setMessage("本次编辑的内容将不保存")
							.setPositiveButtonText("退出", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									setResult(RESULT_CANCELED);
									finish();
								}
							}).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).create();
					dialog.show();
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		});

		rightText = findViewById(R.id.right_text);
		// Confirm stays disabled until the first grid click.
		rightText.setEnabled(false);
		rightText.setTextColor(getResources().getColor(R.color.white_4));
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Monthly (3) is left as already built, so the day picked in the last-day dialog
				// is kept as it is.
				if(selectedIndex != 3){
					buildRepeatObject();
				}
				Intent intent = new Intent();
				intent.putExtra(EXTRA_REPEAT, BaseRepeatManager.toJson(repeatObject));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	/**
	 * True when the original start time falls on the last day of its month, for example 30 for
	 * April or 28 or 29 for February.
	 */
	private boolean isLastDayOfMonth() {
		Calendar c = Calendar.getInstance();
		Date date = new Date();
		date.setTime(originalRepeat.getStartTime().getTime());

		c.setTime(date);
		if (c.get(Calendar.DAY_OF_MONTH) == c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Index picked in the last-day dialog; it starts at 0 each time the dialog opens, matching the
	 * preselected item.
	 */
	int lastDayOption;

	private void showLastDayDialog() {

		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(originalRepeat.getStartTime());

		String[] options = new String[2];
		options[0] = "每月" + calendar.get(Calendar.DAY_OF_MONTH) + "重复";
		options[1] = "每月最后一天重复";

		// Option 0 keeps the numeric day; option 1 maps to monthDay -1, which buildRepeatObject
		// stores as the month-day string "-1".
		lastDayOption = 0;
		Dialog dlg = new CustomListDialog.Builder(this).setTitle("您的开始时间是当月最后一天，请选择").setItems(options, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				lastDayOption = i;
			}
		}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				switch (lastDayOption) {
				// -1 falls back to no repeat; buildRepeatObject still runs below with
				// selectedIndex 0.
				case -1:
					selectedIndex = 0;
					summaryText.setText("不重复");
					((GridAdapter) gridView.getAdapter()).notifyDataSetChanged();
					break;
				case 0:
					monthDay = calendar.get(Calendar.DAY_OF_MONTH);
					break;
				case 1:
					monthDay = -1;
					break;
				}

				buildRepeatObject();
				summaryText.setText(ScheduleManager.getRepeatDescription(ScheduleRepeatActivity.this, repeatObject, allDay));

			}
		}).setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					selectedIndex = 0;
					summaryText.setText("不重复");
					((GridAdapter) gridView.getAdapter()).notifyDataSetChanged();
				}
				// Returning false lets the dialog go on with its usual back handling after the
				// selection has been reset.
				return false;
			}
		}).create();
		// Touching outside is blocked so the dialog only closes through OK or back, and both
		// settle monthDay or the selection.
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}

	/**
	 * Maps the incoming repeat to a grid position. Any setting a preset cannot express becomes
	 * custom (8): a frequency above 1, a count, a stop time, or monthly with no month day.
	 * Unmatched types leave selectedIndex unchanged.
	 */
	private void selectFromRepeat() {

		if (originalRepeat.getRepeatFrequency() > 1) {
			selectedIndex = 8;
			return;
		} else if (originalRepeat.getRepeatCount() != 0) {
			selectedIndex = 8;
			return;
		} else if (originalRepeat.getRepeatStopTime() != null) {
			selectedIndex = 8;
			return;
		} else if (originalRepeat.getRepeatType() == 31 && StringUtil.isEmpty(originalRepeat.getRepeatMonthDay())) {
			selectedIndex = 8;
			return;
		}

		switch (originalRepeat.getRepeatType()) {
		case 0:
			selectedIndex = 0;
			break;
		case 1:
			selectedIndex = 1;
			break;
		case 7:
			{
				// Weekly repeats map to the single-weekday preset (2) only when exactly one day is
				// set. The Monday-to-Friday set and any other multi-day set both go to custom.
				boolean isWorkDay = AbsScheduleRepeatExpand.parseWeekDays(originalRepeat.getRepeatDay()).size() == 5
						&& originalRepeat.getRepeatDay().contains("MON") && originalRepeat.getRepeatDay().contains("TUE")
						&& originalRepeat.getRepeatDay().contains("WED") && originalRepeat.getRepeatDay().contains("THU")
						&& originalRepeat.getRepeatDay().contains("FRI");
				if(isWorkDay){
					selectedIndex = 8;
				} else {
					if (AbsScheduleRepeatExpand.parseWeekDays(originalRepeat.getRepeatDay()).size() > 1) {
						selectedIndex = 8;
					} else {
						selectedIndex = 2;
					}
				}
			}
			break;
		case 5:
			selectedIndex = 5;
			break;
		case 31:
			selectedIndex = 3;
			break;
		case 365:
			selectedIndex = 4;
			break;
		case 29:
			selectedIndex = 6;
			break;
		case 354:
			selectedIndex = 7;
			break;
		default:
			break;
		}
	}

	/**
	 * Month day used by monthly repeat: a day number, -1 for last day, or 0 when another position
	 * is selected.
	 */
	private int monthDay;

	/**
	 * Creates a fresh repeat for preset positions, copying start time and duration from
	 * originalRepeat and fixing frequency to 1. Type-specific fields come from the start date, so
	 * stop time and count are always dropped. Custom (8) returns early so the editor's object is
	 * kept.
	 */
	private void buildRepeatObject() {

		if (selectedIndex == 8) {
			return;
		}

		Calendar c = Calendar.getInstance();
		c.setTime(originalRepeat.getStartTime());

		repeatObject = new BaseRepeatObject();
		repeatObject.setStartTime(originalRepeat.getStartTime());
		repeatObject.setDuration(originalRepeat.getDuration());

		repeatObject.setRepeatFrequency(1);
		if (selectedIndex != 3) {
			monthDay = 0;
		}
		switch (selectedIndex) {
		case 0:
			repeatObject.setRepeatType(0);
			break;
		case 1:
			repeatObject.setRepeatType(1);
			break;
		case 2:
			// Weekly repeat takes the weekday of the start date.
			repeatObject.setRepeatDay(ScheduleManager.weekdayCode(c.get(Calendar.DAY_OF_WEEK)));
			repeatObject.setRepeatType(7);
			break;
		case 3:
			repeatObject.setRepeatMonthDay(monthDay + "");
			repeatObject.setRepeatType(31);
			break;
		case 4:
			repeatObject.setRepeatMonthDay(c.get(Calendar.DAY_OF_MONTH) + "");
			// Calendar.MONTH is zero-based, so a March start stores "2".
			repeatObject.setRepeatMonth(c.get(Calendar.MONTH) + "");
			repeatObject.setRepeatType(365);
			break;
		case 5:
			repeatObject.setRepeatType(5);
			break;
		case 6:
			// The lunar presets derive their day, and for the yearly lunar type also the month,
			// from the lunar date of the start time.
			LunarItem lunarItem = new LunarItem(c);
			repeatObject.setRepeatMonthDay(lunarItem.getLunarDay() + "");
			repeatObject.setRepeatType(29);
			break;
		case 7:
			LunarItem lunarItem2 = new LunarItem(c);
			repeatObject.setRepeatMonthDay(lunarItem2.getLunarDay() + "");
			repeatObject.setRepeatMonth(lunarItem2.getLunarMonth() + "");
			repeatObject.setRepeatType(354);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// Result of the custom editor started with REQUEST_EDIT.
		case 1:
			if (resultCode == RESULT_OK) {
				repeatObject = BaseRepeatManager.fromJson(data.getStringExtra(EXTRA_REPEAT));
				// 克隆一个备份
				baseRepeat = (BaseRepeatObject) repeatObject.clone();
				summaryText.setText(ScheduleManager.getRepeatDescription(ScheduleRepeatActivity.this, repeatObject, allDay));
			} else {
				// If the editor was cancelled, the previous position is restored and its object
				// rebuilt.
				selectedIndex = previousIndex;
				buildRepeatObject();
				summaryText.setText(ScheduleManager.getRepeatDescription(ScheduleRepeatActivity.this, repeatObject, allDay));
				GridAdapter adapter = (GridAdapter) gridView.getAdapter();
				adapter.notifyDataSetChanged();
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Supplies the grid cells from the repeat_types string array, one per position, highlighting
	 * the cell at selectedIndex.
	 */
	public class GridAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private String[] repeatTypes;

		private final Float density;

		public GridAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
			density = ctx.getResources().getDisplayMetrics().density;
			repeatTypes = ctx.getResources().getStringArray(R.array.repeat_types);
		}

		@Override
		public int getCount() {
			return repeatTypes.length;
		}

		@Override
		public String getItem(int position) {
			return repeatTypes[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView nameText;
			ImageView selectionImage;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View view = null;
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.schedule_select_grid_item, null);
				holder.nameText = view.findViewById(R.id.name_text);
				holder.nameText.setTextColor(Color.parseColor("#1b1d1f"));
				holder.nameText.setTextSize(15);
				holder.selectionImage = view.findViewById(R.id.selection_image);
				DisplayUtils.getInstance(ScheduleRepeatActivity.this);
				float widthPixels = DisplayUtils.getWidthPixels();
				DisplayUtils.getInstance(ScheduleRepeatActivity.this);
				// Square cells: four per row after taking 46 dp off the screen width. For example,
				// width 1080 px at density 3 gives (1080 - 138) / 4 = 235 px.
				int itemSize = (int) (widthPixels - DisplayUtils.getDensity() * 46.0F) / 4;
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(itemSize, itemSize);
				view.setLayoutParams(param);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}

			holder.nameText.setText(getItem(position));
			// When selectedIndex is -1, this test is false for every cell, so all cells show the
			// highlighted style.
			if (selectedIndex != position && selectedIndex != -1) {
				holder.selectionImage.setImageDrawable(null);
				holder.nameText.setTextColor(Color.parseColor("#1b1d1f"));
				view.setBackgroundColor(Color.WHITE);
			} else {
				holder.selectionImage.setImageResource(R.drawable.ic_arrow);
				holder.nameText.setTextColor(Color.WHITE);
				view.setBackgroundColor(getResources().getColor(R.color.main_color));
			}
			return view;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.schedule_select_grid_layout);
		// 设置状态栏颜色
		MyUtils.setStatusBarColor(ScheduleRepeatActivity.this, getResources().getColor(R.color.main_color));

		// Without extras, originalRepeat stays an empty object and selectedIndex stays -1.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			originalRepeat = BaseRepeatManager.fromJson(bundle.getString(EXTRA_REPEAT));
			repeatObject = (BaseRepeatObject) originalRepeat.clone();
			// 克隆一个备份
			baseRepeat = (BaseRepeatObject) originalRepeat.clone();
			allDay = bundle.getBoolean(EXTRA_ALLDAY);
			// 进行选择
			selectFromRepeat();
		}

		// Views are set up after selectFromRepeat so the first summary and highlight match the
		// incoming repeat.
		initViews();


		// 传递来的时长超过该重复类型允许的间隔时，提示无法修改
		if (selectedIndex >= 0 && repeatIntervals[selectedIndex] < originalRepeat.getDuration()) {
			// The duration is longer than the selected preset's entry in repeatIntervals. For
			// example, position 1 allows at most 86400, so a duration of 90000 shows this dialog,
			// and dismissing it closes the screen. Positions 0 and 8 use Long.MAX_VALUE and never
			// trigger it.
			Dialog dlg = new CustomDialog.Builder(ScheduleRepeatActivity.this).setTitleText("此重复设置不可修改").setMessage("此重复设置在新版中不可用，您可以尝试重新创建一个新的重复日程。").setPositiveButtonText("我知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					finish();
				}
			}).create();
			dlg.show();
		}

	}
}
