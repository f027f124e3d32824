/*
 * Gson-mapped holder for an id, a Calendar date, a name, a description and a list of Hou
 * sub-entries, each with text and a java.util.Date. Two flags, latelyDate and titleType, default
 * to false. latelyDate and houList are package-private fields reached through public accessors.
 */
package com.taltedex.calendar.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SolarTermItem {

    @SerializedName("id")
    public int termId;

    /**
     * The JSON key for this field is data, not date; renaming the key stops existing input from
     * filling it.
     */
    @SerializedName("data")
    public Calendar date;

    @SerializedName("name")
    public String name;

    @SerializedName("desc")
    public String description;

    @SerializedName("isLatelyDate")
    boolean latelyDate = false;//判断最近时间

    /**
     * Starts as an empty list, so getHouList returns non-null unless the JSON holds an explicit
     * null or setHouList is given null.
     */
    @SerializedName("solarTermHous")
    List<Hou> houList = new ArrayList<>();

    @SerializedName("isTitleType")
    public boolean titleType = false;

    /**
     * Static, so Gson and callers can create it without an enclosing SolarTermItem; its date maps
     * from the date key, unlike the outer field.
     */
    public static class Hou{

        @SerializedName("houText")
        public String text;

        @SerializedName("date")
        public Date date;

        public Date getDate() {
            return date;
        }

        public String getText() {
            return text;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public Calendar getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public int getTermId() {
        return termId;
    }

    public String getName() {
        return name;
    }

    public List<Hou> getHouList() {
        return houList;
    }

    public boolean isLatelyDate() {
        return latelyDate;
    }

    public boolean isTitleType() {
        return titleType;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTermId(int termId) {
        this.termId = termId;
    }

    public void setLatelyDate(boolean latelyDate) {
        this.latelyDate = latelyDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHouList(List<Hou> houList) {
        this.houList = houList;
    }

    public void setTitleType(boolean titleType) {
        this.titleType = titleType;
    }
}
