/*
 * Binds one gold-price quote per row: CommonAdapter supplies the list and layout, and bindItem
 * copies nine GoldenDataItem fields into fixed TextView ids through one chained setText call.
 */
package com.taltedex.calendar.lifeServices.adapter;

import android.content.Context;

import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.entities.GoldenDataItem;

import java.util.List;

public class GoldenDataAdapter extends CommonAdapter<GoldenDataItem> {

    /**
     * Every row's holder gets this same listener on each bind, so all rows report clicks to one
     * place.
     */
    private CommonViewHolder.onItemCommonClickListener clickListener;

    public GoldenDataAdapter(Context context, List<GoldenDataItem> items, int layoutId,CommonViewHolder.onItemCommonClickListener clickListener) {
        super(context, items, layoutId);
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(CommonViewHolder holder, GoldenDataItem item) {
        // The listener is attached in the same chain as the texts, so a rebound row always has it
        // again after its fields are refreshed.
        holder.setText(R.id.id_name, item.getVariety()).setText(R.id.id_tv_latestpri, item.getLatestPrice())
                .setText(R.id.id_tv_openpri, item.getOpenPrice()).setText(R.id.id_tv_maxpri,item.getHighPrice())
                .setText(R.id.id_tv_minpri, item.getLowPrice()).setText(R.id.id_tv_limit, item.getChangeRate())
                .setText(R.id.id_tv_yespri,item.getPrevClose()).setText(R.id.id_tv_totalvol, item.getTotalVolume())
                .setText(R.id.id_tv_time,item.getUpdateTime()).setOnItemCommonClickListener(clickListener);
    }
}
