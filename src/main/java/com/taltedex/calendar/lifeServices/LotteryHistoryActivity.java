/*
 * Shows a paged list of past draws for one lottery named in the intent, fetching 20 entries per
 * request from the history endpoint and appending them to a list the adapter reads. A bottom swipe
 * posts a RefreshDelayTask, which after a second runs LoadMoreTask on the UI thread; that task
 * increments page, checks it against totalPages and calls back into loadData. Any failure switches
 * to the no-data layout, and tapping an entry opens LotteryResultActivity for that issue.
 */
package com.taltedex.calendar.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.GetNetDataTask;
import com.taltedex.calendar.lifeServices.adapter.LotteryHistoryAdapter;
import com.taltedex.calendar.lifeServices.entities.LotteryHistoryItem;
import com.taltedex.calendar.lifeServices.utils.DialogUtils;
import com.taltedex.calendar.utils.ServerConfig;
import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayout;
import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryHistoryActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;
    Dialog loadingDialog;

    LotteryHistoryAdapter adapter;
    /**
     * The adapter reads this same list, so rows are added here and then announced with
     * notifyDataSetChanged; it is never cleared, so pages accumulate.
     */
    List<LotteryHistoryItem> items = new ArrayList<>();
    /**
     * page is the next page to request, starting at 1; LoadMoreTask increments it and compares it
     * with totalPages, which stays 1 until a response carries totalPage.
     */
    int page = 1;
    int totalPages = 1;

    String lotteryId = "";
    String lotteryName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_lottery_history_list_layout);
        ButterKnife.bind(this);

        lotteryId = getIntent().getStringExtra("lottery_id");
        lotteryName = getIntent().getStringExtra("lottery_name");

        initViews();

        loadData();
    }


    /**
     * Package-private so LoadMoreTask can call it; each call requests the current page and appends
     * its entries, and without a network it shows the no-data layout and returns without a
     * request.
     */
    final void loadData() {

        if (!NetworkControl.isNetworkAvailable(this)) {
            setNoDataVisible(true);
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is created once and reused across pages, and show is skipped if it is already
        // up.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // For example, lotteryId abc and page 2 give lottery_id=abc&page_size=20&page=2.
        String parms = "lottery_id=" + lotteryId + "&page_size=20&page=" + page;

        GetNetDataTask dataTask = new GetNetDataTask(this, new GetNetDataTask.OnTaskListener() {

            @Override
            public void onSuccess(String result) {

                loadingDialog.dismiss();
                // Stops the bottom spinner that LoadMoreTask turned on; the failure path does the
                // same.
                swipeRefreshLayout.setRefreshing(false);

                try {

                    if (StringUtil.isBlank(result)) {
                        setNoDataVisible(true);
                        Toast.makeText(LotteryHistoryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(result);

                    // A missing or blank result field counts as a failed load, just like an empty
                    // body.
                    if (!jsonObject.has("result") || StringUtil.isBlank(jsonObject.getString("result"))) {
                        setNoDataVisible(true);
                        Toast.makeText(LotteryHistoryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The result value is read as text and parsed again as an object holding
                    // totalPage and lotteryResList; without totalPage the previous total is kept.
                    JSONObject resultObject = new JSONObject(jsonObject.getString("result"));

                    if (resultObject.has("totalPage")) {
                        totalPages = resultObject.getInt("totalPage");
                    }

                    // A missing lotteryResList throws, and the catch below turns that into the
                    // no-data view; missing fields inside an entry become empty strings through
                    // optString.
                    JSONArray array = resultObject.getJSONArray("lotteryResList");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        LotteryHistoryItem item = new LotteryHistoryItem();
                        item.setLotteryId(object.optString("lottery_id"));
                        item.setDrawResult(object.optString("lottery_res"));
                        item.setIssueNumber(object.optString("lottery_no"));
                        item.setDrawDate(object.optString("lottery_date"));
                        item.setClaimDeadline(object.optString("lottery_exdate"));
                        item.setSaleAmount(object.optString("lottery_sale_amount"));
                        item.setPoolAmount(object.optString("lottery_pool_amount"));
                        items.add(item);
                    }
                    adapter.notifyDataSetChanged();

                    // The list is revealed after any page that parses, even one with no entries.
                    setNoDataVisible(false);

                } catch (Exception e) {
                    e.printStackTrace();
                    setNoDataVisible(true);
                    Toast.makeText(LotteryHistoryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);

                setNoDataVisible(true);
                Toast.makeText(LotteryHistoryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }, false);
        // Each call creates a new cached thread pool to run the request against the history
        // endpoint built by ServerConfig.apply, with parms as the query.
        dataTask.executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/lottery/history?"), parms);
    }

    private void initViews() {

        titleText.setText(lotteryName + "历史开奖");
        adapter = new LotteryHistoryAdapter(this, items);

        // 垂直 RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setAdapter(adapter);

        // Only pulls from the bottom edge trigger onRefresh, so the layout works as load-more
        // rather than as a top refresh.
        swipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.BOTTOM);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#71a7f8"), Color.parseColor("#71a7f8"));
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter.setOnRecyclerViewListener(new LotteryHistoryAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {

                LotteryHistoryItem item = items.get(position);

                Intent intent = new Intent(LotteryHistoryActivity.this, LotteryResultActivity.class);
                // These three extras are the ones LotteryResultActivity reads in its onCreate.
                intent.putExtra("lottery_id", item.getLotteryId());
                intent.putExtra("lottery_no", item.getIssueNumber());
                intent.putExtra("lottery_name", lotteryName);
                startActivity(intent);
            }
        });
    }

    /**
     * Keeps the no-data layout and the list container mutually exclusive.
     */
    private void setNoDataVisible(boolean isVisible) {
        if (isVisible) {
            noDataLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {

        // The Handler posts to the calling thread's looper; after 1000 ms RefreshDelayTask
        // forwards the direction to LoadMoreTask.
        new Handler().postDelayed(new RefreshDelayTask(this, direction), 1000);
    }

    @OnClick({R.id.back_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
