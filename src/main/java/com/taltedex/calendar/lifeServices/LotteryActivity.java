/*
 * Shows lottery kinds with their latest draw, loaded in two stages. onCreate binds the views,
 * builds the adapter over the shared lotteryItems list, then loadLotteryList fetches the type
 * list; on success it rebuilds the list, appends two id-less items of types "3" and "4", sorts,
 * and starts one detail request per item that has an id. Each detail response fills in its own
 * LotteryItem in place and refreshes the adapter, and once one detail succeeds detailLoaded stays
 * true so later failures no longer replace the list with the empty-state layout. The latest "ssq"
 * and "dlt" issue numbers go into static fields that the calculator screen reads, and the
 * calculator link is shown only after both are known.
 */
package com.taltedex.calendar.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.taltedex.calendar.lifeServices.adapter.LotteryListAdapter;
import com.taltedex.calendar.lifeServices.entities.LotteryItem;
import com.taltedex.calendar.lifeServices.utils.DialogUtils;
import com.taltedex.calendar.utils.ServerConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryActivity extends Activity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.lottery_cal)
    TextView lotteryCal;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;
    /**
     * Created on the first load and shared by the list request and every detail request; each
     * response dismisses it.
     */
    Dialog loadingDialog;
    /**
     * Handed to the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    List<LotteryItem> lotteryItems = new ArrayList<>();
    /**
     * Static so LotteryCalculatorActivity can read them; they stay empty until a detail with the
     * matching id arrives and keep their values across instances of this activity.
     */
    public static String ssqLatestIssue = "";
    public static String dltLatestIssue = "";
    LotteryListAdapter adapter;
    /**
     * Turns true after the first detail response that parses fully; from then on detail failures
     * only show a toast and leave the list visible.
     */
    private boolean detailLoaded = false;


    /**
     * Without network it shows the empty state and returns without any request; otherwise it shows
     * the loading dialog and requests the type list.
     */
    private void loadLotteryList() {
        if (!NetworkControl.isNetworkAvailable(LotteryActivity.this)) {
            showEmptyState(true);
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(LotteryActivity.this);
        }

        // Avoids calling show again when a previous load left the dialog up.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // Each request runs on a newly created cached thread pool; the type list needs no
        // parameters, so the query string is empty.
        new GetNetDataTask(LotteryActivity.this, new GetNetDataTask.OnTaskListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    loadingDialog.dismiss();

                    // A blank body and a missing or blank "result" both count as failure.
                    if (StringUtil.isBlank(result)) {
                        showEmptyState(true);
                        Toast.makeText(LotteryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(result);
                    // getString coerces an array to its JSON text, so an empty array "[]" passes
                    // this check and is caught by the size test further down instead.
                    if (!jsonObject.has("result") || StringUtil.isBlank(jsonObject.getString("result"))) {
                        showEmptyState(true);
                        Toast.makeText(LotteryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Cleared before parsing so a reload replaces the items rather than appending
                    // to them.
                    lotteryItems.clear();
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        LotteryItem item = new LotteryItem();
                        // optString yields "" for a missing key, so items parsed here never have a
                        // null id, unlike the two appended below.
                        item.setLotteryId(object.optString("lottery_id"));
                        item.setLotteryName(object.optString("lottery_name"));
                        item.setLotteryType(object.optString("lottery_type_id"));
                        item.setLotteryDesc(object.optString("remarks"));

                        lotteryItems.add(item);
                    }

                    // An empty "result" array reaches the else branch and shows the empty state.
                    if (lotteryItems != null && lotteryItems.size() > 0) {
                        // These two items have no lottery id, so they get no detail request and
                        // onItemClick ignores taps on them.
                        LotteryItem item1 = new LotteryItem();
                        item1.setLotteryType("3");
                        item1.setLotteryName("福利彩票");
                        lotteryItems.add(item1);

                        LotteryItem item2 = new LotteryItem();
                        item2.setLotteryType("4");
                        item2.setLotteryName("体育彩票");
                        lotteryItems.add(item2);

                        // Order by lottery type: 3 first, then 1, then 4 before 2
                        Collections.sort(lotteryItems, new Comparator<LotteryItem>() {
                            @Override
                            public int compare(LotteryItem o1, LotteryItem o2) {
                                // Collections.sort is stable, so items of equal rank keep server
                                // order; for example types 2, 1, 4, 3 come out as 3, 1, 4, 2, and
                                // any other type compares equal to 2 and 4.
                                if (o1.getLotteryType().equals("3") && !o2.getLotteryType().equals("3")) {
                                    return -1;
                                } else if (!o1.getLotteryType().equals("3") && o2.getLotteryType().equals("3")) {
                                    return 1;
                                } else if (o1.getLotteryType().equals("1") && !o2.getLotteryType().equals("1")) {
                                    return -1;
                                } else if (!o1.getLotteryType().equals("1") && o2.getLotteryType().equals("1")) {
                                    return 1;
                                } else if (o1.getLotteryType().equals("4") && o2.getLotteryType().equals("2")) {
                                    return -1;
                                } else if (o1.getLotteryType().equals("2") && o2.getLotteryType().equals("4")) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }
                        });

                        // Detail responses may arrive in any order; each one updates only its own
                        // item, so the sorted order is kept.
                        for (int i = 0; i < lotteryItems.size(); i++) {
                            LotteryItem item = lotteryItems.get(i);
                            if (!StringUtil.isBlank(item.getLotteryId())) {
                                loadLotteryDetail(item);
                            }
                        }
                    } else {
                        showEmptyState(true);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Malformed JSON, or a "result" that is not an array, lands here.
                    e.printStackTrace();
                    showEmptyState(true);
                    Toast.makeText(LotteryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                showEmptyState(true);
                Toast.makeText(LotteryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }, false).executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/lottery/types?"), "");
    }

    /**
     * Fetches one lottery's latest draw and writes it into preItem, the same object held in
     * lotteryItems, so no list reordering or insertion is needed.
     */
    private void loadLotteryDetail(LotteryItem preItem) {
        String id = preItem.getLotteryId();

        new GetNetDataTask(LotteryActivity.this, new GetNetDataTask.OnTaskListener() {
            @Override
            public void onSuccess(String result) {
                // With several detail requests in flight, the first response hides the dialog and
                // the rest find it already dismissed.
                loadingDialog.dismiss();
                try {
                    if (StringUtil.isBlank(result)) {
                        if (!detailLoaded) showEmptyState(true);
                        Toast.makeText(LotteryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.has("result") || StringUtil.isBlank(jsonObject.getString("result"))) {
                        if (!detailLoaded) showEmptyState(true);
                        Toast.makeText(LotteryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Here "result" must be an object; an array or plain text throws and is
                    // handled by the catch below.
                    JSONObject object = new JSONObject(jsonObject.getString("result"));

                    LotteryItem item = preItem;
                    // Overwrites the id from the response, so a response without lottery_id leaves
                    // the id as "" and neither issue field below is updated.
                    item.setLotteryId(object.optString("lottery_id"));
                    item.setLotteryName(object.optString("lottery_name"));
                    item.setDrawResult(object.optString("lottery_res"));
                    item.setIssueNumber(object.optString("lottery_no"));
                    item.setDrawDate(object.optString("lottery_date"));
                    item.setClaimDeadline(object.optString("lottery_exdate"));
                    item.setSaleAmount(object.optString("lottery_sale_amount"));
                    item.setPoolAmount(object.optString("lottery_pool_amount"));

                    if (item.getLotteryId().equals("ssq")) {
                        ssqLatestIssue = item.getIssueNumber();
                    } else if (item.getLotteryId().equals("dlt")) {
                        dltLatestIssue = item.getIssueNumber();
                    }

                    // Without "lottery_prize" the item keeps whatever prize list it already had.
                    if (object.has("lottery_prize")) {
                        JSONArray jsonArray = object.getJSONArray("lottery_prize");
                        List<LotteryItem.LotteryPrize> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject o = jsonArray.getJSONObject(i);

                            LotteryItem.LotteryPrize prize = new LotteryItem.LotteryPrize();
                            prize.setPrizeName(o.optString("prize_name"));
                            prize.setPrizeNum(o.optString("prize_num"));
                            prize.setPrizeAmount(o.optString("prize_amount"));
                            prize.setPrizeRequire(o.optString("prize_require"));
                            list.add(prize);
                        }

                        item.setPrizes(list);
                    }

                    adapter.notifyDataSetChanged();

                    // The calculator link appears only after both issue numbers are non-blank and
                    // is not hidden again here.
                    if (!StringUtil.isBlank(ssqLatestIssue) && !StringUtil.isBlank(dltLatestIssue)) {
                        lotteryCal.setVisibility(View.VISIBLE);
                    }

                    // Set before leaving the empty state so failures of other detail requests keep
                    // this list on screen.
                    detailLoaded = true;
                    showEmptyState(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Before any detail has loaded, a failure swaps to the empty layout;
                    // afterwards it only shows the toast.
                    if (!detailLoaded) showEmptyState(true);
                    Toast.makeText(LotteryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                if (!detailLoaded) showEmptyState(true);
                Toast.makeText(LotteryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }, false).executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/lottery/query?"), "lottery_id=" + id);
    }

    /**
     * The title comes from the optional "title" extra; the adapter wraps lotteryItems, so later
     * changes appear after notifyDataSetChanged.
     */
    private void initRecyclerView() {
        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }

        adapter = new LotteryListAdapter(LotteryActivity.this, lotteryItems);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new LotteryListAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // Rows with a null id are the two appended group rows and open nothing.
                LotteryItem item = lotteryItems.get(position);
                if (item.getLotteryId() == null) {
                    return; // 分组标题行
                }
                // The history screen receives the row's id and name as extras.
                Intent intent = new Intent(LotteryActivity.this, LotteryHistoryActivity.class);
                intent.putExtra("lottery_id", item.getLotteryId());
                intent.putExtra("lottery_name", item.getLotteryName());
                startActivity(intent);
            }
        });
    }

    /**
     * Shows exactly one of the empty layout and the list, never both.
     */
    private void showEmptyState(boolean empty) {
        if (empty) {
            noDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The calculator screen reads the static issue fields, so opening it before details load gives
     * it empty issue numbers.
     */
    @OnClick({R.id.back_bt, R.id.lottery_cal})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.lottery_cal:
                Intent intent = new Intent(LotteryActivity.this, LotteryCalculatorActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_lottery_list_layout);
        // Binding must follow setContentView because lookups go through the window's decor view;
        // initRecyclerView must precede loadLotteryList because the callbacks call
        // adapter.notifyDataSetChanged.
        ButterKnife.bind(this);

        initRecyclerView();
        loadLotteryList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a still-visible dialog here avoids leaking its window when the activity goes
        // away mid-load.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
