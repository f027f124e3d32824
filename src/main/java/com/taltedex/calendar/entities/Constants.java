/*
 * Groups fixed configuration: signing and cipher seed strings, a channel prefix, server and page
 * endpoints, ad and content slot identifiers, day-type codes and request codes. Every member is a
 * compile-time constant, so javac inlines the values into callers, and changing one needs those
 * callers rebuilt.
 */
package com.taltedex.calendar.entities;

public class Constants {

    public static final String sessionSecret = "YOUR_SECRET_A";

    public static final String signSecret = "YOUR_SECRET_B";

    public static final String cipherSeed = "YOUR_SECRET_C";

    public static final String tokenSeed = "YOUR_SECRET_D";

    public static final String keySeed = "YOUR_SECRET_E";

    /**
     * CheckUpdateTask sends the same aidx value as a literal, so the two must be changed together.
     */
    public static final String channelAidx = "13_";


    public static final String gitServerUrl = "https://git.calendar-app.example:8443";

    /**
     * 会员中心服务器地址
     */
    public static final String memberServerUrl = "http://member.calendar-app.example";

    public static final String userAgreementUrl = "http://www.calendar-app.example/ddn/ddnUserAgreement.html";

    public static final String privacyPolicyUrl = "http://www.calendar-app.example/ddn/ddnPolicy.html";

    public static final String calendarIndexUrl = "http://www.calendar-app.example/ddn/rili/index.html";

    public static final String appIdPrimary = "YOUR_APP_ID";
    public static final String adPlacementId = "YOUR_AD_PLACEMENT_ID";

    public static final String appIdSecondary = "YOUR_APP_ID";
    public static final String adPositionId = "YOUR_AD_POSITION_ID";

    public static final String cpuChannelCode = "YOUR_CPU_APP_ID";
    public static final String splashSlotId = "YOUR_SPLASH_SLOT_ID";
    public static final String bannerSlotId = "YOUR_BANNER_SLOT_ID";

    public static final String cpuScidUrl = "https://cpu.baidu.com/1022/YOUR_CPU_APP_ID/i?scid=41381";

    /**
     * Day-type codes run from 0 to 5 with no gaps, so any code fits an array of six entries.
     */
    public static final int typeNone = 0;
    public static final int typeLunar = 1;
    public static final int typeSolar = 2;
    public static final int typeWeek = 3;
    public static final int typeHoliday = 4;
    public static final int typeSpecial = 5;

    /**
     * Request codes 124, 78, 79, 90 and 91 differ from each other and from 130 and 131 in
     * Constant, so results returned to an activity can be told apart by code.
     */
    public static final int requestCodeAlarm = 124;
    public static final int notifyFlag = 1;

    public static final int requestCodeSetting = 78;

    public static final int requestCodeSync = 79;

    public static final int requestCodeAbout = 90;

    public static final int requestCodeFeedback = 91;


}
