/*
 * Holds app-wide values: three cache directory paths and two user tokens assigned at run time,
 * plus fixed request codes, limits, endpoints, event codes and states.
 */
package com.taltedex.calendar.entities;

public class Constant {

    /**
     * These paths stay null until something assigns them, so readers must cope with null.
     */
    public static String cacheDirA;

    public static String cacheDirB;

    public static String cacheDirC;

    /**
     * Starts as an empty string instead of null, so string calls on it work before any value is
     * set.
     */
    public static String userTokenA = "";

    public static String userTokenB = "";

    public static final int requestCodeA = 130;

    public static final int requestCodeB = 131;

    public static final int dayLimitA = 40;

    public static final int dayLimitB = 41;

    public static final int sizeLimit = 97;

    public static final String certificateUrl = "https://www.calendar-app.example/refStc/oaid/app/com.example.calendar.cert.pem";

    /*提交反馈的URL*/
    public static final String saveFeedbackUrl = "https://www.calendar-app.example/ddn_app/saveFeedBackInfo";

    public static final int flagOne = 1;
    public static final int flagTwo = 2;

    /**
     * The six event codes are distinct short strings, so equals tells event kinds apart.
     */
    public static final String eventRequest = "req";
    public static final String eventDisplay = "dis";
    public static final String eventClick = "cli";
    public static final String eventDownload = "down";
    public static final String eventInstall = "ins";
    public static final String eventOpen = "open";

    public static final int stateZero = 0;
    public static final int stateOne = 1;
    public static final int stateTwo = 2;
    public static final int stateThree = 3;

}
