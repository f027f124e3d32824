/*
 * Lists the header card's tags as rows, each showing a title followed by a colon and its value;
 * HolidayDetailAdapter creates this adapter for the first card's nested RecyclerView. A null list
 * is replaced by an empty one, and a null tag entry leaves its row unbound.
 */
package com.taltedex.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.HolidayDetailItem;

import java.util.ArrayList;
import java.util.List;

public class HolidayDetailFirstItemAdapter extends RecyclerView.Adapter<HolidayDetailFirstItemAdapter.RecyclerViewViewHolder> {

    Context context;
    List<HolidayDetailItem.Tags> tags;
    private OnRecyclerViewListener listener;

    public HolidayDetailFirstItemAdapter(Context context, List<HolidayDetailItem.Tags> tags) {
        this.context = context;
        this.tags = tags;
        if (tags == null) {
            this.tags = new ArrayList<HolidayDetailItem.Tags>();
        }
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public void onBindViewHolder(RecyclerViewViewHolder holder, final int position) {

        holder.itemView.setTag(position);
        bindTag(holder, position);
    }

    private void bindTag(RecyclerViewViewHolder viewHolder, int position) {

        HolidayDetailItem.Tags model = tags.get(position);

        if (model == null) {
            return;
        }
        // For example, a tag with title T and value V shows "T:" in the title view and "V" in the
        // description view.
        viewHolder.titleText.setText(model.getTitle() + ":");
        viewHolder.desText.setText(model.getValue());
    }


    @Override
    public RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ho_detail_fisrt_recy_item_layout, parent, false);
        // The holder constructor unboxes this tag, so it must be set before the holder is created.
        view.setTag(viewType);

        RecyclerViewViewHolder viewHolder = new RecyclerViewViewHolder(view);
        return viewHolder;
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView titleText;
        TextView desText;

        public RecyclerViewViewHolder(View itemView) {

            super(itemView);
            int position = (Integer) itemView.getTag();

            titleText = (TextView) itemView.findViewById(R.id.title);
            desText = (TextView) itemView.findViewById(R.id.des);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int position = (Integer) v.getTag();

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default view type, so all rows share the one layout.
        return super.getItemViewType(position);
    }

    /**
     * 列表项点击监听
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }
}
