/*
 * Shows past lottery draws, one row per issue: issue number, draw date, claim deadline, a remarks
 * line built from sales and pool amounts, and up to eight drawn numbers. The comma-separated draw
 * result is split and written into result1 to result8; the first three slots are never hidden,
 * while slots four to eight are hidden and shown again only when that many numbers exist. Ball
 * colour is red by default, and later slots turn blue depending on the lotteryId and the slot
 * index. Clicks report the position stored in the row's tag during bind.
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
import com.taltedex.calendar.lifeServices.entities.LotteryHistoryItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LotteryHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;

    List<LotteryHistoryItem> items;

    private OnRecyclerViewListener clickListener;

    public LotteryHistoryAdapter(Context context, List<LotteryHistoryItem> items) {
        this.context = context;
        this.items = items;
        // A null list is replaced by an empty one, so getItemCount returns 0 instead of throwing.
        if(this.items == null) this.items = new ArrayList<>();
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener clickListener) {
        this.clickListener = clickListener;
    }

    // 时间格式化
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        RecyclerViewViewHolder vh = (RecyclerViewViewHolder) holder;
        vh.itemView.setTag(position);

        // 奖励
        LotteryHistoryItem item = items.get(position);
        vh.lotteryName.setText("[" + item.getIssueNumber() + "期]");
        vh.lotteryDate.setText(item.getDrawDate());
        vh.lotteryExdate.setText("兑奖截止:" + item.getClaimDeadline());

        // Each part is added only when its value is not blank, so the text can be empty, sales
        // only, pool only (starting with the four spaces), or both, e.g. "本期销售额:300元    奖池:900元".
        String remarkstr = "";
        if(!StringUtil.isBlank(item.getSaleAmount())) {
            remarkstr += "本期销售额:" + item.getSaleAmount() + "元";
        }

        if(!StringUtil.isBlank(item.getPoolAmount())) {
            remarkstr += "    奖池:" + item.getPoolAmount() + "元";
        }
        vh.remarks.setText(remarkstr);

        String historyResult = item.getDrawResult();
        // A result that is blank or has no comma skips this block, so all eight result views keep
        // what they showed before on this reused row.
        if(!StringUtil.isBlank(historyResult) && historyResult.contains(",")) {
            String[] results = historyResult.split(",");
            // Slots four to eight are hidden first so a row reused from a longer draw does not
            // keep extra numbers; the loop makes visible only the slots it fills.
            vh.result4.setVisibility(View.GONE);
            vh.result5.setVisibility(View.GONE);
            vh.result6.setVisibility(View.GONE);
            vh.result7.setVisibility(View.GONE);
            vh.result8.setVisibility(View.GONE);
            // Indices past 7 match no branch and are dropped, so at most eight numbers are shown.
            for (int i=0; i<results.length; i++) {
                if(i == 0) {
                    vh.result1.setText(results[i]);
                    vh.result1.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                }
                if(i == 1) {
                    vh.result2.setText(results[i]);
                    vh.result2.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                }
                if(i == 2) {
                    vh.result3.setText(results[i]);
                    vh.result3.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                }
                if(i == 3) {
                    vh.result4.setVisibility(View.VISIBLE);
                    vh.result4.setText(results[i]);
                    vh.result4.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                }
                if(i == 4) {
                    vh.result5.setVisibility(View.VISIBLE);
                    vh.result5.setText(results[i]);
                    vh.result5.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                }
                if(i == 5) {
                    vh.result6.setVisibility(View.VISIBLE);
                    vh.result6.setText(results[i]);
                    vh.result6.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                    // 双色球和大乐透蓝球
                    if(item.getLotteryId().contains("dlt")) {
                        vh.result6.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                    }
                }
                if(i == 6) {
                    vh.result7.setVisibility(View.VISIBLE);
                    vh.result7.setText(results[i]);
                    vh.result7.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                    // 双色球和大乐透蓝球
                    if(item.getLotteryId().contains("ssq") || item.getLotteryId().contains("dlt")) {
                        vh.result7.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                    }
                }
                if(i == 7) {
                    vh.result8.setVisibility(View.VISIBLE);
                    vh.result8.setText(results[i]);
                    // An eighth number is always blue, whatever the lotteryId.
                    vh.result8.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                }

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_lottery_history_list_item_layout, parent, false);
        // The tag set here is replaced by the position in onBindViewHolder before any click can
        // read it.
        view.setTag(viewType);
        return new RecyclerViewViewHolder(view);
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView lotteryName;

        public TextView lotteryDate;

        public TextView lotteryExdate;

        /**
         * result1 to result3 are only ever written, never hidden; result4 to result8 start hidden
         * on each bind that has a comma-separated result.
         */
        public TextView result1;
        public TextView result2;
        public TextView result3;
        public TextView result4;
        public TextView result5;
        public TextView result6;
        public TextView result7;
        public TextView result8;
        public TextView remarks;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            lotteryName = itemView.findViewById(R.id.lottery_name);
            lotteryDate = itemView.findViewById(R.id.lottery_date);
            lotteryExdate = itemView.findViewById(R.id.lottery_exdate);
            result1 = itemView.findViewById(R.id.result_1);
            result2 = itemView.findViewById(R.id.result_2);
            result3 = itemView.findViewById(R.id.result_3);
            result4 = itemView.findViewById(R.id.result_4);
            result5 = itemView.findViewById(R.id.result_5);
            result6 = itemView.findViewById(R.id.result_6);
            result7 = itemView.findViewById(R.id.result_7);
            result8 = itemView.findViewById(R.id.result_8);
            remarks = itemView.findViewById(R.id.remarks);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position comes from the tag written in onBindViewHolder and is checked against
            // the current list size before the listener is called.
            int position = (int) view.getTag();
            if (clickListener != null && items.size() > position) {
                clickListener.onItemClick(position);
            }
        }
    }

    // 声明一个内部接口
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }
}
