/*
 * Plain serializable record of one row of the schedule_alarm table: the row id, created time,
 * user id, schedule uuid, reminder minutes before the schedule, alarm id, schedule id, schedule
 * time, modified time, next alarm time and sync state, each accessor named after its column. The
 * fields keep their serialized names, as Java serialization matches fields by name and these objects
 * travel serialized in the "alarm_list" extra of reminder notifications. It has only getters and
 * setters with no checks, and Date fields are stored and returned as the same objects.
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
	
	public long getAlarmId() {
		return intervalMillis;
	}

	public int getBeforeMinutes() {
		return alarmType;
	}
	
	public Date getCreated() {
		return alarmDate;
	}

	public long getId() {
		return scheduleId;
	}
	
	public Date getModified() {
		return snoozeTime;
	}
	
	public Date getNextAlarm() {
		return lastTriggered;
	}

	public long getScheduleId() {
		return advanceMillis;
	}

	public Date getScheduleTime() {
		return nextTrigger;
	}

	public String getSyncState() {
		return ringtoneUri;
	}

	public long getUserId() {
		return triggerMillis;
	}

	public String getScheduleUuid() {
		return title;
	}

	public void setAlarmId(long alarmId) {
		this.intervalMillis = alarmId;
	}
	
	public void setBeforeMinutes(int beforeMinutes) {
		this.alarmType = beforeMinutes;
	}
	
	/**
	 * Narrows a long to int by dropping the high 32 bits: 4294967298 (2^32 + 2) becomes 2, while
	 * values in int range are kept as they are.
	 */
	public void setBeforeMinutesValue(long beforeMinutes) {
		this.alarmType = (int) beforeMinutes;
	}

	public void setCreated(Date created) {
		this.alarmDate = created;
	}

	public void setId(long id) {
		this.scheduleId = id;
	}

	public void setModified(Date modified) {
		this.snoozeTime = modified;
	}

	public void setNextAlarm(Date nextAlarm) {
		this.lastTriggered = nextAlarm;
	}

	public void setScheduleId(long scheduleId) {
		this.advanceMillis = scheduleId;
	}

	public void setScheduleTime(Date scheduleTime) {
		this.nextTrigger = scheduleTime;
	}

	public void setSyncState(String syncState) {
		this.ringtoneUri = syncState;
	}

	public void setUserId(long userId) {
		this.triggerMillis = userId;
	}

	public void setScheduleUuid(String scheduleUuid) {
		this.title = scheduleUuid;
	}

}
