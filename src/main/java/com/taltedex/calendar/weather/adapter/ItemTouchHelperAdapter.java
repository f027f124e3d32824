/*
 * Callbacks a drag-to-reorder list implements for moving, dismissing and releasing items.
 */
package com.taltedex.calendar.weather.adapter;

/**
 * 城市管理列表拖拽排序的回调
 */
public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    /**
     * 拖拽结束（松手）时调用
     */
    void onItemClear(int position);
}
