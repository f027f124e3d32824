/*
 * Pairs the presenter operations for loading and dismissing missed alarms with the view callbacks
 * that show grouped day items or report that there are none.
 */
package com.taltedex.calendar.mvp.calendaralarm.missedalarm;

import com.taltedex.calendar.entities.ScheduleDayItem;

import java.util.List;

public interface MissedAlarmContract {

    interface MissedAlarmPresenter {

        void loadMissedAlarms();

        void dismissMissedAlarms();

    }

    interface MissedAlarmView {

        void showMissedAlarms(List<ScheduleDayItem> scheduleDayItemList);

        void onNoMissedAlarms();

    }

}
