/*
 * Shows VIP cards in a horizontal RecyclerView and keeps exactly one of them marked as selected.
 * The selection lives in each card's `selected` flag inside the shared list, so the adapter and
 * any caller of `getSelectedCard` read the same state. `selectDefaultCard` or a tap clears every
 * flag, sets one, writes that card's price into the external `priceText`, and then rebinds the
 * whole list. Binding draws the selected card at full size with a highlighted title and the others
 * shrunk.
 */
package com.taltedex.calendar.vip.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.taltedex.calendar.R;
import com.taltedex.calendar.vip.data.VipCardData;
import com.taltedex.calendar.vip.util.PayUtils;

import java.util.List;

public class HorizontalMagnifyAdapter extends RecyclerView.Adapter<HorizontalMagnifyAdapter.ItemViewHolder> {

    private Context context;
    private List<VipCardData> cards;
    /**
     * Owned by the enclosing screen; the adapter only writes to it, whenever the selection
     * changes.
     */
    private TextView priceText;

    public HorizontalMagnifyAdapter(Context context, List<VipCardData> cards, TextView priceText) {
        this.context = context;
        this.cards = cards;
        this.priceText = priceText;
    }

    /**
     * Linear scan that returns the first card whose flag is set, or null when the list is null,
     * empty or has nothing selected yet.
     */
    public VipCardData getSelectedCard() {
        if (cards != null) {
            for (VipCardData item : cards) {
                if (item.selected) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return cards != null ? cards.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        VipCardData card = cards.get(position);
        Glide.with(context).load(card.picture).placeholder(R.drawable.vip_card).into(holder.image);
        holder.title.setText(card.title);
        // Selected and unselected cards both set scale, colour and background, so a recycled
        // holder never keeps the previous card's look.
        if (card.selected) {
            holder.image.setScaleX(1f);
            holder.image.setScaleY(1f);
            holder.title.setTextColor(0xFFFF8383);
            holder.title.setBackgroundResource(R.drawable.vip_text_shape);
        } else {
            holder.image.setScaleX(0.86f);
            holder.image.setScaleY(0.86f);
            holder.title.setTextColor(0xFF000000);
            holder.title.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the card that is already selected does nothing, which avoids a needless
                // text update and full rebind.
                if (!card.selected) {
                    // 恢复所有项为非选中
                    for (VipCardData item : cards) {
                        item.selected = false;
                    }
                    // 选中当前项
                    card.selected = true;

                    // The stored price is divided by 100 before formatting, so 1990 becomes 19.9f.
                    String price = PayUtils.formatPrice(card.price / 100f);
                    String str = "￥" + price + " " + context.getString(R.string.vip_2);
                    priceText.setText(str);

                    // 刷新列表
                    notifyDataSetChanged();
                }
            }
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(
                LayoutInflater.from(context).inflate(R.layout.horizontal_manify_item, parent, false));
    }

    /**
     * 选择默认项
     */
    public void selectDefaultCard() {

        // An empty or null list shows a fallback string instead of a price, and no card gets
        // selected.
        if (getItemCount() > 0) {
            // 恢复所有项为非选中
            for (VipCardData item : cards) {
                item.selected = false;
            }
            // 选中第一项
            VipCardData card = cards.get(0);
            card.selected = true;

            // Same price text as the tap handler, so the label matches whichever path made the
            // last selection.
            String price = PayUtils.formatPrice(card.price / 100f);
            String str = "￥" + price + " " + context.getString(R.string.vip_2);
            priceText.setText(str);

            // 刷新列表
            notifyDataSetChanged();
        } else {
            priceText.setText(context.getString(R.string.vip_7));
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_card);
            title = itemView.findViewById(R.id.item_title);
        }
    }
}
