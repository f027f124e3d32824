/*
 * Shows futures contract rows in a RecyclerView by copying each FuturesItem's fields into the row
 * layout's text views through CommonAdapter. The row layout must hold all fourteen text ids used
 * below, plus id_move_layout for the shared horizontal scroll.
 */
package com.taltedex.calendar.lifeServices.adapter;

import android.content.Context;

import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.entities.FuturesItem;

import java.util.List;

public class FuturesDataAdapter extends CommonAdapter<FuturesItem> {
    /**
     * One listener handed to every holder on each bind; it receives adapter positions.
     */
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
        // Each setText returns the holder, so the chain ends by setting the click listener; an id
        // missing from the layout fails at its setText.
        holder.setText(R.id.id_name, item.getContractName())
                .setText(R.id.id_tv_latestpri, item.getLatestPrice())
                .setText(R.id.id_tv_change, item.getChangeAmount())
                .setText(R.id.id_tv_maxpri, item.getHighPrice())
                .setText(R.id.id_tv_minpri, item.getLowPrice())

                .setText(R.id.id_tv_buypri, item.getBuyPrice())
                .setText(R.id.id_tv_buyvol, item.getBuyVolume())
                .setText(R.id.id_tv_sellpri, item.getSellPrice())
                .setText(R.id.id_tv_sellvol, item.getSellVolume())
                .setText(R.id.id_tv_open, item.getOpenPrice())

                .setText(R.id.id_tv_lastclear, item.getPrevSettlePrice())
                .setText(R.id.id_tv_position, item.getOpenInterest())
                .setText(R.id.id_tv_zengcang, item.getPositionChange())
                .setText(R.id.id_tv_time, item.getUpdateTime())
                .setOnItemCommonClickListener(clickListener);
    }
}
