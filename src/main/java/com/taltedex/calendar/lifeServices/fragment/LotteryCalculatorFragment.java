/*
 * Runs a prize calculator screen for two number lotteries: a "ssq" game, and every other lottery
 * id, which is handled as a 5-red/2-blue game. onCreateView reads the lottery id and issue number,
 * sets the defaults, and fetches that issue's draw and prize table into lotteryItem and the shared
 * prizes list. The pickers then set how many balls are bet and how many are hit, and each pick
 * redraws the bet count and cost. calculateHit needs a loaded draw: it builds a bet with exactly
 * the chosen hits and sends it to the bonus endpoint, whose reply fills the prize counts and the
 * total.
 */
package com.taltedex.calendar.lifeServices.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.GetNetDataTask;
import com.taltedex.calendar.lifeServices.adapter.LotteryCalculatorAdapter;
import com.taltedex.calendar.lifeServices.entities.LotteryItem;
import com.taltedex.calendar.lifeServices.utils.Arith;
import com.taltedex.calendar.lifeServices.utils.CalculatorMethod;
import com.taltedex.calendar.lifeServices.utils.DialogUtils;
import com.taltedex.calendar.lifeServices.view.SettingBetPopup;
import com.taltedex.calendar.utils.ServerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryCalculatorFragment extends Fragment {

    /**
     * Game codes. showResultBalls matches them as substrings of the id, while loadLotteryInfo
     * compares the id for exact equality.
     */
    public static final String SSQ_CODE = "ssq";
    public static final String DLT_CODE = "dlt";


    /**
     * Both come from the fragment arguments and are sent as query parameters; lotteryNo is
     * replaced when another issue is picked.
     */
    String lotteryId = "";
    String lotteryNo = "";
    // 下注红球数量
    int betRedCount = 0;
    // 下注蓝球数量
    int betBlueCount = 0;

    // 命中红球数量
    int hitRedCount = 0;
    // 命中蓝球数量
    int hitBlueCount = 0;

    /**
     * Set only by initLotteryType, from an exact "ssq" id. It picks the minimum bet (6+1 or 5+2),
     * the number ranges (33/16 or 35/12) and the popup type codes.
     */
    boolean isSsq = true;

    /**
     * The adapter is given this same list instance, so it is refilled in place and followed by
     * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    List<LotteryItem.LotteryPrize> prizes = new ArrayList<LotteryItem.LotteryPrize>();

    /**
     * Stays null until the first successful query; until then calculateHit returns without doing
     * anything.
     */
    LotteryItem lotteryItem;

    /**
     * Created lazily and shared by both requests, so only one loading dialog is ever shown.
     */
    Dialog loadingDialog;

    /**
     * Total prize in yuan, rebuilt from zero on each bonus reply.
     */
    int totalPrize = 0;

    LotteryCalculatorAdapter adapter;


    @BindView(R.id.lottery_no)
    TextView lotteryNoText;
    @BindView(R.id.bet_red_ball_num)
    TextView betRedBallNum;
    @BindView(R.id.bet_blue_ball_num)
    TextView betBlueBallNum;
    @BindView(R.id.hit_red_ball_num)
    TextView hitRedBallNum;
    @BindView(R.id.hit_blue_ball_num)
    TextView hitBlueBallNum;

    @BindView(R.id.bet_num_and_money)
    TextView betNumAndMoney;

    @BindView(R.id.prize_layout)
    LinearLayout prizeLayout;

    @BindView(R.id.prize_money)
    TextView prizeMoney;
    @BindView(R.id.prize_money_text)
    TextView prizeMoneyText;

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


    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;


    /**
     * The keys stored here are the ones onCreateView reads back, so the two places must keep the
     * same names.
     */
    public static LotteryCalculatorFragment newInstance(String lotteryId, String lotteryNo) {

        LotteryCalculatorFragment lotteryCalculatorFragment = new LotteryCalculatorFragment();
        Bundle args = new Bundle();
        args.putString("lottery_id", lotteryId);
        args.putString("lottery_no", lotteryNo);
        lotteryCalculatorFragment.setArguments(args);
        return lotteryCalculatorFragment;
    }
    /**
     * 显示开奖结果
     */
    private void showResultBalls(LotteryItem lotteryItem) {
        // Returns with the views unchanged when the draw string is blank or has no comma.
        String drawResult = lotteryItem.getDrawResult();
        if (StringUtil.isBlank(drawResult)) return;
        if (!drawResult.contains(",")) return;
        String[] balls = drawResult.split(",");
        // Views 4 to 7 are hidden first and shown again only for indexes that exist. Shorter draws
        // hide them, and entries past the seventh are ignored.
        result4.setVisibility(View.GONE);
        result5.setVisibility(View.GONE);
        result6.setVisibility(View.GONE);
        result7.setVisibility(View.GONE);
        for (int i = 0; i < balls.length; i++) {
            if (i == 0) {
                result1.setText(balls[i]);
                result1.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_red_bg));
            }
            if (i == 1) {
                result2.setText(balls[i]);
                result2.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_red_bg));
            }
            if (i == 2) {
                result3.setText(balls[i]);
                result3.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_red_bg));
            }
            if (i == 3) {
                result4.setVisibility(View.VISIBLE);
                result4.setText(balls[i]);
                result4.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_red_bg));
            }
            if (i == 4) {
                result5.setVisibility(View.VISIBLE);
                result5.setText(balls[i]);
                result5.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_red_bg));
            }
            // For a "dlt" id the draw is 5 red + 2 blue, so the sixth ball is already blue; for
            // "ssq" it stays red.
            if (i == 5) {
                result6.setVisibility(View.VISIBLE);
                result6.setText(balls[i]);
                result6.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_red_bg));
                // 对于大乐透，第六个球为蓝色
                if (lotteryItem.getLotteryId().contains(LotteryCalculatorFragment.DLT_CODE)) {
                    result6.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                }
            }
            // The seventh ball is blue for both games, e.g. in "ssq" draw "03,08,15,22,27,31,09"
            // the 09.
            if (i == 6) {
                result7.setVisibility(View.VISIBLE);
                result7.setText(balls[i]);
                result7.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_red_bg));
                // 对于双色球、大乐透，蓝色
                if (lotteryItem.getLotteryId().contains(LotteryCalculatorFragment.SSQ_CODE)
                        || lotteryItem.getLotteryId().contains(LotteryCalculatorFragment.DLT_CODE)) {
                    result7.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                }
            }
        }
    }

    /**
     * Each picker opens a SettingBetPopup whose type code is 1–5 for "ssq" and 6–10 otherwise, so
     * the list it offers matches the game.
     */
    @OnClick({R.id.bet_red_ball_num, R.id.bet_blue_ball_num, R.id.hit_red_ball_num, R.id.hit_blue_ball_num, R.id.lottery_no,R.id.lottery_cal})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lottery_no: {
                int type = isSsq ? 1 : 6;
                new SettingBetPopup(getActivity(), type) {
                    @Override
                    public void onItemSelected(int index, String temp) {
                        // Choosing another issue clears the hit counts and the bet settings, then
                        // loads that issue's draw.
                        lotteryNo = temp;
                        lotteryNoText.setText(temp + "期");
                        resetHitCounts();
                        loadLotteryInfo();
                    }
                }.show();
                break;
            }
            case R.id.bet_red_ball_num: {
                int type1 = isSsq ? 2 : 7;
                new SettingBetPopup(getActivity(),
                        type1) {
                    @Override
                    public void onItemSelected(int index, String temp) {
                        betRedBallNum.setText(temp + "个");
                        // The picked text goes through Integer.parseInt, so the popup must return
                        // plain digit strings.
                        betRedCount = Integer.parseInt(temp);
                        refreshBetSummary();
                    }
                }.show();
                break;
            }
            case R.id.bet_blue_ball_num: {
                int type = isSsq ? 3 : 8;
                new SettingBetPopup(getActivity(), type) {
                    @Override
                    public void onItemSelected(int index, String temp) {
                        betBlueBallNum.setText(temp + "个");
                        betBlueCount = Integer.parseInt(temp);
                        refreshBetSummary();
                    }
                }.show();
                break;
            }
            case R.id.hit_red_ball_num: {
                int type2 = isSsq ? 4 : 9;
                new SettingBetPopup(getActivity(), type2) {
                    @Override
                    public void onItemSelected(int index, String temp) {
                        hitRedBallNum.setText(temp + "个");
                        hitRedCount = Integer.parseInt(temp);
                        refreshBetSummary();
                    }
                }.show();
                break;
            }
            case R.id.hit_blue_ball_num: {
                int type3 = isSsq ? 5 : 10;
                new SettingBetPopup(getActivity(), type3) {
                    @Override
                    public void onItemSelected(int index, String temp) {
                        hitBlueBallNum.setText(temp + "个");
                        hitBlueCount = Integer.parseInt(temp);
                        refreshBetSummary();
                    }
                }.show();
                break;
            }
            case R.id.lottery_cal: {
                calculateHit();
                break;
            }
        }
    }

    /**
     * 重新计算下注数量、下注金额
     */
    private void refreshBetSummary() {
        // Passes each game's minimum single bet: 6 red + 1 blue for "ssq", 5 red + 2 blue
        // otherwise.
        if (isSsq) {
            this.showBetCost(6, 1);
        } else {
            this.showBetCost(5, 2);
        }
    }

    /**
     * 生成命中的号码来验证开奖结果
     */
    private void calculateHit() {
        // Without a network a toast is shown. Without a loaded draw it returns silently.
        if (!NetworkControl.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        if (lotteryItem == null || StringUtil.isBlank(lotteryItem.getDrawResult())) {
            return;
        }
        String drawResult = lotteryItem.getDrawResult();
        String[] balls = drawResult.split(",");
        String betRed = "";
        String betBlue = "";
        String lotteryRed = "";
        String lotteryBlue = "";
        // Splits the draw into red and blue parts and copies the first hitRedCount balls as the
        // hit reds. Example "ssq" draw "03,08,15,22,27,31,09" with hitRedCount 2 gives lotteryRed
        // ",03,08,15,22,27,31", lotteryBlue "09" and betRed "03,08".
        for (int i = 0; i < balls.length; i++) {
            if (isSsq) {
                if (i < 6) {
                    lotteryRed = lotteryRed + "," + balls[i];
                } else {
                    // "ssq" has one blue ball, so lotteryBlue holds the last entry with no comma.
                    // The other game appends each blue with a leading comma.
                    lotteryBlue = balls[i];
                }
            } else {
                if (i < 5) {
                    lotteryRed = lotteryRed + "," + balls[i];
                } else {
                    lotteryBlue = lotteryBlue + "," + balls[i];
                }
            }
            if (i < hitRedCount) {
                if (i == 0) {
                    betRed = balls[i];
                } else {
                    betRed = betRed + "," + balls[i];
                }
             }
        }
        // 生成下注红色球号码
        int redCount = this.betRedCount - this.hitRedCount;
        // Each missing red gets up to 200 random draws and takes the first number that is neither
        // drawn nor already bet, so it cannot raise the hit count. If all 200 fail, that ball is
        // left out.
        for (int i = 0; i < redCount; i++) {
            for (int k = 0; k < 200; k++) {
                String temp;
                if (isSsq) {
                    temp = randomBall(33);
                } else {
                    temp = randomBall(35);
                }
                if (!StringUtil.isBlank(betRed) || lotteryRed.contains(temp)) {
                    if (!betRed.contains(temp) && !lotteryRed.contains(temp)) {
                        // 保证下注红色球号码要么为空，要么与对应期号中的红色球号码不同
                        betRed = betRed + "," + temp;
                        break;
                    }
                } else {
                    // The first red, added when no hits exist, is stored with no leading comma, so
                    // betRed never starts with a separator.
                    betRed = temp;
                    break;
                }
            }
        }
        // 生成下注蓝色球号码
        Log.d("LotteryCalculator", "lotteryBlue==" + lotteryBlue);
        if (isSsq) {
            if (this.hitBlueCount == 1) {
                betBlue = lotteryBlue;
            }
        } else {
            if (this.hitBlueCount == 1) {
                // lotteryBlue here looks like ",04,11": substring(1,3) gives "04", the first blue,
                // and substring(1) gives "04,11", both blues.
                betBlue = lotteryBlue.substring(1, 3);
            } else if (this.hitBlueCount == 2) {
                betBlue = lotteryBlue.substring(1);
            }
        }
        int blueCount = this.betBlueCount - this.hitBlueCount;
        // Fills the missing blues the same way, from 1–16 or 1–12, avoiding both drawn and already
        // chosen blues.
        for (int i = 0; i < blueCount; i++) {
            for (int k = 0; k < 200; k++) {
                String temp;
                if (isSsq) {
                    temp = randomBall(16);
                } else {
                    temp = randomBall(12);
                }
                if (StringUtil.isBlank(betBlue)) {
                    // 命中蓝色球数量为0
                    if (!lotteryBlue.contains(temp)) {
                        // 蓝色下注号码与中奖号码不同，则添加至蓝色下注号码列表
                        betBlue = temp;
                        break;
                    }
                } else {
                    if (!betBlue.contains(temp) && !lotteryBlue.contains(temp)) {
                        betBlue = betBlue + "," + temp;
                        break;
                    }
                }
            }
        }
        // The server gets reds and blues joined by "@", e.g. "03,08,17,25,29,33@09".
        this.queryPrizeResult(betRed + "@" + betBlue);
    }

    /**
     * 重置下注设置及命中号码数量
     */
    private void resetHitCounts() {
        // initLotteryType also puts the bet counts back to the game minimum and hides the prize
        // text, so changing the issue clears all settings, not only the hits.
        initLotteryType();
        hitRedBallNum.setText("0个");
        hitBlueBallNum.setText("0个");
        hitRedCount = 0;
        hitBlueCount = 0;
    }

    /**
     * 获取下注中奖结果
     *
     * @param betNumbers 下注号码
     */
    private void queryPrizeResult(String betNumbers) {
        // Shares the lazily created dialog with loadLotteryInfo.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        String lottery_id = lotteryId;
        String lottery_res = betNumbers;
        String lottery_no = lotteryNo;

        Log.d("LotteryCalculator", "lottery_id==" + lotteryId);
        Log.d("LotteryCalculator", "lottery_res==" + lottery_res);
        Log.d("LotteryCalculator", "lottery_no==" + lottery_no);

        GetNetDataTask task = new GetNetDataTask(getContext(), new GetNetDataTask.OnTaskListener() {

            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed before parsing, so a parse error does not leave it on
                // screen.
                loadingDialog.dismiss();
                try {
                    if (!StringUtil.isBlank(result)) {
                        JSONObject obj = new JSONObject(result);
                        if (obj.has("result") && !StringUtil.isBlank(obj.getString("result"))) {
                            JSONObject item = new JSONObject(obj.getString("result"));
                            // Every count is set back to "0" first, so prizes from an earlier
                            // calculation do not carry over.
                            totalPrize = 0;
                            for (int i = 0; i < prizes.size(); i++) {
                                // 重置奖项数量
                                prizes.get(i).setPrizeNum("0");
                            }
                            if (item.optString("is_prize").equals("1")) {
                                if (item.has("lottery_prize")) {
                                    JSONArray prizeArray = item.getJSONArray("lottery_prize");
                                    for (int j = 0; j < prizeArray.length(); j++) {
                                        JSONObject prizeObj = prizeArray.getJSONObject(j);
                                        String level = prizeObj.optString("prize_name");
                                        String count = prizeObj.optString("prize_num");
                                        for (LotteryItem.LotteryPrize prize : prizes) {
                                            // Returned prizes are matched by name to the list from
                                            // loadLotteryInfo; names not in the list are skipped.
                                            if (prize.getPrizeName().equals(level)) {
                                                prize.setPrizeNum(count);
                                                // 根据中奖情况来算出总的奖金
                                                totalPrize = totalPrize + Integer.parseInt(prize.getPrizeNum()) * Integer.parseInt(prize.getPrizeAmount().replace(",", ""));
                                                break;
                                            }
                                        }
                                    }
                                    lotteryItem.setPrizes(prizes);
                                }
                            } else {
                                // When is_prize is not "1", the server's prize_msg is shown and
                                // the counts stay zero.
                                String msg = item.optString("prize_msg");
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                            adapter.notifyDataSetChanged();
                            if (totalPrize == 0) {
                                prizeMoneyText.setText("遗憾您没有中奖下次继续努力");
                                prizeMoney.setText("");
                            } else {
                                prizeMoneyText.setText("您中奖总金额（税前）是:");
                                prizeMoney.setText(totalPrize + "元");
                            }
                            prizeMoneyText.setVisibility(View.VISIBLE);
                            prizeMoney.setVisibility(View.VISIBLE);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any parse error the list is still refreshed, since its counts may already
                    // have been reset to zero.
                    adapter.notifyDataSetChanged();
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
            }
        }, false);
        // The bet string is appended as is, so its commas and "@" go into the query text raw.
        String param = "lottery_id=" + lottery_id + "&lottery_res=" + lottery_res + "&lottery_no=" + lottery_no;
        // Every request gets a new cached thread pool rather than a shared executor.
        task.executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/lottery/bonus?"), param);

    }

    /**
     * loading 对应期号、日期的开奖信息
     */
    private void loadLotteryInfo() {
        // Reloads the draw and prize table for the current lotteryId and lotteryNo.
        if (!NetworkControl.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        String lottery_id = lotteryId;
        String lottery_no = lotteryNo;
        GetNetDataTask task = new GetNetDataTask(getContext(), new GetNetDataTask.OnTaskListener() {

            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                try {
                    if (!StringUtil.isBlank(result)) {
                        JSONObject obj = new JSONObject(result);
                        if (obj.has("result") && !StringUtil.isBlank(obj.getString("result"))) {
                            JSONObject item = new JSONObject(obj.getString("result"));
                            // A new item replaces the old one, so calculateHit always uses the
                            // most recently loaded issue.
                            lotteryItem = new LotteryItem();
                            lotteryItem.setLotteryId(item.optString("lottery_id"));
                            lotteryItem.setLotteryName(item.optString("lottery_name"));
                            lotteryItem.setDrawResult(item.optString("lottery_res"));
                            lotteryItem.setIssueNumber(item.optString("lottery_no"));
                            lotteryItem.setDrawDate(item.optString("lottery_date"));
                            lotteryItem.setClaimDeadline(item.optString("lottery_exdate"));
                            lotteryItem.setSaleAmount(item.optString("lottery_sale_amount"));
                            lotteryItem.setPoolAmount(item.optString("lottery_pool_amount"));

                            prizes.clear();
                            // Match patterns ("red+blue") used only when the id is exactly "dlt".
                            // They are taken by position j, so the server must list prizes in this
                            // order; a twelfth entry throws, and the catch turns that into the
                            // failure toast.
                            String[] prize_requires = new String[]{"5+2", "5+2", "5+1", "5+1", "5+0", "4+2"
                                    , "4+1", "3+2", "4+0", "3+1,2+2", "3+0,2+1,1+2,0+2"};
                            if (item.has("lottery_prize")) {
                                JSONArray prizeArray = item.getJSONArray("lottery_prize");
                                for (int j = 0; j < prizeArray.length(); j++) {
                                    JSONObject prizeObj = prizeArray.getJSONObject(j);
                                    LotteryItem.LotteryPrize prize = new LotteryItem.LotteryPrize();
                                    prize.setPrizeName(prizeObj.optString("prize_name"));
                                    // Counts start at "0" and are filled only by a later bonus
                                    // query.
                                    prize.setPrizeNum("0");
                                    prize.setPrizeAmount(prizeObj.optString("prize_amount"));
                                    if (DLT_CODE.equals(lotteryId)) {
                                        prize.setPrizeRequire(prize_requires[j]);
                                    } else {
                                        prize.setPrizeRequire(prizeObj.optString("prize_require"));
                                    }
                                    prizes.add(prize);
                                }
                                lotteryItem.setPrizes(prizes);
                            }
                            adapter.notifyDataSetChanged();
                            if (prizes == null || prizes.size() == 0) {
                                prizeLayout.setVisibility(View.GONE);
                            } else {
                                prizeLayout.setVisibility(View.VISIBLE);
                            }
                            // If the fragment has been detached, it stops before drawing the
                            // balls, which needs a Context for drawables.
                            if (getContext() == null) return;
                            showResultBalls(lotteryItem);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a blank reply, a missing "result", or any exception; only the full
                // success path returns earlier.
                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFailure() {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_LONG).show();
                }
                loadingDialog.dismiss();
            }
        }, false);
        String param = "lottery_id=" + lottery_id + "&lottery_no=" + lottery_no;
        task.executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/lottery/query?"), param);
    }

    /**
     * Returns a number from 1 to max, zero-padded to two digits (7 → "07", 12 → "12"), so it
     * matches the draw's tokens when compared as text.
     */
    private String randomBall(int max) {
        int ball;
        String temp;
        Random rand;
        rand = new Random();
        ball = rand.nextInt(max) + 1;
        if (ball < 10) {
            temp = "0" + ball;
        } else {
            temp = ball + "";
        }
        return temp;
    }

    /**
     * 根据下注的球数量计算花费
     *
     * @param redCount  选择的红球数量
     * @param blueCount 选择的蓝球数量
     */
    private void showBetCost(int redCount, int blueCount) {
        // Each colour's bet count is the combination C(n, k) of picked balls over the minimum, 1
        // when n equals k and 0 when n is smaller. Example "ssq" with 7 red and 1 blue:
        // C(7,6)·C(1,1) = 7 bets.
        int rose_count;
        int blue_count;
        if (betRedCount > redCount) {
            rose_count = (int) (CalculatorMethod.factorial(betRedCount) / (CalculatorMethod.factorial(redCount) * CalculatorMethod.factorial(betRedCount - redCount)));

        } else if (betRedCount == redCount) {
            rose_count = 1;
        } else {
            rose_count = 0;
        }
        if (betBlueCount >= blueCount) {
            if (betBlueCount == blueCount) {
                blue_count = 1;
            } else {
                blue_count = (int) (CalculatorMethod.factorial(betBlueCount) / (CalculatorMethod.factorial(blueCount) * CalculatorMethod.factorial(betBlueCount - blueCount)));
            }

        } else {
            blue_count = 0;
        }
        long countBall = (long) Arith.multiply(rose_count, blue_count);
        // Each bet costs 2 yuan, so the 7-bet example shows "7 注，14元", with both numbers in orange
        // through the HTML font tags.
        String cost = "<font color='#ff7200'>" + countBall + "</font> 注，<font color='#ff7200'>" + (long) Arith.multiply(countBall, 2) + "</font>元";
        betNumAndMoney.setText(Html.fromHtml(cost));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.life_lottery_calculator_fragment_layout, container, false);
        // The views must be bound before initRecyclerView and initLotteryType write to them.
        ButterKnife.bind(this, view);
        Bundle args = getArguments();
        // Assumes the fragment was built by newInstance, so the arguments Bundle exists.
        lotteryId = args.getString("lottery_id");
        lotteryNo = args.getString("lottery_no");
        initRecyclerView();
        // Loading starts only after the adapter exists, because onSuccess calls
        // adapter.notifyDataSetChanged.
        loadLotteryInfo();
        return view;
    }

    private void initRecyclerView() {
        adapter = new LotteryCalculatorAdapter(getContext(), prizes);
        // Vertical scrolling is turned off, so the prize rows are never scrolled inside the
        // RecyclerView itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        // The prize table stays hidden until loadLotteryInfo has returned at least one prize.
        prizeLayout.setVisibility(View.GONE);
        this.initLotteryType();
    }

    /**
     * 初始化彩票类型
     */
    private void initLotteryType() {
        // Any id other than "ssq" falls into the 5-red/2-blue branch.
        if ("ssq".equals(lotteryId)) {
            isSsq = true;
            betRedCount = 6;
            betBlueCount = 1;
        } else {
            isSsq = false;
            betRedCount = 5;
            betBlueCount = 2;
        }
        lotteryNoText.setText(lotteryNo + "期");
        betRedBallNum.setText(betRedCount + "个");
        betBlueBallNum.setText(betBlueCount + "个");
        prizeMoneyText.setText("");
        prizeMoney.setText("");
        prizeMoneyText.setVisibility(View.GONE);
        prizeMoney.setVisibility(View.GONE);
        // With the minimum counts this shows "1 注，2元".
        this.refreshBetSummary();
    }

}
