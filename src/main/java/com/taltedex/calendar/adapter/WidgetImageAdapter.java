/*
 * Supplies a grid or list view with one ImageView per drawable id in a fixed array, each showing
 * its image as a background. Views are recycled through a ViewHolder kept in the convert view's
 * tag.
 */
package com.taltedex.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taltedex.calendar.R;

public class WidgetImageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int[] imageIds;
    int selectedIndex = 0;

    public WidgetImageAdapter(int[] imgIds, Context context, int selectedId) {
        this.imageIds = imgIds;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectedIndex = selectedId;
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public Object getItem(int position) {
        return imageIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new view is inflated only when none is offered for reuse; its ImageView is cached
            // in the tag so reused views skip findViewById.
            convertView = inflater.inflate(R.layout.widget_img_adapter_layout, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Positions run from 0 to getCount()-1, so the modulo leaves them unchanged: 3 of 5 images
        // gives index 3.
        holder.imageView.setBackgroundResource(imageIds[position % imageIds.length]);
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
    }
}
