/*
 * Gson-mapped birthday or memorial record. It holds the person, the date parts, the solar or lunar
 * choice, reminder entries and sync fields. clone copies the record and gives the copy its own
 * reminder entries. equals compares identity, content and reminder fields, but leaves out the
 * timestamps, alarmList, devId and serverUpdateTime.
 */
package com.taltedex.calendar.birthday.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Birthday implements Cloneable {

    /**
     * The value of isLunar is one of these codes. Readers compare against CALENDAR_LUNAR ignoring
     * case.
     */
    public final static String CALENDAR_SOLAR = "S";
    public final static String CALENDAR_LUNAR = "L";

    /**
     * Values for sex. New records start as SEX_UNKNOWN.
     */
    public final static int SEX_MALE = 0;
    public final static int SEX_FEMALE = 1;
    public final static int SEX_UNKNOWN = 2;

    @SerializedName("id")
    private long id = 0;

    @SerializedName("uuid")
    private String uuid = "";

    @SerializedName("name")
    private String name = "";

    @SerializedName("isLunar")
    private String isLunar = CALENDAR_SOLAR;

    @SerializedName("birthdayTime")
    private long birthdayTime;

    /**
     * Public and replaced by reference through setAlarmList. Neither equals nor the reminder
     * copying in clone touches it.
     */
    @SerializedName("alarmList")
    public List<Integer> alarmList = new ArrayList<Integer>();

    /**
     * The reminder entries. In equals these are compared after sorting by beforeMinutes, so their
     * order does not matter.
     */
    @SerializedName("remindTag")
    private List<BirthdayAlarm> remindTag = new ArrayList<BirthdayAlarm>();

    @SerializedName("note")
    private String note = "";

    @SerializedName("syncState")
    private String syncState = "n";

    @SerializedName("createdTime")
    private long createdTime;

    @SerializedName("modifiedTime")
    private long modifiedTime;

    @SerializedName("isIgnoreYear")
    private int isIgnoreYear = 0;

    @SerializedName("leftDay")
    private int leftDay = 0;

    @SerializedName("ownerId")
    private long ownerId = 0;

    @SerializedName("mobile")
    private String mobile = "";

    @SerializedName("sex")
    private int sex = SEX_UNKNOWN;

    @SerializedName("year")
    private int year = 0;

    @SerializedName("month")
    private int month = 0;

    @SerializedName("day")
    private int day = 0;

    @SerializedName("isMenorial")
    private int isMenorial = 0;

    /**
     * devId and serverUpdateTime default to -1 and are not part of equals.
     */
    @SerializedName("devID")
    public long devId = -1;

    @SerializedName("serverUpdateTime")
    public long serverUpdateTime = -1;

    /**
     * Two nulls count as equal. A null s1 with a non-null s2 is unequal. Otherwise String.equals
     * decides.
     */
    private boolean isStringEqual(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return true;
        }
        if (s1 != null && s1.equals(s2)) {
            return true;
        }
        return false;
    }

    /**
     * Both lists must be non-null. If the sizes match, it sorts both lists in place, which
     * reorders the callers' own remindTag lists. It then compares the entries pair by pair with
     * BirthdayAlarm.equals. Example: [30, 10] and [10, 30] minutes both become [10, 30] and match
     * if the other fields agree.
     */
    private static boolean isAlarmListEqual(List<BirthdayAlarm> list1, List<BirthdayAlarm> list2) {
        int len1 = list1.size();
        int len2 = list2.size();
        if (len1 == len2) {
            Collections.sort(list1);
            Collections.sort(list2);
            for (int i = 0; i < list1.size(); i++) {
                if (!list1.get(i).equals(list2.get(i))) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Stores the caller's list itself, so later changes by the caller show up here.
     */
    public void setAlarmList(List<Integer> alarmList) {
        this.alarmList = alarmList;
    }

    public void setBirthdayTime(long birthdayTime) {
        this.birthdayTime = birthdayTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDevId(long devId) {
        this.devId = devId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsIgnoreYear(int isIgnoreYear) {
        this.isIgnoreYear = isIgnoreYear;
    }

    public void setIsLunar(String isLunar) {
        this.isLunar = isLunar;
    }

    public void setIsMenorial(int isMenorial) {
        this.isMenorial = isMenorial;
    }

    public void setLeftDay(int leftDay) {
        this.leftDay = leftDay;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setRemindTag(List<BirthdayAlarm> remindTag) {
        this.remindTag = remindTag;
    }

    public void setServerUpdateTime(long serverUpdateTime) {
        this.serverUpdateTime = serverUpdateTime;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSyncState(String syncState) {
        this.syncState = syncState;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public List<Integer> getAlarmList() {
        return alarmList;
    }

    /**
     * super.clone already copies every field shallowly. The new remindTag list makes the copy's
     * reminder entries independent. alarmList and the String fields stay shared with the original.
     */
    @Override
    public Object clone() {

        Birthday birthday = null;
        try {
            birthday = (Birthday) super.clone();
            birthday.birthdayTime = this.birthdayTime;
            birthday.createdTime = this.createdTime;
            birthday.modifiedTime = this.modifiedTime;

            birthday.remindTag = new ArrayList<>();

            // Each reminder is cloned through BirthdayAlarm.clone, which also copies its nextAlarm
            // Date.
            for (BirthdayAlarm tag : this.remindTag) {
                BirthdayAlarm newTag = (BirthdayAlarm) tag.clone();
                birthday.remindTag.add(newTag);
            }

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // This returns null only if super.clone throws, which cannot happen while the class
        // implements Cloneable.
        return birthday;
    }

    public long getBirthdayTime() {
        return birthdayTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        // The class must match exactly, so an instance of a subclass never equals a Birthday.
        if (!o.getClass().equals(Birthday.class)) {
            return false;
        }

        Birthday birthday = (Birthday) o;

        if (id != birthday.getId()) {
            return false;
        }

        if (!isStringEqual(uuid, birthday.getUuid())) {
            return false;
        }

        if (!isStringEqual(name, birthday.getName())) {
            return false;
        }

        if (!isStringEqual(isLunar, birthday.getIsLunar())) {
            return false;
        }

        // This call sorts both this object's and the other object's remindTag lists as a side
        // effect.
        if (!isAlarmListEqual(remindTag, birthday.getRemindTag())) {
            return false;
        }

        if (!isStringEqual(note, birthday.getNote())) {
            return false;
        }

        if (!isStringEqual(syncState, birthday.getSyncState())) {
            return false;
        }

        if (isIgnoreYear != birthday.getIsIgnoreYear()) {
            return false;
        }

        if (leftDay != birthday.getLeftDay()) {
            return false;
        }

        if (ownerId != birthday.getOwnerId()) {
            return false;
        }

        if (!isStringEqual(mobile, birthday.getMobile())) {
            return false;
        }
        if (sex != birthday.getSex()) {
            return false;
        }
        if (year != birthday.getYear()) {
            return false;
        }

        if (month != birthday.getMonth()) {
            return false;
        }
        if (day != birthday.getDay()) {
            return false;
        }
        if (isMenorial != birthday.getIsMenorial()) {
            return false;
        }
        return true;

    }

    public int getDay() {
        return day;
    }

    public long getDevId() {
        return devId;
    }

    public long getId() {
        return id;
    }

    public int getIsIgnoreYear() {
        return isIgnoreYear;
    }

    public String getIsLunar() {
        return isLunar;
    }

    public int getIsMenorial() {
        return isMenorial;
    }

    public int getLeftDay() {
        return leftDay;
    }

    public String getMobile() {
        return mobile;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public int getMonth() {
        return month;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public List<BirthdayAlarm> getRemindTag() {
        return remindTag;
    }

    public long getServerUpdateTime() {
        return serverUpdateTime;
    }

    public int getSex() {
        return sex;
    }

    public String getSyncState() {
        return syncState;
    }

    public String getUuid() {
        return uuid;
    }

    public int getYear() {
        return year;
    }

}
