/*
 * Loads the schedules whose alarms were missed and can clear that record. queryMissedAlarms reads
 * the stored schedule ids from MissedAlarmPreferences and resolves them through CalendarManager
 * inside an Rx Observable. It reports to the listener given at construction: the schedule list on
 * success, or null when there is nothing to show.
 */
package com.taltedex.calendar.mvp.calendaralarm.missedalarm;

import android.content.Context;

import com.taltedex.calendar.preferences.MissedAlarmPreferences;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 取出存储在MissedAlarmPreferences中的错过提醒的日程信息
 */

public class MissedAlarmModel {

    private Context context;
    /**
     * Receives one callback per query, carrying either the loaded list or null.
     */
    OnMissedAlarmListener listener;

    public MissedAlarmModel(Context context, OnMissedAlarmListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void queryMissedAlarms() {
        Observable.create(new Observable.OnSubscribe<List<Schedule>>() {
            @Override
            public void call(Subscriber<? super List<Schedule>> subscriber) {
                // Stops before touching storage when the subscriber has already gone.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                List<Long> missedIds = new MissedAlarmPreferences(context).getScheduleIds();
                // Having no stored ids and finding no matching schedules are both signalled as an
                // error. The error handler turns that error into a null result for the listener.
                if (missedIds == null || missedIds.size() == 0) {
                    // 没有错过的提醒
                    subscriber.onError(new Throwable("no data"));
                    return;
                }

                List<Schedule> missedSchedules = new CalendarManager(context)
                        .getSchedulesByIds(missedIds);

                if (missedSchedules != null && missedSchedules.size() != 0) {
                    subscriber.onNext(missedSchedules);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Throwable("no data"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Schedule>>() {
                    @Override
                    public void call(List<Schedule> schedules) {
                        listener.onMissedAlarmsLoaded(schedules);
                    }
                },new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any failure, including the two no-data cases above, reaches the listener
                        // as null rather than as an exception.
                        listener.onMissedAlarmsLoaded(null);
                    }
                });
    }

    /**
     * 把存储在MissedAlarmPreferences中的用于表示"错过"的数据清空掉
     *
     * @param context
     */
    public void clearMissedAlarmPreferences(Context context) {
        // Builds a fresh preferences wrapper for the context argument, not the stored field, and
        // clears it.
        new MissedAlarmPreferences(context).clear();
    }

    public interface OnMissedAlarmListener {
        void onMissedAlarmsLoaded(List<Schedule> missedAlarms);
    }

}
