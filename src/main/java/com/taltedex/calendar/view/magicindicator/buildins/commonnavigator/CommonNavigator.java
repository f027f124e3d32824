/*
 * Builds a row of title views and an optional indicator view from the adapter, then passes pager
 * events on to them. The setters only store values. The adapter, the padding and each title's
 * layout mode take effect when onAttachToMagicIndicator runs, so the setters must be called before
 * it. Until then onPageSelected only records the index and onPageScrolled does nothing.
 * selectedIndex is shared state: the attach step applies it to the titles, onLayout scrolls back
 * to it, and onPageScrolled compares it with the scroll position to tell which way the user is
 * swiping.
 */
package com.taltedex.calendar.view.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of titles from a CommonNavigatorAdapter with its indicator under them. In adjust mode the
 * titles share the width; otherwise they keep their own widths and the row scrolls so that the
 * current title stays at scrollPivotX of the width.
 */
public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter adapter;
    /**
     * Created by onAttachToMagicIndicator. It stays null before that, and scrollToTitle relies on
     * it being set.
     */
    private HorizontalScrollView scrollView;
    /**
     * Holds only the title views, in adapter order, so a child index equals a page index.
     * onPageSelected and onPageScrolled cast each child to IPagerTitleView.
     */
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;

    private boolean adjustMode;
    private boolean skimOver;
    private int leftPadding;
    private int rightPadding;
    /**
     * Fraction of the navigator's width at which the current title's centre is kept while
     * scrolling. 0.5 keeps it centred.
     */
    private float scrollPivotX = 0.5f;
    /**
     * Recorded even before attach, so a selection made early is applied when the titles are built.
     */
    private int selectedIndex;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /** Titles that a jump passes over get no enter/leave calls. */
    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    /** Builds the titles and the indicator; MagicIndicator.setNavigator calls it. */
    public void onAttachToMagicIndicator() {
        // Clears any earlier build so that calling attach again replaces the row instead of adding
        // a second one.
        removeAllViews();
        scrollView = new HorizontalScrollView(getContext());
        // Stretches the content to at least the visible width, which gives the weighted titles of
        // adjust mode a width to share.
        scrollView.setFillViewport(true);
        scrollView.setHorizontalScrollBarEnabled(false);
        FrameLayout content = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        // The padding sits inside the container, so the titles' left and right bounds, and with
        // them the indicator's positions, already include it.
        titleContainer.setPadding(leftPadding, 0, rightPadding, 0);
        content.addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Wrap-content width lets titles at their own widths run past the screen and be scrolled.
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // With no adapter an empty row is still built. titleContainer is then non-null and holds
        // no children.
        if (adapter == null) {
            return;
        }
        List<View> titleViews = new ArrayList<>();
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            // Each title view returned by the adapter has to be a View as well, or this cast
            // fails.
            View title = (View) adapter.getTitleView(getContext(), i);
            // In adjust mode, zero width with weight 1 gives every title an equal share of the
            // row.
            titleContainer.addView(title, adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            titleViews.add(title);
        }
        // A null indicator fails the instanceof test and is skipped. onPageScrolled also checks
        // for null.
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            // 指示器在标题下面
            content.addView((View) indicator, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The indicator keeps this list and reads each title's bounds when it draws, after
            // layout, rather than now while they are still unset.
            indicator.onPositionDataProvide(titleViews);
        }
        onPageSelected(selectedIndex);
    }

    public void onPageSelected(int position) {
        selectedIndex = position;
        if (titleContainer == null) {
            return;
        }
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            // Selection is all or nothing: exactly one title at position gets onSelected and every
            // other title gets onDeselected. The indicator and the scroll offset are not touched
            // here.
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleContainer == null) {
            return;
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // Scrolling runs before the early return below, so the row follows even the last page and
        // skimmed jumps.
        scrollToTitle(position, positionOffset);
        int count = titleContainer.getChildCount();
        // && binds tighter than ||. The last page has no next title. With skimOver, a jump from
        // selected 0 to page 4 passes through positions 2 and 3, which are more than one away, so
        // those titles get no calls.
        if (position + 1 >= count || skimOver && Math.abs(position - selectedIndex) > 1) {
            return;
        }
        IPagerTitleView current = (IPagerTitleView) titleContainer.getChildAt(position);
        IPagerTitleView next = (IPagerTitleView) titleContainer.getChildAt(position + 1);
        // Example with 2 selected: swiping right gives position 2 at offset 0.3, so title 2 leaves
        // by 0.3 and title 3 enters by 0.3. Swiping left gives position 1 at offset 0.7, so title
        // 2 leaves by 0.3 and title 1 enters by 0.3, both with leftToRight false.
        if (position >= selectedIndex) {
            current.onLeave(position, count, positionOffset, true);
            next.onEnter(position + 1, count, positionOffset, true);
        } else {
            next.onLeave(position + 1, count, 1 - positionOffset, false);
            current.onEnter(position, count, 1 - positionOffset, false);
        }
    }

    private void scrollToTitle(int position, float positionOffset) {
        int count = titleContainer.getChildCount();
        if (adjustMode || position >= count) {
            return;
        }
        View current = titleContainer.getChildAt(position);
        // At the last title the "next" title is the same one, so the target centre stops there.
        View next = titleContainer.getChildAt(Math.min(position + 1, count - 1));
        float currentCenter = (current.getLeft() + current.getRight()) / 2f;
        float nextCenter = (next.getLeft() + next.getRight()) / 2f;
        // Example: centres at 100 and 300 with offset 0.5 give 200. With a width of 400 and pivot
        // 0.5 the scroll is 0. HorizontalScrollView clamps targets that fall outside its range.
        float center = currentCenter + (nextCenter - currentCenter) * positionOffset;
        scrollView.scrollTo((int) (center - getWidth() * scrollPivotX), 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer != null) {
            // Title bounds are only known after layout, so the row is re-centred on the selected
            // title each time.
            scrollToTitle(selectedIndex, 0);
        }
    }
}
