/*
 * Fills a list with one row per DreamInfo, showing its title and description. getView reuses the
 * row view given to it, binds a fresh ViewHolder on each call, and sets both texts from the item
 * at that position.
 */
package com.taltedex.calendar.lifeServices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.DreamInfo;

import java.util.List;

public class DreamListAdapter extends BaseAdapter {
    private List<DreamInfo> dreamList;
    private LayoutInflater inflater;

    public DreamListAdapter(List<DreamInfo> dreamList, Context context) {
        this.dreamList = dreamList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return dreamList == null ? 0 : dreamList.size();
    }

    @Override
    public Object getItem(int position) {
        return dreamList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent when there is no row to reuse.
            convertView = inflater.inflate(R.layout.life_dream_listview_item, null);
        }
        DreamInfo dreamInfo = (DreamInfo) getItem(position);
        // Binding on every call means the view lookups repeat even for reused rows.
        ViewHolder holder = new ViewHolder(convertView);
        holder.tvTitle.setText(dreamInfo.getTitle());
        holder.tvDes.setText(dreamInfo.getDescription());
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_des)
        TextView tvDes;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
