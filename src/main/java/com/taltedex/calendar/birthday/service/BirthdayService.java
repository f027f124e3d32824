/*
 * Holds the central birthday logic over two DAOs. It stores birthdays and their alarm rows, works
 * out each alarm's next ring time from the default reminder time and the days to the next
 * occurrence, and registers upcoming alarms with AlarmManager so that AlarmReceiver fires. Most
 * write paths keep the same order: save the birthday, delete its old alarm rows, insert fresh rows
 * through scheduleAlarms, then call scheduleNextAlarms to register them. Receivers reach it
 * through the getInstance singleton. It also builds per-day marks for calendar month views,
 * covering lunar birthdays and the 29 February case.
 */
package com.taltedex.calendar.birthday.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.dao.BirthdayAlarmDao;
import com.taltedex.calendar.birthday.dao.BirthdayDao;
import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.birthday.model.BirthdayAlarm;
import com.taltedex.calendar.birthday.receiver.AlarmReceiver;
import com.taltedex.calendar.preferences.AlarmPreferences;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.utils.MyLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 生日逻辑
 */
public class BirthdayService {

    // 当天
    public static final long REMIND_NONE = 0;
    // 提前1天
    public static final long REMIND_1_DAY = 60 * 24;
    // 3天
    public static final long REMIND_3_DAYS = 60 * 24 * 3;
    // 7天
    public static final long REMIND_7_DAYS = 60 * 24 * 7;

    /**
     * Created on the first getInstance call, and the Context given then is kept for all later
     * calls.
     */
    private static BirthdayService instance;

    /**
     * Used only to log missed alarm times.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat(">>>yyyy-MM-dd/HH:mm<<<");

    private Context context;
    private BirthdayDao dao;
    private BirthdayAlarmDao alarmDao;

    public BirthdayService(Context context) {
        this.context = context;
        this.dao = new BirthdayDao(context);
        this.alarmDao = BirthdayAlarmDao.getInstance(context);
    }

    /**
     * BirthdayService单例
     */
    public static BirthdayService getInstance(Context context) {
        // Not synchronized; later callers get the first instance, and the Context they pass is
        // ignored.
        if (instance == null) {
            instance = new BirthdayService(context);
        }
        return instance;
    }
    /**
     * 根据日期获取生日
     */
    public List<Birthday> getBirthdaysByDate(int year, int month, int day) {
        return dao.getSolarBirthdays(year, month, day);
    }

    /**
     * 根据农历获得生日信息
     */
    public List<Birthday> getBirthdaysByLunarDate(int year, int month, int day) {
        return dao.getLunarBirthdays(year, month, day);
    }

    /**
     * 根据所选日期获取生日
     */
    public List<Birthday> getBirthdaysForDay(Calendar calendar) {
        return dao.getBirthdaysOn(calendar);
    }

    /**
     * 检查是否有需要补充的闹钟，并且补充
     */
    public void rescheduleMissedAlarms() {
        List<BirthdayAlarm> alarms = getMissedAlarms();

        for (BirthdayAlarm alarm : alarms) {
            // 打印错过的响铃时间
            MyLog.printConsole(">>>missedAlarm" + sdf.format(alarm.getNextAlarm().getTime()));
            // 8秒后补充响铃
            Calendar now = Calendar.getInstance();
            // Each missed alarm is re-armed eight seconds from now rather than at its past time.
            // The same moment goes into alarmTime, so AlarmReceiver does not treat it as missed.
            now.add(Calendar.SECOND, 8);

            Intent intent = new Intent(context, AlarmReceiver.class);

            intent.setAction("com.taltedex.calendar.action.birthday.missedalarm");
            // The request code is the alarm row id, so each missed reminder keeps its own intent;
            // the birthday id is also added as category.
            intent.addCategory(String.valueOf(alarm.getBirthdayId()));

            Bundle bundle = new Bundle();

            bundle.putLong("alarmId", alarm.getId());
            bundle.putLong("birthdayId", alarm.getBirthdayId());
            bundle.putLong("alarmTime", now.getTimeInMillis());
            intent.putExtras(bundle);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) alarm.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // From API 19 on, set may defer delivery, so setExact is used there for on-time
            // firing.
            if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), pendingIntent);
            }
        }
    }

    /**
     * 设置接下来的闹钟
     */
    public void scheduleNextAlarms() {

        // Registers every alarm the DAO returns for times after now; AlarmReceiver reads the three
        // extras.
        List<BirthdayAlarm> alarms = getUpcomingAlarms();

        for (BirthdayAlarm alarm : alarms) {
            if (alarm != null) {
                Intent i = new Intent(context, AlarmReceiver.class);

                i.setAction("com.taltedex.calendar.action.birthday.nextalarm");

                i.putExtra("alarmId", alarm.getId());
                i.putExtra("birthdayId", alarm.getBirthdayId());
                i.putExtra("alarmTime", alarm.getNextAlarm().getTime());

                i.setData(Uri.parse("content://doudou/calendar/2131361999"));

                // The request code is the alarm row id cast to int, so each reminder of a birthday
                // keeps its own PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of the same
                // reminder's earlier one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) alarm.getId(), i, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                // Exceptions from AlarmManager are swallowed, so one failure does not stop the
                // loop.
                try {
                    if (Build.VERSION.SDK_INT >= 19) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarm.getNextAlarm().getTime(), pendingIntent);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, alarm.getNextAlarm().getTime(), pendingIntent);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 更新所选生日， 设置下次响铃时间
     *
     * @param birthday 生日信息
     * @param alarm    生日的一个响铃
     */
    public void updateNextAlarm(Birthday birthday, BirthdayAlarm alarm) {

        // Adds the gap between this occurrence and the next one to the stored time. Calendar is
        // lenient by default, so days past the month end roll over: January 30 plus 5 gives
        // February 4.
        int daysToAnni = getDaysUntilNextOccurrence(birthday);
        Calendar c = Calendar.getInstance();

        c.setTime(alarm.getNextAlarm());

        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + daysToAnni);

        ContentValues values = new ContentValues();
        values.put("next_alarm", c.getTimeInMillis());
        alarmDao.updateAlarm(alarm.getId(), values);
    }

    /**
     * 根据生日提前日期和系统的默认提醒时间重置响铃时间
     */
    public void resetAlarmTimes(Birthday birthday) {

        AlarmPreferences prefs = new AlarmPreferences(context);

        //获取时、分
        int defaultTime = prefs.getDefaultTime();
        // defaultTime is in seconds after midnight: 34200 gives hour 9, minute 30.
        int hour = defaultTime / 3600;
        int minute = (defaultTime % 3600) / 60;

        // 获取天数差值
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // The day count is computed from one minute before today's reminder time, not from the
        // current moment.
        c.add(Calendar.MINUTE, -1);
        CalLeftDayService calLeftDayService = new CalLeftDayService(context, c, birthday);
        int daysLeft = calLeftDayService.getDaysLeft();

        // 得到生日的响铃时间
        Calendar baseDate = Calendar.getInstance();
        baseDate.set(Calendar.HOUR_OF_DAY, hour);
        baseDate.set(Calendar.MINUTE, minute);
        baseDate.set(Calendar.SECOND, 0);
        baseDate.set(Calendar.MILLISECOND, 0);
        // baseDate is the reminder time, with seconds cleared, on the day reached by adding
        // daysLeft to today.
        baseDate.set(Calendar.DAY_OF_MONTH, baseDate.get(Calendar.DAY_OF_MONTH) + daysLeft);

        // 将响铃时间写入闹钟表
        for (BirthdayAlarm alarm : birthday.getRemindTag()) {

            // Positive offsets ring that many minutes earlier and 0 rings at baseDate. Negative
            // offsets are skipped, so those rows keep their old time.
            if (alarm.getBeforeMinutes() > 0) {

                Calendar currAlarmDate = (Calendar) baseDate.clone();

                // Example: a baseDate of 9:00 with 1440 minutes before gives 9:00 on the previous
                // day, because a lenient MINUTE underflow borrows from the day.
                currAlarmDate.set(Calendar.MINUTE, currAlarmDate.get(Calendar.MINUTE) - (int) alarm.getBeforeMinutes());

                // A time that has already passed is moved forward by the
                // getDaysUntilNextOccurrence gap.
                if (currAlarmDate.before(Calendar.getInstance())) {
                    // 已过则顺延到下一次生日
                    daysLeft = getDaysUntilNextOccurrence(birthday);
                    currAlarmDate.set(Calendar.DAY_OF_MONTH, currAlarmDate.get(Calendar.DAY_OF_MONTH) + daysLeft);
                }

                ContentValues values = new ContentValues();
                values.put("next_alarm", currAlarmDate.getTimeInMillis());
                alarmDao.updateAlarm(alarm.getId(), values);

            } else if(alarm.getBeforeMinutes() == 0){

                Calendar currAlarmDate = (Calendar) baseDate.clone();

                if (currAlarmDate.before(Calendar.getInstance())) {
                    // 已过则顺延到下一次生日
                    daysLeft = getDaysUntilNextOccurrence(birthday);
                    currAlarmDate.set(Calendar.DAY_OF_MONTH, currAlarmDate.get(Calendar.DAY_OF_MONTH) + daysLeft);
                }

                ContentValues values = new ContentValues();
                values.put("next_alarm", currAlarmDate.getTimeInMillis());
                alarmDao.updateAlarm(alarm.getId(), values);

            }
        }
    }

    /**
     * 重新设置闹钟
     */
    public void refreshAllAlarms() {

        // Rewrites the stored times for every birthday before registering, so scheduleNextAlarms
        // reads the new times.
        List<Birthday> birthdays = getAllBirthdaysWithAlarms();

        for (Birthday birthday : birthdays) {
            resetAlarmTimes(birthday);
        }

        scheduleNextAlarms();
    }

    /**
     * 保存一个生日信息并重新设置闹钟
     *
     * @param birthday 生日信息
     */
    public void addBirthday(Birthday birthday) {

        // Old alarm rows are deleted by uuid before scheduleAlarms inserts the new ones, so each
        // reminder is stored once. scheduleNextAlarms then registers them.
        dao.updateBirthday(birthday);

        // 删除原有的闹钟
        alarmDao.deleteByUuid(birthday.getUuid());

        // 设置闹钟
        scheduleAlarms(birthday);

        // rebuild alarms
        scheduleNextAlarms();
    }

    /**
     * 更新生日信息
     *
     * @param birthday 生日信息
     */
    public void updateBirthdayRecord(Birthday birthday) {

        // No new alarm rows are inserted and nothing is registered here.
        dao.updateBirthdayQuietly(birthday);

        // 删除原有的闹钟
        alarmDao.deleteByUuid(birthday.getUuid());
    }

    /**
     * 更新生日信息
     *
     * @param birthday 生日信息
     */
    public void updateBirthdayAndAlarms(Birthday birthday) {

        // Follows the addBirthday order, but the record is updated by uuid and the new rows are
        // not registered with AlarmManager.
        dao.updateBirthdayByUuid(birthday);

        // 删除原有的闹钟
        alarmDao.deleteByUuid(birthday.getUuid());

        // 设置闹钟
        scheduleAlarms(birthday);
    }

    /**
     * 重新设置所有的闹钟
     */
    public void rebuildAllAlarms() {

        BirthdayDao dao = new BirthdayDao(context);
        List<Birthday> birthdays = dao.getAllBirthdays();
        if (birthdays == null || birthdays.size() == 0) {
            return;
        }
        for (int i = 0; i < birthdays.size(); i++) {
            Birthday birthday = birthdays.get(i);
            // Alarms are read onto the birthday before deleteByBirthdayId runs; the reverse order
            // would find no rows. Nothing is registered afterwards.
            birthday.setRemindTag(alarmDao.getAlarmsByBirthdayId(birthday.getId()));
            alarmDao.deleteByBirthdayId(birthday.getId());
            // 重新设置闹钟
            scheduleAlarms(birthday);
        }
    }

    /**
     * 插入birthday信息、提醒闹铃时间和内容
     */
    public boolean insertBirthday(Birthday birthday) {

        // The id is set on the birthday even when the insert fails. An id of 0 or less returns
        // false and creates no alarm rows.
        long id = dao.insertBirthday(birthday);

        birthday.setId(id);
        if (id <= 0) {
            return false;
        }

        // scheduleAlarms needs the new id already set, because it copies the id into each alarm.
        scheduleAlarms(birthday);

        return true;
    }

    /**
     * 通过生日信息设置生日提醒闹钟时间
     *
     * @param birthday 生日信息
     */
    public void scheduleAlarms(Birthday birthday) {

        // Computes times the same way as resetAlarmTimes but inserts new rows. Here negative
        // offsets are included, and subtracting them moves the time later.
        AlarmPreferences prefs = new AlarmPreferences(context);
        int defaultTime = prefs.getDefaultTime();
        int hour = defaultTime / 3600;
        int minute = (defaultTime % 3600) / 60;

        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);

        c.add(Calendar.MINUTE, -1);
        CalLeftDayService calLeftDayService = new CalLeftDayService(context, c, birthday);
        int daysLeft = calLeftDayService.getDaysLeft();

        Calendar baseDate = Calendar.getInstance();
        baseDate.set(Calendar.HOUR_OF_DAY, hour);
        baseDate.set(Calendar.MINUTE, minute);
        baseDate.set(Calendar.SECOND, 0);
        baseDate.set(Calendar.MILLISECOND, 0);
        baseDate.set(Calendar.DAY_OF_MONTH, baseDate.get(Calendar.DAY_OF_MONTH) + daysLeft);

        long id = birthday.getId();

        for (BirthdayAlarm alarm : birthday.getRemindTag()) {

            // Each alarm is tied to its birthday by both id and uuid, and the delete methods use
            // either key.
            alarm.setBirthdayId(id);

            alarm.setAlarmId(2L);
            alarm.setUuid(birthday.getUuid());
            Calendar currAlarmDate = (Calendar) baseDate.clone();

            currAlarmDate.set(Calendar.MINUTE, currAlarmDate.get(Calendar.MINUTE) - (int) alarm.getBeforeMinutes());

            if (currAlarmDate.before(Calendar.getInstance())) {
                daysLeft = getDaysUntilNextOccurrence(birthday);
                currAlarmDate.set(Calendar.DAY_OF_MONTH, currAlarmDate.get(Calendar.DAY_OF_MONTH) + daysLeft);
            }

            alarm.setNextAlarm(new Date(currAlarmDate.getTimeInMillis()));
            alarm.setUuid(birthday.getUuid());
            alarmDao.insertAlarm(alarm);
        }
    }

	/**
	 * 插入生日信息并重新设置闹钟
	 */
	public boolean updateBirthday(Birthday birthday) {

		// Follows the insertBirthday flow through insertBirthdayAndNotify, then registers the
		// alarms at once.
		long id = dao.insertBirthdayAndNotify(birthday);

		birthday.setId(id);

		if (id <= 0) {
			return false;
		}

		scheduleAlarms(birthday);

		// rebuild alarms
		scheduleNextAlarms();

		return true;
	}

    /** 删除所有的生日信息和相应的闹钟 */
    public void deleteAllBirthdays() {

        // After all rows are deleted, scheduleNextAlarms finds nothing to register. System alarms
        // already set are not cancelled here, and AlarmReceiver shows nothing when its lookups
        // return null.
        dao.deleteAll();
        alarmDao.deleteAll();
        scheduleNextAlarms();
    }

    /**
     * 根据生日Key删除相应的生日信息和闹钟
     */
    public void deleteBirthday(String key) {

        Birthday birthday = getBirthdayByKey(key);
        // Rows are deleted only when the key resolves, but alarms are registered again either way.
        if (birthday != null) {
            dao.deleteByUuid(key);
            alarmDao.deleteByUuid(key);
        }
        scheduleNextAlarms();
    }

    /**
     * 根据生日Key的删除相应生日信息和相应响铃信息
     *
     * @param key 生日Key
     */
    public void removeBirthday(String key) {

        ContentValues values = new ContentValues();

        CalendarPreferences prefs = new CalendarPreferences(context);
        // With an account, the row stays with syncstate "d" instead of being deleted; without one
        // it is removed. Alarm rows are deleted in both cases, and nothing is registered again.
        if (prefs.hasAccount()) {
            values.put("syncstate", "d");
            dao.updateValuesByUuid(key, values);
        } else {
            dao.deleteByUuid(key);
        }

        alarmDao.deleteByUuid(key);
    }

    /**
     * 根据生日信息的Key删除相应的信息和闹钟， 然后发送广播
     */
    public void removeBirthdayAndNotify(String key) {

        ContentValues values = new ContentValues();

        CalendarPreferences prefs = new CalendarPreferences(context);
        if (prefs.hasAccount()) {
            values.put("syncstate", "d");
            dao.updateValuesByUuid(key, values);
        } else {
            dao.deleteByUuid(key);
        }

        // The update broadcast goes out twice: once implicitly, and once explicitly to the widget
        // receiver class by component name, which reaches it even where implicit broadcasts do
        // not.
        context.sendBroadcast(new Intent("com.taltedex.calendar.action.birthday.update"));
        Intent birthdayIntent = new Intent("com.taltedex.calendar.action.birthday.update");
        birthdayIntent.setComponent(new ComponentName(context, "com.taltedex.calendar.receiver.WidgetReceiver"));
        context.sendBroadcast(birthdayIntent);
        alarmDao.deleteByUuid(key);
        scheduleNextAlarms();
    }

    public BirthdayAlarm getAlarmById(long alarmId) {
        return alarmDao.getAlarmById(alarmId);
    }

    public Birthday getBirthdayById(long id) {

        // Alarms are attached by uuid, not by id.
        Birthday anni = dao.getById(id);

        if (anni != null) {
            anni.setRemindTag(alarmDao.getAlarmsByUuid(anni.getUuid()));
        }

        return anni;
    }

    public List<Birthday> searchBirthdays(String query) {
        return dao.searchByName(query);
    }

    /**
     * 通过生日信息的Key获得生日信息
     */
    public Birthday getBirthdayByKey(String key) {

        Birthday anni = dao.getByUuid(key);

        if (anni != null) {
            anni.setRemindTag(alarmDao.getAlarmsByUuid(key));
        }

        return anni;
    }

    /**
     * 获取month月中，每天是否有生日信息
     */
    public boolean[] getMonthMarks(Calendar month) {

        Calendar thisMonth = (Calendar) month.clone();
        // The range runs from the first day of the month at 00:00 to one hour before the next
        // month starts. For February 2023 that is Feb 1 00:00 to Feb 28 23:00.
        thisMonth.set(Calendar.DAY_OF_MONTH, 1);
        thisMonth.set(Calendar.HOUR_OF_DAY, 0);
        thisMonth.set(Calendar.MINUTE, 0);
        thisMonth.set(Calendar.SECOND, 0);
        thisMonth.set(Calendar.MILLISECOND, 0);

        Date startDay = (Date) thisMonth.getTime().clone();
        thisMonth.add(Calendar.MONTH, 1);
        Date endDay = (Date) thisMonth.getTime().clone();

        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDay);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(endDay);

        c2.add(Calendar.HOUR_OF_DAY, -1);

        return getDayMarksBetween(c1, c2);
    }

    /**
     * 获取下一次生日到再下一次生日之间的天数
     *
     * @param birthday 生日信息
     */
    public int getDaysUntilNextOccurrence(Birthday birthday) {

        // Counts the days to the next occurrence from now, then counts again from the day after it
        // and adds 1. With counts of 10 and 364 the result is 365, the gap between the two
        // occurrences.
        Calendar calendar = Calendar.getInstance();
        CalLeftDayService calLeftDayService = new CalLeftDayService(context, calendar, birthday);
        int days = calLeftDayService.getDaysLeft();

        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.DAY_OF_MONTH, calendar2.get(Calendar.DAY_OF_MONTH) + days + 1);

        calLeftDayService = new CalLeftDayService(context, calendar2, birthday);

        return calLeftDayService.getDaysLeft() + 1;
    }

    /**
     * 获得错过了提醒的生日信息
     *
     * @return 错过提醒的生日信息
     */
    public List<BirthdayAlarm> getMissedAlarms() {

        Calendar now = Calendar.getInstance();
        return alarmDao.getMissedAlarms(now.getTimeInMillis());
    }

    /**
     * 获得同步的生日信息
     */
    public List<Birthday> getAllBirthdays() {

        // Alarms are attached by uuid to each birthday in the DAO's synced list.
        List<Birthday> birthdays = dao.getSyncedBirthdays();

        for (Birthday anni : birthdays) {
            anni.setRemindTag(alarmDao.getAlarmsByUuid(anni.getUuid()));
        }

        return birthdays;
    }

    /**
     * 获得接下来的闹铃
     *
     * @return 接下来的响铃时间
     */
    public List<BirthdayAlarm> getUpcomingAlarms() {
        Calendar now = Calendar.getInstance();
        return alarmDao.getUpcomingAlarms(now.getTimeInMillis());
    }

    /**
     * 检测是否有生日信息
     *
     * @return 是否有生日信息
     */
    public boolean hasBirthdays() {
        return dao.hasBirthdays();
    }

    /**
     * 通过生日信息的Key检测是否存在
     *
     * @param uuid 生日信息的Key
     * @return 是否存在生日信息
     */
    public boolean hasBirthday(String uuid) {
        return (dao.getByUuid(uuid) != null);
    }

    /**
     * 将所有生日信息标记为待更新
     */
    public void resyncAllBirthdays() {

        List<Birthday> anni = dao.getAllBirthdays();

        if (anni != null && anni.size() > 0) {
            for (Birthday birthday : anni) {
                // Builds the minute offsets from the stored alarm rows and marks the record "u". A
                // null alarm list gives an empty offset list.
                List<BirthdayAlarm> alarms = alarmDao.getAlarmsByBirthdayId(birthday.getId());
                birthday.setRemindTag(alarms);
                List<Integer> minutes = new ArrayList<Integer>();
                if (alarms != null) {
                    for (int i = 0; i < alarms.size(); i++) {
                        minutes.add((int) alarms.get(i).getBeforeMinutes());
                    }
                }

                birthday.setAlarmList(minutes);
                birthday.setSyncState("u");
                dao.updateBirthdayQuietly(birthday);
            }
        }
    }

    /**
     * 检测是否已存在相同的生日信息
     */
    public boolean updateBirthdayInfo(Birthday birthday) {

        // Returns whether a record with the same name, date, lunar flag and memorial flag already
        // exists; nothing is updated.
        int sameBirthdayNum = dao.countBirthdays(birthday.getName(), birthday.getYear(), birthday.getMonth(), birthday.getDay(), birthday.getIsLunar(), birthday.getIsMenorial());

        return sameBirthdayNum > 0;
    }

    /**
     * 获取时间段内每天是否有生日信息
     */
    public boolean[] getDayMarksBetween(Calendar from, Calendar to) {

        // Indexed by day of month from 1 to 31, and index 0 stays false.
        boolean[] dates = new boolean[43];

        // All later steps use from and to as they stand after adjustRange.
        CalendarUtils.adjustRange(from, to);

        List<Birthday> birthdays = dao.getBirthdaysBetween(from, to);

        int thisYear = to.get(Calendar.YEAR);
        int thisMonthBetween = to.get(Calendar.MONTH) + 1;
        int thisDayBetween = to.get(Calendar.DAY_OF_MONTH);

        // 非闰年的2月28日，把2月29日的公历生日也算到28日
        if (!(thisYear % 4 == 0 && thisYear % 100 != 0) && !(thisYear % 400 == 0) && thisMonthBetween == 2 && thisDayBetween == 28) {
            List<Birthday> other = dao.getSolarBirthdays(thisYear, thisMonthBetween, thisDayBetween + 1);
            if (other != null) {
                for (int i = 0; i < other.size(); i++) {
                    Birthday birthday = other.get(i);
                    // Only solar records ("S") are moved to day 28; lunar ones are skipped here.
                    if (birthday.getIsLunar().equalsIgnoreCase("S")) {
                        birthday.setDay(28);
                        birthdays.add(birthday);
                    }
                }
            }
        }

        for (Birthday birthday : birthdays) {
            // Lunar birthdays are placed by counting days from 'from' and marking that day of
            // month if it falls before 'to'. Solar ones are marked at their stored day directly.
            if (birthday.getIsLunar().equalsIgnoreCase("L")) {

                CalLeftDayService anniService = new CalLeftDayService(context, from, birthday);

                Calendar idCal = (Calendar) from.clone();
                idCal.add(Calendar.DAY_OF_MONTH, anniService.getDaysLeft());

                if (idCal.before(to)) {
                    dates[idCal.get(Calendar.DAY_OF_MONTH)] = true;
                }
            } else {
                dates[birthday.getDay()] = true;
            }
        }

        return dates;
    }

    public boolean[] getDayMarksInRange(Date from, Date to) {

        // Converts both Dates to Calendars and passes them to getDayMarksBetween.
        Calendar c1 = Calendar.getInstance();

        c1.setTimeInMillis(from.getTime());

        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(to.getTime());

        return getDayMarksBetween(c1, c2);
    }

    /**
     * 获取所有生日信息及其响铃
     */
    public List<Birthday> getAllBirthdaysWithAlarms() {

        List<Birthday> birthdays = dao.getAllBirthdays();

        for (Birthday birthday : birthdays) {
            birthday.setRemindTag(alarmDao.getAlarmsByUuid(birthday.getUuid()));
        }

        return birthdays;
    }

    /**
     * 获取多个生日的所有响铃
     */
    public List<BirthdayAlarm> getAlarmsForBirthdays(List<Birthday> birthdays) {

        // Concatenates each birthday's alarms, looked up by uuid, in list order.
        List<BirthdayAlarm> alarms = new ArrayList<BirthdayAlarm>();

        for (Birthday birthday : birthdays) {
            alarms.addAll(alarmDao.getAlarmsByUuid(birthday.getUuid()));
        }

        return alarms;
    }

    public List<Birthday> getBirthdaysBetween(Calendar from, Calendar to) {
        return dao.getBirthdaysBetween(from, to);
    }
}
