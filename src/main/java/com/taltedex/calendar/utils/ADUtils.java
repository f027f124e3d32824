/*
 * Turns a JSON list of encrypted ad-placement entries into SplashBannerBean objects and picks one
 * of them by weight. Every field value is decrypted with AESUtils using the caller's key. An entry
 * with an unknown platform, or any parse or decrypt failure, is left out instead of failing the
 * whole list. parseBanners also reads ctime and the special-place flag, while parseBannersBasic
 * reads only platform, ids and percent; either list can be passed to pickBanner.
 */
package com.taltedex.calendar.utils;

import com.teltenex.accounts.utils.AESUtils;
import com.taltedex.calendar.adconfig.SplashBannerBean;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADUtils {

    /**
     * Returns null for a null or empty list, or when all percents sum to zero. Only the first two
     * entries are candidates: a random draw below the total picks the first when it falls under
     * that entry's percent, else the second. For example, percents 30 and 70 give the first a 30
     * in 100 chance, and a one-entry list always yields that entry.
     */
    public static SplashBannerBean pickBanner(List<SplashBannerBean> splashBannerBeanList) {

        SplashBannerBean banner = null;
        if (splashBannerBeanList == null || splashBannerBeanList.size() == 0) {
            return banner;
        }

        int totalPercent = 0;
        for (int i = 0; i < splashBannerBeanList.size(); i++) {

            totalPercent += splashBannerBeanList.get(i).percent;

        }

        if (totalPercent == 0) {
            return null;
        }

        if (totalPercent > 0) {
            int index = new Random().nextInt(totalPercent);
            try {
                if (index < splashBannerBeanList.get(0).percent) {

                    return splashBannerBeanList.get(0);

                } else {
                    return splashBannerBeanList.get(1);
                }

            } catch (Exception e) {

                e.printStackTrace();

            }
        }

        // Reached when the total is negative or the weighted branch threw: an even coin flip
        // between the first two entries.
        if (new Random().nextInt(2) == 0) {
            return splashBannerBeanList.get(0);
        } else {
            return splashBannerBeanList.get(1);
        }
    }

    /**
     * Returns an empty list, never null, for a null or empty array.
     */
    public static List<SplashBannerBean> parseBanners(JSONArray array, String publicKey) {

        List<SplashBannerBean> splashBannerBeanList = new ArrayList<>();

        if (array == null || array.length() == 0) {
            return splashBannerBeanList;
        }

        for (int i = 0; i < array.length(); i++) {

            SplashBannerBean splashBannerBean = new SplashBannerBean();

            try {

                JSONObject jo = array.getJSONObject(i);

                // getString and decrypt throw on missing or undecryptable data, and the catch
                // below then skips just this entry.
                splashBannerBean.platform = AESUtils.decrypt(jo.getString("platfrom"), publicKey);

                // Only these two platform names are kept; any other value skips the entry before
                // its other fields are read.
                if (!"穿山甲".equals(splashBannerBean.platform)
                        && !"广点通".equals(splashBannerBean.platform)) {
                    continue;
                }

                splashBannerBean.appId = AESUtils.decrypt(jo.getString("appid"), publicKey);

                splashBannerBean.asId = AESUtils.decrypt(jo.getString("asid"), publicKey);

                splashBannerBean.percent = Integer.parseInt(AESUtils.decrypt(jo.getString("percent"), publicKey));

                String ctime = jo.optString("ctime");

                if (!StringUtil.isBlankString(ctime)) {

                    // The decrypted number is multiplied by 1000, so 5 becomes 5000; a blank ctime
                    // gives 0.
                    splashBannerBean.ctime = Integer.parseInt(AESUtils.decrypt(ctime, publicKey)) * 1000;
                } else {
                    splashBannerBean.ctime = 0;
                }

                splashBannerBean.isSpecialPlace = false;

                // adPlaceId is optional. If absent or blank, isSpecialPlace stays false; it
                // becomes true only when the decrypted value contains the fixed marker.
                if (jo.has("adPlaceId") && !StringUtil.isBlankString(jo.getString("adPlaceId"))) {
                    String adPlaceId = AESUtils.decrypt(jo.getString("adPlaceId"), publicKey);
                    if (!StringUtil.isBlankString(adPlaceId) && adPlaceId.contains("hUCGT10w")) {
                        splashBannerBean.isSpecialPlace = true;
                    }
                }

                splashBannerBeanList.add(splashBannerBean);

            } catch (Exception e) {

                e.printStackTrace();

            }
        }

        return splashBannerBeanList;
    }

    /**
     * Same parsing as parseBanners minus ctime and adPlaceId, so those fields keep the defaults
     * SplashBannerBean gives them.
     */
    public static List<SplashBannerBean> parseBannersBasic(JSONArray array, String publicKey) {

        List<SplashBannerBean> splashBannerBeanList = new ArrayList<>();

        if (array == null) {
            return splashBannerBeanList;
        }

        for (int i = 0; i < array.length(); i++) {

            SplashBannerBean splashBannerBean = new SplashBannerBean();

            try {

                JSONObject jo = array.getJSONObject(i);

                splashBannerBean.platform = AESUtils.decrypt(jo.getString("platfrom"), publicKey);

                if (!"穿山甲".equals(splashBannerBean.platform)
                        && !"广点通".equals(splashBannerBean.platform)) {
                    continue;
                }

                splashBannerBean.appId = AESUtils.decrypt(jo.getString("appid"), publicKey);

                splashBannerBean.asId = AESUtils.decrypt(jo.getString("asid"), publicKey);

                // A percent that does not decrypt to an integer throws and drops the entry, so
                // every kept entry carries a numeric weight for pickBanner.
                splashBannerBean.percent = Integer.parseInt(AESUtils.decrypt(jo.getString("percent"), publicKey));

                splashBannerBeanList.add(splashBannerBean);

            } catch (Exception e) {

                e.printStackTrace();

            }
        }

        return splashBannerBeanList;
    }
}
