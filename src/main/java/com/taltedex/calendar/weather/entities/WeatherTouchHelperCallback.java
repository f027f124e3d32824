/*
 * Drag-to-reorder handling for a RecyclerView of weather items, driven by ItemTouchHelper. A long
 * press starts a drag, and onMove hands each step to the adapter's onItemMove as long as both rows
 * share a view type. The selection callbacks tell the view holder when a row is picked up and
 * dropped, and tell the adapter when the state returns to idle. Grid layouts may drag in four
 * directions, while other layouts drag only up and down. Lists also carry swipe flags, but
 * isItemViewSwipeEnabled returns false and onChildDraw skips drawing in the swipe state.
 */
package com.taltedex.calendar.weather.entities;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.weather.adapter.ItemTouchHelperAdapter;

public class WeatherTouchHelperCallback extends ItemTouchHelper.Callback {

    public static final float DEFAULT_SCALE = 1.0f;

    private final ItemTouchHelperAdapter adapter;

    /**
     * Holds the adapter position of the holder last passed to getMovementFlags, or -1 before the
     * first call.
     */
    private int adapterPosition = -1;

    public WeatherTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 设置滑动的方向
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        int swipeFlags = 0;
        // getAdapterPosition returns NO_POSITION (-1) while the holder's data awaits a layout
        // pass, which matches the starting value.
        adapterPosition = viewHolder.getAdapterPosition();
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // 构造出拖曳的标记
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;

        } else {
            // 设置拖拽方向为上下
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // 设置侧滑方向为左右
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }
        // Zero swipe flags for a grid allow only dragging. The START and END swipe flags for a
        // list also need isItemViewSwipeEnabled to return true before a swipe can begin.
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * 是否支持长按拖拽
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * 手势拖动的时候会进入这个回调,我们就可以实时的去更新了
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        // Rows of different view types never swap; returning false leaves both rows where they
        // are.
        if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
            return false;
        }
        // Returning true tells ItemTouchHelper the row has moved, so onItemMove must already have
        // moved the adapter's data and notified the list.
        adapter.onItemMove(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
        return true;
    }

    /**
     * 是否支持滑动
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * 选中
     *
     * @param actionState
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state marks the holder as picked up. The idle state, which comes on release
        // with a null holder, goes to the adapter instead, with actionState 0.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        } else {
            adapter.onItemClear(actionState);
        }

        super.onSelectedChanged(viewHolder, actionState);

    }

    /**
     * 过程的回调，侧滑时不绘制
     */
    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dx, float dy, int actionState, boolean isCurrentlyActive) {
        // Skipping super in the swipe state means a swiped row is not drawn following the finger.
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            super.onChildDraw(canvas, recyclerView, viewHolder, dx, dy, actionState, isCurrentlyActive);
        }
    }

    /**
     * 在被选中有拖动状态的时候，当我们手指释放掉的时候就会进入这个回调方法
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super first resets the row's drawn offset; then the holder undoes its picked-up look.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }

    /**
     * Reached only when a swipe completes, which needs isItemViewSwipeEnabled to return true.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        //当滑动的时候会进入这个回调，viewHolder滑动的那个item,i:方向
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

}
