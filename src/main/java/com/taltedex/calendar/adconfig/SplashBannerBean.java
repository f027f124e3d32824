/*
 * A mutable holder for one parsed ad slot; ctime is stored in milliseconds.
 */
package com.taltedex.calendar.adconfig;

public class SplashBannerBean {

    public String platform;
    public String appId;
    public String asId;
    public int percent;

    public int ctime = 0;

    public boolean isSpecialPlace = false;
}
