/*
 * Serializable record of one exclusion from a repeating schedule: its date, a millisecond value
 * and a type, with plain accessors; BaseRepeatObject.getExceptDates collects the dates.
 */
package com.taltedex.calendar.scheduledata;

import java.io.Serializable;
import java.util.Date;

/**
 * 日程排除设置
 *
 */
public class ScheduleExcept implements Serializable {

	private long exceptMillis;
	
	private long exceptType;
	
	private Date exceptDate;
	
	public Date getExceptDate() {
		 return exceptDate;
	}

	public long getExceptMillis() {
		return exceptMillis;
	}

	public long getExceptType() {
		return exceptType;
	}

	public void setExceptDate(Date exceptDate) {
		this.exceptDate = exceptDate;
	}

	public void setExceptMillis(long exceptMillis) {
		this.exceptMillis = exceptMillis;
	}

	/**
	 * Takes an int and widens it into the long field.
	 */
	public void setExceptType(int exceptType) {
		this.exceptType = exceptType;
	}
	
	
}
