/*
 * RecyclerView adapter showing one cell per TodaySuggest with an icon, a status and a name, and
 * opening LivingIndexDialog with the item's position, status, description and name when tapped.
 * The restriction entry, matched by the limit_text string, has its status turned into a label by
 * LivingIndexDialog.getLimitLabel, while other entries show the raw status. Icons are picked by
 * keywords in the name.
 */
package com.taltedex.calendar.weather.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.LivingIndexDialog;
import com.taltedex.calendar.weather.entities.WeatherCurrentCondition;

import java.util.ArrayList;

/**
 * 生活指数（含限行）网格，点击打开指数详情
 */
public class WeatherLiveIndexItemAdapter extends RecyclerView.Adapter<WeatherLiveIndexItemAdapter.IndexViewHolder> {

    private Context context;
    private ArrayList<WeatherCurrentCondition.TodaySuggest> indexes;

    public WeatherLiveIndexItemAdapter(Context context, ArrayList<WeatherCurrentCondition.TodaySuggest> indexes) {
        this.context = context;
        this.indexes = indexes;
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_living_item, parent, false);
        return new IndexViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        final WeatherCurrentCondition.TodaySuggest suggest = indexes.get(position);
        // A null name becomes empty so the equals and contains calls below cannot throw; an empty
        // name gets the fallback icon.
        final String name = suggest.getName() == null ? "" : suggest.getName();
        boolean isLimit = name.equals(context.getString(R.string.limit_text));
        holder.status.setText(isLimit ? LivingIndexDialog.getLimitLabel(context, suggest.getStatus()) : suggest.getStatus());
        holder.name.setText(name);
        holder.icon.setImageResource(getIndexIcon(name));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LivingIndexDialog.class);
                // pos is the position captured when this cell was bound.
                intent.putExtra("pos", position);
                intent.putExtra("status", suggest.getStatus());
                intent.putExtra("detail", suggest.getDesc());
                intent.putExtra("name", name);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Keywords are tested in order and the first match wins, so a name containing both 化妆 and 旅游
     * gets the huazhuang icon; a name with no keyword gets dialog_pollution.
     */
    private static int getIndexIcon(String name) {
        if (name.contains("化妆")) {
            return R.drawable.huazhuang;
        } else if (name.contains("洗车")) {
            return R.drawable.dialog_xiche;
        } else if (name.contains("感冒")) {
            return R.drawable.dialog_ganmao;
        } else if (name.contains("穿衣")) {
            return R.drawable.dialog_yifu;
        } else if (name.contains("紫外线")) {
            return R.drawable.dialog_ziwaixian;
        } else if (name.contains("运动")) {
            return R.drawable.dialog_yundong;
        } else if (name.contains("钓鱼")) {
            return R.drawable.fish_icon;
        } else if (name.contains("限行")) {
            return R.drawable.dialog_xianxin;
        } else if (name.contains("交通")) {
            return R.drawable.jiaotong;
        } else if (name.contains("旅游")) {
            return R.drawable.luxing;
        }
        return R.drawable.dialog_pollution;
    }

    @Override
    public int getItemCount() {
        // A null list yields no items.
        return indexes == null ? 0 : indexes.size();
    }

    /**
     * Caches the three child views so findViewById runs once per created view rather than on every
     * bind.
     */
    static class IndexViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView status;
        TextView name;

        IndexViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            status = (TextView) itemView.findViewById(R.id.status);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
