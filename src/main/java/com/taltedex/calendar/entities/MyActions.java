/*
 * Collects the fixed action strings that the app's components use to name events to one another.
 * Each is a public static final String, so a sender and a receiver refer to the same value. Every
 * value starts with com.taltedex.calendar and continues with dot-separated segments, but the
 * segments vary: some carry an action segment, the weather ones carry weather.action, and others
 * have neither. Any code that matches on these must compare the whole string exactly, so reuse the
 * constant rather than retyping its value.
 */
package com.taltedex.calendar.entities;

/**
 * Has no instance state; members are read statically, as in MyActions.widgetUpdate.
 */
public class MyActions {
    public static final String setupWidgetBg = "com.taltedex.calendar.action.setup.widget.bg";// 用户更新桌面背景

    public static final String holidayUpdate = "com.taltedex.calendar.action.holiday.update";// 节假日数据更新
    public static final String closeAd = "com.taltedex.calendar.action.close.ad";// 关闭广告
    public static final String getHolidayData = "com.taltedex.calendar.action.get.holiday.data";// 获取节假日数据
    public static final String widgetUpdate = "com.taltedex.calendar.action.widget.update";// 桌面更新
    /**
     * devidSuccess, startSynState and updateSynState leave out the action segment, so their full
     * values do not follow the pattern of the lines above.
     */
    public static final String devidSuccess = "com.taltedex.calendar.devid.success";// devid获取成功
    public static final String startSynState = "com.taltedex.calendar.start.synstate";// 开始同步状态
    public static final String updateSynState = "com.taltedex.calendar.update.synstate";// 更新同步状态

    // 天气
    public static final String weatherDeleteSequence = "com.taltedex.calendar.weather.action.delete.sequence";// 天气删除顺序
    /**
     * The weather.action constants here and locationSuccess share the weather segment, but
     * updateShowList between them does not, so matching by the weather segment alone would not
     * catch it.
     */
    public static final String weatherUpdate = "com.taltedex.calendar.weather.action.weather.update";// 天气更新
    public static final String updateShowList = "com.taltedex.calendar.update.show.list";// 更新显示列表
    public static final String allWeatherUpdate = "com.taltedex.calendar.weather.action.all.weather.update";// 全部更新
    public static final String locationSuccess = "com.taltedex.calendar.weather.action.location.success";// 定位成功广播

    public static final String xingZuoDataUpdate = "com.taltedex.calendar.xingzuo.data.update";// 星座数据更新

    public static final String xingZuoUpdate = "com.taltedex.calendar.xingzuo.update";// 星座更新

    public static final String scrolledAlpha = "com.taltedex.calendar.scrolled.alpha";// 滚动时更新透明度

    public static final String hasDanmu = "com.taltedex.calendar.has.danmu";// 弹幕

    public static final String hasMeasure = "com.taltedex.calendar.has.measure";// 测量完成

    public static final String getShareImg = "com.taltedex.calendar.get.share.img"; // 获取分享图片

    public static final String successGetShareImg = "com.taltedex.calendar.success.get.share.img"; // 获取分享图片成功

    public static final String showHolidayNotify = "com.taltedex.calendar.show.holiday.notify"; // 显示节假日提示

    public static final String scheduleUpdate = "com.taltedex.calendar.action.schedule.update";// 日程提醒更新
    public static final String birthdayUpdate = "com.taltedex.calendar.action.birthday.update";// 生日提醒更新
    public static final String birthdayNextAlarm = "com.taltedex.calendar.action.birthday.nextalarm";// 下一个生日提醒
    public static final String birthdayAlarm = "com.taltedex.calendar.action.birthday.birthdayalarm";// 生日提醒广播
    public static final String birthdayMissedAlarm = "com.taltedex.calendar.action.birthday.missedalarm";// 错过生日提醒

    public static final String gotoHuangli = "com.taltedex.calendar.goto.huangli";

    /**
     * The last segment is upper case here, unlike the others; Java string equality is
     * case-sensitive, so the value must be used exactly as written.
     */
    public static final String setupWeekNotification = "com.taltedex.calendar.action.SETUP_WEEK_NOTIFICATION";

    public static final String firstDayChange = "com.taltedex.calendar.action.firstday.change";

    public static final String notifyShowWeather = "com.taltedex.calendar.action.notify.show.weather";

    public static final String getSystemRing = "com.taltedex.calendar.get.system.ring";
    public static final String systemRingSetting = "com.taltedex.calendar.system.ring.setting";
    public static final String localRingSetting = "com.taltedex.calendar.local.ring.setting";
    public static final String recoverUpdate = "com.taltedex.calendar.recover.update";
}
