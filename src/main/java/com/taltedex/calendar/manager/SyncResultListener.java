/*
 * Callback through which a sync reports failure, success with the loaded schedules and birthdays,
 * and a completion flag.
 */
package com.taltedex.calendar.manager;

import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.scheduledata.entities.Schedule;

import java.util.List;

/**
 * 同步结果 回调
 */
public interface SyncResultListener
{

    void onSyncFailed();

    /**
     * 
     * @param schedules 日程
     * @param birthdays 生日
     */
    void onSyncSuccess(List<Schedule> schedules, List<Birthday> birthdays);

    void onSyncComplete(boolean result);

}
