/*
 * Binds TaskItem objects to RecyclerView rows and sets each row's button text, colour and enabled
 * state. These come from the task's type, its finished flag and its next available time. A per-row
 * CountDownTimer starts when CalendarUtils.getDays gives no whole days until the next time and
 * more than a second remains. It shows the remaining time and re-enables the button when it ends.
 * Timers are kept both on the holder, so a rebound row stops its old countdown, and in a list that
 * cancelCountdown stops in one call. Button clicks go to an OnRecyclerViewListener with the bound
 * position.
 */
package com.taltedex.calendar.task;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.R;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.task.entities.TaskItem;
import com.taltedex.calendar.utils.CalendarUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表适配器
 */

public class TaskItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * The constructor stores the caller's list itself, not a copy.
     */
    private List<TaskItem> items = new ArrayList<>();
    private TaskItemAdapter.OnRecyclerViewListener itemListener;
    private Context context;
    /**
     * The last timer started; countDownTimers holds every running one so cancelCountdown can stop
     * them all.
     */
    CountDownTimer countDownTimer;
    private final List<CountDownTimer> countDownTimers = new ArrayList<>();
    /**
     * nextTime strings must match this pattern and are read in the device's default time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 构造函数
     */
    public TaskItemAdapter(Context context, List<TaskItem> items) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Ticks once a second with the remaining milliseconds and shows them as hh:mm:ss. On finish
     * the row returns to the active style and the item is marked unfinished, so a later rebind
     * also shows it as active.
     */
    private void startCountdown(final TaskViewHolder holder, long total, final TaskItem item) {
        countDownTimer = new CountDownTimer(total, 1000) {
            @Override
            public void onTick(long l) {
                int h = CalendarUtils.getHours(l);
                int m = CalendarUtils.getMinutes(l);
                int s = CalendarUtils.getSeconds(l);
                holder.gotoSignIn.setText(DataFormatManager.padTwoDigits(h)
                        + ":" + DataFormatManager.padTwoDigits(m)
                        + ":" + DataFormatManager.padTwoDigits(s));
            }

            @Override
            public void onFinish() {
                item.setFinished(false);
                holder.gotoSignIn.setClickable(true);
                holder.gotoSignIn.setEnabled(true);
                holder.gotoSignIn.setText(item.buttonText);
                holder.gotoSignIn.setTextColor(Color.parseColor("#000000"));
                holder.gotoSignIn.setBackgroundResource(R.drawable.task_item_bt);
            }
        };
        countDownTimer.start();
        // Kept on the holder so onBindViewHolder can cancel it when the row is reused, and in the
        // list for cancelCountdown.
        holder.timer = countDownTimer;
        countDownTimers.add(countDownTimer);
    }

    public void cancelCountdown() {
        for (CountDownTimer timer : countDownTimers) {
            timer.cancel();
        }
        countDownTimers.clear();
    }

    public void setItemListener(TaskItemAdapter.OnRecyclerViewListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TaskViewHolder taskViewHolder = (TaskViewHolder) holder;
        // A recycled holder may still run a countdown for the item it showed before; it is stopped
        // so it cannot overwrite this row's button.
        if (taskViewHolder.timer != null) {
            taskViewHolder.timer.cancel();
            countDownTimers.remove(taskViewHolder.timer);
            taskViewHolder.timer = null;
        }

        holder.itemView.setTag(position);
        TaskItem item = items.get(position);
        taskViewHolder.title.setText(item.getTitle());
        taskViewHolder.des.setText(item.getDescription());
        taskViewHolder.score.setText("+" + item.getScore());
        taskViewHolder.gotoSignIn.setText(item.getButtonText());
        // The enabled state is reset because a reused holder may have been disabled by an earlier
        // countdown.
        taskViewHolder.gotoSignIn.setClickable(true);
        taskViewHolder.gotoSignIn.setEnabled(true);

        // 广告任务，可点击样式
        if ("Advertising".equals(item.getType())) {
            // Advertising tasks always get the active style; other tasks turn grey once finished.
            taskViewHolder.gotoSignIn.setTextColor(Color.parseColor("#000000"));
            taskViewHolder.gotoSignIn.setBackgroundResource(R.drawable.task_item_bt);
        } else {
            // 是否完成，完成置为灰色
            if (!item.isFinished()) {
                taskViewHolder.gotoSignIn.setTextColor(Color.parseColor("#000000"));
                taskViewHolder.gotoSignIn.setBackgroundResource(R.drawable.task_item_bt);
            } else {
                taskViewHolder.gotoSignIn.setTextColor(Color.parseColor("#a7a7a7"));
                taskViewHolder.gotoSignIn.setBackgroundResource(R.drawable.task_goto_shared);
            }
        }

        // 判断是否还未到可做任务的时间
        if (!StringUtil.isBlank(item.getNextTime())) {
            // 倒计时
            try {
                // Milliseconds until nextTime; a past time gives a negative value. With whole days
                // left the button shows N天后 and is disabled. With no whole day but more than one
                // second left, a countdown starts. One second or less keeps the style chosen
                // above.
                long time = dateFormat.parse(item.getNextTime()).getTime() - System.currentTimeMillis();
                int day = CalendarUtils.getDays(time);
                if (day > 0) {
                    taskViewHolder.gotoSignIn.setClickable(false);
                    taskViewHolder.gotoSignIn.setEnabled(false);
                    taskViewHolder.gotoSignIn.setText(day + "天后");
                    taskViewHolder.gotoSignIn.setTextColor(Color.parseColor("#a7a7a7"));
                    taskViewHolder.gotoSignIn.setBackgroundResource(R.drawable.task_item_bt);
                } else {
                    // 有倒计时，则必定是不可点击
                    if (time > 1000) {
                        taskViewHolder.gotoSignIn.setClickable(false);
                        taskViewHolder.gotoSignIn.setEnabled(false);
                        taskViewHolder.gotoSignIn.setTextColor(Color.parseColor("#a7a7a7"));
                        taskViewHolder.gotoSignIn.setBackgroundResource(R.drawable.task_item_bt);
                        startCountdown(taskViewHolder, time, item);
                    }
                }
            } catch (ParseException e) {
                // An unparsable nextTime is logged, and the row keeps the style chosen above.
                e.printStackTrace();
            }
        }

        // The divider is hidden on the last row: with 5 items, position 4 has none.
        if (position == items.size() - 1) {
            taskViewHolder.line.setVisibility(View.GONE);
        } else {
            taskViewHolder.line.setVisibility(View.VISIBLE);
        }

        // The click reports the position captured at bind time.
        taskViewHolder.gotoSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is stored as the tag before the holder is built, because the
        // TaskViewHolder constructor casts the tag to int. The type is always 0 since
        // getItemViewType is not overridden. onBindViewHolder later replaces the tag with the
        // position.
        View v = inflater.inflate(R.layout.task_item_layout, viewGroup, false);
        v.setTag(i);
        return new TaskViewHolder(v);
    }

    /**
     * 数据项单击接口
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }

    /**
     * Row holder whose fields ButterKnife fills in its constructor; timer is the countdown
     * currently writing into this row, or null.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.des)
        public TextView des;
        @BindView(R.id.score)
        public TextView score;
        @BindView(R.id.sign_in)
        public TextView gotoSignIn;
        @BindView(R.id.icon)
        public ImageView icon;
        @BindView(R.id.line)
        public FrameLayout line;
        CountDownTimer timer;

        /**
         * 构造函数
         * 在本函数内初始化控件
         */
        public TaskViewHolder(View v) {
            super(v);
            int position = (int) v.getTag();
            ButterKnife.bind(this, v);
        }

        @Override
        public void onClick(View v) {

        }
    }

}
