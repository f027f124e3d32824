/*
 * Shows exchange choices as grid cells, each with an image, title and description, and opens a
 * screen from each cell's exchange button. Each bind loads the image with Glide from the address
 * returned by ServerConfig.apply, sets the texts, and replaces the button's listener with one that
 * picks the target screen from the item's type. The row view's tag holds the position from the
 * latest bind, and the holder's own click handler passes it to the optional listener. The context
 * must be an Activity, because the button handler casts it to apply the transition.
 */
package com.taltedex.calendar.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.taltedex.calendar.R;
import com.taltedex.calendar.task.entities.ExchangeItem;
import com.taltedex.calendar.vip.BuyVipActivity;
import com.taltedex.calendar.utils.ServerConfig;

import java.util.ArrayList;
import java.util.List;

public class IntegralExchangeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only TYPE_VIP is compared; any other type, including TYPE_CASH, opens cash withdrawal.
     */
    public final static int TYPE_VIP = 1;//会员
    public final static int TYPE_CASH = 2;//现金

    private List<ExchangeItem> items = new ArrayList<>();
    private Context context;
    private final LayoutInflater inflater;
    private OnRecyclerViewListener listener;

    public IntegralExchangeItemAdapter(Context context, List<ExchangeItem> items) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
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
        // Replaces the view-type tag from onCreateViewHolder, so clicks on the whole cell report
        // the position.
        holder.itemView.setTag(position);

        ExchangeItem app = items.get(position);
        if (app == null)
            return;

        // Glide cancels any earlier load into the same ImageView, so a recycled cell does not end
        // up showing the previous item's image.
        Glide.with(context).load(ServerConfig.apply(app.imgUrl)).skipMemoryCache(false).dontAnimate().into(vh.img);
        vh.title.setText(app.title);
        vh.scoreText.setText(app.desc);
        // A new listener is set on every bind, so a recycled button always acts on the item now
        // shown; with the sample data, position 1 has type 2 and opens CashWithdrawalActivity.
        vh.exchangeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (app.type == TYPE_VIP) {
                    intent = new Intent(context, BuyVipActivity.class);
                } else {
                    //现金提现
                    intent = new Intent(context, CashWithdrawalActivity.class);
                }
                // The cast below throws ClassCastException if the adapter was built with a context
                // that is not an Activity.
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.task_integral_exchange_item_layout, parent, false);
        // TaskViewHolder reads this tag as an Integer in its constructor, so it has to be set
        // before the holder is built.
        itemView.setTag(viewType);
        return new TaskViewHolder(itemView);
    }

    class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.img)
        ImageView img;
        @BindView(R.id.title_text)
        TextView title;
        @BindView(R.id.score_text)
        TextView scoreText;
        @BindView(R.id.exchange_bt)
        TextView exchangeBt;

        public TaskViewHolder(View itemView) {
            super(itemView);
            ((Integer) itemView.getTag()).intValue();
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Reports the position stored by the latest bind; nothing happens when no listener
                // has been set.
                listener.onItemClick((Integer) view.getTag());
            }
        }

    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }

}
