/*
 * Shows each hour as a row built from a map with a "shichen" value and an optional "jishi" value,
 * and highlights the row at selectedPosition. Each bind stores the row's position in the item
 * view's tag. The holder, registered as the row's click listener, reads that tag back and passes
 * it to the listener, but only when a listener is set and the position is still inside the list.
 */
package com.taltedex.calendar.huangli.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShiChenListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Each map must hold a non-null "shichen" value, because bind calls toString on it without a
     * check.
     */
    List<HashMap<String, Object>> items = new ArrayList<>();
    private Context context;
    private OnRecyclerViewListener listener;
    int selectedPosition;

    public ShiChenListAdapter(Context context, int selectedPosition, List<HashMap<String, Object>> items) {
        this.context = context;
        this.selectedPosition = selectedPosition;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ShichenViewHolder viewHolder = (ShichenViewHolder) holder;
        holder.itemView.setTag(position);
        // A missing "shichen" key would throw here, unlike "jishi" below.
        viewHolder.shichenText.setText(items.get(position).get("shichen").toString());

        // Cleared to empty when absent so a recycled row does not keep the previous hour's jishi
        // text.
        if (items.get(position).get("jishi") != null) {
            viewHolder.jishiText.setText(items.get(position).get("jishi").toString());
        } else {
            viewHolder.jishiText.setText("");
        }

        // The selected row gets the jishi_bg drawable and accent text; the else branch resets all
        // of these for recycled rows.
        if (position == selectedPosition) {
            viewHolder.shichenLayout.setBackgroundResource(R.drawable.jishi_bg);
            viewHolder.shichenText.setTextColor(Color.parseColor("#dc3c3c"));
            viewHolder.jishiText.setTextColor(Color.parseColor("#dc3c3c"));
        } else {
            viewHolder.shichenLayout.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.shichenText.setTextColor(Color.parseColor("#383838"));
            viewHolder.jishiText.setTextColor(Color.parseColor("#383838"));
            viewHolder.shichenLayout.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies the layout params, and RecyclerView attaches the view, so
        // attachToRoot is false.
        View view = inflater.inflate(R.layout.huangli_shichen_item_layout, parent, false);
        // The holder constructor unboxes this tag before any bind replaces it with a position.
        view.setTag(viewType);
        return new ShichenViewHolder(view);
    }

    class ShichenViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon;
        LinearLayout shichenLayout;
        TextView shichenText, jishiText;

        public ShichenViewHolder(View view) {
            super(view);
            int viewType = (int) view.getTag();

            shichenLayout = (LinearLayout) view.findViewById(R.id.shichen_layout);

            shichenText = (TextView) view.findViewById(R.id.shichen);
            jishiText = (TextView) view.findViewById(R.id.jishi);

            // The whole row is clickable, and this holder handles the clicks.
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // The tag was overwritten with the bound position in onBindViewHolder, so it names the
            // row as last bound.
            int position = (int) view.getTag();
            // The size check drops a click whose stored position is no longer in the list, for
            // example position 5 after the list shrank to 5 items.
            if (listener != null && items != null && items.size() > position) {
                listener.onItemClick(position);
            }
        }
    }

    /**
     * Implemented by the host to receive the clicked row's position.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }
}
