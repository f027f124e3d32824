/*
 * Shows fuel prices per region in a RecyclerView. Each row has a region name and four price
 * columns named after the grades 92, 95, 98 and 0. onBindViewHolder copies an OilPriceItem's
 * values into the row and stores the position as the row's tag. A tap on a row reports that
 * position to the listener when one is registered and the position still falls inside the list.
 */
package com.taltedex.calendar.lifeServices.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.entities.OilPriceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * OilPriceAdapter
 */

public class OilPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference; the constructor puts an empty list in place of null.
     */
    List<OilPriceItem> items;
    private final Context context;
    private OnRecyclerViewListener listener;

    public OilPriceAdapter(Context context, List<OilPriceItem> list) {

        this.context = context;
        items = list;

        if (items == null) {
            items = new ArrayList<>();
        }
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    @Override
    public int    getItemCount() {

            return items.size();

    }




    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        RecyclerViewViewHolder viewHolder = (RecyclerViewViewHolder) holder;
        // The position tag is set on every bind, since onClick reads it and recycled rows change
        // position.
        holder.itemView.setTag(position);
        OilPriceItem item = items.get(position);
        viewHolder.oilCity.setText(item.getProvince());
        // Each getter's value goes to its column unchanged; no formatting or units are added here.
        viewHolder.price92.setText(item.getPrice92());
        viewHolder.price95.setText(item.getPrice95());
        viewHolder.price98.setText(item.getPrice98());
        viewHolder.price0.setText(item.getPrice0());



    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.life_oil_price_item_layout, parent, false);


        // View-type tag that the first bind replaces with the position.
        view.setTag(viewType);
        return new RecyclerViewViewHolder(view);
    }


    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView oilCity;
        public TextView price92;
        public TextView price95;
        public TextView price98;
        public TextView price0;

        public RecyclerViewViewHolder(View v) {
            super(v);
            oilCity=(TextView)v.findViewById(R.id.oil_price_city);
            price92=(TextView)v.findViewById(R.id.oil_price_92h);
            price95=(TextView)v.findViewById(R.id.oil_price_95h);
            price98=(TextView)v.findViewById(R.id.oil_price_98h);
            price0=(TextView)v.findViewById(R.id.oil_price_0h);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The size check drops taps whose stored position is past the end of the current list.
            int position = (int) view.getTag();
            if (listener != null && items.size() > position) {
                listener.onItemClick(position);
            }
        }
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }


}
