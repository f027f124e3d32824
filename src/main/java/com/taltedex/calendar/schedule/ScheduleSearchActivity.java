/*
 * Searches schedules and birthday or memorial entries by the text typed into the edit box, and
 * lists the matches grouped by day. Every text change stores the keyword and calls
 * refreshSearchResults. That method queries BirthdayService and CalendarManager through
 * searchItems, merges both into one day-sorted list in mergeItems, and hands the list to
 * ScheduleSearchAdapter. Tapping a row opens a detail or edit screen chosen by the row's runtime
 * type. A receiver registered in onCreate and unregistered in onDestroy reruns the search when a
 * schedule or birthday update broadcast arrives, and it shares the keyword field with the text
 * watcher and the search button.
 */
package com.taltedex.calendar.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.calendar.CountDownDetailActivity;
import com.taltedex.calendar.InfoList.InfoListItemBirth;
import com.taltedex.calendar.InfoList.InfoListItemSchedule;
import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.activity.EditBirthdayActivity;
import com.taltedex.calendar.birthday.activity.EditMemorialActivity;
import com.taltedex.calendar.birthday.service.BirthdayService;
import com.taltedex.calendar.entities.ScheduleDayItem;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScheduleSearchActivity extends AppCompatActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.edit_text)
    EditText mEditText;
    @BindView(R.id.search_bt)
    ImageView searchBt;
    @BindView(R.id.no_schedule_layout)
    RelativeLayout noScheduleLayout;

    /**
     * Backing list created here and passed to the adapter. refreshSearchResults clears and refills
     * this same instance, then passes it to the adapter again.
     */
    List<ScheduleDayItem> searchResults = new ArrayList<>();

    ScheduleSearchAdapter searchAdapter;
    CalendarManager calendarManager;
    BirthdayService birthdayService;

    /**
     * Latest text from the edit box. While it is empty no query runs, the list stays empty and the
     * update receiver does nothing.
     */
    String keyword = "";
    /**
     * True after a non-empty keyword has been searched. It turns search_bt from a search icon into
     * a clear button.
     */
    boolean hasKeyword = false;

    ScheduleUpdateReceiver updateReceiver = new ScheduleUpdateReceiver();
    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * onDestroy checks this flag first.
     */
    boolean receiverRegistered = false;

    /**
     * Handles both buttons bound through ScButterKnife. cancel_bt hides the soft keyboard for the
     * edit box's window and clears focus before finishing, then applies a custom transition.
     * search_bt only clears: when a keyword is active it empties the text, and the resulting
     * afterTextChanged call empties the list and restores the search icon.
     */
    @OnClick({R.id.cancel_bt, R.id.search_bt})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_bt:
                InputMethodManager manager = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                mEditText.clearFocus();
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.search_bt:
                if (hasKeyword && !StringUtil.isEmpty(keyword)) {
                    keyword = "";
                    mEditText.setText("");
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_search_layout);
        MyUtils.setStatusBarColor(this, getResources().getColor(R.color.title_bg_color));
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout. It must also precede initSearchViews, which uses the bound fields.
        ButterKnife.bind(this);
        calendarManager = new CalendarManager(this);
        birthdayService = BirthdayService.getInstance(this);

        initSearchViews();

        // Either action reruns the search, so the list reflects edits made in the detail and edit
        // screens opened from it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taltedex.calendar.action.schedule.update");
        intentFilter.addAction("com.taltedex.calendar.action.birthday.update");
        registerReceiver(updateReceiver, intentFilter);
        receiverRegistered = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (receiverRegistered && updateReceiver != null) {
            receiverRegistered = false;
            unregisterReceiver(updateReceiver);
        }

    }

    /**
     * Attaches the adapter to the shared searchResults list, routes item clicks by type, and adds
     * the text watcher that drives every search.
     */
    private void initSearchViews() {

        searchAdapter = new ScheduleSearchAdapter(this, searchResults);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(searchAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        searchAdapter.setOnRecyclerViewListener(new ScheduleSearchAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {

                // getItem maps the flat position to either a day header (a ScheduleDayItem) or a
                // row object. Headers match neither branch below, so tapping a header does
                // nothing.
                Object tag = searchAdapter.getItem(position);
                if (tag != null) {
                    if (tag instanceof InfoListItemSchedule) {
                        InfoListItemSchedule scheduleInfo = (InfoListItemSchedule) tag;
                        // type 15 is a count-down day
                        if (scheduleInfo.getType() == 15) {
                            Intent intent = new Intent(ScheduleSearchActivity.this, CountDownDetailActivity.class);
                            // getTime() of the count-down item is sent as the "id" extra.
                            intent.putExtra("id", scheduleInfo.getTime());
                            startActivity(intent);
                        } else {
                            openSchedule(scheduleInfo);
                        }
                    } else if (tag instanceof InfoListItemBirth) {
                        InfoListItemBirth birthInfo = (InfoListItemBirth) tag;
                        Intent intent;
                        // isReminder chooses the memorial editor over the birthday editor. Both
                        // receive getTime() as "id" and the isFromBirthdayList flag.
                        if (birthInfo.isReminder()) {
                            intent = new Intent(ScheduleSearchActivity.this, EditMemorialActivity.class);
                        } else {
                            intent = new Intent(ScheduleSearchActivity.this, EditBirthdayActivity.class);
                        }
                        intent.putExtra("id", birthInfo.getTime());
                        intent.putExtra("isFromBirthdayList", true);
                        startActivity(intent);
                    }
                }

            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }

        });

        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        mEditText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            // Runs after every edit, including the programmatic setText("") from the clear button.
            // Each keystroke therefore re-queries both data sources on the UI thread.
            public void afterTextChanged(Editable s) {
                keyword = mEditText.getText().toString();
                refreshSearchResults();
            }
        });

    }

    /**
     * Yields null when the service returns null, because buildBirthdayDayItems passes null
     * through. mergeItems treats null as having no birthdays.
     */
    private List<ScheduleDayItem> queryBirthdays(String keyword) {
        return ScheduleUtils.buildBirthdayDayItems(this, birthdayService.searchBirthdays(keyword));
    }

    private List<ScheduleDayItem> searchItems(String keyword) {
        List<ScheduleDayItem> birthSchedules = queryBirthdays(keyword);
        List<Schedule> schedules = new ArrayList<>();
        // The result is copied into a fresh list, so a null or empty result reaches mergeItems as
        // an empty list.
        List<Schedule> searchResults = calendarManager.searchSchedulesByTitle(keyword);
        if (searchResults != null && searchResults.size() > 0) {
            schedules.addAll(searchResults);
        }
        return mergeItems(schedules, birthSchedules);
    }

    private void openSchedule(InfoListItemSchedule scheduleInfo) {

        // A time of -1 is skipped, so such items open nothing.
        if (scheduleInfo.getTime() == -1) {
            return;
        }

        OpenScheduleUtils.openScheduleById(this, scheduleInfo.getTime(), scheduleInfo.getPlace(),
                scheduleInfo.getEndTime(), scheduleInfo.getStartTime());

    }

    /**
     * Schedules are sorted by start time and grouped per day. Each birthday group is then folded
     * into the schedule group of the same calendar day, or kept as its own group. Example:
     * schedules on days A and B and birthdays on B and C give three groups, and group B holds its
     * schedules followed by its birthdays.
     */
    private List<ScheduleDayItem> mergeItems(List<Schedule> schedules, List<ScheduleDayItem> birthItems) {

        //日程转日被安排对象
        List<ScheduleDayItem> scheduleItems = new ArrayList<>();
        if (schedules != null) {
            List<Schedule> calendars = new ArrayList<>();
            calendars.addAll(schedules);

            // Sorting first matters because buildScheduleDayItems starts a new group only when a
            // schedule's date differs from the previous one. Unsorted input would split one day
            // into several groups.
            Collections.sort(calendars, new Comparator<Schedule>() {
                @Override
                public int compare(Schedule items1, Schedule items2) {
                    if (items1 != null && items2 != null && items1.getStartTime().getTime() > items2.getStartTime().getTime()) {
                        return 1;
                    } else if (items1 != null && items2 != null && items1.getStartTime().getTime() < items2.getStartTime().getTime()) {
                        return -1;
                    }
                    return 0;
                }
            });

            scheduleItems = ScheduleUtils.buildScheduleDayItems(this, calendars);

        }

        List<ScheduleDayItem> allScheduleItems = new ArrayList<>();

        if (birthItems != null) {

            for (int index = 0; index < birthItems.size(); index++) {

                ScheduleDayItem birthItem = birthItems.get(index);
                boolean insert = false;

                // Only the first matching schedule group receives the birthday items, which are
                // appended to that group's list in place.
                for (ScheduleDayItem scheduleItem : scheduleItems) {
                    if (CalendarUtils.isSameDay(birthItem.day, scheduleItem.day)) {
                        scheduleItem.items.addAll(birthItem.items);
                        insert = true;
                        break;
                    }
                }

                if (!insert) {
                    allScheduleItems.add(birthItem);
                }

            }

        }

        if (scheduleItems != null && scheduleItems.size() > 0) {
            allScheduleItems.addAll(scheduleItems);
        }

        // Birthday-only groups were added ahead of schedule groups, so this sort by day restores
        // chronological order. Collections.sort is stable, so groups with equal day values keep
        // their insertion order.
        Collections.sort(allScheduleItems, new Comparator<ScheduleDayItem>() {
            @Override
            public int compare(ScheduleDayItem items1, ScheduleDayItem items2) {
                if (items1 != null && items2 != null && items1.day.getTimeInMillis() > items2.day.getTimeInMillis()) {
                    return 1;
                } else if (items1 != null && items2 != null && items1.day.getTimeInMillis() < items2.day.getTimeInMillis()) {
                    return -1;
                }
                return 0;
            }
        });

        return allScheduleItems;

    }

    /**
     * Called by the text watcher and the update receiver. The empty-result layout is hidden first
     * and shown again only when a non-empty keyword yields no groups.
     */
    private void refreshSearchResults() {
        noScheduleLayout.setVisibility(View.GONE);
        searchResults.clear();
        if (!StringUtil.isEmpty(keyword)) {
            List<ScheduleDayItem> itemList = searchItems(keyword);
            searchResults.addAll(itemList);
            hasKeyword = true;
            searchBt.setBackgroundResource(R.drawable.schedule_search_del_bt);
            if (itemList == null || itemList.size() == 0) {
                noScheduleLayout.setVisibility(View.VISIBLE);
            }
        } else {
            hasKeyword = false;
            searchBt.setBackgroundResource(R.drawable.schedule_search_bt);
        }

        // The keyword goes along with the data so the adapter can highlight matches in row titles.
        searchAdapter.setSearchData(searchResults, keyword);
    }

    class ScheduleUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Skipped while the keyword is empty, since the list is already empty then.
            if (!StringUtil.isEmpty(keyword)) {
                refreshSearchResults();
            }
        }

    }

}
