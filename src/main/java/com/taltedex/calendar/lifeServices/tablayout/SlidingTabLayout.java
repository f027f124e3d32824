/*
 * Builds one equal-width TextView tab per pager page inside a horizontally scrolling row and
 * listens to the pager itself. Scroll callbacks record the current page and its fraction and then
 * redraw, and onDraw slides a short indicator bar between tab centers from those two values. Page
 * selection recolors the tabs and scrolls the chosen one to the middle. setViewPager has to come
 * before notifyDataSetChanged, which reads the pager's adapter.
 */
package com.taltedex.calendar.lifeServices.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 与 ViewPager 联动的标签栏：标签文字取自 PagerAdapter.getPageTitle，选中的标签变色，下方的指示线随页面滑动
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private LinearLayout tabsContainer;
    private ViewPager viewPager;
    private int currentTab;
    private float currentOffset;

    private int textSelectColor = 0xFFFFFFFF;
    /**
     * Unselected text is white at alpha 0xAA, about two thirds opaque.
     */
    private int textUnselectColor = 0xAAFFFFFF;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float indicatorHeight;
    private final float indicatorWidth;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the tab row to the view's width, so the weighted tabs split it
        // evenly when they fit.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = context.getResources().getDisplayMetrics().density;
        // These sizes are given in dp and scaled to pixels; at density 3 the bar is 6 px high and
        // 60 px wide.
        indicatorHeight = 2 * density;
        indicatorWidth = 20 * density;
        indicatorPaint.setColor(0xFFFFFFFF);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        this.viewPager = viewPager;
        // Removing before adding keeps a repeated setViewPager call from registering this listener
        // twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        currentTab = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    /**
     * 按 PagerAdapter 重新生成标签
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // Old tabs are dropped and rebuilt from the adapter, so a changed page count or title
        // needs this call. A null title becomes an empty tab.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a tab only moves the pager; recoloring and scrolling follow from the
                    // pager's callbacks.
                    viewPager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page on the left of the drag and positionOffset is its fraction toward
        // the next page; colors are left for onPageSelected.
        currentTab = position;
        currentOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        currentOffset = 0;
        updateTabStyles();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centers the tab: with a 1080 px view and a 270 px tab at left 540, this scrolls to
            // 540 - 405 = 135.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        float center = tab.getLeft() + tab.getWidth() / 2f;
        View next = tabsContainer.getChildAt(currentTab + 1);
        // Between pages the bar moves linearly: centers at 150 and 450 with an offset of 0.25 put
        // it at 150 + 300 × 0.25 = 225.
        if (next != null && currentOffset > 0) {
            float nextCenter = next.getLeft() + next.getWidth() / 2f;
            center += (nextCenter - center) * currentOffset;
        }
        float bottom = getHeight();
        canvas.drawRect(center - indicatorWidth / 2, bottom - indicatorHeight, center + indicatorWidth / 2, bottom, indicatorPaint);
    }
}
