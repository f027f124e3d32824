/*
 * Wraps one private SharedPreferences file holding the account's score, level and daily sign-in
 * values. Each setter opens its own editor and calls apply, so the in-memory value changes at once
 * while the disk write happens in the background. Several setters in a row are separate writes,
 * not one batch. Getters fall back to fixed defaults when a key is absent, and clear resets every
 * key at once.
 */
package com.teltenex.accounts.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountPreferences {

    /**
     * Renaming this file name or any key below leaves saved values unreadable, since getters would
     * find nothing and return defaults.
     */
    private static final String PREFS_NAME = "account_references";
    private static final String KEY_USE_TIME_DATE = "use_time_date";

    // **************今日活动信息********************
    private static final String KEY_TOTAL_SCORE = "totalScore";
    /**
     * Scores are kept as strings, so their getters return an empty string, not 0, when nothing has
     * been stored.
     */
    private static final String KEY_TODAY_SCORE = "todayScore";
    private static final String KEY_WITHDRAW_SCORE = "withdrawScore";
    private static final String KEY_SCORE_UNIT_NAME = "scoreUnitName";
    private static final String KEY_SCORE_SHIFT_DESC = "scoreShiftDesc";
    /**
     * Stored as int; getScoreUnitsPerYuan returns 0 when unset, so any code dividing by it has to
     * handle that case.
     */
    private static final String KEY_SCORE_UNITS_PER_YUAN = "scoreUnitsPerYuan";

    private static final String KEY_LEVEL = "level";
    private static final String KEY_LEVEL_NAME = "levelName";
    /**
     * The only key whose getter defaults to true, so the ad flag reads as on until explicitly set
     * to false.
     */
    private static final String KEY_SHOW_SIGN_REWARD_AD = "showSignRewardAD";
    // *************END******************************

    // **************签到领取积分相关********************
    private static final String KEY_TODAY_SIGN_SCORE = "todaySignScore";
    private static final String KEY_TODAY_SIGN_BASE = "todaySignBase";
    // 签到的积分倍数
    private static final String KEY_SIGN_BOOST = "signBoost";
    // 签到积分倍数是否已加成（signBoost > 100）
    private static final String KEY_SIGN_BOOSTED = "signBoosted";
    // *************END******************************

    private SharedPreferences prefs;

    /**
     * MODE_PRIVATE keeps the file readable only by this app; the instance is fetched once and
     * reused by every accessor.
     */
    public AccountPreferences(Context context) {
        // init local file
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setWithdrawScore(String value) {
        prefs.edit().putString(KEY_WITHDRAW_SCORE, value).apply();
    }

    /**
     * Removes every key in the file; afterwards getters return their defaults, e.g. getLevel gives
     * 0 and isShowSignRewardAD gives true.
     */
    public void clear() {
        prefs.edit().clear().apply();
    }

    /**
     * Each key must be read with the type it is written with; SharedPreferences throws
     * ClassCastException if, for example, level were stored as a string and read with getInt.
     */
    public int getLevel() {
        return prefs.getInt(KEY_LEVEL, 0);
    }

    public String getLevelName() {
        return prefs.getString(KEY_LEVEL_NAME, "");
    }

    public String getScoreShiftDesc() {
        return prefs.getString(KEY_SCORE_SHIFT_DESC, "");
    }

    public String getScoreUnitName() {
        return prefs.getString(KEY_SCORE_UNIT_NAME, "");
    }

    public int getScoreUnitsPerYuan() {
        return prefs.getInt(KEY_SCORE_UNITS_PER_YUAN, 0);
    }

    public int getSignBoost() {
        return prefs.getInt(KEY_SIGN_BOOST, 0);
    }

    public String getTodayScore() {
        return prefs.getString(KEY_TODAY_SCORE, "");
    }

    public int getTodaySignBase() {
        return prefs.getInt(KEY_TODAY_SIGN_BASE, 0);
    }

    public int getTodaySignScore() {
        return prefs.getInt(KEY_TODAY_SIGN_SCORE, 0);
    }

    public String getTotalScore() {
        return prefs.getString(KEY_TOTAL_SCORE, "");
    }

    public String getUseTimeDate() {
        return prefs.getString(KEY_USE_TIME_DATE, "");
    }

    public String getWithdrawScore() {
        return prefs.getString(KEY_WITHDRAW_SCORE, "");
    }

    public boolean isShowSignRewardAD() {
        return prefs.getBoolean(KEY_SHOW_SIGN_REWARD_AD, true);
    }

    public void setLevel(int value) {
        prefs.edit().putInt(KEY_LEVEL, value).apply();
    }

    public void setLevelName(String value) {
        prefs.edit().putString(KEY_LEVEL_NAME, value).apply();
    }

    public void setScoreShiftDesc(String value) {
        prefs.edit().putString(KEY_SCORE_SHIFT_DESC, value).apply();
    }

    public void setScoreUnitName(String value) {
        prefs.edit().putString(KEY_SCORE_UNIT_NAME, value).apply();
    }

    public void setScoreUnitsPerYuan(int value) {
        prefs.edit().putInt(KEY_SCORE_UNITS_PER_YUAN, value).apply();
    }

    public void setShowSignRewardAD(boolean value) {
        prefs.edit().putBoolean(KEY_SHOW_SIGN_REWARD_AD, value).apply();
    }

    public void setSignBoost(int value) {
        prefs.edit().putInt(KEY_SIGN_BOOST, value).apply();
    }

    public void setSignBoosted(boolean value) {
        prefs.edit().putBoolean(KEY_SIGN_BOOSTED, value).apply();
    }

    public void setTodayScore(String value) {
        prefs.edit().putString(KEY_TODAY_SCORE, value).apply();
    }

    public void setTodaySignBase(int value) {
        prefs.edit().putInt(KEY_TODAY_SIGN_BASE, value).apply();
    }

    public void setTodaySignScore(int value) {
        prefs.edit().putInt(KEY_TODAY_SIGN_SCORE, value).apply();
    }

    public void setTotalScore(String value) {
        prefs.edit().putString(KEY_TOTAL_SCORE, value).apply();
    }

    /**
     * Any string is accepted with no date format check, and getUseTimeDate returns it unchanged,
     * or empty when unset.
     */
    public void setUseTimeDate(String value) {
        prefs.edit().putString(KEY_USE_TIME_DATE, value).apply();
    }
}
