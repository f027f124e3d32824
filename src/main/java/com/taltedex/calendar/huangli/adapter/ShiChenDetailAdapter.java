/*
 * Binds HuangliShichen hours into detail rows. Each row shows a clash line made from the start
 * value, the conflict text, a stem derived from the hour name and a branch derived from the
 * conflict, then the sha text. It also shows a badge for the 吉 value, the hour's yi and ji with a
 * placeholder when empty, and four labelled direction values. The row at selectedPosition, fixed
 * when the adapter is built, is tinted and coloured with main_color; every other row is reset to
 * black on a transparent background.
 */
package com.taltedex.calendar.huangli.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.huangli.HuangLiUtils;
import com.taltedex.calendar.huangli.data.HuangliShichen;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ShiChenDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    List<HuangliShichen> items = new ArrayList<>();
    private Context context;
    private OnRecyclerViewListener listener;
    /**
     * Index of the highlighted row, set only by the constructor.
     */
    int selectedPosition;

    public ShiChenDetailAdapter(Context context, int selectedPosition, List<HuangliShichen> items) {
        this.context = context;
        this.selectedPosition = selectedPosition;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ShichenDetailViewHolder viewHolder = (ShichenDetailViewHolder) holder;
        holder.itemView.setTag(position);

        // There is no null check on the list here because getItemCount returns 0 for a null list,
        // so bind is never reached then.
        HuangliShichen item = items.get(position);
        if (item != null) {

            // Stays empty when the hour name is empty, so the clash line still builds with no
            // stem.
            String clashStem = "";
            if (!StringUtil.isEmpty(item.getSc())) {
                // substring(0, 1) needs at least one character, which the isEmpty check above
                // ensures.
                String hourStem = item.getSc().substring(0, 1);
                clashStem = HuangLiUtils.stemFiveOffset(hourStem);
            }

            // Shown as start, two spaces, conflict, then stem and branch inside full-width
            // parentheses, then sha; the branch lookup gets the conflict text with every 冲
            // removed.
            viewHolder.dateShaText.setText(item.getStart() + "  " + item.getConflict() + "（" + clashStem + HuangLiUtils.zodiacToBranch(item.getConflict().replace("冲", "")) + "）" + item.getSha());
            viewHolder.shichenText.setText(item.getSc() + "时");

            String yiji = item.getXiongji();
            viewHolder.yijiText.setText(yiji);
            // The isEmpty check comes first so equals is not called on an empty value; any value
            // other than exactly 吉 gets the xiong background.
            if (!StringUtil.isEmpty(yiji) && yiji.equals("吉")) {
                viewHolder.yijiText.setBackgroundResource(R.drawable.huangli_ji_shape_circle);
            } else {
                viewHolder.yijiText.setBackgroundResource(R.drawable.huangli_xiong_shape_circle);
            }

            // Empty yi or ji text falls back to the fixed placeholder so the field is never left
            // blank.
            if (StringUtil.isEmpty(item.getYi())) {
                viewHolder.houlyYiText.setText("暂无");
            } else {
                viewHolder.houlyYiText.setText(item.getYi());
            }

            if (StringUtil.isEmpty(item.getJi())) {
                viewHolder.houlyJiText.setText("暂无");
            } else {
                viewHolder.houlyJiText.setText(item.getJi());
            }

            viewHolder.fangweiText.setText("财神-" + item.getCaiShen() + "  喜神-" + item.getXiShen() + "  福神-" + item.getFuShen() + "  阳贵-" + item.getYangGui());

            // Both branches set the background and both text colours, so a recycled holder never
            // keeps the highlight of another position.
            if (position == selectedPosition) {
                viewHolder.itemLayout.setBackgroundColor(Color.parseColor("#10dc3c3c"));
                viewHolder.shichenText.setTextColor(context.getResources().getColor(R.color.main_color));
                viewHolder.dateShaText.setTextColor(context.getResources().getColor(R.color.main_color));
            } else {
                viewHolder.shichenText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.dateShaText.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.shichen_list_item_layout, parent, false);
        // The holder constructor unboxes this tag, so it has to be set before the holder is built.
        view.setTag(viewType);
        return new ShichenDetailViewHolder(view);
    }

    class ShichenDetailViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;

        TextView shichenText, yijiText, dateShaText, houlyYiText, houlyJiText, fangweiText;

        public ShichenDetailViewHolder(View view) {
            super(view);
            int viewType = (int) view.getTag();

            itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);

            shichenText = (TextView) view.findViewById(R.id.shichen_text);
            yijiText = (TextView) view.findViewById(R.id.yiji_text);
            dateShaText = (TextView) view.findViewById(R.id.date_sha_text);
            houlyYiText = (TextView) view.findViewById(R.id.houly_yi_text);
            houlyJiText = (TextView) view.findViewById(R.id.houly_ji_text);
            fangweiText = (TextView) view.findViewById(R.id.fangwei_text);

        }
    }

    /**
     * Callback carrying the clicked row's adapter position.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }
}
