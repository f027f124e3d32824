/*
 * Holds one account's fields plus display-only score values, mostly through plain getters and
 * setters. The extension text and the SyncSetting object share state: getSyncSetting parses
 * extension once and caches the object. Edits to that object reach extension only on the next
 * getExtension call, and setExtension drops the cache so the new text is parsed afresh.
 * getVipExpireTime turns removeAdDay into an expiry instant in milliseconds, with 0 meaning none.
 */
package com.teltenex.accounts.entities;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 当前登录的账号。持久化字段即账号ContentProvider的列（见MyAccountManager.fromCursor/toContentValues），
 * 积分相关字段由MyAccountManager.getAccount从AccountPreferences填入，不入库。
 * 各界面沿用了不同的取值名称（getUid/getUserId、getNickName、getHeadPortrait、getScore……），
 * 这些别名与对应字段读写的是同一个值。
 */
public class AccountEntity {

    private String memberId;
    private String memberName;
    private String nickname;
    private String password;
    private String email;
    private String mobile;
    private String loginType;
    private int sex;
    /**
     * Holds either an image URL or the name of a built-in drawable; MemberInfoActivity tells them
     * apart by whether the text contains "http".
     */
    private String iconUrl;
    private String removeAdDay;
    private String qqOpenId;
    private String qqName;
    private String qqBind;
    private String wxOpenId;
    private String wxName;
    private String wxBind;
    /**
     * When true, MemberInfoActivity no longer opens the account name screen.
     */
    private boolean modifiedAccount;
    private String accessToken;
    private String tokenType;
    private int expiresIn;
    private boolean newCreated;
    private String scope;
    private long loginTime;
    /**
     * True shows the password row as not set, and the flag is passed on to the password screen.
     */
    private boolean emptyPwd;
    private String themeIds;

    // 同步设置保存在extension列（JSON）中
    private String extension;
    /**
     * This is null until getSyncSetting is called and becomes null again after setExtension. While
     * it is set, its flag takes precedence over the syncOn value stored in extension.
     */
    private SyncSetting syncSetting;

    // 以下不入库
    private String scoreUnitName;
    private String scoreShiftDesc;
    private String todayScore;
    private String totalScore;
    private String withdrawScore;
    private int scoreUnitsPerYuan;
    private String chgMemberNameDesc;
    private boolean needSetAccount;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getRemoveAdDay() {
        return removeAdDay;
    }

    public void setRemoveAdDay(String removeAdDay) {
        this.removeAdDay = removeAdDay;
    }

    public String getQqOpenId() {
        return qqOpenId;
    }

    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    public String getQqName() {
        return qqName;
    }

    public void setQqName(String qqName) {
        this.qqName = qqName;
    }

    public String getQqBind() {
        return qqBind;
    }

    public void setQqBind(String qqBind) {
        this.qqBind = qqBind;
    }

    public String getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    public String getWxName() {
        return wxName;
    }

    public void setWxName(String wxName) {
        this.wxName = wxName;
    }

    public String getWxBind() {
        return wxBind;
    }

    public void setWxBind(String wxBind) {
        this.wxBind = wxBind;
    }

    public boolean isModifiedAccount() {
        return modifiedAccount;
    }

    public void setModifiedAccount(boolean modifiedAccount) {
        this.modifiedAccount = modifiedAccount;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public boolean isNewCreated() {
        return newCreated;
    }

    public void setNewCreated(boolean newCreated) {
        this.newCreated = newCreated;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public boolean isEmptyPwd() {
        return emptyPwd;
    }

    public void setEmptyPwd(boolean emptyPwd) {
        this.emptyPwd = emptyPwd;
    }

    public String getThemeIds() {
        return themeIds;
    }

    public void setThemeIds(String themeIds) {
        this.themeIds = themeIds;
    }

    public String getExtension() {
        if (syncSetting != null) {
            // Each call merges the cached flag into the JSON and keeps the result in the field, so
            // later calls start from the merged text. For example, extension {"a":1} with sync on
            // becomes an object holding both "a" and "syncOn": true.
            extension = syncSetting.writeTo(extension);
        }
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
        // Without dropping the cache, the next getExtension would write the old flag over the
        // value in the new text.
        this.syncSetting = null;
    }

    /**
     * 云同步开关，存取于extension的"syncOn"；没有记录时为关闭，等服务器的设置拉取后再定。
     */
    public SyncSetting getSyncSetting() {
        // The same object is returned on every later call, so calling setSyncOn on it changes what
        // getExtension writes.
        if (syncSetting == null) {
            syncSetting = SyncSetting.readFrom(extension);
        }
        return syncSetting;
    }

    public SyncSetting getSyncSettings() {
        return getSyncSetting();
    }

    /**
     * 会员（去广告）到期时间（毫秒）。removeAdDay是毫秒时间戳，或"yyyy-MM-dd"日期（当天结束时到期）；
     * 为空或无法解析时返回0，即不是会员。
     */
    public long getVipExpireTime() {
        // Null or blank text gives 0 before any parsing.
        if (removeAdDay == null || removeAdDay.trim().length() == 0) {
            return 0;
        }
        String day = removeAdDay.trim();
        try {
            // A plain number is taken as a millisecond timestamp unchanged.
            return Long.parseLong(day);
        } catch (NumberFormatException e) {
            // 不是时间戳，按日期解析
        }
        try {
            // The date is read as midnight at the start of that day in the device's default time
            // zone, and one day is added so membership lasts through the whole day. Strict parsing
            // rejects values such as month 13, which then give 0.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            format.setLenient(false);
            return format.parse(day).getTime() + 24L * 3600 * 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    public String getScoreUnitName() {
        return scoreUnitName;
    }

    public void setScoreUnitName(String scoreUnitName) {
        this.scoreUnitName = scoreUnitName;
    }

    public void setScoreShiftDesc(String scoreShiftDesc) {
        this.scoreShiftDesc = scoreShiftDesc;
    }

    public void setTodayScore(String todayScore) {
        this.todayScore = todayScore;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public void setWithdrawScore(String withdrawScore) {
        this.withdrawScore = withdrawScore;
    }

    public int getScoreUnitsPerYuan() {
        return scoreUnitsPerYuan;
    }

    public void setScoreUnitsPerYuan(int scoreUnitsPerYuan) {
        this.scoreUnitsPerYuan = scoreUnitsPerYuan;
    }

    public void setChgMemberNameDesc(String chgMemberNameDesc) {
        this.chgMemberNameDesc = chgMemberNameDesc;
    }

    public void setNeedSetAccount(boolean needSetAccount) {
        this.needSetAccount = needSetAccount;
    }

    // ---- 各界面使用的别名 ----

    public String getToken() {
        return accessToken;
    }

    public String getUid() {
        return memberId;
    }

    public String getUserId() {
        return memberId;
    }

    public String getAccountId() {
        return memberId;
    }

    public String getAccountName() {
        return memberName;
    }

    public String getUserName() {
        return memberName;
    }

    public String getNickName() {
        return nickname;
    }

    public void setNickName(String nickName) {
        this.nickname = nickName;
    }

    public String getHeadPortrait() {
        return iconUrl;
    }

    public String getAvatar() {
        return iconUrl;
    }

    public void setIcon(String icon) {
        this.iconUrl = icon;
    }

    public void setPhone(String phone) {
        this.mobile = phone;
    }

    public String getScore() {
        return totalScore;
    }

    public String getAvailableScore() {
        return withdrawScore;
    }

    public String getDescription() {
        return scoreShiftDesc;
    }

    public String getName() {
        return scoreUnitName;
    }

    public int getSynStatus() {
        return scoreUnitsPerYuan;
    }

    /**
     * 云同步设置
     */
    public static class SyncSetting {

        private static final String KEY_SYNC_ON = "syncOn";

        private boolean syncOn;

        static SyncSetting readFrom(String extension) {
            SyncSetting setting = new SyncSetting();
            // Null, empty or invalid JSON, or a missing "syncOn" key, leaves syncOn false; a parse
            // error is only printed.
            if (extension != null && extension.length() > 0) {
                try {
                    setting.syncOn = new JSONObject(extension).optBoolean(KEY_SYNC_ON, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return setting;
        }

        // 保留extension中的其他键，只改写同步开关
        String writeTo(String extension) {
            JSONObject object;
            try {
                // If the stored text is not valid JSON, it is returned unchanged and the flag is
                // not written into it.
                object = extension != null && extension.length() > 0 ? new JSONObject(extension) : new JSONObject();
                object.put(KEY_SYNC_ON, syncOn);
            } catch (JSONException e) {
                return extension;
            }
            return object.toString();
        }

        public boolean isSyncOn() {
            return syncOn;
        }

        public void setSyncOn(boolean syncOn) {
            this.syncOn = syncOn;
        }

        /**
         * isSyncEnabled and setSyncEnabled read and write the same flag as isSyncOn and setSyncOn.
         */
        public boolean isSyncEnabled() {
            return syncOn;
        }

        public void setSyncEnabled(boolean syncEnabled) {
            this.syncOn = syncEnabled;
        }
    }
}
