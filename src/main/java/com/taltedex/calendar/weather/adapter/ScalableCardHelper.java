/*
 * Turns a RecyclerView into a paged card carousel. A PagerSnapHelper snaps one card to the middle
 * of the viewport. On every scroll step, the scroll listener rescales that card and its two
 * adapter neighbours according to how far each one's centre sits from the viewport centre. An item
 * decoration pads the first and last items so they can also reach the centre. attach must run
 * before getCurrentPosition or getSnappedView, because both read recyclerView; detach clears that
 * field. The optional listener is held weakly and receives onPageSelected whenever the snapped
 * card reaches full scale.
 */
package com.taltedex.calendar.weather.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;

import java.lang.ref.WeakReference;

public class ScalableCardHelper {

    private RecyclerView recyclerView;

    private PagerSnapHelper snapHelper = new PagerSnapHelper();

    /**
     * One shared instance, so detach can remove exactly the decoration that attach added.
     */
    private final CardSpacingDecoration spacingDecoration = new CardSpacingDecoration();

    /**
     * Held weakly so this helper does not keep the listener alive; it stays null when the
     * no-argument constructor is used.
     */
    private WeakReference<OnPageChangeListener> listenerRef;

    /**
     * Scale given to any card whose centre is more than half the viewport away from the viewport
     * centre; nearer cards interpolate up to 1.
     */
    private static final float minScale = 0.95f;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            updateScales();
        }
    };

    public ScalableCardHelper(OnPageChangeListener listener) {
        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
        }
    }

    public ScalableCardHelper() {
        this(null);
    }

    /**
     * The posted updateScales runs after the first layout pass; called directly it would find no
     * children and return early, leaving the cards unscaled.
     */
    public void attach(RecyclerView rv) {
        recyclerView = rv;
        snapHelper.attachToRecyclerView(rv);
        rv.addOnScrollListener(scrollListener);
        rv.addItemDecoration(spacingDecoration);
        rv.post(new Runnable() {
            @Override
            public void run() {
                updateScales();
            }
        });
    }

    /**
     * The rv argument may be null; recyclerView is cleared either way, so getCurrentPosition and
     * getSnappedView need another attach before use.
     */
    public void detach(RecyclerView rv) {
        if (rv != null) {
            rv.removeOnScrollListener(scrollListener);
            rv.removeItemDecoration(spacingDecoration);
            snapHelper.attachToRecyclerView(null);
        }
        recyclerView = null;
    }

    /**
     * Returns -1 when the snap helper finds no view, for example when the list has no children.
     */
    public int getCurrentPosition() {
        View view = snapHelper.findSnapView(recyclerView.getLayoutManager());
        return view == null ? -1 : recyclerView.getChildAdapterPosition(view);
    }

    public View getSnappedView() {
        return snapHelper.findSnapView(recyclerView.getLayoutManager());
    }

    /**
     * Linear interpolation between minScale and 1 by centre distance. Example for a horizontal
     * list 1000 wide: half is 500; a view spanning 600 to 1000 has centre 800, distance 300, so
     * the scale is (1 - 300/500) * 0.05 + 0.95 = 0.97. A null view yields -1, which callers never
     * apply.
     */
    private float computeScale(RecyclerView rv, View view) {
        if (view == null)
            return -1;
        LayoutManager lm = rv.getLayoutManager();
        boolean vertical = lm.canScrollVertically();
        int offset = vertical ? view.getTop() : view.getLeft();
        offset += vertical ? view.getBottom() : view.getRight();
        int half = vertical ? rv.getHeight() / 2 : rv.getWidth() / 2;
        // offset holds the sum of both edges, so offset / 2 is the view's centre (integer
        // division).
        int distance = Math.abs(offset / 2 - half);
        if (distance > half)
            return minScale;
        return (1 - (float) distance / half) * (1 - minScale) + minScale;
    }

    /**
     * Only the snapped view and the views at pos - 1 and pos + 1 are rescaled; any other attached
     * view keeps the scale it was last given.
     */
    private void updateScales() {
        if (recyclerView == null || recyclerView.getChildCount() == 0)
            return;
        LayoutManager lm = recyclerView.getLayoutManager();
        View centerView = snapHelper.findSnapView(lm);
        int pos = recyclerView.getChildAdapterPosition(centerView);
        View preView = lm.findViewByPosition(pos - 1);
        View nextView = lm.findViewByPosition(pos + 1);
        float leftScale = computeScale(recyclerView, preView);
        float rightScale = computeScale(recyclerView, nextView);
        float centerScale = computeScale(recyclerView, centerView);
        if (centerView != null) {
            centerView.setScaleX(centerScale);
            centerView.setScaleY(centerScale);
        }
        if (preView != null) {
            preView.setScaleX(leftScale);
            preView.setScaleY(leftScale);
        }
        if (nextView != null) {
            nextView.setScaleX(rightScale);
            nextView.setScaleY(rightScale);
        }
        // The callback fires only when the centre distance is exactly 0. It can fire on several
        // consecutive scroll steps for the same position, because nothing suppresses repeats.
        if (centerView != null && centerScale >= 1) {
            OnPageChangeListener listener = listenerRef != null ? listenerRef.get() : null;
            if (listener != null)
                listener.onPageSelected(pos);
        }
    }

    /**
     * Computes the leading (position 0) or trailing space that lets an end item's centre line up
     * with the viewport centre. If the view has not been measured yet, it measures it with the
     * layout manager's child specs. Example: viewport 1000, item 600 gives pad 500 and offset 200,
     * and both branches return 200. With odd sizes, integer halving can make the two sides differ
     * by a pixel.
     */
    public static int computeItemOffset(RecyclerView rv, View view) {
        LayoutManager lm = rv.getLayoutManager();
        boolean vertical = lm.canScrollVertically();
        int pos = rv.getChildAdapterPosition(view);
        int width = rv.getMeasuredWidth();
        int height = rv.getMeasuredHeight();
        width = width == 0 ? rv.getWidth() : width;
        height = height == 0 ? rv.getHeight() : height;
        int size = vertical ? height : width;
        int pad = size / 2;
        int w = vertical ? view.getMeasuredHeight() : view.getMeasuredWidth();
        if (w == 0) {
            ViewGroup.LayoutParams p = view.getLayoutParams();
            int specW = LayoutManager.getChildMeasureSpec(
                    width,
                    lm.getWidthMode(),
                    rv.getPaddingLeft() + rv.getPaddingRight(),
                    p.width,
                    lm.canScrollHorizontally());
            int specH = LayoutManager.getChildMeasureSpec(
                    height,
                    lm.getHeightMode(),
                    rv.getPaddingTop() + rv.getPaddingBottom(),
                    p.height,
                    lm.canScrollVertically());
            view.measure(specW, specH);
            w = vertical ? view.getMeasuredHeight() : view.getMeasuredWidth();
        }
        int offset = pad - w / 2;
        return pos == 0 ? offset : size - (w + offset);
    }

    private static class CardSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            // During removal the adapter position is NO_POSITION, so the old position keeps
            // end-item spacing stable while the item animates out.
            int pos = holder.getAdapterPosition() == RecyclerView.NO_POSITION
                    ? holder.getOldPosition()
                    : holder.getAdapterPosition();
            LayoutManager lm = parent.getLayoutManager();
            int count = lm.getItemCount();
            // Middle items return without touching outRect. With a single item, pos is both 0 and
            // count - 1, and the pos == 0 branch wins, so only leading space is added.
            if (pos != 0 && pos != count - 1)
                return;
            int offset = computeItemOffset(parent, view);
            if (lm.canScrollVertically()) {
                if (pos == 0)
                    outRect.set(0, offset, 0, 0);
                else if (pos == count - 1)
                    outRect.set(0, 0, 0, offset);
                else
                    outRect.set(0, 0, 0, 0);
            } else {
                if (pos == 0)
                    outRect.set(offset, 0, 0, 0);
                else if (pos == count - 1)
                    outRect.set(0, 0, offset, 0);
                else
                    outRect.set(0, 0, 0, 0);
            }
        }
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }
}
