/*
 * Lists measure items as an icon and a name, and opens each item's link in WebViewActivity when
 * the row is tapped. The constructor keeps the list reference it is given and replaces null with
 * an empty list. Each bind loads getLow through Glide as the icon, shows getHigh as the text, and
 * sends getUnit as the "url" extra. A one-shot pre-draw listener on each bound row records the
 * row's measured height, which getMeasuredHeight returns.
 */
package com.taltedex.calendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.taltedex.calendar.InfoList.InfoListItemMeasure;
import com.taltedex.calendar.R;
import com.taltedex.calendar.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class MeasureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    List<InfoListItemMeasure.MeasureItem> items;
    private final Context context;
    /**
     * Height in pixels of the most recently pre-drawn row. It stays 0 until a bound row reaches
     * its first pre-draw, and each later row overwrites it.
     */
    private int measuredHeight;

    public MeasureAdapter(Context context,List<InfoListItemMeasure.MeasureItem> items ){
        this.context = context;
        this.items = items;
        if(items == null){
            this.items = new ArrayList<InfoListItemMeasure.MeasureItem>();
        }
    }
    /**
     * The value is only meaningful after at least one bound row has been laid out. Before that it
     * returns 0.
     */
    public int getMeasuredHeight() {
        return measuredHeight;
    }
    @Override
    public int getItemCount(){
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        RecyclerViewViewHolder viewHolder = (RecyclerViewViewHolder) holder;
        holder.itemView.setTag(position);

        final InfoListItemMeasure.MeasureItem item = items.get(position);
        Glide.with(context).load(item.getLow()).into(viewHolder.icon);
        viewHolder.name.setText(item.getHigh());
        // Setting this listener replaces the one the holder constructor set. After a row is bound,
        // taps open the web page instead of reaching the holder's onClick.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(context, WebViewActivity.class);
                // The item is captured when the row is bound, so a tap opens the URL of the item
                // bound at that moment.
                intent.putExtra("url",item.getUnit());
                context.startActivity(intent);
            }
        });

        // Remember the item height once it has been measured
        holder.itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on its first call, so it runs once per bind rather
                // than before every frame. Returning true lets the draw go ahead.
                holder.itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                measuredHeight = holder.itemView.getMeasuredHeight();
                return true;
            }
        });
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.measure_item_layout, parent, false);
        // RecyclerViewViewHolder's constructor casts this tag to int. It must therefore be set
        // before the holder is built.
        view.setTag(viewType);
        RecyclerViewViewHolder holder = new RecyclerViewViewHolder(view);

        return holder;

    }
    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener ,View.OnLongClickListener{

        public int position;

        ImageView icon;
        TextView name;


        public RecyclerViewViewHolder(View v) {
            super(v);

            // Reads back the view-type tag that onCreateViewHolder set.
            final int position = (int)v.getTag();
            icon = v.findViewById(R.id.icon);
            name = v.findViewById(R.id.name);

            v.setOnClickListener(this);
            v.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }


}
