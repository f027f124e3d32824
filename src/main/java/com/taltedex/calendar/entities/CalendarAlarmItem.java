/*
 * Serializable record of one calendar alarm, holding remind time, date, creation time, free text
 * and enabled/done switches behind plain accessors. Several accessors reach fields with other
 * names: getBeforeMinutes and setBeforeMinutes use repeatType, getScheduleId and setScheduleId use
 * repeatTime, and getScheduleUuid and setScheduleUuid use message.
 */
package com.taltedex.calendar.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * The fields keep their serialized names, as Java serialization matches fields by name and these
 * objects are read back from the "alarm_list" extra of the reminder screen.
 */
public class CalendarAlarmItem implements Serializable {

    /**
     * A fixed serialVersionUID lets instances written earlier still deserialize after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = -7060210544500464484L;

    long remindTime;
    Date alarmDate;
    int repeatType;
    long createTime;
    long repeatTime;

    String message;

    /**
     * Deserialized objects take these flags from the stream, so the defaults apply only to objects
     * built with the constructor.
     */
    boolean enabled = true;
    boolean done = false;

    public long getRemindTime() {
        return remindTime;
    }

    public Date getAlarmDate() {
        return alarmDate;
    }

    public int getBeforeMinutes() {
        return repeatType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getScheduleId() {
        return repeatTime;
    }

    public String getScheduleUuid() {
        return message;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public void setAlarmDate(Date alarmDate) {
        this.alarmDate = alarmDate;
    }

    public void setBeforeMinutes(int beforeMinutes) {
        this.repeatType = beforeMinutes;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setScheduleId(long scheduleId) {
        this.repeatTime = scheduleId;
    }

    public void setScheduleUuid(String scheduleUuid) {
        this.message = scheduleUuid;
    }


}
