/*
 * Reads per-day flags for a month, either from the schedule content provider through the app's
 * ContentResolver or by delegating to ScheduleManager. queryMonthFlags turns each provider row's
 * day and flag columns into a 43-slot boolean array.
 */
package com.taltedex.calendar.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltedex.calendar.scheduledata.ScheduleManager;

import java.util.Calendar;

public class ProviderControl {
	protected boolean[] dayFlags = null;
	ContentResolver contentResolver;
	Calendar calendar;
	public ProviderControl(Context mContext) {
		contentResolver = mContext.getContentResolver();
	}
	
    public boolean[] queryMonthFlags(Calendar calendar) {

    	boolean[] result = new boolean[43];
        ContentResolver contentResolver = this.contentResolver;
        // The calendar's epoch millis form the last path segment, so the provider receives that
        // moment as a timestamp.
        String uri = "content://com.taltedex.calendar.provider.schedule/"+calendar.getTimeInMillis();
        Uri uris = null;
        Cursor c = null;
        try {
            uris = Uri.parse(uri);
            c = contentResolver.query(uris, null, null, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (c != null){
            int dayColumn = c.getColumnIndex("day");
            int flagColumn = c.getColumnIndex("flag");
            while(c.moveToNext()){
                int day = c.getInt(dayColumn);
                boolean flag = c.getInt(flagColumn) == 1;
                // The provider's day value must fall in 0..42. Flag 1 sets the slot and any other
                // value clears it, and later rows for the same day overwrite earlier ones.
                result[day] = flag;
            }
            c.close();
        }
        return result;
    }
    public boolean[] getScheduleFlags(Calendar calendar, Context mContext){
    	// Passes 0L as the third argument and returns whatever ScheduleManager builds, without
    	// touching the provider.
    	return ScheduleManager.getMonthDayFlags(mContext, calendar, 0L);
    }
}
