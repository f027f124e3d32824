package com.taltedex.calendar.InfoList;

import android.content.Intent;

public class InfoListItemHuangli extends InfoListItemBase {

    String suitable;

    String avoid;

    String jishen;

    String chong;

    String wuxing;

    String lunarDate;

    String day;

    Intent intent;

    public void setDay(String day) {
        this.day = day;
    }

    public void setWuxing(String wuxing) {
        this.wuxing = wuxing;
    }

    public void setAvoid(String avoid) {
        this.avoid = avoid;
    }

    public void setLunarDate(String lunarDate) {
        this.lunarDate = lunarDate;
    }

    public void setChong(String chong) {
        this.chong = chong;
    }

    public void setJishen(String jishen) {
        this.jishen = jishen;
    }

    public String getSuitable() {
        return suitable;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getWuxing() {
        return wuxing;
    }

    public String getAvoid() {
        return avoid;
    }

    public String getLunarDate() {
        return lunarDate;
    }

    public String getChong() {
        return chong;
    }

    public String getJishen() {
        return jishen;
    }

    public void setSuitable(String suitable) {
        this.suitable = suitable;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
