/*
 * Supplies the rows of a scrollable list inside the home-screen schedule widget. The service gives
 * each bound list a ScheduleRemoteViewsFactory. That factory loads schedule items for the calendar
 * ids and the colour choice saved in the "widgetScheduleWeather4x3" preferences, which are the
 * same file that WeatherScheduleConfigure writes. It reloads that state when it is built and again
 * in onDataSetChanged. getViewAt then builds one RemoteViews per row, labels it with a time and a
 * day note, and attaches a fill-in intent that carries the item's ids for the click handler.
 */
package com.taltedex.calendar.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.taltedex.calendar.R;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.utils.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class MyRemoteViewsService extends RemoteViewsService {

	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

    @Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// The factory builds views and reads preferences through the application context rather
		// than the service.
		return new ScheduleRemoteViewsFactory(this.getApplicationContext(), intent);
	}

    @Override
    public void onStart(Intent intent, int startId) {
        super.onCreate();
    }
    
    /**
     * scheduleItems is never null after construction or a reload, so getCount, getViewAt and
     * onDestroy use it without a null check.
     */
    class ScheduleRemoteViewsFactory implements RemoteViewsFactory {

        private final Context context;

	    private List<WidgetScheduleManager.ScheduleItem> scheduleItems;

	    /**
	     * Holds 0, 1 or 2 as stored by the configuration screen, and only 2 changes the row
	     * colours below.
	     */
	    int selectedPosition = 0;
	    String cids;
	    
	    public ScheduleRemoteViewsFactory(Context context, Intent intent) {
	        this.context = context;
	        
	        SharedPreferences preferences = context.getSharedPreferences("widgetScheduleWeather4x3",
					Context.MODE_PRIVATE);
	        selectedPosition = preferences.getInt("selectedPosition", 0);
			cids = preferences.getString("cids", "");
			
	        scheduleItems = WeatherScheduleWidget4x3.getScheduleItems(context, cids);
	        if (null == scheduleItems) {
	            scheduleItems = new ArrayList<WidgetScheduleManager.ScheduleItem>();
	        }
	        
	        // Looper.prepare throws if the thread already has a Looper, hence the check.
	        if (Looper.myLooper() == null) Looper.prepare();

	    }
	    @Override
	    public int getCount() {
	        return scheduleItems.size();
	    }
	    @Override
	    public long getItemId(int position) {
	        // The row position doubles as the id.
	        return position;
	    }
		@Override
	    public RemoteViews getViewAt(int position) {
	        // Positions outside the current list, and null entries, yield no view instead of
	        // throwing.
	        if (position < 0 || position >= scheduleItems.size())
	            return null;
	        
	        WidgetScheduleManager.ScheduleItem scheduleItem = scheduleItems.get(position);
	        if (scheduleItem == null) {
	            return null;
	        }
	        
	        RemoteViews rv = new RemoteViews(context
	                .getPackageName(),
	                R.layout.widget_4x3_weather_schedule_list_item_layout);
	        
	        Intent fillInIntent = createFillInIntent(scheduleItem);
	        
	        // Rows with flagL set get no click fill-in intent.
	        if (!scheduleItem.flagL) {
		        rv.setOnClickFillInIntent(R.id.list_item_layout, fillInIntent);
	        }
	        

            // Without a start time, the row is labelled with the current moment.
            Date date = new Date();
            if (scheduleItem.time != null) {
                date.setTime(scheduleItem.time.getTime());
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());

            // The pattern gives the month without a leading zero but always two digits for the
            // day, and WidgetManager.getDayLabel receives that string.
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-M-dd");

            String word = "";
            // All-day items show no clock time, while other items are prefixed with the hour
            // (0–23) and the minute, each passed through padTwoDigits and joined by a colon.
            if (!scheduleItem.allDay) {
                word += DataFormatManager.padTwoDigits(calendar
                        .get(Calendar.HOUR_OF_DAY))
                        + ":"
                        + DataFormatManager.padTwoDigits(calendar
                        .get(Calendar.MINUTE));
            }

            String dateSliceNote;
            // Type 2 always gets the fixed label, while pinned items whose start lies before today
            // count days to their end time instead.
            if (scheduleItem.type == 2) {
            	dateSliceNote = "待办";
            } else if (scheduleItem.pinned && CalendarUtils.isBeforeToday(calendar)) {
                Date endDate = scheduleItem.endTime;
                Calendar endTime = Calendar.getInstance();
                endTime.setTime(endDate);

                // For example, if daysBetween returns 3, the label becomes "3天后". Zero or a
                // negative count falls back to the normal day label.
                int result = CalendarUtils.daysBetween(Calendar.getInstance(), endTime);
                if (result > 0) {
                    dateSliceNote = result + "天后";
                    // the remaining day count replaces the time of day
                    word = "";
                } else {
                    dateSliceNote =  WidgetManager.getDayLabel(format.format(date), scheduleItem);
                }
            } else {
                dateSliceNote = WidgetManager.getDayLabel(format.format(date), scheduleItem);
            }
            
            
            rv.setTextViewText(R.id.date, dateSliceNote);
            // Two spaces always separate the time from the title, so a row with an empty word
            // still starts its title after them.
            rv.setTextViewText(R.id.schedule_text, word+"  "+scheduleItem.title);
            
            // Choice 2 uses dark text with the blue divider, and 0, 1 or any other value uses
            // white text with the plain divider.
            if (selectedPosition == 2) {
                rv.setTextColor(R.id.date, Color.parseColor("#4a4f53"));
                rv.setTextColor(R.id.schedule_text, Color.parseColor("#4a4f53"));
	            rv.setImageViewResource(R.id.line, R.drawable.widget_line_blue);
            } else {
            	 rv.setImageViewResource(R.id.line, R.drawable.widget_line);
                 rv.setTextColor(R.id.date, Color.parseColor("#ffffff"));
                 rv.setTextColor(R.id.schedule_text, Color.parseColor("#ffffff"));
            }
            

	        
	        return rv;
	    }
	    
	    /**
	     * Builds the per-row extras that are merged into the list's click template. Which ids go
	     * into scheduleId and the other keys depends on the branch below.
	     */
	    protected Intent createFillInIntent(WidgetScheduleManager.ScheduleItem item) {
	        Intent fillInIntent = new Intent();
	        fillInIntent.putExtra("com.taltedex.calendar.widget.COLLECTION_VIEW_EXTRA",
	                 String.valueOf(item.scheduleId));
	        fillInIntent.putExtra("widget", true);
	        fillInIntent.putExtra("readOnly", false);

            // oStartTime holds the item's end time in epoch millis, and the extra is absent when
            // there is no end time.
            if (item.endTime != null) {
                Calendar oStartTime = Calendar.getInstance();
                oStartTime.setTime(item.endTime);
                fillInIntent.putExtra("oStartTime", oStartTime.getTimeInMillis());
            }

	        // Colour 1 marks rows opened as item type 4 and keyed by alarmId, with the start time
	        // or now when it is missing. Other rows pass their own type, sourceId and scheduleId.
	        if (item.color == 1) {
	            Calendar startTime = Calendar.getInstance();
	            if (item.time != null)
	                startTime.setTime(item.time);
	            fillInIntent.putExtra("time",
                        startTime.getTimeInMillis());
	            fillInIntent.putExtra("scheduleId", item.alarmId);
	            fillInIntent.putExtra("itemType", 4);
	        } else {
	        	fillInIntent.putExtra("itemType", item.type);
	        	fillInIntent.putExtra("scheduleId", item.sourceId);
	        	fillInIntent.putExtra("calendarid", item.scheduleId);
	        }

	        return fillInIntent;
	    }
	    
	    

	    @Override
	    public boolean hasStableIds() {
	        // Ids come from getItemId, which returns the position.
	        return true;
	    }
	    
	    @Override
	    public RemoteViews getLoadingView() {
	        // Null lets the host show its default loading view.
	        return null;
	    }

	    @Override
	    public int getViewTypeCount() {
	        // Every row uses the single list item layout.
	        return 1;
	    }

	    @Override
	    public void onDataSetChanged() {
	    	// Re-reads the colour choice and the calendar ids so that values saved by the
	    	// configuration screen appear on the next refresh. A null result becomes an empty
	    	// list, which gives zero rows.
	    	SharedPreferences preferences = context.getSharedPreferences("widgetScheduleWeather4x3",
					Context.MODE_PRIVATE);
	        selectedPosition = preferences.getInt("selectedPosition", 0);
			cids = preferences.getString("cids", "");
	    	
	    	scheduleItems = WeatherScheduleWidget4x3.getScheduleItems(context, cids);
	        if (null == scheduleItems) {
	            scheduleItems = new ArrayList<WidgetScheduleManager.ScheduleItem>();
	        }
	       
	    }

	    @Override
	    public void onCreate() {
	    	
	    }
	    @Override
	    public void onDestroy() {
	        // After this the factory holds no items, but the list object remains, so later calls
	        // do not fail on null.
	        scheduleItems.clear();
	    }
	    
	}
	
}
