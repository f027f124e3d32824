/*
 * Holds one XingZuo entry: a name, date range, int icon and Intent, with text fields for fortune,
 * description, summary, compatibility, traits, love, work, lucky colour and lucky number. The
 * accessors store and return values unchanged.
 */
package com.taltedex.calendar.InfoList;

import android.content.Intent;

public class InfoListItemXingZuo extends InfoListItemBase {

    /**
     * fortune starts as an empty string, so getFortune is non-null until setFortune is given null;
     * the other strings start null.
     */
    String fortune = "";

    String description;

    String summary;

    String compatibility;

    String traits;

    /**
     * dateRange is text, separate from the inherited long time field.
     */
    String dateRange;

    String name;

    /**
     * Stored as given; getIntent returns null until setIntent is called.
     */
    Intent intent;

    int icon;

    String love;

    String work;

    String luckyColor;

    /**
     * The lucky number is stored as a String, so no numeric checks or arithmetic happen here.
     */
    String luckyNumber;

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public void setLuckyColor(String luckyColor) {
        this.luckyColor = luckyColor;
    }

    public void setLuckyNumber(String luckyNumber) {
        this.luckyNumber = luckyNumber;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCompatibility(String compatibility) {
        this.compatibility = compatibility;
    }

    public void setTraits(String traits) {
        this.traits = traits;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setFortune(String fortune) {
        this.fortune = fortune;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDateRange() {
        return dateRange;
    }

    public String getSummary() {
        return summary;
    }

    public String getCompatibility() {
        return compatibility;
    }

    public String getTraits() {
        return traits;
    }

    public String getName() {
        return name;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getDescription() {
        return description;
    }

    public String getFortune() {
        return fortune;
    }

    public void setDateRange(String dateRange) {
        this.dateRange = dateRange;
    }
}
