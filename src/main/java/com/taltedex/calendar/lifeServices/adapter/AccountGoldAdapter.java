package com.taltedex.calendar.lifeServices.adapter;

import android.content.Context;

import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.entities.AccountGoldItem;

import java.util.List;

public class AccountGoldAdapter extends CommonAdapter<AccountGoldItem> {
    private CommonViewHolder.onItemCommonClickListener clickListener;

    public AccountGoldAdapter(Context context, List<AccountGoldItem> items, int itemLayoutId, CommonViewHolder.onItemCommonClickListener mClickListener) {
        super(context, items, itemLayoutId);
        clickListener = mClickListener;
    }

    /**
     * 给Item中的view设置值
     */
    @Override
    public void bindItem(CommonViewHolder holder, AccountGoldItem item) {
        holder.setText2(R.id.id_name, item.getVariety())
                .setText2(R.id.id_tv_midpri, item.getMidPrice())
                .setText2(R.id.id_tv_buypri, item.getBuyPrice())
                .setText2(R.id.id_tv_sellpri, item.getSellPrice())

                .setText2(R.id.id_tv_maxpri, item.getHighPrice())
                .setText2(R.id.id_tv_minpri, item.getLowPrice())
                .setText2(R.id.id_tv_todayopen, item.getOpenPrice())
                .setText2(R.id.id_tv_closeyes, item.getPrevClose())
                .setText2(R.id.id_tv_quantpri, item.getChangeRate())
                .setText2(R.id.id_tv_time, item.getUpdateTime())
                .setOnItemCommonClickListener(clickListener);
    }
}
