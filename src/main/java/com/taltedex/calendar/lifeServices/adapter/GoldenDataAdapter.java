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
        holder.setText2(R.id.id_name, item.getVariety()).setText2(R.id.id_tv_latestpri, item.getLatestPrice())
                .setText2(R.id.id_tv_openpri, item.getOpenPrice()).setText2(R.id.id_tv_maxpri,item.getHighPrice())
                .setText2(R.id.id_tv_minpri, item.getLowPrice()).setText2(R.id.id_tv_limit, item.getChangeRate())
                .setText2(R.id.id_tv_yespri,item.getPrevClose()).setText2(R.id.id_tv_totalvol, item.getTotalVolume())
                .setText2(R.id.id_tv_time,item.getUpdateTime()).setOnItemCommonClickListener(clickListener);
    }
}
