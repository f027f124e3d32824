/*
 * Holds one holiday or adjusted-workday record that Gson fills from JSON, with each field mapped
 * to its JSON key by @SerializedName. It also implements Serializable so a record can be passed or
 * stored as an object. Accessors read and write the fields without checking their values.
 */
package com.taltedex.calendar.manager;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 节假日数据
 */
public class HolidayModel implements Serializable {


    /**
     * Fixed so previously serialized records still deserialize; changing it makes older serialized
     * data incompatible.
     */
    private static final long serialVersionUID = 5072763095609636539L;

    /**
     * Status value for a day off; getStatus is compared against this or STATUS_WORK.
     */
    public static final int STATUS_HOLIDAY = 2;
    /**
     * Status value for a working day.
     */
    public static final int STATUS_WORK = 1;

    /**
     * The JSON key names must stay exactly as written, including "holsDes" and "breakownDes", or
     * Gson will leave those fields at their defaults.
     */
    @SerializedName("id")
    private long holidayId;
    /**
     * 描述日期
     */
    @SerializedName("date")
    private String date;

    /**
     * 状态
     */
    @SerializedName("status")
    private int status;
    /**
     * 标题
     */
    @SerializedName("title")
    private String title;
    /**
     * 备注
     */
    @SerializedName("description")
    private String description;
    /**
     * 是否是农历
     */
    @SerializedName("isLunar")
    private boolean isLunar;
    /**
     * 更新时间
     */
    @SerializedName("updateTime")
    private long updateTime = 0L;

    /**
     * 放假描述信息
     */
    @SerializedName("holsDes")
    private String holsDescription;
    /**
     * 放几天？具体的数字
     */
    @SerializedName("holidayNum")
    private String holidayNum;

    /**
     * 假期中间休息时间
     */
    @SerializedName("breakownDes")
    private String breakdownDescription;

    /**
     * 假期中间休息时间
     */
    public String getBreakdownDescription() {
        return breakdownDescription;
    }

    /**
     * 假期中间休息时间
     */
    public void setBreakdownDescription(String breakdownDescription) {
        this.breakdownDescription = breakdownDescription;
    }

    /**
     * 描述日期
     */
    public String getDate() {
        return date;
    }

    /**
     * 描述日期
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * 描述信息
     */
    public String getDescription() {
        return description;
    }

    /**
     * 描述信息
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 放几天？具体的数字
     */
    public String getHolidayNum() {
        return holidayNum;
    }

    /**
     * 描述信息：放几天？具体的数字
     */
    public void setHolidayNum(String holidayNum) {
        this.holidayNum = holidayNum;
    }

    /**
     * 描述信息：需要放几天假？
     */
    public String getHolsDescription() {
        return holsDescription;
    }

    /**
     * 描述信息：需要放几天假？
     */
    public void setHolsDescription(String holsDescription) {
        this.holsDescription = holsDescription;
    }

    public long getHolidayId() {
        return holidayId;
    }

    public void setHolidayId(long holidayId) {
        this.holidayId = holidayId;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLunar() {
        return isLunar;
    }

    public void setLunar(boolean lunar) {
        isLunar = lunar;
    }

    /**
     * Stores any int without checking it against STATUS_HOLIDAY or STATUS_WORK.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
