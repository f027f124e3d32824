/*
 * Shows a day's almanac page: a date title, a lunar year/month/day text, the weekday, and two
 * lists fetched from the network for that date. The first is the day's entries, shown by showYiJi.
 * The second is a per-hour list in a RecyclerView. refreshDate redraws the local text and calls
 * loadDay. loadDay serves cached dates directly, or starts both requests in parallel behind one
 * loading dialog. Two request-done flags let whichever callback finishes second close the dialog
 * through onBothRequestsDone. The arrow buttons, the date picker and the back-to-today button
 * change the shared calendar and call refreshDate again.
 */
package com.taltedex.calendar.lifeServices;

import android.app.Activity;
import android.app.Dialog;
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
import com.teltenex.accounts.utils.ToastUtils;
import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.GetNetDataTask;
import com.taltedex.calendar.huangli.SolarTerm;
import com.taltedex.calendar.lifeServices.adapter.ShiChenListAdapter;
import com.taltedex.calendar.lifeServices.entities.HuangLiItem;
import com.taltedex.calendar.lifeServices.picker.DataFormatManager;
import com.taltedex.calendar.lifeServices.picker.DatePicker;
import com.taltedex.calendar.lifeServices.utils.DialogUtils;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.utils.ServerConfig;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuangLiActivity extends Activity {

    @BindView(R.id.date_title)
    TextView dateTitle;
    @BindView(R.id.yi_text)
    TextView yiText;
    @BindView(R.id.ji_text)
    TextView jiText;
    @BindView(R.id.xiongshen_text)
    TextView xiongsheneTxt;
    @BindView(R.id.jishen_text)
    TextView jishenText;
    @BindView(R.id.wuhang_text)
    TextView wuhangText;
    @BindView(R.id.chongsha_text)
    TextView chongshaText;
    @BindView(R.id.pzu_text)
    TextView pzuText;
    @BindView(R.id.yi_ji_taisheng_layout)
    RelativeLayout yiJiLayout;

    @BindView(R.id.lunar_year)
    TextView lunarYear;
    @BindView(R.id.luanr_month_day_text)
    TextView luanrMonthDayText;
    @BindView(R.id.lunar_month_text)
    TextView lunarMonth;
    @BindView(R.id.lunar_day_text)
    TextView lunarDay;
    @BindView(R.id.week_text)
    TextView weekText;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.back_today)
    TextView backToday;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;
    /**
     * Created lazily in loadDay, so the callbacks check for null before using it.
     */
    Dialog loadingDialog;

    /**
     * Wraps shiChenList itself. Updates change that list in place and then notify the adapter.
     */
    ShiChenListAdapter shiChenAdapter;
    /**
     * Holds the selected day. Navigation changes it, and the callbacks compare their request date
     * against it.
     */
    Calendar calendar;

    /**
     * Caches the day entries by yyyy-MM-dd date string. Only successful parses are stored.
     */
    Map<String, HuangLiItem> itemCache = new HashMap<String, HuangLiItem>();

    /**
     * Caches the hour lists by the same date key. It is read only when itemCache also has the
     * date.
     */
    Map<String, List<HuangLiItem.ShiChen>> shiChenCache = new HashMap<String, List<HuangLiItem.ShiChen>>();

    /**
     * Each callback sets its own flag and then checks the other's flag, so only the second one to
     * finish calls onBothRequestsDone. Both flags are reset before new requests and in
     * onBothRequestsDone.
     */
    boolean yiJiRequestDone = false;
    boolean shiChenRequestDone = false;

    /**
     * The entry shown by showYiJi. It is replaced from the cache or from a response for the
     * selected date.
     */
    HuangLiItem currentItem = new HuangLiItem();
    /**
     * Produces the cache key and the request's date parameter.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy年MM月dd日");

    @BindView(R.id.shi_chen_layout)
    RelativeLayout shiChenLayout;

    /**
     * The adapter's backing list. It is cleared and refilled rather than replaced, so the adapter
     * keeps the same reference.
     */
    List<HuangLiItem.ShiChen> shiChenList = new ArrayList<HuangLiItem.ShiChen>();

    /**
     * Results of the latest responses. onBothRequestsDone shows the no-data view only when both
     * are false.
     */
    boolean hasYiJi = false;
    boolean hasShiChen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and binding must come before initRecyclerView and refreshDate, which use the
        // bound views.
        setContentView(R.layout.life_huangli_layout);
        ButterKnife.bind(this);
        // Starts on the current day.
        calendar = Calendar.getInstance();
        initRecyclerView();
        refreshDate();
    }

    /**
     * Runs once per pair of requests, on the second callback. It closes the dialog and resets the
     * flags for the next load.
     */
    private void onBothRequestsDone() {

        loadingDialog.cancel();
        shiChenRequestDone = false;
        yiJiRequestDone = false;
        // Data from either request is enough to hide the no-data view.
        if (hasShiChen || hasYiJi) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            ToastUtils.showTextToast(this, "该日期暂时无法查询");
        }

    }

    private void loadDay() {
        // 检测是否有网络
        if (!NetworkControl.isNetworkAvailable(this)) {
            // The network check comes before the cache lookup, so while offline even a cached date
            // shows neither section.
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            yiJiLayout.setVisibility(View.GONE);
            shiChenLayout.setVisibility(View.GONE);
            return;
        }

        // For example, the fifth of March gives a key like "yyyy-03-05", which is used for both
        // the caches and the request.
        String date = format.format(calendar.getTime());

        // Cache hit: no dialog, no requests, and the has-flags are left untouched.
        if (itemCache.containsKey(date)) {
            yiJiLayout.setVisibility(View.VISIBLE);
            currentItem = itemCache.get(date);
            showYiJi();

            // A cached day entry with no cached hour list hides the hour section instead of
            // fetching it.
            if (shiChenCache.containsKey(date)) {
                shiChenLayout.setVisibility(View.VISIBLE);
                shiChenList.clear();
                shiChenList.addAll(shiChenCache.get(date));
                shiChenAdapter.notifyDataSetChanged();
            } else {
                shiChenLayout.setVisibility(View.GONE);
            }

            noDataLayout.setVisibility(View.GONE);
            return;
        }

        // The dialog is created only on the first cache miss.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(HuangLiActivity.this);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // Resets the flags so that values left from an earlier load, where onBothRequestsDone did
        // not run, are not counted as done.
        yiJiRequestDone = false;
        shiChenRequestDone = false;
        // Both requests run at once. Their callbacks can arrive in either order.
        fetchYiJi(date);
        fetchShiChen(date);

    }

    /**
     * Fetches the per-hour list for date. The result is cached under that date, but it is shown
     * only if date is still the selected day.
     */
    private void fetchShiChen(final String date) {

        new GetNetDataTask(this, new GetNetDataTask.OnTaskListener() {
            @Override
            public void onSuccess(String result) {

                // The flag is set before parsing, so a parse error still counts as finished.
                shiChenRequestDone = true;
                hasShiChen = false;
                if (!StringUtil.isBlank(result)) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int error_code = jsonObject.getInt("error_code");

                        // Requires a zero error_code and a non-blank "result" field. Otherwise
                        // hasShiChen stays false.
                        if (error_code == 0 && jsonObject.has("result") && !StringUtil.isBlank(jsonObject.getString("result"))) {
                            hasShiChen = true;
                            // The result must be a JSON array. Each element is read as a string
                            // and parsed separately.
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            List<HuangLiItem.ShiChen> set = new ArrayList<HuangLiItem.ShiChen>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String shiChenString = jsonArray.getString(i);
                                Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
                                Type type = new TypeToken<HuangLiItem.ShiChen>() {
                                }.getType();
                                // Elements that Gson turns into null are skipped, so the list can
                                // be shorter than the array.
                                HuangLiItem.ShiChen shiChen = gson.fromJson(shiChenString, type);
                                if (shiChen != null) {
                                    set.add(shiChen);
                                }
                            }

                            // The result is cached even when the user has already moved to another
                            // day.
                            shiChenCache.put(date, set);
                            // Updates the visible list only if the selected day still matches, so
                            // a late reply for an earlier day does not overwrite the current list.
                            if (date.equals(format.format(calendar.getTime()))) {
                                shiChenList.clear();
                                shiChenList.addAll(set);
                                shiChenAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        // 将请求过程中的错误打印到控制台
                        e.printStackTrace();
                    }
                }

                // Only the second finisher closes the dialog, and only while it is showing.
                if (yiJiRequestDone && loadingDialog != null && loadingDialog.isShowing()) {
                    onBothRequestsDone();
                }

                // Visibility follows this response even after the parse step.
                if (!hasShiChen) {
                    shiChenLayout.setVisibility(View.GONE);
                } else {
                    shiChenLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure() {
                // A failure also counts as finished, so the dialog still closes once the other
                // request reports.
                shiChenRequestDone = true;
                hasShiChen = false;
                shiChenLayout.setVisibility(View.GONE);
                if (yiJiRequestDone && loadingDialog != null && loadingDialog.isShowing()) {
                    onBothRequestsDone();
                }
            }
        }, true).executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/huangli/hours"), "date=" + date);

    }

    /**
     * Fetches the day entries for date, parses the "result" string into a HuangLiItem with Gson,
     * caches it, and shows it if date is still selected.
     */
    private void fetchYiJi(final String date) {


        new GetNetDataTask(this, new GetNetDataTask.OnTaskListener() {
            @Override
            public void onSuccess(String result) {

                // As with the hour request, the flag is set first so that every path counts as
                // finished.
                yiJiRequestDone = true;
                hasYiJi = false;

                if (!StringUtil.isBlank(result)) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int error_code = jsonObject.getInt("error_code");
                        // Same acceptance rule as the hour request: a zero error_code and a
                        // non-blank result.
                        if (error_code == 0 && jsonObject.has("result") && !StringUtil.isBlank(jsonObject.getString("result"))) {
                            hasYiJi = true;
                            String json = jsonObject.getString("result");
                            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
                            Type type = new TypeToken<HuangLiItem>() {
                            }.getType();
                            // The item is cached for date whatever the current selection.
                            HuangLiItem item = gson.fromJson(json, type);
                            itemCache.put(date, item);
                            // Ignores display for a reply whose date is no longer selected. The
                            // cache still keeps it.
                            if (date.equals(format.format(calendar.getTime()))) {
                                currentItem = item;
                                showYiJi();
                            }
                        }
                    } catch (JSONException e) {
                        // 将请求过程中的错误打印到控制台
                        e.printStackTrace();
                    }
                }

                // Called before the layout visibility below, so the dialog closes first.
                if (shiChenRequestDone && loadingDialog != null && loadingDialog.isShowing()) {
                    onBothRequestsDone();
                }

                if (hasYiJi) {
                    yiJiLayout.setVisibility(View.VISIBLE);
                } else {
                    yiJiLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure() {
                // Hides the entries section and marks this request finished, so the other callback
                // can close the dialog.
                yiJiRequestDone = true;
                hasYiJi = false;
                yiJiLayout.setVisibility(View.GONE);
                if (shiChenRequestDone && loadingDialog != null && loadingDialog.isShowing()) {
                    onBothRequestsDone();
                }
            }

        }, true).executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/huangli/day"), "date=" + date);

    }

    /**
     * Binds shiChenList to the list view once. Later updates only notify this adapter.
     */
    private void initRecyclerView() {

        shiChenAdapter = new ShiChenListAdapter(this, shiChenList);
        mRecyclerView.setAdapter(shiChenAdapter);
        mRecyclerView.setFocusable(false);
        // Turns off nested scrolling for the list, and setHasFixedSize tells the RecyclerView that
        // content changes do not change its size.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    /**
     * 根据选中的calendar更新回到今天图标的显示隐藏
     */
    public void updateBackTodayVisibility() {
        // A zero result from daysBetween hides the back-to-today button; any other value shows it.
        Calendar today = Calendar.getInstance();
        int delta = CalendarUtils.daysBetween(calendar, today);
        if (delta == 0) {
            backToday.setVisibility(View.GONE);
        } else {
            backToday.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws everything for the current calendar. Every navigation path calls it after changing
     * the calendar.
     */
    public void refreshDate() {

        updateBackTodayVisibility();

        // Starts loading the network sections. The text below is computed locally and does not
        // wait for it.
        loadDay();

        dateTitle.setText(titleFormat.format(calendar.getTime()));

        LunarItem lunarItem = new LunarItem(calendar);
        //月份
        lunarMonth.setText(lunarItem.getMonthText(lunarItem.getMonth() + 1));
        //日
        lunarDay.setText(LunarItem.getDayText(lunarItem.getDay()));

        int memYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March (2) becomes 3 for the SolarTerm calls.
        int memMonth = calendar.get(Calendar.MONTH) + 1;
        int memDay = calendar.get(Calendar.DATE);

        // The year, month and day stem-branch texts and the zodiac all come from the same year,
        // month and day.
        SolarTerm mSolarTerm = new SolarTerm(this);
        String jieQiYearStr = SolarTerm.getYearGanzhi(memYear, memMonth, memDay);
        //阴历月份
        String jieQiMonth = mSolarTerm.getMonthGanzhi(memYear, memMonth, memDay) + "月";
        //阴历天数
        String jieQiDay = mSolarTerm.getDayGanzhi(memYear, memMonth, memDay) + "日";
        //生肖
        String shengxiaoStr = SolarTerm.getZodiac(memYear, memMonth, memDay);
        //星期
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String weekNumber = DataFormatManager.localizedWeekday(this, dayOfWeek);
        // Builds the year text as the year text plus the zodiac in parentheses, followed by 年.
        lunarYear.setText(jieQiYearStr + "(" + shengxiaoStr + ")年");
        luanrMonthDayText.setText(jieQiMonth + jieQiDay);
        weekText.setText(weekNumber);
    }

    /**
     * Fills the seven text views from currentItem. It does not change the section's visibility
     * unless the item is null.
     */
    public void showYiJi() {
        // A null item hides the entries section instead of setting the text.
        if (currentItem == null) {
            yiJiLayout.setVisibility(View.GONE);
            return;
        }
        yiText.setText(currentItem.getYi());
        jiText.setText(currentItem.getJi());
        xiongsheneTxt.setText(currentItem.getXiongShen());
        jishenText.setText(currentItem.getJiShen());
        wuhangText.setText(currentItem.getWuXing());
        chongshaText.setText(currentItem.getChongSha());
        pzuText.setText(currentItem.getBaiJi());
    }

    @OnClick({R.id.back_today, R.id.left_bt, R.id.right_bt, R.id.date_title, R.id.back_bt})
    public void onClick(View v) {
        // Every date change replaces or changes calendar and then calls refreshDate.
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.back_today:
                // Resets to the current day, which also hides the back-to-today button.
                calendar = Calendar.getInstance();
                refreshDate();
                break;
            case R.id.date_title: {
                // 选择日期
                DatePicker picker = new DatePicker(this, true, true, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), true);
                picker.setDateTimeSetListener(new DatePicker.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(DatePicker datePicker) {
                        // Replaces calendar with the picker's instance instead of copying its
                        // fields.
                        calendar = datePicker.getCalendar();
                        refreshDate();
                    }
                });
                picker.show();
                break;
            }
            case R.id.left_bt:
                // 日往前
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                // calendar.add rolls over month and year boundaries. For example, the first of a
                // month minus one day becomes the last day of the previous month.
                refreshDate();
                break;
            case R.id.right_bt:
                // 日往后
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                refreshDate();
                break;
            default:
                break;
        }

    }
}
