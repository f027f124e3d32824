/*
 * Turns an encrypted JSON array of ad slots into SplashBannerBean lists, and picks one bean at
 * random in proportion to its percent weight. Each array element is decrypted field by field with
 * the caller's key. Elements from unlisted platforms, or elements that fail to parse, are dropped,
 * and the rest keep their order.
 */
package com.taltedex.calendar.adconfig;

import com.teltenex.accounts.utils.AESUtils;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADUtils {

    /**
     * With percents 20, 30 and 50, allCount is 100 and pickNum is drawn from 0..99. If pickNum is
     * 35, it is not below the first cumulative bound of 20 but is below 50, so the second bean is
     * chosen. A bean with percent 0 is never chosen. Null or empty input, or weights that total
     * zero, return null.
     */
    public static SplashBannerBean pickWeightedBanner(List<SplashBannerBean> bannerBeans) {

        if (bannerBeans == null || bannerBeans.size() == 0) {
            return null;
        }

        int allCount = 0;
        for (int i = 0; i < bannerBeans.size(); i++) {
            int count = bannerBeans.get(i).percent;
            allCount += count;
        }
        if (allCount == 0) {
            return null;
        }

        // A negative total skips the draw, and the method returns null.
        if (allCount > 0) {
            int pickNum = new Random().nextInt(allCount);
            try {
                int cumulative = 0;
                for (int i = 0; i < bannerBeans.size(); i++) {
                    cumulative += bannerBeans.get(i).percent;
                    if (pickNum < cumulative) {
                        return bannerBeans.get(i);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public static List<SplashBannerBean> parseBanners(JSONArray jsonArray, String key) {

        List<SplashBannerBean> bannerBeans = new ArrayList<>();
        if (jsonArray == null || jsonArray.length() == 0) {
            return bannerBeans;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            SplashBannerBean bannerBean = new SplashBannerBean();
            try {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // The JSON key is spelled "platfrom". A missing key, a decryption failure or a
                // non-numeric percent throws into the catch below, which drops only this element.
                bannerBean.platform = AESUtils.decrypt(jsonObject.getString("platfrom"), key);
                // Only the two platform names listed here are kept; any other platform is skipped
                // before its other fields are read.
                if (!"穿山甲".equals(bannerBean.platform) && !"广点通".equals(bannerBean.platform)) {
                    continue;
                }
                bannerBean.appId = AESUtils.decrypt(jsonObject.getString("appid"), key);
                bannerBean.asId = AESUtils.decrypt(jsonObject.getString("asid"), key);
                bannerBean.percent = Integer.parseInt(AESUtils.decrypt(jsonObject.getString("percent"), key));

                if (jsonObject.has("ctime")) {
                    String ctime = jsonObject.getString("ctime");
                    if (!StringUtil.isEmpty(ctime)) {
                        // ctime arrives in seconds and is stored multiplied by 1000, so a
                        // decrypted "5" becomes 5000. An absent ctime leaves the default of 0.
                        bannerBean.ctime = Integer.parseInt(AESUtils.decrypt(jsonObject.getString("ctime"), key)) * 1000;
                    } else {
                        bannerBean.ctime = 0;
                    }
                }

                // Every path below adds the bean. isSpecialPlace becomes true only when adPlaceId
                // is present, is non-empty, and its decrypted text contains the marker substring.
                bannerBean.isSpecialPlace = false;
                if (!jsonObject.has("adPlaceId")) {
                    bannerBeans.add(bannerBean);
                    continue;
                }
                String adPlaceId = jsonObject.getString("adPlaceId");
                if (StringUtil.isEmpty(adPlaceId)) {
                    bannerBeans.add(bannerBean);
                    continue;
                }

                adPlaceId = AESUtils.decrypt(adPlaceId, key);
                if (StringUtil.isEmpty(adPlaceId) || !adPlaceId.contains("hUCGT10w")) {
                    bannerBeans.add(bannerBean);
                    continue;
                }
                bannerBean.isSpecialPlace = true;
                bannerBeans.add(bannerBean);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return bannerBeans;
    }

    /**
     * Applies the same element rules as parseBanners but reads no ctime or adPlaceId, so each bean
     * keeps ctime 0 and isSpecialPlace false. It has no null guard, so jsonArray must not be null.
     */
    public static List<SplashBannerBean> parseBannersBasic(JSONArray jsonArray, String key) {

        List<SplashBannerBean> bannerBeans = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            SplashBannerBean bannerBean = new SplashBannerBean();
            try {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                bannerBean.platform = AESUtils.decrypt(jsonObject.getString("platfrom"), key);
                if (!"穿山甲".equals(bannerBean.platform) && !"广点通".equals(bannerBean.platform)) {
                    continue;
                }
                bannerBean.appId = AESUtils.decrypt(jsonObject.getString("appid"), key);
                bannerBean.asId = AESUtils.decrypt(jsonObject.getString("asid"), key);
                bannerBean.percent = Integer.parseInt(AESUtils.decrypt(jsonObject.getString("percent"), key));
                bannerBeans.add(bannerBean);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return bannerBeans;

    }
}
