package com.taltedex.calendar.lifeServices.adapter;

import android.content.Context;

import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.entities.GoldenDataItem;

import java.util.List;

public class GoldenDataAdapter extends CommonAdapter<GoldenDataItem> {

    private CommonViewHolder.onItemCommonClickListener clickListener;

    public GoldenDataAdapter(Context context, List<GoldenDataItem> items, int layoutId,CommonViewHolder.onItemCommonClickListener clickListener) {
        super(context, items, layoutId);
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(CommonViewHolder holder, GoldenDataItem item) {
        holder.setText2(R.id.id_name, item.getCode()).setText2(R.id.id_tv_latestpri, item.getName())
                .setText2(R.id.id_tv_openpri, item.getBid()).setText2(R.id.id_tv_maxpri,item.getAsk())
                .setText2(R.id.id_tv_minpri, item.getChange()).setText2(R.id.id_tv_limit, item.getLatest())
                .setText2(R.id.id_tv_yespri,item.getTime()).setText2(R.id.id_tv_totalvol, item.getUnit())
                .setText2(R.id.id_tv_time,item.getDate()).setOnItemCommonClickListener(clickListener);
    }
}
