/*
 * Typed getters and setters over the private "calendarPre" preferences file, which holds app-wide
 * flags, counters, cached holiday data and timestamps, and the sync cursors for schedules,
 * countdowns and birthdays. Each getter reads one key with a fixed default. Each setter writes one
 * key with either commit() or apply(). The public key constants let other code read or write the
 * same file directly. The methods share no state beyond the SharedPreferences instance.
 */
package com.taltedex.calendar.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class CalendarPreferences {

	/**
	 * The file name is public, so other code may open the same file directly. Renaming it would
	 * orphan every value stored here.
	 */
	public static final String PREFS_NAME = "calendarPre";
	public static final String KEY_SHOW_NOTIFY = "show_notify";
	public static final String KEY_SHOW_NOTIFY_TIME = "show_notify_time";
	/**
	 * The stored string differs from the constant's name. Values already on disk are found only by
	 * this exact string, so it must stay unchanged.
	 */
	public static final String KEY_IS_FIRST_IN_CALENDAR = "isFirthInCalendar";
	public static final String KEY_OPEN_COUNT = "openCount";
	public static final String KEY_COMMENT = "comment";
	/**
	 * The keys that are private can only be read and written through the methods of this class.
	 */
	private static final String KEY_VERSION_CODE = "versionCode";
	public static final String KEY_NEW_USER = "new_user";
	public static final String KEY_SHOW_COMMENT_DATE = "show_comment_date";
	public static final String KEY_HAS_BIRTH_LIST = "has_birth_list";
	public static final String KEY_SHOW_JIERI = "show_jieri";
	public static final String KEY_SHOW_HUANGLI = "show_huangli";
	public static final String KEY_SHOW_WEATHER = "show_weather";
	public static final String KEY_SHOW_XINGZUO = "show_xingzuo";
	public static final String KEY_FIRST_SHOW_XINGZUO = "first_show_xingzuo";
	public static final String KEY_CURRENT_VERSION = "current_version";
	public static final String KEY_HAS_READ_PHONE_STATE = "has_READ_PHONE_STATE";
	public static final String KEY_HAS_WRITE_EXTERNAL_STORAGE = "has_WRITE_EXTERNAL_STORAGE";
	private static final String KEY_GDT_BANNER_SHOW = "gdt_banner_show";
	private static final String KEY_FIRST_SHOW_AD = "first_show_ad";
	private static final String KEY_FIRST_SHOW_BANNER_AD = "first_show_banner_ad";

	/**
	 * Holiday download metadata and payloads, all stored as strings. Each one reads back as ""
	 * until its setter has run.
	 */
	private static final String KEY_HOL_LAST_MODIFIED = "hol_last_modified";
	private static final String KEY_HOL_ETAG = "hol_etag";
	private static final String KEY_HOL_DESC_LAST_MODIFIED = "hol_desc_last_modified";
	private static final String KEY_HOL_DESC_ETAG = "hol_desc_etag";
	private static final String KEY_HOL_DESC_YEAR = "hol_desc_year";
	private static final String KEY_HOLIDAY_DATA = "holiday_data";
	private static final String KEY_HOLIDAY_IMG_DATA = "holiday_img_data";

	public static final String KEY_SHOW_AGREEMENT = "show_agreement";
	public static final String KEY_VISITOR_MODE = "visitor_mode";

	public static final String KEY_BANNER_AD_SHOW = "banner_ad_show";
	public static final String KEY_SCJ_BANNER_SHOW = "scj_banner_show";

	public static final String KEY_COUNTDOWN_TO_TOP_ID = "countdown_to_top_id";

	public static final String KEY_WARNING = "warning";
	public static final String KEY_AD_SETTING = "ad_setting";
	public static final String KEY_GDT_KEY = "gdt_key";
	public static final String KEY_NEWS_SETTING = "news_setting";
	public static final String KEY_HOLI_UPDATE_TIME = "holi_update_time";
	public static final String KEY_OAID = "oaid";

	public static final String KEY_SPOT_SHOW_DATE = "spot_show_date";
	public static final String KEY_SPOT_SHOW_COUNT = "spot_show_count";

	public static final String KEY_FIRST_OPEN_APP_TIME = "first_open_app_time";
	public static final String KEY_GET_HOLIDAY_DATA = "get_holiday_data";
	public static final String KEY_PERMISSION_SHOW = "permission_show";
	public static final String KEY_LOCATION_PERMISSION_SHOW = "location_permission_show";

	public static final String KEY_INIT_SYNC_DATA = "init_sync_data";
	public static final String KEY_DEVICE_ID = "device_id";

	/**
	 * Sync cursors: the last-sync times default to 0L and the last-sync ids to -1. The schedule
	 * and birthday "last sync id" keys hold int values, while the "pull" ids and the
	 * countdown-to-top id hold long values. SharedPreferences throws ClassCastException when a key
	 * is read with a type other than the one it was written with, so each key must keep the type
	 * its setter uses.
	 */
	public static final String KEY_SCHEDULE_LAST_SYNC_TIME = "schedule_lastSyncTime";
	public static final String KEY_SCHEDULE_LAST_SYNC_ID = "schedule_lastSyncId";
	public static final String KEY_BIRTHDAY_LAST_SYNC_TIME = "birthday_lastSyncTime";
	public static final String KEY_BIRTHDAY_LAST_SYNC_ID = "birthday_lastSyncId";
	public static final String KEY_SCHEDULE_PULL_LAST_ONE_SYNC_TIME = "schedule_pull_lastOneSyncTime";
	public static final String KEY_SCHEDULE_PULL_LAST_SYNC_ID = "schedule_pull_lastSyncId";
	public static final String KEY_COUNTDOWN_PULL_LAST_ONE_SYNC_TIME = "countdown_pull_lastOneSyncTime";
	public static final String KEY_COUNTDOWN_PULL_LAST_SYNC_ID = "countdown_pull_lastSyncId";
	public static final String KEY_BIRTHDAY_PULL_LAST_ONE_SYNC_TIME = "birthday_pull_lastOneSyncTime";
	public static final String KEY_BIRTHDAY_PULL_LAST_SYNC_ID = "birthday_pull_lastSyncId";
	public static final String KEY_HAS_ACCOUNT = "has_account";

	public static final String KEY_SAVE_ALARM = "save_alarm";
	public static final String KEY_UPDATE_BIRTH_ALARM = "update_birth_alarm";
	public static final String KEY_SPLASH_SHOW_DATE = "splash_show_date";
	public static final String KEY_SPLASH_SHOW_COUNT = "splash_show_count";

	/**
	 * Obtained once in the constructor. Every getter and setter goes through this single instance.
	 */
	private SharedPreferences prefs = null;

	public CalendarPreferences(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean isNewsSetting() {
		// Defaults to true, so the setting counts as on until setNewsSetting(false) is stored.
		return prefs.getBoolean(KEY_NEWS_SETTING, true);
	}
	public void setGdtBannerShow(boolean value) {
		prefs.edit().putBoolean(KEY_GDT_BANNER_SHOW, value).commit();
	}
	public String getOaid() {
		return prefs.getString(KEY_OAID, "");
	}
	public void setGdtKey(String value) {
		// apply() updates the in-memory values at once and writes to disk in the background.
		// commit(), used by other setters, blocks until the disk write finishes. Either way, a
		// later read in this process sees the new value.
		prefs.edit().putString(KEY_GDT_KEY, value).apply();
	}
	public int getOpenCount() {
		return prefs.getInt(KEY_OPEN_COUNT, 0);
	}


	public void setGetHolidayData(boolean value) {
		prefs.edit().putBoolean(KEY_GET_HOLIDAY_DATA, value).commit();
	}

	public boolean hasReadPhoneState() {
		// Defaults to true, so the flag reads as granted until setHasReadPhoneState(false) is
		// stored.
		return prefs.getBoolean(KEY_HAS_READ_PHONE_STATE, true);
	}

	public void setHasAccount(boolean value) {
		prefs.edit().putBoolean(KEY_HAS_ACCOUNT, value).commit();
	}

	public int getScheduleLastSyncId() {
		// Returns -1 when no id has been stored. Setters write this key with putInt.
		return prefs.getInt(KEY_SCHEDULE_LAST_SYNC_ID, -1);
	}

	public void setHasBirthList(boolean value) {
		prefs.edit().putBoolean(KEY_HAS_BIRTH_LIST, value).apply();
	}

	public long getScheduleLastSyncTime() {
		// Returns 0L until a sync time has been saved.
		return prefs.getLong(KEY_SCHEDULE_LAST_SYNC_TIME, 0L);
	}

	public void setHolDescEtag(String value) {
		prefs.edit().putString(KEY_HOL_DESC_ETAG, value).apply();
	}

	public long getSchedulePullLastOneSyncTime() {
		return prefs.getLong(KEY_SCHEDULE_PULL_LAST_ONE_SYNC_TIME, 0L);
	}

	public void setHolDescLastModified(String value) {
		prefs.edit().putString(KEY_HOL_DESC_LAST_MODIFIED, value).apply();
	}

	public long getSchedulePullLastSyncId() {
		// Read with getLong and written by setSchedulePullLastSyncId with putLong, unlike the
		// int-typed schedule last-sync id above.
		return prefs.getLong(KEY_SCHEDULE_PULL_LAST_SYNC_ID, -1L);
	}

	public void setHolDescYear(int value) {
		// Written with putInt and read back by getHolDescYear, which defaults to 0.
		prefs.edit().putInt(KEY_HOL_DESC_YEAR, value).commit();
	}

	public boolean isShowHuangli() {
		// Defaults to true. This is one of several display toggles, along with jieri, weather and
		// xingzuo, that are on until switched off.
		return prefs.getBoolean(KEY_SHOW_HUANGLI, true);
	}

	public void setHolEtag(String value) {
		prefs.edit().putString(KEY_HOL_ETAG, value).apply();
	}

	public long getShowCommentDate() {
		return prefs.getLong(KEY_SHOW_COMMENT_DATE, 0L);
	}

	public void setHolLastModified(String value) {
		prefs.edit().putString(KEY_HOL_LAST_MODIFIED, value).apply();
	}

	public boolean isShowJieri() {
		return prefs.getBoolean(KEY_SHOW_JIERI, true);
	}

	public void setHoliUpdateTime(String value) {
		prefs.edit().putString(KEY_HOLI_UPDATE_TIME, value).apply();
	}

	public boolean isShowNotify() {
		// Defaults to false, unlike the other show_* toggles in this class.
		return prefs.getBoolean(KEY_SHOW_NOTIFY, false);
	}

	public void setHolidayData(String value) {
		prefs.edit().putString(KEY_HOLIDAY_DATA, value).apply();
	}

	public long getShowNotifyTime() {
		// Returns 0L until setShowNotifyTime stores a value.
		return prefs.getLong(KEY_SHOW_NOTIFY_TIME, 0L);
	}

	public void setHolidayImgData(String value) {
		prefs.edit().putString(KEY_HOLIDAY_IMG_DATA, value).apply();
	}

	public boolean isShowWeather() {
		return prefs.getBoolean(KEY_SHOW_WEATHER, true);
	}

	public void setInitSyncData(boolean value) {
		prefs.edit().putBoolean(KEY_INIT_SYNC_DATA, value).apply();
	}

	public boolean isShowXingzuo() {
		return prefs.getBoolean(KEY_SHOW_XINGZUO, true);
	}

	public void setLocationPermissionShow(boolean value) {
		prefs.edit().putBoolean(KEY_LOCATION_PERMISSION_SHOW, value).commit();
	}

	public int getSplashShowCount() {
		// Counter, defaulting to 0. It is paired with getSplashShowDate, and both of their setters
		// use commit().
		return prefs.getInt(KEY_SPLASH_SHOW_COUNT, 0);
	}

	public void setNewUser(boolean value) {
		prefs.edit().putBoolean(KEY_NEW_USER, value).apply();
	}

	public long getSplashShowDate() {
		return prefs.getLong(KEY_SPLASH_SHOW_DATE, 0L);
	}

	public void setNewsSetting(boolean value) {
		prefs.edit().putBoolean(KEY_NEWS_SETTING, value).apply();
	}

	public int getSpotShowCount() {
		// Counter, defaulting to 0. It is paired with getSpotShowDate, and both of their setters
		// use commit().
		return prefs.getInt(KEY_SPOT_SHOW_COUNT, 0);
	}

	public void setOaid(String value) {
		prefs.edit().putString(KEY_OAID, value).apply();
	}

	public long getSpotShowDate() {
		return prefs.getLong(KEY_SPOT_SHOW_DATE, 0L);
	}

	public void setOpenCount(int value) {
		// Stores whatever value is passed. Incrementing is left to the caller, which reads
		// getOpenCount and writes back the new number.
		prefs.edit().putInt(KEY_OPEN_COUNT, value).apply();
	}

	public int getVersionCode() {
		// Backed by a private key, so this getter and setVersionCode are the only way to reach it.
		return prefs.getInt(KEY_VERSION_CODE, 0);
	}

	public void setPermissionShow(boolean value) {
		prefs.edit().putBoolean(KEY_PERMISSION_SHOW, value).commit();
	}

	public boolean hasWriteExternalStorage() {
		return prefs.getBoolean(KEY_HAS_WRITE_EXTERNAL_STORAGE, true);
	}

	public void setHasReadPhoneState(boolean value) {
		prefs.edit().putBoolean(KEY_HAS_READ_PHONE_STATE, value).apply();
	}

	public boolean hasBirthList() {
		return prefs.getBoolean(KEY_HAS_BIRTH_LIST, false);
	}

	public void setSaveAlarm(boolean value) {
		prefs.edit().putBoolean(KEY_SAVE_ALARM, value).commit();
	}

	public boolean isComment() {
		return prefs.getBoolean(KEY_COMMENT, false);
	}

	public void setScheduleLastSyncId(int value) {
		prefs.edit().putInt(KEY_SCHEDULE_LAST_SYNC_ID, value).apply();
	}

	public boolean isFirstInCalendar() {
		// Defaults to true, so a fresh install reads as first-time until
		// setIsFirstInCalendar(false) is stored.
		return prefs.getBoolean(KEY_IS_FIRST_IN_CALENDAR, true);
	}

	public void setScheduleLastSyncTime(long value) {
		prefs.edit().putLong(KEY_SCHEDULE_LAST_SYNC_TIME, value).apply();
	}

	public boolean isGetHolidayData() {
		// Defaults to true until setGetHolidayData stores false.
		return prefs.getBoolean(KEY_GET_HOLIDAY_DATA, true);
	}

	public void setSchedulePullLastOneSyncTime(long value) {
		prefs.edit().putLong(KEY_SCHEDULE_PULL_LAST_ONE_SYNC_TIME, value).apply();
	}

	public boolean hasAccount() {
		return prefs.getBoolean(KEY_HAS_ACCOUNT, false);
	}

	public void setSchedulePullLastSyncId(long value) {
		prefs.edit().putLong(KEY_SCHEDULE_PULL_LAST_SYNC_ID, value).apply();
	}

	public void clear() {
		// Removes every key in "calendarPre", including the sync cursors, holiday cache and device
		// id. After this call, every getter returns its default.
		prefs.edit().clear().apply();
	}

	public boolean isLocationPermissionShow() {
		return prefs.getBoolean(KEY_LOCATION_PERMISSION_SHOW, true);
	}

	public void setShowAgreement(boolean value) {
		prefs.edit().putBoolean(KEY_SHOW_AGREEMENT, value).commit();
	}

	public boolean isAdSetting() {
		return prefs.getBoolean(KEY_AD_SETTING, true);
	}

	public boolean isNewUser() {
		// Defaults to true until setNewUser(false) is stored.
		return prefs.getBoolean(KEY_NEW_USER, true);
	}

	public void setShowCommentDate(long value) {
		prefs.edit().putLong(KEY_SHOW_COMMENT_DATE, value).apply();
	}

	public boolean isWarning() {
		return prefs.getBoolean(KEY_WARNING, true);
	}

	public boolean isPermissionShow() {
		return prefs.getBoolean(KEY_PERMISSION_SHOW, true);
	}

	public void setShowHuangli(boolean value) {
		prefs.edit().putBoolean(KEY_SHOW_HUANGLI, value).apply();
	}

	public int getBirthdayLastSyncId() {
		return prefs.getInt(KEY_BIRTHDAY_LAST_SYNC_ID, -1);
	}

	public boolean isSaveAlarm() {
		// Defaults to true, so saving alarms counts as enabled unless it is turned off.
		return prefs.getBoolean(KEY_SAVE_ALARM, true);
	}

	public void setShowJieri(boolean value) {
		prefs.edit().putBoolean(KEY_SHOW_JIERI, value).apply();
	}

	public long getBirthdayLastSyncTime() {
		return prefs.getLong(KEY_BIRTHDAY_LAST_SYNC_TIME, 0L);
	}

	public boolean isShowAgreement() {
		return prefs.getBoolean(KEY_SHOW_AGREEMENT, true);
	}

	public void setShowNotify(boolean value) {
		prefs.edit().putBoolean(KEY_SHOW_NOTIFY, value).apply();
	}

	public long getBirthdayPullLastOneSyncTime() {
		return prefs.getLong(KEY_BIRTHDAY_PULL_LAST_ONE_SYNC_TIME, 0L);
	}

	public boolean isUpdateBirthAlarm() {
		return prefs.getBoolean(KEY_UPDATE_BIRTH_ALARM, true);
	}

	public void setShowNotifyTime(long value) {
		prefs.edit().putLong(KEY_SHOW_NOTIFY_TIME, value).apply();
	}

	public long getBirthdayPullLastSyncId() {
		return prefs.getLong(KEY_BIRTHDAY_PULL_LAST_SYNC_ID, -1L);
	}

	public boolean isVisitorMode() {
		// Defaults to false. The matching setter uses commit(), so the value is on disk before it
		// returns.
		return prefs.getBoolean(KEY_VISITOR_MODE, false);
	}

	public void setShowWeather(boolean value) {
		prefs.edit().putBoolean(KEY_SHOW_WEATHER, value).apply();
	}

	public long getCountdownPullLastOneSyncTime() {
		return prefs.getLong(KEY_COUNTDOWN_PULL_LAST_ONE_SYNC_TIME, 0L);
	}

	public void setAdSetting(boolean value) {
		prefs.edit().putBoolean(KEY_AD_SETTING, value).apply();
	}

	public void setShowXingzuo(boolean value) {
		prefs.edit().putBoolean(KEY_SHOW_XINGZUO, value).apply();
	}

	public long getCountdownPullLastSyncId() {
		return prefs.getLong(KEY_COUNTDOWN_PULL_LAST_SYNC_ID, -1L);
	}

	public void setWarning(boolean value) {
		prefs.edit().putBoolean(KEY_WARNING, value).apply();
	}

	public void setSplashShowCount(int value) {
		prefs.edit().putInt(KEY_SPLASH_SHOW_COUNT, value).commit();
	}

	public long getCountdownToTopId() {
		// Returns -1L when no countdown id has been stored.
		return prefs.getLong(KEY_COUNTDOWN_TO_TOP_ID, -1L);
	}

	public void setBannerAdShow(boolean value) {
		prefs.edit().putBoolean(KEY_BANNER_AD_SHOW, value).commit();
	}

	public void setSplashShowDate(long value) {
		prefs.edit().putLong(KEY_SPLASH_SHOW_DATE, value).commit();
	}

	public int getCurrentVersion() {
		return prefs.getInt(KEY_CURRENT_VERSION, 0);
	}

	public void setBirthdayLastSyncId(int value) {
		prefs.edit().putInt(KEY_BIRTHDAY_LAST_SYNC_ID, value).apply();
	}

	public void setSpotShowCount(int value) {
		prefs.edit().putInt(KEY_SPOT_SHOW_COUNT, value).commit();
	}

	public long getDeviceId() {
		// Returns -1L until setDeviceId stores a value.
		return prefs.getLong(KEY_DEVICE_ID, -1L);
	}

	public void setBirthdayLastSyncTime(long value) {
		prefs.edit().putLong(KEY_BIRTHDAY_LAST_SYNC_TIME, value).apply();
	}

	public void setSpotShowDate(long value) {
		prefs.edit().putLong(KEY_SPOT_SHOW_DATE, value).commit();
	}

	public long getFirstOpenAppTime() {
		// Returns 0L until setFirstOpenAppTime stores a value.
		return prefs.getLong(KEY_FIRST_OPEN_APP_TIME, 0L);
	}

	public void setBirthdayPullLastOneSyncTime(long value) {
		prefs.edit().putLong(KEY_BIRTHDAY_PULL_LAST_ONE_SYNC_TIME, value).apply();
	}

	public void setUpdateBirthAlarm(boolean value) {
		prefs.edit().putBoolean(KEY_UPDATE_BIRTH_ALARM, value).commit();
	}

	public boolean isFirstShowAd() {
		// The first-show ad flags default to false, unlike isFirstShowXingzuo, which defaults to
		// true.
		return prefs.getBoolean(KEY_FIRST_SHOW_AD, false);
	}

	public void setBirthdayPullLastSyncId(long value) {
		prefs.edit().putLong(KEY_BIRTHDAY_PULL_LAST_SYNC_ID, value).apply();
	}

	public void setVersionCode(int value) {
		prefs.edit().putInt(KEY_VERSION_CODE, value).commit();
	}

	public boolean isFirstShowBannerAd() {
		return prefs.getBoolean(KEY_FIRST_SHOW_BANNER_AD, false);
	}

	public void setScjBannerShow(boolean value) {
		prefs.edit().putBoolean(KEY_SCJ_BANNER_SHOW, value).commit();
	}

	public void setVisitorMode(boolean value) {
		prefs.edit().putBoolean(KEY_VISITOR_MODE, value).commit();
	}

	public boolean isFirstShowXingzuo() {
		return prefs.getBoolean(KEY_FIRST_SHOW_XINGZUO, true);
	}

	public void setComment(boolean value) {
		prefs.edit().putBoolean(KEY_COMMENT, value).apply();
	}

	public void setHasWriteExternalStorage(boolean value) {
		prefs.edit().putBoolean(KEY_HAS_WRITE_EXTERNAL_STORAGE, value).apply();
	}

	public String getGdtKey() {
		// When no key is stored, this returns the literal string given here rather than "".
		return prefs.getString(KEY_GDT_KEY, "YOUR_GDT_APP_ID");
	}

	public void setCountdownPullLastOneSyncTime(long value) {
		prefs.edit().putLong(KEY_COUNTDOWN_PULL_LAST_ONE_SYNC_TIME, value).apply();
	}

	public boolean isBannerAdShow() {
		return prefs.getBoolean(KEY_BANNER_AD_SHOW, false);
	}

	public String getHolDescEtag() {
		return prefs.getString(KEY_HOL_DESC_ETAG, "");
	}

	public void setCountdownPullLastSyncId(long value) {
		prefs.edit().putLong(KEY_COUNTDOWN_PULL_LAST_SYNC_ID, value).apply();
	}

	public boolean isScjBannerShow() {
		return prefs.getBoolean(KEY_SCJ_BANNER_SHOW, false);
	}

	public String getHolDescLastModified() {
		return prefs.getString(KEY_HOL_DESC_LAST_MODIFIED, "");
	}

	public void setCountdownToTopId(long value) {
		prefs.edit().putLong(KEY_COUNTDOWN_TO_TOP_ID, value).apply();
	}

	public boolean isGdtBannerShow() {
		return prefs.getBoolean(KEY_GDT_BANNER_SHOW, false);
	}

	public int getHolDescYear() {
		// Returns 0 until setHolDescYear stores a year.
		return prefs.getInt(KEY_HOL_DESC_YEAR, 0);
	}

	public void setCurrentVersion(int value) {
		prefs.edit().putInt(KEY_CURRENT_VERSION, value).apply();
	}

	public String getHolEtag() {
		return prefs.getString(KEY_HOL_ETAG, "");
	}

	public void setDeviceId(long value) {
		prefs.edit().putLong(KEY_DEVICE_ID, value).apply();
	}

	public String getHolLastModified() {
		return prefs.getString(KEY_HOL_LAST_MODIFIED, "");
	}

	public void setIsFirstInCalendar(boolean value) {
		prefs.edit().putBoolean(KEY_IS_FIRST_IN_CALENDAR, value).commit();
	}

	public String getHoliUpdateTime() {
		return prefs.getString(KEY_HOLI_UPDATE_TIME, "");
	}

	public void setFirstOpenAppTime(long value) {
		prefs.edit().putLong(KEY_FIRST_OPEN_APP_TIME, value).apply();
	}

	public String getHolidayData() {
		return prefs.getString(KEY_HOLIDAY_DATA, "");
	}

	public void setFirstShowAd(boolean value) {
		prefs.edit().putBoolean(KEY_FIRST_SHOW_AD, value).apply();
	}

	public String getHolidayImgData() {
		return prefs.getString(KEY_HOLIDAY_IMG_DATA, "");
	}

	public void setFirstShowBannerAd(boolean value) {
		prefs.edit().putBoolean(KEY_FIRST_SHOW_BANNER_AD, value).apply();
	}

	public boolean isInitSyncData() {
		// Defaults to false until setInitSyncData(true) is stored.
		return prefs.getBoolean(KEY_INIT_SYNC_DATA, false);
	}

	public void setFirstShowXingzuo(boolean value) {
		prefs.edit().putBoolean(KEY_FIRST_SHOW_XINGZUO, value).apply();
	}
}
