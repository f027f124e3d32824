/*
 * Plain serializable record of one reminder for a schedule: the owning schedule id, alarm and
 * trigger times, title, type, repeat interval, advance offset, next and snooze times, last firing
 * and ringtone. It has only getters and setters with no checks, and Date fields are stored and
 * returned as the same objects.
 */
package com.taltedex.calendar.scheduledata;

import java.io.Serializable;
import java.util.Date;

/**
 * 日程提醒
 *
 */
public class ScheduleAlarm implements Serializable {

	private static final long serialVersionUID = -7060210544600464481L;

	long scheduleId;
	
	Date alarmDate;
	
	long triggerMillis;
	
	String title;
	
	int alarmType;
	
	long intervalMillis;
	
	long advanceMillis;
	
	Date nextTrigger;
	
	Date snoozeTime;
	
	Date lastTriggered;
	
	String ringtoneUri;
	
	public long getIntervalMillis() {
		return intervalMillis;
	}

	public int getAlarmType() {
		return alarmType;
	}
	
	public Date getAlarmDate() {
		return alarmDate;
	}

	public long getScheduleId() {
		return scheduleId;
	}
	
	public Date getSnoozeTime() {
		return snoozeTime;
	}
	
	public Date getLastTriggered() {
		return lastTriggered;
	}

	public long getAdvanceMillis() {
		return advanceMillis;
	}

	public Date getNextTrigger() {
		return nextTrigger;
	}

	public String getRingtoneUri() {
		return ringtoneUri;
	}

	public long getTriggerMillis() {
		return triggerMillis;
	}

	public String getTitle() {
		return title;
	}

	public void setIntervalMillis(long intervalMillis) {
		this.intervalMillis = intervalMillis;
	}
	
	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}
	
	/**
	 * Narrows a long to int by dropping the high 32 bits: 4294967298 (2^32 + 2) becomes 2, while
	 * values in int range are kept as they are.
	 */
	public void setAlarmTypeValue(long alarmType) {
		this.alarmType = (int) alarmType;
	}

	public void setAlarmDate(Date alarmDate) {
		this.alarmDate = alarmDate;
	}

	public void setScheduleId(long scheduleId) {
		this.scheduleId = scheduleId;
	}

	public void setSnoozeTime(Date snoozeTime) {
		this.snoozeTime = snoozeTime;
	}

	public void setLastTriggered(Date lastTriggered) {
		this.lastTriggered = lastTriggered;
	}

	public void setAdvanceMillis(long advanceMillis) {
		this.advanceMillis = advanceMillis;
	}

	public void setNextTrigger(Date nextTriggerTime) {
		this.nextTrigger = nextTriggerTime;
	}

	public void setRingtoneUri(String ringtoneUri) {
		this.ringtoneUri = ringtoneUri;
	}

	public void setTriggerMillis(long triggerMillis) {
		this.triggerMillis = triggerMillis;
	}

	public void setTitle(String title) {
		this.title = title;
	}	

	/**
	 * title 存的是 schedule_uuid 列
	 */
	public void setScheduleUuid(String scheduleUuid) {
		this.title = scheduleUuid;
	}

}
