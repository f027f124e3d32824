/*
 * Draws one month as a grid of day cells, each showing the solar day number, a label (lunar day,
 * solar term, festival and similar) and, where they apply, a rest/work badge, a highlight for the
 * selected day or today, and a dot for days with schedules or birthdays. updateMonth builds the
 * grid in a fixed order: it finds the first cell's date, fills per-cell text in loadDayData,
 * per-cell coordinates in computeDayLayout and holiday types in getSpecialDays, then starts
 * LoadMarksTask to fetch the dots off the UI thread. Touches pass through onTouchEvent into a
 * GestureDetector whose callbacks drive a small state machine (idle, down, horizontal, vertical).
 * A horizontal drag shifts the canvas by viewStartX and paints the switcher's neighbour view
 * beside this one; a fling, or a release past one cell width, animates the page and swaps views. A
 * tap maps its point to a cell, sets selectedDate and posts it to the listener.
 */
package com.taltedex.calendar.nd;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
 * The view is only built in code, with a MySwitcher argument, so the standard inflation
 * constructors are absent and lint's warning about that is suppressed.
 */
@SuppressLint("ViewConstructor")
public class MonthViewNew extends View {

    /**
     * Static, so every instance shares it; onSizeChanged sets it to the view width divided by 7,
     * and ACTION_UP pages only when the drag went further than this.
     */
    private static int cellWidth = 32;
    /**
     * Horizontal drag distance in pixels that must be exceeded, while in STATE_DOWN, before
     * horizontal paging starts.
     */
    private static int swipeThreshold = 16;
    /**
     * The two scroll states are separate bits and are tested with masks such as (scrollState &
     * STATE_SCROLL_X) != 0; STATE_IDLE and STATE_DOWN share no bits with them.
     */
    private static final int STATE_SCROLL_X = 64;
    private static final int STATE_SCROLL_Y = 32;
    private static final int STATE_IDLE = 0;
    private static final int STATE_DOWN = 1;
    protected Context context;

    /**
     * Number of week rows for displayMonth, from CalendarUtils.getWeekRows; every per-cell array
     * is built with weekRows * 7 entries.
     */
    private int weekRows;

    private final GestureDetector gestureDetector;
    /**
     * Vertical gap above each row; updateMonth sets it to viewHeight / weekRows - lineHeight, so
     * one row pitch is marginTop + lineHeight.
     */
    private int marginTop;

    /**
     * Height of a row's content area, read from MyUtils.getAdjustedItemUnit in setup and setMonth.
     */
    private int lineHeight;

    /**
     * onDraw clamps viewStartY once while this is set and then clears it; resetState also clears
     * it.
     */
    private boolean needsLayout = true;// 是否需要重新布局

    /**
     * One interpolator is reused by every page animation; it also reads animDistance from this
     * view.
     */
    private final ScrollInterpolator interpolator;

    /**
     * Month being shown; updateMonth moves it to day 1, and setSelectedInternal measures the
     * selection from it.
     */
    private Calendar displayMonth;

    /**
     * Per cell, whether the cell's date falls in displayMonth; computeDayLayout fills it, and its
     * length bounds the cell index a tap may select.
     */
    boolean[] inMonth;

    /**
     * Date of cell 0: the first day of the week, per firstDayType, that contains day 1 of
     * displayMonth.
     */
    private Calendar gridStart;
    /**
     * Solar day-of-month text for each cell, filled by loadDayData and parsed back to an int in
     * drawDays.
     */
    String[] dayNumbers;
    /**
     * Label under each day number. loadDayData starts from the lunar day name, and a solar term, a
     * day from the day maps or a festival replaces it.
     */
    String[] lunarTexts;
    /**
     * Set for cells whose label came from a festival; drawDays then uses the main colour for the
     * label.
     */
    boolean[] isHoliday;
    private boolean isCurrentMonth = false;

    /**
     * Left inset of the grid in pixels; getRectWidth takes it off both sides of screenWidth before
     * dividing by 7.
     */
    private int gridPadding = 8;
    /**
     * Five density-independent pixels, subtracted from the width that onDraw passes to
     * clampScrollY.
     */
    int sideMargin = 0;
    float[] dayNumberX;
    float[] dayNumberY;
    float[] lunarTextX;
    float density = getContext().getResources().getDisplayMetrics().density;//屏幕密度
    float[] lunarTextY;
    float[] cellCenterX;
    float[] cellCenterY;
    float[] markX;
    float[] markY;
    /**
     * Indexed by day of month (index 1 is day 1), not by cell; LoadMarksTask fills it and drawDays
     * converts each cell index before reading it.
     */
    private boolean[] scheduleMarks;
    private float strokeUnitX = MyUtils.getDensity(getContext()) * 6.0F;
    /**
     * Birthday flags with the same day-of-month indexing as scheduleMarks.
     */
    boolean[] birthdayMarks;
    /**
     * Count of cells before day 1, worked out from the "first_day" preference; drawDays maps a
     * cell to a day of month as index + 1 - firstDayOffset.
     */
    int firstDayOffset;
    int extraRows;
    private Calendar selectedDate;
    /**
     * Calendar.DAY_OF_WEEK value that begins each row; updateMonth steps gridStart back until the
     * weekday equals it.
     */
    private int firstDayType;
    /**
     * Cells before day 1 as computed from firstDayType; setSelectedInternal adds it to turn a date
     * into a cell index.
     */
    private int leadingDays;
    /**
     * Cell index of the selected date, or -1 before any selection; drawDays compares it with each
     * cell.
     */
    private int selectedIndex = -1;
    /**
     * Row of the selected cell, that is selectedIndex / 7.
     */
    private int currentLine;
    /**
     * Set by a fling so that the ACTION_UP which follows does not start a second page animation.
     */
    private boolean scrolled;
    /**
     * Horizontal drag offset in pixels. onDraw translates by its negative, so a positive value
     * slides this month left and shows the neighbour on the right. The page animator sets it
     * through setViewStartX.
     */
    private int viewStartX;
    /**
     * Vertical offset; the code here only clamps it to [0, maxScrollY].
     */
    private int viewStartY;
    /**
     * Upper bound that clampScrollY, setViewStartY and handleScroll apply to viewStartY.
     */
    private int maxScrollY;

    /**
     * getNextView returns the off-screen neighbour; prepareNextMonth loads a month into it and
     * onDraw paints it during a horizontal drag.
     */
    private final MySwitcher switcher; // 内部翻页器，显示上一月和下一月

    /**
     * setup and onSizeChanged update both sizes; viewWidth is how far a page animation travels.
     */
    private int viewHeight;
    private int viewWidth;

    /**
     * Sign of the current horizontal drag (1 or -1), or 0 until known. When the sign flips,
     * handleScroll loads the neighbour for the other side.
     */
    private int scrollDirection;

    /**
     * Cell widths and tap columns come from this screen width, not from the view's own width.
     */
    private int screenWidth;
    /**
     * Running sum of GestureDetector scroll distances since the last reset. Those distances are
     * previous minus current position, so a 40 px drag to the left gives +40.
     */
    private float totalDx;

    private float totalDy;

    /**
     * ACTION_DOWN sets it, so the first handleScroll of a gesture zeroes the totals; a refused
     * page sets it too, so the drag is measured again from that point.
     */
    private boolean needsScrollReset = false;// 是否需要初始化滚动相关的变量

    protected boolean canRefresh = true; // 刷新
    private int scrollState = STATE_IDLE; // 滚动状态，包括STATE_DOWN, STATE_SCROLL_X,
    // STATE_SCROLL_Y
    private boolean hasScrolled = false; // 是否已经开始滚动
    /**
     * Receives the selected date: with true after a tap, and with false after a page animation
     * ends.
     */
    private WeekView.OnDateChangedListener dateChangedListener;
    private Paint solarPaint;
    private Paint lunarPaint;
    /**
     * Reused for every highlight in drawDays, so drawing a cell needs no new rectangle for it.
     */
    private RectF highlightRect = new RectF(); // 高亮区域的矩形
    private Paint selectedStrokePaint;
    private Paint circlePaint;
    private Paint borderPaint;
    /**
     * Told to stop its parent intercepting once handleScroll recognises a vertical drag.
     */
    private MonthViewContainer parentContainer;
    public int defaultDateCode = 3650903;
    private Paint dayNumberPaint;
    private Paint lunarTextPaint;
    /**
     * Cached from getHandler when the view is first attached.
     */
    private Handler handler;
    private Paint workPaint;
    /**
     * The constructor fills all eight entries with strokeUnit (2 dp).
     */
    float[] dashIntervals = new float[8];
    private float strokeUnit = density * 2.0F;
    private Paint restPaint;

    /**
     * Updated on each frame of startSelectAnimation, which also triggers a redraw.
     */
    float selectProgress = 0f;

    /**
     * Set by animateScrollTo and cleared in its end callback; onTouchEvent ignores every event
     * while it is true.
     */
    private boolean isAnimating = false; // 动画锁

    /**
     * Cells whose label is a solar term or a day from the shujiu or fu maps; drawDays gives them a
     * separate colour unless they are selected.
     */
    boolean[] isSpecialDay;

    /**
     * Holiday type per cell from HolidayManager.getHolidayTypeOf. drawDays draws a rest badge for
     * 1 and a work badge for 2; getSpecialDays fills 42 of its 52 entries.
     */
    int[] specialDayTypes;

    /**
     * setup must run before the first draw, because it creates the paints and the per-cell arrays
     * that onDraw reads.
     */
    public MonthViewNew(Context context, MySwitcher switcher) {
        super(context);

        // Every dash and every gap is strokeUnit long.
        Arrays.fill(dashIntervals, strokeUnit);
        sideMargin = (int) (density * 5);
        this.context = context;
        this.switcher = switcher;

        // 初始化手势
        gestureDetector = new GestureDetector(context, new GestureListener());
        // With long press off, holding a finger still before dragging does not turn the gesture
        // into a long press, so scroll and tap callbacks still arrive.
        gestureDetector.setIsLongpressEnabled(false);

        // 初始化动画插值器
        interpolator = new ScrollInterpolator();

        // focus properties
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
    }

    /**
     * Forwards each detector callback to the matching handle method. Each returns true, so the
     * detector treats the gesture as consumed and keeps reporting it.
     */
    class GestureListener extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            handleDown(e);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            handleScroll(e1, e2, distanceX, distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            handleFling(e1, e2, velocityX, velocityY);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e1) {
            handleTap(e1);
            return true;
        }
    }

    /**
     * Quintic ease-out, f(t) = (t - 1)^5 + 1: at t = 0.5 it returns 0.96875, so most of the
     * distance is covered in the first half of the duration.
     */
    private class ScrollInterpolator implements Interpolator {

        public ScrollInterpolator() {
        }

        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            t = t * t * t * t * t + 1;
            // Pixels still to travel at this point of the animation, computed from the eased
            // fraction and animDistance.
            float value = (1 - t) * animDistance;

            // 剩余距离不足1px时清除待处理的滚动
            if (value < 1) {
                clearPendingScroll();
            }
            return t;
        }
    }

    /**
     * Remaining travel of the current page animation, xTarget - |xOrig|; it sets the duration and
     * is read by ScrollInterpolator.
     */
    private float animDistance = 0;

    private void clearPendingScroll() {
        // 当前没有需要清除的滚动
    }

    /**
     * ACTION_DOWN and ACTION_UP set it true; handleTap acts only while it is true.
     */
    private boolean isIdleFlag = true;

    /**
     * 翻页动画，并且在翻页后调整item的状态
     */
    private View animateScrollTo(boolean toNext, float xOrig, float xTarget,
            float velocity) {
        // 锁动画
        isAnimating = true;
        // left is how far the drag has already moved the page. Example: viewStartX = -150 and
        // viewWidth = 1080 give animDistance = 930; xTarget becomes -1080 and the animator runs
        // from -150 to -1080.
        float left = Math.abs(xOrig);
        animDistance = xTarget - left;

        // A rightward drag leaves xOrig negative, so the target is mirrored and the page finishes
        // on the side it was dragged toward.
        if (xOrig < 0) {
            xTarget *= -1;
        }

        // The property name makes ObjectAnimator call setViewStartX(float) on each frame; that
        // truncates the value to int and redraws.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "viewStartX",
                new float[] { xOrig, xTarget });
        // Duration comes from the remaining distance, the full width and the velocity; ACTION_UP
        // passes 0 as the velocity.
        anim.setDuration(MyAnimationUtils.calculateDuration(animDistance,
                Math.abs(xTarget), velocity));
        anim.setInterpolator(interpolator);

        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both views go back to offset 0 and idle before the swap, so neither is drawn
                // shifted after showNextInstant.
                viewStartX = 0;
                scrollState = STATE_IDLE;

                MonthViewNew nextView = (MonthViewNew) switcher.getNextView();
                nextView.viewStartX = 0;
                nextView.scrollState = STATE_IDLE;
                switcher.showNextInstant();

                // After the swap the listener gets the selected date of whichever view the
                // switcher now reports as current.
                MonthViewNew currentView = (MonthViewNew) switcher.getCurrentView();
                if (currentView != null && currentView.dateChangedListener != null) {
                    currentView.dateChangedListener.onDateChanged(currentView.selectedDate, false);
                }

                // 解锁动画
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });

        anim.start();
        return null;
    }

    /**
     * Steps displayMonth one month in the direction of scrollDelta's sign and asks
     * CalendarUtils.isBeyondLimit about that month; callers page only when this returns false.
     * scrollDelta must be non-zero because it is divided by its own absolute value, and both
     * callers check that first.
     */
    private boolean canSwitchMonth(int scrollDelta) {
        Calendar targetMonth = (Calendar) displayMonth.clone();
        targetMonth
                .add(Calendar.MONTH, scrollDelta / Math.abs(scrollDelta));
        return CalendarUtils.isBeyondLimit(scrollDelta, targetMonth);
    }

    /**
     * Loads the neighbour view with the month before displayMonth for a positive direction, or the
     * month after otherwise, and returns true for the later month. Example: from March, direction
     * -40 loads April.
     */
    private boolean prepareNextMonth(int direction) {
        MonthViewNew nextView = (MonthViewNew) switcher.getNextView();
        nextView.displayMonth = (Calendar) displayMonth.clone();

        boolean isFuture;
        if (direction > 0) {
            isFuture = false;
            nextView.displayMonth.add(Calendar.MONTH, -1);
        } else {
            isFuture = true;
            nextView.displayMonth.add(Calendar.MONTH, 1);
        }

        // If the neighbour's month is today's month it gets today's date, otherwise day 1;
        // updateMonth(null) then selects today or day 1 to match.
        if (CalendarUtils.isSameMonth(Calendar.getInstance(),
                nextView.displayMonth)) {
            nextView.displayMonth = Calendar.getInstance();
        } else {
            nextView.displayMonth.set(Calendar.DAY_OF_MONTH, 1);
        }

        refreshNextView(nextView);
        return isFuture;
    }

    /**
     * 支持多种状态
     *
     * @param motionEvent
     */
    private void handleDown(MotionEvent motionEvent) {
        // Each gesture starts in STATE_DOWN with no horizontal offset and the fling flag cleared.
        scrollState = STATE_DOWN;
        viewStartX = 0;
        scrolled = false;
        invalidate();
    }

    /**
     * Runs inside ACTION_UP's detector call, before onTouchEvent tests scrolled, so a fling takes
     * the place of the release handling.
     */
    private void handleFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        clearPendingScroll();
        scrolled = true;

        // A fling pages only once a horizontal scroll has begun, and it always completes the page
        // whatever the drag distance; in STATE_DOWN it only sets scrolled.
        if ((scrollState & STATE_SCROLL_X) != 0) {
            int dx = (int) e2.getX() - (int) e1.getX();
            animateScrollTo(dx < 0, viewStartX, viewWidth, velocityX);
            return;
        }

        // A vertical fling just ends the gesture at idle.
        if ((scrollState & STATE_SCROLL_Y) != 0) {
            scrollState = STATE_IDLE;
            viewStartX = 0;
        }

    }

    /**
     * Locks the drag to one direction while in STATE_DOWN, then tracks the horizontal offset and
     * reloads the neighbour whenever the drag changes side.
     */
    private void handleScroll(MotionEvent e1, MotionEvent e2, float dx,
            float dy) {
        clearPendingScroll();

        // 初始化状态
        if (needsScrollReset) {
            totalDx = 0.0F;
            totalDy = 0.0F;
            needsScrollReset = false;
        }

        // The casts below drop the fractional part; in STATE_DOWN only these whole-pixel totals
        // decide the direction.
        float totalScrollX = totalDx += dx;
        float totalScrollY = totalDy += dy;

        int intScrollX = (int)totalScrollX;
        int intScrollY = (int)totalScrollY;

        // Example: |x| = 10 and |y| = 70 gives 30 <= 70 and 70 > 64, so the drag turns vertical.
        // |x| = 20 and |y| = 30 gives 60 > 30 and 20 > 16, so it turns horizontal. Smaller drags
        // stay in STATE_DOWN.
        if (scrollState == STATE_DOWN) {
            int absX = Math.abs(intScrollX);
            int absY = Math.abs(intScrollY);

            // 如果水平滚动，初始化水平滚动状态
            scrollDirection = 0;
            if (absX * 3 <= absY) {
                if (absY > 64) {
                    scrollState = STATE_SCROLL_Y;
                    // The parent container is asked to stop intercepting, so it does not take over
                    // the vertical drag.
                    if (parentContainer != null) {
                        parentContainer.disallowParentIntercept();
                    }
                }
            } else if (absX > swipeThreshold) {
                // 超过滑动阈值，预先准备相邻的月份
                if (!canSwitchMonth(intScrollX)) {
                    // Enters horizontal mode with the offset at the drag distance, and loads the
                    // month on the side being revealed.
                    scrollState = STATE_SCROLL_X;
                    viewStartX = intScrollX;
                    prepareNextMonth(-intScrollX);
                } else {
                    // Past the month limit the state stays STATE_DOWN and the totals restart, so
                    // the drag is measured again from here.
                    needsScrollReset = true;
                }
            }
        } else if ((scrollState & STATE_SCROLL_X) != 0) {
            // In horizontal mode the page follows the finger on every event.
            viewStartX = intScrollX;
            // 滑动方向改变时重新准备相邻的月份
            if (intScrollX != 0) {
                int currentDirection = intScrollX > 0 ? 1 : -1;
                if (scrollDirection != 0) {
                    if (currentDirection != scrollDirection) {
                        // 在方向改变时如果不能滚动到下个月，重置状态自由滚动
                        if (!canSwitchMonth(viewStartX)) {
                            // The drag crossed zero: the neighbour is reloaded with the month on
                            // the new side, and the new direction is recorded.
                            prepareNextMonth(-viewStartX);
                            scrollDirection = currentDirection;
                        } else {
                            // The new side is past the limit, so the gesture falls back to
                            // STATE_DOWN with no offset and fresh totals.
                            needsScrollReset = true;
                            // 重置状态
                            viewStartX = 0;
                            scrollDirection = 0;
                            scrollState = STATE_DOWN;
                        }
                    }
                } else {
                    // The first non-zero offset in horizontal mode records the drag direction.
                    scrollDirection = currentDirection;
                }
            }
        }

        // This branch only clamps viewStartY; nothing in this method changes it from dy.
        if ((scrollState & STATE_SCROLL_Y) != 0) {
            if (viewStartY < 0) {
                viewStartY = 0;
            } else if (viewStartY > maxScrollY) {
                viewStartY = maxScrollY;
            }
        }

        // hasScrolled blocks taps until ACTION_UP or ACTION_CANCEL clears it, so a drag never also
        // selects a day.
        hasScrolled = true;
        invalidate();
    }

    /**
     * Works out the tapped cell from the grid geometry, selects its date and tells the listener
     * after the current event is done.
     */
    private void handleTap(MotionEvent motionEvent) {

        // 本身并没有处于滚动状态，手指滑动才是滚动
        if (isIdleFlag && !hasScrolled) {
            // Columns here start at x = 0 and are one seventh of the screen width wide. Example:
            // with a width of 1080, each column is about 154.3 px wide, and x = 400 falls in
            // column 2.
            float cellW = screenWidth * 1.0f / 7;
            // Integer arithmetic makes this equal to marginTop, which is the top of row 0.
            float rowTop = marginTop * 3 / 3;
            int row = 0;

            float touchY = motionEvent.getY();
            // 获取点击的第几行
            for (; touchY > rowTop + lineHeight; ++row) {
                // A touch in the gap above a row counts as that row. Example: marginTop = 20 and
                // lineHeight = 100 put y = 130 in row 1.
                rowTop += lineHeight + marginTop;
            }

            float touchX = motionEvent.getX();
            // 获取点击的第几列
            float columnLeft = 0.0F;

            int index;
            for (index = 0; touchX > columnLeft + cellW; ++index) {
                columnLeft += cellW;
            }
            // Cells are numbered row by row, seven per row.
            index += row * 7;
            if (index < this.inMonth.length) {
                this.selectedIndex = index;
                this.currentLine = row;
                // The date comes from gridStart plus the index, so tapping a leading or trailing
                // cell selects a date in the neighbouring month while this view keeps its month.
                Calendar tapped = (Calendar) this.gridStart.clone();
                tapped.add(Calendar.DAY_OF_MONTH, this.selectedIndex);
                this.selectedDate = tapped;
                this.invalidate();

                this.selectedDate.get(Calendar.DAY_OF_MONTH);

                if (dateChangedListener != null) {
                    // A new Handler on the touch thread's looper runs the callback after this
                    // event is handled; the callback reads selectedDate when it runs.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            dateChangedListener
                                    .onDateChanged(selectedDate, true);
                        }
                    });
                }
            }
        }
    }

    /**
     * @param calendar     显示的月份
     * @param firstDayType 每周的第一天
     * @param height       视图的高度
     */
    public void setup(Calendar calendar, int firstDayType, int height) {
        // setup must run before drawing: it stores the week start and height, reads the row
        // height, creates paints, then builds the month.
        this.firstDayType = firstDayType;
        viewHeight = height;
        lineHeight = MyUtils.getAdjustedItemUnit(getContext());

        // Paints come first because computeDayLayout, which setMonth reaches, measures text with
        // solarPaint and lunarPaint.
        initPaints(getContext());
        setMonth(getContext(), calendar, null);

    }

    /**
     * Creates every paint drawDays uses; drawDays changes their colours cell by cell, so only
     * sizes, fonts and styles set here stay fixed.
     */
    private void initPaints(Context context) {

        // 屏幕的宽度
        screenWidth = MyUtils.getScreenWidth(context);

        this.selectedStrokePaint = new Paint();
        this.selectedStrokePaint.setColor(this.context.getResources().getColor(R.color.main_color));
        this.selectedStrokePaint.setAntiAlias(true);


        // Labels use the kaiti font and day numbers the num font, both loaded from the app's
        // assets.
        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/kaiti_std.otf");
        Typeface numTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/num.ttf");

        this.solarPaint = new Paint();
        this.solarPaint.setColor(getResources().getColor(R.color.month_solar_color));
        this.solarPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.solor_size1) * density);//日的大小
        this.solarPaint.setAntiAlias(true);
        this.solarPaint.setTypeface(numTypeface);

        //绘制边框
        this.borderPaint = new Paint();
        // Outline paint for today's highlight when today is not selected.
        borderPaint.setStrokeWidth(1 * density);
        borderPaint.setColor(this.context.getResources().getColor(R.color.main_color));
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setStyle(Paint.Style.STROKE);

        this.circlePaint = new Paint();
        circlePaint.setColor(this.context.getResources().getColor(R.color.main_color));
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setStyle(Paint.Style.FILL);

        this.dayNumberPaint = new Paint();
        this.dayNumberPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.solor_size1) * density);//日的大小
        this.dayNumberPaint.setAntiAlias(true);
        this.dayNumberPaint.setColor(this.context.getResources().getColor(R.color.main_color));
        this.dayNumberPaint.setTypeface(numTypeface);

        this.lunarTextPaint = new Paint();
        this.lunarTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.lunar_size1) * density);//农历的大小
        this.lunarTextPaint.setAntiAlias(true);
        this.lunarTextPaint.setColor(Color.argb(255,112,116,115));
        this.lunarTextPaint.setTypeface(typeface);

        this.lunarPaint = new Paint();
        this.lunarPaint.setColor(getResources().getColor(R.color.month_lunar_color));
        this.lunarPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.lunar_size1) * density);
        this.lunarPaint.setAntiAlias(true);
        this.lunarPaint.setTypeface(typeface);

        //工作日
        this.workPaint = new Paint();
        // Bold 9 dp text for the badge characters; drawDays sets its colour for each cell.
        this.workPaint.setFakeBoldText(true);
        this.workPaint.setTextSize(9 * density);
        this.workPaint.setColor(Color.parseColor("#000000"));
        this.workPaint.setStrokeWidth(0 * density);
        this.workPaint.setStyle(Paint.Style.FILL);

        //休息，放假
        this.restPaint = new Paint();
        this.restPaint.setFakeBoldText(true);
        this.restPaint.setTextSize(9 * density);
        this.restPaint.setColor(Color.parseColor("#d12d24"));
        this.restPaint.setStrokeWidth(0 * density);
        this.restPaint.setStyle(Paint.Style.FILL);

    }

    /**
     * Stores the view's handler once, on the first attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (handler == null) {
            handler = getHandler();
        }
    }

    /**
     * The drag flags are reset before the view leaves the window, so a reattached view does not
     * start mid-scroll.
     */
    @Override
    protected void onDetachedFromWindow() {
        this.resetState();
        super.onDetachedFromWindow();
    }

    /**
     * Paints this month shifted by the drag offset and, during a horizontal drag, the neighbour
     * month beside it.
     */
    @Override
    @SuppressLint("WrongCall")
    protected void onDraw(Canvas canvas) {

        // 布局
        if (needsLayout) {
            // Clamps viewStartY once, on the first draw after needsLayout is set.
            clampScrollY(getWidth() - sideMargin, getHeight());
            needsLayout = false;
        }

        // Everything drawn after this translate moves left by viewStartX; the outer restore below
        // undoes it.
        canvas.save();
        // 平移画布，显示区域
        canvas.translate(-viewStartX, 0.0F);

        // This save and restore surround drawDays, so the canvas comes back still translated by
        // -viewStartX for the neighbour.
        canvas.save();

        // 画天数
        drawDays(canvas);

        // 恢复画布
        canvas.restore();

        // 水平滚动
        if ((this.scrollState & STATE_SCROLL_X) != 0) {
            // The neighbour sits one view width to the right when viewStartX is positive and to
            // the left otherwise, so both months move together.
            float offset = this.viewStartX > 0 ? this.viewWidth : -this.viewWidth;
            canvas.translate(offset, -0.0F);
            MonthViewNew view = (MonthViewNew) switcher.getNextView();
            // Setting the neighbour to idle makes its onDraw skip this branch, so it does not
            // paint another view of its own.
            view.scrollState = STATE_IDLE;
            view.onDraw(canvas);
            canvas.translate(-offset, 0.0F);
        } else {
            // 非水平滚动
            canvas.translate(viewStartX, -0.0F);
        }

        // Restores the canvas to where it was before onDraw, undoing all the translations.
        canvas.restore();
    }

    /**
     * cellWidth is static, so this resize changes the paging threshold for every instance.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        viewWidth = width;
        viewHeight = height;
        cellWidth = width / 7;
        clampScrollY(width, height);
    }

    /**
     * Only caps viewStartY at maxScrollY; the width and height parameters are not read.
     */
    private void clampScrollY(int width, int height) {
        if (viewStartY > maxScrollY) {
            viewStartY = maxScrollY;
        }

    }

    /**
     * True from the first scroll event of a horizontal drag until ACTION_UP or ACTION_CANCEL
     * clears hasScrolled.
     */
    public boolean isHorizontallyScrolling() {
        return this.hasScrolled && (this.scrollState & STATE_SCROLL_X) != 0;
    }

    /**
     * Gives every event to the GestureDetector and, on release, decides whether a horizontal drag
     * pages or snaps back.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent motionEvent) {

        // 动画过程中锁住
        if (isAnimating) {
            // Returning false for ACTION_DOWN while a page animation runs means this view gets
            // nothing more from that gesture.
            return false;
        }

        boolean result;
        switch (motionEvent.getAction()) {
            // Marks the scroll totals for reset, then lets the detector call handleDown.
            case MotionEvent.ACTION_DOWN:
                needsScrollReset = true;
                isIdleFlag = true;
                gestureDetector.onTouchEvent(motionEvent);
                result = true;
                break;
            // The detector runs first so that a fling can set scrolled before the checks below.
            case MotionEvent.ACTION_UP:
                needsScrollReset = false;
                gestureDetector.onTouchEvent(motionEvent);
                // Resets the offset and ends the gesture here whenever isIdleFlag is false.
                if (!isIdleFlag) {
                    isIdleFlag = true;
                    viewStartX = 0;
                    invalidate();
                    result = true;
                    break;
                }

                // 已经由fling处理
                if (scrolled) {
                    // The fling already started the page animation.
                    result = true;
                    break;
                }

                // 无论滚动如何，要重绘
                if (hasScrolled) {
                    // Clearing hasScrolled lets the next tap select a day.
                    hasScrolled = false;
                    invalidate();
                }

                // 水平方向上
                if ((scrollState & STATE_SCROLL_X) != 0) {

                    // 是否可以翻页
                    if (Math.abs(viewStartX) > cellWidth) {
                        // Pages when the drag went past one cell width. Example: with a width of
                        // 1080, cellWidth is 154, so releasing at 200 pages and releasing at 100
                        // snaps back.
                        animateScrollTo(viewStartX > 0, viewStartX, viewWidth,
                                0);
                    } else {
                        // The redraw happens later, so it already sees the offset reset to 0.
                        invalidate();
                        viewStartX = 0;
                    }
                }
                result = true;
                break;
            case MotionEvent.ACTION_MOVE:
                gestureDetector.onTouchEvent(motionEvent);
                result = true;
                break;
            // Cancel only clears hasScrolled; the next ACTION_DOWN resets the scroll state and
            // offset through handleDown.
            case MotionEvent.ACTION_CANCEL:
                gestureDetector.onTouchEvent(motionEvent);
                hasScrolled = false;
                result = true;
                break;
            // Other actions, such as extra pointers, go to View's default handling only when the
            // detector does not consume them.
            default:
                if (!this.gestureDetector.onTouchEvent(motionEvent)) {
                    result = super.onTouchEvent(motionEvent);
                    break;
                }
                result = true;
        }

        return result;
    }

    /**
     * Leaves scrollState and viewStartX unchanged.
     */
    public void resetState() {
        canRefresh = true;
        needsLayout = false;
        hasScrolled = false;
    }

    /**
     * Rebuilds the grid for the new week start and keeps the current selection.
     */
    public void setFirstDayType(int firstDayType) {
        this.firstDayType = firstDayType;
        updateMonth(selectedDate);
    }


    /*
      * 设置日期监听器
      * */
    public void setOnDateChangedListener(WeekView.OnDateChangedListener listener) {
        // The listener receives true after a tap and false after a page animation.
        this.dateChangedListener = listener;
    }

    /**
     * The container is only told to stop its parent intercepting a vertical drag.
     */
    public void setParent(MonthViewContainer parent) {
        this.parentContainer = parent;
    }


    /**
     * 设置选择时间
     *
     * @param selected 选择的时间
     */
    public void setSelected(Calendar selected) {
        // Rebuilds the grid first when the date is in another month, because setSelectedInternal
        // needs that month's leadingDays.
        if (!CalendarUtils.isSameMonth(selected, this.displayMonth)) {
            setMonth(this.getContext(), selected, selected);
        }
        setSelectedInternal(selected);
        this.invalidate();
    }

    /**
     * Turns a date into a cell index relative to displayMonth, which updateMonth has moved to day
     * 1, and records that cell's row.
     */
    private void setSelectedInternal(Calendar selected) {
        selectedDate = (Calendar) selected.clone();
        // Whole months from displayMonth to the selection.
        int monthDiff = (selected.get(Calendar.YEAR) - displayMonth.get(Calendar.YEAR)) * 12 + selected.get(Calendar.MONTH) - displayMonth.get(Calendar.MONTH);
        // Shifts the day number so it counts from displayMonth's day 1: forward by displayMonth's
        // length for the next month, back by the selection's own month length for the previous
        // one.
        int monthOffset = monthDiff < 0 ? -selected.getActualMaximum(Calendar.DAY_OF_MONTH) : (monthDiff > 0 ? displayMonth.getActualMaximum(Calendar.DAY_OF_MONTH) : 0);
        // Example: with leadingDays = 4 and displayMonth on day 1, the 10th gives index 13 and row
        // 1, and the 2nd of a month after a 31-day month gives 2 + 31 - 1 + 4 = 36. The 27th of a
        // 29-day previous month gives 27 - 29 - 1 + 4 = 1.
        currentLine = (selectedIndex = selected.get(Calendar.DAY_OF_MONTH) + monthOffset - displayMonth.get(Calendar.DAY_OF_MONTH) + leadingDays) / 7;
    }

    /**
     * Target of the animator's "viewStartX" property; the fraction is dropped.
     */
    public void setViewStartX(float viewStartX) {
        this.viewStartX = (int) viewStartX;
        this.invalidate();
    }

    /**
     * Only the upper bound is applied here.
     */
    public void setViewStartY(int startY) {
        viewStartY = startY > maxScrollY ? maxScrollY : startY;
        invalidate();
    }


    /**
     * displayMonth is a copy because updateMonth changes its day of month.
     */
    public void setMonth(Context context, Calendar calendar, Calendar selected) {
        displayMonth = (Calendar) calendar.clone();
        lineHeight = MyUtils.getAdjustedItemUnit(context);
        updateMonth(selected);
    }

    /*
    * 获取第一个与本月日期相邻的非本月格子
    * */
    private int getEmptyPosition() {
        // Finds the first out-of-month cell that touches an in-month cell, or 42 when none is
        // found. Example: with four leading cells, cell 3 qualifies because cell 4 is day 1.
        int position = 0;

        while (true) {
            if (position >= this.inMonth.length) {
                position = 42;
                break;
            }

            // The position > 0 test keeps cell 0 from reading inMonth[-1].
            if (!this.inMonth[position] && (position > 0 && this.inMonth[position - 1] || this.inMonth[position + 1])) {
                break;
            }

            ++position;
        }

        return position;
    }

    /**
     * A rectangle the size of the bitmap, centred on that cell and raised by 2 dp.
     */
    private RectF computeBitmapBounds(Bitmap bitmap) {
        RectF cell = this.getCellBounds(this.getEmptyPosition());
        return new RectF(cell.centerX() - (float) bitmap.getWidth() / 2.0F, cell.centerY() - (float) bitmap.getHeight() / 2.0F - this.density * 2.0F, cell.centerX() + (float) bitmap.getWidth() / 2.0F, cell.centerY() + (float) bitmap.getHeight() / 2.0F - this.density * 2.0F);
    }

    /**
     * Order matters: gridStart and leadingDays, then firstDayOffset, row margins, the selection,
     * the labels, the positions (which measure the labels) and the holiday types. Example for the
     * margin: viewHeight 600, five rows and lineHeight 100 give marginTop 20.
     */
    public void updateMonth(Calendar selectedDate) {
        // 设置日期为第一天
        displayMonth.set(Calendar.DAY_OF_MONTH, 1);

        // 设置有几行
        weekRows = CalendarUtils.getWeekRows(displayMonth,
                firstDayType);
        // Example for the loop below: day 1 is a Wednesday (4) and firstDayType is Monday (2), so
        // gridStart steps back two days and leadingDays is 2. firstDayType must be a DAY_OF_WEEK
        // value from 1 to 7, or the loop never ends.
        gridStart = (Calendar) displayMonth.clone();

        // 计算第一天距离其所在星期的开始日是几天
        leadingDays = 0;
        while (gridStart.get(Calendar.DAY_OF_WEEK) != firstDayType) {
            gridStart.add(Calendar.DAY_OF_YEAR, -1);
            leadingDays++;
        }

        // 计算第一天是星期几
        firstDayOffset = displayMonth.get(Calendar.DAY_OF_WEEK);
        // A stored 0 means weeks start on Monday: Sunday (1) maps to 6 and other days to
        // DAY_OF_WEEK - 2. Any other value counts from Sunday. A Wednesday gives 2 or 3.
        SharedPreferences mSharedPreferences_f =
                context.getSharedPreferences("first_day", Context.MODE_PRIVATE);
        if (mSharedPreferences_f.getInt("first_day", 0) == 0) {
            // 以星期一为每周开始
            firstDayOffset = firstDayOffset == 1 ? 6 : firstDayOffset - 2;//算的天差，也就是应该从第几天开始
        } else {
            firstDayOffset = firstDayOffset - 1;
        }

        // 计算每行的上边距
        marginTop = viewHeight / weekRows - lineHeight;

        // 调整选中的天
        isCurrentMonth = isSameMonthAsToday(displayMonth);
        // With no date given, the selection is today in the current month, otherwise day 1.
        if (selectedDate == null) {
            if (isCurrentMonth) {
                setSelectedInternal(Calendar.getInstance());
            } else {
                setSelectedInternal(displayMonth);
            }
        } else {
            setSelectedInternal(selectedDate);
        }
        // Old marks are dropped so the previous month's dots and badges are never drawn on the new
        // cells while loading is under way.
        scheduleMarks = null;
        specialDayTypes = null;
        birthdayMarks = null;

        // Labels must exist before the layout, which measures them.
        loadDayData();
        computeDayLayout();

        // The task copies displayMonth now and drops its result if the month changes before it
        // finishes.
        new LoadMarksTask().execute();

        getSpecialDays();
        invalidate();
    }

    /**
     * Compares only year and month with the current time.
     */
    private boolean isSameMonthAsToday(Calendar calendar) {
        Calendar today = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH);
    }

    /**
     * updateMonth(null) resets the neighbour's selection to today or day 1.
     */
    private void refreshNextView(MonthViewNew nextView) {
        nextView.updateMonth(null);
    }

    /**
     * MonthSelectedAnimManager drives the values; each frame stores one in selectProgress and
     * redraws.
     */
    public void startSelectAnimation() {
        MonthSelectedAnimManager.startAnim(getContext(), new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                selectProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * Fetches the schedule and birthday marks again for the shown month without rebuilding the
     * grid.
     */
    public void reloadMarks() {
        new LoadMarksTask().execute();
    }

    /**
     * With getLineHeight and getMarginTop, a caller can place the selected row at marginTop + row
     * * (marginTop + lineHeight), the same geometry as getCellBounds.
     */
    public int getCurrentLine() {
        return currentLine;
    }

    public int getLineHeight() {
        return lineHeight;
    }
    public int getMarginTop() {
        return marginTop;
    }
    public Calendar getSelected() {
        return selectedDate;
    }

    /**
     * Draws every cell row by row, choosing paint colours per cell from selection, today, month
     * membership, weekend column, badge type and label kind.
     */
    private void drawDays(Canvas canvas) {
        // Row top used for highlight rectangles, starting 3 dp above marginTop; text positions
        // come from computeDayLayout's arrays.
        int top = marginTop * 3 / 3 - (int) (3 * density);

        // A stored 0 means Monday-first, so columns 5 and 6 are the weekend; otherwise columns 0
        // and 6 are.
        int firstDay = context.getSharedPreferences("first_day", Context.MODE_PRIVATE).getInt("first_day", 0);

        int index = 0;

        for (int i = 0; i < weekRows; ++i) {

            for (int k = 0; k < 7; ++k) {

                // 选中项字体颜色
                this.solarPaint.setColor(getResources().getColor(R.color.title_bar_background));
                // Colours are reset for each cell because the cell before may have left them white
                // or faded.
                this.circlePaint.setColor(context.getResources().getColor(R.color.main_color));
                if (isHoliday[index]) {
                    lunarPaint.setColor(context.getResources().getColor(R.color.main_color));
                } else {
                    lunarPaint.setColor(getResources().getColor(R.color.month_lunar_color));
                }
                // Weekend cells draw with dayNumberPaint and lunarTextPaint, weekday cells with
                // solarPaint and lunarPaint.
                int isWeekEnd = 0;// 是否为周六、周日
                if (firstDay == 0) {
                    if (k % 7 > 4) {
                        isWeekEnd = 1;
                    }
                }
                if (firstDay != 0) {
                    if (k % 7 == 6 || k % 7 == 0) {
                        isWeekEnd = 1;
                    }
                }
                dayNumberPaint.setColor(context.getResources().getColor(R.color.main_color));
                lunarTextPaint.setColor(Color.argb(255,112,116,115));

                // 选中天的背景
                if(selectedIndex == index){
                    // Highlight radius is half the smaller of cell width and line height, less 1
                    // dp. Example at density 1: rectW 152 and lineHeight 120 give radius 59, and a
                    // box 112 by 114 px. The box is stroked, then filled, and the text turns
                    // white.
                    float rectW = getRectWidth();
                    float radius = Math.min(rectW, lineHeight) * 0.5f;
                    radius -= density; // 稍微缩小

                    highlightRect.left = (float) k * rectW + rectW / 2 - radius + gridPadding + 3*density;
                    highlightRect.top = (float) lineHeight / 2 - radius + top + 2*density;
                    highlightRect.right = highlightRect.left + radius*2 - 6*density;
                    highlightRect.bottom = highlightRect.top + radius*2 - 4*density;
                    this.selectedStrokePaint.setColor(context.getResources().getColor(R.color.main_color));
                    this.selectedStrokePaint.setStyle(Paint.Style.STROKE);
                    this.selectedStrokePaint.setStrokeWidth(1 * density);
                    // 绘制高亮椭圆效果
                    canvas.drawRoundRect(highlightRect, 10f, 10f, selectedStrokePaint);
                    this.selectedStrokePaint.setStyle(Paint.Style.FILL);
                    canvas.drawRoundRect(highlightRect, 5f, 10f, selectedStrokePaint);
                    this.solarPaint.setColor(Color.WHITE);
                    this.lunarPaint.setColor(Color.WHITE);
                    dayNumberPaint.setColor(Color.WHITE);
                    this.lunarTextPaint.setColor(Color.WHITE);
                } else {
                    // Today, when not selected, gets only an outline, and only inside the shown
                    // month.
                    if (inMonth[index] && isTodayAtOffset(index)) {
                        float rectW = getRectWidth();
                        float radius = Math.min(rectW, lineHeight) * 0.5f;
                        radius -= density; // 稍微缩小

                        highlightRect.left = (float) k * rectW + rectW / 2 - radius + gridPadding + 3*density;
                        highlightRect.top = (float) lineHeight / 2 - radius + top + 2*density;
                        highlightRect.right = highlightRect.left + radius*2 - 6*density;
                        highlightRect.bottom = highlightRect.top + radius*2 - 4*density;
                        canvas.drawRoundRect(highlightRect, 10f, 10f, borderPaint);
                    }
                }

                //绘制休、班标记
                int isWork = 0;//是否为上班
                int isRest = 0;//是否为休息
                // Badges are 12 dp tall, start 3 dp above cellCenterY and hold one character
                // centred on the cell; cells outside the month get lighter colours. isRest and
                // isWork then steer the number colour and the dot position.
                if (specialDayTypes != null && index >= 0 && specialDayTypes.length > index) {
                    if (specialDayTypes[index] == 1) {//休
                        float rectW = getRectWidth();
                        float radius = Math.min(rectW, lineHeight) * 0.5f;
                        radius -= density; // 稍微缩小
                        RectF restRect = new RectF();
                        restRect.left = (float) k * rectW + rectW / 2 - radius + gridPadding + 4 * density;
                        restRect.top = cellCenterY[index] -3*density;

                        restRect.right = restRect.left + radius*2 - 8*density;
                        restRect.bottom = restRect.top + 12 * density;
                        Paint bgPaint = new Paint();
                        bgPaint.setAntiAlias(true);
                        bgPaint.setColor(Color.parseColor("#ffe6e6"));
                        bgPaint.setStrokeWidth(1 * density);  // 设置画笔宽度
                        bgPaint.setStyle(Paint.Style.FILL);
                        // 绘制高亮椭圆效果
                        canvas.drawRoundRect(restRect, 10f, 10f, bgPaint);
                        if(inMonth[index]){
                            restPaint.setColor(Color.parseColor("#d12d24"));
                        }else{
                            restPaint.setColor(Color.parseColor("#efc6c2"));
                        }
                        canvas.drawText("休", cellCenterX[index]-restPaint.measureText("休") / 2, cellCenterY[index] + 6.5f * density, restPaint);
                        isWork = 0;
                        isRest = 1;
                    } else if (specialDayTypes[index] == 2) {//班
                        float rectW = getRectWidth();
                        float radius = Math.min(rectW, lineHeight) * 0.5f;
                        radius -= density; // 稍微缩小
                        RectF restRect = new RectF();
                        restRect.left = (float) k * rectW + rectW / 2 - radius + gridPadding + 4 * density;
                        restRect.top = cellCenterY[index] -3*density;

                        restRect.right = restRect.left + radius*2 - 8*density;
                        restRect.bottom = restRect.top + 12 * density;
                        Paint bgPaint = new Paint();
                        bgPaint.setAntiAlias(true);
                        bgPaint.setColor(Color.parseColor("#dfdfdf"));
                        bgPaint.setStrokeWidth(1 * density);  // 设置画笔宽度
                        bgPaint.setStyle(Paint.Style.FILL);
                        // 绘制高亮椭圆效果
                        canvas.drawRoundRect(restRect, 10f, 10f, bgPaint);
                        if(inMonth[index]){
                            workPaint.setColor(context.getResources().getColor(R.color.black));
                        }else{
                            workPaint.setColor(context.getResources().getColor(R.color.no_this_month));
                        }
                        canvas.drawText("班", cellCenterX[index]-workPaint.measureText("班") / 2, cellCenterY[index] + 6.5f * density, workPaint);
                        isWork = 1;
                        isRest = 0;
                    }
                }

                // 画显示日期
                int startDate = (index + 1) - this.firstDayOffset;
                // Weekend rules: an unselected out-of-month cell is faded. In the month, a work
                // day's number is black, or white when selected; labels take the special-day
                // colour, then the holiday colour, so a holiday wins.
                if (isWeekEnd != 0) {//说明是周六、周日，dayNumberPaint
                    if (!inMonth[index] && selectedIndex != index) {
                        if (isWork != 0) {
                            dayNumberPaint.setColor(context.getResources().getColor(R.color.no_this_month));
                        } else {
                            dayNumberPaint.setColor(Color.parseColor("#efc6c2"));
                        }
                        lunarTextPaint.setColor(context.getResources().getColor(R.color.no_this_month));
                    } else {
                        if (isWork != 0) {
                            if (selectedIndex == index) {
                                dayNumberPaint.setColor(context.getResources().getColor(R.color.white));
                            } else {
                                dayNumberPaint.setColor(context.getResources().getColor(R.color.black));
                            }
                        }
                        if (selectedIndex != index) {
                            if (isSpecialDay[index]) {
                                lunarTextPaint.setColor(Color.parseColor("#009742"));
                            }
                        }
                        if (selectedIndex != index) {
                            if (isHoliday[index]) {
                                lunarTextPaint.setColor(context.getResources().getColor(R.color.main_color));
                            }
                        }
                    }
                    // Labels longer than four characters become three plus "...", matching the
                    // text computeDayLayout measured.
                    String lunarStr = lunarTexts[index];
                    // 过长时截断显示
                    if (!StringUtil.isEmpty(lunarStr) && lunarStr.length() > 4) {
                        lunarStr = lunarStr.substring(0, 3) + "...";
                    }
                    // Days 30 and 31 move the label 1 dp left.
                    int dayNumber = Integer.parseInt(dayNumbers[index]);
                    if (dayNumber >= 30) {
                        // 农历
                        canvas.drawText(lunarStr, this.lunarTextX[index] - this.density, this.lunarTextY[index], lunarTextPaint);
                    } else {
                        // 农历
                        canvas.drawText(lunarStr, this.lunarTextX[index], this.lunarTextY[index], lunarTextPaint);
                    }
                    // 公历 - 数字日期
                    canvas.drawText(dayNumbers[index], this.dayNumberX[index], this.dayNumberY[index], dayNumberPaint);
                } else {//说明是周一到周五
                    // Weekday rules: an unselected out-of-month cell is faded, with a paler tone
                    // on rest days. In the month, a rest day uses the main colour, or white when
                    // selected; an ordinary special day gets the special-day colour.
                    if (!inMonth[index] && selectedIndex != index) {
                        if (isRest != 0) {
                            solarPaint.setColor(Color.parseColor("#efc6c2"));
                        } else {
                            solarPaint.setColor(context.getResources().getColor(R.color.no_this_month));
                        }
                        lunarPaint.setColor(context.getResources().getColor(R.color.no_this_month));
                    } else {
                        if (isRest != 0) {
                            if (selectedIndex == index) {
                                solarPaint.setColor(context.getResources().getColor(R.color.white));
                            } else {
                                solarPaint.setColor(context.getResources().getColor(R.color.main_color));
                            }
                        } else {
                            if (selectedIndex != index) {
                                if (!isHoliday[index]) {
                                    if (isSpecialDay[index]) {
                                        solarPaint.setColor(Color.parseColor("#009742"));
                                    }
                                }
                            }
                        }
                        if (selectedIndex != index) {
                            if (isSpecialDay[index]) {
                                lunarPaint.setColor(Color.parseColor("#009742"));
                            }
                        }
                        // Holiday colour is applied after the special-day colour, so it wins for
                        // the label.
                        if (selectedIndex != index) {
                            if (isHoliday[index]) {
                                lunarPaint.setColor(context.getResources().getColor(R.color.main_color));
                            }
                        }
                    }
                    // Same truncation as for weekend cells, so the drawn text matches the measured
                    // width.
                    String lunarStr = lunarTexts[index];
                    // 过长时截断显示
                    if (!StringUtil.isEmpty(lunarStr) && lunarStr.length() > 4) {
                        lunarStr = lunarStr.substring(0, 3) + "...";
                    }
                    int dayNumber = Integer.parseInt(dayNumbers[index]);
                    if (dayNumber >= 30) {
                        // 农历
                        canvas.drawText(lunarStr, this.lunarTextX[index] - this.density, this.lunarTextY[index], lunarPaint);
                    } else {
                        // 农历
                        canvas.drawText(lunarStr, this.lunarTextX[index], this.lunarTextY[index], lunarPaint);
                    }
                    // 公历 - 数字日期
                    canvas.drawText(dayNumbers[index], this.dayNumberX[index], this.dayNumberY[index], this.solarPaint);
                }
                // 画小红点
                if ((scheduleMarks != null && scheduleMarks.length > startDate && startDate > 0 && scheduleMarks[startDate]) ||
                        (birthdayMarks != null && birthdayMarks.length > startDate && startDate > 0 && birthdayMarks[startDate])) {
                    // startDate is index + 1 - firstDayOffset, the day of month used to index the
                    // mark arrays; leading cells give 0 or less and are skipped. With a badge the
                    // dot sits 11 dp left and 3.5 dp down from the cell centre, otherwise 5 dp
                    // below it.
                    if(isRest!=0 || isWork!=0){
                        circlePaint.setColor(context.getResources().getColor(R.color.main_color));
                        canvas.drawCircle(this.cellCenterX[index]-11*density, this.cellCenterY[index]+3.5f*density , 2.5f * density, this.circlePaint);
                    }else{
                        canvas.drawCircle(this.cellCenterX[index], this.cellCenterY[index]+ 5*density, 2.5f * density, this.circlePaint);
                    }
                }
                ++index;
            }

            // Moves down one row pitch.
            top += marginTop + this.lineHeight;
        }
    }

    /**
     * Computes text, centre and dot coordinates for every cell and marks which cells are in the
     * shown month; loadDayData must already have filled dayNumbers and lunarTexts.
     */
    private void computeDayLayout() {
        // Field 2 is Calendar.MONTH.
        int month = displayMonth.get(2);
        Calendar cellDate = (Calendar) this.gridStart.clone();
        int top = this.marginTop * 3 / 3;
        dayNumberX = new float[weekRows * 7];
        dayNumberY = new float[weekRows * 7];
        lunarTextX = new float[weekRows * 7];
        lunarTextY = new float[weekRows * 7];
        cellCenterX = new float[weekRows * 7];
        cellCenterY = new float[weekRows * 7];
        inMonth = new boolean[weekRows * 7];
        markX = new float[weekRows * 7];
        markY = new float[weekRows * 7];

        float rectW = getRectWidth();

        int index = 0;
        for (int i = 0; i < weekRows; i++) {
            float cellX = gridPadding;
            for (int k = 0; k < 7; k++) {
                // Centres the number in its column. The baseline puts the text's middle at the
                // row's middle, then raises it by lineHeight / 6. Example: ascent -30, descent 8
                // and lineHeight 120 give top + 51.
                dayNumberX[index] = cellX + (rectW - this.solarPaint.measureText(dayNumbers[index])) / 2;
                dayNumberY[index] = top + (lineHeight - (this.solarPaint.descent() + this.solarPaint.ascent())) * 1 / 2 - lineHeight / 6.0F;
                // 设置万年历信息
                String lunarStr = lunarTexts[index];
                // 过长时截断显示
                if (!StringUtil.isEmpty(lunarStr) && lunarStr.length() > 4) {
                    lunarStr = lunarStr.substring(0, 3) + "...";
                }
                lunarTextX[index] = cellX + (rectW - lunarPaint.measureText(lunarStr)) / 2;

                // Label baseline is 12 dp below the number; cellCenterY is 5 dp below the label
                // baseline and anchors the badges and dots.
                lunarTextY[index] = this.dayNumberY[index] + 12 * density;
                // 日期格子中间坐标
                cellCenterX[index] = cellX + rectW / 2;
                cellCenterY[index] = this.lunarTextY[index] + 5 * density;
                // 是否为本月日期
                if (cellDate.get(2) == month) {
                    // Only the month field is compared; the grid never spans more than three
                    // months, so that is enough.
                    inMonth[index] = true;
                } else {
                    inMonth[index] = false;
                }
                // 小点的坐标
                markX[index] = cellX + 3 * density;
                // Anchor 3 dp in from the cell's left edge and 9 dp plus a whole-pixel 33 dp below
                // the row top.
                markY[index] = top + 9 * density + (int) (33 * density);
                cellDate.add(Calendar.DAY_OF_MONTH, 1);
                cellX += rectW;
                index++;
            }
            top += marginTop + lineHeight;
        }
    }

    /**
     * Fills labels by walking forward from gridStart with counters for solar day, lunar day and
     * weekday. A new LunarItem is built only when a counter passes the end of a lunar month. Each
     * label starts as the lunar day name (the month name on lunar day 1); a solar term, a map
     * entry or a festival replaces it.
     */
    private void loadDayData() {
        dayNumbers = new String[this.weekRows * 7];
        lunarTexts = new String[this.weekRows * 7];
        isHoliday = new boolean[this.weekRows * 7];
        isSpecialDay = new boolean[this.weekRows * 7];
        HolidayManager holidayManager = new HolidayManager();
        Calendar cellDate = (Calendar) gridStart.clone();
        // Month length of gridStart's month, which may be the month before the shown one.
        int currentDate = cellDate.get(Calendar.DAY_OF_MONTH);
        int maxDate = cellDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        int currentWeek = cellDate.get(Calendar.DAY_OF_WEEK);
        SolarTerm calendarData = new SolarTerm(getContext());
        int[] jqInfo = new int[2];
        // Solar-term days for the shown month use term indexes month * 2 - 2 and month * 2 - 1 (4
        // and 5 for March). Only the day number is compared, so the name lookup uses the cell's
        // own date and is applied only when it returns more than one character.
        jqInfo[0] = SolarTerm.getSolarTermDay(displayMonth.get(Calendar.YEAR), (displayMonth.get(Calendar.MONTH) + 1) * 2 - 2);
        jqInfo[1] = SolarTerm.getSolarTermDay(displayMonth.get(Calendar.YEAR), (displayMonth.get(Calendar.MONTH) + 1) * 2 - 1);
        // Both maps are keyed by CalendarUtils.dateFormat strings of the cell date.
        Map<String, String> alltImportantDayMap = calendarData.getShuJiuByMonth(
                displayMonth.get(Calendar.YEAR), displayMonth.get(Calendar.MONTH) + 1);
        Map<String, String> fuDayMap = calendarData.getFuByMonth(
                displayMonth.get(Calendar.YEAR), displayMonth.get(Calendar.MONTH) + 1);
        // Lunar state of cell 0. currentMonthNum is the length of that lunar month, taken from the
        // leap-month table when the month is a leap month.
        LunarItem lunarItem = new LunarItem(cellDate);
        int currentLunar = lunarItem.getLunarDay();
        int currentLunarM = lunarItem.getLunarMonth();
        boolean currentLeap = lunarItem.isLeapMonth();
        int currentMonthNum;// 农历当月天数
        if (lunarItem.isLeapMonth()) {
            currentMonthNum = LunarItem.getLeapMonthDays(lunarItem.getLunarYear());
        } else {
            currentMonthNum = LunarItem.getMonthDays(lunarItem.getLunarYear(), lunarItem.getLunarMonth() + 1);
        }
        for (int i = 0; i < this.weekRows * 7; ++i) {
            lunarTexts[i] = "";
            dayNumbers[i] = String.valueOf(currentDate);
            // cellDate is kept on the cell's date so date-keyed lookups match the cell.
            cellDate.set(Calendar.DAY_OF_MONTH, currentDate);
            String lunarStr;
            // On lunar day 1 the full LunarItem text is used, with a leap-month prefix when
            // needed.
            if (currentLunar == 1) {
                cellDate.set(Calendar.DAY_OF_MONTH, currentDate);
                LunarItem lunarItem1 = new LunarItem(cellDate);
                // 得到当月农历信息
                if (lunarItem1.isLeapMonth()) {
                    lunarStr = "闰" + lunarItem1.toString();
                } else {
                    lunarStr = lunarItem1.toString();
                }
            } else {
                lunarStr = LunarItem.getLunarDayName(currentLunar);
            }
            if (currentDate == jqInfo[0] || currentDate == jqInfo[1]) {
                int calendarYear = cellDate.get(Calendar.YEAR);
                String chinese_jq = SolarTerm.getSolarTermName(calendarYear, cellDate.get(Calendar.MONTH) + 1, currentDate);
                if (chinese_jq.length() > 1) {
                    lunarStr = chinese_jq;
                    isSpecialDay[i] = true;
                }
            } else {
                if (alltImportantDayMap.containsKey(com.taltedex.calendar.utils.CalendarUtils.dateFormat
                        .format(cellDate.getTime()))) {
                    lunarStr = alltImportantDayMap.get(com.taltedex.calendar.utils.CalendarUtils.dateFormat
                            .format(cellDate.getTime()));
                    isSpecialDay[i] = true;
                } else if (fuDayMap.containsKey(com.taltedex.calendar.utils.CalendarUtils.dateFormat
                        .format(cellDate.getTime()))) {
                    lunarStr = fuDayMap.get(com.taltedex.calendar.utils.CalendarUtils.dateFormat
                            .format(cellDate.getTime()));
                    isSpecialDay[i] = true;
                }
            }
            // Lunar festivals are looked up only outside leap months; an empty string means none.
            String holiday = currentLeap ? "" : holidayManager.getLunarFestivalByDate(currentLunarM, currentLunar,
                    currentMonthNum);
            if (holiday.length() > 1) {
                //说明有节日，就显示节日
                if (cellDate.get(Calendar.MONTH) + 1 == 1 && currentDate == 1) {
                    // On January 1, the solar festival text replaces the lunar one.
                    holiday = holidayManager.
                            getFestivalText(cellDate.get(Calendar.YEAR), cellDate.get(Calendar.MONTH), currentDate, currentWeek);
                }
                lunarStr = holiday;
                isHoliday[i] = true;
            } else {
                holiday = holidayManager.
                        getFestivalText(cellDate.get(Calendar.YEAR), cellDate.get(Calendar.MONTH), currentDate, currentWeek);
                if (holiday.length() > 1) {
                    lunarStr = holiday;
                    isHoliday[i] = true;
                }
            }
            // 赋农历值
            lunarTexts[i] = lunarStr;
            // All three counters advance once per cell.
            currentLunar++;
            currentDate++;
            currentWeek++;
            // Passing the month end moves cellDate into the next month and restarts the day count
            // at 1.
            if (currentDate > maxDate) {// 当月日期范围超出,添加下个月的.
                cellDate.add(Calendar.MONTH, 1);
                cellDate.set(Calendar.DAY_OF_MONTH, 1);
                maxDate = cellDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                currentDate = 1;
            }

            // A new LunarItem is built from the next cell's date instead of restarting at 1, which
            // also picks up the new month, its leap status and its length.
            if (currentLunar > currentMonthNum) {// 当前农历日期重置
                cellDate.set(Calendar.DAY_OF_MONTH, currentDate);
                LunarItem lunarItem2 = new LunarItem(cellDate);
                currentLunar = lunarItem2.getLunarDay();
                currentLunarM = lunarItem2.getLunarMonth();
                currentLeap = lunarItem2.isLeapMonth();
                if (lunarItem2.isLeapMonth()) {
                    currentMonthNum = LunarItem.getLeapMonthDays(lunarItem2.getLunarYear());
                } else {
                    currentMonthNum = LunarItem.getMonthDays(lunarItem2.getLunarYear(), lunarItem2.getLunarMonth() + 1);
                }
            }

            // Weekday wraps from 7 to 1, matching Calendar's DAY_OF_WEEK numbering.
            if (currentWeek > 7) {
                currentWeek = 1;
            }

        }
    }

    /**
     * Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; the cell date is gridStart plus offset
     * days.
     */
    private boolean isTodayAtOffset(int offset) {
        Calendar calendar = Calendar.getInstance();
        Calendar cellDate = (Calendar) this.gridStart.clone();
        cellDate.add(5, offset);
        return calendar.get(1) == cellDate.get(1) && calendar.get(2) == cellDate.get(2) && calendar.get(5) == cellDate.get(5);
    }

    /**
     * Example: a width of 1080 and a padding of 8 give 1064 / 7 = 152 px per column.
     */
    private float getRectWidth() {
        return (float) (this.screenWidth - 2 * this.gridPadding) * 1.0F / 7.0F;
    }

    /**
     * Cell rectangle in the same geometry as drawDays. Example: position 9 is row 1, column 2,
     * with top = marginTop + (marginTop + lineHeight) and left = 8 + 2 * rectW.
     */
    private RectF getCellBounds(int position) {
        float rectW = getRectWidth();
        float top = (float) (this.marginTop * 3 / 3) + (float) ((this.marginTop + this.lineHeight) * (position / 7));
        float left = (float) this.gridPadding + (float) (position % 7) * rectW;
        return new RectF(left, top, rectW + left, (float) this.lineHeight + top);
    }

    /**
     * Loads day-of-month flags off the UI thread and applies them on the UI thread only if the
     * view still shows the month it started with.
     */
    class LoadMarksTask extends AsyncTask<Void, Void, boolean[]> {

        /**
         * Copied when the task is created, so later month changes do not affect what is loaded.
         */
        private final Calendar month = (Calendar) displayMonth.clone();
        private boolean[] birthdays;

        @Override
        protected boolean[] doInBackground(Void... params) {
            // A null result makes onPostExecute ignore the run.
            Context context = getContext();
            if (context == null) {
                return null;
            }
            // Outside CalendarUtils.isWithinRange the birthday flags are 43 false values.
            if (CalendarUtils.isWithinRange(month)) {
                birthdays = BirthdayManager.getBirthdayFlags(context,month,0);
            } else {
                birthdays = new boolean[43];
            }
            return ScheduleManager.getMonthDayFlags(context,month,0L);
        }

        @Override
        protected void onPostExecute(boolean[] result) {
            // A result for a month the view has since left is dropped.
            if (result != null && CalendarUtils.isSameMonth(month, displayMonth)) {
                birthdayMarks = birthdays;
                scheduleMarks = result;
                invalidate();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Fills a holiday type for each of 42 cells: the cells before day 1 from the first grid date,
     * the rest from day 1 onward. Example: with a Monday start and day 1 on a Wednesday, firstWeek
     * is 2, so cells 0 and 1 come from the Monday before.
     */
    public void getSpecialDays() {
        specialDayTypes = new int[52];
        HolidayManager holidayManager = new HolidayManager();
        Calendar calendar = (Calendar) displayMonth.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        //当月第一天是在第几周的哪一天
        int firstWeek = calendar.get(Calendar.DAY_OF_WEEK);
        Calendar firstbDay = (Calendar) calendar.clone();
        // firstWeek is converted with the same "first_day" rule as firstDayOffset, so the cells
        // line up with drawDays.
        if (firstWeek > 0) {
            //一周第一天是否为星期天
            SharedPreferences mSharedPreferences_f = context.getSharedPreferences("first_day", Context.MODE_PRIVATE);
            if (mSharedPreferences_f.getInt("first_day", 0) == 0) {
                // 以星期一为每周开始
                firstWeek = (firstWeek == 1) ? 6 : firstWeek - 2;//算的天差，也就是应该从第几天开始
            } else {
                firstWeek = firstWeek - 1;
            }
            int num = -firstWeek;
            firstbDay.add(Calendar.DAY_OF_MONTH, num);
        }

        //当月有几天
        int daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Always 42 cells, whatever weekRows is; drawDays never reads the entries past weekRows *
        // 7.
        for (int i = 0; i < 42; i++) {
            if (firstWeek > i) {
                specialDayTypes[i] = holidayManager.getHolidayTypeOf(firstbDay);
                firstbDay.add(Calendar.DAY_OF_MONTH, 1);
            } else {
                specialDayTypes[i] = holidayManager.getHolidayTypeOf(calendar);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }
}
