/*
 * Binds a day's mixed list of schedule, count-down and birthday/memorial entries to a RecyclerView
 * and opens the matching screen when a row is tapped. getItemViewType classifies each entry, and
 * onCreateViewHolder inflates one of two layouts and tags the view with that type so the holder
 * constructor knows which child views exist. onBindViewHolder stores the row position in the item
 * view's tag and dispatches to bindSchedule, bindCountDown or bindBirthday. The holder's onClick
 * reads that tag back to find the entry and chooses an activity or OpenScheduleUtils from the
 * entry's class and type.
 */
package com.taltedex.calendar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.CountDownDetailActivity;
import com.taltedex.calendar.InfoList.InfoListItemBase;
import com.taltedex.calendar.InfoList.InfoListItemBirth;
import com.taltedex.calendar.InfoList.InfoListItemSchedule;
import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.activity.EditBirthdayActivity;
import com.taltedex.calendar.birthday.activity.EditMemorialActivity;
import com.taltedex.calendar.schedule.OpenScheduleUtils;
import com.taltedex.calendar.schedule.ScheduleUtils;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.RecyclerViewViewHolder> {


    Context context;
    private List<InfoListItemBase> items;
    private OnRecyclerViewListener listener;
    /**
     * Date the list is shown for; it is read only in openSchedule, where its millis are passed
     * when a schedule is opened by id.
     */
    Calendar calendar;

    /**
     * A null list is replaced by an empty one, so getItemCount returns 0 and no other method has
     * to null-check items.
     */
    public ScheduleAdapter(Context context, Calendar curDate, List<InfoListItemBase> items) {

        this.context = context;
        this.calendar = curDate;

        this.items = items;

        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    // 8: birthday / memorial, 15: count-down, 1: ordinary schedule
    @Override
    public int getItemViewType(int position) {
        // The InfoListItemBirth test comes first, so a birth entry gets 8 whatever its getType
        // returns; other entries give 15 only when getType is 15 and 1 otherwise.
        InfoListItemBase infoListItemBase = items.get(position);
        if (infoListItemBase != null && infoListItemBase instanceof InfoListItemBirth) {
            return 8;
        } else if (infoListItemBase.getType() == 15) {
            return 15;
        } else {
            return 1;
        }
    }

    /**
     * Does nothing unless the entry is an InfoListItemSchedule; it fills the schedule layout's
     * title, summary, label and alarm views.
     */
    private void bindSchedule(RecyclerViewViewHolder holder, int position) {

        InfoListItemBase infoListItemBase = items.get(position);

        InfoListItemSchedule infoListItemSchedule = null;
        if (infoListItemBase != null && infoListItemBase instanceof InfoListItemSchedule) {
            infoListItemSchedule = (InfoListItemSchedule) infoListItemBase;
        }

        if (infoListItemSchedule != null) {

            // The dash line above the row is hidden on the first row and the line below it on the
            // last row, so connectors appear only between neighbours; in a 3-row list, row 0 has
            // no dash, row 2 has no line1, and row 1 shows both. Both branches set visibility
            // because recycled holders keep whatever an earlier row left.
            if (position == 0) {
                holder.dashLine.setVisibility(View.GONE);
            } else {
                holder.dashLine.setVisibility(View.VISIBLE);
            }
            if (position + 1 == items.size()) {
                holder.line1.setVisibility(View.GONE);
            } else {
                holder.line1.setVisibility(View.VISIBLE);
            }

            holder.icon1.setText("日程");
            holder.icon1.setBackgroundResource(ScheduleUtils.getTypeBackground("日程"));
            holder.title.setText(infoListItemSchedule.getTitle());
            holder.summary.setText(infoListItemSchedule.getSubtitle());

            // Completed entries get translucent grey text (alpha 0xB2) so they read as done.
            if (infoListItemSchedule.isCompleted()) {
                holder.title.setTextColor(0xB2888E92);
                holder.summary.setTextColor(0xB2888E92);
            } else {
                holder.title.setTextColor(0xFF1B1D1F);
            }
            // A non-empty label is appended after a bar separator; otherwise the view is hidden so
            // a recycled row shows no stale label.
            if (!StringUtil.isEmpty(infoListItemSchedule.getLabel())) {
                holder.end.setText(" |  " + infoListItemSchedule.getLabel());
                holder.end.setVisibility(View.VISIBLE);
            } else {
                holder.end.setVisibility(View.GONE);
            }

            // The alarm icon shows only when getIndex() is greater than 0.
            if (infoListItemSchedule.getIndex() > 0) {
                holder.alarmIcon.setVisibility(View.VISIBLE);
            } else {
                holder.alarmIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * isReminder selects the memorial chip text and background, otherwise the birthday ones. The
     * title goes to birthdayName, which is null-checked because the holder looks it up only for
     * view types 8 and 15.
     */
    private void bindBirthday(RecyclerViewViewHolder holder, int position) {

        InfoListItemBase infoListItemBase = items.get(position);

        InfoListItemBirth infoListItemBirth = null;
        if (infoListItemBase != null && infoListItemBase instanceof InfoListItemBirth) {
            infoListItemBirth = (InfoListItemBirth) infoListItemBase;
        }

        if (infoListItemBirth != null) {

            if (position == 0) {
                holder.dashLine.setVisibility(View.GONE);
            } else {
                holder.dashLine.setVisibility(View.VISIBLE);
            }
            if (position + 1 == items.size()) {
                holder.line1.setVisibility(View.GONE);
            } else {
                holder.line1.setVisibility(View.VISIBLE);
            }

            if (infoListItemBirth.isReminder()) {
                holder.icon1.setText("纪念日");
                holder.icon1.setBackgroundResource(ScheduleUtils.getTypeBackground("纪念日"));
            } else {
                holder.icon1.setText("生日");
                holder.icon1.setBackgroundResource(ScheduleUtils.getTypeBackground("生日"));
            }
            holder.summary.setText(infoListItemBirth.getSubtitle());

            if (holder.birthdayName != null) {
                holder.birthdayName.setText(infoListItemBirth.getTitle());
            }

        }
    }

    /**
     * Count-downs are InfoListItemSchedule entries with type 15 but use the birthday layout, so
     * their title goes to birthdayName rather than title.
     */
    private void bindCountDown(RecyclerViewViewHolder holder, int position) {

        InfoListItemBase infoListItemBase = items.get(position);

        InfoListItemSchedule infoListItemCountDown = null;
        if (infoListItemBase != null && infoListItemBase instanceof InfoListItemSchedule) {
            infoListItemCountDown = (InfoListItemSchedule) infoListItemBase;
        }

        if (infoListItemCountDown != null) {

            if (position == 0) {
                holder.dashLine.setVisibility(View.GONE);
            } else {
                holder.dashLine.setVisibility(View.VISIBLE);
            }
            if (position + 1 == items.size()) {
                holder.line1.setVisibility(View.GONE);
            } else {
                holder.line1.setVisibility(View.VISIBLE);
            }

            holder.icon1.setText("倒数日");
            holder.icon1.setBackgroundResource(ScheduleUtils.getTypeBackground("倒数日"));

            holder.summary.setText(infoListItemCountDown.getSubtitle());

            if (holder.birthdayName != null) {
                holder.birthdayName.setText(infoListItemCountDown.getTitle());
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewViewHolder holder, int position) {
        // The position tag is how the holder's onClick finds its entry; rebinding a recycled
        // holder overwrites the tag with the new position.
        holder.itemView.setTag(position);
        InfoListItemBase infoListItemBase = items.get(position);
        // Type 15 is checked only inside the schedule branch, matching getItemViewType, so a
        // count-down is bound to the birthday layout that was inflated for it.
        if (infoListItemBase != null && infoListItemBase instanceof InfoListItemSchedule) {
            if (infoListItemBase.getType() == 15) {
                bindCountDown(holder, position);
            } else {
                bindSchedule(holder, position);
            }
        } else if (infoListItemBase != null && infoListItemBase instanceof InfoListItemBirth) {
            // Entries of neither class are left unbound.
            bindBirthday(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = null;
        // View type 1 uses the schedule layout; 8 and 15 share the birthday layout.
        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_schedule_item_layout, parent, false);
        } else if (viewType == 8 || viewType == 15) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_birthday_item_layout, parent, false);
        }

        // The view type travels in the tag because the holder constructor receives only the view;
        // onBindViewHolder later replaces it with the position.
        v.setTag(viewType);
        RecyclerViewViewHolder holder = new RecyclerViewViewHolder(v);
        return holder;
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView summary;
        TextView icon1;
        FrameLayout dashLine, line1;
        TextView end;
        ImageView icon;
        TextView title;
        ImageView alarmIcon;
        TextView birthdayName;


        /**
         * Views common to both layouts are looked up for every type. The type-specific views are
         * found only for their own layout, and the other ones stay null.
         */
        public RecyclerViewViewHolder(View v) {
            super(v);
            int viewType = (int) v.getTag();
            summary = (TextView) v.findViewById(R.id.summary);
            dashLine = (FrameLayout) v.findViewById(R.id.dash_line);
            line1 = (FrameLayout) v.findViewById(R.id.line1);
            icon1 = (TextView) v.findViewById(R.id.icon1);
            if (viewType == 1) {
                end = (TextView) v.findViewById(R.id.end);
                icon = (ImageView) v.findViewById(R.id.icon);
                title = (TextView) v.findViewById(R.id.title);
                alarmIcon = (ImageView) v.findViewById(R.id.alarm_icon);
            } else if (viewType == 8 || viewType == 15) {
                birthdayName = (TextView) v.findViewById(R.id.bithday_name);
            }

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag holds the position from the last bind. The size check skips the click if the
            // list has since shrunk below it.
            int position = (int) v.getTag();
            if (items != null && items.size() > position) {
                InfoListItemBase infoListItemBase = items.get(position);
                if (infoListItemBase != null && infoListItemBase instanceof InfoListItemSchedule) {
                    InfoListItemSchedule infoListItemSchedule = (InfoListItemSchedule) infoListItemBase;
                    if (infoListItemSchedule.getType() == 15) {
                        // For count-downs, getTime() is sent as the "id" extra to the detail
                        // screen.
                        Intent intent = new Intent(context, CountDownDetailActivity.class);
                        intent.putExtra("id", infoListItemSchedule.getTime());
                        context.startActivity(intent);
                    } else {
                        openSchedule(context, infoListItemSchedule);
                    }
                } else if (infoListItemBase != null && infoListItemBase instanceof InfoListItemBirth) {
                    InfoListItemBirth infoListItemBirth = (InfoListItemBirth) infoListItemBase;
                    Intent intent = null;
                    // Memorials and birthdays open different editors; both receive getTime() as
                    // "id" and the isFromScheduleDetail flag set to true.
                    if (infoListItemBirth.isReminder()) {
                        intent = new Intent(context, EditMemorialActivity.class);
                    } else {
                        intent = new Intent(context, EditBirthdayActivity.class);
                    }
                    intent.putExtra("id", infoListItemBirth.getTime());
                    intent.putExtra("isFromScheduleDetail", true);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * A time of -1 means there is nothing to open. An entry that carries its schedule object is
     * previewed directly; otherwise the schedule is looked up by time, together with its place,
     * end time and the adapter's current-date millis.
     */
    private void openSchedule(Context context, InfoListItemSchedule infoListItemSchedule) {

        if (infoListItemSchedule.getTime() == -1L) {
            return;
        }

        if (infoListItemSchedule.getSchedule() != null) {
            OpenScheduleUtils.openSchedulePreview(context, infoListItemSchedule.getSchedule());
        } else {
            OpenScheduleUtils.openScheduleById(this.context, infoListItemSchedule.getTime(), infoListItemSchedule.getPlace(),
                    infoListItemSchedule.getEndTime(), calendar.getTimeInMillis());
        }
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }
}
