/*
 * Loads one schedule by id from the app's calendar store and passes it, with its alarm list, to a
 * preview listener. The constructor stores the id and context and builds both managers, so
 * loadSchedule can be called right after construction. loadSchedule looks the schedule up through
 * the calendar manager and reports a missing schedule, or one whose sync state is "d", through
 * onFailure. Otherwise it wraps the schedule in a response for onSuccess.
 */
package com.taltedex.calendar.mvp.data;

import android.content.Context;

import com.taltedex.calendar.mvp.schedulepreview.SchedulePreviewContract;
import com.taltedex.calendar.mvp.schedulepreview.ScheduleResponse;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.ScheduleAlarm;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;

import java.util.List;

/*
 *
 * 日程数据模型类
 *
 */
public class ScheduleModel implements SchedulePreviewContract.Model {

    public static final int ERROR_CODE = 2;
    /**
     * Sent as the first argument of onFailure when the schedule is missing or has sync state "d".
     */
    public static final String ERROR = "error";

    private long scheduleId;
    private Context context;
    private CalendarManager calendarManager;
    private ScheduleManager scheduleManager;

    public ScheduleModel(long scheduleId, Context context) {
        this.scheduleId = scheduleId;
        this.context = context;
        initManagers();
    }

    private void initManagers() {
        calendarManager = new CalendarManager(context);
        scheduleManager = new ScheduleManager();
    }

    /*
     *
     * 获取日程
     *
     */
    @Override
    public void loadSchedule(SchedulePreviewContract.OnLoadDataListener onLoadDataListener) {
        // The result can be null, and the next check relies on testing for null before reading the
        // sync state.
        Schedule schedule = calendarManager.getScheduleById(scheduleId);
        // 同步状态为 "d" 的日程视为不可用
        if (schedule == null || "d".equals(schedule.getSyncState())) {
            // Failure carries only the fixed error tag and an empty message, so the listener
            // cannot tell a missing schedule from a "d" one.
            onLoadDataListener.onFailure(ERROR, "");
        } else {
            ScheduleResponse response = new ScheduleResponse();
            response.setSchedule(schedule);

            // Both the extension and its alarm list must be non-null. Otherwise the alarm ids are
            // set to null rather than an empty list, so onSuccess handlers must accept null alarm
            // ids.
            if (schedule.getExtension() != null && schedule.getExtension().getAlarmList() != null) {
                response.setAlarmIds(schedule.getExtension().getAlarmList());
            } else {
                response.setAlarmIds(null);
            }

            onLoadDataListener.onSuccess(response);
        }
    }

    @Override
    public void saveSchedule(Schedule schedule, SchedulePreviewContract.OnLoadDataListener onLoadDataListener) {

    }

    @Override
    public void saveScheduleWithAlarms(Schedule schedule, List<ScheduleAlarm> scheduleAlarms, SchedulePreviewContract.OnLoadDataListener onLoadDataListener) {

    }

    @Override
    public void queryRepeatSchedules(long id, long date, String lunarDate, SchedulePreviewContract.OnLoadDataListener onLoadDataListener) {

    }

    @Override
    public void deleteSchedule(long date, SchedulePreviewContract.OnLoadDataListener onLoadDataListener) {

    }

}
