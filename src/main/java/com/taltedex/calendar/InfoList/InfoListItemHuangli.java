/*
 * Holds text fields for one day's entry (suitable, yi, ji, ganzhiWeek, lunarDate, festival, day)
 * and an Intent, set and read through plain accessors with no conversion or checks.
 */
package com.taltedex.calendar.InfoList;

import android.content.Intent;

public class InfoListItemHuangli extends InfoListItemBase {

    /**
     * Every string here stays null until its setter is called.
     */
    String suitable;

    String yi;

    String ganzhiWeek;

    String lunarDate;

    String ji;

    String festival;

    String day;

    /**
     * Held as given; getIntent returns null until setIntent has been called, so a consumer must
     * not launch it before then.
     */
    Intent intent;

    public void setDay(String day) {
        this.day = day;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }

    public void setYi(String yi) {
        this.yi = yi;
    }

    public void setFestival(String festival) {
        this.festival = festival;
    }

    public void setLunarDate(String lunarDate) {
        this.lunarDate = lunarDate;
    }

    public void setGanzhiWeek(String ganzhiWeek) {
        this.ganzhiWeek = ganzhiWeek;
    }

    public String getSuitable() {
        return suitable;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getJi() {
        return ji;
    }

    public String getYi() {
        return yi;
    }

    public String getFestival() {
        return festival;
    }

    public String getLunarDate() {
        return lunarDate;
    }

    public String getGanzhiWeek() {
        return ganzhiWeek;
    }

    public void setSuitable(String suitable) {
        this.suitable = suitable;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
