/*
 * Binds a list of HuangliItem entries into rows, each with a title, an optional description, and a
 * block of info entries. The info block is rebuilt from new views on every bind, inside the row's
 * FrameLayout. Two flags, local to each bind, make sure a row shows one header image before its
 * first yi entry and one divider plus header before its first ji entry. The last row's item layout
 * is given full height, while every other row wraps its content.
 */
package com.taltedex.calendar.huangli.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.huangli.data.HuangliItem;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HuangliDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Replaced by the constructor with the caller's list reference, so later changes to that list
     * appear here; it may become null, which the null checks below handle.
     */
    List<HuangliItem> items = new ArrayList<>();
    private Context context;

    public HuangliDetailAdapter(Context context, List<HuangliItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called with it.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates AlertViewHolder.
        AlertViewHolder holders = (AlertViewHolder) holder;
        holder.itemView.setTag(position);

        if (items != null) {

            HuangliItem item = items.get(position);
            if (item != null) {

                holders.nameText.setText(item.getTitle());

                if (StringUtil.isEmpty(item.getContent())) {
                    // GONE removes the description's space entirely, so an empty content leaves no
                    // blank gap under the title.
                    holders.nameDesText.setVisibility(View.GONE);
                } else {
                    holders.nameDesText.setVisibility(View.VISIBLE);
                    holders.nameDesText.setText(item.getContent());
                }

                List<HuangliItem.Info> infos = item.getInfos();
                // Holders are recycled, so the previous item's info views must be cleared first;
                // otherwise a reused row would stack old and new entries.
                holders.titleLayout.removeAllViews();
                if (infos != null && infos.size() > 0) {

                    LinearLayout layout = new LinearLayout(context);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    // One params object is shared by every header image in this row; the margins
                    // are in pixels, leaving 15 below each header.
                    LinearLayout.LayoutParams layoutLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutLayoutParams.setMargins(0, 0, 0, 15);

                    // Track whether each header was already drawn in this row. For infos [yi, yi,
                    // ji, ji], the yi header goes before index 0, and the divider plus ji header
                    // go before index 2; indexes 1 and 3 get no header.
                    boolean needShowYi = false;
                    boolean needShowJi = false;

                    for (int index = 0; index < infos.size(); ++index) {


                        HuangliItem.Info info = infos.get(index);
                        LinearLayout infoLayout = new LinearLayout(context);
                        infoLayout.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        infoParams.setMargins(0, 10, 0, 10);

                        // Created for every entry, but only added to the layout when a header is
                        // due.
                        ImageView yiJi = new ImageView(context);
                        if (info.isYi() && !needShowYi) {
                            yiJi.setBackgroundResource(R.drawable.huangli_bh_yi);
                            infoLayout.addView(yiJi, layoutLayoutParams);
                            needShowYi = true;
                        } else if (info.isJi() && !needShowJi) {

                            // A full-width divider 1 pixel high, placed above the ji header to set
                            // it apart from the yi entries before it.
                            LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                            lineLayoutParams.setMargins(0, 10, 0, 25);
                            ImageView lineImage = new ImageView(context);
                            lineImage.setBackgroundColor(Color.parseColor("#dddddd"));
                            infoLayout.addView(lineImage, lineLayoutParams);

                            yiJi.setBackgroundResource(R.drawable.huangli_hb_ji);
                            infoLayout.addView(yiJi, layoutLayoutParams);

                            needShowJi = true;
                        }
                        TextView nameView = new TextView(context);
                        nameView.setText(info.getText() + ":");
                        // The label colour is picked with yi first, then ji, and any other entry
                        // falls back to main_color.
                        if (info.isYi()) {
                            nameView.setTextColor(Color.parseColor("#2eae64"));
                        } else if (info.isJi()) {
                            nameView.setTextColor(context.getResources().getColor(R.color.huangli_ji_color));
                        } else {
                            nameView.setTextColor(context.getResources().getColor(R.color.main_color));
                        }
                        // setTextSize takes sp here, while the minimum height is in pixels.
                        nameView.setTextSize(16);
                        nameView.setMinHeight(45);
                        infoLayout.addView(nameView);

                        TextView valuesView = new TextView(context);
                        valuesView.setText(info.getDetail());
                        // Yi and ji details share main_text_color; only other entries get the
                        // fixed grey.
                        if (info.isYi()) {
                            valuesView.setTextColor(context.getResources().getColor(R.color.main_text_color));
                        } else if (info.isJi()) {
                            valuesView.setTextColor(context.getResources().getColor(R.color.main_text_color));
                        } else {
                            valuesView.setTextColor(Color.parseColor("#5d5d5d"));
                        }
                        valuesView.setTextSize(15);
                        infoLayout.addView(valuesView);

                        // Each entry gets 10 pixels of margin above and below, and is stretched to
                        // the full width.
                        layout.addView(infoLayout, infoParams);

                    }

                    holders.titleLayout.addView(layout);
                }

                // New params are made on every bind so a recycled row that was last in the list
                // loses its full height.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only the last row asks for MATCH_PARENT height; with 5 items, position 4 gets
                // it.
                if (getItemCount() - 1 == position) {
                    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                holders.itemLayout.setLayoutParams(params);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent gives correct layout params, and attachToRoot is false because
        // RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.huangli_detail_item_layout, parent, false);
        // The holder constructor unboxes this tag, so it must be set before the holder is built,
        // or the cast of a null tag throws.
        view.setTag(viewType);
        return new AlertViewHolder(view);
    }

    /**
     * Caches the row's views so that binding skips repeated lookups.
     */
    public class AlertViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;
        TextView nameText, nameDesText;
        FrameLayout titleLayout;

        public AlertViewHolder(View view) {
            super(view);
            int viewType = (int) view.getTag();

            itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
            nameText = (TextView) view.findViewById(R.id.name);
            nameDesText = (TextView) view.findViewById(R.id.name_des);
            titleLayout = (FrameLayout) view.findViewById(R.id.title_layout);

        }
    }
}
