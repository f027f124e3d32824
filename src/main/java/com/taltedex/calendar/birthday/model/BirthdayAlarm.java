/*
 * One reminder of a birthday: how many minutes ahead it fires and when it next fires. Birthday
 * uses it for its remindTag list. compareTo gives the sort order used when lists are compared.
 * equals checks the ids, the minute offset and the next alarm time. clone gives the copy its own
 * nextAlarm Date.
 */
package com.taltedex.calendar.birthday.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class BirthdayAlarm implements Cloneable, Comparable<Object> {

    @SerializedName("id")
    private long id;

    @SerializedName("birthdayId")
    private long birthdayId;

    @SerializedName("alarmId")
    private long alarmId;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("beforeMinutes")
    private long beforeMinutes;// 分钟数

    @SerializedName("nextAlarm")
    private Date nextAlarm = new Date();// 下一次提醒的时间

    public Date getNextAlarm() {
        return nextAlarm;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }

    /**
     * The value passes through an int cast, so values beyond the int range wrap before being
     * stored as a long.
     */
    public void setBeforeMinutes(long l) {
        this.beforeMinutes = (int) l;
    }

    public void setBirthdayId(long birthdayId) {
        this.birthdayId = birthdayId;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public Object clone() {

        BirthdayAlarm alarm = null;
        try {
            alarm = (BirthdayAlarm) super.clone();
            // The Date is copied because Date is mutable. Without this, changing the clone's
            // nextAlarm would also change the original's.
            alarm.nextAlarm = (Date) this.nextAlarm.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return alarm;
    }

    /**
     * Orders reminders by beforeMinutes, ascending. Example: 30 against 10 returns 20, so the
     * 30-minute reminder sorts after. Any argument that is not a BirthdayAlarm throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        BirthdayAlarm alarm = (BirthdayAlarm) another;
        return (int) (this.beforeMinutes - alarm.beforeMinutes);
    }

    public long getAlarmId() {
        return alarmId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (!o.getClass().equals(BirthdayAlarm.class)) {
            return false;
        }

        BirthdayAlarm alarm = (BirthdayAlarm) o;

        // The uuid is not compared, so two reminders differing only in uuid are equal.
        if (alarm.id == id && alarm.birthdayId == birthdayId
                && alarm.alarmId == alarmId
                && alarm.beforeMinutes == beforeMinutes
                && alarm.nextAlarm.equals(nextAlarm)) {
            return true;
        }

        return false;
    }

    public long getBeforeMinutes() {
        return beforeMinutes;
    }

    public long getBirthdayId() {
        return birthdayId;
    }

    public void setNextAlarm(Date nextAlarm) {
        this.nextAlarm = nextAlarm;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getId() {
        return id;
    }

}
