/*
 * Holds one occurrence of an event: its event id and own instance id, begin and end as Date
 * objects, and start and end day and minute numbers. Each is read and written through a plain
 * getter and setter pair with no checks.
 */
package com.taltedex.calendar.syscalendar.entities;

import java.util.Date;

public class Instance {
	private long eventId;
	
	private long instanceId;
	
	private int startDay;
	
	private int endDay;
	
	private int startMinute;
	
	private int endMinute;
	
	/**
	 * Exposed as getBegin and setBegin rather than by field name; the setter keeps the caller's
	 * Date reference, so later changes to that Date show here.
	 */
	private Date beginDate;
	
	private Date endDate;
	
	public Date getBegin() {
		return beginDate;
	}
	
	public Date getEnd() {
		return endDate;
	}
	
	public int getEndDay() {
		return endDay;
	}
	
	public int getEndMinute() {
		return endMinute;
	}
	
	public long getEventId() {
		return eventId;
	}
	
	public long getInstanceId() {
		return instanceId;
	}
	
	public int getStartDay() {
		return startDay;
	}
	
	public int getStartMinute() {
		return startMinute;
	}
	
	public void setBegin(Date beginDate) {
		this.beginDate = beginDate;
	}
	
	public void setEnd(Date endDate) {
		this.endDate = endDate;
	}
	
	public void setEndDay(int endDay) {
		this.endDay = endDay;
	}
	
	public void setEndMinute(int endMinute) {
		this.endMinute = endMinute;
	}
	
	public void setEventId(long eventId) {
		this.eventId = eventId;
	}
	
	public void setInstanceId(long instanceId) {
		this.instanceId = instanceId;
	}
	
	public void setStartDay(int startDay) {
		this.startDay = startDay;
	}
	
	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
	}
}
