/*
 * Fetches horoscope data for one sign from a remote service, caches it in preferences, and maps a
 * calendar date to a sign index. fetchItem turns the JSON response into an XingZuoItem stamped
 * with the current time. refreshItem checks the network, calls fetchItem and merges the result
 * into the cached map for its page slot. getCachedItem reads that map back and hands out an entry
 * only if it was stamped today less than two hours ago. Page 1 and later pages use two separate
 * preference strings, each a Gson map keyed by sign name, so loadCache and saveCache must be given
 * the same pageNum.
 */
package com.taltedex.calendar.manager;

import android.content.Context;

import com.taltedex.calendar.entities.GlobalAttributes;
import com.taltedex.calendar.entities.XingZuoItem;
import com.taltedex.calendar.entities.XingZuoNewsItem;
import com.taltedex.calendar.preferences.XingZuoPreferences;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.OkHttpClientManager;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XingZuoManager {

    /**
     * Last page number given to fetchItem; it is static, so every caller shares it.
     */
    static int pageNum = 1;

    /**
     * Returns the cached item for xingzuo from the slot chosen by pageNum, or null when it is
     * missing, has no timestamp, or is stale.
     */
    public static XingZuoItem getCachedItem(Context context, String xingzuo, int pageNum) {

        Map<String, XingZuoItem> itemMap = loadCache(context, pageNum);
        if (itemMap != null && itemMap.containsKey(xingzuo)) {

            XingZuoItem item = itemMap.get(xingzuo);

            if (item != null) {
                if (StringUtil.isEmpty(item.getDateText())) {
                    return null;
                }

                // dateText holds the epoch-millisecond string that fetchItem writes, which
                // parseLong reads back.
                long time = Long.parseLong(item.getDateText());
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);

                if (CalendarUtils.isToday(calendar)) {
                    // The limit is 2 * 3600 * 1000 = 7,200,000 ms. An item stamped at 09:00 today
                    // is returned at 10:30 (5,400,000 ms elapsed) but not at 11:30 (9,000,000 ms).
                    // An item stamped late yesterday fails the isToday check first, even when it
                    // is under two hours old.
                    if (System.currentTimeMillis() - calendar.getTimeInMillis() < 2 * 3600 * 1000) {
                        return item;
                    }
                }
            }

        }
        return null;
    }

    /**
     * Downloads and parses one page for xingzuo. Returns null when the body is empty or any
     * request or JSON error occurs, so a partly filled item is never returned.
     */
    public static XingZuoItem fetchItem(Context context, String xingzuo, int pageNum) {

        XingZuoItem item = new XingZuoItem();

        XingZuoManager.pageNum = pageNum;

        try {

            // xingzuo carries the sign, apn the page number and aps a page size of 5. The base URL
            // is appended to directly, so it must already end with the query separator.
            StringBuilder urlBuilder = new StringBuilder(GlobalAttributes.getXingzuoDataUrl());
            urlBuilder.append("xingzuo=");
            urlBuilder.append(xingzuo);
            urlBuilder.append("&apn=");
            urlBuilder.append(pageNum);
            urlBuilder.append("&aps=");
            urlBuilder.append("5");

            String response = OkHttpClientManager.getString(urlBuilder.toString());

            if (StringUtil.isEmpty(response)) {
                return null;
            }

            JSONObject json = new JSONObject(response);


            // The response's top-level key is the sign name itself. getJSONObject throws
            // JSONException when that key is missing, which ends in a null return.
            JSONObject xzJSON = json.getJSONObject(xingzuo);

            // today, tomorrow, week, month and year are each optional and filled the same way. The
            // eleven fields read with getString are required, and a missing one aborts the whole
            // item. The five fields guarded by has() stay unset when absent.
            if (xzJSON != null && xzJSON.has("today")) {

                JSONObject todayJSON = xzJSON.getJSONObject("today");

                XingZuoItem.TodayData todayData = new XingZuoItem.TodayData();

                todayData.setName(todayJSON.getString("xzname"));
                todayData.setAllStar(todayJSON.getString("all_star"));
                todayData.setLoveStar(todayJSON.getString("love_star"));
                todayData.setWorkStar(todayJSON.getString("work_star"));
                todayData.setMoneyStar(todayJSON.getString("money_star"));
                todayData.setMiniComment(todayJSON.getString("mini_cmt"));

                todayData.setAllText(todayJSON.getString("all_text"));
                todayData.setLoveText(todayJSON.getString("love_text"));
                todayData.setWorkText(todayJSON.getString("work_text"));
                todayData.setMoneyText(todayJSON.getString("money_text"));
                todayData.setHealthText(todayJSON.getString("health_text"));

                if (todayJSON.has("health_star")) {
                    todayData.setHealthStar(todayJSON.getString("health_star"));
                }
                if (todayJSON.has("confer_index")) {
                    todayData.setConferIndex(todayJSON.getString("confer_index"));
                }
                if (todayJSON.has("lucky_color")) {
                    todayData.setLuckyColor(todayJSON.getString("lucky_color"));
                }
                if (todayJSON.has("lucky_number")) {
                    todayData.setLuckyNumber(todayJSON.getString("lucky_number"));
                }
                if (todayJSON.has("match_xz")) {
                    todayData.setMatchSign(todayJSON.getString("match_xz"));
                }
                item.setToday(todayData);
            }

            if (xzJSON != null && xzJSON.has("tomorrow")) {

                // The local name todayJSON is reused here and in the week, month and year blocks
                // for that period's object.
                JSONObject todayJSON = xzJSON.getJSONObject("tomorrow");

                XingZuoItem.TomorrowData tomorrowData = new XingZuoItem.TomorrowData();

                tomorrowData.setName(todayJSON.getString("xzname"));
                tomorrowData.setAllStar(todayJSON.getString("all_star"));
                tomorrowData.setLoveStar(todayJSON.getString("love_star"));
                tomorrowData.setWorkStar(todayJSON.getString("work_star"));
                tomorrowData.setMoneyStar(todayJSON.getString("money_star"));
                tomorrowData.setMiniComment(todayJSON.getString("mini_cmt"));

                tomorrowData.setAllText(todayJSON.getString("all_text"));
                tomorrowData.setLoveText(todayJSON.getString("love_text"));
                tomorrowData.setWorkText(todayJSON.getString("work_text"));
                tomorrowData.setMoneyText(todayJSON.getString("money_text"));
                tomorrowData.setHealthText(todayJSON.getString("health_text"));

                if (todayJSON.has("health_star")) {
                    tomorrowData.setHealthStar(todayJSON.getString("health_star"));
                }

                if (todayJSON.has("confer_index")) {
                    tomorrowData.setConferIndex(todayJSON.getString("confer_index"));
                }

                if (todayJSON.has("lucky_color")) {
                    tomorrowData.setLuckyColor(todayJSON.getString("lucky_color"));
                }
                if (todayJSON.has("lucky_number")) {
                    tomorrowData.setLuckyNumber(todayJSON.getString("lucky_number"));
                }
                if (todayJSON.has("match_xz")) {
                    tomorrowData.setMatchSign(todayJSON.getString("match_xz"));
                }

                item.setTomorrow(tomorrowData);
            }

            if (xzJSON != null && xzJSON.has("week")) {

                JSONObject todayJSON = xzJSON.getJSONObject("week");

                XingZuoItem.WeekData weekData = new XingZuoItem.WeekData();

                weekData.setName(todayJSON.getString("xzname"));
                weekData.setAllStar(todayJSON.getString("all_star"));
                weekData.setLoveStar(todayJSON.getString("love_star"));
                weekData.setWorkStar(todayJSON.getString("work_star"));
                weekData.setMoneyStar(todayJSON.getString("money_star"));
                weekData.setMiniComment(todayJSON.getString("mini_cmt"));

                weekData.setAllText(todayJSON.getString("all_text"));
                weekData.setLoveText(todayJSON.getString("love_text"));
                weekData.setWorkText(todayJSON.getString("work_text"));
                weekData.setMoneyText(todayJSON.getString("money_text"));
                weekData.setHealthText(todayJSON.getString("health_text"));

                if (todayJSON.has("health_star")) {
                    weekData.setHealthStar(todayJSON.getString("health_star"));
                }
                if (todayJSON.has("confer_index")) {
                    weekData.setConferIndex(todayJSON.getString("confer_index"));
                }
                if (todayJSON.has("lucky_color")) {
                    weekData.setLuckyColor(todayJSON.getString("lucky_color"));
                }
                if (todayJSON.has("lucky_number")) {
                    weekData.setLuckyNumber(todayJSON.getString("lucky_number"));
                }
                if (todayJSON.has("match_xz")) {
                    weekData.setMatchSign(todayJSON.getString("match_xz"));
                }
                item.setWeek(weekData);
            }

            if (xzJSON != null && xzJSON.has("month")) {

                JSONObject todayJSON = xzJSON.getJSONObject("month");

                XingZuoItem.MonthData monthData = new XingZuoItem.MonthData();

                monthData.setName(todayJSON.getString("xzname"));
                monthData.setAllStar(todayJSON.getString("all_star"));
                monthData.setLoveStar(todayJSON.getString("love_star"));
                monthData.setWorkStar(todayJSON.getString("work_star"));
                monthData.setMoneyStar(todayJSON.getString("money_star"));
                monthData.setMiniComment(todayJSON.getString("mini_cmt"));

                monthData.setAllText(todayJSON.getString("all_text"));
                monthData.setLoveText(todayJSON.getString("love_text"));
                monthData.setWorkText(todayJSON.getString("work_text"));
                monthData.setMoneyText(todayJSON.getString("money_text"));
                monthData.setHealthText(todayJSON.getString("health_text"));

                if (todayJSON.has("health_star")) {
                    monthData.setHealthStar(todayJSON.getString("health_star"));
                }
                if (todayJSON.has("confer_index")) {
                    monthData.setConferIndex(todayJSON.getString("confer_index"));
                }
                if (todayJSON.has("lucky_color")) {
                    monthData.setLuckyColor(todayJSON.getString("lucky_color"));
                }
                if (todayJSON.has("lucky_number")) {
                    monthData.setLuckyNumber(todayJSON.getString("lucky_number"));
                }
                if (todayJSON.has("match_xz")) {
                    monthData.setMatchSign(todayJSON.getString("match_xz"));
                }
                item.setMonth(monthData);
            }

            if (xzJSON != null && xzJSON.has("year")) {

                JSONObject todayJSON = xzJSON.getJSONObject("year");

                XingZuoItem.YearData yearData = new XingZuoItem.YearData();

                yearData.setName(todayJSON.getString("xzname"));
                yearData.setAllStar(todayJSON.getString("all_star"));
                yearData.setLoveStar(todayJSON.getString("love_star"));
                yearData.setWorkStar(todayJSON.getString("work_star"));
                yearData.setMoneyStar(todayJSON.getString("money_star"));
                yearData.setMiniComment(todayJSON.getString("mini_cmt"));

                yearData.setAllText(todayJSON.getString("all_text"));
                yearData.setLoveText(todayJSON.getString("love_text"));
                yearData.setWorkText(todayJSON.getString("work_text"));
                yearData.setMoneyText(todayJSON.getString("money_text"));
                yearData.setHealthText(todayJSON.getString("health_text"));

                if (todayJSON.has("health_star")) {
                    yearData.setHealthStar(todayJSON.getString("health_star"));
                }
                if (todayJSON.has("confer_index")) {
                    yearData.setConferIndex(todayJSON.getString("confer_index"));
                }
                if (todayJSON.has("lucky_color")) {
                    yearData.setLuckyColor(todayJSON.getString("lucky_color"));
                }
                if (todayJSON.has("lucky_number")) {
                    yearData.setLuckyNumber(todayJSON.getString("lucky_number"));
                }
                if (todayJSON.has("match_xz")) {
                    yearData.setMatchSign(todayJSON.getString("match_xz"));
                }
                item.setYear(yearData);
            }

            // xzarticle is read as a string and parsed again as an array. When the key is absent
            // or the string is empty, no news list is set on the item.
            if (json.has("xzarticle")) {
                String articlestr = json.getString("xzarticle");
                if (!StringUtil.isEmpty(articlestr)) {
                    JSONArray array = new JSONArray(articlestr);
                    int len = array.length();
                    List<XingZuoNewsItem> newsList = new ArrayList<XingZuoNewsItem>();

                    for (int i = 0; i < len; i++) {

                        JSONObject tmp = array.getJSONObject(i);

                        XingZuoNewsItem newItem = new XingZuoNewsItem();

                        // Every article needs all six art fields; one missing field fails the
                        // whole fetch.
                        newItem.setDate(tmp.getString("artdate"));
                        newItem.setDescription(tmp.getString("artdesc"));
                        newItem.setArticleId(tmp.getString("artid"));
                        newItem.setImage(tmp.getString("artimg"));
                        newItem.setTitle(tmp.getString("arttitle"));
                        newItem.setUrl(tmp.getString("arturl"));
                        newsList.add(newItem);
                    }

                    item.setNews(newsList);

                }
            }

            // Name and timestamp are set only after all parsing has succeeded. refreshItem uses
            // the name as the cache key, and getCachedItem checks the timestamp.
            item.setName(xingzuo);
            item.setDateText("" + System.currentTimeMillis());

            return item;

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Maps a date to an index from 0 to 11. Index 0 covers 21 March to 19 April, each later range
     * takes the next index, and 11 ends on 20 March. The branches are tried in order, and the
     * first match sets the index. Example: for 25 April, month is 4 and day is 25. The first test
     * fails (month is not 3, and day 25 is past 19), and the second matches, giving 1.
     */
    public static int getZodiacIndex(Calendar cal) {
        int id = 0;
        // Calendar.MONTH is zero-based, so adding 1 turns January into 1.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        if (month == 3 && day >= 21 || month == 4 && day <= 19) {
            id = 0;
        } else if (month == 4 && day >= 20 || month == 5 && day <= 20) {
            id = 1;
        } else if (month == 5 && day >= 21 || month == 6 && day <= 21) {
            id = 2;
        } else if (month == 6 && day >= 22 || month == 7 && day <= 22) {
            id = 3;
        } else if (month == 7 && day >= 23 || month == 8 && day <= 22) {
            id = 4;
        } else if (month == 8 && day >= 23 || month == 9 && day <= 22) {
            id = 5;
        } else if (month == 9 && day >= 23 || month == 10 && day <= 23) {
            id = 6;
        } else if (month == 10 && day >= 24 || month == 11 && day <= 22) {
            id = 7;
        } else if (month == 11 && day >= 22 || month == 12 && day <= 21) {
            id = 8;
        } else if (month == 12 && day >= 22 || month == 1 && day <= 19) {
            id = 9;
        } else if (month == 1 && day >= 20 || month == 2 && day <= 18) {
            id = 10;
        } else if (month == 2 && day >= 18 || month == 3 && day <= 20) {
            id = 11;
        }
        return id;
    }

    /**
     * Deserializes the map for the slot that pageNum selects. It never returns null: it
     * substitutes an empty map when nothing is stored or Gson yields null.
     */
    public static Map<String, XingZuoItem> loadCache(Context context, int pageNum) {

        XingZuoPreferences preferences = new XingZuoPreferences(context);

        String datastr = null;

        // Only page 1 has its own slot; pages 2, 3 and beyond share one. Saving page 3 therefore
        // replaces what page 2 stored for the same sign.
        if (pageNum == 1) {
            datastr = preferences.getFirstPageData();
        } else {
            datastr = preferences.getMorePageData();
        }

        Map<String, XingZuoItem> itemMap = null;

        if (!StringUtil.isEmpty(datastr)) {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
            itemMap = gson.fromJson(datastr, new TypeToken<Map<String, XingZuoItem>>() {
            }.getType());
        }

        if (itemMap == null) {
            itemMap = new HashMap<String, XingZuoItem>();
        }

        return itemMap;
    }

    /**
     * Serializes the whole map with the same Gson settings loadCache reads with. It writes the
     * result to the slot matching pageNum, replacing the previous string.
     */
    private static void saveCache(Context context, Map<String, XingZuoItem> itemMap, int pageNum) {

        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
        String datastr = gson.toJson(itemMap);

        XingZuoPreferences preferences = new XingZuoPreferences(context);

        if (pageNum == 1) {
            preferences.setFirstPageData(datastr);
        } else {
            preferences.setMorePageData(datastr);
        }
    }

    /**
     * Fetches one page and merges it into the cache. Returns true only once the merged map has
     * been saved. Returns false when offline, when the fetch fails, when a later page brings no
     * articles, or when loading or saving throws.
     */
    public static boolean refreshItem(Context context, String xingzuo, int pageNum) {

        if (!NetworkControl.isNetworkAvailable(context)) {
            return false;
        }

        XingZuoItem datas = fetchItem(context, xingzuo, pageNum);

        if (datas == null) {
            return false;
        }

        // An empty later page is reported as failure and is not cached, which leaves the stored
        // extra-page data as it was.
        if (pageNum > 1) {
            if (datas.getNews().size() == 0) {
                return false;
            }
        }

        if (datas != null) {
            try {
                // This is a read-modify-write: entries for other signs in this slot are kept, and
                // the entry for this sign is replaced.
                Map<String, XingZuoItem> itemMap = loadCache(context, pageNum);
                if (itemMap == null) {
                    itemMap = new HashMap<String, XingZuoItem>();
                }
                itemMap.put(datas.getName(), datas);

                saveCache(context, itemMap, pageNum);

                return true;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        return false;
    }


}
