/*
 * Holds one schedule's repeat rule: start and stop times as epoch millis, the repeat type, count
 * and frequency, string fields for month, month day, day, week number and year day, and the
 * excluded dates. Date setters store millis with null mapped to 0, and getters rebuild Date
 * objects from them. Gson reads "startTime" or "start" and "timezone" or "tz" but always writes
 * the first name. BaseRepeatManager fills and reads these objects only through the accessors.
 */
package com.taltedex.calendar.scheduledata;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程重复基类
 */
public class BaseRepeatObject implements Cloneable, Serializable {
	private static final long serialVersionUID = -672906699040197062L;

	public static final int REPEAT_NONE = 0;
	public static final int REPEAT_ONCE = 1;
	public static final int LUNAR_YEAR_DAYS = 354; // 农历每年天数
	public static final int DAYS_PER_WEEK = 7; // 每周的天数
	public static final int WEEKS_IN_MONTH = 5; // 每月的周数
	public static final int DAYS_IN_LEAP_FEBRUARY = 29; // 闰年2月份天数
	public static final int DAYS_PER_YEAR = 365; // 一年天数
	public static final int MAX_DAY_OF_MONTH = 31; // 最多天数

	/**
	 * 日程开始时间
	 */
	@SerializedName(value = "startTime", alternate = { "start" })
	protected long startTime;

	/**
	 * 日程持续的时间
	 */
	@SerializedName(value = "duration")
	protected int duration;

	/**
	 * 时区
	 */
	@SerializedName(value = "timezone", alternate = { "tz" })
	protected String timezone;

	/**
	 * 日程重复类型
	 */
	@SerializedName(value = "repeatType")
	protected int repeatType;

	/**
	 * 是否重复结束
	 */
	@SerializedName(value = "repeatFinished")
	protected boolean repeatFinished;

	/**
	 * 重复结束时间，0 表示未设置
	 */
	@SerializedName(value = "repeatStopTime")
	protected long repeatStopTime;

	/**
	 * 日程重复次数
	 */
	@SerializedName(value = "repeatCount")
	protected int repeatCount;

	/**
	 * 日程重复频率
	 */
	@SerializedName(value = "repeatFrequency")
	protected int repeatFrequency;

	/**
	 * 日程重复月份
	 */
	@SerializedName(value = "repeatMonth")
	protected String repeatMonth;

	/**
	 * 日程重复每月的几号
	 */
	@SerializedName(value = "repeatMonthDay")
	protected String repeatMonthDay;

	/**
	 * 日程重复某天
	 */
	@SerializedName(value = "repeatDay")
	protected String repeatDay;

	/**
	 * 日程重复某周
	 */
	@SerializedName(value = "repeatWeekNumber")
	protected String repeatWeekNumber;

	/**
	 * 日程重复某一年中的哪天
	 */
	@SerializedName(value = "repeatYearDay")
	protected String repeatYearDay;

	/**
	 * 排除的日期
	 */
	protected List<ScheduleExcept> exceptions;

	/**
	 * Has no SerializedName, so Gson uses the field name; a null date is stored as 0.
	 */
	protected long createTime;

	/**
	 * 展开前的开始时间（不存储）
	 */
	protected transient long originalStartTime;

	/**
	 * Creates a new formatter on every call; returns null after printing the error when dateStr
	 * does not match formatStr.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date parseDate(String dateStr, String formatStr) {

		SimpleDateFormat df = new SimpleDateFormat(formatStr);

		Date date = null;

		try {
			date = df.parse(dateStr);
		} catch (ParseException pe) {
			pe.printStackTrace();
		}

		return date;
	}

	public void setExceptions(List<ScheduleExcept> exceptions) {
		this.exceptions = exceptions;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public void setRepeatDay(String repeatDay) {
		this.repeatDay = repeatDay;
	}

	public void setRepeatFinished(boolean repeatFinished) {
		this.repeatFinished = repeatFinished;
	}

	public void setRepeatFrequency(int repeatFrequency) {
		this.repeatFrequency = repeatFrequency;
	}

	public void setRepeatMonth(String repeatMonth) {
		this.repeatMonth = repeatMonth;
	}

	public void setRepeatMonthDay(String repeatMonthDay) {
		this.repeatMonthDay = repeatMonthDay;
	}

	/**
	 * Null is stored as 0, which getRepeatStopTime reports as null, so a stop time at exactly
	 * epoch 0 also reads back as null.
	 */
	public void setRepeatStopTime(Date repeatStopTime) {
		if (repeatStopTime != null) {
			this.repeatStopTime = repeatStopTime.getTime();
		} else {
			this.repeatStopTime = 0;
		}
	}

	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public void setRepeatWeekNumber(String repeatWeekNumber) {
		this.repeatWeekNumber = repeatWeekNumber;
	}

	public void setRepeatYearDay(String repeatYearDay) {
		this.repeatYearDay = repeatYearDay;
	}

	/**
	 * Null is stored as 0, but getStartTime then returns a Date at epoch 0, not null.
	 */
	public void setStartTime(Date startTime) {
		if (startTime != null) {
			this.startTime = startTime.getTime();
		} else {
			this.startTime = 0;
		}
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setCreateTime(Date createTime) {
		if (createTime != null) {
			this.createTime = createTime.getTime();
		} else {
			this.createTime = 0;
		}
	}

	/**
	 * Shallow copy: the clone shares the exceptions list with the original. The result is null
	 * only if super.clone throws, which implementing Cloneable prevents.
	 */
	@Override
	public Object clone() {
		BaseRepeatObject o = null;
		try {
			o = (BaseRepeatObject) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * get throws JSONException when the key is absent, so callers must check has() first; the
	 * result is true for an explicit JSON null.
	 */
	protected boolean isNullValue(JSONObject dataObject, String name) throws JSONException {
		return dataObject.get(name) == JSONObject.NULL || dataObject.isNull(name);
	}

	public int getDuration() {
		return duration;
	}

	public List<ScheduleExcept> getExceptions() {
		return exceptions;
	}

	/**
	 * Builds a new list on each call, one entry per exception in list order, and an empty list
	 * when exceptions is null; changes to it are not written back.
	 */
	public List<Date> getExceptDates() {
		List<Date> exdates = new ArrayList<Date>();
		if (exceptions != null) {
			for (ScheduleExcept except : exceptions) {
				exdates.add(except.getExceptDate());
			}
		}
		return exdates;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public String getRepeatDay() {
		return repeatDay;
	}

	public int getRepeatFrequency() {
		return repeatFrequency;
	}

	public String getRepeatMonth() {
		return repeatMonth;
	}

	public String getRepeatMonthDay() {
		return repeatMonthDay;
	}

	public Date getRepeatStopTime() {
		if (this.repeatStopTime == 0) {
			return null;
		} else {
			return new Date(this.repeatStopTime);
		}
	}

	public int getRepeatType() {
		return repeatType;
	}

	public String getRepeatWeekNumber() {
		return repeatWeekNumber;
	}

	public String getRepeatYearDay() {
		return repeatYearDay;
	}

	public Date getStartTime() {
		return new Date(startTime);
	}

	public String getTimezone() {
		// The first read of a null zone stores "Asia/Shanghai" in the field, so the object changes
		// and toJson always writes a zone.
		if (timezone == null) {
			timezone = "Asia/Shanghai";
		}
		return timezone;
	}

	/**
	 * An unset create time returns a Date at epoch 0.
	 */
	public Date getCreateTime() {
		return new Date(createTime);
	}

	public boolean isRepeatFinished() {
		return repeatFinished;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public Date getOriginalStartTime() {
		return originalStartTime == 0 ? getStartTime() : new Date(originalStartTime);
	}

	public void setOriginalStartTime(Date originalStartTime) {
		this.originalStartTime = originalStartTime == null ? 0 : originalStartTime.getTime();
	}
}
