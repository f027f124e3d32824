/*
 * Hosts a two-page MySwitcher of MonthViewNew grids and moves between months by loading the hidden
 * page and then flipping to it, sliding sideways when animated. Construction reads the stored
 * first-weekday choice, sizes the switcher from the scaled screen width, and creates both pages
 * before any getter can reach them. Most accessors forward to the visible page, the hidden page,
 * or both, so listeners, marks and the first weekday stay the same on each page. On a touch-down
 * it asks the MainLayout given through setParent not to intercept, and it never intercepts
 * gestures itself.
 */
package com.taltedex.calendar.nd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.utils.MyUtils;

import java.util.Calendar;

public class MonthViewContainer extends RelativeLayout {

    public static final String PREF_FIRST_DAY = "first_day";
    public static final String FIRST_DAY_KEY = "first_day";
    /**
     * These two values are what the preference stores; firstDayType instead holds the matching
     * Calendar weekday constant produced by loadFirstDayType.
     */
    public static final int FIRST_DAY_MONDAY = 0;
    public static final int FIRST_DAY_SUNDAY = 1;

    private TextView titleText;
    private TextView subtitleText;

    private TextView hintText;

    private float density;

    private MySwitcher switcher;
    private float touchStartX;
    private float touchStartY;

    private int maxHeight;

    /**
     * Starts equal to maxHeight and sets the switcher's height when it is added in setupSwitcher.
     */
    private int containerHeight;

    private int firstDayType;
    private int touchSlop;
    public static final int VIEW_ID = 12;

    private MainLayout parentLayout;

    public MonthViewContainer(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Needs density and containerHeight already set, since the switcher's height and margin come
     * from them; switcher is assigned before createMonthView so each page receives it non-null.
     * Because addPage makes the page just added current, the second page is the visible one after
     * setup.
     */
    private void setupSwitcher(Context context) {
        switcher = new MySwitcher(context);
        switcher.addPage(createMonthView());
        switcher.addPage(createMonthView());

        switcher.getCurrentView().requestFocus();

        switcher.setBackgroundColor(Color.TRANSPARENT);

        LayoutParams rllp1 = new LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                containerHeight);
        // The 20dp margin scales with density, e.g. density 2.0 gives a 40 px bottom margin.
        rllp1.bottomMargin = (int) (density * 20);
        addView(switcher, rllp1);

        this.setBackground(context.getResources().getDrawable(R.drawable.calendar_month_view_bg));
    }

    /**
     * A missing value falls back to FIRST_DAY_MONDAY; any stored value other than 0 maps to
     * Calendar.SUNDAY, e.g. 1 gives SUNDAY and 0 gives MONDAY.
     */
    private int loadFirstDayType(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FIRST_DAY,
                Context.MODE_PRIVATE);
        int firstDay = pref.getInt(FIRST_DAY_KEY, FIRST_DAY_MONDAY);
        if (firstDay==FIRST_DAY_MONDAY){
            return Calendar.MONDAY;
        }
        return Calendar.SUNDAY;
    }

    @SuppressLint("NewApi")
    private void initialize(final Context context) {
        setId(VIEW_ID);

        density = getContext().getResources().getDisplayMetrics().density;
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        firstDayType = loadFirstDayType(context);

        // One square-ish grid plus 10dp, e.g. a scaled width of 720 at density 2.0 gives 740 px.
        maxHeight = containerHeight = MyUtils.getScaledWidth(context)
                + (int) (density * 10);

        setupSwitcher(context);
    }

    /**
     * Field initializers run before each constructor body, so these animations already exist when
     * initialize runs; their durations are set each time they are used.
     */
    TranslateAnimation slideInFromRight = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0,
            Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);

    TranslateAnimation slideOutToLeft = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
            Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);

    TranslateAnimation slideInFromLeft = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0,
            Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);

    TranslateAnimation slideOutToRight = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);

    public View createMonthView() {
        MonthViewNew mv = new MonthViewNew(getContext(), switcher);
        mv.setParent(this);
        mv.setup(Calendar.getInstance(), firstDayType, MyUtils
                .getScaledWidth(getContext()));
        mv.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        return mv;
    }

    /**
     * Both directions advance with switcher.showNext because, with two pages, the next page is
     * always the hidden one; only the slide pair differs. The day is loaded into the hidden page
     * first so it is filled in before it becomes visible.
     */
    public void showPrevious(Calendar day, boolean animate) {
        getNextView().setMonth(getContext(), day, day);
        if (animate) {
            slideInFromLeft.setDuration(500);
            slideOutToRight.setDuration(500);
            switcher.setInAnimation(slideInFromLeft);
            switcher.setOutAnimation(slideOutToRight);
            switcher.showNext();
        } else {
            switcher.showNextInstant();
        }
    }

    public void showNext(Calendar day, boolean animate) {
        getNextView().setMonth(getContext(), day, day);
        if (animate) {
            slideInFromRight.setDuration(500);
            slideOutToLeft.setDuration(500);
            switcher.setInAnimation(slideInFromRight);
            switcher.setOutAnimation(slideOutToLeft);
            switcher.showNext();
        } else {
            switcher.showNextInstant();
        }
    }

    public void disallowParentIntercept() {
        parentLayout.requestDisallowInterceptTouchEvent(false);
    }

    public MonthViewNew getCurrentView() {
        return (MonthViewNew) switcher.getCurrentView();
    }

    public int getFirstDayType() {
        return firstDayType;
    }

    public int getLineHeight() {
        return ((MonthViewNew) switcher.getCurrentView()).getLineHeight();
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    /**
     * The collapsed height is a single row of the visible page.
     */
    public int getMinHeight() {
        return ((MonthViewNew) switcher.getCurrentView()).getLineHeight();
    }

    public MonthViewNew getNextView() {
        return (MonthViewNew) switcher.getNextView();
    }

    public Calendar getSelectedDate() {
        return ((MonthViewNew) switcher.getCurrentView()).getSelected();
    }

    /**
     * Combines the visible page's metrics, e.g. marginTop 10, height 600, lineHeight 80 and
     * currentLine 2 give 10 - (100 - 80) + 2 * 90 = 170.
     */
    public int getWeekThresHold() {
        MonthViewNew month = (MonthViewNew) switcher.getCurrentView();
        return month.getMarginTop()
                - (month.getHeight() / 6 - getLineHeight())
                + month.getCurrentLine()
                * (getLineHeight() + month.getMarginTop());
    }

    public void refreshAll() {
        ((MonthViewNew) switcher.getCurrentView()).reloadMarks();
        ((MonthViewNew) switcher.getNextView()).reloadMarks();
    }

    public void loadSpecialDays() {
        ((MonthViewNew) switcher.getCurrentView()).getSpecialDays();
        ((MonthViewNew) switcher.getNextView()).getSpecialDays();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the first event of a gesture triggers the request; the parent may still be null if
        // setParent has not been called.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (parentLayout != null) {
                parentLayout.requestDisallowInterceptTouchEvent(true);
            }
        }
        // Returning false lets the child pages receive the whole gesture.
        return false;
    }


    /**
     * Both pages are updated so the hidden one already uses the new weekday when flipped in; the
     * preference is not written here.
     */
    public void setFirstDayType(int type) {
        firstDayType = type;
        ((MonthViewNew) switcher.getCurrentView()).setFirstDayType(type);
        ((MonthViewNew) switcher.getNextView()).setFirstDayType(type);
    }

    public void setOnDateChangedListener(final WeekView.OnDateChangedListener l) {
        ((MonthViewNew) switcher.getCurrentView()).setOnDateChangedListener(l);
        ((MonthViewNew) switcher.getNextView()).setOnDateChangedListener(l);
    }

    public void setParent(MainLayout layout) {
        parentLayout = layout;
    }

    /**
     * Only the visible page changes; the hidden page gets its dates from setMonth when it is next
     * shown.
     */
    public void setSelectedDate(Calendar day) {
        ((MonthViewNew) switcher.getCurrentView()).setSelected(day);
    }

    public MonthViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public MonthViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }
}
