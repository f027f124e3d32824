/*
 * Turns a list of day groups into one flat RecyclerView sequence of header and schedule rows, but
 * shows only the schedules: header rows are bound to zero height. getItem maps a flat position to
 * a group or a child, and the counting, view-type and date lookups go through it. Every row
 * inflates the same schedule layout. The view type travels in the view's tag so the holder
 * constructor finds widgets only for schedule rows. onBindViewHolder then swaps the tag for the
 * position the listener receives.
 */
package com.taltedex.calendar.schedule;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.InfoList.InfoListItemSchedule;
import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.ScheduleDayItem;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleMissedListAdapter extends RecyclerView.Adapter {

    private Context context;
    List<ScheduleDayItem> items;
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");

    DisplayImageOptions imageOptions;
    ImageLoader imageLoader;
    /**
     * Every getItem call overwrites these with the group index and the child index of the latest
     * lookup; a header row also sets 0 here.
     */
    int           groupIndex;
    int           childIndex;

    /**
     * Stays null until setOnRecyclerViewListener is called. Clicks are ignored and long clicks
     * report unhandled while it is null.
     */
    private OnRecyclerViewListener  listener            = null;

    static final int VIEW_TYPE_GROUP = 0;
    static final int VIEW_TYPE_SCHEDULE = 1;
    static final int VIEW_TYPE_COMMON  = 2;

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
        boolean onItemLongClick(int position);
    }

    public ScheduleMissedListAdapter(Context context, List<ScheduleDayItem> items) {
        this.context = context;
        this.items = items;
        // A null list becomes an empty one so size() calls need no checks.
        if (items == null) {
            this.items = new ArrayList<ScheduleDayItem>();
        }

    }

    /**
     * One row per group plus one per child, so groups with 3 and 0 children give 2 + 3 + 0 = 5.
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
        // Walks the groups, using one slot for each header and then its children. With groups A (1
        // child) and B (2 children), position 2 passes A (2 to 1 to 0) and returns B, and position
        // 4 returns B's second child. Past the end it returns null. Negative positions are not
        // supported.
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

    /**
     * Returns the flat position of the first header whose day matches c, or -1 if none does. The
     * initial row count only bounds the loop.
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

    @Override
    public int getItemCount() {
        return countItems(items);
    }
    /**
     * Takes a group index, not a flat adapter position.
     */
    public ScheduleDayItem getGroup(int position) {
        return items.get(position);
    }

    /**
     * Does not replace null as the constructor does, and all rows are refreshed.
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

        MissedItemViewHolder ViewHolder = (MissedItemViewHolder) holder;
        // Replaces the view-type tag with the position reported by the click handlers.
        holder.itemView.setTag(pos);
        // Header rows are collapsed and get no content.
        if (getItemViewType(pos) == VIEW_TYPE_GROUP) {
            bindPlaceholder(ViewHolder, pos);
            return;
        }
        bindSchedule(ViewHolder, pos);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Headers and schedules share this layout. Headers are hidden by height instead of being
        // given their own layout.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_list_item_schedule_layout, parent, false);
        // Set before the holder is created, since its constructor reads the tag as the view type.
        view.setTag(viewType);
        return new MissedItemViewHolder(view);
    }

    // 日期分组行不显示
    private void bindPlaceholder(MissedItemViewHolder holder, int position) {
        // RecyclerView pools holders by view type, so this zero height stays on header holders and
        // never reaches a schedule row.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    // The flat list holds each day group followed by its schedules.
    @Override
    public int getItemViewType(int position) {
        // Only a group is a header. Every other result, including null past the end, counts as a
        // schedule, so children must all be InfoListItemSchedule for bindSchedule's cast.
        return getItem(position) instanceof ScheduleDayItem ? VIEW_TYPE_GROUP : VIEW_TYPE_SCHEDULE;
    }


    private void bindSchedule(MissedItemViewHolder holder, int position) {

        // A non-empty list always has a header at position 0, so a schedule row's position - 1 is
        // never negative. The dash line is hidden for the first schedule of each day.
        if (getItemViewType(position-1) == VIEW_TYPE_GROUP) {
            holder.dashLine.setVisibility(View.INVISIBLE);
        } else {
            holder.dashLine.setVisibility(View.VISIBLE);
        }

        InfoListItemSchedule item = (InfoListItemSchedule)getItem(position);
        holder.summary.setText(item.getSubtitle());
        holder.title.setText(item.getTitle());

        // Completed items are grayed at alpha 0xB2. Otherwise the colors captured at holder
        // creation are restored, so a recycled view does not keep the gray.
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
            // getCount is used as a drawable resource id, with zero meaning no icon. The image
            // replaces the first of the two spaces, and the icon shows only alongside a non-empty
            // detail.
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

        // The same builder is reused for the alarm line.
        sb.clear();

        // When reminders exist, the alarm line gets the " | " separator (only if the source line
        // is visible) followed by two spaces. With no reminders it stays empty and is hidden.
        if (item.getIndex() > 0) {
            if (holder.fromDesc.getVisibility() == View.VISIBLE) {
                sb.append(" | ");
            }
            sb.append("  ");
        }

        if (StringUtil.isEmpty(sb.toString())) {
            holder.alarmDesc.setVisibility(View.GONE);

        } else {
            holder.alarmDesc.setVisibility(View.VISIBLE);
            holder.alarmDesc.setText(sb);
        }

    }

    class MissedItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public int viewType;
        /**
         * Three follower slots. Each slot's layout, icon and vip view are looked up only for
         * schedule-type holders.
         */
        RelativeLayout[] followers = new RelativeLayout[3];
        ImageView[] followerIcons = new ImageView[3];
        ImageView[] followerVips = new ImageView[3];
        //group
        TextView groupText;

        //item
        TextView summary;
        /**
         * Captured once so bindSchedule can reset the summary after a completed-item tint.
         */
        ColorStateList summaryColors;
        TextView title;
        View dashLine;
        TextView fromDesc;
        TextView alarmDesc;
        TextView endTime;
        ImageView icon;
        View followersLayout;
        TextView followerText;

        public MissedItemViewHolder(View itemView) {
            super(itemView);
            int tagType = (int) itemView.getTag();
            // Only schedule-type holders look up widgets. Header holders keep every widget field
            // null and are only ever given zero-height layout params.
            if (tagType != VIEW_TYPE_GROUP && tagType == VIEW_TYPE_SCHEDULE) {
                summary = (TextView) itemView.findViewById(R.id.summary);
                summaryColors = summary.getTextColors();
                title = (TextView) itemView.findViewById(R.id.title);
                alarmDesc = (TextView) itemView.findViewById(R.id.alarm_desc_text);
                fromDesc = (TextView) itemView.findViewById(R.id.from_desc_text);
                endTime = (TextView) itemView.findViewById(R.id.end);
                dashLine = (View) itemView.findViewById(R.id.dash_line);
                icon = (ImageView) itemView.findViewById(R.id.icon);

                followersLayout = (View) itemView.findViewById(R.id.followers_layout);
                followers[0] = (RelativeLayout)itemView.findViewById(R.id.follower0);
                followers[1] = (RelativeLayout)itemView.findViewById(R.id.follower1);
                followers[2] = (RelativeLayout)itemView.findViewById(R.id.follower2);

                followerIcons[0] = (ImageView)itemView.findViewById(R.id.icon0);
                followerIcons[1] = (ImageView)itemView.findViewById(R.id.icon1);
                followerIcons[2] = (ImageView)itemView.findViewById(R.id.icon2);
                followerVips[0] = (ImageView)itemView.findViewById(R.id.vip0);
                followerVips[1] = (ImageView)itemView.findViewById(R.id.vip1);
                followerVips[2] = (ImageView)itemView.findViewById(R.id.vip2);
                followerText = (TextView)itemView.findViewById(R.id.follower_text);
            }
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Reports the position tag written in onBindViewHolder.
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
