/*
 * Finds a ShareConfig whose title equals a key. When the list is null or has no match it returns a
 * new ShareConfig, so the result is never null. The AD_ constants are key strings for this lookup.
 */
package com.taltedex.calendar.utils;

import com.taltedex.calendar.entities.ShareConfig;

import java.util.List;

public class ShareUtil {


    public static final String AD_CARD = "adcard";
    public static final String AD_HOT = "adhot";
    public static final String AD_BANNER = "adbanner";
    public static final String AD_VIP_IMAGE = "advipimage";
    public static final String AD_VIP_NOTIFY = "advipnotify";

    public static ShareConfig findShareConfig(List<ShareConfig> shareConfigList, String key) {
        if (shareConfigList != null) {
            for (ShareConfig shareConfig : shareConfigList) {
                // The first match wins, and the comparison is exact and case-sensitive.
                if (shareConfig.title.equals(key)) {
                    return shareConfig;
                }
            }
        }

        return new ShareConfig();
    }


}
