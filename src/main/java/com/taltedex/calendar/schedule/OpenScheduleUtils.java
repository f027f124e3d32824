/*
 * Routes a request to show a schedule to the right screen. openScheduleById looks the schedule up
 * by numeric id and then by uuid, and passes a found schedule to openSchedule, which picks
 * SchedulePreviewActivity or FollowSchedulePreviewActivity by its access type. When nothing is
 * found locally, syncAndOpenSchedule searches again by uuid and by suuid, then either shows a
 * toast if the network is down or shows a progress dialog on an Activity. startSchedulePreview
 * packs the id, origin type and two time values into the intent, and from MainTab it launches
 * through MyListFragment so results return with REQUEST_CODE.
 */
package com.taltedex.calendar.schedule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltedex.calendar.MainTab;
import com.taltedex.calendar.fragment.MyListFragment;
import com.taltedex.calendar.mvp.schedulepreview.SchedulePreviewActivity;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.Date;
import java.util.List;

public class OpenScheduleUtils {

    public static void reload(Context context) {

    }

    /**
     * Returns true when the package manager can resolve an explicit intent for the given package
     * and class name.
     */
    private static boolean isActivityAvailable(Context context, String packageName, String activityName) {

        Intent intent = new Intent();
        intent.setClassName(packageName, activityName);
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Opens with fromType 1 and Long.MIN_VALUE for both times, bypassing the access-type routing
     * in openSchedule.
     */
    public static void openSchedulePreview(Context context, Schedule schedule) {
        startSchedulePreview(context, schedule.getScheduleId(), Long.MIN_VALUE, Long.MIN_VALUE, 1);
    }

    /**
     * Request code used only when the preview is started from a MyListFragment inside MainTab.
     */
    public static final int REQUEST_CODE = 123;

    /**
     * The uuid lookup runs only when the id lookup finds nothing and uuid is non-empty. With an
     * empty uuid and no id match, nothing opens.
     */
    public static void openScheduleById(Context context, long scheduleId, String uuid, long repeatStartTime, long clickTime) {
        CalendarManager calendarManager = new CalendarManager(context);
        Schedule schedule = calendarManager.getScheduleById(scheduleId);
        if (schedule == null && !StringUtil.isEmpty(uuid)) {
            schedule = calendarManager.getScheduleByUuid(uuid);
        }


        if (schedule != null) {

            openSchedule(context, schedule, repeatStartTime, clickTime);
        } else if (!StringUtil.isEmpty(uuid)) {
            // Reached only when both local lookups failed but a uuid exists.
            syncAndOpenSchedule(context, uuid);
        }

    }

    /**
     * Tries the identifier as a uuid first and then as an suuid, and returns null if neither
     * matches.
     */
    private static Schedule findSchedule(CalendarManager calendarManager, String syncIdentifier) {
        Schedule schedule = calendarManager.getScheduleByUuid(syncIdentifier);
        if (schedule != null) {
            return schedule;
        }
        schedule = calendarManager.getScheduleBySuuid(syncIdentifier);
        if (schedule != null) {
            return schedule;
        }
        return null;
    }

    private static void syncAndOpenSchedule(Context context, final String uuid) {
        CalendarManager calendarManager = new CalendarManager(context);
        // Repeats the uuid lookup and adds the suuid lookup. A match opens with Long.MIN_VALUE for
        // both times.
        Schedule schedule = findSchedule(calendarManager, uuid);
        if (schedule != null) {
            openSchedule(context, schedule, Long.MIN_VALUE, Long.MIN_VALUE);
            return;
        }

        // 没有网络时提示同步失败
        if (!NetworkControl.isNetworkAvailable(context) && MyUtils.isActivityAlive(context)) {
            Toast toast = Toast.makeText(context, "网络异常，日程同步失败", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        // The dialog is created only for Activity contexts and shown only while that activity is
        // alive.
        if (context instanceof Activity) {
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("读取中...");
            progressDialog.setCanceledOnTouchOutside(false);
            if (MyUtils.isActivityAlive(context)) {
                progressDialog.show();
            }
        }
    }

    private static void openSchedule(Context context, Schedule schedule, long repeatStartTime, long clickTime) {
        // Access type 0 and any type outside the 91/92/95/96 set both go to the ordinary preview
        // with fromType 0.
        if (schedule.getAccessType() == 0) {
            startSchedulePreview(context, schedule.getScheduleId(), repeatStartTime, clickTime, 0);
        } else if (schedule.getAccessType() == 91 ||
                schedule.getAccessType() == 92 ||
                schedule.getAccessType() == 95 ||
                schedule.getAccessType() == 96) {

            // 类型96且带扩展信息时不打开
            if (schedule.getAccessType() == 96
                    && !StringUtil.isEmpty(schedule.getExtensionText()) && schedule.getExtensionId() > 0) {
                return;
            }

            // The follow preview receives only the id, not the repeat start or click time.
            Intent intent = new Intent(context, FollowSchedulePreviewActivity.class);
            intent.putExtra("id", schedule.getScheduleId());
            context.startActivity(intent);
        } else {

            startSchedulePreview(context, schedule.getScheduleId(), repeatStartTime, clickTime, 0);

        }


    }

    private static void addEvent(Context context, String calandarura, String title, long minuteBefore, Date scheduleDate) {

    }

    private static void startSchedulePreview(Context context, long value, long repeatStartTime, long clickTime, int fromType) {
        Intent intent = new Intent(context, SchedulePreviewActivity.class);
        intent.putExtra("id", value);
        intent.putExtra("fromType", fromType);
        intent.putExtra("REPEAT_START_TIME", repeatStartTime);
        intent.putExtra("EXTRA_CLICK_TIME", clickTime);

        // On MainTab the intent is started once for each MyListFragment in the fragment manager's
        // list, so that fragment receives the result for REQUEST_CODE. If no such fragment is
        // present, nothing starts. Other contexts start the intent directly, with no result.
        if (context instanceof MainTab && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            FragmentActivity fragmentActivity = (MainTab) context;
            List<Fragment> fragmentList = fragmentActivity.getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof MyListFragment) {
                    fragmentActivity.startActivityFromFragment((fragment), intent, REQUEST_CODE);
                }
            }
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 打开系统日历
     *
     * @param context
     * @param packageName
     * @param activityName
     */
    private static void openCalendarEvent(Context context, String packageName, String activityName, long id) {
        // From Android M the event is viewed through its CalendarContract content URI built from
        // id. Older versions launch the given package and activity component.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, activityName));
            context.startActivity(intent);
        }
    }

    /**
     * Generic result callback that takes any number of values.
     */
    public interface CallBack {
        void onResult(Object... value);
    }

}
