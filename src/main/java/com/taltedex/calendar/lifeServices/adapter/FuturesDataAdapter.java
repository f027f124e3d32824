package com.taltedex.calendar.lifeServices.adapter;

import android.content.Context;

import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.entities.FuturesItem;

import java.util.List;

public class FuturesDataAdapter extends CommonAdapter<FuturesItem> {
    private CommonViewHolder.onItemCommonClickListener clickListener;

    public FuturesDataAdapter(Context context, List<FuturesItem> items, int itemLayoutId, CommonViewHolder.onItemCommonClickListener mClickListener) {
        super(context, items, itemLayoutId);
        clickListener = mClickListener;
    }

    /**
     * 给Item中的view设置值
     */
    @Override
    public void bindItem(CommonViewHolder holder, FuturesItem item) {
        holder.setText2(R.id.id_name, item.getContractCode())
                .setText2(R.id.id_tv_latestpri, item.getContractName())
                .setText2(R.id.id_tv_change, item.getExchange())
                .setText2(R.id.id_tv_maxpri, item.getChangeAmount())
                .setText2(R.id.id_tv_minpri, item.getChangeRate())

                .setText2(R.id.id_tv_buypri, item.getOpenPrice())
                .setText2(R.id.id_tv_buyvol, item.getHighPrice())
                .setText2(R.id.id_tv_sellpri, item.getLowPrice())
                .setText2(R.id.id_tv_sellvol, item.getSettlePrice())
                .setText2(R.id.id_tv_open, item.getVolume())

                .setText2(R.id.id_tv_lastclear, item.getOpenInterest())
                .setText2(R.id.id_tv_position, item.getTurnover())
                .setText2(R.id.id_tv_zengcang, item.getPreClose())
                .setText2(R.id.id_tv_time, item.getUpdateTime())
                .setOnItemCommonClickListener(clickListener);
    }
}
