/*
 * Feeds an AdapterView with postal code entries. Each row shows the code as the title and the area
 * as a multi-line description, and hides the row's image. getView reuses the recycled view when
 * given one and otherwise inflates the row layout. The nested ViewHolder looks up the views
 * through ButterKnife.
 */
package com.taltedex.calendar.lifeServices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.PostCodeInfo;

import java.util.List;

public class PostCodeListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    List<PostCodeInfo> items;

    public PostCodeListAdapter(List<PostCodeInfo> infos, Context context) {
        items = infos;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated with no parent, so the root's layout params from the XML are not applied.
            convertView = inflater.inflate(R.layout.life_dream_listview_item, null);
        }

        PostCodeInfo info = (PostCodeInfo) getItem(position);

        // A new holder is built on every call, including for recycled views, so the id lookups
        // repeat each time.
        ViewHolder holder = new ViewHolder(convertView);

        holder.tvTitle.setText(info.getPostCode());

        // Set on every call so the area text may wrap over several lines.
        holder.tvDes.setSingleLine(false);

        holder.tvDes.setText(info.getArea());

        holder.tvImg.setVisibility(View.GONE);

        return convertView;

    }


    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.tv_img)
        ImageView tvImg;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


}
