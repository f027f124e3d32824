/*
 * Shows numeric option strings in a RecyclerView, each labelled with one of two suffixes depending
 * on its value. Taps are handled in the holder. It reads the position tag set during bind, records
 * it as selectedPosition, redraws all rows and then reports the view and position to the listener.
 * Without a listener a tap does nothing, not even update the selection.
 */
package com.taltedex.calendar.lifeServices.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.R;

public class SettingBetAdapter extends RecyclerView.Adapter<SettingBetAdapter.BetViewHolder> {


    String[] items;
    private OnRecyclerViewListener listener;
    private Activity activity;
    /**
     * Starts as the value passed to the constructor and changes only on a tap.
     */
    private int selectedPosition = 0;

    public SettingBetAdapter(Activity activity, int selectedPosition,String[] items) {
        this.activity = activity;
        this.selectedPosition = selectedPosition;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull BetViewHolder holder, int position) {

        holder.itemView.setTag(position);
         // Empty entries leave the label untouched, and every other entry must parse as an int, or
         // parseInt throws NumberFormatException. Values above 50 get the first suffix: "100"
         // shows as "100期", while "50" and "5" show as "50个" and "5个".
         if (!StringUtil.isEmpty(items[position])){
          if (Integer.parseInt(items[position])>50){
              holder.numText.setText(items[position]+"期");
          }else {
              holder.numText.setText(items[position]+"个");
          }
         }
    }

    @NonNull
    @Override
    public BetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

          View v  = LayoutInflater.from(activity).inflate(R.layout.life_settint_bet_item_layout, parent, false);

        return new BetViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null array means no rows.
        if (items == null) {
            return 0;
        }
        return items.length;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    public interface OnRecyclerViewListener {
        void onItemClick(View view, int position);
    }


    class BetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
       public TextView numText;
       public ImageView icon;
       public FrameLayout line;


        public BetViewHolder(View itemView) {
            super(itemView);
            numText = (TextView) itemView.findViewById(R.id.num_text);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            line=(FrameLayout)itemView.findViewById(R.id.line);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position comes from the tag set in onBindViewHolder.
            int position = (int) view.getTag();
            if (listener != null) {
                selectedPosition = position;
                // Redraws every row after the selection changes, before the listener runs.
                notifyDataSetChanged();
                listener.onItemClick(view, position);
            }
        }
    }
}
