/*
 * Lists the prize tiers of one lottery draw in a RecyclerView with a single row layout. Each row
 * shows a tier's name, number and amount texts, plus its requirement in parentheses when one is
 * given. onBindViewHolder stores the position as the row's tag, and the holder's click handler
 * hands that position to the listener, if one is set.
 */
package com.taltedex.calendar.lifeServices.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.entities.LotteryItem;

import java.util.ArrayList;
import java.util.List;

public class LotteryResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference; null becomes an empty list in the constructor, so the size checks never
     * see null.
     */
    List<LotteryItem.LotteryPrize> prizes;
    private final Context context;
    private OnRecyclerViewListener listener;

    public LotteryResultAdapter(Context context, List<LotteryItem.LotteryPrize> list) {

        this.context = context;
        prizes = list;

        if (prizes == null) {
            prizes = new ArrayList<>();
        }
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {

            return prizes.size();

    }




    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        RecyclerViewViewHolder viewHolder = (RecyclerViewViewHolder) holder;
        // The position tag is rewritten on every bind so a recycled row reports its current
        // position when tapped.
        holder.itemView.setTag(position);
        LotteryItem.LotteryPrize prize = prizes.get(position);
        viewHolder.prizeName.setText(prize.getPrizeName());
        viewHolder.prizeNum.setText(prize.getPrizeNum());
        viewHolder.prizeAmount.setText(prize.getPrizeAmount());
        // The requirement is wrapped in parentheses, e.g. "abc" becomes "(abc)", and the field is
        // hidden for an empty value. Both branches set visibility because a recycled row may still
        // carry the previous prize's state.
        if (!StringUtil.isEmpty(prize.getPrizeRequire())){
            viewHolder.prizeRequire.setVisibility(View.VISIBLE);
            viewHolder.prizeRequire.setText("("+prize.getPrizeRequire()+")");
        }else {
            viewHolder.prizeRequire.setVisibility(View.GONE);
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.life_lottery_result_item_layout, parent, false);


        // Placeholder tag holding the view type; the bind replaces it with the position before the
        // row can be tapped.
        view.setTag(viewType);
        return new RecyclerViewViewHolder(view);
    }


    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView prizeName;
        public TextView prizeNum;
        public TextView prizeAmount;
        public TextView prizeRequire;

        public RecyclerViewViewHolder(View v) {
            super(v);
            prizeName=(TextView)v.findViewById(R.id.prize_name);
            prizeNum=(TextView)v.findViewById(R.id.prize_num);
            prizeAmount=(TextView)v.findViewById(R.id.prize_amount);
            prizeRequire=(TextView)v.findViewById(R.id.prize_require);


            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the bound position and ignores it if the list no longer reaches that index.
            int position = (int) view.getTag();
            if (listener != null && prizes.size() > position) {
                listener.onItemClick(position);
            }
        }
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }


}
