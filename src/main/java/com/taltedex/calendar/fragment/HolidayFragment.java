/*
 * Fetches, caches and shows the descriptions of statutory holidays, one year at a time. The static
 * prefetchHolidays and fetchHolidayData need only a Context, so they can run with no fragment
 * shown. The stored year, holDescYear, and a year-to-JSON map under "holiday_desc_key" make up the
 * cache. A successful fetch stores its year and JSON, and when asked it also parses the JSON into
 * the static holidays list behind the static adapter. onCreateView shows the cached year first and
 * then calls prefetchHolidays, whose result may refresh the list.
 */
package com.taltedex.calendar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.accounts.entities.GlobalAttributes;
import com.taltedex.calendar.R;
import com.taltedex.calendar.adapter.HolidayAdapter;
import com.taltedex.calendar.entities.GetHolidayTask;
import com.taltedex.calendar.manager.HolidayManager;
import com.taltedex.calendar.manager.HolidayModel;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.taltedex.calendar.weather.view.ViewPagerFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节假日描述
 */
public class HolidayFragment extends ViewPagerFragment {

    View rootView;
    RecyclerView recyclerView;

    /**
     * Static so the static fetch path can update the list and adapter of whichever fragment is on
     * screen.
     */
    static List<HolidayModel> holidays = new ArrayList<HolidayModel>();
    static HolidayAdapter adapter;
    static CalendarPreferences preferences;

    /**
     * 默认拉取当前与次年的节日描述新
     * @param mContext 上下文
     */
    public static void prefetchHolidays(Context mContext) {
        // 获取当前年月
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 makes 11 and 12 mean November and December.
        int month = cal.get(Calendar.MONTH) + 1;
        if (preferences == null) {
            preferences = new CalendarPreferences(mContext);
        }
        // 获取本地本已经缓存的节日描述数据的年份
        int cacheYear = preferences.getHolDescYear();
        // 0 is the default when no year has been stored, meaning nothing has been cached yet.
        if (cacheYear == 0) {
            // 缓存年份为默认值,表示没缓存过,则请求当前年份的节日数据，并进行缓存
            fetchHolidayData(mContext, year, true);
            // Late in the year, next year's data is also fetched. Example: in December, with
            // holDescYear equal to this year and no next-year key in the map, next year is
            // fetched. Once that succeeds holDescYear becomes next year, so in January it equals
            // the year and the else-if branches fetch nothing until November.
            if(month == 11 || month == 12){
                // 当前为11月或12月时，缓存本年与次年的数据
                Calendar cal2 = Calendar.getInstance();
                cal2.add(Calendar.YEAR, 1);
                int nextYear = cal2.get(Calendar.YEAR);
                String nextYearStr = String.valueOf(nextYear);
                Map<String, String> descMap = HolidayManager.loadHolidayMap(mContext, "holiday_desc_key");
                // A missing map counts as empty, so next year is fetched.
                if (descMap == null) {
                    descMap = new HashMap<String, String>();
                }
                if(!descMap.containsKey(nextYearStr)){
                    // 未缓存次年数据
                    fetchHolidayData(mContext, nextYear, true);
                }
            }
        } else if (cacheYear == year) {
            // 已缓存的数据为当前年份
            if (month == 11 || month == 12) {
                // 11月和12月需要缓存次年的数据
                // 缓存有当前年份的数据，再缓存下次年份的数据
                Calendar cal2 = Calendar.getInstance();
                cal2.add(Calendar.YEAR, 1);
                int nextYear = cal2.get(Calendar.YEAR);
                String nextYearStr = String.valueOf(nextYear);
                Map<String, String> descMap = HolidayManager.loadHolidayMap(mContext, "holiday_desc_key");
                if (descMap == null) {
                    descMap = new HashMap<String, String>();
                }
                if(!descMap.containsKey(nextYearStr)){
                    // 未缓存次年数据
                    fetchHolidayData(mContext, nextYear, true);
                }
            }
        } else if(cacheYear < year){
            // 已缓存的年份少于当前年份，则缓存当前年份的数据
            fetchHolidayData(mContext, year, true);
        }
    }

    // 解析并更新数据
    private static void parseHolidays(String date, String value) {
        try {
            JSONArray jsonArray = new JSONArray(value);
            // The list is cleared only when there is data and an adapter to show it; otherwise the
            // current entries stay.
            if (jsonArray.length() > 0  && holidays != null && adapter != null) {
                holidays.clear();
                JSONObject object;
                HolidayModel model;
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    object = jsonArray.getJSONObject(i);
                    model = new HolidayModel();
                    // Missing JSON keys become empty strings through optString, and missing days
                    // become "0" through optInt.
                    model.setTitle(object.optString("name"));
                    model.setHolsDescription(object.optString("range"));
                    model.setBreakdownDescription(object.optString("exchange"));
                    model.setDate(object.optString("id"));
                    model.setHolidayNum(String.valueOf(object.optInt("days")));
                    holidays.add(model);
                }
                // The adapter's title becomes the year string passed in, as fetchHolidayData and
                // loadCachedHolidays pass it.
                adapter.setTitle(date);
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one year's data and caches it. When parseToUI is true, the data is also shown.
     */
    public static void fetchHolidayData(Context context, int year, boolean parseToUI) {
        String yearStr = String.valueOf(year);
        StringBuilder requestParams = new StringBuilder();
        // The body "year=<year>" is passed with the URL as the task's two execute arguments.
        requestParams.append("year=").append(yearStr);

        if (preferences == null) {
            preferences = new CalendarPreferences(context);
        }

        new GetHolidayTask(context, false, new GetHolidayTask.OnTaskListener() {
            @Override
            public void onSuccess(String result) {
                if (StringUtil.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // status is checked only when the response has it; code must be 0 and data a
                    // non-empty JSON array.
                    if (jsonObject.has("status")) {
                        int status = jsonObject.optInt("status");
                        if (status != 200) {
                            return;
                        }
                    }

                    if (jsonObject.has("code") && jsonObject.getInt("code") == 0 &&
                            jsonObject.has("data")) {
                        String temp = jsonObject.optString("data");
                        if (StringUtil.isEmpty(temp)) {
                            return;
                        }
                        JSONArray jsonArray = new JSONArray(temp);
                        if (jsonArray.length() > 0) {
                            // The map given to saveHolidayMap holds only this year's entry.
                            Map<String, String> descMap = new HashMap<String, String>();
                            descMap.put(yearStr, temp);
                            int descYear = preferences.getHolDescYear();
                            // A response for a year older than the stored one is neither cached
                            // nor shown. Example: if next year's response lands first, holDescYear
                            // moves to next year and the current year's later response is dropped.
                            if (year >= descYear) {
                                // 缓存年份
                                preferences.setHolDescYear(year);
                                HolidayManager.saveHolidayMap(context, "holiday_desc_key", descMap);
                                if (parseToUI) {
                                    parseHolidays(yearStr, temp);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request changes neither the cache nor the list.
            @Override
            public void onFailure() {

            }
        }).execute(GlobalAttributes.QUERY_HOLIDAY_DESC_URL, requestParams.toString());
    }

    private void loadCachedHolidays() {
        int descYear = preferences.getHolDescYear();

        Map<String, String> holidayDescMap = HolidayManager.loadHolidayMap(getContext(), "holiday_desc_key");

        // With no stored year or an empty map nothing is parsed, and the list stays empty until a
        // fetch succeeds.
        if (descYear != 0 && holidayDescMap != null && holidayDescMap.size() > 0) {
            Set<String> keys = holidayDescMap.keySet();
            String temp = null;
            String value = null;
            Iterator<String> iterator = keys.iterator();
            // Looks for the key equal to holDescYear, so the year shown is the stored year, which
            // may already be next year.
            while (iterator.hasNext()) {
                temp = iterator.next();
                if (temp.equals(String.valueOf(descYear))) {
                    value = holidayDescMap.get(temp);
                    break;
                }
            }
            if (!StringUtil.isEmpty(value)) {
                parseHolidays(String.valueOf(descYear), value);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.holiday_fragment_layout, container, false);


            // The adapter wraps the static list, so changes made in parseHolidays appear after
            // notifyDataSetChanged.
            adapter = new HolidayAdapter(getContext(), holidays);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            preferences = new CalendarPreferences(getContext());

            // Cached data is shown at once; a later successful fetch with parseToUI replaces it.
            loadCachedHolidays();
            prefetchHolidays(this.getContext());
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static adapter is cleared only if it is still the one in this fragment's
        // RecyclerView; afterwards parseHolidays skips UI updates until a new adapter is made.
        if (recyclerView != null && adapter == recyclerView.getAdapter()) {
            adapter = null;
        }
    }

}
