/*
 * Acts as a launch target for home-screen widget taps and opens the detail or editor screen that
 * matches the extras. With the widget extra, itemType selects a birthday, schedule, schedule
 * preview, memorial or countdown screen for scheduleId, and the activity then finishes. With
 * widget4x3_add_schedule, the schedule editor opens at the current time.
 */
package com.taltedex.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltedex.calendar.birthday.activity.EditBirthdayActivity;
import com.taltedex.calendar.birthday.activity.EditMemorialActivity;
import com.taltedex.calendar.schedule.OpenScheduleUtils;
import com.taltedex.calendar.syscalendar.manager.SysCalendarManager;

import java.util.Calendar;

public class WidgetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.widget_view);
        Bundle b = this.getIntent().getExtras();
        if (b != null && b.containsKey("widget")) {
            // Missing keys read as 0, so a missing itemType falls to default and opens nothing
            // before finishing.
            long itemId = b.getLong("scheduleId");
            int type = b.getInt("itemType");
            switch (type) {
                case 1: {
                    //生日
                    Intent intent = new Intent();
                    intent.setClass(this, EditBirthdayActivity.class);
                    intent.putExtra("id", itemId);
                    intent.putExtra("isFromBirthdayList", true);
                    startActivity(intent);
                    break;
                }
                case 3: {
                    //弹出日程界面
                    long oldStartTime = b.getLong("oStartTime");
                    // oStartTime is passed on to identify which occurrence of the schedule to
                    // show.
                    OpenScheduleUtils.openScheduleById(this, itemId, null, oldStartTime, Long.MIN_VALUE);
                    break;
                }
                case 4:
                    // Builds a one-day window from local midnight of the given time to the next
                    // midnight, e.g. 14:30 on a day gives 00:00 that day to 00:00 the next, then
                    // previews the first matching schedule in it.
                    long starttime = b.getLong("time");
                    Calendar calStarttime = Calendar.getInstance();
                    calStarttime.setTimeInMillis(starttime);
                    calStarttime.set(Calendar.HOUR_OF_DAY, 0);
                    calStarttime.set(Calendar.MINUTE, 0);
                    calStarttime.set(Calendar.SECOND, 0);
                    calStarttime.set(Calendar.MILLISECOND, 0);
                    Calendar endCal = (Calendar) calStarttime.clone();
                    endCal.add(Calendar.DATE, 1);
                    OpenScheduleUtils.openSchedulePreview(this, new SysCalendarManager(this).queryFirstSchedule(calStarttime.getTime(), endCal.getTime(), itemId));
                    break;
                case 6: {
                    //纪念日
                    Intent intent = new Intent();
                    intent.setClass(this, EditMemorialActivity.class);
                    intent.putExtra("id", itemId);
                    intent.putExtra("isFromBirthdayList", true);
                    startActivity(intent);
                    break;
                }
                case 7:
                    //倒数日
                    Intent intent = new Intent();
                    intent.setClass(this, CountDownDetailActivity.class);
                    intent.putExtra("id", itemId);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
            // Finishes right after starting the target screen, so only that screen stays on the
            // back stack.
            finish();

        } else if (b != null && b.containsKey("widget4x3_add_schedule")) {
            Intent scheduleIntent = new Intent();
            scheduleIntent.setClass(this, AllEdit.class);
            // The new schedule starts at the current moment.
            scheduleIntent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
            scheduleIntent.putExtra("widget4x3_add_schedule", true);
            startActivity(scheduleIntent);
            finish();
        }
        super.onCreate(savedInstanceState);
    }
}
