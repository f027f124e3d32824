/*
 * Base RecyclerView adapter that inflates one item layout for all rows and leaves filling each row
 * to bindItem in subclasses. Every created row's id_move_layout is scrolled to the shared
 * horizontal offset and kept in moveLayouts, so outside code can scroll all rows together through
 * getMoveLayouts. setScrollX sets the offset that rows created later start at.
 */
package com.taltedex.calendar.lifeServices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    //==============0=创建adapter==============
    //inflater解析
    private LayoutInflater inflater;
    //数据
    private List<T> items;
    //ItemLayout
    private int layoutId;
    //横向滑动
    private ArrayList<View> moveLayouts = new ArrayList<View>();
    //横向滑动
    private int scrollX;

    public CommonAdapter(Context context, List<T> items, int layoutId) {
        inflater = LayoutInflater.from(context);
        // The list is kept by reference, so changes to it show once the caller notifies the
        // adapter.
        this.items = items;
        this.layoutId = layoutId;
    }

    /**
     * Returns the live list, not a copy, holding each row's move layout in creation order.
     */
    public ArrayList<View> getMoveLayouts() {
        return moveLayouts;
    }

    //==============1=Item内容==============
    public abstract void bindItem(CommonViewHolder holder, T item);

    //==============2=创建ViewHolder==============
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View layout = inflater.inflate(layoutId, viewGroup, false);
        //获取ViewHolder实例
        CommonViewHolder viewHolder = new CommonViewHolder(layout);
        //横向滑动 moveLayout
        LinearLayout moveLayout = viewHolder.findViewById(R.id.id_move_layout);
        // The item layout must contain a LinearLayout with id_move_layout, otherwise this call
        // fails on null. A row created after setScrollX(120) starts scrolled 120 px.
        moveLayout.scrollTo(scrollX, 0);
        // Holders are added only here, on creation, and recycled holders are not created again, so
        // each holder's layout is added once.
        moveLayouts.add(moveLayout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        //传入ViewHolder实例
        bindItem(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Affects only rows created afterwards; rows already built must be scrolled through
     * getMoveLayouts.
     */
    public void setScrollX(int x) {
        scrollX = x;
    }
}
