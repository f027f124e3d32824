/*
 * Turns a list of day groups, each a ScheduleDayItem with child entries, into one flat
 * RecyclerView sequence where each day's header row is followed by its children. getItem walks the
 * groups to map a flat position to a header or a child. getItemCount, getItemViewType,
 * getPositionForDate and the three bind methods all go through it. onCreateViewHolder tags each
 * inflated view with its view type so the holder constructor looks up only that layout's widgets.
 * onBindViewHolder then replaces the tag with the row position, which the click handlers pass to
 * the registered listener.
 */
package com.taltedex.calendar.schedule;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.InfoList.InfoListItemBase;
import com.taltedex.calendar.InfoList.InfoListItemBirth;
import com.taltedex.calendar.InfoList.InfoListItemSchedule;
import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.ScheduleDayItem;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.view.VerticalAlignImageSpan;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The groups behind the list. The constructor never leaves this null, but setItems stores
     * whatever it is given.
     */
    List<ScheduleDayItem> items;
    /**
     * Month-day pattern for header text, created with the default locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");

    /**
     * Every getItem call writes these as a side effect: the group index and, for a child, its
     * index in that group. A header row also sets 0 here. They reflect only the latest lookup,
     * including lookups made by getItemViewType.
     */
    int           groupIndex;
    int           childIndex;

    /**
     * Stays null until setOnRecyclerViewListener is called. While null, clicks are ignored and
     * long clicks report unhandled.
     */
    private OnRecyclerViewListener  listener            = null;

    /**
     * These values are also the tags the view holder constructor reads, so each must match one of
     * its layout branches.
     */
    static final int VIEW_TYPE_GROUP = 0;
    static final int VIEW_TYPE_SCHEDULE = 1;
    static final int VIEW_TYPE_COMMON  = 2;

    /**
     * Both callbacks get the flat adapter position, header rows included, taken from the view's
     * tag set at bind time.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
        boolean onItemLongClick(int position);
    }

    public ScheduleListAdapter(Context context, List<ScheduleDayItem> items) {
        this.context = context;
        this.items = items;
        // A null list is swapped for an empty one so counting and lookups can call size() without
        // checks.
        if (items == null) {
            this.items = new ArrayList<ScheduleDayItem>();
        }

    }

    /**
     * One row per group plus one per child: groups with 2 and 1 children give 2 + 2 + 1 = 5. Each
     * group's item list must be non-null.
     */
    public int countItems(List<ScheduleDayItem> items) {
        int counts = items.size();
        for (ScheduleDayItem item : items) {
            counts += item.items.size();
        }
        return counts;
    }

    // Maps a flat list position to either a day group or one of its child items.
    public Object getItem(int position) {
        // Each group uses one slot for its header, then one per child, and the remainder carries
        // into the next group. With groups A (2 children) and B (1 child), position 3 drops past
        // A's header and children (3 to 2 to 0) and returns B. Position 4 returns B's child, and 5
        // or more returns null. Positions must not be negative.
        for (int i = 0; i < items.size(); i++) {
            ScheduleDayItem item = items.get(i);
            if (position == 0) {
                groupIndex = i;
                childIndex = 0;
                return item;
            }
            position--;
            if (position < item.items.size()) {
                groupIndex = i;
                childIndex = position;
                return item.items.get(position);
            }
            position -= item.items.size();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return countItems(items);
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof ScheduleDayItem) {
            return VIEW_TYPE_GROUP;
        }
        else if (getItem(position) instanceof InfoListItemSchedule) {
            return VIEW_TYPE_SCHEDULE;
        }
        else {
            return VIEW_TYPE_COMMON;
        }
    }

    /**
     * Scans flat positions in order and returns the first header whose day matches c by
     * CalendarUtils.isSameDay. Returns -1 when none matches or the list is empty. position starts
     * as the row count only to bound the loop.
     */
    public int getPositionForDate(Calendar c) {
        int position = getItemCount();
        boolean found = false;
        Calendar day =  Calendar.getInstance();
        for (int i = 0; i < position; i++) {
            if (getItemViewType(i) == VIEW_TYPE_GROUP) {
                ScheduleDayItem group = (ScheduleDayItem) getItem(i);
                if (CalendarUtils.isSameDay(c, group.day)) {
                    found = true;
                    position = i;
                    break;
                }
            }
        }
        return found ? position : -1;
    }

    /**
     * Indexes the group list directly, so the argument is a group index, not a flat adapter
     * position.
     */
    public ScheduleDayItem getGroup(int position) {
        return items.get(position);
    }

    /**
     * Unlike the constructor, this does not replace null, and getItemCount would fail on a null
     * list. Every row is refreshed afterwards.
     */
    public void setItems(List<ScheduleDayItem> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {

        ScheduleItemViewHolder ViewHolder = (ScheduleItemViewHolder) holder;
        // Overwrites the view-type tag set in onCreateViewHolder. From here the tag holds the
        // position the click handlers report, and it is refreshed each time a recycled view is
        // rebound.
        holder.itemView.setTag(pos);
        switch (getItemViewType(pos)) {
            case VIEW_TYPE_SCHEDULE:
                bindSchedule(ViewHolder, pos);
                break;
            case VIEW_TYPE_COMMON:
                bindCommon(ViewHolder, pos);
                break;
            case VIEW_TYPE_GROUP:
                bindGroup(ViewHolder, pos);
                break;
            default:
                break;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        // Each type inflates its own layout, which must contain the ids the holder constructor
        // looks up for that type.
        switch (viewType) {
            case VIEW_TYPE_GROUP:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_list_item_group_layout, parent, false);
                break;

            case VIEW_TYPE_SCHEDULE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_list_item_schedule_layout1, parent, false);
                break;

            case VIEW_TYPE_COMMON:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_list_item_common_layout, parent, false);
                break;
            default:
                break;
        }
        // Must be set before the holder is built, because its constructor casts this tag to int to
        // choose which widgets to find.
        view.setTag(viewType);
        return new ScheduleItemViewHolder(view);
    }

    private void bindCommon(ScheduleItemViewHolder holder, int position) {
        // Summary always gets the fixed label, the subtitle goes to title, and the item title goes
        // to the name field.
        if (getItem(position) != null) {
            InfoListItemBase item = (InfoListItemBase) getItem(position);
            holder.summary.setText("全天");
            holder.title.setText(item.getSubtitle());
            holder.birthdayName.setText(item.getTitle());
        }

    }

    private void bindGroup(ScheduleItemViewHolder holder, int position) {

        ScheduleDayItem group = (ScheduleDayItem) getItem(position);
        // A non-negative comparison of today against the group's day gets the darker text color; a
        // negative one gets the lighter gray.
        int diff = CalendarUtils.compareDay(Calendar.getInstance(), group.day);
        String dateStr = dateFormat.format(group.day.getTime());
        String dayStr = CalendarUtils.getDayLabel(context, group.day);
        String weekStr = DataFormatManager.getShortWeekDay(group.day.get(Calendar.DAY_OF_WEEK));
        // For a group day the text is the month-day date, two spaces, then the day label and short
        // weekday name in parentheses.
        holder.groupText.setText(dateStr + "  " + "(" + dayStr + " " + weekStr + ")");
        if (diff >= 0) {
            holder.groupText.setTextColor(Color.parseColor("#3e3e3e"));
        } else {
            holder.groupText.setTextColor(Color.parseColor("#888e92"));
        }
    }

    private void bindSchedule(ScheduleItemViewHolder holder, int position) {

            int type = getItemViewType(position - 1);

            Object o = getItem(position);
            // Birthday items hide the whole item layout, as does anything null or not a schedule.
            if (o != null && o instanceof InfoListItemBirth) {
                holder.itemLayout.setVisibility(View.GONE);

            } else if (o != null && o instanceof InfoListItemSchedule) {
                InfoListItemSchedule item = (InfoListItemSchedule) o;
                if (item != null) {
                    holder.itemLayout.setVisibility(View.VISIBLE);

                    holder.title.setText(item.getTitle());
                    holder.summary.setText(item.getSubtitle());

                    // An empty caption hides the type badge. Otherwise the caption also picks the
                    // badge background through ScheduleUtils.getTypeBackground.
                    if (StringUtil.isEmpty(item.getCaption())) {
                        holder.scheduleType.setVisibility(View.GONE);
                    } else {
                        holder.scheduleType.setVisibility(View.VISIBLE);
                        holder.scheduleType.setText(item.getCaption());
                        holder.scheduleType.setBackgroundResource(ScheduleUtils.getTypeBackground(item.getCaption()));
                    }

                    // Completed items tint both lines gray at alpha 0xB2, about 70 percent
                    // opacity. The other branch restores the summary colors captured when the
                    // holder was built, since a recycled view may still carry the gray.
                    if (item.isCompleted()) {
                        holder.title.setTextColor(0xB2888E92);
                        holder.summary.setTextColor(0xB2888E92);
                    } else {
                        holder.title.setTextColor(0xFF1B1D1F);
                        holder.summary.setTextColor(holder.summaryColors);
                    }

                    holder.endTime.setText(item.getLabel());

                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    if (!StringUtil.isEmpty(item.getDetail())) {
                        // getCount is used as a drawable resource id, and zero means no icon. The
                        // image span replaces the first of the two spaces (index 0), leaving one
                        // space before the detail text. The icon only appears when the detail is
                        // non-empty.
                        if (item.getCount() != 0) {
                            sb.append("  ");
                            Drawable drawable = context.getResources().getDrawable(item.getCount());
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                            sb.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        sb.append(item.getDetail());
                    }

                    if (StringUtil.isEmpty(sb.toString())) {
                        holder.fromDesc.setVisibility(View.GONE);
                    } else {
                        holder.fromDesc.setVisibility(View.VISIBLE);
                        holder.fromDesc.setText(sb);
                    }

                    // The builder is reused for the alarm line, so it must be emptied first.
                    sb.clear();

                    // The separator is added only when the source line is shown. For 2 reminders
                    // after a visible source line, the text is " | ", two spaces, "2" and the
                    // label. Length is 5 before the count is appended, so the alarm image spans
                    // index 3 to 4, the first of the two spaces.
                    if (item.getIndex() > 0) {
                        if (holder.fromDesc.getVisibility() == View.VISIBLE) {
                            sb.append(" | ");
                        }
                        sb.append("  ");
                        Drawable drawable = context.getResources().getDrawable(R.drawable.schedule_edit_item_alarm);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        ImageSpan span = new VerticalAlignImageSpan(drawable);
                        sb.setSpan(span, sb.length()-2, sb.length()-1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        sb.append(item.getIndex() + "个提醒");
                    }

                    if (StringUtil.isEmpty(sb.toString())) {
                        holder.alarmDesc.setVisibility(View.GONE);

                    } else {
                        holder.alarmDesc.setVisibility(View.VISIBLE);
                        holder.alarmDesc.setText(sb);
                    }

                    Calendar cl = Calendar.getInstance();
                    cl.setTimeInMillis(item.getEndTime());
                    int diff = CalendarUtils.compareDay(Calendar.getInstance(), cl);
                    if (diff >= 0) {
                        holder.icon.setBackgroundResource(R.drawable.shape_circle_gray);
                    } else {
                        holder.icon.setBackgroundResource(R.drawable.shape_circle_gray);
                    }
                } else {
                    holder.itemLayout.setVisibility(View.GONE);
                }
            } else {
                holder.itemLayout.setVisibility(View.GONE);
            }

            // The divider lines show only when the next row is also a schedule. If the next row is
            // a header, a common item or past the end, they are hidden but keep their space
            // (INVISIBLE).
            if (getItemViewType(position + 1) == VIEW_TYPE_SCHEDULE) {
                holder.bottomLine.setVisibility(View.VISIBLE);
                holder.bottomLine1.setVisibility(View.VISIBLE);
                holder.bottomLine2.setVisibility(View.VISIBLE);
            } else {
                holder.bottomLine.setVisibility(View.INVISIBLE);
                holder.bottomLine1.setVisibility(View.INVISIBLE);
                holder.bottomLine2.setVisibility(View.INVISIBLE);
            }




    }


    /**
     * Declares widgets for all three layouts, but the constructor fills only those of the layout
     * matching the tag. Fields for the other types stay null.
     */
    class ScheduleItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public int viewType;
        //group
        TextView groupText;

        //item
        RelativeLayout itemLayout;
        TextView summary;
        TextView title;
        View dashLine;
        TextView fromDesc;
        TextView alarmDesc;
        TextView endTime;
        ImageView icon;
        FrameLayout topLine;
        FrameLayout bottomLine;
        FrameLayout bottomLine1;
        FrameLayout bottomLine2;
        TextView scheduleType;
        /**
         * The summary's original colors, captured once so bindSchedule can undo the completed-item
         * tint.
         */
        ColorStateList summaryColors;

        //common
        TextView      birthdayName;

        public ScheduleItemViewHolder(View itemView) {
            super(itemView);
            // At this point the tag is the view type. It becomes a position only when
            // onBindViewHolder runs.
            int tagType = (int) itemView.getTag();
            if (tagType == VIEW_TYPE_GROUP) {
                groupText = (TextView) itemView.findViewById(R.id.group_text);
            } else if (tagType == VIEW_TYPE_SCHEDULE) {
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
                summary = (TextView) itemView.findViewById(R.id.summary);
                title = (TextView) itemView.findViewById(R.id.title);
                dashLine = (View) itemView.findViewById(R.id.dash_line);
                fromDesc = (TextView) itemView.findViewById(R.id.from_desc_text);
                alarmDesc = (TextView) itemView.findViewById(R.id.alarm_desc_text);
                endTime = (TextView) itemView.findViewById(R.id.end);
                icon = (ImageView) itemView.findViewById(R.id.icon);
                topLine = (FrameLayout) itemView.findViewById(R.id.top_line);
                bottomLine = (FrameLayout) itemView.findViewById(R.id.bottom_line);
                bottomLine1 = (FrameLayout) itemView.findViewById(R.id.bottom_line1);
                bottomLine2 = (FrameLayout) itemView.findViewById(R.id.bottom_line2);
                scheduleType = (TextView) itemView.findViewById(R.id.schedule_type);
                summaryColors = summary.getTextColors();

            } else {
                summary = (TextView) itemView.findViewById(R.id.summary);
                birthdayName = (TextView) itemView.findViewById(R.id.bithday_name);
                title = (TextView) itemView.findViewById(R.id.title);
                dashLine = (View) itemView.findViewById(R.id.dash_line);
            }

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Reads the position tag written at bind time.
                listener.onItemClick((int)view.getTag());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (listener != null) {
                return listener.onItemLongClick((int)view.getTag());
            }
             // With no listener, the long click is reported as unhandled.
             return false;
        }
    }

}
