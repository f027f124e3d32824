/*
 * Shows lottery draws in a RecyclerView, drawing entries of type "3" or "4" as section titles and
 * all others as result rows. getItemViewType picks the row kind, and onCreateViewHolder inflates
 * the matching layout. onBindViewHolder then fills either the title text or the name, date, notes
 * and up to eight result balls split from a comma-separated string. The bind step stores the row
 * position as the item view's tag, and the holder's click handler reads that tag back to report
 * the position to the registered listener.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LotteryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, held by reference. The constructor puts an empty list in place of null, so
     * getItemCount and the bind step never see null.
     */
    List<LotteryItem> items;
    SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
    private final Context context;
    private OnRecyclerViewListener listener;
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder: TITLE for
     * lottery types "3" and "4", ITEM for every other type.
     */
    public static final int VIEW_TYPE_TITLE = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    public LotteryListAdapter(Context context,List<LotteryItem> list) {

        this.context = context;
        items = list;

        if (items == null) {
            items = new ArrayList<>();
        }
    }

    /**
     * May be left unset; clicks are then ignored by the holder.
     */
    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    @Override
    public int    getItemCount() {

            return items.size();

    }


    /**
     * Calls equals on the type string itself, so every item must carry a non-null lottery type
     * when this runs.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_ITEM;
        LotteryItem lotteryItem = items.get(position);
        if (lotteryItem.getLotteryType().equals("3")||lotteryItem.getLotteryType().equals("4")){
            viewType = VIEW_TYPE_TITLE;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The cast holds because onCreateViewHolder builds a RecyclerViewViewHolder for every view
        // type; title and result rows share the holder class and differ only in which fields are
        // filled.
        RecyclerViewViewHolder viewHolder = (RecyclerViewViewHolder) holder;
        // Replaces the viewType tag set in onCreateViewHolder with the current position, which the
        // holder's onClick reads back. It runs on every bind because a recycled view can be bound
        // to a new position.
        holder.itemView.setTag(position);
        LotteryItem lotteryItem = items.get(position);
        // Title rows only fill titleText; everything after this branch is for result rows.
        if ("3".equals(lotteryItem.getLotteryType())||"4".equals(lotteryItem.getLotteryType())){
            viewHolder.titleText.setText(lotteryItem.getLotteryName());
        }else {
            // Shows the name, two spaces and the issue number in brackets with a suffix, e.g. name
            // X and issue 105 give "X  [105期]".
            viewHolder.lotteryName.setText(lotteryItem.getLotteryName()+"  ["+lotteryItem.getIssueNumber()+"期]");
            viewHolder.lotteryDate.setText(lotteryItem.getDrawDate());
            viewHolder.remarks.setText(lotteryItem.getLotteryDesc());

            // Resets the balls before filling them. The first three keep their slot and only lose
            // their text, while balls 4 to 8 are hidden, so a recycled row that showed eight balls
            // keeps none of them when the new result is shorter.
            String balls=lotteryItem.getDrawResult();
            viewHolder.resultBall1.setText("");
            viewHolder.resultBall2.setText("");
            viewHolder.resultBall3.setText("");
            viewHolder.resultBall6.setVisibility(View.GONE);
            viewHolder.resultBall7.setVisibility(View.GONE);
            viewHolder.resultBall8.setVisibility(View.GONE);
            viewHolder.resultBall5.setVisibility(View.GONE);
            viewHolder.resultBall4.setVisibility(View.GONE);
            // Results without a comma are not split at all, so a single-value result leaves every
            // ball blank or hidden.
            if(!StringUtil.isEmpty(balls)){
                if (balls.contains(",")){
                    String[]ball=balls.split(",");
                    // Each split index maps to one fixed ball view, and pieces beyond the eighth
                    // are ignored. Balls 1 to 5 always get the red background. Ball 6 turns blue
                    // for names containing 大乐透, ball 7 for names containing 双色球 or 大乐透, and ball 8
                    // is always blue. Example: a seven-piece result for a name containing 双色球
                    // shows six red balls and a blue seventh, with ball 8 still hidden.
                    for (int i=0;i<ball.length;i++){

                        if (i==0){
                            viewHolder.resultBall1.setText(ball[i]);
                            viewHolder.resultBall1.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                        }
                        if (i==1){
                            viewHolder.resultBall2.setText(ball[i]);
                            viewHolder.resultBall2.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                        }
                        if (i==2){
                            viewHolder.resultBall3.setText(ball[i]);
                            viewHolder.resultBall3.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                        }
                        if (i==3){
                            viewHolder.resultBall4.setVisibility(View.VISIBLE);
                            viewHolder.resultBall4.setText(ball[i]);
                            viewHolder.resultBall4.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                        }
                        if (i==4){
                            viewHolder.resultBall5.setVisibility(View.VISIBLE);
                            viewHolder.resultBall5.setText(ball[i]);
                            viewHolder.resultBall5.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                        }
                        if (i==5){
                            viewHolder.resultBall6.setVisibility(View.VISIBLE);
                            viewHolder.resultBall6.setText(ball[i]);
                            viewHolder.resultBall6.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                            // Setting red first and then replacing it keeps ball 6 red for every
                            // name without this marker.
                            if (lotteryItem.getLotteryName().contains("大乐透")){
                                viewHolder.resultBall6.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                            }
                        }
                        if (i==6){
                            viewHolder.resultBall7.setVisibility(View.VISIBLE);
                            viewHolder.resultBall7.setText(ball[i]);
                            viewHolder.resultBall7.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                            if (lotteryItem.getLotteryName().contains("双色球")){
                                viewHolder.resultBall7.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                            }
                            if (lotteryItem.getLotteryName().contains("大乐透")){
                                viewHolder.resultBall7.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                            }
                        }
                        if (i==7){
                            viewHolder.resultBall8.setVisibility(View.VISIBLE);
                            viewHolder.resultBall8.setText(ball[i]);
                            viewHolder.resultBall8.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                        }


                    }
                }
            }


        }

    }


    /**
     * handle the view type and layout
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates the title layout for VIEW_TYPE_TITLE and the result layout for ITEM or any
        // unknown code. Passing attachToRoot false leaves adding the view to RecyclerView.
        View view;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.life_lottery_list_item_layout, parent, false);
                break;

            case VIEW_TYPE_TITLE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.life_lottery_list_title_item_layout, parent, false);
                break;

            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.life_lottery_list_item_layout, parent, false);
                break;
        }

        // This viewType tag lasts only until the first bind replaces it with the position.
        view.setTag(viewType);
        return new RecyclerViewViewHolder(view);
    }


    /**
     * One holder serves both layouts. findViewById returns null for ids the inflated layout lacks,
     * so only the fields matching the row kind should be touched.
     */
    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView titleText;
        public TextView lotteryName;
        public TextView lotteryDate;
        public TextView resultBall1;
        public TextView resultBall2;
        public TextView resultBall3;
        public TextView resultBall4;
        public TextView resultBall5;
        public TextView resultBall6;
        public TextView resultBall7;
        public TextView resultBall8;
        public TextView remarks;

        public RecyclerViewViewHolder(View v) {
            super(v);
            titleText=(TextView)v.findViewById(R.id.title_text);
            lotteryName=(TextView)v.findViewById(R.id.lottery_name);
            lotteryDate=(TextView)v.findViewById(R.id.lottery_date);
            resultBall1=(TextView)v.findViewById(R.id.result_1);
            resultBall2=(TextView)v.findViewById(R.id.result_2);
            resultBall3=(TextView)v.findViewById(R.id.result_3);
            resultBall4=(TextView)v.findViewById(R.id.result_4);
            resultBall5=(TextView)v.findViewById(R.id.result_5);
            resultBall6=(TextView)v.findViewById(R.id.result_6);
            resultBall7=(TextView)v.findViewById(R.id.result_7);
            resultBall8=(TextView)v.findViewById(R.id.result_8);
            remarks=(TextView)v.findViewById(R.id.remarks);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The tag is the position stored by onBindViewHolder. The size check drops a click
            // whose stored position is past the end of the current list, e.g. tag 5 after the list
            // has shrunk to 3 items.
            int position = (int) view.getTag();
            if (listener != null && items.size() > position) {
                listener.onItemClick(position);
            }
        }
    }

    /**
     * Receives the adapter position of a tapped row.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }


}
