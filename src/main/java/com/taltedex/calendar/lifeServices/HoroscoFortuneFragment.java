/*
 * Shows one period's horoscope fortune (today, tomorrow, week, month or year) for the sign held in
 * HoroscopeFortuneActivity.selectedSign. The period label given through setPeriod picks the layout
 * in onCreateView and decides which views bindViews looks up. On lazy load, resolvePeriod turns
 * the label into the API type string and calls loadData. loadData fetches from the fortune
 * endpoint in the background, and parseResponse sends the JSON to fillDaily, fillWeekOrMonth or
 * fillYear by type. The activity also calls loadData on every added page when the sign changes,
 * and that call does nothing until the first lazy load has set periodType.
 */
package com.taltedex.calendar.lifeServices;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.GetNetDataTask;
import com.taltedex.calendar.lifeServices.fragment.BaseFragment;
import com.taltedex.calendar.lifeServices.utils.DialogUtils;
import com.taltedex.calendar.utils.ServerConfig;

import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HoroscoFortuneFragment extends BaseFragment {


    /**
     * Localized period label compared against the today, tomorrow, week, month1 and year1 string
     * resources; it must be set before onCreateView, either through setPeriod or from saved state.
     */
    private String period ;//今天、明天、周、月、年

    private String sign;//星座

    /**
     * API type sent as the type parameter: today, tomorrow, week, month or year. It stays null
     * until resolvePeriod runs, and loadData uses that null to skip fetching.
     */
    private String periodType;//type 今天、明天、周、月、年参数

    /**
     * Created on the first load and reused for later loads of this page.
     */
    private Dialog loadingDialog;

    private LinearLayout allLayout;

    ScrollView scrollView;

    LinearLayout emptyLayout;

    TextView dateView;

    TextView luckNumberView;

    TextView luckColorView;

    TextView pairingView;

    TextView todayInfoView;

    TextView allText;

    TextView workView;

    TextView loveView;

    TextView jobOrHealthView;

    TextView healthView;

    TextView moneyView;


    TextView luckStoneView;

    TextView yearCodeView;

    TextView textView;

    View rootView;

    /**
     * Image view ids for the five star slots of each rating row; showStars fills them in array
     * order.
     */
    int[] allStars = {R.id.img_all_star1, R.id.img_all_star2, R.id.img_all_star3, R.id.img_all_star4, R.id.img_all_star5};
    int[] healthStars = {R.id.img_health_star1, R.id.img_health_star2, R.id.img_health_star3, R.id.img_health_star4, R.id.img_health_star5};
    int[] loveStars = {R.id.img_love_star1, R.id.img_love_star2, R.id.img_love_star3, R.id.img_love_star4, R.id.img_love_star5};
    int[] moneyStars = {R.id.img_money_star1, R.id.img_money_star2, R.id.img_money_star3, R.id.img_money_star4, R.id.img_money_star5};
    int[] workStars = {R.id.img_work_star1, R.id.img_work_star2, R.id.img_work_star3, R.id.img_work_star4, R.id.img_work_star5};

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    protected SharedPreferences prefs;

    // 今天、明天
    private void fillDaily(JSONObject data) throws JSONException {
        // Daily payload read from the top level of the response: the five ratings are numeric
        // strings turned into stars, and the lucky number is read with getInt; a missing key
        // throws JSONException back to parseResponse before the later fields are set.
        String datetime = data.getString("datetime");
        String qFriend = data.getString("QFriend");
        String color = data.getString("color");
        String summary = data.getString("summary");

        String health = data.getString("health");//健康运势
        String love = data.getString("love");//爱情运势
        String work = data.getString("work");
        String money = data.getString("money");//财运
        String all = data.getString("all");//综合运势
        showStarRatings(health,love, work,  money,all);

        int luckNumber = data.getInt("number");

        luckNumberView.setText(luckNumber +"");//幸运数字
        todayInfoView.setText(summary);
        luckColorView.setText(color);//幸运色
        pairingView.setText(qFriend);//速配星座
        dateView.setText(datetime);

    }

    // 周、月
    private void fillWeekOrMonth(JSONObject data) throws JSONException{
        // Month fills both the health and overall texts; week has no health key, so its job text
        // goes into healthView, whose label resolvePeriod has set to study luck.
        if(periodType.equals("month")){
            String health = data.getString("health");
            healthView.setText(health);

            String all = data.getString("all");
            allText.setText(all);
        }else{
            String  job = data.getString("job");
            healthView.setText(job);
        }
        String date = data.getString("date");
        String love = data.getString("love");
        String money = data.getString("money");
        String work = data.getString("work");



        dateView.setText(date);
        workView.setText(work);
        loveView.setText(love);
        moneyView.setText(money);
    }

    // 年
    private void fillYear(JSONObject data) throws JSONException{
        String date = data.getString("date");
        // The year payload nests the annual code and its text under the mima object, while career,
        // love, health and finance are arrays.
        JSONObject mimaObj = (JSONObject)data.get("mima");
        JSONArray career = data.getJSONArray("career");
        // Only index 0 of each array is shown; an empty array makes get(0) throw JSONException.
        String careerText = (String)career.get(0);
        workView.setText(careerText);

        JSONArray love = data.getJSONArray("love");
        String loveText = (String)love.get(0);
        loveView.setText(loveText);

        JSONArray health = data.getJSONArray("health");
        String healthText = (String)health.get(0);
        healthView.setText(healthText);

        JSONArray finance = data.getJSONArray("finance");
        String financeText = (String)finance.get(0);
        moneyView.setText(financeText);

        String luckStone = data.getString("luckeyStone");//幸运石
        String info = mimaObj.getString("info");//年度密码
        JSONArray text = mimaObj.getJSONArray("text");//运势

        yearCodeView.setText(info);

        luckStoneView.setText(luckStone);
        textView.setText((String)text.get(0));

        dateView.setText(date);

    }




    /**
     * Maps the period label to periodType and adjusts the shared week/month layout: the overall
     * block is hidden for week and shown for month, and the shared label switches between study
     * and health. A label matching none of the five leaves periodType null, so loadData then
     * returns without fetching. The empty view stays up until a response arrives.
     */
    private void resolvePeriod() {
        if (period.equals(getResources().getString(R.string.today))) {
            periodType = "today";
        } else if (period.equals(getResources().getString(R.string.tomorrow))) {
            periodType = "tomorrow";
        } else if (period.equals(getResources().getString(R.string.week))) {
            periodType = "week";
            allLayout.setVisibility(View.GONE);
            jobOrHealthView.setText("学业运势:");
        } else if (period.equals(getResources().getString(R.string.month1))) {
            periodType = "month";
            allLayout.setVisibility(View.VISIBLE);
            jobOrHealthView.setText("健康运势:");
        } else if (period.equals(getResources().getString(R.string.year1))) {
            periodType = "year";
        }

        setContentVisible(0); // 加载数据前先显示空白界面
        loadData();
    }


    /**
     * Looks up only the views that exist in the layout onCreateView inflated for this period;
     * fields for the other layouts stay null, so each fill method must match the period.
     */
    private void bindViews(View view) {
        dateView = (TextView) view.findViewById(R.id.tv_horoscope_date);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        emptyLayout = (LinearLayout) view.findViewById(R.id.linear_img_null);

        if(period.equals(getResources().getString(R.string.today)) || period.equals(getResources().getString(R.string.tomorrow))){
            luckNumberView = (TextView) view.findViewById(R.id.tv_luck_number);
            luckColorView = (TextView) view.findViewById(R.id.tv_luck_color);
            pairingView = (TextView) view.findViewById(R.id.tv_pairing_horoscope);
            todayInfoView = (TextView) view.findViewById(R.id.tv_today_info);

        }else if (period.equals(getResources().getString(R.string.week))
                || period.equals(getResources().getString(R.string.month1))){
            allText = (TextView) view.findViewById(R.id.tv_all);
            allLayout = (LinearLayout) view.findViewById(R.id.linear_all);
            workView = (TextView) view.findViewById(R.id.tv_work);
            loveView = (TextView) view.findViewById(R.id.tv_love);
            jobOrHealthView = (TextView) view.findViewById(R.id.tv_jobOrHealth);
            healthView = (TextView) view.findViewById(R.id.tv_health);
            moneyView = (TextView) view.findViewById(R.id.tv_money);
        }else{
            luckStoneView = (TextView) view.findViewById(R.id.tv_luck_stone);
            yearCodeView = (TextView) view.findViewById(R.id.tv_year_code);
            textView = (TextView) view.findViewById(R.id.tv_text);
            workView = (TextView) view.findViewById(R.id.tv_work);
            loveView = (TextView) view.findViewById(R.id.tv_love);
            healthView = (TextView) view.findViewById(R.id.tv_health);
            moneyView = (TextView) view.findViewById(R.id.tv_money);
        }

    }

    // 0 显示空白界面,其它值显示内容界面
    private void setContentVisible(int state) {
        if (state == 0) {
            scrollView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Expects a JSON object with error_code: 0 reveals the content and then fills it, and any
     * other code shows the empty view. A JSONException is only printed, so fields set before the
     * exception keep their new values.
     */
    private void parseResponse(String data) {
        try {
            Log.d("HoroscoFortune", "data==" + data);
            JSONObject jsonObject = new JSONObject(data);
            int errorCode = jsonObject.getInt("error_code");
            if (errorCode == 0) {
                setContentVisible(1);
                if (periodType.equals("today") || periodType.equals("tomorrow")) {
                    fillDaily(jsonObject);
                }else if(periodType.equals("week") || periodType.equals("month")){
                    fillWeekOrMonth(jsonObject);
                }else if (periodType.equals("year")) {
                    fillYear(jsonObject);
                }
            } else {
                setContentVisible(0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Slot i gets the full star when i is below num and the empty star otherwise; num 3 on five
     * slots gives full slots 0–2 and empty slots 3–4, and any num of 5 or more fills all five.
     */
    private void showStars(int num ,int[] starLists ){
        for (int i=0 ; i<starLists.length;i++){
            rootView.findViewById(starLists[i]).setBackground(getResources().getDrawable(i < num ? R.drawable.life_img_full_star : R.drawable.life_img_empty_star));
        }
    }
    /**
     * Each score is an integer string divided by 20 with truncation, so 0–19 gives no stars, 80–99
     * gives four and 100 gives five; for example 65 / 20 = 3.
     */
    private void showStarRatings(String health, String love, String work, String money, String all) {

     int  healthRes = Integer.parseInt(health) / 20;
         showStars(healthRes,healthStars);
        int loveRes = Integer.parseInt(love) / 20;
        showStars(loveRes,loveStars);
        int workRes = Integer.parseInt(work) / 20;
        showStars(workRes,workStars);
        int moneyRes = Integer.parseInt(money) / 20;
        showStars(moneyRes,moneyStars);
        int allRes = Integer.parseInt(all)/20;
        showStars(allRes,allStars);
    }



    @Override
    public void onLazyLoad() {
        // Views are looked up again because resolvePeriod and the fill methods use them;
        // resolvePeriod then sets periodType and starts the first load.
        bindViews(rootView);
        resolvePeriod();
    }


    public String getPeriod() {
        return period;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the system recreates the fragment, setPeriod has not been called, so the label is
        // read back from the state written by onSaveInstanceState.
        if (period == null && savedInstanceState != null) {
            period = savedInstanceState.getString("period");
        }
        // Today and tomorrow share one layout, week and month share another, and any other label
        // gets the year layout.
        if(period.equals(getResources().getString(R.string.today)) || period.equals(getResources().getString(R.string.tomorrow))){
            rootView = inflater.inflate(R.layout.life_layout_horoscope_fortune_today, container, false);
        }else if (period.equals(getResources().getString(R.string.month1))
                || period.equals(getResources().getString(R.string.week))) {
            rootView = inflater.inflate(R.layout.life_layout_horoscope_fortune_month, container, false);
        }else{
            rootView = inflater.inflate(R.layout.life_layout_horoscope_fortune_year, container, false);
        }

        bindViews(rootView);
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreateView reads back.
        outState.putString("period", period);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

    }

    public void loadData() {
        if (periodType == null) {
            return; // 尚未显示过的页，显示时（onLazyLoad）再加载
        }

        // Without a network, the empty view is shown, and neither the dialog nor the request is
        // started.
        if (!NetworkControl.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            setContentVisible(0);

            return;
        }

        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }


        // The sign is read from the activity's static field on each call, so a reload after a
        // spinner change uses the new sign.
        sign = HoroscopeFortuneActivity.selectedSign;

        String consName = sign;
        String type = periodType;

        // Both callbacks dismiss the shared loading dialog. A blank body leaves the current view
        // as it is, while a failure shows the empty view.
        GetNetDataTask task = new GetNetDataTask(getActivity(), new GetNetDataTask.OnTaskListener() {
            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                setContentVisible(0);

            }

            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                if (!StringUtil.isBlank(data)) {
                    parseResponse(data);
                }
            }
        }, true);

        // The endpoint comes from ServerConfig.apply, and the second argument is a query string
        // carrying the key, the sign name and the period type, for example type=week on the week
        // page.
        task.executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/horoscope/fortune"), "key=" + "YOUR_API_KEY" +
                "&consName=" + consName +
                "&type=" + type
        );
    }


    /**
     * Returns this so the activity can create and configure a page in one expression.
     */
    public HoroscoFortuneFragment setPeriod(String period) {
        this.period = period;
        return this;
    }
}
