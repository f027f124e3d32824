/*
 * Lists the prize tiers of a lottery and computes each tier's total as count times per-prize
 * amount. Every bind first resets the row to a grey state with a total of "0", then fills the
 * total and switches to the highlight colour only when the tier's count is a positive number.
 * Clicks report just the position, read from the row's tag, to OnRecyclerViewListener.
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

public class LotteryCalculatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;

    List<LotteryItem.LotteryPrize> prizes;

    private OnRecyclerViewListener clickListener;

    public LotteryCalculatorAdapter(Context context, List<LotteryItem.LotteryPrize> prizes) {
        this.context = context;
        this.prizes = prizes;
        // A null list is replaced by an empty one, so the adapter shows no rows instead of
        // throwing.
        if(this.prizes == null) this.prizes = new ArrayList<>();
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return prizes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        RecyclerViewViewHolder vh = (RecyclerViewViewHolder) holder;
        vh.itemView.setTag(position);

        // 奖励
        LotteryItem.LotteryPrize prize = prizes.get(position);
        vh.prizeName.setText(prize.getPrizeName());
        vh.prizeNum.setText(prize.getPrizeNum());
        vh.singleBonus.setText(prize.getPrizeAmount());
        // The reset of total and colours is needed because rows are recycled: without it, a
        // zero-count tier could keep another tier's total and highlight.
        vh.prizeAmount.setText("0");
        vh.prizeRequire.setText(prize.getPrizeRequire());
        vh.prizeAmount.setTextColor(context.getResources().getColor(R.color.color_7e7e7e));
        vh.prizeNum.setTextColor(context.getResources().getColor(R.color.color_7e7e7e));
        vh.singleBonus.setTextColor(context.getResources().getColor(R.color.color_7e7e7e));

        String prize_num = prize.getPrizeNum();
        if(!StringUtil.isBlank(prize_num)) {
            // prizeNum must be an integer string here; parseInt throws NumberFormatException
            // otherwise.
            if(Integer.parseInt(prize_num) > 0) {
                // Commas are stripped from the amount before parsing. For example, count "2" and
                // amount "5,000" give 2 × 5000, shown as "10000" with no grouping commas.
                vh.prizeAmount.setText(String.valueOf(Integer.parseInt(prize_num) * Integer.parseInt(prize.getPrizeAmount().replace(",",""))));
                // All three numeric columns switch colour together to mark a tier with a positive
                // count.
                vh.prizeAmount.setTextColor(context.getResources().getColor(R.color.lottery_name_color));
                vh.prizeNum.setTextColor(context.getResources().getColor(R.color.lottery_name_color));
                vh.singleBonus.setTextColor(context.getResources().getColor(R.color.lottery_name_color));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_lottery_calculator_item_layout, parent, false);
        // The tag set here is replaced by the position in onBindViewHolder before any click can
        // read it.
        view.setTag(viewType);
        return new RecyclerViewViewHolder(view);
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView prizeName;

        public TextView prizeNum;

        public TextView prizeAmount;

        public TextView prizeRequire;

        public TextView singleBonus;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            prizeName = itemView.findViewById(R.id.prize_name);
            prizeNum = itemView.findViewById(R.id.prize_num);
            prizeAmount = itemView.findViewById(R.id.prize_amount);
            prizeRequire = itemView.findViewById(R.id.prize_require);
            singleBonus = itemView.findViewById(R.id.single_bonus);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position comes from the tag written in onBindViewHolder and is checked against
            // the current list size before the listener is called.
            int position = (int) view.getTag();
            if (clickListener != null && prizes.size() > position) {
                clickListener.onItemClick(position);
            }
        }
    }

    // 声明一个内部接口
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }
}
