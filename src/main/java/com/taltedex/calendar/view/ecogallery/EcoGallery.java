/*
 * Lays all children side by side from x = 0 and moves the row by scrolling the view itself, where
 * centerScrollX(i) is the scroll offset that centres child i. Touch goes to a GestureDetector:
 * onDown stops any motion, onScroll drags between the first and last centres, and a fling or a tap
 * starts the Scroller. Lifting without a gesture posts scrollStep. scrollStep plays the Scroller
 * frame by frame, then settles on the nearest child and, once that child is centred, records it as
 * selected. notifySelection calls fireSelected only when the position has changed.
 */
package com.taltedex.calendar.view.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

/**
 * Horizontal gallery: the adapter's items in a row with the selected one in the middle. Dragging
 * and flinging scroll the row, a tap brings the tapped item to the middle, and when the row comes
 * to rest the item in the middle becomes the selected one and the listener is told.
 */
public class EcoGallery extends EcoGalleryAdapterView<SpinnerAdapter> {

    private static final int SETTLE_DURATION = 250;

    private SpinnerAdapter adapter;
    /**
     * -1 means nothing is selected; setSelection, settleTo and scrollStep set it.
     */
    private int selectedPosition = -1;
    /**
     * The last position passed to fireSelected, so repeated settles on the same item are reported
     * once; setAdapter resets it to -1 so the new first item is reported.
     */
    private int notifiedPosition = -1;

    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    /**
     * The animation loop applies the Scroller's x on each frame. When the Scroller finishes, it
     * either starts a settle toward the nearest child, which posts this runnable again, or records
     * that child as selected. A settle ends on its target's centre, so the next check takes the
     * selection branch.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postOnAnimation(this);
                return;
            }
            int nearest = nearestPosition();
            // With no children nearest is -1, which takes the else branch and reports that nothing
            // is selected, provided something was selected before.
            if (nearest >= 0 && getScrollX() != centerScrollX(nearest)) {
                settleTo(nearest);
            } else {
                selectedPosition = nearest;
                notifySelection.run();
            }
        }
    };

    private final Runnable notifySelection = new Runnable() {
        @Override
        public void run() {
            if (selectedPosition != notifiedPosition) {
                notifiedPosition = selectedPosition;
                fireSelected(selectedPosition);
            }
        }
    };

    public EcoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling or settle and drops a pending step, so the row
                // follows the finger from where it is.
                scroller.forceFinished(true);
                removeCallbacks(scrollStep);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getParent() != null) {
                    // Stops ancestors from intercepting the rest of this gesture once a drag
                    // starts.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                int x = getScrollX() + (int) distanceX;
                // distanceX is the previous finger x minus the new one, so adding it moves the
                // content with the finger. The result is clamped so that neither end item can pass
                // the middle.
                scrollTo(Math.max(centerScrollX(0), Math.min(x, centerScrollX(getChildCount() - 1))), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Scroller takes velocity in the scroll direction, so the finger's velocity is
                // negated; the fling stops within the first and last centres.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0,
                        centerScrollX(0), centerScrollX(getChildCount() - 1), 0, 0);
                post(scrollStep);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Touch x plus scroll x gives the position in the children's layout coordinates,
                // which is compared with each child's left and right edges.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    if (x >= getChildAt(i).getLeft() && x < getChildAt(i).getRight()) {
                        // settleTo sets selectedPosition at once, and the row then slides to
                        // centre the tapped item.
                        settleTo(i);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return adapter;
    }

    /** Shows every item of the adapter and selects the first. */
    public void setAdapter(SpinnerAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
        notifiedPosition = -1;
        setSelection(getChildCount() > 0 ? 0 : -1);
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /** Moves the given item to the middle at once; the listener hears of it after layout. */
    public void setSelection(int position) {
        // Out-of-range positions are ignored; a negative position clears the selection without
        // scrolling.
        if (position >= getChildCount()) {
            return;
        }
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
        selectedPosition = position;
        if (position >= 0) {
            scrollTo(centerScrollX(position), 0);
        }
        // Posting lets several calls in one pass report only the final position: the first queued
        // run reports it, and later runs find it already recorded in notifiedPosition.
        post(notifySelection);
    }

    private void settleTo(int position) {
        selectedPosition = position;
        scroller.forceFinished(true);
        // Starts a 250 ms move from the current x to the child's centre; from x = 100 to a centre
        // at 340 it scrolls by +240.
        scroller.startScroll(getScrollX(), 0, centerScrollX(position) - getScrollX(), 0, SETTLE_DURATION);
        post(scrollStep);
    }

    /** Scroll x that puts the child's centre in the middle of the gallery. */
    private int centerScrollX(int position) {
        if (position < 0) {
            return 0;
        }
        View child = getChildAt(position);
        // Child edges are in the content coordinates set by onLayout. A child spanning 400 to 600
        // in a 300-wide gallery gives (400 + 600 - 300) / 2 = 350, which puts the child's centre,
        // 500, at 350 + 150.
        return (child.getLeft() + child.getRight() - getWidth()) / 2;
    }

    private int nearestPosition() {
        int nearest = -1;
        for (int i = 0; i < getChildCount(); i++) {
            // Ties keep the lower index, because only a strictly smaller distance replaces the
            // current choice.
            if (nearest < 0 || Math.abs(centerScrollX(i) - getScrollX()) < Math.abs(centerScrollX(nearest) - getScrollX())) {
                nearest = i;
            }
        }
        return nearest;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 子项不接收触摸，拖动和点击都由 Gallery 处理
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // An up or cancel that the detector did not handle, such as the end of a slow drag or a
        // tap outside every item, posts scrollStep to snap to the nearest child. A fling or a tap
        // on an item returns true and has already started its own motion.
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            post(scrollStep);
        }
        // Always consumes the event so the detector sees the whole gesture.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // Each child is measured with the gallery's own specs, so it may be as wide as the
            // gallery; the measured height is the tallest child plus vertical padding.
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = getPaddingTop() + (innerHeight - child.getMeasuredHeight()) / 2;
            // Children start at x = 0, ignoring left padding, and each is centred vertically
            // within the padded height.
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Re-centres the selected item after layout whenever no fling or settle is running. The
        // Scroller also counts as finished during a drag, so a layout pass in the middle of a drag
        // moves the row back to the selection.
        if (scroller.isFinished() && selectedPosition >= 0) {
            scrollTo(centerScrollX(selectedPosition), 0);
        }
    }
}
