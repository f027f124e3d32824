/*
 * Lists HuangLiItem.ShiChen entries in a RecyclerView, one row per entry showing its hours,
 * description, yi and ji texts. Only the row at position 0 shows the two line decorations; every
 * later row hides them. onCreateViewHolder tags the inflated view with its view type before
 * building the holder, and the holder's constructor reads that tag.
 */
package com.taltedex.calendar.lifeServices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.entities.HuangLiItem;

import java.util.ArrayList;
import java.util.List;

public class ShiChenListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<HuangLiItem.ShiChen> items;
    private Context context;
    private LayoutInflater inflater;

    public ShiChenListAdapter(Context context,List<HuangLiItem.ShiChen> list) {
        this.context=context;
        this.items=list;
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getItemCount and the bind always find a list.
        if (items==null){
            items=new ArrayList<>();
        }

    }

    @Override
    public int getItemCount() {
        if (items!=null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ShiChenViewHolder viewHolder = (ShiChenViewHolder) holder;
        // Stores the bound position on the row view.
        holder.itemView.setTag(position);

        HuangLiItem.ShiChen shiChen=items.get(position);

        viewHolder.hourText.setText(shiChen.getHours());
        viewHolder.desText.setText(shiChen.getDescription());
        viewHolder.yiText.setText(shiChen.getYi());
        viewHolder.jiText.setText(shiChen.getJi());
        // Both branches set visibility because a recycled holder that once drew position 0 would
        // otherwise keep its lines at a later position.
        if (position==0){
            viewHolder.leftLine.setVisibility(View.VISIBLE);
            viewHolder.firstLine.setVisibility(View.VISIBLE);
        }else {
            viewHolder.leftLine.setVisibility(View.GONE);
            viewHolder.firstLine.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.life_huangli_shichen_item_layout, parent, false);
        // This must come before the holder is built. The ShiChenViewHolder constructor casts
        // getTag() to int, which throws NullPointerException when no tag is set.
        view.setTag(viewType);
        return new ShiChenViewHolder(view);
    }


    class ShiChenViewHolder extends RecyclerView.ViewHolder{
        FrameLayout leftLine;
        FrameLayout firstLine;
        TextView hourText;
        TextView desText;
        TextView yiText;
        TextView jiText;
        public ShiChenViewHolder(@NonNull View itemView) {
            super(itemView);
            // Reads the viewType tag set just before; getItemViewType is not overridden, so this
            // is 0.
            int position=(int)itemView.getTag();

            leftLine=(FrameLayout)itemView.findViewById(R.id.left_line);
            firstLine=(FrameLayout)itemView.findViewById(R.id.first_line);
            hourText=(TextView)itemView.findViewById(R.id.hour_text);
            desText=(TextView)itemView.findViewById(R.id.des_text);
            yiText=(TextView)itemView.findViewById(R.id.yi_text);
            jiText=(TextView)itemView.findViewById(R.id.ji_text);
        }
    }
}
