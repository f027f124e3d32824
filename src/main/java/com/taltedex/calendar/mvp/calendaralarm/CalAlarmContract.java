/*
 * Pairs the calls for the calendar alarm alert screen: CalAlarmPresenter takes user actions and
 * lifecycle events, and CalAlarmView exposes the widgets it drives. CalendarAlert implements the
 * view and forwards clicks and activity callbacks to CalAlarmPresenterImpl. The presenter computes
 * the state and pushes it back through the view methods.
 */
package com.taltedex.calendar.mvp.calendaralarm;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.taltedex.calendar.scheduledata.entities.Schedule;

public interface CalAlarmContract {

    /**
     * Calls arrive from the activity: checkKeyguard before init, handleNewIntent for each later
     * batch, and onDestroy last.
     */
    interface CalAlarmPresenter {

        void snooze();

        void disableKeyguard();

        void init(Intent intent);

        void checkKeyguard();

        void handleNewIntent(Intent intent);

        void dismiss();

        void openSchedule(Schedule schedule);

        void onDestroy();
    }


    interface CalAlarmView {

        void setIgnoreLabel(String s);

        void close();

        void showLastAlarmIcon();

        void showNotLastAlarmIcon();

        void setWallpaper(Drawable d);

        void showAlarmCount(int count);

        void openSchedule(Schedule schedule);

        void showToast(String s);

        void refreshAlarms();

        void setDelayTime(long delayTime);

        void hideContent();

        void showContent();

        void resetView();

        /**
         * The second flag carries the presenter's keyguard-restricted state, which switches the
         * dialog to its lock-screen layout.
         */
        void updateLayout(boolean isLastAlarm, boolean b);

        /**
         * Arguments are the schedule title, the time line and the start line, in that order.
         */
        void showAlarmInfo(String text, String text1, String text2);

        void trackEvent(String key, String value);

        void showMessage(int what, String message);
    }

}
