/*
 * Stores pending alarms, at most one per handler class, in the table behind
 * MixedAlarmContentProvider and reads them back as Alarm objects. Each row keeps the fire time in
 * created, the handler's class name in modified and the caller's text in content. The class name
 * is the key that saveAlarm, deleteAlarm and takeDueAlarms match on. One instance serves the
 * process, and its synchronized methods keep each read-then-write from interleaving with another
 * call on it.
 */
package com.taltedex.calendar.alarm;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MixedAlarmModel {

    public static final String PREF_NAME = "mixed_alarm_pref";

    /**
     * Built from the first context passed to getInstance; later contexts are ignored.
     */
    private static volatile MixedAlarmModel instance;
    protected ContentResolver contentResolver;
    protected Uri contentUri = Uri.parse(MixedAlarmContentProvider.CONTENT_URI);

    private MixedAlarmModel(Context ctx) {
        this.contentResolver = ctx.getContentResolver();
    }

    /**
     * Always closes the cursor; a null cursor or a result with no rows gives an empty list, never
     * null.
     */
    private List<Alarm> readAlarms(Cursor cursor) {

        List<Alarm> alarms = new ArrayList<>();
        if (cursor != null) {

            if (cursor.getCount() > 0) {

                int createdIndex = cursor.getColumnIndex(MixedAlarmContract.AlarmEntry.COLUMN_CREATED);
                int modifiedIndex = cursor.getColumnIndex(MixedAlarmContract.AlarmEntry.COLUMN_MODIFIED);
                int contentIndex = cursor.getColumnIndex(MixedAlarmContract.AlarmEntry.COLUMN_CONTENT);

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Alarm alarm = new Alarm(cursor.getLong(createdIndex),
                            cursor.getString(modifiedIndex),
                            cursor.getString(contentIndex));
                    alarms.add(alarm);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return alarms;
    }

    // Last second of the minute containing the given time
    private long getMinuteEnd(long time) {
        // For 10:15:42.300, zeroing seconds and millis gives 10:15:00.000, and adding 59 s gives
        // 10:15:59.000, in the default time zone.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.SECOND, 59);
        return c.getTimeInMillis();
    }

    /**
     * Matches on class name, so it removes that class's alarm whatever its time.
     */
    public synchronized void deleteAlarm(String cls) {
        ContentResolver cr = contentResolver;
        String selection = MixedAlarmContract.AlarmEntry.COLUMN_MODIFIED + " = ?";
        String[] args = new String[]{cls};
        cr.delete(contentUri, selection, args);
    }

    public static MixedAlarmModel getInstance(Context ctx) {

        if (instance == null) {
            synchronized (MixedAlarmModel.class) {
                if (instance == null) {
                    instance = new MixedAlarmModel(ctx);
                }
            }
        }
        return instance;
    }

    public synchronized List<Alarm> getAllAlarms() {
        return readAlarms(contentResolver.query(contentUri, null, null, null, null));
    }

    // Returns the alarms due by the end of the current minute and removes them
    public synchronized List<Alarm> takeDueAlarms(long time) {
        // Any time before the minute's last second is due, however long overdue. At 10:15:42 an
        // alarm for 10:15:50 fires now, while one for 10:15:59.500 is left for a later check.
        long clickEndTime = getMinuteEnd(time);
        List<Alarm> alarms = readAlarms(contentResolver.query(contentUri, null, MixedAlarmContract.AlarmEntry.COLUMN_CREATED + " < ?", new String[]{String.valueOf(clickEndTime)}, null));
        for (Alarm alarm : alarms) {
            deleteAlarm(alarm.className);
        }
        return alarms;
    }

    /**
     * Not synchronized itself; it reads a fresh list through getAllAlarms and returns the earliest
     * alarm strictly after now, or null. On a tie it keeps the first row read.
     */
    public Alarm getNextAlarm() {
        List<Alarm> alarms = getAllAlarms();
        Alarm nextAlarm = null;
        for (Alarm model : alarms) {
            if (model.time > System.currentTimeMillis()) {
                if (nextAlarm == null) {
                    nextAlarm = model;
                } else {
                    if (nextAlarm.time > model.time) {
                        nextAlarm = model;
                    }
                }
            }
        }
        return nextAlarm;
    }

    /**
     * Works as an upsert keyed on class name: an existing row for cls is overwritten with the new
     * time and content, otherwise a new row is inserted.
     */
    public synchronized void saveAlarm(long time, String content, String cls) {
        ContentValues values = new ContentValues();
        values.put(MixedAlarmContract.AlarmEntry.COLUMN_MODIFIED, cls);
        values.put(MixedAlarmContract.AlarmEntry.COLUMN_CREATED, time);
        values.put(MixedAlarmContract.AlarmEntry.COLUMN_CONTENT, content);
        ContentResolver cr = contentResolver;
        String selection = MixedAlarmContract.AlarmEntry.COLUMN_MODIFIED + " = ?";
        String[] args = new String[]{cls};
        Cursor cursor = cr.query(contentUri, null, selection, args, null);
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        if (exists) {
            contentResolver.update(contentUri, values, selection, args);
        } else {
            contentResolver.insert(contentUri, values);
        }
    }

    /**
     * time holds created, className holds modified and extra holds content; the SerializedName
     * keys name the fields when Gson reads or writes JSON.
     */
    public static class Alarm {

        @SerializedName("time")
        long time;

        @SerializedName("cls")
        String className;

        @SerializedName("extra")
        String extra;

        public Alarm(long time, String cls, String content) {
            this.time = time;
            this.className = cls;
            this.extra = content;
        }
    }
}
