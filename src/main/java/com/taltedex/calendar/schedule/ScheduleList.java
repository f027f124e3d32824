/*
 * Shows schedules, and optionally birthdays and memorial days, as a list grouped by day that grows
 * in pages of 90 days. The first load covers today and the next 89 days. Pulling at the top adds
 * the previous 90 days, and pulling at the bottom adds the next 90. Each page goes through
 * loadSchedules, which moves the loaded bounds and records the span; then querySchedules, which
 * merges app and system calendar entries and adjusts multi-day ones; then mergeDayItems, which
 * groups them per day and folds in birthdays. The schedules and birthdayDayItems lists collect
 * everything loaded, so an update broadcast can re-query the span between rangeStart and rangeEnd
 * and rebuild dayItems. A loading flag set by ScheduleLoadTask makes later reloads wait, and
 * scrollTarget lets a reload return to the item that was on top.
 */
package com.taltedex.calendar.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.taltedex.calendar.AllEdit;
import com.taltedex.calendar.InfoList.InfoListItemBirth;
import com.taltedex.calendar.InfoList.InfoListItemManager;
import com.taltedex.calendar.InfoList.InfoListItemSchedule;
import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.activity.EditBirthdayActivity;
import com.taltedex.calendar.birthday.activity.EditMemorialActivity;
import com.taltedex.calendar.entities.ScheduleDayItem;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.syscalendar.manager.SysCalendarManager;
import com.taltedex.calendar.syscalendar.preferences.SysCalendarPreferences;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayout;
import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayoutDirection;
import com.taltedex.calendar.weather.utils.ProgressedThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleList extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Number of days per page, used by both the schedule query and the birthday scan; a page
     * starting March 1 ends May 29, and the next one starts May 30.
     */
    private static final int PAGE_DAYS = 90;

    private RelativeLayout leftBackLayout;
    private RelativeLayout titleLayout;
    private TextView titleText;
    private TextView backTodayButton;
    private TextView addScheduleButton;
    private TextView noScheduleText;

    private Calendar nowCalendar;
    /**
     * Read once in initData, so it keeps the time of day at creation; it is the reference day for
     * the back-to-today button.
     */
    private Calendar todayCalendar;
    /**
     * lastLoadedDate is one day past the newest loaded day and firstLoadedDate is the oldest
     * loaded day; loadSchedules moves them 90 days per page.
     */
    private Calendar lastLoadedDate;
    private Calendar firstLoadedDate;

    private ScheduleListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * True from ScheduleLoadTask.onPreExecute until its onPostExecute; initData and
     * loadDataDelayed check it before starting a load.
     */
    private boolean loading = false;

    /**
     * The day groups the adapter was built with; it is cleared, refilled or prepended to in place
     * and followed by notifyDataSetChanged, rather than handed to the adapter again.
     */
    private List<ScheduleDayItem> dayItems = new ArrayList<ScheduleDayItem>();

    LinearLayoutManager layoutManager;

    /**
     * 日程查询管理
     */
    private CalendarManager calendarManager;

    /**
     * 日程列表
     */
    List<Schedule> schedules = new ArrayList<>();

    /**
     * 生日日程列表
     */
    ArrayList<ScheduleDayItem> birthdayDayItems = new ArrayList<>();

    ScheduleUpdateReceiver updateReceiver = new ScheduleUpdateReceiver();

    CalendarPreferences preferences;

    /**
     * Only the empty-list message reads this here; any value other than the default shows the
     * per-category text.
     */
    String category = "全部";
    /**
     * Where the birthday scan for the newest page begins: the first day of a later page, or the
     * last day of an earlier page, because that scan walks backwards.
     */
    Calendar queryStart = Calendar.getInstance();
    /**
     * rangeStart and rangeEnd are the oldest and newest day of the whole loaded span;
     * refreshSchedules re-queries exactly this span.
     */
    Calendar rangeStart = Calendar.getInstance();
    Calendar rangeEnd = Calendar.getInstance();
    /**
     * Counts birthday pages loaded; refreshSchedules rescans 90 × pageCount days from rangeStart,
     * e.g. 180 days after the first page plus one earlier page.
     */
    int pageCount = 0;

    /**
     * Set by the update receiver so that the next finished load scrolls back to scrollTarget, the
     * start time of the item that was first visible.
     */
    boolean scrollPending = false;
    Calendar scrollTarget = Calendar.getInstance();

    /**
     * Set from the launch intent and read again from preferences on each update broadcast.
     */
    boolean hasBirthdayList = false;

    /**
     * Created with the activity on the main thread, so handleMessage runs there; message 100 is
     * the deferred reload sent by loadDataDelayed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                boolean isSwitch = msg.getData().getBoolean("isSwitch");
                loadDataDelayed(isSwitch);
            }
        }
    };

    /**
     * Scans one day at a time and keeps only days that have birthdays. With appendToPageCount it
     * counts one more page and scans 90 days from queryStart, forward for a later page or backward
     * for an earlier one. Without it, it rescans the whole loaded span of 90 × pageCount days
     * forward from rangeStart. A backward scan returns days newest first; mergeDayItems sorts them
     * later.
     */
    private List<ScheduleDayItem> loadBirthdayItems(boolean isEnd, boolean appendToPageCount) {
        ArrayList<ScheduleDayItem> list = new ArrayList<>();
        Calendar endDate = Calendar.getInstance();
        int querySpan = PAGE_DAYS;
        Calendar calendar;
        if (!appendToPageCount) {
            querySpan = PAGE_DAYS * pageCount;
            calendar = (Calendar) rangeStart.clone();
        } else {
            pageCount += 1;
            calendar = (Calendar) queryStart.clone();
        }
        for (int i = 0; i < querySpan; i++) {
            ScheduleDayItem dayItem = new ScheduleDayItem();
            // Each day item needs its own Calendar because calendar keeps being moved.
            dayItem.day = Calendar.getInstance();
            dayItem.day.setTimeInMillis(calendar.getTimeInMillis());
            dayItem.items = InfoListItemManager.getSortedBirthdays(this, dayItem.day);
            if (dayItem.items.size() > 0) list.add(dayItem);
            if (isEnd) calendar.add(Calendar.DAY_OF_MONTH, 1);
            else calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        return list;
    }

    /**
     * Returns app schedules plus any system calendar entries between start and end. Entries
     * running past their start day are adjusted, then the list is sorted by start time and passed
     * through ScheduleManager.filterSchedules.
     */
    private List<Schedule> querySchedules(Calendar start, Calendar end) {
        List<Schedule> all = new ArrayList<>();
        List<Schedule> locals = calendarManager.getSchedulesBetween(start.getTime(), end.getTime());
        locals.addAll(querySysSchedules(start.getTime(), end.getTime()));
        for (Schedule local : locals) {
            Date startDate = local.getOriginalStartTime();
            // Adds the count as seconds to the original start; an original start of Monday 22:00
            // with count 7200 gives an end of Tuesday 00:00.
            Date endDate = new Date(startDate.getTime() + local.getCount() * 1000L);
            // Entries with no duration are left as they are.
            if (local.getCount() == 0) continue;
            // Only entries that cover more than one date and whose start lies on a later date than
            // the original start are changed.
            if (!CalendarUtils.isSameDate(startDate, endDate) && !CalendarUtils.isSameDate(startDate, local.getStartTime())) {
                // An entry starting on the end date is moved to midnight of that day; in the
                // example above, an entry starting Tuesday becomes Tuesday 00:00.
                if (CalendarUtils.isSameDate(endDate, local.getStartTime())) {
                    Calendar cStart = Calendar.getInstance();
                    cStart.setTime(local.getStartTime());
                    cStart.set(Calendar.HOUR_OF_DAY, 0);
                    cStart.set(Calendar.MINUTE, 0);
                    cStart.set(Calendar.SECOND, 0);
                    cStart.set(Calendar.MILLISECOND, 0);
                    local.setStartDate(cStart.getTime());
                    continue;
                }
                // Entries on a day strictly between start and end become all-day.
                local.setAllDayEvent(true);
            }
        }
        // Collections.sort is stable, so entries with equal start times keep the app-then-system
        // order.
        Collections.sort(locals, new Comparator<Schedule>() {
            @Override
            public int compare(Schedule object1, Schedule object2) {
                if (object1.getStartTime().getTime() > object2.getStartTime().getTime()) return 1;
                else if (object1.getStartTime().getTime() < object2.getStartTime().getTime()) return -1;
                else return 0;
            }
        });
        all = ScheduleManager.filterSchedules(this, locals);
        return all;
    }

    /**
     * Moves the loaded bounds by one page and queries it. A later page (isEnd) starts at
     * lastLoadedDate, runs 90 days and sets rangeEnd. An earlier page ends the day before
     * firstLoadedDate and starts 90 days before that, setting rangeStart; with firstLoadedDate on
     * March 1 in a non-leap year it spans December 1 to February 28. queryStart is set for the
     * birthday scan of the same page, so that scan must follow this call.
     */
    private List<Schedule> loadSchedules(boolean isEnd) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        if (isEnd) {
            queryStart = (Calendar) lastLoadedDate.clone();
            start = (Calendar) lastLoadedDate.clone();
            lastLoadedDate.add(Calendar.DAY_OF_MONTH, PAGE_DAYS);
            end = (Calendar) lastLoadedDate.clone();
            end.add(Calendar.DAY_OF_MONTH, -1);
            rangeEnd = (Calendar) end.clone();
        } else {
            end = (Calendar) firstLoadedDate.clone();
            end.add(Calendar.DAY_OF_MONTH, -1);
            queryStart = (Calendar) end.clone();
            firstLoadedDate.add(Calendar.DAY_OF_MONTH, -PAGE_DAYS);
            start = (Calendar) firstLoadedDate.clone();
            rangeStart = (Calendar) firstLoadedDate.clone();
        }

        return querySchedules(start, end);
    }

    /**
     * Loads the next page in one direction and adds it to the cumulative schedules and
     * birthdayDayItems lists. Returns day groups for that page only, which onRefresh adds to the
     * shown list.
     */
    private List<ScheduleDayItem> loadDayItems(boolean isEnd) {
        List<Schedule> loadedSchedules = loadSchedules(isEnd);
        schedules.addAll(loadedSchedules);

        List<ScheduleDayItem> loadedBirthdayItems = null;
        if (hasBirthdayList) {
            loadedBirthdayItems = loadBirthdayItems(isEnd, true);
            birthdayDayItems.addAll(loadedBirthdayItems);
        }
        if (loadedBirthdayItems == null) loadedBirthdayItems = new ArrayList<>();
        return mergeDayItems(category, loadedSchedules, loadedBirthdayItems);
    }

    /**
     * Registers for update broadcasts, sets every date bound to the current moment and starts the
     * first load, unless one is already running.
     */
    private void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taltedex.calendar.action.schedule.update");
        filter.addAction("com.taltedex.calendar.action.birthday.update");
        // Unregistered in onDestroy, so each activity instance registers once.
        registerReceiver(updateReceiver, filter);

        nowCalendar = Calendar.getInstance();
        firstLoadedDate = (Calendar) nowCalendar.clone();
        lastLoadedDate = (Calendar) nowCalendar.clone();
        todayCalendar = (Calendar) nowCalendar.clone();

        rangeStart = (Calendar) nowCalendar.clone();
        calendarManager = new CalendarManager(this);
        if (!loading) new ScheduleLoadTask(this, true).execute(false);
    }

    /**
     * Used for the first load: replaces schedules with the first page but appends to
     * birthdayDayItems, then merges the full lists rather than only the new page.
     */
    private List<ScheduleDayItem> reloadSchedules(boolean isEnd) {
        List<Schedule> loadedSchedules = loadSchedules(isEnd);
        schedules.clear();
        schedules.addAll(loadedSchedules);

        List<ScheduleDayItem> loadedBirthdayItems = null;
        if (hasBirthdayList) {
            loadedBirthdayItems = loadBirthdayItems(isEnd, true);
            birthdayDayItems.addAll(loadedBirthdayItems);
        }
        return mergeDayItems(category, schedules, birthdayDayItems);
    }

    /**
     * Binds the header buttons, the two-way refresh layout and the list. onCreate runs this before
     * initData because the load task and scroll callbacks use adapter and layoutManager.
     */
    private void initViews() {

        noScheduleText = (TextView) findViewById(R.id.no_text);

        titleLayout = (RelativeLayout) findViewById(R.id.title);
        titleText = (TextView) findViewById(R.id.title_text_button);
        if (hasBirthdayList) titleText.setText("全部列表");
        else titleText.setText(R.string.schedule_list);

        leftBackLayout = (RelativeLayout) findViewById(R.id.left_back);
        leftBackLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });

        backTodayButton = (TextView) findViewById(R.id.back_today);
        backTodayButton.setVisibility(View.GONE);
        backTodayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                backToToday();
            }
        });

        addScheduleButton = (TextView) findViewById(R.id.add_schedule);
        addScheduleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ScheduleList.this, AllEdit.class);
                intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
                intent.putExtra("hasBirthList", hasBirthdayList);
                startActivity(intent);
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });

        refreshLayout = findViewById(R.id.refresher);
        // BOTH makes onRefresh fire for a pull at the top and at the bottom, which load earlier
        // and later pages.
        refreshLayout.setDirection(SwipeRefreshLayoutDirection.BOTH);
        refreshLayout.setColorSchemeColors(Color.parseColor("#dc3c3c"), Color.parseColor("#dc3c3c"));
        refreshLayout.setOnRefreshListener(this);

        adapter = new ScheduleListAdapter(this, dayItems);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The day at the top can change on any scroll, so the button is checked again each
                // time.
                updateBackTodayVisibility();
            }
        });
        adapter.setOnRecyclerViewListener(new ScheduleListAdapter.OnRecyclerViewListener() {
            @Override
            public boolean onItemLongClick(int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }

            @Override
            public void onItemClick(int position) {
                // Schedule entries open through openSchedule. Birth entries open the memorial
                // editor when isReminder is true and the birthday editor otherwise, both by id.
                Object object = adapter.getItem(position);
                if (object != null) {
                    Map<String, String> map = new HashMap<>();
                    if (object instanceof InfoListItemSchedule) {
                        openSchedule((InfoListItemSchedule) object);
                        StatService.onEvent(ScheduleList.this, "日程列表点击日程", "日程列表点击日程");
                    } else if (object instanceof InfoListItemBirth) {
                        InfoListItemBirth itemBirth = (InfoListItemBirth) object;
                        Intent intent;
                        if (itemBirth.isReminder()) {
                            StatService.onEvent(ScheduleList.this, "日程列表点击纪念日", "日程列表点击纪念日");
                            intent = new Intent(ScheduleList.this, EditMemorialActivity.class);
                            intent.putExtra("isFromBirthdayList", true);
                        } else {
                            intent = new Intent(ScheduleList.this, EditBirthdayActivity.class);
                            StatService.onEvent(ScheduleList.this, "日程列表点击生日", "日程列表点击生日");
                        }
                        intent.putExtra("id", itemBirth.getTime());
                        startActivity(intent);
                    }
                }
            }
        });

        // Read back after setLayoutManager; scrollToDate, backToToday and the visibility checks
        // use it.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    /**
     * Puts the adapter position for the given date at the top of the list.
     */
    private void scrollToDate(Calendar target) {
        int offset = adapter.getPositionForDate(target);
        layoutManager.scrollToPositionWithOffset(offset, 0);
    }

    private void openSchedule(InfoListItemSchedule scheduleItem) {
        // An id of -1 opens nothing; a held Schedule object is previewed directly, and without one
        // the schedule is opened by id with its place and times.
        if (scheduleItem.getTime() == -1) return;
        if (scheduleItem.getSchedule() != null) {
            OpenScheduleUtils.openSchedulePreview(this, scheduleItem.getSchedule());
        } else {
            OpenScheduleUtils.openScheduleById(this,
                    scheduleItem.getTime(),
                    scheduleItem.getPlace(),
                    scheduleItem.getEndTime(),
                    scheduleItem.getStartTime());
        }
    }

    /**
     * Hides the empty-state view and starts a load that is not the first; isSwitch true only
     * re-merges the cached lists, false re-queries the loaded span first.
     */
    private void loadData(boolean isSwitch) {
        findViewById(R.id.no_schedule_layout).setVisibility(View.GONE);
        new ScheduleLoadTask(this, false).execute(isSwitch);
    }

    /**
     * Groups schedules into day items and folds birthdays in. A birthday day that matches a
     * schedule day has its entries appended to that day; otherwise it is added as its own day. The
     * result is sorted by day and returned when birthdays are shown. Otherwise the schedule day
     * items are returned in the order ScheduleUtils built them.
     */
    private List<ScheduleDayItem> mergeDayItems(String category,
                                                List<Schedule> schedules,
                                                List<ScheduleDayItem> birthdays) {
        List<Schedule> tmpSchedules = new ArrayList<>();
        // Hands over a copy, so the cumulative schedules list passed in is not the one given to
        // buildScheduleDayItems.
        tmpSchedules.addAll(schedules);
        List<ScheduleDayItem> scheduleDayItems = ScheduleUtils.buildScheduleDayItems(this, tmpSchedules);

        ArrayList<ScheduleDayItem> mergedDayItems = new ArrayList<>();
        if (birthdays != null) {
            for (int i = 0; i < birthdays.size(); i++) {
                ScheduleDayItem item1 = birthdays.get(i);
                boolean dayExists = false;
                for (ScheduleDayItem item2 : scheduleDayItems) {
                    if (CalendarUtils.isSameDay(item1.day, item2.day)) {
                        // Appends to the schedule day item itself, so that item also carries the
                        // birthdays when scheduleDayItems is returned.
                        item2.items.addAll(item1.items);
                        dayExists = true;
                        break;
                    }
                }
                if (!dayExists) mergedDayItems.add(item1);
            }
        }
        if (scheduleDayItems != null && scheduleDayItems.size() > 0) {
            mergedDayItems.addAll(scheduleDayItems);
        }

        Collections.sort(mergedDayItems, new Comparator<ScheduleDayItem>() {
            @Override
            public int compare(ScheduleDayItem object1, ScheduleDayItem object2) {
                // A null item compares equal to anything.
                if (object1 != null && object2 != null && object1.day.getTimeInMillis() > object2.day.getTimeInMillis())
                    return 1;
                else if (object1 != null && object2 != null && object1.day.getTimeInMillis() < object2.day.getTimeInMillis())
                    return -1;
                else return 0;
            }
        });
        if (hasBirthdayList) {
            return mergedDayItems;
        } else {
            return scheduleDayItems;
        }
    }

    /**
     * A negative position means today has no entry in the list, so nothing scrolls and the button
     * keeps its state; the statistics event is sent either way.
     */
    public void backToToday() {
        int offset = adapter.getPositionForDate(todayCalendar);
        if (offset >= 0) {
            layoutManager.scrollToPositionWithOffset(offset, 0);
            backTodayButton.setVisibility(View.GONE);
        }

        StatService.onEvent(this, "日程列表回今天", "日程列表回今天");
    }

    /**
     * On a later main-thread pass, stores the start time of the first visible entry, or a birth
     * entry's birth time, in scrollTarget for the pending reload. A null item clears
     * scrollPending; a negative or out-of-range position keeps the previous target.
     */
    public void updateScrollTarget() {

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int position = layoutManager.findFirstVisibleItemPosition();
                if (position < 0) return;
                if (adapter != null && adapter.getItemCount() > position) {
                    Object object = adapter.getItem(position);
                    if (object == null) {
                        scrollPending = false;
                        return;
                    }
                    if (object instanceof InfoListItemSchedule) {
                        InfoListItemSchedule item = (InfoListItemSchedule) object;
                        scrollTarget.setTimeInMillis(item.getStartTime());
                    } else if (object instanceof InfoListItemBirth) {
                        InfoListItemBirth item = (InfoListItemBirth) object;
                        scrollTarget.setTimeInMillis(item.getBirthTime());
                    }
                }
            }
        });
    }

    /**
     * 查询本地日程
     */
    public ArrayList<Schedule> querySysSchedules(Date start, Date end) {
        // Returns an empty list unless system calendar display is on and displayed calendar ids
        // are stored.
        ArrayList<Schedule> schedules = new ArrayList<Schedule>();
        SysCalendarManager sysCalendarManager = new SysCalendarManager(this);
        SysCalendarPreferences sysCalendarPreferences = new SysCalendarPreferences(this);
        if (sysCalendarPreferences.isDisplayEnabled()) {
            Long[] calIds = sysCalendarPreferences.getDisplayedCalendarIds();
            if (calIds != null) {
                schedules.addAll(sysCalendarManager.getSchedulesBetween(start, end, calIds));
            }
        }
        return schedules;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_list);

        MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));

        preferences = new CalendarPreferences(this);
        // The extra only has to be present; its value is not read.
        if (getIntent() != null && getIntent().hasExtra("birthdayList")) {
            hasBirthdayList = true;
        }
        // Stores whether birthdays are shown, and the update receiver reads this preference back
        // into hasBirthdayList.
        preferences.setHasBirthList(hasBirthdayList);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Makes the title bar visible again on every resume.
        titleLayout.setVisibility(View.VISIBLE);
        super.onResume();
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (loading) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                refreshLayout.setRefreshing(true);

                List<ScheduleDayItem> newDayItems = null;
                if (direction == SwipeRefreshLayoutDirection.TOP) {
                    newDayItems = loadDayItems(false);
                    if (newDayItems != null && newDayItems.size() > 0) {
                        dayItems.addAll(0, newDayItems);
                    }
                } else {
                    newDayItems = loadDayItems(true);
                    if (newDayItems != null && newDayItems.size() > 0) {
                        dayItems.addAll(newDayItems);
                    }
                }

                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();

                if (adapter.getItemCount() == 0) {
                    findViewById(R.id.no_schedule_layout).setVisibility(View.VISIBLE);
                    if (category.equals("全部")) {
                        noScheduleText.setText("暂无日程\n快创建日程，养成良好记录习惯\n让时间听你的话~");
                    } else {
                        noScheduleText.setText("近期无此类别的日程");
                    }
                } else {
                    findViewById(R.id.no_schedule_layout).setVisibility(View.GONE);
                }

                // For a prepended page the anchor is the second-to-last new day, or the only one
                // if there is one; with 5 new days it is index 3. For an appended page it is the
                // first new day.
                if (newDayItems != null && newDayItems.size() > 0) {
                    int offset = 2;
                    if (newDayItems.size() == 1) offset = 1;
                    ScheduleDayItem anchorDayItem = null;
                    if (direction == SwipeRefreshLayoutDirection.TOP) {
                        anchorDayItem = newDayItems.get(newDayItems.size() - offset);
                    } else {
                        anchorDayItem = newDayItems.get(0);
                    }
                    if (anchorDayItem != null) scrollToDate(anchorDayItem.day);
                }
                updateBackTodayVisibility();
            }
        });
    }

    /**
     * Posts to the current thread's looper, so the check runs after messages already queued. The
     * button is hidden when today has no day in the list or when the day at the top is today, and
     * shown otherwise.
     */
    public void updateBackTodayVisibility() {

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                boolean todayExists = false;
                if (dayItems != null && dayItems.size() > 0) {
                    for (int i = 0; i < dayItems.size(); i++) {
                        ScheduleDayItem dayItem = dayItems.get(i);
                        if (CalendarUtils.isSameDay(dayItem.day, todayCalendar)) {
                            todayExists = true;
                            break;
                        }
                    }
                }
                if (!todayExists) {
                    backTodayButton.setVisibility(View.GONE);
                    return;
                }

                // Positions map to days on the basis that each day takes one position for itself
                // plus one per entry. With days of 2 and 3 entries, position 4 steps to 3, passes
                // the first day's 2 entries to leave 1, then steps to 0 inside the second day, so
                // the second day is chosen. Running past the end leaves the last day.
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstPosition < 0) firstPosition = 0;

                ScheduleDayItem dayItem = null;
                for (int i = 0; i < dayItems.size(); i++) {
                    dayItem = dayItems.get(i);
                    if (firstPosition == 0) {
                        break;
                    }
                    firstPosition--;
                    if (firstPosition < dayItem.items.size()) {
                        break;
                    }
                    firstPosition -= dayItem.items.size();
                }
                if (dayItem != null) {
                    if (CalendarUtils.isSameDay(dayItem.day, todayCalendar)) {
                        backTodayButton.setVisibility(View.GONE);
                    } else {
                        backTodayButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Re-queries every loaded day from rangeStart to rangeEnd. When birthdays are shown, it also
     * rescans 90 × pageCount days from rangeStart and replaces both cumulative lists.
     */
    public void refreshSchedules() {
        schedules.clear();
        schedules.addAll(querySchedules(rangeStart, rangeEnd));

        if (hasBirthdayList) {
            birthdayDayItems.clear();
            birthdayDayItems.addAll(loadBirthdayItems(true, false));
        }
    }

    /**
     * With isSwitch true, the reload reuses the cached lists instead of querying again.
     */
    public void switchCategory(String category, boolean isSwitch) {
        this.category = category;
        loadDataDelayed(isSwitch);
    }

    /**
     * Starts a load at once if none is running. Otherwise waits 200 ms on a new thread and sends
     * message 100 to handler, which calls this method again so loading is checked once more.
     */
    public void loadDataDelayed(final boolean isSwitch) {

        if (!loading) {
            loadData(isSwitch);
        } else {
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.what = 100;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSwitch", isSwitch);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }.start();
        }
    }

    /**
     * Runs one list load through ProgressedThread's steps. onPreExecute sets loading,
     * doInBackground builds the day items, and onPostExecute swaps them into dayItems, clears
     * loading and sets the scroll position, empty view and back-to-today button.
     */
    class ScheduleLoadTask extends ProgressedThread<Object, Void, List<ScheduleDayItem>> {

        boolean firstLoad = true;
        boolean fromCache = false;
        RelativeLayout loadingLayout;
        ImageView loadingIcon;

        public ScheduleLoadTask(Context context, boolean firstLoad) {
            super(context);
            setShowDialog(false);
            this.firstLoad = firstLoad;
            // Only the first load shows the rotating loading icon, which onPostExecute hides.
            if (firstLoad) {
                loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
                loadingIcon = (ImageView) findViewById(R.id.loading_icon);
                loadingLayout.setVisibility(View.VISIBLE);
                Animation animPlan = AnimationUtils.loadAnimation(context, R.anim.weather_rotate_anim);
                loadingIcon.startAnimation(animPlan);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        protected List<ScheduleDayItem> doInBackground(Object... params) {
            // The single parameter is the isSwitch flag; true reuses schedules and
            // birthdayDayItems as they are.
            fromCache = (boolean) params[0];
            List<ScheduleDayItem> dayItems = new ArrayList<>();

            // The first load fetches the first page; later loads either re-query the loaded span
            // or only re-merge.
            if (firstLoad) dayItems = reloadSchedules(true);
            else {
                if (!fromCache) refreshSchedules();
                dayItems = mergeDayItems(category, schedules, birthdayDayItems);
            }

            return dayItems;
        }

        @Override
        protected void onPostExecute(List<ScheduleDayItem> loadedDayItems) {
            super.onPostExecute(loadedDayItems);
            if (firstLoad) {
                loadingLayout.setVisibility(View.GONE);
                if (loadingIcon.getAnimation() != null) {
                    loadingIcon.setAnimation(null);
                }
            }
            // dayItems here is the activity field, not the local list of doInBackground.
            dayItems.clear();
            dayItems.addAll(loadedDayItems);
            adapter.notifyDataSetChanged();
            loading = false;

            // The pending scroll happens once, after the new items are in the adapter; the flag is
            // cleared either way.
            if (scrollPending) {
                scrollToDate(scrollTarget);
            }
            scrollPending = false;

            if (adapter.getItemCount() == 0) {
                findViewById(R.id.no_schedule_layout).setVisibility(View.VISIBLE);
                if (category.equals("全部")) {
                    noScheduleText.setText("暂无日程\n快创建日程，养成良好记录习惯\n让时间听你的话~");
                } else {
                    noScheduleText.setText("近期无此类别的日程");
                }
            } else {
                findViewById(R.id.no_schedule_layout).setVisibility(View.GONE);
            }
            updateBackTodayVisibility();
        }
    }

    /**
     * On a schedule or birthday update broadcast, reads again whether birthdays are shown, records
     * the top item as the scroll target and reloads the whole loaded span with fresh queries.
     */
    class ScheduleUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            preferences = new CalendarPreferences(ScheduleList.this);
            hasBirthdayList = preferences.hasBirthList();
            scrollPending = true;
            updateScrollTarget();
            loadDataDelayed(false);
        }
    }

}
