/*
 * Hosts a screen for editing a repeating schedule's rule: the repeat type, frequency, start date
 * and time, weekdays, day-of-month mode and end condition (never, after a count, or on a date).
 * The rule arrives as JSON in the launching intent and is cloned into repeatObject. Right after
 * the views are filled, a type selection screen is launched, and its result sets the stored type.
 * refreshViews then maps that stored type onto the UI index repeatType and shows or hides
 * sections. Every edit calls refreshSummary to rebuild the summary text, and buildRepeatObject
 * turns the widget state back into a fresh repeatObject, which is returned as JSON on confirm or
 * on back.
 */
package com.taltedex.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.scheduledata.BaseRepeatManager;
import com.taltedex.calendar.scheduledata.BaseRepeatObject;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.scheduledata.utils.AbsScheduleRepeatExpand;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.view.picker.DateTimePicker;
import com.taltedex.calendar.weather.entities.LunarItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduleRepeatEdit extends AppCompatActivity {

    /**
     * Extra key under which the repeat rule travels as JSON, both in the launching intent and in
     * the result intent.
     */
    public static final String REPEAT_KEY = "repeat";
    public static final String SUMMARY_KEY = "summary";
    /**
     * Extra key for the all-day flag; it is read in onCreate, passed to the alarm screen, and
     * returned with the result.
     */
    public static final String ALLDAY_KEY = "allday";

    /**
     * Request codes that let onActivityResult tell the alarm screen's result apart from the type
     * selection screen's result.
     */
    private static final int ALARM_REQUEST_CODE = 0;
    private static final int REPEAT_REQUEST_CODE = 1;

    /**
     * Untouched copy of the incoming rule, kept so that onBackPressed can detect whether anything
     * changed; repeatObject is a clone of it, so edits never reach this instance.
     */
    BaseRepeatObject originalRepeat;
    boolean initialAllDay;
    boolean allDay;
    /**
     * One flag per entry of R.array.alarm_times, matched by index; refreshAlarmText walks this
     * array, so it must be set before updateBeginView runs.
     */
    boolean[] alarms;
    /**
     * Checked weekdays in Monday-first order, Monday at 0 through Sunday at 6; refreshViews, the
     * week grid and buildRepeatObject all use this same order.
     */
    boolean[] weekChecked;

    View typeLayout, frequencyLayout, dateLayout, timeLayout, beginLayout, endLayout, summaryLayout, alarmLayout, periodEndTimeLayout;
    TextView repeatTypeText, frequencyText, weekDaysText, beginText, beginLunarText, beginTimeText, endCountText, endTimeText, summaryText,
            periodEndText, periodEndLunarText, periodEndTimeText, alarmText;
    ImageView monthDayBox, weekDayBox, endNeverBox, endCountBox, endTimeBox;
    DateTimePicker beginPicker, endPicker, periodEndPicker;

    /**
     * Weekday labels in the same Monday-first order as weekChecked; refreshWeekText uses the
     * resource string rather than index 6 for Sunday.
     */
    String[] weekNames = new String[]{"一", "二", "三", "四", "五", "六", "日"};

    /**
     * Rule being edited; buildRepeatObject replaces this instance with a new object, so other code
     * must not hold on to an old reference.
     */
    BaseRepeatObject repeatObject = new BaseRepeatObject();
    /**
     * UI index of the chosen type, used both as the index into R.array.repeat_types_solar and as
     * the case value in refreshSummary; refreshViews derives it from the stored type.
     */
    int repeatType = 0;
    /**
     * Becomes true after the first successful type selection; while it is still false, a cancelled
     * selection closes this screen.
     */
    boolean typeSelected;

    /**
     * 取消 和确定button
     */
    private void initTitleButtons() {
        // This runs at the end of onCreate, so these literal texts replace the resource texts set
        // on the same two title views earlier in onCreate.
        TextView leftTextView = findViewById(R.id.title_left_button);
        leftTextView.setText("取消");

        TextView complete = findViewById(R.id.title_right_button);
        complete.setText("确定");
    }

    /**
     * Rebuilds beginPicker from the current start time and redraws the start date, lunar date and
     * time texts. refreshSummary and buildRepeatObject read the selected date from beginPicker, so
     * this must run before either of them.
     */
    private void updateBeginView() {
        // 开始时间
        Calendar cal = Calendar.getInstance();
        cal.setTime(repeatObject.getStartTime());
        LunarItem lunarItem = new LunarItem(cal);

        // Stored types 29 and 354 take the nonGregorian branch. In that branch the lunar text is
        // the styled, tappable one and the Gregorian date text is plain.
        boolean nonGregorian = (repeatObject.getRepeatType() == 29)
                || (repeatObject.getRepeatType() == 354);

        if (!nonGregorian) {
            // The picker is rebuilt from cal on every call, so it always opens at the start time
            // currently stored, not at an earlier pick.
            beginPicker = new DateTimePicker(this, true, allDay, cal, true);
            if (allDay) {
                beginTimeText.setVisibility(View.GONE);
            } else {
                beginTimeText.setVisibility(View.VISIBLE);
                // The time is shown as zero-padded hour and minute; it is hidden for all-day
                // rules, and refreshSummary also skips it when allDay is true.
                beginTimeText.setText(DataFormatManager.padTwoDigits(cal.get(Calendar.HOUR_OF_DAY))
                        + ":" + DataFormatManager.padTwoDigits(cal.get(Calendar.MINUTE)));
            }
            SimpleDateFormat beginFormat = DataFormatManager.createDateTimeFormat();
            beginFormat.applyPattern("yyyy-MM-dd");
            beginText.setText(beginFormat.format(repeatObject.getStartTime()));
            beginText.setTextSize(14);
            beginText.setBackgroundResource(R.drawable.repeat_edit_text_shape);
            beginText.setClickable(true);
            beginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is attached when the text is tapped, so it always acts on the
                    // beginPicker built by the most recent updateBeginView call.
                    beginPicker.setOnDateTimeSetListener(new DateTimePicker.OnDateTimeSetListener() {
                        @Override
                        public void onDateTimeSet(DateTimePicker picker) {
                            Calendar c = picker.getCalendar();
                            allDay = picker.isAllDay();
                            // When the rule has a duration, the end instant is held fixed and the
                            // duration is recomputed. For example, a start of 10:00 with 3600 s
                            // ends at 11:00; picking 10:30 gives 1800 s, while picking 12:00
                            // (after the end) resets the duration to 86400 s.
                            if (repeatObject.getDuration() > 0) {
                                Calendar endCal = Calendar.getInstance();
                                endCal.setTime(repeatObject.getStartTime());
                                endCal.add(Calendar.SECOND, repeatObject.getDuration());
                                if (endCal.before(c)) {
                                    repeatObject.setDuration(24 * 60 * 60);
                                } else {
                                    // Each instant is truncated to whole seconds before the
                                    // subtraction, and the result is cast to int seconds.
                                    int dt = (int) (endCal.getTimeInMillis() / 1000 - c.getTimeInMillis() / 1000);
                                    repeatObject.setDuration(dt);
                                }
                            }
                            // The start is stored only after the duration math above, because that
                            // math needs the old start.
                            repeatObject.setStartTime(c.getTime());

                            // Redrawing rebuilds beginPicker at the new start; refreshSummary then
                            // reads the new picker.
                            updateBeginView();
                            refreshSummary();
                        }
                    }).show();
                }
            });
            beginLunarText.setText(lunarItem.getLunarDateText());
            beginLunarText.setTextSize(16);
            beginLunarText.setBackgroundColor(Color.TRANSPARENT);
            beginLunarText.setClickable(false);
            beginText.setPadding(8, 0, 8, 0);
            beginLunarText.setPadding(8, 0, 0, 0);
        } else {
            if (allDay) {
                // Passing -1 for hour and minute gives an all-day picker; the non-all-day branch
                // below passes the real hour and minute.
                beginPicker = new DateTimePicker(this, false, cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH), cal.get(Calendar.DATE), -1, -1);
                beginTimeText.setVisibility(View.GONE);
            } else {
                beginPicker = new DateTimePicker(this, false, cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
                        cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                beginTimeText.setVisibility(View.VISIBLE);
                beginTimeText.setText(DataFormatManager.padTwoDigits(cal.get(Calendar.HOUR_OF_DAY))
                        + ":" + DataFormatManager.padTwoDigits(cal.get(Calendar.MINUTE)));
            }

            SimpleDateFormat beginFormat = DataFormatManager.createDateTimeFormat();
            beginFormat.applyPattern("yyyy-MM-dd");
            beginText.setText(beginFormat.format(repeatObject.getStartTime()));
            beginText.setTextSize(16);
            beginText.setBackgroundColor(Color.TRANSPARENT);
            beginText.setClickable(false);
            beginLunarText.setText(lunarItem.getLunarDateText());
            beginLunarText.setTextSize(14);
            beginLunarText.setBackgroundResource(R.drawable.repeat_edit_text_shape);
            // setOnClickListener on the next line makes the view clickable again, so tapping the
            // lunar text still opens the picker.
            beginLunarText.setClickable(false);
            beginLunarText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    beginPicker.setOnDateTimeSetListener(new DateTimePicker.OnDateTimeSetListener() {
                        @Override
                        public void onDateTimeSet(DateTimePicker picker) {
                            // Unlike the Gregorian branch, this branch stores the picked start
                            // without recomputing the duration.
                            allDay = picker.isAllDay();
                            repeatObject.setStartTime(picker.getCalendar().getTime());
                            updateBeginView();
                            refreshSummary();
                        }
                    }).show();
                }
            });
            beginText.setPadding(0, 0, 8, 0);
            beginLunarText.setPadding(8, 0, 8, 0);
        }

        // Alarm labels depend on allDay, which may have just changed from the picker, so they are
        // refreshed on every redraw.
        refreshAlarmText();
    }

    /**
     * Shows the end of one occurrence, computed as start plus duration in seconds, and lets the
     * user pick a new end that sets the duration.
     */
    private void updatePeriodEndView() {
        // 结束时间
        Calendar cal = Calendar.getInstance();
        cal.setTime(repeatObject.getStartTime());
        cal.add(Calendar.SECOND, repeatObject.getDuration());
        LunarItem lunarItem = new LunarItem(cal);

        periodEndPicker = new DateTimePicker(this, true, allDay, cal, true);
        if (allDay) {
            periodEndTimeText.setVisibility(View.GONE);
        } else {
            periodEndTimeText.setVisibility(View.VISIBLE);
            periodEndTimeText.setText(DataFormatManager.padTwoDigits(cal.get(Calendar.HOUR_OF_DAY))
                    + ":" + DataFormatManager.padTwoDigits(cal.get(Calendar.MINUTE)));
        }

        SimpleDateFormat beginFormat = DataFormatManager.createDateTimeFormat();
        beginFormat.applyPattern("yyyy-MM-dd");
        periodEndText.setText(beginFormat.format(cal.getTime()));
        periodEndText.setTextSize(14);
        periodEndText.setBackgroundResource(R.drawable.repeat_edit_text_shape);
        periodEndText.setClickable(true);
        periodEndText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                periodEndPicker.setOnDateTimeSetListener(new DateTimePicker.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(DateTimePicker picker) {
                        Calendar c = picker.getCalendar();
                        allDay = picker.isAllDay();
                        // An end earlier than the start only shows the warning dialog, and the
                        // duration keeps its previous value; otherwise the duration becomes the
                        // picked end minus the start, in whole seconds.
                        if (c.getTime().before(repeatObject.getStartTime())) {
                            // 结束时间不能早于开始时间
                            new CustomDialog.Builder(ScheduleRepeatEdit.this).setUpdateTitleRes(R.string.jieshushijianbunengzaoyukaishishijian).setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();

                        } else {
                            int dt = (int) (c.getTimeInMillis() / 1000 - repeatObject.getStartTime().getTime() / 1000);
                            repeatObject.setDuration(dt);
                        }

                        // Both views are redrawn because the picker may have changed allDay, which
                        // decides whether both time texts are shown.
                        updateBeginView();
                        updatePeriodEndView();
                        refreshSummary();
                    }
                }).show();
            }
        });
        periodEndLunarText.setText(lunarItem.getLunarDateText());
        periodEndLunarText.setTextSize(16);
        periodEndLunarText.setBackgroundColor(Color.TRANSPARENT);
        periodEndLunarText.setClickable(false);
        periodEndText.setPadding(8, 0, 8, 0);
        periodEndLunarText.setPadding(8, 0, 0, 0);
    }

    /**
     * Builds a comma-separated list of the labels whose alarms flag is set. For example, flags
     * {true, false, true} give "label0, label2".
     */
    private void refreshAlarmText() {
        String[] alarmTexts = getResources().getStringArray(R.array.alarm_times);
        String alarmTextString = "";
        for (int i = 0; i < alarms.length; i++) {
            if (alarms[i]) {
                // For an all-day rule, the first alarm entry shows the dangtian string instead of
                // its array label.
                if (i == 0 && allDay) {
                    alarmTextString = alarmTextString + getString(R.string.dangtian) + ", ";
                } else {
                    alarmTextString = alarmTextString + alarmTexts[i] + ", ";
                }
            }
        }

        // Removes the trailing ", " left by the loop; when no flag is set the text stays empty,
        // and this check skips the trim.
        if (alarmTextString.length() > 1) {
            alarmTextString = alarmTextString.substring(0, alarmTextString.length() - 2);
        }
        alarmText.setText(alarmTextString);
    }

    /**
     * Opens the type selection screen with the current UI index so that it can mark that entry;
     * the reply arrives in onActivityResult under REPEAT_REQUEST_CODE.
     */
    View.OnClickListener typeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ScheduleRepeatEdit.this, ScheduleRepeatSelection.class);
            intent.putExtra("type", repeatType);
            startActivityForResult(intent, REPEAT_REQUEST_CODE);
        }
    };
    /**
     * Makes the two day-mode boxes behave like radio buttons. The Boolean tag holds the checked
     * state that refreshSummary and buildRepeatObject test with getTag().equals(true).
     */
    View.OnClickListener dayBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            monthDayBox.setImageResource(R.drawable.box_uncheck);
            monthDayBox.setTag(false);
            weekDayBox.setImageResource(R.drawable.box_uncheck);
            weekDayBox.setTag(false);
            ((ImageView) v).setImageResource(R.drawable.box_check);
            v.setTag(true);
            refreshSummary();
        }
    };
    /**
     * Makes the three end boxes (never, count, date) behave like radio buttons through their
     * Boolean tags. Only the chosen box's text field stays editable, and the text of each other
     * field is cleared.
     */
    View.OnClickListener endBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            endNeverBox.setImageResource(R.drawable.box_uncheck);
            endNeverBox.setTag(false);
            endCountBox.setImageResource(R.drawable.box_uncheck);
            endCountBox.setTag(false);
            endCountText.setCursorVisible(false);
            endCountText.setFocusable(false);
            endTimeBox.setImageResource(R.drawable.box_uncheck);
            endTimeBox.setTag(false);
            endTimeText.setFocusable(false);

            ((ImageView) v).setImageResource(R.drawable.box_check);
            v.setTag(true);
            if (v.equals(endCountBox)) {
                endCountText.setClickable(true);
                endCountText.setFocusable(true);
                endCountText.setFocusableInTouchMode(true);
                endCountText.setCursorVisible(true);
                // An empty count defaults to "5"; an existing count is kept when the box is
                // checked again.
                if (endCountText.getText().toString().equals("")) {
                    endCountText.setText("5");
                }
            } else {
                endCountText.setText(null);
            }

            if (v.equals(endTimeBox)) {
                endTimeText.setFocusable(true);
                endTimeText.setClickable(true);
                endTimeText.setFocusableInTouchMode(true);
                endTimeText.requestFocus();
                Calendar c = Calendar.getInstance();
                c.setTime(repeatObject.getStartTime());

                // An empty frequency is set to "1" first, so that parseInt below has a number to
                // read.
                if (frequencyText.getText().toString().equals("")) {
                    frequencyText.setText("1");
                }
                // The default end date is the start plus repeat type × frequency × 5 days. For
                // example, a stored type of 7 with frequency 2 gives 70 days.
                c.add(Calendar.DATE, repeatObject.getRepeatType() * Integer.parseInt(frequencyText.getText().toString()) * 5);

                SimpleDateFormat endFormat = DataFormatManager.createDateTimeFormat();
                endFormat.applyPattern("yyyy-MM-dd");
                endTimeText.setText(endFormat.format(c.getTime()));

                // Hour and minute of -1 make this a date-only picker; endTimeClickListener opens
                // it.
                endPicker = new DateTimePicker(ScheduleRepeatEdit.this, true,
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), -1, -1);
                endTimeText.setOnClickListener(endTimeClickListener);
            } else {
                endTimeText.setText(null);
            }

            refreshSummary();
        }
    };
    /**
     * Opens the end-date picker. A date earlier than the start brings up a warning whose OK button
     * resets the picker and reopens it; a valid date refreshes the summary.
     */
    View.OnClickListener endTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            endPicker.setOnDateTimeSetListener(new DateTimePicker.OnDateTimeSetListener() {
                @Override
                public void onDateTimeSet(DateTimePicker picker) {
                    SimpleDateFormat endFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = endPicker.getCalendar();
                    // The text shows the picked date before the check, so an early date stays
                    // visible until the picker is used again.
                    endTimeText.setText(endFormat.format(calendar.getTime()));

                    //如果结束时间早于开始时间
                    if (calendar.getTime().before(repeatObject.getStartTime())) {
                        //提示并将结束时间调整到开始时间之后
                        new CustomDialog.Builder(ScheduleRepeatEdit.this)
                                .setUpdateTitleRes(R.string.chongfujieshushijianbunengzaoyukaishishijian)
                                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Calendar endCal = Calendar.getInstance();
                                        // The picker is reset to the rule's stored stop time when
                                        // there is one; otherwise it uses the same start + type ×
                                        // frequency × 5 days default as endBoxClickListener.
                                        if (repeatObject.getRepeatStopTime() != null) {
                                            endCal.setTime(repeatObject.getRepeatStopTime());
                                        } else {
                                            endCal.setTime(repeatObject.getStartTime());
                                            if (frequencyText.getText().toString().equals("")) {
                                                frequencyText.setText("1");
                                            }
                                            endCal.add(Calendar.DATE, repeatObject.getRepeatType() * Integer.parseInt(frequencyText.getText().toString()) * 5);
                                        }
                                        endPicker = new DateTimePicker(ScheduleRepeatEdit.this, true, endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH), endCal.get(Calendar.DATE), -1, -1);
                                        // Tapping the end text again reopens the new picker right
                                        // away, so the user must choose again.
                                        endTimeText.performClick();
                                    }
                                }).create().show();


                    } else {
                        refreshSummary();
                    }
                }
            }).show();
        }
    };
    /**
     * Shows a weekday grid popup under the tapped view. Each tap toggles one weekChecked entry,
     * and the week text and summary are only updated when the popup is cancelled.
     */
    View.OnClickListener weekSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            final Dialog dialog = new Dialog(ScheduleRepeatEdit.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.note_folder_view);
            dialog.setCanceledOnTouchOutside(true);


            GridView folderGrid = dialog.findViewById(R.id.foldergrid);
            folderGrid.setSelector(android.R.color.transparent);
            folderGrid.setNumColumns(4);
            float f = getResources().getDisplayMetrics().density;
            folderGrid.setPadding((int) (20 * f), (int) (15 * f), (int) (10 * f), (int) (10 * f));
            folderGrid.setAdapter(new FolderAdapter(ScheduleRepeatEdit.this));
            folderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                    // The color follows the state before the toggle: a day that was checked turns
                    // white, and a day that was unchecked takes the selected color.
                    if (weekChecked[arg2]) {
                        ((TextView) arg1).setTextColor(getResources().getColorStateList(R.color.white));
                    } else {
                        ((TextView) arg1).setTextColor(getResources().getColorStateList(R.color.edit_view_dialog_selected));
                    }
                    weekChecked[arg2] = !weekChecked[arg2];

                }

            });


            DisplayMetrics d = new DisplayMetrics();
            d = ScheduleRepeatEdit.this.getApplicationContext().getResources().getDisplayMetrics();

            Window dialogWindow = dialog.getWindow();

            dialogWindow.setBackgroundDrawableResource(R.drawable.repeat_week_time_pop_bg);

            Drawable rr = ScheduleRepeatEdit.this.getResources().getDrawable(R.drawable.repeat_week_time_pop_bg);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            // The popup window takes the intrinsic size of its background drawable.
            lp.height = rr.getIntrinsicHeight();
            lp.width = rr.getIntrinsicWidth();
            lp.dimAmount = 0.3f;

            Rect Rect = new Rect();
            v.getGlobalVisibleRect(Rect);


            lp.gravity = Gravity.LEFT | Gravity.TOP;

            // 弹窗定位在被点击控件的下方
            lp.x = (int) (((Rect.right + Rect.left) / 2.0f) - 144 * d.density);
            lp.y = (int) (Rect.bottom - 20 * d.density);


            dialogWindow.setAttributes(lp);
            dialogWindow.setAttributes(lp);
            dialog.getWindow().setGravity(Gravity.TOP);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.show();

            // The week text and summary are only updated on cancel, such as an outside touch or
            // back.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    boolean weekSelected = false;
                    for (boolean b : weekChecked) {
                        if (b) {
                            weekSelected = true;
                            break;
                        }
                    }
                    // When no day is checked, tapping the week text again reopens the popup and a
                    // toast asks for a day, so the week text keeps its old value.
                    if (weekSelected) {
                        refreshWeekText();
                        refreshSummary();
                    } else {
                        weekDaysText.performClick();
                        Toast.makeText(ScheduleRepeatEdit.this, "请选择周几重复", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };

    /**
     * Sends the current flags and allDay to the alarm screen; the result replaces alarms in
     * onActivityResult.
     */
    View.OnClickListener alarmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ScheduleRepeatEdit.this, AlarmSelection.class);
            intent.putExtra("alarms", alarms);
            intent.putExtra(ALLDAY_KEY, allDay);
            startActivityForResult(intent, ALARM_REQUEST_CODE);
        }
    };
    /**
     * Rebuilds the summary after each edit of the frequency or count fields, to which refreshViews
     * attaches this watcher.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            refreshSummary();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_edit_repeat_view);

        MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        TextView mTitle = (TextView) findViewById(R.id.title_text_button);
        mTitle.setText(R.string.chongfushezhi);

        TextView leftTextView = findViewById(R.id.title_left_button);
        leftTextView.setText(R.string.cancel);
        leftTextView.setVisibility(View.VISIBLE);
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns RESULT_CANCELED with no data, so the caller keeps its own copy of
                // the rule.
                setResult(Activity.RESULT_CANCELED);

                ScheduleRepeatEdit.this.finish();
            }
        });

        TextView complete = findViewById(R.id.title_right_button);
        complete.setVisibility(View.VISIBLE);
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule is rebuilt from the widgets before it is serialized; repeatObject is a
                // new instance afterwards.
                buildRepeatObject();

                Intent intent = new Intent();
                intent.putExtra(REPEAT_KEY, BaseRepeatManager.toJson(repeatObject));
                // The summary text shown on screen is returned as is, so it reflects the last
                // successful refreshSummary call.
                intent.putExtra(SUMMARY_KEY, summaryText.getText());
                intent.putExtra(ALLDAY_KEY, allDay);
                intent.putExtra("alarms", alarms);
                ScheduleRepeatEdit.this.setResult(Activity.RESULT_OK, intent);
                ScheduleRepeatEdit.this.finish();
            }
        });

        typeLayout = findViewById(R.id.repeat_type_layout);
        frequencyLayout = findViewById(R.id.repeat_frequency_layout);
        dateLayout = findViewById(R.id.repeat_date_layout);
        timeLayout = findViewById(R.id.repeat_time_layout);
        beginLayout = findViewById(R.id.repeat_begin_layout);
        // The begin and alarm rows start hidden; the views inside them are still filled, because
        // other code reads them.
        beginLayout.setVisibility(View.GONE);
        endLayout = findViewById(R.id.repeat_end_layout);
        summaryLayout = findViewById(R.id.repeat_summary_layout);
        periodEndTimeLayout = findViewById(R.id.period_end_time_layout);
        alarmLayout = findViewById(R.id.repeat_alarm_layout);
        alarmLayout.setVisibility(View.GONE);// 隐藏闹钟的条目
        alarmLayout.setOnClickListener(alarmClickListener);

        repeatTypeText = findViewById(R.id.repeat_type_text);
        repeatTypeText.setOnClickListener(typeClickListener);
        frequencyText = findViewById(R.id.repeat_frequency_text);
        weekDaysText = findViewById(R.id.repeat_time_text);
        beginText = findViewById(R.id.repeat_begin_text);
        beginLunarText = findViewById(R.id.repeat_begin_lunar_text);
        beginTimeText = findViewById(R.id.repeat_begin_time_text);
        endCountText = findViewById(R.id.repeat_end_count_text);
        endTimeText = findViewById(R.id.repeat_end_time_text);
        alarmText = findViewById(R.id.repeat_alarm_text);
        summaryText = findViewById(R.id.repeat_summary_text);
        periodEndText = findViewById(R.id.period_end_text);
        periodEndLunarText = findViewById(R.id.period_end_lunar_text);
        periodEndTimeText = findViewById(R.id.period_end_time_text);
        monthDayBox = findViewById(R.id.month_day_box);
        // The day-mode tags are set here because refreshSummary calls getTag().equals(true) on
        // them; refreshViews later sets them again from the rule.
        monthDayBox.setTag(true);
        monthDayBox.setOnClickListener(dayBoxClickListener);
        weekDayBox = findViewById(R.id.week_day_box);
        weekDayBox.setTag(false);
        weekDayBox.setOnClickListener(dayBoxClickListener);
        endNeverBox = findViewById(R.id.repeat_end_never_box);
        endNeverBox.setOnClickListener(endBoxClickListener);
        endCountBox = findViewById(R.id.repeat_end_count_box);
        endCountBox.setOnClickListener(endBoxClickListener);
        endTimeBox = findViewById(R.id.repeat_end_time_box);
        endTimeBox.setOnClickListener(endBoxClickListener);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With extras present, the rule comes from JSON and is cloned, so originalRepeat stays
            // as received. Without extras, the default BaseRepeatObject and the null alarms array
            // stay in place.
            originalRepeat = BaseRepeatManager.fromJson(extras.getString(REPEAT_KEY));
            repeatObject = (BaseRepeatObject) originalRepeat.clone();
            allDay = initialAllDay = extras.getBoolean(ALLDAY_KEY);
            alarms = extras.getBooleanArray("alarms");

            refreshAlarmText();
        }

        // This fills every view from repeatObject before the type selection screen is launched
        // below.
        refreshViews();

        // The type selection screen is opened at once. If that first selection is cancelled,
        // onActivityResult finishes this screen.
        Intent intent = new Intent(ScheduleRepeatEdit.this, ScheduleRepeatSelection.class);
        intent.putExtra("type", repeatType);
        startActivityForResult(intent, REPEAT_REQUEST_CODE);
        initTitleButtons();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A data intent is expected whenever the result is RESULT_OK, because both branches read
        // extras from it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REPEAT_REQUEST_CODE:
                    int selected = data.getIntExtra("selected", 0);
                    typeSelected = true;
                    // Maps the position chosen on the selection screen to a stored type. Positions
                    // 1, 7, 8 and 9 all store type 7 and differ only in their weekday codes.
                    switch (selected) {
                        case 0:
                            repeatObject.setRepeatType(1);
                            break;
                        case 1:
                            repeatObject.setRepeatType(7);
                            Calendar c = Calendar.getInstance();
                            c.setTime(repeatObject.getStartTime());
                            // A plain weekly selection repeats on the weekday of the start time.
                            repeatObject.setRepeatDay(ScheduleManager.weekdayCode(c.get(Calendar.DAY_OF_WEEK)));
                            break;
                        case 2:
                            repeatObject.setRepeatType(31);
                            break;
                        case 3:
                            repeatObject.setRepeatType(365);
                            break;
                        case 4:
                            repeatObject.setRepeatType(29);
                            break;
                        case 5:
                            repeatObject.setRepeatType(354);
                            break;
                        case 6:
                            repeatObject.setRepeatType(5);
                            break;
                        case 7:
                            repeatObject.setRepeatType(7);
                            repeatObject.setRepeatDay("MON:TUE:WED:THU:FRI");
                            break;
                        case 8:
                            repeatObject.setRepeatType(7);
                            repeatObject.setRepeatDay("MON:WED:FRI");
                            break;
                        case 9:
                            repeatObject.setRepeatType(7);
                            repeatObject.setRepeatDay("TUE:THU");
                            break;
                    }
                    // The views are rebuilt from the new type; refreshViews also chooses which
                    // weekly case (1, 7, 8 or 9) repeatType becomes.
                    refreshViews();
                    break;
                case ALARM_REQUEST_CODE:
                    alarms = data.getBooleanArrayExtra("alarms");
                    refreshAlarmText();
                    break;
            }
        } else if (requestCode == REPEAT_REQUEST_CODE && !typeSelected) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Rebuilds the rule and compares it with originalRepeat. An equal rule returns
        // RESULT_CANCELED, and any difference returns the same extras as the confirm button.
        buildRepeatObject();
        if (repeatObject.equals(originalRepeat)) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra(ScheduleRepeatEdit.REPEAT_KEY, BaseRepeatManager.toJson(repeatObject));
            intent.putExtra(ScheduleRepeatEdit.SUMMARY_KEY, summaryText.getText());
            intent.putExtra(ScheduleRepeatEdit.ALLDAY_KEY, allDay);
            intent.putExtra("alarms", alarms);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /**
     * Joins the checked days with commas, using the ri resource for Sunday. For example, checked
     * {0, 2, 6} gives weekNames[0] + "," + weekNames[2] + "," + the ri string.
     */
    private void refreshWeekText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (weekChecked[i]) {
                if (i == 6) {
                    sb.append(getString(R.string.ri));
                    sb.append(",");
                } else {
                    sb.append(weekNames[i]);
                    sb.append(",");
                }
            }
        }
        // Removes the trailing comma left by the loop.
        sb.deleteCharAt(sb.lastIndexOf(","));
        weekDaysText.setText(sb.toString());
    }

    /**
     * Rebuilds the summary from the type label, frequency, start date or time, day mode and end
     * option. When the frequency is empty or below 1, it shows a toast, focuses the field and
     * returns without changing the summary.
     */
    private void refreshSummary() {
        String temp = "";
        switch (repeatType) {
            case 0:
                temp = getString(R.string.meitian);
                break;
            case 1:
                temp = getString(R.string.meizhou);
                break;
            case 2:
                temp = getString(R.string.meiyue);
                break;
            case 3:
                temp = getString(R.string.meinian);
                break;
            default:
                // The UI indexes without a case here (5 to 9) use the label refreshViews put into
                // repeatTypeText.
                temp = repeatTypeText.getText().toString();
                break;
        }

        if (frequencyText.getText().toString().equals("")) {
            Toast.makeText(ScheduleRepeatEdit.this, R.string.chongfupinlvbunengweikong, Toast.LENGTH_SHORT).show();
            frequencyText.performClick();
            return;
        }

        if (Integer.parseInt(frequencyText.getText().toString()) < 1) {
            Toast.makeText(ScheduleRepeatEdit.this, R.string.chongfupinlvdayu0, Toast.LENGTH_SHORT).show();
            frequencyText.performClick();
            return;
        }

        // For a frequency above 1, the number is inserted just past the first character of the mei
        // string. Types 29 and 31 append the ge string after the number, and other types put the
        // ge_name string before it. If mei is not found, meiIndex is 0 and the insertion goes at
        // the very start.
        if (Integer.parseInt(frequencyText.getText().toString()) > 1) {
            int meiIndex = temp.indexOf(getString(R.string.mei)) + 1;
            if (repeatObject.getRepeatType() == 29
                    || repeatObject.getRepeatType() == 31) {
                temp = temp.substring(0, meiIndex) + frequencyText.getText().toString() +
                        getString(R.string.ge) + temp.substring(meiIndex);
            } else {
                temp = temp.substring(0, meiIndex) + getString(R.string.ge_name) + frequencyText.getText().toString() +
                        temp.substring(meiIndex);
            }
        }

        if (repeatObject.getRepeatType() == 354) {
            temp += " " + beginLunarText.getText().toString();
        }
        if (repeatObject.getRepeatType() == 365) {
            // The picker month is zero-based, hence the + 1 for display; buildRepeatObject stores
            // it without this offset.
            temp += " " + (beginPicker.getSelectedMonth() + 1) + getString(R.string.yue) +
                    beginPicker.getSelectedDay() + getString(R.string.ri);
        }
        if (repeatType == 4) {
            LunarItem lunarItem = new LunarItem(beginPicker.getCalendar());
            temp += " " + LunarItem.getLunarDayName(lunarItem.getLunarDay());
        }

        // For weekly rules the week text is split on commas, and each day gets the zhou prefix.
        // Items are joined with ", ", and the he string goes before the last one. For three days
        // A, B, C this gives zhouA, zhouB + he + zhouC.
        if (repeatType == 1) {
            String days = weekDaysText.getText().toString();
            String[] items = days.split(",");
            temp += " ";
            for (int i = 0; i < items.length; i++) {
                temp += getString(R.string.zhou) + items[i];
                if (items.length - i > 2) {
                    temp += ", ";
                }
                if (items.length - i == 2) {
                    temp += getString(R.string.he);
                }
            }
        }
        if (repeatType == 2) {
            // The checked month-day box gives "on day N". Otherwise the nth weekday is used: for
            // example, the 15th of a month that is its third Tuesday gives week 3 and
            // Calendar.TUESDAY.
            if (monthDayBox.getTag().equals(true)) {
                temp = temp + " " + getString(R.string.zaidi) + beginPicker.getSelectedDay() + getString(R.string.tian);
            } else {
                Calendar c = Calendar.getInstance();
                c.set(beginPicker.getSelectedYear(), beginPicker.getSelectedMonth(), beginPicker.getSelectedDay());
                int week = c.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                int day = c.get(Calendar.DAY_OF_WEEK);

                String num = LunarItem.getChineseNumber(week);
                String sDay = getString(R.string.zaidi) + num + getString(R.string.ge)
                        + DataFormatManager.getShortWeekDay(day).replaceAll("周", getString(R.string.zhou));
                temp = temp + " " + sDay;
            }
        }
        if (!allDay) {
            temp += " " + beginTimeText.getText().toString();
        }
        temp += ", " + getString(R.string.cong) + beginText.getText().toString() + getString(R.string.kaishi);
        // The count is appended even when it is empty; the toast and click only prompt the user to
        // fill it.
        if (endCountBox.getTag().equals(true)) {
            if (endCountText.getText().toString().equals("")) {
                Toast.makeText(ScheduleRepeatEdit.this, R.string.chongfucishubunengweikong, Toast.LENGTH_SHORT).show();
                endCountText.performClick();
            }
            temp = temp + " " + getString(R.string.fasheng) + endCountText.getText().toString() + getString(R.string.cihoujieshu);
        }

        if (endTimeBox.getTag().equals(true)) {
            temp = temp + " " + getString(R.string.dao) + endTimeText.getText().toString() + getString(R.string.jieshu);
        }

        summaryText.setText(temp);
    }

    /**
     * Maps the stored type to a UI index, shows or hides the rows, sets the unit text, and
     * restores the end option and day mode from repeatObject. It then redraws the start view and
     * summary.
     */
    private void refreshViews() {
        // weekChecked is reset on each call, so the cases below rebuild it from the rule's weekday
        // codes.
        weekChecked = new boolean[8];

        frequencyLayout.setVisibility(View.VISIBLE);
        // The frequency text is set before the switch because the weekly case compares it with
        // "1".
        if (repeatObject.getRepeatFrequency() > 0) {
            frequencyText.setText("" + repeatObject.getRepeatFrequency());
        } else {
            frequencyText.setText("1");
        }
        dateLayout.setVisibility(View.VISIBLE);
        timeLayout.setVisibility(View.VISIBLE);
        endLayout.setVisibility(View.VISIBLE);

        periodEndTimeLayout.setVisibility(View.GONE);
        switch (repeatObject.getRepeatType()) {
            case 1:
                dateLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                TextView text = frequencyLayout.findViewById(R.id.repeat_frequency_unit_text);
                text.setText(R.string.tian);
                repeatType = 0;
                break;
            case 7:
                dateLayout.setVisibility(View.GONE);
                List<Integer> weekDays = AbsScheduleRepeatExpand.parseWeekDays(repeatObject.getRepeatDay());
                if (weekDays.size() > 0) {
                    // Exactly five days with neither Calendar.SUNDAY (1) nor SATURDAY (7), at
                    // frequency 1, gives preset 7: Monday to Friday checked, with the frequency
                    // and time rows hidden.
                    if ((weekDays.size() == 5) && !weekDays.contains(1) && !weekDays.contains(7) &&
                            frequencyText.getText().toString().equals("1")) {
                        frequencyLayout.setVisibility(View.GONE);
                        timeLayout.setVisibility(View.GONE);

                        weekChecked[0] = true;
                        weekChecked[1] = true;
                        weekChecked[2] = true;
                        weekChecked[3] = true;
                        weekChecked[4] = true;
                        repeatType = 7;
                    } else if ((weekDays.size() == 3) && weekDays.contains(2) && weekDays.contains(4) && weekDays.contains(6) &&
                            frequencyText.getText().toString().equals("1")) {
                        frequencyLayout.setVisibility(View.GONE);
                        timeLayout.setVisibility(View.GONE);

                        weekChecked[0] = true;
                        weekChecked[2] = true;
                        weekChecked[4] = true;
                        repeatType = 8;
                    } else if ((weekDays.size() == 2) && weekDays.contains(3) && weekDays.contains(5) &&
                            frequencyText.getText().toString().equals("1")) {
                        frequencyLayout.setVisibility(View.GONE);
                        timeLayout.setVisibility(View.GONE);

                        weekChecked[1] = true;
                        weekChecked[3] = true;
                        repeatType = 9;
                    } else {
                        weekDaysText.setOnClickListener(weekSelectListener);
                        TextView temp = frequencyLayout.findViewById(R.id.repeat_frequency_unit_text);
                        temp.setText(R.string.zhou);

                        for (int wd : weekDays) {
                            // Converts Calendar day numbers to Monday-first indices: Monday (2)
                            // goes to 0, Saturday (7) goes to 5, and Sunday (1) goes to 6.
                            weekChecked[wd == Calendar.SUNDAY ? 6 : wd - Calendar.MONDAY] = true;
                        }
                        repeatType = 1;
                    }
                } else {
                    weekDaysText.setOnClickListener(weekSelectListener);
                    TextView temp = frequencyLayout.findViewById(R.id.repeat_frequency_unit_text);
                    temp.setText(R.string.zhou);

                    // Without weekday codes, the weekday of the start time is checked.
                    Calendar c = Calendar.getInstance();
                    c.setTime(repeatObject.getStartTime());
                    int day = c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 6 : c.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
                    weekChecked[day] = true;

                    repeatType = 1;
                }
                // The week text is always rebuilt for weekly rules, so it matches weekChecked
                // before refreshSummary splits it.
                refreshWeekText();
                break;
            case 31:
                timeLayout.setVisibility(View.GONE);
                TextView text2 = frequencyLayout.findViewById(R.id.repeat_frequency_unit_text);
                text2.setText(R.string.geyue);
                TextView dayInMonth = findViewById(R.id.day_in_month);
                TextView dayInWeek = findViewById(R.id.day_in_week);
                repeatType = 2;
                dayInMonth.setText(R.string.yigeyuedemoutian);
                dayInWeek.setText(R.string.yizhoudemoutian);
                break;
            case 365:
                dateLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                TextView text3 = frequencyLayout.findViewById(R.id.repeat_frequency_unit_text);
                text3.setText(R.string.nian);
                repeatType = 3;
                break;
            case 29:
                dateLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                TextView text4 = frequencyLayout.findViewById(R.id.repeat_frequency_unit_text);
                text4.setText(R.string.geyue);
                repeatType = 4;
                break;
            case 354:
                dateLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                TextView texts = frequencyLayout.findViewById(R.id.repeat_frequency_unit_text);
                texts.setText(R.string.nian);
                repeatType = 5;
                break;
            case 5:
                dateLayout.setVisibility(View.GONE);
                frequencyLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                repeatType = 6;
                break;
        }
        // repeatType indexes the label array, so that array needs an entry for each UI index 0 to
        // 9.
        String[] types = getResources().getStringArray(R.array.repeat_types_solar);
        repeatTypeText.setText(types[repeatType]);

        endNeverBox.setImageResource(R.drawable.box_uncheck);
        endNeverBox.setTag(false);
        endCountBox.setImageResource(R.drawable.box_uncheck);
        endCountBox.setTag(false);
        endCountText.setCursorVisible(false);
        endCountText.setFocusable(false);
        endCountText.setText(null);
        endTimeBox.setImageResource(R.drawable.box_uncheck);
        endTimeBox.setTag(false);
        endTimeText.setFocusable(false);
        // A positive count takes priority over a stop time; with neither, the never box is
        // checked.
        if (repeatObject.getRepeatCount() > 0) {
            endCountBox.setImageResource(R.drawable.box_check);
            endCountBox.setTag(true);
            endCountText.setClickable(true);
            endCountText.setFocusable(true);
            endCountText.setFocusableInTouchMode(true);
            endCountText.setCursorVisible(true);
            endCountText.setText("" + repeatObject.getRepeatCount());
        } else if (repeatObject.getRepeatStopTime() != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(repeatObject.getRepeatStopTime());

            // A date-only picker is created at the stored stop date, so tapping the end text opens
            // it there.
            endPicker = new DateTimePicker(ScheduleRepeatEdit.this, true,
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), -1, -1);
            endTimeText.setOnClickListener(endTimeClickListener);
            endTimeBox.setImageResource(R.drawable.box_check);
            endTimeBox.setTag(true);
            endTimeText.setFocusable(true);
            endTimeText.setFocusableInTouchMode(true);
            SimpleDateFormat endFormat = new SimpleDateFormat("yyyy-MM-dd");
            endTimeText.setText(endFormat.format(repeatObject.getRepeatStopTime()));


        } else {
            endNeverBox.setImageResource(R.drawable.box_check);
            endNeverBox.setTag(true);
        }

        monthDayBox.setImageResource(R.drawable.box_uncheck);
        monthDayBox.setTag(false);
        weekDayBox.setImageResource(R.drawable.box_uncheck);
        weekDayBox.setTag(false);
        // An empty or blank repeatDay checks the month-day box, and any weekday codes check the
        // weekday box.
        if (repeatObject.getRepeatDay() == null || repeatObject.getRepeatDay().trim().equals("")) {
            monthDayBox.setImageResource(R.drawable.box_check);
            monthDayBox.setTag(true);
        } else {
            weekDayBox.setImageResource(R.drawable.box_check);
            weekDayBox.setTag(true);
        }

        frequencyText.addTextChangedListener(textWatcher);
        frequencyText.setSelectAllOnFocus(true);
        endCountText.addTextChangedListener(textWatcher);
        endCountText.setSelectAllOnFocus(true);

        // updateBeginView rebuilds beginPicker, which refreshSummary reads next.
        updateBeginView();

        refreshSummary();
    }


    /**
     * Every key is passed on to the superclass unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Supplies the labels of R.array.week_times to the weekday popup. Each position is also an
     * index into weekChecked, so it must follow the same Monday-first order.
     */
    public class FolderAdapter extends BaseAdapter {

        private String[] itemNames;

        public FolderAdapter(Context context) {
            itemNames = context.getApplicationContext().getResources().getStringArray(R.array.week_times);
        }

        @Override
        public String getItem(int position) {
            return itemNames[position];
        }


        @Override
        public int getCount() {
            return itemNames.length;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView item;

            // A new item is 30 dp tall, fills the cell width and centers its text; a recycled item
            // is reused as is.
            if (convertView == null) {
                item = new TextView(ScheduleRepeatEdit.this);
                item.setTextSize(14);
                float f = getResources().getDisplayMetrics().density;
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) (f * 30));
                item.setLayoutParams(param);

                item.setGravity(Gravity.CENTER);
            } else {
                item = (TextView) convertView;
            }

            // The color is set on every bind, so a recycled view never keeps the state of another
            // day.
            if (weekChecked[position]) {
                item.setTextColor(getResources().getColorStateList(R.color.edit_view_dialog_selected));
            } else {
                item.setTextColor(getResources().getColorStateList(R.color.white));
            }

            item.setText(getItem(position));
            return item;
        }


        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

    }

    /**
     * Lists plain strings using the dialog_list_item layout with its icon hidden, and highlights
     * selectedIndex in the selected color; index 0 is never highlighted.
     */
    class DialogListAdapter extends BaseAdapter {
        Context context;
        String[] items;
        int selectedIndex;
        LayoutInflater inflater;

        public DialogListAdapter(Context context, String[] items, int selectedIndex) {
            this.context = context;
            this.items = items;
            this.selectedIndex = selectedIndex;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dialog_list_item, null);
                text = (TextView) convertView.findViewById(R.id.text);
                convertView.findViewById(R.id.icon).setVisibility(View.GONE);
            } else {
                text = (TextView) convertView.findViewById(R.id.text);
            }
            if (position == selectedIndex && selectedIndex != 0) {
                text.setTextColor(getResources().getColorStateList(R.color.edit_view_dialog_selected));
            } else {
                text.setTextColor(getResources().getColorStateList(R.color.white));
            }
            text.setText(items[position]);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id, 0.
            return 0;
        }
    }

    /**
     * Builds a new BaseRepeatObject from the widgets. Only the type, start, duration and week
     * number are carried over from the old object, and the frequency, end option and type-specific
     * day fields are set again from the UI.
     */
    public void buildRepeatObject() {
        int type = repeatObject.getRepeatType();

        Date begin = repeatObject.getStartTime();
        String commaDays = repeatObject.getRepeatWeekNumber();
        int duration = repeatObject.getDuration();
        repeatObject = new BaseRepeatObject();
        repeatObject.setRepeatType(type);
        repeatObject.setStartTime(begin);
        repeatObject.setDuration(duration);
        repeatObject.setRepeatWeekNumber(commaDays);
        // An empty or below-1 frequency is written back into the field as "1" before it is stored.
        if (frequencyText.getText().toString().equals("") || (Integer.parseInt(frequencyText.getText().toString()) < 1)) {
            frequencyText.setText("1");
        }
        repeatObject.setRepeatFrequency(Integer.parseInt(frequencyText.getText().toString()));

        if (endCountBox.getTag().equals(true)) {
            if (endCountText.getText().toString().equals("")) {
                endCountText.setText("5");
            }
            // A count of "0" is not stored, which leaves the rule's default count.
            if (!endCountText.getText().toString().equals("0")) {
                repeatObject.setRepeatCount(Integer.parseInt(endCountText.getText().toString()));
            }
        } else if (endTimeBox.getTag().equals(true)) {
            SimpleDateFormat endFormat = DataFormatManager.createDateTimeFormat();
            endFormat.applyPattern("yyyy-MM-dd");

            try {
                // The stop date is parsed from the displayed yyyy-MM-dd text; on a parse failure
                // the stack trace is printed and no stop time is set.
                repeatObject.setRepeatStopTime(endFormat.parse(endTimeText.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Lunar fields come from beginPicker, so updateBeginView must have run first.
        LunarItem lunarItem = new LunarItem(beginPicker.getCalendar());

        switch (repeatObject.getRepeatType()) {
            case 0:
                Calendar beginCal = beginPicker.getCalendar();
                Calendar endCal = periodEndPicker.getCalendar();
                // For stored type 0, the duration is taken again from the begin and period-end
                // pickers, in whole seconds.
                int dt = (int) ((endCal.getTimeInMillis() - beginCal.getTimeInMillis()) / 1000);
                repeatObject.setDuration(dt);
                break;
            case 7:
                String s = "";
                // Joins the checked days as colon-separated codes and removes the final colon. For
                // example, Monday, Wednesday and Friday give "MON:WED:FRI".
                for (int i = 0; i < 7; i++) {
                    if (weekChecked[i]) {
                        switch (i + 1) {
                            case 1:
                                s += "MON:";
                                break;
                            case 2:
                                s += "TUE:";
                                break;
                            case 3:
                                s += "WED:";
                                break;
                            case 4:
                                s += "THU:";
                                break;
                            case 5:
                                s += "FRI:";
                                break;
                            case 6:
                                s += "SAT:";
                                break;
                            case 7:
                                s += "SUN:";
                                break;
                        }
                    }
                }
                s = s.substring(0, s.length() - 1);
                repeatObject.setRepeatDay(s);
                break;
            case 31:
                // The month-day mode stores the day number. Otherwise the repeat day is the
                // ordinal plus a weekday code: the third Tuesday gives "3TUE:", which becomes
                // "3TUE" after the colon is removed.
                if (monthDayBox.getTag().equals(true)) {
                    repeatObject.setRepeatMonthDay("" + beginPicker.getSelectedDay());
                } else {
                    Calendar c = beginPicker.getCalendar();
                    String sDay = "" + c.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                    int day = c.get(Calendar.DAY_OF_WEEK);
                    // 1 = 周一 ... 7 = 周日
                    day = day == Calendar.SUNDAY ? 7 : day - 1;
                    switch (day) {
                        case 1:
                            sDay += "MON:";
                            break;
                        case 2:
                            sDay += "TUE:";
                            break;
                        case 3:
                            sDay += "WED:";
                            break;
                        case 4:
                            sDay += "THU:";
                            break;
                        case 5:
                            sDay += "FRI:";
                            break;
                        case 6:
                            sDay += "SAT:";
                            break;
                        case 7:
                            sDay += "SUN:";
                            break;
                    }
                    sDay = sDay.substring(0, sDay.length() - 1);

                    repeatObject.setRepeatDay(sDay);
                }
                break;
            case 29:
                repeatObject.setRepeatMonthDay("" + lunarItem.getLunarDay());
                break;
            case 354:
                repeatObject.setRepeatMonth("" + lunarItem.getLunarMonth());
                repeatObject.setRepeatMonthDay("" + lunarItem.getLunarDay());
                break;
            case 365:
                // The month is stored as returned by the picker, without the + 1 that
                // refreshSummary adds for display.
                repeatObject.setRepeatMonth("" + beginPicker.getSelectedMonth());
                repeatObject.setRepeatMonthDay("" + beginPicker.getSelectedDay());
                break;
        }
    }

}
