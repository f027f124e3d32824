/*
 * Shows holiday detail cards. Position 0 is a header card with the holiday name, the date, its
 * detail lines and a nested list of tags. Every later position is a titled card whose detail lines
 * are merged into one StretchyTextView. Because getItemViewType returns the position itself,
 * onCreateViewHolder receives the position as its view type, picks the header layout only for 0,
 * and tags the view so the holder constructor knows whether to look up the header-only views. Row
 * taps are passed by position to an optional listener.
 */
package com.taltedex.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.HolidayDetailItem;
import com.taltedex.calendar.view.StretchyTextView;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HolidayDetailAdapter extends RecyclerView.Adapter<HolidayDetailAdapter.RecyclerViewViewHolder> {

    Context context;
    private List<HolidayDetailItem.Cards> cards;
    private OnRecyclerViewListener listener;
    /**
     * Name and date for the header card. setNameAndDate replaces them without notifying, so they
     * appear at the next bind of position 0.
     */
    String name;
    String date;

    public HolidayDetailAdapter(Context context, List<HolidayDetailItem.Cards> cards, String name, String date) {
        this.context = context;
        this.cards = cards;
        this.name = name;
        this.date = date;
        if (cards == null) {
            this.cards = new ArrayList<HolidayDetailItem.Cards>();
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(RecyclerViewViewHolder holder, final int position) {

        holder.itemView.setTag(position);
        // Position 0 always uses the header binding, which reads name, date and tags; every other
        // position uses the plain card binding.
        if (position == 0) {
            bindFirstItem(holder, position);
        } else {
            bindCardItem(holder, position);
        }
    }

    private void bindCardItem(RecyclerViewViewHolder viewHolder, int position) {

        HolidayDetailItem.Cards model = cards.get(position);

        viewHolder.titleText.setText(model.getTitle());
        List<String> desList = model.getDetail();
        // With no details, the method returns after setting the title, and the text view keeps any
        // content from an earlier bind.
        if (desList == null) {
            return;
        }
        int druCountSize = desList.size();
        String coutstr = "";
        for (int i = 0; i < druCountSize; i++) {
            String coutentStr = desList.get(i);
            // Empty entries are skipped. The others are trimmed and stripped of carriage returns
            // and newline runs, so each one becomes a single line.
            if (StringUtil.isEmpty(coutentStr)) {
                continue;
            } else {
                coutentStr = coutentStr.trim();
                coutentStr = coutentStr.replaceAll("\r|\n*", "");
            }
            if (i == druCountSize - 1) {
                coutstr += coutentStr;
            } else {
                if (i == 0) {
                    coutstr += coutentStr;
                } else {
                    coutstr += "\n\n" + coutentStr;
                }
            }
        }

        // Content, text size and color are set on every bind.
        viewHolder.decsView.setContent(coutstr);
        viewHolder.decsView.setContentTextSize(15);
        viewHolder.decsView.setContentTextColor(Color.parseColor("#000000"));
    }

    private void bindFirstItem(RecyclerViewViewHolder viewHolder, int position) {

        HolidayDetailItem.Cards firsModel = cards.get(position);

        if (firsModel == null) {
            return;
        }

        viewHolder.titleText.setText(firsModel.getTitle());
        viewHolder.nameText.setText(name);
        viewHolder.dateText.setText(date);
        List<String> firsList = firsModel.getDetail();
        if (firsList != null && firsList.size() > 0) {
            String coutstr = "";
            for (String sss : firsList) {
                // Each detail line is wrapped in newlines; for example, entries a and b give
                // "\na\n\nb\n".
                coutstr = coutstr + "\n" + sss + "\n";
            }
            viewHolder.decsView.setContent(coutstr);
            viewHolder.decsView.setContentTextSize(15);
            viewHolder.decsView.setContentTextColor(Color.parseColor("#000000"));
            // The divider is shown only when the header card has detail lines.
            viewHolder.lineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lineView.setVisibility(View.GONE);
        }

        if (firsModel.getTags() != null && firsModel.getTags().size() > 0) {
            // A new nested adapter and LinearLayoutManager are created each time the header card
            // is bound.
            HolidayDetailFirstItemAdapter adapter = new HolidayDetailFirstItemAdapter(context, firsModel.getTags());
            viewHolder.recyclerView.setHasFixedSize(true);
            viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            viewHolder.recyclerView.setAdapter(adapter);
            viewHolder.recyclerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Here viewType equals the position, so 0 gets the header layout and every other value
        // gets the plain card layout.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.holi_detail_first_item_layout, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.holi_detail_item_layout, parent, false);
        }
        // The holder constructor reads this tag, which must be set before the holder is built.
        view.setTag(viewType);

        RecyclerViewViewHolder viewHolder = new RecyclerViewViewHolder(view);
        return viewHolder;
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView nameText;
        public TextView dateText;
        public TextView titleText;
        StretchyTextView decsView;
        RecyclerView recyclerView;
        FrameLayout lineView;

        public RecyclerViewViewHolder(View itemView) {

            super(itemView);
            int position = (Integer) itemView.getTag();
            // Header-only views exist only in the first layout, so they are looked up only for
            // type 0 and stay null in the other holders.
            if (position == 0) {
                nameText = (TextView) itemView.findViewById(R.id.name);
                dateText = (TextView) itemView.findViewById(R.id.date);
                recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
                lineView = (FrameLayout) itemView.findViewById(R.id.line);
            }
            titleText = (TextView) itemView.findViewById(R.id.title);
            decsView = (StretchyTextView) itemView.findViewById(R.id.decs);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The position comes from the tag written at bind time, and the size check skips
            // positions past the current list.
            int position = (Integer) v.getTag();

            if (listener != null && cards.size() > position) {
                listener.onItemClick(position);
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so holders are never shared
        // between positions and the header layout never lands on a later row.
        return position;
    }

    /**
     * 列表项点击监听
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }

    public void setNameAndDate(String name, String date) {
        this.name = name;
        this.date = date;
    }

    public void setListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }
}
