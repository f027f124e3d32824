/*
 * Row holder that caches child views by id and forwards taps and long presses on the whole row to
 * one listener, together with the row's adapter position. Its setters return the holder, so a
 * subclass adapter can chain them in bindItem.
 */
package com.taltedex.calendar.lifeServices.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder implements
        View.OnLongClickListener, View.OnClickListener {

    //报存View的集合
    private SparseArray<View> views;
    //Item的点击事件
    private onItemCommonClickListener clickListener;

    public CommonViewHolder(View view) {
        super(view);
        //设置点击和长按监听
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        //集合初始化
        views = new SparseArray<View>();
    }

    @Override
    public boolean onLongClick(View v) {
        // The position comes from getAdapterPosition, which RecyclerView reports as NO_POSITION,
        // -1, while the row is pending removal.
        if (clickListener != null) {
            clickListener.onItemLongClick(getAdapterPosition());
        }
        // Returning true only when a listener exists consumes the long press; with no listener the
        // press is left unhandled.
        return clickListener != null;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(getAdapterPosition());
        }
    }

    /**
     * Replaces any earlier listener; the adapters call this on every bind.
     */
    public void setOnItemCommonClickListener(onItemCommonClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 通过控件的id获取对应的控件
     */
    public <T extends View> T findViewById(int viewId) {
        // 从缓存中取控件
        View v = views.get(viewId);
        // 判断是否缓存过
        if (v == null) {
            // 如果缓存中没有，findViewById并保存到缓存中
            v = itemView.findViewById(viewId);
            // A null result is stored too, but because the check above treats null as missing,
            // that id is searched again next time.
            views.put(viewId, v);
        }
        // Unchecked cast: the caller's expected type must match the real view, or a
        // ClassCastException surfaces at the call site.
        return (T) v;
    }


    //===================封装View操作==============

    public CommonViewHolder setVisibility(int tv, int visibility) {
        View view = findViewById(tv);
        view.setVisibility(visibility);//是否可见
        return this;
    }

    public CommonViewHolder setText(int id, CharSequence str) {
        TextView tv = findViewById(id);
        tv.setText(str);//内容
        return this;
    }

    public CommonViewHolder setImageResource(int rid, int resId) {
        ImageView tv = findViewById(rid);
        tv.setImageResource(resId);//图片资源
        return this;
    }

    /**
     * Item的点击事件
     */
    public interface onItemCommonClickListener {
        /**
         * 短按
         */
        void onItemClick(int position);

        /**
         * 长按
         */
        void onItemLongClick(int position);
    }
}
