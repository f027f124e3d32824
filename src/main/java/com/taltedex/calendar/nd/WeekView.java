/*
 * Draws one row of seven day cells for a calendar week and lets the user tap a day or drag
 * sideways to change week. Each cell shows its day number, a lunar, solar-term or festival label,
 * optional rest or work badges, a dot for schedules or birthdays, and a frame for the selected day
 * or today. Two instances share a MySwitcher. While a horizontal drag is under way, the current
 * view fills in the neighbouring view's week through prepareNextView and paints it beside itself
 * in onDraw. A completed swipe animates viewStartX and then swaps the views. setDates must be
 * called before any draw or touch, because startDate feeds rebuildWeek, which fills every per-cell
 * array and starts the background load of schedule and birthday flags.
 */
package com.taltedex.calendar.nd;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.taltedex.calendar.R;
import com.taltedex.calendar.animation.MonthSelectedAnimManager;
import com.taltedex.calendar.birthday.manager.BirthdayManager;
import com.taltedex.calendar.huangli.SolarTerm;
import com.taltedex.calendar.manager.HolidayManager;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.utils.MyAnimationUtils;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

/**
 * 周视图
 */
@SuppressLint({"ViewConstructor"})
public class WeekView extends View {
    // Static, so it is shared by every WeekView. onSizeChanged sets it to a seventh of the view
    // width, and ACTION_UP uses it as the minimum drag distance that commits a swipe.
    private static int cellWidth = 32;
    private Paint titlePaint;
    private Paint dayPaint;
    private Paint lunarPaint;
    private Paint subLunarPaint;
    private Paint schedulePaint;
    private Paint holidayPaint;
    private Paint restPaint;
    private Paint todayBorderPaint;
    private Paint selectionPaint;
    // Position 0..6 of the selected day inside this week. It is -1 before any selection and can
    // fall outside 0..6 when selectedDate is not in this week; in that case no cell is framed.
    private int selectedIndex;                  // 选择的天的索引
    private RectF selectionRect;
    private RectF todayRect;
    private int screenWidth;
    // Day-of-month strings for the seven cells, built in rebuildWeek. drawDays parses them back to
    // ints to index the schedule and birthday flags.
    private String[] dayNumbers;
    private String[] lunarTexts;
    // Text baselines and badge anchor points for each cell, in pixels. rebuildWeek recomputes them
    // whenever the week changes.
    private float[] dayNumberX;
    private float[] dayNumberY;
    private float[] lunarX;
    private float[] lunarY;
    private float[] markCenterX;
    private float[] markY;
    private float[] markLeftX;
    private float[] markSize;
    private boolean flingInProgress;
    private int maxOffsetY;
    private int lastScrollY;
    private int scrollDirection;
    // Holds this view and its sibling. getNextView is the off-screen page that gets filled during
    // a drag and shown after a swipe.
    private final MySwitcher switcher;
    // Scroll distance summed since the finger went down. The first onScroll after ACTION_DOWN
    // resets it through downPending.
    private float totalScrollX;
    private float totalScrollY;
    private int viewHeight;
    private OnDateChangedListener dateListener;
    // Filled by LoadSpecialDaysTask. drawDays reads it by day-of-month number, not by cell index,
    // and checks the array length first. While it is null no dots are drawn.
    private boolean[] scheduleFlags;
    // Per-cell flags set in loadDayTexts. A holiday colour is applied after a festival colour, so
    // a holiday wins when both flags are set.
    boolean[] holidayFlags;
    boolean[] festivalFlags;
    protected Context context;
    private Handler handler;
    private int rowHeight;
    public static final int FIRST_DAY_MONDAY = 2;
    public static final int FIRST_DAY_SUNDAY = 1;
    // touchState values. A gesture starts PENDING on down and switches to VERTICAL or HORIZONTAL
    // once the first decisive scroll arrives. onDraw tests HORIZONTAL as the bit 0x40.
    private static final int STATE_IDLE = 0;    // 空闲
    private static final int STATE_PENDING = 1; // 待决
    // Static and shared. handleScroll requires the accumulated horizontal distance to exceed it
    // before a drag becomes horizontal.
    private static int flingThreshold;
    private static final int STATE_VERTICAL = 32;
    private static final int STATE_HORIZONTAL = 64;
    private final GestureDetector gestureDetector;
    protected boolean needsReset;                // 是否需要重置
    private Calendar startDate;                  // 开始时间
    private Calendar selectedDate;               // 选择的日期
    // Per-cell holiday types from HolidayManager.getHolidayTypeOf. drawDays treats 1 as a rest day
    // and 2 as a make-up work day.
    int[] specialDayTypes;                       // 特殊日数组
    private float density;                       // 密度
    // Pixels still left to travel when a swipe animation starts. The interpolator uses it to call
    // onSettle once less than one pixel of motion remains.
    private float animDistance;                  // 动画距离
    private final QuinticEaseOutInterpolator interpolator;
    private int touchState;                      // 触摸状态
    private int measuredWidth;                   // 测量的宽度
    private boolean dragging;                    // 拖动的标记
    private int offsetY;                         // 偏移的Y坐标
    // Horizontal drag offset in pixels. It is positive when the finger moved left, because
    // GestureDetector reports distanceX as previous minus current. onDraw shifts the content by
    // -offsetX.
    private int offsetX;                         // 偏移的X坐标
    private float strokeWidth;
    private int padding;
    // True from ACTION_DOWN until the first onScroll, which uses it to clear the accumulated
    // distances.
    private boolean downPending;
    private boolean[] birthdayFlags;
    int pageGap;
    private boolean animating;
    // Vertical shift added to the top of the selection and today frames. startSelectAnim drives
    // it.
    float selectAnimValue;
    // When true, single taps are ignored and the selection does not move.
    public boolean blockTap;
    private float[] cornerRadii;

    // rowHeight is the cell height in pixels and is used for vertical layout. The switcher is
    // needed to reach the sibling page during drags.
    public WeekView(Context context, MySwitcher switcher, int rowHeight) {
        super(context);
        this.density = 0.0F;
        this.strokeWidth = 0.0F;
        this.animDistance = 0.0F;
        this.totalScrollX = 0.0F;//点击后横向长度
        this.totalScrollY = 0.0F;//点击后纵向长度
        this.selectedDate = null;
        this.padding = 8;//填充
        this.downPending = false;//按下
        this.needsReset = true;//是否需要重置
        this.touchState = STATE_IDLE;//触摸状态
        this.dragging = false;
        this.pageGap = 0;
        this.animating = false;//动画中
        this.selectAnimValue = 0.0F;//动画
        this.blockTap = false;
        this.cornerRadii = new float[8];
        this.selectedIndex = -1;//选择的天的索引

        this.dayNumbers = null;
        this.dayNumberX = null;
        this.dayNumberY = null;
        this.selectionPaint = null;
        //选择框
        this.selectionRect = new RectF();
        this.todayRect = new RectF();//今天
        this.dateListener = null;
        this.context = null;
        // Works before this.context is assigned because super(context) already stored the context.
        // initPaints does need this.context, which is why it is assigned on the next lines before
        // initPaints runs.
        this.density = getContext().getResources().getDisplayMetrics().density;
        this.strokeWidth = this.density * 2.0F;
        Arrays.fill(this.cornerRadii, this.strokeWidth);
        setPadding(this.padding, 0, this.padding, 0);
        this.rowHeight = rowHeight;
        this.context = context;
        this.switcher = switcher;
        // Long press is turned off so that holding a finger still lets the detector deliver scroll
        // events.
        this.gestureDetector = new GestureDetector(context, new WeekGestureListener());
        this.gestureDetector.setIsLongpressEnabled(false);
        this.interpolator = new QuinticEaseOutInterpolator();
        initPaints(context);
    }

    // Rebuilds another instance, namely the switcher's next page, after its dates have been set.
    private void rebuildView(WeekView view) {
        view.rebuildWeek();
    }

    // True when startDate plus index falls on the device's current year, month and day.
    private boolean isToday(int index) {
        Calendar today = Calendar.getInstance();
        Calendar cell = (Calendar) this.startDate.clone();
        cell.add(Calendar.DATE, index);
        return today.get(Calendar.YEAR) == cell.get(Calendar.YEAR) && today.get(Calendar.MONTH) == cell.get(Calendar.MONTH) && today.get(Calendar.DATE) == cell.get(Calendar.DATE);
    }

    // Animates the viewStartX property from the current offset tmp to a full page width, keeping
    // the sign of tmp. Example: width 1080 and offset 300 give animDistance 780 and a run from 300
    // to 1080. An offset of -300 runs to -1080. The duration comes from MyAnimationUtils using the
    // remaining distance and the fling velocity. The method always returns null.
    private View animateSwipe(boolean isLeft, float tmp, float lastX, float mVelocityX) {
        this.animating = true;
        this.animDistance = lastX - Math.abs(tmp);
        if (tmp < 0.0F) {
            lastX *= -1.0F;
        }
        // ObjectAnimator finds setViewStartX(float) by name, so renaming that setter stops the
        // animation from moving anything.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "viewStartX", new float[]{tmp, lastX});
        anim.setDuration(MyAnimationUtils.calculateDuration(this.animDistance, Math.abs(lastX), mVelocityX));
        anim.setInterpolator(this.interpolator);
        anim.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            // Clears drag state on both pages before showNextInstant swaps them. It then reports
            // the new current page's selected date, so that page must have a listener set.
            public void onAnimationEnd(Animator animation) {
                WeekView.this.offsetX = 0;
                WeekView.this.touchState = STATE_IDLE;
                WeekView.this.resetState();
                WeekView nextView = (WeekView) WeekView.this.switcher.getNextView();
                nextView.offsetX = 0;
                nextView.touchState = STATE_IDLE;
                WeekView.this.switcher.showNextInstant();
                WeekView currentView = ((WeekView) WeekView.this.switcher.getCurrentView());
                currentView.dateListener.onDateChanged(currentView.selectedDate, false);
                WeekView.this.animating = false;
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }
        });
        anim.start();
        return null;
    }

    // xOffset / |xOffset| is just the sign, so the date moves one day toward the drag. xOffset
    // must not be zero; handleScroll only calls this after absX has exceeded flingThreshold.
    private boolean isOutOfRange(int xOffset) {
        Calendar date = (Calendar) this.startDate.clone();
        date.add(Calendar.DATE, xOffset / Math.abs(xOffset));
        return CalendarUtils.isOutOfRange(xOffset, date);
    }

    // Empty hook. It is called whenever the selected index changes.
    private void onSelectionChanged(int previous, int current) {
    }

    // Empty hook. It is called at the start of every scroll and fling, and from the interpolator
    // near the end of a swipe.
    private void onSettle() {
    }

    // Stores a copy of date and derives the cell index from the day-of-year difference. A negative
    // index means the week crosses a year end, so the length of startDate's year is added.
    // Example: start Dec 29 (day 363) and date Jan 2 (day 2) give 2 - 363 + 365 = 4.
    private void updateSelection(Calendar date) {
        this.selectedDate = ((Calendar) date.clone());
        int prev = this.selectedIndex;
        this.selectedIndex = (date.get(Calendar.DAY_OF_YEAR) - this.startDate.get(Calendar.DAY_OF_YEAR));
        if (this.selectedIndex < 0) {
            this.selectedIndex += this.startDate.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        if (prev != this.selectedIndex) {
            onSelectionChanged(prev, this.selectedIndex);
        }
    }

    // Recomputes everything that depends on startDate, in this order: day numbers, then texts
    // (their widths are needed for layout), then coordinates, then the selection index and
    // special-day data. startDate, selectedDate and screenWidth must already be set.
    private void rebuildWeek() {
        Calendar cal = (Calendar) this.startDate.clone();
        // 获取每一个天的号码
        for (int i = 0; i < 7; i++) {
            this.dayNumbers[i] = ("" + cal.get(Calendar.DATE));
            cal.add(Calendar.DATE, 1);
        }
        // 获取农历
        loadDayTexts();
        // 计算每一天的绘制坐标
        float rowHeight = (this.screenWidth - this.padding * 2) * 1.0F / 7.0F;
        float start = this.padding;
        for (int i = 0; i < 7; i++) {
            // Centres each number horizontally inside its own cell.
            this.dayNumberX[i] = ((rowHeight - this.titlePaint.measureText(this.dayNumbers[i])) / 2.0F + start);
            // Centres the text vertically in the row using ascent and descent, then lifts it by a
            // quarter row and lowers it by 4dp. All cells share the same baseline.
            this.dayNumberY[i] = ((this.rowHeight - (this.titlePaint.descent() + this.titlePaint.ascent())) * 0.5F - this.rowHeight / 4.0F + this.density * 4);
            String mLunar = this.lunarTexts[i];
            // Labels longer than four characters are cut to three plus "..." so the width measured
            // here matches the text drawDays draws.
            if (!StringUtil.isBlankString(mLunar) && mLunar.length() > 4) {
                mLunar = mLunar.substring(0, 3) + "...";
            }
            this.lunarX[i] = (rowHeight - this.lunarPaint.measureText(mLunar)) / 2.0F + start;
            this.lunarY[i] = (this.dayNumberY[i] + (12 * this.density));
            this.markCenterX[i] = (rowHeight / 2.0F + start);
            this.markY[i] = (this.lunarY[i] + 5 * this.density);
            this.markLeftX[i] = (3 * this.density + start);
            this.markSize[i] = (9 * this.density);
            start += rowHeight;
        }
        // Old flags are dropped so the new week never shows the previous week's dots. Schedule
        // flags come back asynchronously; holiday types are rebuilt synchronously by
        // getSpecialDays below.
        this.scheduleFlags = null;
        this.specialDayTypes = null;
        this.birthdayFlags = null;

        updateSelection(this.selectedDate);
        // The background task works on its own copy of startDate and hands its results back on
        // the UI thread.
        new LoadSpecialDaysTask().execute(new Void[0]);// 加载日程和生日标记
        getSpecialDays();
        invalidate();//失效
    }

    private float getRectWidth() {
        return (this.screenWidth - this.padding * 2) * 1.0F / 7.0F;
    }

    private void handleDown(MotionEvent event) {
        this.touchState = STATE_PENDING;
        this.offsetX = 0;
        this.flingInProgress = false;
        invalidate();
    }

    // Paints all seven cells onto a canvas already shifted by onDraw. Paint colours are reset at
    // the top of every cell because the selected or special cell before it may have changed them.
    private void drawDays(Canvas canvas) {
        // Setting 0 means Monday is the first column; any other value means Sunday is.
        int fristday = this.context.getSharedPreferences("first_day", Context.MODE_PRIVATE).getInt("first_day", 0);
        // Moves the row down by an amount taken from MyUtils screen metrics. onDraw's save and
        // restore undo this shift.
        canvas.translate(0.0F, MyUtils.getScaledWidth(getContext()) / 6 - MyUtils.getAdjustedItemUnit(getContext()));
        Calendar today = Calendar.getInstance();
        Calendar cell = (Calendar) this.startDate.clone();
        // 循环天
        for (int i = 0; i < 7; i++) {
            this.titlePaint.setColor(getResources().getColor(R.color.title_bar_background));
            if (this.holidayFlags[i]) {
                this.lunarPaint.setColor(getResources().getColor(R.color.main_color));
            } else {
                this.lunarPaint.setColor(getResources().getColor(R.color.month_lunar_color));
            }
            this.schedulePaint.setColor(getResources().getColor(R.color.main_color));
            // 判断是否周末
            boolean isWeekend;
            // 周一放在第一个
            if (fristday == 0) {
                // Monday first puts Saturday and Sunday in columns 5 and 6. Sunday first puts them
                // in columns 6 and 0.
                isWeekend = i % 7 > 4;
            } else {
                // 周天放在第一个
                isWeekend = i % 7 == 6 || i % 7 == 0;
            }
            this.dayPaint.setColor(this.context.getResources().getColor(R.color.main_color));
            this.subLunarPaint.setColor(Color.argb(255, 112, 116, 115));
            // 如果等于当前的索引
            if (this.selectedIndex == i) {
                // The frame is sized from half of the smaller of cell width and row height, less
                // 1dp, then inset by a few dp on each side. selectAnimValue shifts it vertically.
                float rect = (this.screenWidth - this.padding * 2) * 1.0F / 7.0F;
                float radius = Math.min(rect, this.rowHeight) * 0.5F - this.density;
                this.selectionRect.left = (i * rect + rect / 2.0F - radius + this.padding + this.density * 3);
                this.selectionRect.top = (this.rowHeight / 2.0F - radius + this.selectAnimValue - this.density * 1);
                this.selectionRect.right = (this.selectionRect.left + radius * 2.0F - this.density * 6);
                this.selectionRect.bottom = (this.selectionRect.top + radius * 2.0F - this.density * 5);
                //设置画笔颜色
                this.selectionPaint.setColor(this.context.getResources().getColor(R.color.main_color));
                // The frame is drawn twice in the same colour, first as a stroke and then as a
                // fill, giving a solid block. The text paints are then set to white, so the text
                // shows on top.
                this.selectionPaint.setStyle(Paint.Style.STROKE);
                this.selectionPaint.setStrokeWidth(this.density * 1);
                canvas.drawRoundRect(this.selectionRect, 10.0F, 10.0F, this.selectionPaint);
                this.selectionPaint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(this.selectionRect, 10.0F, 10.0F, this.selectionPaint);
                this.titlePaint.setColor(Color.WHITE);
                this.lunarPaint.setColor(Color.WHITE);
                this.dayPaint.setColor(Color.WHITE);
                this.subLunarPaint.setColor(Color.WHITE);


            } else if (isToday(i)) {
                float rect = (this.screenWidth - this.padding * 2) * 1.0F / 7.0F;
                float radius = Math.min(rect, this.rowHeight) * 0.5F - this.density;
                this.todayRect.left = (i * rect + rect / 2.0F - radius + this.padding + this.density * 3);
                this.todayRect.top = (this.rowHeight / 2.0F - radius + this.selectAnimValue - this.density * 1);
                this.todayRect.right = (this.todayRect.left + radius * 2.0F - this.density * 6);
                this.todayRect.bottom = (this.todayRect.top + radius * 2.0F - this.density * 5);
                canvas.drawRoundRect(this.todayRect, 10.0F, 10.0F, this.todayBorderPaint);
            }
            if (i != 0) {
                cell.add(Calendar.DATE, 1);
            }
            boolean isRest = false;
            boolean isWork = false;
            if (this.specialDayTypes != null) {
                if (this.specialDayTypes[i] == 1) {
                    isRest = true;
                } else if (this.specialDayTypes[i] == 2) {
                    isWork = true;
                }
            }
            // 绘制休/班标记
            if (isRest) {
                // Rest badge: a rounded block under the lunar text, starting 3dp above markY and
                // 12dp tall, with the character centred on markCenterX.
                float startLeft = getRectWidth();
                float radius = Math.min(startLeft, this.rowHeight) * 0.5F - this.density;
                RectF rectF = new RectF();
                rectF.left = (i * startLeft + startLeft / 2.0F - radius + this.padding);
                rectF.left += this.density * 4f;
                rectF.top = (this.markY[i] - this.density * 3f);
                rectF.right = (rectF.left + radius * 2.0F - this.density * 8);
                rectF.bottom = (rectF.top + this.density * 12.0F);

                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setColor(Color.parseColor("#ffe6e6"));
                p.setStrokeWidth(this.density * 1);
                p.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(rectF, 10.0F, 10.0F, p);

                this.restPaint.setColor(Color.parseColor("#d12d24"));// 设置休息
                canvas.drawText("休", this.markCenterX[i] - this.restPaint.measureText("休") / 2.0F, this.markY[i] + this.density * 6.5F, this.restPaint);
            }
            if (isWork) {
                float w = getRectWidth();
                float radius = Math.min(w, this.rowHeight) * 0.5F - this.density;
                RectF rectF = new RectF();
                rectF.left = (i * w + w / 2.0F - radius + this.padding);
                rectF.left += this.density * 4f;
                rectF.top = (this.markY[i] - this.density * 3f);
                rectF.right = (rectF.left + radius * 2.0F - this.density * 8);
                rectF.bottom = (rectF.top + this.density * 12.0F);

                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setColor(Color.parseColor("#dfdfdf"));
                p.setStrokeWidth(this.density * 1);
                p.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(rectF, 10.0F, 10.0F, p);

                this.restPaint.setColor(this.context.getResources().getColor(R.color.black));// 设置上班
                // Centred with holidayPaint's width. holidayPaint and restPaint share the same
                // size and bold setting, so the measured width matches.
                canvas.drawText("班", this.markCenterX[i] - this.holidayPaint.measureText("班") / 2.0F, this.markY[i] + this.density * 6.5F, this.restPaint);
            }

            // 如果是星期六、日
            if (isWeekend) {
                // 如果是工作日
                if (isWork) {
                    // 如果是当前索引
                    if (this.selectedIndex == i) {
                        this.dayPaint.setColor(this.context.getResources().getColor(R.color.white));
                    } else {
                        this.dayPaint.setColor(this.context.getResources().getColor(R.color.black));
                    }
                }
                // Unselected festival text is recoloured first, then holiday text. A day with both
                // flags therefore ends up in the holiday colour.
                if (this.selectedIndex != i && this.festivalFlags[i]) {
                    this.subLunarPaint.setColor(Color.parseColor("#009742"));
                }
                if (this.selectedIndex != i && this.holidayFlags[i]) {
                    this.subLunarPaint.setColor(this.context.getResources().getColor(R.color.main_color));
                }

                String text = this.lunarTexts[i];
                if (!StringUtil.isBlankString(text) && text.length() > 4) {
                    text = text.substring(0, 3) + "...";
                }
                // Day numbers 30 and 31 nudge the label 1dp left.
                if (Integer.parseInt(this.dayNumbers[i]) >= 30) {
                    canvas.drawText(text, this.lunarX[i] - this.density * 1, this.lunarY[i], this.subLunarPaint);
                } else {
                    canvas.drawText(text, this.lunarX[i], this.lunarY[i], this.subLunarPaint);
                }
                canvas.drawText(this.dayNumbers[i], this.dayNumberX[i], this.dayNumberY[i], this.dayPaint);
            } else {


                // On weekdays a rest day colours the number with the main colour, or white when
                // selected. A festival colours it only when no holiday applies.
                if (isRest) {
                    if (this.selectedIndex == i) {
                        this.titlePaint.setColor(this.context.getResources().getColor(R.color.white));
                    } else {
                        this.titlePaint.setColor(this.context.getResources().getColor(R.color.main_color));
                    }
                } else if (this.selectedIndex != i && !this.holidayFlags[i] && this.festivalFlags[i]) {
                    // 如果是节日
                    this.titlePaint.setColor(Color.parseColor("#009742"));
                }
                if (this.selectedIndex != i && this.festivalFlags[i]) {
                    this.lunarPaint.setColor(Color.parseColor("#009742"));
                }
                if (this.selectedIndex != i && this.holidayFlags[i]) {
                    this.lunarPaint.setColor(this.context.getResources().getColor(R.color.main_color));
                }

                String text = this.lunarTexts[i];
                if (!StringUtil.isBlankString(text) && text.length() > 4) {
                    text = text.substring(0, 3) + "...";
                }
                if (Integer.parseInt(this.dayNumbers[i]) >= 30) {
                    canvas.drawText(text, this.lunarX[i] - this.density * 1, this.lunarY[i], this.lunarPaint);
                } else {
                    canvas.drawText(text, this.lunarX[i], this.lunarY[i], this.lunarPaint);
                }

                canvas.drawText(this.dayNumbers[i], this.dayNumberX[i], this.dayNumberY[i], this.titlePaint);
            }
            int day = Integer.parseInt(this.dayNumbers[i]);

            // 绘制日程和生日的圆点
            if (((this.scheduleFlags != null && day > 0 && this.scheduleFlags.length > day && this.scheduleFlags[day])) ||
                    ((this.birthdayFlags != null && day > 0 && this.birthdayFlags.length > day && this.birthdayFlags[day]))) {
                if (isRest || isWork) {
                    this.schedulePaint.setColor(getResources().getColor(R.color.main_color));
                    canvas.drawCircle(this.markCenterX[i] - 11 * this.density, this.markY[i] + 3.5f * this.density, this.density * 2.5F, this.schedulePaint);
                } else {
                    canvas.drawCircle(this.markCenterX[i], this.markY[i] + 5 * this.density, this.density * 2.5F, this.schedulePaint);
                }
            }
        }
    }

    /**
     * 滑动
     */
    private void handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        onSettle();
        this.flingInProgress = true;
        if ((this.touchState & STATE_HORIZONTAL) != 0) {
            animateSwipe((int) e2.getX() - (int) e1.getX() < 0, this.offsetX, this.measuredWidth, velocityX);
        } else if ((this.touchState & STATE_VERTICAL) == 0) {
        } else {
            this.touchState = STATE_IDLE;
            this.offsetX = 0;
        }
    }

    /**
     * 手势滑动结果
     */
    private void handleScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        onSettle();
        if (this.downPending) {
            this.totalScrollX = 0.0F;
            this.totalScrollY = 0.0F;
            this.downPending = false;
        }
        this.totalScrollX += distanceX;
        this.totalScrollY += distanceY;
        int offsetX = (int) this.totalScrollX;
        int offsetY = (int) this.totalScrollY;
        if (this.touchState == STATE_PENDING) {
            int absX = Math.abs(offsetX);
            int absY = Math.abs(offsetY);
            this.lastScrollY = this.offsetY;
            this.scrollDirection = 0;
            if (absX > absY) {

                if ((absX > flingThreshold) && (!isOutOfRange(offsetX))) {
                    this.touchState = STATE_HORIZONTAL;
                    this.offsetX = offsetX;
                    // The sign is flipped so that a leftward drag (positive offset) asks
                    // prepareNextView for the following week.
                    prepareNextView(-offsetX);
                }
            } else {
                this.touchState = STATE_VERTICAL;
            }
        } else if ((this.touchState & STATE_HORIZONTAL) != 0) {
            // 更改偏移的X值
            this.offsetX = offsetX;
            // 如果偏移不等于0
            if (offsetX != 0) {
                // If the finger reverses past the starting point, the sibling page is rebuilt for
                // the week on the other side before it becomes visible.
                int i = offsetX > 0 ? 1 : -1;
                if (this.scrollDirection == 0) {
                    this.scrollDirection = i;
                } else if (i != this.scrollDirection) {
                    prepareNextView(-this.offsetX);
                    this.scrollDirection = i;
                }
            }
            this.dragging = true;
            invalidate();
        }
    }

    /**
     * 点击处理
     */
    private void handleTap(MotionEvent ev) {
        // A tap that ends a drag is ignored. ACTION_UP or resetState clears the flag.
        if (this.dragging) {
            return;
        }

        float x = ev.getX();
        float rollWidth = (this.screenWidth * 1.0F) / 7.0F;
        int prevIndex = this.selectedIndex;
        float next = rollWidth;
        for (int i = 0; ; i++) {
            if (i >= 7) {
                break;
            }
            if (x >= next) {
                next += rollWidth;
            } else {
                if (i == prevIndex) {
                    break;
                }
                if (this.selectedDate == null) {
                    this.selectedDate = ((Calendar) this.startDate.clone());
                    this.selectedDate.add(Calendar.DATE, i);
                } else {
                    // Moves the existing selected date by the change in column rather than
                    // rebuilding it from startDate.
                    this.selectedDate.add(Calendar.DATE, i - this.selectedIndex);
                }
                this.selectedIndex = i;

                // drawDays recomputes selectionRect from selectedIndex on every draw.
                float wide = Math.min(rollWidth, this.rowHeight) * 0.5F - 5;
                this.selectionRect.left = (i * rollWidth + rollWidth / 2.0F - wide + this.density * 3);
                this.selectionRect.top = (this.rowHeight / 2.0F - wide + this.density * 2);
                this.selectionRect.right = (this.selectionRect.left + wide * 2.0F - this.density * 6);
                this.selectionRect.bottom = (this.selectionRect.top + wide * 2.0F - this.density * 4);
                onSelectionChanged(prevIndex, this.selectedIndex);
                if (this.dateListener != null) {
                    this.dateListener.onDateChanged(this.selectedDate, false);
                }
                invalidate();
                break;
            }
        }
    }

    // Builds the seven labels by stepping Gregorian day, lunar day and weekday counters together.
    // Lunar data is re-read only when a lunar month ends. The label layers, from lowest to highest
    // priority, are: lunar day name (month name on the first day, prefixed 闰 for a leap month);
    // then solar term, shu-jiu or fu period (sets festivalFlags); then lunar or Gregorian festival
    // (sets holidayFlags).
    private void loadDayTexts() {
        this.lunarTexts = new String[7];
        this.holidayFlags = new boolean[7];
        this.festivalFlags = new boolean[7];
        HolidayManager holiday = new HolidayManager();
        Calendar cell = (Calendar) this.startDate.clone();
        int day = cell.get(Calendar.DATE);
        int lastDay = cell.getActualMaximum(Calendar.DATE);
        int weekday = cell.get(Calendar.DAY_OF_WEEK);
        SolarTerm solarTerm = new SolarTerm(getContext());
        LunarItem lunar = new LunarItem(cell);
        int lunarDay = lunar.getLunarDay();
        int lunarMonth = lunar.getLunarMonth();
        int lunarDays;
        // lunarDays is the bound that lunarDay is checked against to detect the lunar month
        // rollover further down.
        if (lunar.isLeap()) {
            lunarDays = LunarItem.getLeapMonthDays(lunar.getLunarYear());
        } else {
            lunarDays = LunarItem.getMonthDays(lunar.getLunarYear(), lunar.getLunarMonth() + 1);
        }
        for (int i = 0; i < 7; i++) {
            this.lunarTexts[i] = "";
            // Keeps cell on the counter's day, so the Calendar-based lookups below refer to the
            // same day as the label.
            cell.set(Calendar.DATE, day);
            String text;
            if (lunarDay == 1) {
                cell.set(Calendar.DATE, day);
                LunarItem cellLunar = new LunarItem(cell);
                if (cellLunar.isLeap()) {
                    text = "闰" + cellLunar.toString();
                } else {
                    text = cellLunar.toString();
                }
            } else {
                text = LunarItem.getDayName(lunarDay);
            }
            // Calendar.MONTH is zero-based, so +1 gives the 1-based month m. That month's two term
            // indices are 2m-2 and 2m-1; for March, that is 4 and 5.
            int[] jieQi = {SolarTerm.getSolarTermDay(cell.get(Calendar.YEAR), (cell.get(Calendar.MONTH) + 1) * 2 - 2), SolarTerm.getSolarTermDay(cell.get(Calendar.YEAR), (cell.get(Calendar.MONTH) + 1) * 2 - 1)};
            Map<String, String> map1 = solarTerm.getShuJiuByMonth(cell.get(Calendar.YEAR), cell.get(Calendar.MONTH) + 1);
            Map<String, String> map = solarTerm.getFuByMonth(cell.get(Calendar.YEAR), cell.get(Calendar.MONTH) + 1);
            if (day == jieQi[0] || day == jieQi[1]) {
                String termName = SolarTerm.getSolarTermName(cell.get(Calendar.YEAR), cell.get(Calendar.MONTH) + 1, day);
                if (termName.length() > 1) {
                    text = termName;
                    this.festivalFlags[i] = true;
                }
            } else if (map1.containsKey(com.taltedex.calendar.utils.CalendarUtils.dateFormat.format(cell.getTime()))) {
                text = map1.get(com.taltedex.calendar.utils.CalendarUtils.dateFormat.format(cell.getTime()));
                this.festivalFlags[i] = true;
            } else if (map.containsKey(com.taltedex.calendar.utils.CalendarUtils.dateFormat.format(cell.getTime()))) {
                text = map.get(com.taltedex.calendar.utils.CalendarUtils.dateFormat.format(cell.getTime()));
                this.festivalFlags[i] = true;
            }
            String festival = lunar.isLeap() ? "" : holiday.getLunarFestivalByDate(lunarMonth, lunarDay, lunarDays);
            if (festival.length() > 1) {
                // On January 1 the Gregorian festival text replaces any lunar festival text.
                if ((cell.get(Calendar.MONTH) + 1) == 1 && day == 1) {
                    festival = holiday.getFestivalText(cell.get(Calendar.YEAR), cell.get(Calendar.MONTH), day, weekday);
                }
                this.holidayFlags[i] = true;
                text = festival;
            } else if ((festival = holiday.getFestivalText(cell.get(Calendar.YEAR), cell.get(Calendar.MONTH), day, weekday)).length() > 1) {
                this.holidayFlags[i] = true;
                text = festival;
            }

            this.lunarTexts[i] = text;
            lunarDay++;
            day++;
            weekday++;
            // Past the last day of the month, cell moves to the 1st of the next month and the
            // month length is refreshed.
            if (day > lastDay) {
                cell.add(Calendar.MONTH, 1);
                cell.set(Calendar.DATE, 1);
                lastDay = cell.getActualMaximum(Calendar.DATE);
                day = 1;
            }
            // The lunar counters are re-read from the real date instead of assuming the next lunar
            // month starts at day 1.
            if (lunarDay > lunarDays) {
                cell.set(Calendar.DATE, day);
                lunar = new LunarItem(cell);
                lunarDay = lunar.getLunarDay();
                lunarMonth = lunar.getLunarMonth();
                if (lunar.isLeap()) {
                    lunarDays = LunarItem.getLeapMonthDays(lunar.getLunarYear());
                } else {
                    lunarDays = LunarItem.getMonthDays(lunar.getLunarYear(), lunar.getLunarMonth() + 1);
                }
            }
            // Calendar weekdays run 1 (Sunday) to 7 (Saturday), so 8 wraps back to 1.
            if (weekday > 7) {
                weekday = 1;
            }
        }
    }

    // Loads birthday and schedule flags for the seven days starting at startDate. Both flag sets
    // are stored and the view redrawn on the UI thread in onPostExecute, only if the week has not
    // changed meanwhile.
    class LoadSpecialDaysTask extends AsyncTask<Void, Void, boolean[]> {
        private final Calendar start;
        private boolean[] birthdays;

        LoadSpecialDaysTask() {
            this.start = (Calendar) WeekView.this.startDate.clone();
        }

        protected boolean[] doInBackground(Void[] params) {
            Context ctx = WeekView.this.getContext();
            if (ctx == null) {
                return null;
            }
            this.birthdays = BirthdayManager.getBirthdayFlags(ctx, this.start, 7);
            return ScheduleManager.getDayFlags(ctx, this.start, 7, 0L);
        }

        protected void onPostExecute(boolean[] flags) {
            // A null result, when the context is gone, leaves the previous flags and display
            // unchanged.
            if (flags != null && this.start.equals(WeekView.this.startDate)) {
                WeekView.this.birthdayFlags = this.birthdays;
                WeekView.this.scheduleFlags = flags;
                WeekView.this.invalidate();
            }
            super.onPostExecute(flags);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    public interface OnDateChangedListener {
        /**
         * Every call in this view passes false for set.
         */
        void onDateChanged(Calendar cal, boolean set);
    }

    // Quintic ease-out, f(t) = 1 + (t-1)^5. Example: t=0.5 gives 1 - 0.03125 = 0.96875. Once the
    // remaining pixels, (1 - f) times animDistance, drop below one, it calls onSettle.
    private class QuinticEaseOutInterpolator
            implements Interpolator {
         QuinticEaseOutInterpolator() {
        }

        public float getInterpolation(float input) {
            float result = 1.0F + (input -= 1.0F) * input * input * input * input;
            if ((1.0F - result) * WeekView.this.animDistance < 1.0F) {
                WeekView.this.onSettle();
            }
            return result;
        }
    }

    class WeekGestureListener extends GestureDetector.SimpleOnGestureListener {
        WeekGestureListener() {
        }

        /**
         * Returns true so the detector keeps tracking the gesture and later delivers scroll and
         * fling events.
         */
        public boolean onDown(MotionEvent e) {
            WeekView.this.handleDown(e);
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            WeekView.this.handleFling(e1, e2, velocityX, velocityY);
            return true;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            WeekView.this.handleScroll(e1, e2, distanceX, distanceY);
            return true;
        }

        public boolean onSingleTapUp(MotionEvent e) {
            if (!WeekView.this.blockTap) {
                WeekView.this.handleTap(e);
            }
            return true;
        }
    }

    // Gives the sibling page a start one week before this one when xOffset is positive, otherwise
    // one week after. Its selection becomes that week's first day, or today if today falls in that
    // week, and the page is then rebuilt. Example: a leftward drag of 200 arrives here as -200 and
    // loads the following week.
    private boolean prepareNextView(int xOffset) {
        //设置开始日期
        WeekView currentView = (WeekView) this.switcher.getNextView();
        currentView.startDate = ((Calendar) this.startDate.clone());
        // selectedDate must be non-null here. It is replaced a few lines later.
        currentView.selectedDate = ((Calendar) this.selectedDate.clone());
        if (xOffset > 0) {
            currentView.startDate.add(Calendar.WEEK_OF_YEAR, -1);
        } else {
            currentView.startDate.add(Calendar.WEEK_OF_YEAR, 1);
        }

        currentView.selectedDate = ((Calendar) currentView.startDate.clone());
        if (currentView.isInCurrentWeek(Calendar.getInstance())) {
            currentView.selectedDate = (Calendar.getInstance());
        }

        rebuildView(currentView);
        return xOffset <= 0;

    }

    // Creates every paint and the per-cell coordinate arrays. this.context must be set first
    // because the fonts and colours come from it. Text sizes are the dimension's pixel size
    // multiplied by density.
    private void initPaints(Context context) {
        this.pageGap = ((int) (this.density * 5.0F));

        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        this.selectedIndex = -1;

        //选择画笔
        this.selectionPaint = new Paint();
        this.selectionPaint.setColor(this.context.getResources().getColor(R.color.main_color));
        this.selectionPaint.setAntiAlias(true);

        //字体
        Typeface dateTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/kaiti_std.otf");
        Typeface lunarTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/num.ttf");

        //绘制日期（30)
        this.titlePaint = new Paint();
        this.titlePaint.setColor(getResources().getColor(R.color.title_bar_background));
        this.titlePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.solor_size1) * this.density);
        this.titlePaint.setAntiAlias(true);
        this.titlePaint.setTypeface(lunarTypeface);


        //绘制边框
        this.todayBorderPaint = new Paint();
        this.todayBorderPaint.setStrokeWidth(this.density * 1);
        this.todayBorderPaint.setColor(this.context.getResources().getColor(R.color.main_color));
        this.todayBorderPaint.setAntiAlias(true);
        this.todayBorderPaint.setStyle(Paint.Style.STROKE);
        //绘制日程小圆点
        this.schedulePaint = new Paint();
        this.schedulePaint.setColor(Color.parseColor("#7fffffff"));
        this.schedulePaint.setAntiAlias(true);
        this.schedulePaint.setStyle(Paint.Style.FILL);

        //绘制农历(初一)
        this.lunarPaint = new Paint();
        this.lunarPaint.setColor(getResources().getColor(R.color.month_lunar_color));
        this.lunarPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.lunar_size1) * this.density);
        this.lunarPaint.setAntiAlias(true);
        this.lunarPaint.setTypeface(dateTypeface);


        //绘制周末日期（30)
        this.dayPaint = new Paint();
        this.dayPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.solor_size1) * this.density);
        this.dayPaint.setAntiAlias(true);
        this.dayPaint.setColor(this.context.getResources().getColor(R.color.main_color));
        this.dayPaint.setTypeface(lunarTypeface);
        //绘制周末的农历
        this.subLunarPaint = new Paint();
        this.subLunarPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.lunar_size1) * this.density);
        this.subLunarPaint.setAntiAlias(true);
        this.subLunarPaint.setColor(Color.argb(255, 112, 116, 115));
        this.subLunarPaint.setTypeface(dateTypeface);
        this.holidayPaint = new Paint();
        this.holidayPaint.setFakeBoldText(true);
        this.holidayPaint.setTextSize(9 * this.density);
        this.holidayPaint.setColor(Color.parseColor("#ff3535"));
        this.holidayPaint.setAntiAlias(true);
        this.holidayPaint.setStrokeWidth(0 * this.density);
        this.holidayPaint.setStyle(Paint.Style.FILL);

        this.restPaint = new Paint();
        this.restPaint.setFakeBoldText(true);
        this.restPaint.setTextSize(9 * this.density);
        this.restPaint.setColor(Color.parseColor("#25a337"));
        this.restPaint.setStrokeWidth(0 * this.density);
        this.restPaint.setStyle(Paint.Style.FILL);
        this.restPaint.setAntiAlias(true);
        // Layout uses the screen width from MyUtils rather than the measured view width, so
        // horizontal positions assume a full-width view.
        this.screenWidth = MyUtils.getScreenWidth(context);
        // Sized for exactly seven cells. lunarTexts and the flag arrays are allocated separately
        // in loadDayTexts.
        this.dayNumberX = new float[7];
        this.dayNumberY = new float[7];
        this.lunarX = new float[7];
        this.lunarY = new float[7];
        this.markCenterX = new float[7];
        this.markY = new float[7];
        this.markLeftX = new float[7];
        this.markSize = new float[7];
        this.dayNumbers = new String[7];

    }

    // Each animation frame updates selectAnimValue, which drawDays adds to the frame's top, and
    // triggers a redraw.
    public void startSelectAnim() {
        MonthSelectedAnimManager.startAnim(getContext(), new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                WeekView.this.selectAnimValue = ((Float) animation.getAnimatedValue()).floatValue();
                WeekView.this.invalidate();
            }
        });
    }

    // Re-queries schedule and birthday flags for the current week without recomputing the layout.
    public void reloadSpecialDays() {
        new LoadSpecialDaysTask().execute(new Void[0]);
    }

    // Returns the stored Calendar itself, so changing it from outside changes this view's
    // selection.
    public Calendar getSelectedDate() {
        return this.selectedDate;
    }

    // 获取特殊天
    public void getSpecialDays() {
        this.specialDayTypes = new int[52];
        HolidayManager holiday = new HolidayManager();


        Calendar cal = (Calendar) this.startDate.clone();
        for (int i = 0; i <= 7; i++) {

            this.specialDayTypes[i] = holiday.getHolidayTypeOf(cal);
            cal.add(Calendar.DATE, 1);
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.handler == null) {
            this.handler = getHandler();
        }
    }

    // Clears drag state so a re-attached view does not resume a half-finished drag.
    protected void onDetachedFromWindow() {
        resetState();
        super.onDetachedFromWindow();
    }

    // Draws this week shifted by -offsetX. During a horizontal drag it also draws the sibling page
    // one full width away, on the side the content is moving from. The sibling's touchState is
    // forced idle so its onDraw does not try to draw its own neighbour.
    @SuppressLint({"WrongCall"})
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(-this.offsetX, 0.0F);
        canvas.save();
        drawDays(canvas);
        canvas.restore();
        if ((0x40 & this.touchState) != 0) {
            float tmp = this.offsetX > 0 ? this.measuredWidth : -this.measuredWidth;
            canvas.translate(tmp, -0.0F);
            WeekView nextView = (WeekView) this.switcher.getNextView();
            nextView.touchState = STATE_IDLE;
            nextView.onDraw(canvas);
            canvas.translate(-tmp, 0.0F);
        } else {
            canvas.translate(this.offsetX, -0.0F);
        }
        canvas.restore();
    }

    // Stores the size used for the swipe distance and the commit threshold. cellWidth is static,
    // so the most recent view size wins for all instances.
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.measuredWidth = w;
        this.viewHeight = h;
        cellWidth = w / 7;
    }

    // All touches are refused while a swipe animation runs. The second switch compares the raw
    // action, so pointer events carrying an index fall through to the default branch.
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (this.animating) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }

        switch (action) {
            case MotionEvent.ACTION_CANCEL:
                this.gestureDetector.onTouchEvent(event);
                this.dragging = false;
                this.touchState = STATE_IDLE;
                this.offsetX = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_DOWN:
                this.downPending = true;
                this.gestureDetector.onTouchEvent(event);
                return true;
            // The detector runs first so a fling can claim the gesture. Otherwise a horizontal
            // drag longer than cellWidth commits; example: width 1080 gives 154, so a 200-pixel
            // drag swipes and a 100-pixel drag snaps back to 0. touchState stays as it is until
            // the next ACTION_DOWN.
            case MotionEvent.ACTION_UP:
                this.downPending = false;
                this.gestureDetector.onTouchEvent(event);
                if (this.flingInProgress) {
                    return true;
                }
                if (this.dragging) {
                    this.dragging = false;
                    invalidate();
                }
                if ((this.touchState & STATE_HORIZONTAL) != 0) {
                    if (Math.abs(this.offsetX) > cellWidth) {
                        animateSwipe(this.offsetX > 0, this.offsetX, this.measuredWidth, 0.0F);
                        return true;
                    }
                    invalidate();
                    this.offsetX = (0);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                this.gestureDetector.onTouchEvent(event);
                return true;
            default:
                if (this.gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                return super.onTouchEvent(event);
        }
    }

    public void resetState() {
        this.needsReset = true;
        this.dragging = false;
    }

    // Checks a half-open range from startDate at midnight to seven days later. A date exactly
    // seven days after startDate at midnight falls outside it.
    public boolean isInCurrentWeek(Calendar selectedDate) {
        Calendar weekStart = (Calendar) this.startDate.clone();
        weekStart.set(Calendar.HOUR_OF_DAY, 0);
        weekStart.set(Calendar.MINUTE, 0);
        weekStart.set(Calendar.SECOND, 0);
        weekStart.set(Calendar.MILLISECOND, 0);
        Calendar weekEnd = (Calendar) weekStart.clone();
        weekEnd.add(Calendar.DATE, 7);
        return (selectedDate.getTimeInMillis() >= weekStart.getTimeInMillis()) && (selectedDate.getTimeInMillis() < weekEnd.getTimeInMillis());
    }

    // Realigns the week when the first weekday changes. For Monday-first, a Sunday start moves
    // forward one day, or back six when the selected day is that Sunday, so the selection stays in
    // the week. Sunday-first mirrors this with +6 or -1.
    public void setFirstDayType(int type) {
        if (type == 2) {
            if (this.startDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                if (this.selectedDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    this.startDate.add(Calendar.DATE, -6);
                } else {
                    this.startDate.add(Calendar.DATE, 1);
                }
                rebuildWeek();
            }
        } else {
            if (this.startDate.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                if (this.selectedDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    this.startDate.add(Calendar.DATE, 6);
                } else {
                    this.startDate.add(Calendar.DATE, -1);
                }
                rebuildWeek();
            }
        }
    }

    public void setOnDateChange(OnDateChangedListener listener) {
        this.dateListener = listener;
    }

    // Does not move startDate. A date outside the shown week leaves no cell framed until setDates
    // is called.
    public void setSelected(Calendar selectedDate) {
        updateSelection(selectedDate);
        invalidate();
    }

    // Property setter targeted by the ObjectAnimator in animateSwipe. The value is truncated to
    // whole pixels.
    public void setViewStartX(float startX) {
        this.offsetX = (int) startX;
        invalidate();
    }

    // Clamps the vertical offset to maxOffsetY before redrawing.
    public void setViewStartY(int startY) {
        if (startY > this.maxOffsetY) {
            startY = this.maxOffsetY;
        }
        this.offsetY = startY;
        invalidate();
    }

    // Copies both dates so later changes by the caller do not affect this view. This call must
    // come before the first draw or touch, since nearly every method reads startDate.
    public void setDates(Calendar startDate, Calendar selectedDate) {
        this.startDate = ((Calendar) startDate.clone());
        this.selectedDate = ((Calendar) selectedDate.clone());
        rebuildWeek();
    }

}
