/*
 * Flattens a list of day groups into one RecyclerView sequence in which each ScheduleDayItem
 * header is followed by its child items, with separate layouts for headers and rows. getItem walks
 * the groups to map a flat position to a header or a child, and getItemCount, getItemViewType and
 * both bind methods rely on that mapping. Row titles highlight every case-insensitive occurrence
 * of the keyword that setSearchData stores along with the data. Clicks are reported to the
 * OnRecyclerViewListener as the flat position kept in the item view's tag.
 */
package com.taltedex.calendar.schedule;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.InfoList.InfoListItemBase;
import com.taltedex.calendar.InfoList.InfoListItemSchedule;
import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.ScheduleDayItem;
import com.taltedex.calendar.lifeServices.picker.DataFormatManager;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduleSearchAdapter extends RecyclerView.Adapter {

    private Context context;
    List<ScheduleDayItem> items;
    private OnRecyclerViewListener listener;

    String keyword = "";

    static final int VIEW_TYPE_GROUP = 0;
    static final int VIEW_TYPE_ITEM = 1;

    /**
     * Set as a side effect of each getItem call to the index of the group found and the child
     * within it.
     */
    int groupIndex, childIndex;

    public ScheduleSearchAdapter(Context context, List<ScheduleDayItem> items) {
        this.context = context;
        this.items = items;
        // A null list is replaced by an empty one, so the count and lookup loops never see null.
        if (items == null) {
            this.items = new ArrayList<>();
        }
    }

    public static interface OnRecyclerViewListener {
        void onItemClick(int pos);

        boolean onItemLongClick(int pos);
    }

    /**
     * Replaces the list reference and the highlight keyword, then redraws every row.
     */
    public void setSearchData(List<ScheduleDayItem> items, String keyword) {
        this.items = items;
        this.keyword = keyword;
        super.notifyDataSetChanged();
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        SearchViewHolder holder = (SearchViewHolder) viewHolder;
        // The flat position overwrites the view-type tag set in onCreateViewHolder, so the click
        // handlers read the position.
        holder.itemView.setTag(position);
        int viewType = getItemViewType(position);

        switch (viewType) {
            case VIEW_TYPE_GROUP:
                bindGroupViewHolder(holder, position);
                break;
            case VIEW_TYPE_ITEM:
                bindItemViewHolder(holder, position);
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        switch (viewType) {
            case VIEW_TYPE_GROUP:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.schedule_search_item_group_layout, parent, false);
                break;
            case VIEW_TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.schedule_search_item_layout, parent, false);
                break;
        }

        // The view type travels in the tag because the ViewHolder constructor reads it to decide
        // which child views to look up.
        view.setTag(viewType);

        return new SearchViewHolder(view);
    }

    class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView titleText;
        TextView typeText;
        TextView descText;
        TextView groupText;
        TextView groupLunarText;
        FrameLayout dashLine;

        public SearchViewHolder(View itemView) {
            super(itemView);
            // Header holders fill only the two group texts and row holders only the row views, so
            // the other fields stay null.
            int viewType = (Integer) itemView.getTag();
            if (viewType == VIEW_TYPE_GROUP) {
                groupText = (TextView) itemView.findViewById(R.id.group_text);
                groupLunarText = itemView.findViewById(R.id.group_lunar_text);
            } else {
                titleText = (TextView) itemView.findViewById(R.id.title);
                typeText = (TextView) itemView.findViewById(R.id.type);
                descText = (TextView) itemView.findViewById(R.id.decs);
                dashLine = (FrameLayout) itemView.findViewById(R.id.dash_line);
            }
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick((Integer) view.getTag());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                return listener.onItemLongClick((Integer) v.getTag());
            }

            return false;
        }

    }

    @Override
    public int getItemCount() {
        return countAllItems(items);
    }

    @Override
    public int getItemViewType(int position) {

        // Classification uses the runtime class of the object at this position. Each getItem call
        // rescans the groups from the start.
        if (getItem(position) instanceof ScheduleDayItem) {
            return VIEW_TYPE_GROUP;
        } else if (getItem(position) instanceof InfoListItemSchedule
                || getItem(position) instanceof InfoListItemBase) {
            return VIEW_TYPE_ITEM;
        }

        return -1;

    }

    /**
     * Inside each group, offset 0 is the header and offsets 1..n are its children. Example with
     * groups holding 2 and 1 children: for pos 4, group 0 takes the header (pos 3) and then its 2
     * children (pos 1); group 1 takes its header (pos 0), so the result is its child 0. Returns
     * null past the end.
     */
    public Object getItem(int pos) {

        for (int index = 0; index < items.size(); index++) {
            ScheduleDayItem obj = items.get(index);
            if (pos == 0) {
                groupIndex = index;
                childIndex = 0;
                return obj;
            }
            pos--;
            if (pos < obj.items.size()) {
                groupIndex = index;
                childIndex = pos;
                return obj.items.get(pos);
            } else {
                pos -= obj.items.size();
            }
        }
        return null;

    }

    /**
     * Counts one header per group plus every child, so groups holding 2 and 1 children give 2 + 3
     * = 5.
     */
    public int countAllItems(List<ScheduleDayItem> items) {
        int ret = items.size();
        for (ScheduleDayItem di : items) {
            ret += di.items.size();
        }
        return ret;
    }

    private void bindItemViewHolder(SearchViewHolder holder, int position) {

        holder.dashLine.setVisibility(View.GONE);

        if (getItem(position) != null) {
            InfoListItemBase item = (InfoListItemBase) getItem(position);
            holder.typeText.setText(item.getContent());
            holder.typeText.setBackgroundResource(ScheduleUtils.getTypeBackground(item.getContent()));
            // When isSelected is true, a fixed all-day label replaces the subtitle. The detail
            // follows a " | " separator only when it is non-empty.
            if (item.isSelected()) {
                if (StringUtil.isEmpty(item.getDetail())) {
                    holder.descText.setText("全天");
                } else {
                    holder.descText.setText("全天 | " + item.getDetail());
                }
            } else {
                if (StringUtil.isEmpty(item.getDetail())) {
                    holder.descText.setText(item.getSubtitle());
                } else {
                    holder.descText.setText(item.getSubtitle() + " | " + item.getDetail());
                }
            }

            String title = item.getTitle();

            if (!StringUtil.isEmpty(title)) {

                SpannableString spannable = new SpannableString(title);

                // Finds each non-overlapping occurrence by comparing lower-cased copies and
                // colours it with main_color. Example: title "Team meeting" with keyword "e" gets
                // spans at offsets 1, 6 and 7, because each search resumes at the previous match's
                // end.
                int index = 0;
                while (index < title.length()) {
                    int locate = title.toLowerCase().indexOf(keyword.toLowerCase(), index);
                    if (locate == -1) {
                        break;
                    }
                    int end = locate + keyword.length();
                    spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.main_color)), locate, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index = end;
                }

                holder.titleText.setText(spannable);

            } else {
                holder.titleText.setText("");
            }

        }

    }

    private void bindGroupViewHolder(SearchViewHolder holder, int position) {

        ScheduleDayItem item = (ScheduleDayItem) getItem(position);

        Calendar calendar = item.day;

        // 星期-周几
        String weekString = DataFormatManager.chineseWeekday(calendar.get(Calendar.DAY_OF_WEEK));

        // A day count of 0, -1 or 1 gets a fixed word. Any other negative count is shown as its
        // absolute value with the 天前 suffix, and a positive count with the 天后 suffix, so -3 prints
        // 3天前.
        int days = CalendarUtils.daysBetween(new Date(), calendar.getTime());

        String relativeString = "";

        if (days == 0) {
            relativeString = "今天";
        } else if (days == -1) {
            relativeString = "昨天";
        } else if (days == 1) {
            relativeString = "明天";
        } else if (days < 0) {
            relativeString = -days + "天前";
        } else {
            relativeString = days + "天后";
        }

        // The header text is the formatted date, followed by the relative label and the weekday in
        // parentheses.
        holder.groupText.setText(CalendarUtils.dateFormat.format(item.day.getTime()) + "  (" + relativeString + " " + weekString + ")");

    }

}
