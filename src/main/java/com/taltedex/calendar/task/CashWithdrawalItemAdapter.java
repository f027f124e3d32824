/*
 * Shows a list of cash-withdrawal options, each row with a title and a price line, and styles each
 * row from the item's selected flag. On each bind the row view's tag is overwritten with its
 * adapter position, which the holder's click handler reads back and passes to the optional
 * listener. The adapter keeps the caller's list rather than copying it, so the caller must call a
 * notify method after changing items or their flags.
 */
package com.taltedex.calendar.task;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.calendar.R;
import com.taltedex.calendar.task.entities.CashItem;

import java.util.ArrayList;
import java.util.List;

public class CashWithdrawalItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty starting list is replaced by the constructor argument, so a null argument would
     * fail in getItemCount.
     */
    private List<CashItem> items = new ArrayList<>();
    private Context context;
    private final LayoutInflater inflater;
    private OnRecyclerViewListener listener;
    /**
     * Appended to every price: for price 10 and unit 元 the row reads 售价:10元.
     */
    String priceUnit;

    public CashWithdrawalItemAdapter(Context context, List<CashItem> items,String priceUnit) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.priceUnit = priceUnit;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskViewHolder vh = (TaskViewHolder) holder;
        // Set before the null check, so a click on the row reports the current position; it
        // replaces the view-type tag placed in onCreateViewHolder.
        holder.itemView.setTag(position);
        CashItem app = items.get(position);
        if (app == null)
            return;
        vh.numText.setText(app.title);
        // Selected rows draw both texts orange on the selected background, and other rows use a
        // black title, a grey price and the plain background; every bind sets both, clearing
        // colors left on a recycled row.
        vh.scoreText.setText("售价:"+app.price+priceUnit);

        //vh.itemLayout设置背景
        if (app.selected) {
            //选中
            vh.numText.setTextColor(Color.parseColor("#FD6E06"));
            vh.scoreText.setTextColor(Color.parseColor("#FD6E06"));
            vh.itemLayout.setBackgroundResource(R.drawable.task_cash_item_selected);
        } else {
            //未选中
            vh.numText.setTextColor(Color.parseColor("#000000"));
            vh.scoreText.setTextColor(Color.parseColor("#7b7b7b"));
            vh.itemLayout.setBackgroundResource(R.drawable.task_cash_select);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.task_cash_item_layout, parent, false);
        // The TaskViewHolder constructor reads this tag as an Integer, so it must be set before
        // the holder is created.
        itemView.setTag(viewType);
        return new TaskViewHolder(itemView);
    }

    class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.num_text)
        TextView numText;
        @BindView(R.id.score_text)
        TextView scoreText;
        @BindView(R.id.item_layout)
        LinearLayout itemLayout;

        public TaskViewHolder(View itemView) {
            super(itemView);
            ((Integer) itemView.getTag()).intValue();
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The tag holds the position from the latest bind, for example 2 for the third
                // row.
                listener.onItemClick((Integer) view.getTag());
            }
        }

    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }

}
