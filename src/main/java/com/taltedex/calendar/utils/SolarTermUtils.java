/*
 * Maps a solar-term name, given in Chinese, to drawable resource IDs for that term's background
 * and icon. Both methods are a string switch over the 24 terms and differ only in their fallback.
 * The background falls back to the 小寒 image, while the icon falls back to -1. Callers of
 * getSolarTermIcon must check for -1 before passing the value on as a resource ID.
 */
package com.taltedex.calendar.utils;

import com.taltedex.calendar.R;

public class SolarTermUtils {

    // Get the background of the solar term
    public static int getSolarTermBackground(String liJieName) {
        // The default means any name that no case matches still gets a valid background, the 小寒
        // one.
        int resID = R.drawable.solar_terms_xiaohan_bg;
        // A string switch calls hashCode on the name, so a null name throws NullPointerException.
        // Matching is exact, so surrounding whitespace or any other spelling of a term misses
        // every case and keeps the default.
        switch (liJieName) {
            // Cases run through the terms in their yearly order starting from 小寒; this first case
            // only repeats the default value.
            case "小寒":
                resID = R.drawable.solar_terms_xiaohan_bg;
                break;
            case "大寒":
                resID = R.drawable.solar_terms_dahan_bg;
                break;
            case "立春":
                resID = R.drawable.solar_terms_lichun_bg;
                break;
            case "雨水":
                resID = R.drawable.solar_terms_yushui_bg;
                break;
            case "惊蛰":
                resID = R.drawable.solar_terms_jingjue_bg;
                break;
            case "春分":
                resID = R.drawable.solar_terms_chunfen_bg;
                break;
            case "清明":
                resID = R.drawable.solar_terms_qingming_bg;
                break;
            case "谷雨":
                resID = R.drawable.solar_terms_guyu_bg;
                break;
            case "立夏":
                resID = R.drawable.solar_terms_lixia_bg;
                break;
            case "小满":
                resID = R.drawable.solar_terms_xiaoman_bg;
                break;
            case "芒种":
                resID = R.drawable.solar_terms_mangzhon_bg;
                break;
            case "夏至":
                resID = R.drawable.solar_terms_xiazhi_bg;
                break;
            case "小暑":
                resID = R.drawable.solar_terms_xiaoshu_bg;
                break;
            case "大暑":
                resID = R.drawable.solar_terms_dashu_bg;
                break;
            case "立秋":
                resID = R.drawable.solar_terms_liqiu_bg;
                break;
            case "处暑":
                resID = R.drawable.solar_terms_chusu_bg;
                break;
            case "白露":
                resID = R.drawable.solar_terms_bailu_bg;
                break;
            case "秋分":
                resID = R.drawable.solar_terms_qiufen_bg;
                break;
            case "寒露":
                resID = R.drawable.solar_terms_hanlu_bg;
                break;
            case "霜降":
                resID = R.drawable.solar_terms_shuangjiang_bg;
                break;
            case "立冬":
                resID = R.drawable.solar_terms_lidong_bg;
                break;
            case "小雪":
                resID = R.drawable.solar_terms_xiaoxue_bg;
                break;
            case "大雪":
                resID = R.drawable.solar_terms_daxue_bg;
                break;
            case "冬至":
                resID = R.drawable.solar_terms_dongzhi_bg;
                break;
        }
        // Always a drawable ID; this method never signals an unknown name.
        return resID;
    }

    // Get the icon of the solar term
    public static int getSolarTermIcon(String liJieName) {
        // -1 is not a resource ID; it is returned whenever no case assigns an icon.
        int resID = -1;
        // As above, a null name throws here and the match is exact.
        switch (liJieName) {
            case "小寒":
                resID = R.drawable.st_xiaohan_icon;
                break;
            case "大寒":
                resID = R.drawable.st_dahan_icon;
                break;
            case "立春":
                resID = R.drawable.st_lichun_icon;
                break;
            case "雨水":
                resID = R.drawable.st_yushui_icon;
                break;
            case "惊蛰":
                resID = R.drawable.st_jingjue_icon;
                break;
            case "春分":
                resID = R.drawable.st_chunfen_icon;
                break;
            case "清明":
                resID = R.drawable.st_qingming_icon;
                break;
            case "谷雨":
                resID = R.drawable.st_guyu_icon;
                break;
            case "立夏":
                resID = R.drawable.st_lixia_icon;
                break;
            case "小满":
                resID = R.drawable.st_xiaoman_icon;
                break;
            case "芒种":
                resID = R.drawable.st_mangzhon_icon;
                break;
            case "夏至":
                resID = R.drawable.st_xiazhi_icon;
                break;
            case "小暑":
                resID = R.drawable.st_xiaoshu_icon;
                break;
            case "大暑":
                resID = R.drawable.st_dashu_icon;
                break;
            case "立秋":
                resID = R.drawable.st_liqiu_icon;
                break;
            case "处暑":
                resID = R.drawable.st_chusu_icon;
                break;
            case "白露":
                resID = R.drawable.st_bailu_icon;
                break;
            case "秋分":
                resID = R.drawable.st_qiufeng_icon;
                break;
            case "寒露":
                resID = R.drawable.st_hanlu_icon;
                break;
            case "霜降":
                resID = R.drawable.st_shuangjiang_icon;
                break;
            // This case matches but assigns nothing, so 立冬 returns -1; 冬至 below behaves the same.
            case "立冬":
                break;
            case "小雪":
                resID = R.drawable.st_xiaoxue_icon;
                break;
            case "大雪":
                resID = R.drawable.st_daxue_icon;
                break;
            case "冬至":
                break;
        }
        // -1 or a drawable ID, so check before calling setImageResource or similar.
        return resID;
    }

}
