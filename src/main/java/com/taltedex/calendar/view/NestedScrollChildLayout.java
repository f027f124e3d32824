/*
 * Lays out one header child above one body child and scrolls the whole layout vertically, so the
 * header can slide off before the body scrolls its own content. Two input paths move the layout. A
 * drag that starts over the header is handled in dispatchTouchEvent. Pre-scrolls from the body are
 * taken in onNestedPreScroll while the body is at its top. Both paths clamp against a scroll range
 * built from child heights, and a released header drag hands its velocity to the nested target
 * recorded in onStartNestedScroll.
 */
package com.taltedex.calendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;

//
// 自定义NestedScrollingParent2实现类，包含一个Header和一个Body（NestedScrollingChild或ScrollFlingChild）
// 拖动Header或Body的嵌套预滚动时，由本布局自身滚动
//
public class NestedScrollChildLayout extends FrameLayout implements NestedScrollingParent2 {

    /**
     * Lets a body that is not a RecyclerView receive the fling left over when a header drag ends;
     * vx and vY are the tracked velocities in pixels per second, passed without changing their
     * sign.
     */
    public interface ScrollFlingChild {
        void fling2(int vx, int vY);
    }

    /**
     * Pointer position from the previous move event; each move measures dx and dy from here, so
     * the deltas are per event, not measured from the down position.
     */
    private float lastX = 0;
    private float lastY = 0;
    /**
     * Upper bound passed to computeCurrentVelocity, so a released header drag cannot fling faster
     * than the platform maximum.
     */
    private final int maxFlingVelocity;
    private float touchSlop = 0;
    /**
     * Obtained lazily on the first event that reaches the scrolling logic and recycled only when a
     * header drag ends; otherwise the same tracker is reused across gestures.
     */
    private VelocityTracker velocityTracker;

    //Header 是否处于拖动状态
    private boolean headerDragging = false;

    /**
     * Cached by onLayout from the first child of each type; findChildAt results are compared with
     * headerView, so header drags cannot start before the first layout.
     */
    private View headerView = null;
    private View bodyView = null;

    public NestedScrollChildLayout(@NonNull Context context) {
        this(context, null);
    }

    public NestedScrollChildLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Touch slop and maximum fling velocity are read once from ViewConfiguration; being clickable
     * lets the layout claim the down event when no child does, so later move events still reach
     * it.
     */
    public NestedScrollChildLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        setClickable(true);
    }


    /**
     * Allows at most one header and one body. With both present, every add fails. With a header
     * present, params of another class also fail, because conversion would give them the default
     * TYPE_HEADER. With only a body present, only another TYPE_BODY is refused.
     */
    private void checkHeaderBodyLimit(ViewGroup.LayoutParams layoutParams) {

        if (hasHeaderChild() && hasBodyChild()) {
            throw new IllegalStateException("header and body has already existed");
        }
        if (hasHeaderChild()) {
            if (layoutParams instanceof LayoutParams) {
                if (((LayoutParams) layoutParams).type == LayoutParams.TYPE_HEADER) {
                    throw new IllegalStateException("header should keep only one");
                }
            } else {
                throw new IllegalStateException("header should keep only one");
            }
        }
        if (hasBodyChild()) {
            if (layoutParams instanceof LayoutParams) {
                if (((LayoutParams) layoutParams).type == LayoutParams.TYPE_BODY) {
                    throw new IllegalStateException("header should keep only one");
                }
            }
        }
    }

    /**
     * Checks the params already attached to the child; a child with no params yet is refused only
     * when a header exists.
     */
    private void checkChildParams(View child) {
        checkHeaderBodyLimit(child.getLayoutParams());
    }

    @Override
    public void addView(View child) {
        // 子类需要使用NestedScrollChildLayout.LayoutParams, type参数
        checkChildParams(child);
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        checkChildParams(child);
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        checkHeaderBodyLimit(params);
        super.addView(child, index, params);
    }

    /**
     * Width and height are wrapped in a params object of another class for the check, so this
     * overload is refused whenever a header already exists.
     */
    @Override
    public void addView(View child, int width, int height) {
        checkHeaderBodyLimit(new LinearLayout.LayoutParams(width, height));
        super.addView(child, width, height);
    }

    /**
     * Answers from this layout's own scroll position, not from its children: upward while the
     * offset is above zero, downward while it is below range minus extent. Example: range 1000,
     * height 800 and offset 200 give false for direction 1.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        int computeVerticalScrollOffset = computeVerticalScrollOffset();
        int computHeight = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (computHeight == 0) {
            return false;
        }
        if (direction < 0) {
            return computeVerticalScrollOffset > 0;
        } else {
            return computeVerticalScrollOffset < computHeight;
        }
    }

    /**
     * Refusing other params types makes ViewGroup convert them through generateLayoutParams, so
     * the later casts to LayoutParams hold for every added child.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    //视为子view高度之和
    @Override
    protected int computeVerticalScrollRange() {
        int childCount = getChildCount();
        if (childCount == 0) {
            return super.computeVerticalScrollRange();
        }
        // Adds padding plus each child's height and vertical margins, using heights from the last
        // layout. Example: no padding, a header of 200 and a body of 800 in an 800-high layout
        // give 1000, leaving 200 pixels to scroll.
        int height = getPaddingBottom() + getPaddingTop();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            height += child.getHeight() + lp.bottomMargin + lp.topMargin;
        }
        // Content shorter than the layout falls back to the default range, which makes range minus
        // extent zero and disables scrolling.
        if (height < getHeight()) {
            return super.computeVerticalScrollRange();
        }
        return height;
    }

    /**
     * Pixels subtracted from the height given to the body in onMeasure; zero unless a caller sets
     * it.
     */
    private int overScrollExtends;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.computeVerticalScrollRange() <= getHeight()) {
            //不内容不超过高度 不用拦截
            return super.dispatchTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                velocityTracker.addMovement(ev);
                lastX = ev.getX();
                lastY = ev.getY();
                // A new gesture starts undecided; only a later move can mark it as a header drag.
                headerDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float curX = ev.getX();
                float curY = ev.getY();
                float dx = curX - lastX;
                float dy = curY - lastY;
                // 过滤x方向滑动
                if (!headerDragging && Math.abs(dy) < Math.abs(dx)) {
                    lastX = curX;
                    lastY = curY;
                    break;
                }
                // The scroll step is the inverse of finger movement: a finger moving up by 30
                // gives dy -30 and a step of 30, scrolling the content up.
                int top = (int) -dy;
                // The drag target is re-decided only on events whose own delta reaches the slop;
                // slower events keep the previous decision. A gesture counts as a header drag only
                // while the pointer is over the cached header.
                if (Math.abs(dy) >= touchSlop) {
                    View childView = findChildAt(curX, curY);
                    headerDragging = (childView != null && childView == getHeaderView());
                }
                // Ends a header drag once the layout cannot move further in the requested
                // direction, so the event reaches children normally.
                if (top != 0 && !canScrollVertically(top)) {
                    headerDragging = false;
                }
                lastX = curX;
                lastY = curY;
                if (!headerDragging) {
                    break;
                }
                // Apart from down and up, only header-drag moves feed the tracker, so the fling
                // velocity reflects the header drag.
                velocityTracker.addMovement(ev);
                // 自身滑动
                int computeVerticalScrollRange = this.computeVerticalScrollRange() - this.computeVerticalScrollExtent();
                int computeVerticalScrollOffset = this.computeVerticalScrollOffset();
                // Clamps the step so the offset stays within 0 and the maximum. With a maximum of
                // 200, offset 180 and step 50, the step becomes 20; with offset 10 and step -40,
                // it becomes -10.
                int sum = computeVerticalScrollOffset + top;
                if (sum >= computeVerticalScrollRange) {
                    top = computeVerticalScrollRange - computeVerticalScrollOffset;
                }
                if (sum <= 0) {
                    top = 0 - computeVerticalScrollOffset;
                }
                // A clamped step of zero means an edge was reached, and the event then takes the
                // normal dispatch below.
                if (top == 0) {
                    break;
                }
                scrollBy(0, top);
                Log.d("onNestedScroll", ">:>:>" + top + "+" + computeVerticalScrollOffset + "=" + (computeVerticalScrollOffset + top));
                // Children still receive the move after the layout scrolls, and true is returned
                // whatever they answer.
                super.dispatchTouchEvent(ev);
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP: {
                velocityTracker.addMovement(ev);
                if (headerDragging) {
                    headerDragging = false;
                    // Velocity in pixels per second, capped by maxFlingVelocity, then passed to
                    // the nested target so its content carries on the motion.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    dispatchFling(velocityTracker, (int) ev.getX(), (int) ev.getY());
                    // The tracker is released and recreated on the next event; when no header drag
                    // was active it is kept.
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the first child, in child order, whose bounds contain the point, edges included.
     * Child positions are shifted by the scroll offset because touch coordinates are relative to
     * the visible area. Example: a header at y 0 with scrollY 150 contains touch y 20 only if it
     * is at least 170 high.
     */
    private View findChildAt(float curX, float curY) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            float x = child.getX() - getScrollX();
            float y = child.getY() - getScrollY();
            if (curX < x) {
                continue;
            }
            if (curX > x + child.getWidth()) {
                continue;
            }
            if (curY < y) {
                continue;
            }
            if (curY > y + child.getHeight()) {
                continue;
            }
            return child;
        }
        return null;
    }

    /**
     * Linear search that returns the first child with a matching type, or null when none matches.
     */
    public View getChildByType(int type) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child1 = getChildAt(i);
            LayoutParams params = (LayoutParams) child1.getLayoutParams();
            if (params.type == type) {
                return getChildAt(i);
            }
        }
        return null;
    }

    protected int getOverScrollExtends() {
        return overScrollExtends;
    }

    public void setOverScrollExtends(int overScrollExtends) {
        this.overScrollExtends = overScrollExtends;
    }

    /**
     * Children added without params become full-width, wrap-content headers, since type defaults
     * to TYPE_HEADER.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // FrameLayout places the children first; the header and body are then placed again,
        // stacked below the top padding, so their gravity has no effect. Example: top padding 10
        // and a header 200 high with margins of 5 and 5 put the body's top at 220 plus its top
        // margin.
        super.onLayout(changed, l, t, r, b);
        headerView = getChildByType(LayoutParams.TYPE_HEADER);
        bodyView = getChildByType(LayoutParams.TYPE_BODY);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (headerView != null) {
            LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
            headerView.layout(left + lp.leftMargin, top + lp.topMargin, left + lp.leftMargin + headerView.getMeasuredWidth(), top + lp.topMargin + headerView.getMeasuredHeight());
            top += headerView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        if (bodyView != null) {
            LayoutParams lp = (LayoutParams) bodyView.getLayoutParams();
            bodyView.layout(left + lp.leftMargin, top + lp.topMargin, left + lp.leftMargin + bodyView.getMeasuredWidth(), top + lp.topMargin + bodyView.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures every child normally; only the body is measured again below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureCount = getChildCount();
        int oriHeight = MeasureSpec.getSize(heightMeasureSpec);
        int overScrollExtends = this.getOverScrollExtends();
        for (int i = 0; i < measureCount; i++) {
            View child = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            if (layoutParams.type == LayoutParams.TYPE_BODY) {
                int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0 + getPaddingLeft() + getPaddingRight()
                        + layoutParams.leftMargin + layoutParams.rightMargin, layoutParams.width);
                // The body's requested height is the parent's spec size minus overScrollExtends,
                // which getChildMeasureSpec turns into an exact size, ignoring padding and
                // margins. Example: spec size 800 and overScrollExtends 100 give the body exactly
                // 700.
                int chidHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0 + getPaddingTop()
                        + getPaddingBottom() + layoutParams.topMargin + layoutParams.bottomMargin, oriHeight - overScrollExtends);
                child.measure(childWidthMeasureSpec, chidHeightMeasureSpec);
            }
        }
    }

    /**
     * Sends the released velocity to the target recorded by onStartNestedScroll. A RecyclerView
     * gets the y velocity negated, turning finger direction into scroll direction; a
     * ScrollFlingChild gets both values unchanged; any other target gets no fling.
     */
    private void dispatchFling(VelocityTracker velocityTracker, int x, int y) {
        int xVolecity = (int) velocityTracker.getXVelocity();
        int yVolecity = (int) velocityTracker.getYVelocity();
        if (nestedScrollTarget instanceof RecyclerView) {
            Log.d("onNestedScroll", "onNestedScrollfling xVolecity=" + xVolecity + ", yVolecity=" + yVolecity);
            ((RecyclerView) nestedScrollTarget).fling(xVolecity, -yVolecity);
        }
        if (nestedScrollTarget instanceof ScrollFlingChild) {
            ((ScrollFlingChild) nestedScrollTarget).fling2(xVolecity, yVolecity);
        }
    }

    /**
     * Set each time a vertical nested scroll starts and never cleared; onNestedPreScroll and
     * dispatchFling act only on this view.
     */
    private View nestedScrollTarget = null;

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // Only a purely vertical axes value is accepted, so a start that also reports the
        // horizontal axis is declined. The offset check passes whenever the layout is within its
        // range.
        if (axes == ViewCompat.SCROLL_AXIS_VERTICAL) {
            int computHeight = this.computeVerticalScrollRange() - this.computeVerticalScrollExtent();
            int computeVerticalScrollOffset = this.computeVerticalScrollOffset();
            if (computeVerticalScrollOffset <= computHeight) {
                nestedScrollTarget = target;
                return true;
            }
        }
        return false;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {

    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        if (nestedScrollTarget == target) {
            Log.d("onNestedScroll", "::::onStopNestedScroll vertical");
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

    }

    /**
     * Moves the layout by the body's pre-scroll and records the step in consumed[1], so the body
     * scrolls only the rest. Nothing is taken unless canChildScrollUp reports the target at its
     * top. Example: maxValue 200, currentValue 120 and dy 100 scroll the layout 80, and the body
     * gets the remaining 20.
     */
    private void consumeBodyScroll(int dx, int dy, @Nullable int[] consumed, int maxValue, int currentValue) {
        if (dy == 0) {
            return;
        }
        if (!canChildScrollUp(nestedScrollTarget)) {
            return;
        }
        int sum = currentValue + dy;
        if (sum >= maxValue) {
            dy = maxValue - currentValue;
        }
        if (sum <= 0) {
            dy = 0 - currentValue;
        }
        // Leaves the whole step to the body when the layout cannot move in that direction.
        if (!canScrollVertically(dy)) {
            return;
        }
        consumed[1] = dy;
        Log.d("onNestedScroll", "::::" + dy + "+" + currentValue + "=" + (currentValue + dy));
        scrollBy(0, dy);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @Nullable int[] consumed, int type) {
        // Does nothing when the content fits, and ignores pre-scrolls from any view other than the
        // one that started the nested scroll.
        if (this.computeVerticalScrollRange() <= getHeight()) {
            return;
        }
        if (target == null) {
            return;
        }
        if (this.nestedScrollTarget != target) {
            return;
        }
        consumeBodyScroll(dx, dy, consumed, computeVerticalScrollRange() - this.computeVerticalScrollExtent(), computeVerticalScrollOffset());
    }

    @Override
    public void onViewAdded(View child) {
        // Runs after ViewGroup has converted the params, so the cast holds. A body is refused here
        // unless it implements NestedScrollingChild or ScrollFlingChild.
        super.onViewAdded(child);
        int childType = ((LayoutParams) child.getLayoutParams()).type;
        if (childType != LayoutParams.TYPE_BODY) {
            return;
        }
        if (!(child instanceof NestedScrollingChild) && !(child instanceof ScrollFlingChild)) {
            throw new RuntimeException("body must be 'view implemention NestedScrollingChild or ScrollFlingChild '");
        }
    }

    /**
     * Returns true when the child is at its top and the layout may move. A RecyclerView with no
     * layout manager or no laid-out children counts as at its top, otherwise only at offset zero
     * or less. Other nested children are at the top when they cannot scroll up. Plain views always
     * are, and other ViewGroups throw.
     */
    private boolean canChildScrollUp(View child) {
        if (child instanceof RecyclerView) {
            RecyclerView scrollableView = (RecyclerView) child;
            RecyclerView.LayoutManager layoutManager = scrollableView.getLayoutManager();
            if (layoutManager == null) {
                return true;
            }
            if (layoutManager.getChildCount() == 0) {
                return true;
            }
            if (scrollableView.computeVerticalScrollOffset() > 0) {
                return false;
            } else {
                return true;
            }
        } else if (child instanceof NestedScrollingChild) {
            return !child.canScrollVertically(-1);
        } else if (child instanceof View && !(child instanceof ViewGroup)) {
            return true;
        } else {
            throw new IllegalArgumentException("不支持非NestedScrollingChild子类ViewGroup");
        }
    }

    /**
     * Scans every child for TYPE_BODY; checkHeaderBodyLimit relies on it to keep a single body.
     */
    private boolean hasBodyChild() {
        boolean result = false;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (params.type == LayoutParams.TYPE_BODY) {
                result = true;
                break;
            }
        }
        return result;
    }

    private boolean hasHeaderChild() {
        boolean result = false;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (params.type == LayoutParams.TYPE_HEADER) {
                result = true;
                break;
            }
        }
        return result;
    }

    private View getBodyView() {
        return this.bodyView;
    }

    private View getHeaderView() {
        return this.headerView;
    }

    /**
     * Adds the header or body role to FrameLayout params. Params built in code or copied from
     * another object keep the default TYPE_HEADER, because nothing else sets type.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public static final int TYPE_HEADER = 0;
        public static final int TYPE_BODY = 1;
        private int type = TYPE_HEADER;

        public LayoutParams(@NonNull Context c, @Nullable AttributeSet attrs) {
            super(c, attrs);
            if (attrs == null) {
                return;
            }
            // The role is read from the first attribute of the styleable and defaults to 0, which
            // is TYPE_HEADER.
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.NestedScrollChildLayout);
            type = a.getInt(0, 0);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(@NonNull ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(@NonNull MarginLayoutParams source) {
            super(source);
        }

    }


}
