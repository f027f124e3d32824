/*
 * Shows the full result of one lottery issue, identified by the id and issue number from the
 * intent. It queries the endpoint once in onCreate, fills a LotteryItem and the shared prize list
 * from the JSON, and then bindResult paints the header texts and up to eight number balls. The
 * prize table is a recycler view whose layout manager cannot scroll, so it moves with the
 * surrounding ScrollView. Any network, parse or empty-result failure hides the ScrollView behind
 * the no-data layout and shows a toast.
 */
package com.taltedex.calendar.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.taltedex.calendar.lifeServices.adapter.LotteryResultAdapter;
import com.taltedex.calendar.lifeServices.entities.LotteryItem;
import com.taltedex.calendar.lifeServices.utils.DialogUtils;
import com.taltedex.calendar.utils.ServerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryResultActivity extends Activity {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.lottery_name)
    TextView lotteryName;
    @BindView(R.id.lottery_date)
    TextView lotteryDate;
    @BindView(R.id.result_1)
    TextView result1;
    @BindView(R.id.result_2)
    TextView result2;
    @BindView(R.id.result_3)
    TextView result3;
    @BindView(R.id.result_4)
    TextView result4;
    @BindView(R.id.result_5)
    TextView result5;
    @BindView(R.id.result_6)
    TextView result6;
    @BindView(R.id.result_7)
    TextView result7;
    @BindView(R.id.result_8)
    TextView result8;
    @BindView(R.id.lottery_exdate)
    TextView lotteryExdate;
    @BindView(R.id.lottery_sale_amount)
    TextView lotterySaleAmount;
    @BindView(R.id.lottery_pool_amount)
    TextView lotteryPoolAmount;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    Dialog loadingDialog;
    LotteryResultAdapter adapter;

    /**
     * The adapter built in initViews reads this same list, so it must be changed in place rather
     * than replaced for the table to update.
     */
    List<LotteryItem.LotteryPrize> prizes = new ArrayList<>();
    /**
     * Stays null until a response parses; bindResult does nothing while it is null.
     */
    LotteryItem lotteryItem;
    String lotteryTypeName;
    String lotteryId;
    String lotteryNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_lottery_result_layout);
        ButterKnife.bind(this);

        // These extras are the ones set by LotteryHistoryActivity's item click.
        lotteryId = getIntent().getStringExtra("lottery_id");
        lotteryNo = getIntent().getStringExtra("lottery_no");
        lotteryTypeName = getIntent().getStringExtra("lottery_name");

        initViews();

        loadData();
    }

    /**
     * Runs once with no paging, so the request carries only the lottery id and issue number.
     */
    private void loadData() {

        if (!NetworkControl.isNetworkAvailable(this)) {
            setNoDataVisible(true);
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // For example, id abc and issue 101 give lottery_id=abc&lottery_no=101.
        String parms = "lottery_id=" + lotteryId + "&lottery_no=" + lotteryNo;

        GetNetDataTask dataTask = new GetNetDataTask(this, new GetNetDataTask.OnTaskListener() {

            @Override
            public void onSuccess(String result) {

                // There is no swipe refresh on this screen, so only the loading dialog needs
                // dismissing.
                loadingDialog.dismiss();

                try {

                    if (StringUtil.isBlank(result)) {
                        setNoDataVisible(true);
                        Toast.makeText(LotteryResultActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(result);

                    // An empty body or a missing or blank result field is treated as a failed
                    // load.
                    if (!jsonObject.has("result") || StringUtil.isBlank(jsonObject.getString("result"))) {
                        setNoDataVisible(true);
                        Toast.makeText(LotteryResultActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The result value is read as text and parsed again into the object that holds
                    // the draw fields and prizes.
                    JSONObject resultObject = new JSONObject(jsonObject.getString("result"));

                    // A fresh item is built on every success; absent fields become empty strings
                    // through optString.
                    lotteryItem = new LotteryItem();
                    lotteryItem.setLotteryId(resultObject.optString("lottery_id"));
                    lotteryItem.setLotteryName(resultObject.optString("lottery_name"));

                    lotteryItem.setDrawResult(resultObject.optString("lottery_res"));
                    lotteryItem.setIssueNumber(resultObject.optString("lottery_no"));
                    lotteryItem.setDrawDate(resultObject.optString("lottery_date"));
                    lotteryItem.setClaimDeadline(resultObject.optString("lottery_exdate"));
                    lotteryItem.setSaleAmount(resultObject.optString("lottery_sale_amount"));
                    lotteryItem.setPoolAmount(resultObject.optString("lottery_pool_amount"));

                    // When lottery_prize is absent the previous prizes stay as they were; when
                    // present the list is cleared first, so a repeat load does not duplicate rows.
                    if (resultObject.has("lottery_prize")) {
                        JSONArray prizeArray = resultObject.getJSONArray("lottery_prize");
                        prizes.clear();
                        for (int i = 0; i < prizeArray.length(); i++) {
                            JSONObject object = prizeArray.getJSONObject(i);
                            LotteryItem.LotteryPrize prize = new LotteryItem.LotteryPrize();
                            prize.setPrizeName(object.optString("prize_name"));
                            prize.setPrizeNum(object.optString("prize_num"));
                            prize.setPrizeAmount(object.optString("prize_amount"));
                            prize.setPrizeRequire(object.optString("prize_require"));
                            prizes.add(prize);
                        }
                        lotteryItem.setPrizes(prizes);
                        adapter.notifyDataSetChanged();
                    }

                    // The views are filled before the ScrollView is revealed.
                    bindResult();
                    setNoDataVisible(false);

                } catch (Exception e) {
                    e.printStackTrace();
                    setNoDataVisible(true);
                    Toast.makeText(LotteryResultActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();

                setNoDataVisible(true);
                Toast.makeText(LotteryResultActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }, false);
        // A new cached thread pool per call runs the request against the query endpoint built by
        // ServerConfig.apply.
        dataTask.executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/lottery/query?"), parms);
    }

    /**
     * Writes lotteryItem into the header views and number balls; a result without a comma leaves
     * the balls as the layout defines them.
     */
    private void bindResult() {

        if (lotteryItem != null) {
            // The header is the lottery name followed by the issue in brackets, e.g. the name then
            // "  [101期]".
            lotteryName.setText(lotteryItem.getLotteryName() + "  [" + lotteryItem.getIssueNumber() + "期]");
            lotteryDate.setText(lotteryItem.getDrawDate());
            lotteryExdate.setText(lotteryItem.getClaimDeadline());

            // The sale and pool lines are hidden when the amount is blank or exactly the string 0,
            // so a value such as 0.00 would still show.
            if (!StringUtil.isBlank(lotteryItem.getSaleAmount()) && !lotteryItem.getSaleAmount().equals("0")) {
                lotterySaleAmount.setText("本期销售额：" + lotteryItem.getSaleAmount() + "元");
                lotterySaleAmount.setVisibility(View.VISIBLE);
            } else {
                lotterySaleAmount.setVisibility(View.GONE);
            }

            if (!StringUtil.isBlank(lotteryItem.getPoolAmount()) && !lotteryItem.getPoolAmount().equals("0")) {
                lotteryPoolAmount.setText("奖池：" + lotteryItem.getPoolAmount() + "元");
                lotteryPoolAmount.setVisibility(View.VISIBLE);
            } else {
                lotteryPoolAmount.setVisibility(View.GONE);
            }

            String result = lotteryItem.getDrawResult();

            if (!StringUtil.isBlank(result) && result.contains(",")) {
                // Parts map to ball views by index, and any parts past the eighth are ignored.
                String[] results = result.split(",");

                // Balls four to eight start hidden and reappear only for parts that exist; the
                // first three are never hidden here and keep their layout text if the result has
                // fewer parts.
                result4.setVisibility(View.GONE);
                result5.setVisibility(View.GONE);
                result6.setVisibility(View.GONE);
                result7.setVisibility(View.GONE);
                result8.setVisibility(View.GONE);

                // Example: "01,05,12,20,28,33,07" with a name containing 双色球 gives red balls in
                // result1 to result6 and a blue result7, with result8 hidden; for a name
                // containing 大乐透, result6 and result7 are both blue.
                for (int i = 0; i < results.length; i++) {
                    if (i == 0) {
                        result1.setText(results[i]);
                        result1.setBackground(getResources().getDrawable(R.drawable.life_lottery_red_bg));
                    }
                    if (i == 1) {
                        result2.setText(results[i]);
                        result2.setBackground(getResources().getDrawable(R.drawable.life_lottery_red_bg));
                    }
                    if (i == 2) {
                        result3.setText(results[i]);
                        result3.setBackground(getResources().getDrawable(R.drawable.life_lottery_red_bg));
                    }
                    if (i == 3) {
                        result4.setVisibility(View.VISIBLE);
                        result4.setText(results[i]);
                        result4.setBackground(getResources().getDrawable(R.drawable.life_lottery_red_bg));
                    }
                    if (i == 4) {
                        result5.setVisibility(View.VISIBLE);
                        result5.setText(results[i]);
                        result5.setBackground(getResources().getDrawable(R.drawable.life_lottery_red_bg));
                    }
                    if (i == 5) {
                        result6.setVisibility(View.VISIBLE);
                        result6.setText(results[i]);
                        result6.setBackground(getResources().getDrawable(R.drawable.life_lottery_red_bg));

                        // This blue background replaces the red one set just above.
                        if (lotteryItem.getLotteryName().contains("大乐透")) {
                            result6.setBackground(getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                        }
                    }
                    if (i == 6) {
                        result7.setVisibility(View.VISIBLE);
                        result7.setText(results[i]);
                        result7.setBackground(getResources().getDrawable(R.drawable.life_lottery_red_bg));

                        if (lotteryItem.getLotteryName().contains("双色球") || lotteryItem.getLotteryName().contains("大乐透")) {
                            result7.setBackground(getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                        }
                    }
                    if (i == 7) {
                        result8.setVisibility(View.VISIBLE);
                        result8.setText(results[i]);
                        // An eighth part is always drawn blue, whatever the lottery name.
                        result8.setBackground(getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                    }
                }

            }

        }
    }

    /**
     * Runs before loadData so the adapter exists when the success callback notifies it.
     */
    private void initViews() {

        titleText.setText(lotteryTypeName + "开奖结果查询");
        adapter = new LotteryResultAdapter(this, prizes);

        // 垂直 RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            // Disabling vertical scroll leaves all scrolling of the prize rows to the outer
            // ScrollView.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // setHasFixedSize tells the recycler view that adapter changes do not alter its own size.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setAdapter(adapter);
    }

    /**
     * The no-data layout and the ScrollView are never visible together.
     */
    private void setNoDataVisible(boolean isVisible) {
        if (isVisible) {
            noDataLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.back_bt, R.id.lottery_cal})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.lottery_cal:

                // Opens the calculator screen; nothing from this result is passed to it.
                Intent intent = new Intent(this, LotteryCalculatorActivity.class);
                startActivity(intent);

                break;
        }
    }
}
