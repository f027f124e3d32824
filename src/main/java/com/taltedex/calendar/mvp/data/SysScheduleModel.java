/*
 * Finds one event in the system calendar and hands it to a preview listener as a schedule. The
 * constructor stores the id and context and creates the system calendar manager. loadSchedule
 * scans that manager's instances and converts the matching one.
 */
package com.taltedex.calendar.mvp.data;

import android.content.Context;

import com.taltedex.calendar.mvp.schedulepreview.SchedulePreviewContract;
import com.taltedex.calendar.mvp.schedulepreview.ScheduleResponse;
import com.taltedex.calendar.scheduledata.ScheduleAlarm;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.syscalendar.entities.Instance;
import com.taltedex.calendar.syscalendar.manager.SysCalendarManager;

import java.util.List;

public class SysScheduleModel implements SchedulePreviewContract.Model {

    public static final int ERROR_CODE = 2;
    public static final String ERROR = "error";

    private long eventId;
    private Context context;

    /**
     * Package-private, unlike the other fields, so classes in this package can reach the manager
     * directly.
     */
    SysCalendarManager sysCalendarManager;

    public SysScheduleModel(long eventId, Context context) {
        this.eventId = eventId;
        this.context = context;
        initCalendarManager();
    }

    private void initCalendarManager() {
        sysCalendarManager = new SysCalendarManager(context);
    }

    /*
     *
     * 获取日程
     *
     */
    @Override
    public void loadSchedule(SchedulePreviewContract.OnLoadDataListener onLoadDataListener) {

        // Stays null when no instance matches, and that null is still delivered to the listener.
        Schedule schedule = null;

        for (Instance instance : sysCalendarManager.getInstances()) {
            // The stored id is compared with each instance id; the first match wins and the loop
            // stops.
            if (instance.getInstanceId() == eventId) {
                schedule = sysCalendarManager.toSchedule(instance);
                break;
            }
        }

        // Always ends in onSuccess, even with a null schedule, and never sets alarm ids, so the
        // listener must check for a null schedule.
        ScheduleResponse response = new ScheduleResponse();
        response.setSchedule(schedule);
        onLoadDataListener.onSuccess(response);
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
