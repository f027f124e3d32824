/*
 * Shows gold price rows in a RecyclerView by mapping each AccountGoldItem onto the text views of
 * the row layout through CommonAdapter. The layout id passed in must contain every id set here,
 * plus the id_move_layout that CommonAdapter scrolls.
 */
package com.taltedex.calendar.lifeServices.adapter;

import android.content.Context;

import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.entities.AccountGoldItem;

import java.util.List;

public class AccountGoldAdapter extends CommonAdapter<AccountGoldItem> {
    /**
     * Passed to every holder on each bind, so all rows report clicks by adapter position to this
     * same listener.
     */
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
        // setText returns the holder, so the calls chain; an id missing from the layout gives a
        // null view and fails at its setText.
        holder.setText(R.id.id_name, item.getVariety())
                .setText(R.id.id_tv_midpri, item.getMidPrice())
                .setText(R.id.id_tv_buypri, item.getBuyPrice())
                .setText(R.id.id_tv_sellpri, item.getSellPrice())

                .setText(R.id.id_tv_maxpri, item.getHighPrice())
                .setText(R.id.id_tv_minpri, item.getLowPrice())
                .setText(R.id.id_tv_todayopen, item.getOpenPrice())
                .setText(R.id.id_tv_closeyes, item.getPrevClose())
                .setText(R.id.id_tv_quantpri, item.getChangeRate())
                .setText(R.id.id_tv_time, item.getUpdateTime())
                .setOnItemCommonClickListener(clickListener);
    }
}
