/*
 * Shows a paged list of score records in one of three modes: 1 for all, 2 for gains and 3 for
 * consumption. onCreate binds the views, initViews builds the adapter over the shared records
 * list, and loadCurrentMonth requests the current month. A bottom pull goes through onRefresh,
 * RefreshTask and LoadPreviousMonth back into loadRecords. Each page is appended to a per-mode
 * cache, and populateList filters that cache into records, adds month header rows, sorts newest
 * first and notifies the adapter. The toolbar menu switches mode and reuses a cache that already
 * has records instead of reloading.
 */
package com.taltedex.calendar.task;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.calendar.R;
import com.taltedex.calendar.task.entities.ScoreRecord;
import com.taltedex.calendar.task.entities.TaskManager;
import com.taltedex.calendar.task.listener.ScoreRecordsResultListener;
import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayout;
import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayoutDirection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreDetailedActivity extends Activity  implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * The mode value picks the title, the cache loadRecords appends to and the filter in
     * populateList. loadRecords treats any value other than 1 or 3 like 2.
     */
    int scoreType;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;


    // 顶部标题
    @BindView(R.id.title_text)
    TextView title;



    @BindView(R.id.refresher)
    SwipeRefreshLayout refresher;
    @BindView(R.id.task_recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Created in initViews over the records list itself, so populateList must refill that list in
     * place for the adapter to see the change.
     */
    ScoreDetailedItemAdapter adapter;


    // 积分记录
    List<ScoreRecord> records = new ArrayList<>();
    // 日期格式
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    // 月份格式
    SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

    // 包含月份记录
    Map<String, ScoreRecord> recordsByMonth = new HashMap<>();
    /**
     * Per-mode caches that keep their contents across menu switches. loadRecords only appends
     * pages to them and nothing shown clears them.
     */
    List<ScoreRecord> allRecords = new ArrayList<>();
    List<ScoreRecord> gainRecords = new ArrayList<>();
    List<ScoreRecord> consumeRecords = new ArrayList<>();

    // 加载标志
    boolean isLoading = false;

    /**
     * The current query window. endDate is set to one month after startDate both in
     * loadCurrentMonth and in LoadPreviousMonth.
     */
    Calendar startDate;
    Calendar endDate;

    // 查询游标
    String pageCursor = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.task_account_detailed_layout);

        // Binding must happen before initViews, which uses the bound views.
        ButterKnife.bind(this);


        // A missing extra falls back to mode 1, the all-records view.
        scoreType = getIntent().getIntExtra("score_type", 1);

        // initViews must run before loadCurrentMonth, because loadCurrentMonth notifies the
        // adapter created there.
        initViews();
        loadCurrentMonth();
    }

    /**
     * 加载当前记录
     */
    final void loadRecords(Calendar startDate, Calendar endDate) {
        // Snapshot of the mode at request time, because the user may switch modes through the menu
        // before the response arrives.
        final int requestType = scoreType;

        // Both window ends are sent as yyyy-MM-dd strings along with the cursor and the mode.
        new TaskManager(ScoreDetailedActivity.this).getScoreRecords(dayFormat.format(startDate.getTime()), dayFormat.format(endDate.getTime()), pageCursor, scoreType, new ScoreRecordsResultListener() {
            @Override
            public void onFailure() {
                // The flags are only reset if a pull spinner is running, so a failed first load
                // changes nothing.
                if (refresher.isRefreshing()) {
                    isLoading = false;
                    refresher.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(List<ScoreRecord> records) {

                if (records != null && records.size() > 0) {

                    // The last record's cursor becomes the resume point for the next page.
                    ScoreRecord record = records.get(records.size() - 1);

                    // The page is always added to the cache of the requested mode, but the list is
                    // only redrawn and the cursor only taken if that mode is still shown.
                    if (requestType == 3) {
                        consumeRecords.addAll(records);
                        if (requestType == scoreType) {
                            pageCursor = record.getCursor();
                            populateList(consumeRecords);
                        }
                    } else if (requestType == 1) {
                        allRecords.addAll(records);
                        if (requestType == scoreType) {
                            pageCursor = record.getCursor();
                            populateList(allRecords);
                        }
                    } else {
                        gainRecords.addAll(records);
                        if (requestType == scoreType) {
                            pageCursor = record.getCursor();
                            populateList(gainRecords);
                        }
                    }

                } else {

                    // An empty page gets a "no more records" toast during a pull, and a "no
                    // records" toast otherwise.
                    if (refresher.isRefreshing()) {
                        Toast.makeText(ScoreDetailedActivity.this, "暂无更多记录", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ScoreDetailedActivity.this, "暂无记录", Toast.LENGTH_LONG).show();
                    }
                }

                // Runs after both branches, so a pull ends whether or not the page had data.
                if (refresher.isRefreshing()) {
                    isLoading = false;
                    refresher.setRefreshing(false);
                }
            }
        });

    }

    /**
     * 加载当前月份记录
     */
    private void loadCurrentMonth() {
        // The window starts on day 1 of this month, keeping the current time of day, and ends one
        // month later. For example, called on the 17th, it runs from this month's 1st to next
        // month's 1st.
        this.startDate = Calendar.getInstance();
        this.startDate.set(Calendar.DAY_OF_MONTH, 1);
        this.endDate = (Calendar) this.startDate.clone();
        this.endDate.add(Calendar.MONTH, 1);

        // Clearing the cursor makes the request start afresh for the current mode.
        this.pageCursor = "";

        // Empties the screen until the response arrives and leaves the per-mode caches untouched.
        records.clear();
        adapter.notifyDataSetChanged();

        loadRecords(this.startDate, this.endDate);
    }

    private void initViews() {
        adapter = new ScoreDetailedItemAdapter(ScoreDetailedActivity.this, records);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ScoreDetailedActivity.this, RecyclerView.VERTICAL, false));

        // Pulls are only enabled at the bottom, which is the only direction LoadPreviousMonth acts
        // on.
        refresher.setDirection(SwipeRefreshLayoutDirection.BOTTOM);
        refresher.setColorSchemeColors(Color.parseColor("#71a7f8"), Color.parseColor("#71a7f8"));
        refresher.setOnRefreshListener(this);
        // The toolbar with the mode menu is visible only when the activity starts in mode 1. Menu
        // switches leave its visibility unchanged.
        if (scoreType == 3) {
            title.setText("积分消费记录");
            mToolbar.setVisibility(View.GONE);
        } else if (scoreType == 1) {
            title.setText("账户明细");
            mToolbar.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setVisibility(View.GONE);
            title.setText("获得积分记录");
        }


        mToolbar.inflateMenu(R.menu.task_menu_layout);
        mToolbar.setOverflowIcon(getResources().getDrawable(R.drawable.task_menu_icon));
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each branch sets the mode and title. An empty cache triggers a fresh
                // current-month load. Otherwise the cursor is restored from the cache's last
                // record and the list is redrawn without a request.
                if (item.getItemId() == R.id.menu_consume_score) {
                    scoreType = 3;
                    title.setText("积分消费记录");
                    if (consumeRecords == null || consumeRecords.size() == 0) {
                        loadCurrentMonth();
                    } else {
                        pageCursor = consumeRecords.get(consumeRecords.size() - 1).getCursor();
                        populateList(consumeRecords);
                    }
                    return true;
                } else if (item.getItemId() == R.id.menu_gain_score) {
                    scoreType = 2;
                    title.setText("获得积分记录");
                    if (gainRecords == null || gainRecords.size() == 0) {
                        loadCurrentMonth();
                    } else {
                        pageCursor = gainRecords.get(gainRecords.size() - 1).getCursor();
                        populateList(gainRecords);
                    }
                    return true;
                } else if (item.getItemId() == R.id.menu_all_score) {
                    scoreType = 1;
                    title.setText("账户明细");
                    if (allRecords == null || allRecords.size() == 0) {
                        loadCurrentMonth();
                    } else {
                        pageCursor = allRecords.get(allRecords.size() - 1).getCursor();
                        populateList(allRecords);
                    }
                    return true;
                }
                return false;
            }
        });


    }

    /**
     * 排序
     */
    private void sortByDate(List<ScoreRecord> records) {

        // Orders newest first by comparing the long times directly. A null on either side counts
        // as equal.
        Collections.sort(records, new Comparator<ScoreRecord>() {
            @Override
            public int compare(ScoreRecord o1, ScoreRecord o2) {
                if (o1 == null || o2 == null) {
                    return 0;
                }
                if (o1.getTime() > o2.getTime()) {
                    return -1;
                }
                if (o1.getTime() < o2.getTime()) {
                    return 1;
                }
                return 0;
            }
        });

    }


    @OnClick({R.id.back_bt})
    public void onClick(View view) {
        // The back button and the back key both finish with the same pair of transition
        // animations.
        if (view.getId() == R.id.back_bt) {
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed here, and any other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {

        // 2秒后执行
        new Handler().postDelayed(new RefreshTask(ScoreDetailedActivity.this, direction), 2000);

    }

    /**
     * 更新列表
     */
    public void populateList(List<ScoreRecord> targetRecords) {


        // Clearing in place keeps the list instance the adapter holds.
        records.clear();
        recordsByMonth.clear();

        // Mode 2 skips nulls and the Exchange and Withdraw categories.
        if (this.scoreType == 2) {
            for (int i = 0; i < targetRecords.size(); i++) {
                ScoreRecord record = targetRecords.get(i);
                if (record != null && !"Exchange".equals(record.category) && !"Withdraw".equals(record.category)) {
                    String monthString = monthFormat.format(record.getTime());
                    // 添加月份记录
                    if (!recordsByMonth.containsKey(monthString)) {
                        recordsByMonth.put(monthString, record);
                    }
                    records.add(record);
                }

            }
        } else if (this.scoreType == 3) {
            // Mode 3 keeps Exchange or Withdraw records, plus any record whose type is 0.
            for (int i = 0; i < targetRecords.size(); i++) {
                ScoreRecord record = targetRecords.get(i);
                if (record != null && ("Exchange".equals(record.category) || "Withdraw".equals(record.category) || record.getType() == 0)) {
                    String monthString = monthFormat.format(record.getTime());
                    // 添加月份记录
                    if (!recordsByMonth.containsKey(monthString)) {
                        recordsByMonth.put(monthString, record);
                    }
                    records.add(record);
                }

            }
        } else {
            // Other modes keep every record. There is no null check here, so targetRecords must
            // not contain nulls.
            for (int i = 0; i < targetRecords.size(); i++) {
                ScoreRecord record = targetRecords.get(i);
                String monthString = monthFormat.format(record.getTime());
                // 添加月份记录
                if (!recordsByMonth.containsKey(monthString)) {
                    recordsByMonth.put(monthString, record);
                }
                records.add(record);
            }
        }

        if (records == null || records.size() == 0) {
            if (refresher.isRefreshing()) {
                Toast.makeText(ScoreDetailedActivity.this, "暂无更多记录", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ScoreDetailedActivity.this, "暂无记录", Toast.LENGTH_LONG).show();
            }
        } else {
            // 添加月份列表
            if (recordsByMonth != null && recordsByMonth.size() > 0) {

                for (Map.Entry<String, ScoreRecord> entry : recordsByMonth.entrySet()) {

                    String key = entry.getKey();
                    ScoreRecord value = entry.getValue();
                    // The header is a blank record of type 0, which the adapter shows as a group
                    // row. It is timed at the month's last millisecond so the descending sort puts
                    // it above every record of that month. For example, a record on the 10th of a
                    // 30-day month yields a header at the 30th, 23:59:59.999.
                    ScoreRecord record = new ScoreRecord();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(value.getTime());
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    calendar.set(Calendar.SECOND, 59);
                    calendar.set(Calendar.MILLISECOND, 999);
                    record.setTime(calendar.getTimeInMillis());
                    record.setType(0);

                    records.add(record);

                }

            }

            // Sorting after the headers are added interleaves each header with its month's
            // records.
            sortByDate(records);
        }

        // The adapter is notified even when nothing passed the filter, so a cleared list is shown
        // empty.
        adapter.notifyDataSetChanged();
    }
}
