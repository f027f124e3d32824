/*
 * Loads pages of news items from a remote service and keeps a per-key cache of them in
 * preferences. fetchNews requests one page, parses the JSON array response into NewsItem objects
 * and returns them, or null on any failure; it does not touch the cache. saveNews and
 * getCachedNews share one Gson-serialized map from key to item list, stored as a single string
 * through NewsPreferences, so each save reads and rewrites the whole map.
 */
package com.taltedex.calendar.manager;

import android.content.Context;

import com.taltedex.calendar.entities.NewsItem;
import com.taltedex.calendar.preferences.NewsPreferences;
import com.taltedex.calendar.weather.utils.OkHttpClientManager;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsManager {


    /**
     * Last page number passed to fetchNews; it is static, so every caller shares it.
     */
    static int pageNum = 1;

    /**
     * Requests page pageNum with 15 rows for the given type. Returns null, not an empty list, when
     * the body is empty or when the request or parsing throws; a body of [] yields an empty list.
     */
    public static List<NewsItem> fetchNews(String typeId, int pageNum) {
        List<NewsItem> newsList = new ArrayList<NewsItem>();
        NewsManager.pageNum = pageNum;
        try {
            StringBuilder urlBuilder = new StringBuilder("https://www.calendar-service.example/ddn_app/news/getDfNews?");
            urlBuilder.append("typeid=");
            urlBuilder.append(typeId);
            urlBuilder.append("&rows=");
            urlBuilder.append("15");
            urlBuilder.append("&pgnum=");
            urlBuilder.append(pageNum);
            String response = OkHttpClientManager.getString(urlBuilder.toString());
            if (StringUtil.isEmpty(response)) {
                return null;
            }
            JSONArray newsArray = new JSONArray(response);
            int len = newsArray.length();
            for (int i = 0; i < len; i++) {

                JSONObject json = newsArray.getJSONObject(i);

                NewsItem newsItem = new NewsItem();
                // getString throws JSONException for a missing key, so one incomplete element
                // turns the whole page into a null result.
                newsItem.setItemId(json.getString("nid"));
                newsItem.setNewsId(json.getString("newsid"));
                newsItem.setTitle(json.getString("title"));
                newsItem.setSource(json.getString("source"));
                newsItem.setPublishTime(json.getString("ptime"));
                newsItem.setImageSrc(json.getString("imgsrc"));
                newsItem.setUrl(json.getString("detailurl"));
                // minimgs arrives as text holding a JSON array, so it is parsed a second time, and
                // its strings become the item's tags.
                String mimimgs = json.getString("minimgs");
                JSONArray mimimgsArray = new JSONArray(mimimgs);
                List<String> sourceList = new ArrayList<String>();
                for (int j = 0; j < mimimgsArray.length(); j++) {
                    sourceList.add(mimimgsArray.getString(j));
                }
                newsItem.setTags(sourceList);
                newsList.add(newsItem);
            }

            return newsList;

        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the list last saved under nid, or null when there is no context, nothing is stored
     * yet, or the key is absent.
     */
    public static List<NewsItem> getCachedNews(Context context, String nid) {
        Map<String, List<NewsItem>> cache = loadNewsCache(context);
        if (cache != null && cache.containsKey(nid)) {
            return cache.get(nid);
        }
        return null;
    }

    /**
     * Deserializes the whole cache with the same Gson settings saveNews writes with; returns null
     * rather than an empty map when nothing is stored.
     */
    private static Map<String, List<NewsItem>> loadNewsCache(Context context) {

        if (context == null) {
            return null;
        }

        NewsPreferences preferences = new NewsPreferences(context);
        String cachedString = preferences.getNewsInfo();
        Map<String, List<NewsItem>> newsMap = null;

        if (!StringUtil.isEmpty(cachedString)) {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
            newsMap = gson.fromJson(cachedString, new TypeToken<Map<String, List<NewsItem>>>() {
            }.getType());
        }

        return newsMap;
    }

    public static void saveNews(Context context, String nid, List<NewsItem> datas) {

        //缓存新闻
        Map<String, List<NewsItem>> newsCache = loadNewsCache(context);
        if (newsCache == null) {
            newsCache = new HashMap<String, List<NewsItem>>();
        }

        // Replaces any earlier list for nid, while the other keys loaded above are kept and
        // written back together.
        newsCache.put(nid, datas);

        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
        String listStr = gson.toJson(newsCache);

        NewsPreferences preferences = new NewsPreferences(context);
        preferences.setNewsInfo(listStr);

    }


}
