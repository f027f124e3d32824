/*
 * Static helpers for date and weekday text used by pickers. Weekday tables are indexed the way
 * Calendar.DAY_OF_WEEK counts, with 1 for Sunday and an empty slot at 0. The calc methods pack
 * dates into yyyyMMdd-style numbers to compare a "yyyy-MM-dd HH:mm" string against a start and end
 * LunarItem. They return 0 for before the range, 32 for after it, a 1-based day index inside a
 * boundary month, or -1 otherwise. LunarItem months are treated as 0-based, since each use adds 1.
 */
package com.taltedex.calendar.lifeServices.picker;

import android.content.Context;

import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.entities.LunarItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DataFormatManager {

	/**
	 * Valid indexes are 1 to 7; anything else throws ArrayIndexOutOfBoundsException. Slot 1
	 * (Sunday) uses the R.string.seven resource.
	 */
	public final static String localizedWeekday(Context context, int dayOfWeek){
		String[] days = new String[]{"",
	        context.getResources().getString(R.string.seven),
			context.getResources().getString(R.string.one),
			context.getResources().getString(R.string.two),
			context.getResources().getString(R.string.three),
			context.getResources().getString(R.string.four),
			context.getResources().getString(R.string.five),
			context.getResources().getString(R.string.six)};
		return days[dayOfWeek];
	}

	/**
	 * Same indexing as localizedWeekday, with the short "周" prefix instead of weekdayName's "星期".
	 */
	public final static String chineseWeekday(int dayOfWeek){
		String[] days = new String[]{"","日","一","二","三","四","五","六"};
		return "周"+days[dayOfWeek];
	}

	public final static String weekdayName(int dayOfWeek){
		String[] days = new String[]{"","日","一","二","三","四","五","六"};
		return "星期"+days[dayOfWeek];
	}

	/**
	 * Both null and -1 give ""; other values are epoch millis formatted in the default time zone.
	 */
	public static String formatDateYyyyMMdd(Long dateLong){
		if(dateLong==null || dateLong==-1){
			return "";
		}
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateLong);
        return dateFormat.format(c.getTime());
	}


	/**
	 * Reads every second character, so it expects one digit per day with single separators. For
	 * example "1,3" gives weekdays[1] and weekdays[3], joined by a comma. The digit 0 maps to the
	 * empty slot, and 8 or 9 throws.
	 */
	public static String toWeekdayList(String weeks){
    	String s = "";
    	if(weeks == null){
    		return "";
    	}
    	String[] weekdays = new String[]{"","日","一","二","三","四","五","六"};
    	for(int i=0;i<weeks.length();i+=2){
    		if(i>0){
    			s += ",";
    		}
    		s += weekdays[weeks.charAt(i)-48];
    	}
    	return s;
    }

	/**
	 * Each digit d becomes d-1, except '1', which becomes "7". For example "1,2,7" becomes
	 * "7,1,6". Commas are copied as they are.
	 */
	public final static String encodeWeekdays(String weeks){
		String s = "";
    	if(weeks == null){
    		return "";
    	}
    	for(int i=0;i<weeks.length();i++){
    		if(weeks.charAt(i)==','){
    			s += ",";
    		} else if(weeks.charAt(i)=='1'){
    			s += "7";
    		} else {
    			s += (weeks.charAt(i)-49);
    		}
    	}
    	return s;
    }

	public final static String formatLunarDateTime(LunarItem lunar){
		// getMonth() is 0-based, so 1 is added before padding.
		return lunar.getYear()+"-"+padTwoDigits(lunar.getMonth()+1)+"-"+padTwoDigits(lunar.getDay())+" 00:00:00";
	}

	public final static String formatCalendarDateTime(Calendar calendar){
		return calendar.get(Calendar.YEAR)+"-"+padTwoDigits(calendar.get(Calendar.MONTH)+1)+"-"+padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH))+" 00:00:00";
	}

	/**
	 * Adds a leading zero only below 10, so 7 becomes "07" and 12 stays "12".
	 */
	public final static String padTwoDigits(int number){
		return (number<10 ? "0": "") + number;
	}

	/**
	 * A string longer than 5 characters is cut to the text between its first space and its last
	 * colon. Then the hour and minute are padded to two digits. For example "x 9:5:00" becomes
	 * "9:5", then "09:5", then "09:05".
	 */
	public final static String normalizeTime(String time){
		if(time.length() > 5){
			time = time.substring(time.indexOf(" ", 0)+1, time.lastIndexOf(":"));
		}
		if(time.indexOf(":", 0)==1){
			time = "0" + time;
		}
		if(time.length()-time.indexOf(":",0) == 2){
			time = time.substring(0, time.indexOf(":", 0)+1) + "0" + time.substring(time.indexOf(":", 0)+1);
		}
		return time;
	}

	/**
	 * These parsers use fixed offsets into "yyyy-MM-dd HH:mm", so a shorter string throws
	 * StringIndexOutOfBoundsException, and a non-digit field throws NumberFormatException.
	 */
	public final static int parseYear(String yyyy_MM_dd_hh_mm){
		return Integer.parseInt(yyyy_MM_dd_hh_mm.substring(0, 4));
	}

	public final static int parseMonth(String yyyy_MM_dd_hh_mm){
		return Integer.parseInt(yyyy_MM_dd_hh_mm.substring(5, 7));
	}

	public final static int parseDay(String yyyy_MM_dd_hh_mm){
		return Integer.parseInt(yyyy_MM_dd_hh_mm.substring(8, 10));
	}

	public final static int parseHour(String yyyy_MM_dd_hh_mm){
		return Integer.parseInt(yyyy_MM_dd_hh_mm.substring(11, 13));
	}

	public final static int parseMinute(String yyyy_MM_dd_hh_mm){
		return Integer.parseInt(yyyy_MM_dd_hh_mm.substring(14, 16));
	}

    /**
     * Inside the range, a day d in the start month gives d - startDay + 1, so the start day itself
     * is 1. A day in the end month gives rangeLength - (endDay - d), so the end day itself is
     * rangeLength.
     */
    public final static int calcRangeDayIndex(String delay, LunarItem startDate, LunarItem endDate, int rangeLength){
    	long tDelay = parseYear(delay)*10000 + parseMonth(delay)*100 + parseDay(delay);
		long tStart = startDate.getYear()*10000 + (startDate.getMonth()+1)*100 + startDate.getDay();
		long tEnd = endDate.getYear()*10000 + (endDate.getMonth()+1)*100 + endDate.getDay();
    	if(tDelay < tStart){
    		return 0;
    	} else if(tDelay > tEnd){
    		return 32;
    	}
    	// Matching is done on the "yyyy-MM-" prefix, so a date in any month strictly between start
    	// and end returns -1.
    	if(delay.contains(startDate.getYear()+"-"+padTwoDigits(startDate.getMonth()+1)+"-")){
    		return parseDay(delay)-startDate.getDay()+1;
    	} else if(delay.contains(endDate.getYear()+"-"+padTwoDigits(endDate.getMonth()+1)+"-")) {
    		return rangeLength-(endDate.getDay()-parseDay(delay));
    	}
        return -1;
    }

	/**
	 * Gives the same results as calcRangeDayIndex whenever start is not after end; only the order
	 * of the two out-of-range tests differs.
	 */
	public final static int calcDayIndexInRange(String delay, LunarItem startDate, LunarItem endDate, int rangeLength){
		long tDelay = parseYear(delay)*10000 + parseMonth(delay)*100 + parseDay(delay);
		long tStart = startDate.getYear()*10000 + (startDate.getMonth()+1)*100 + startDate.getDay();
		long tEnd = endDate.getYear()*10000 + (endDate.getMonth()+1)*100 + endDate.getDay();
    	if(tDelay > tEnd){
    		return 32;
    	} else if(tDelay < tStart){
    		return 0;
    	}
    	if(delay.contains(startDate.getYear()+"-"+padTwoDigits(startDate.getMonth()+1)+"-")){
    		return parseDay(delay)-startDate.getDay()+1;
    	} else if(delay.contains(endDate.getYear()+"-"+padTwoDigits(endDate.getMonth()+1)+"-")) {
    		return rangeLength-(endDate.getDay()-parseDay(delay));
    	}
        return -1;
    }

	public final static int calcEndDayIndex(String delay, LunarItem startDate, LunarItem endDate, int rangeLength){
		// Years are ignored here. When the start month is December (index 11), any month other
		// than 12 gets 10000 added, so a following January sorts after December.
		long tDelay = (startDate.getMonth()==11&&parseMonth(delay)!=12 ? 10000 : 0) + parseMonth(delay)*100 + parseDay(delay);
		long tStart = (startDate.getMonth()+1)*100 + startDate.getDay();
		long tEnd = (startDate.getMonth()==11 ? 10000 : 0) + (endDate.getMonth()+1)*100 + endDate.getDay();
    	if(tDelay > tEnd){
    		return 32;
    	} else if(tDelay < tStart){
    		return 0;
    	}
    	// Only the end month yields an index, while a date in the start month returns -1.
    	if(delay.contains("-"+padTwoDigits(endDate.getMonth()+1)+"-")){
    		return rangeLength-(endDate.getDay()-parseDay(delay));
    	}
    	return -1;
    }

	/**
	 * The start-month counterpart of calcEndDayIndex, using the same December wrap. Only a date in
	 * the start month gets an index, as d - startDay + 1.
	 */
	public final static int calcWrappedDayIndex(String delay, LunarItem startDate, LunarItem endDate){
    	long tDelay = (startDate.getMonth()==11&&parseMonth(delay)!=12 ? 10000 : 0) + parseMonth(delay)*100 + parseDay(delay);
		long tStart = (startDate.getMonth()+1)*100 + startDate.getDay();
		long tEnd = (startDate.getMonth()==11 ? 10000 : 0) + (endDate.getMonth()+1)*100 + endDate.getDay();
    	if(tDelay < tStart){
    		return 0;
    	} else if(tDelay > tEnd){
    		return 32;
    	}
    	if(delay.contains("-"+padTwoDigits(startDate.getMonth()+1)+"-")){
    		return parseDay(delay)-startDate.getDay()+1;
    	}
        return -1;
    }

	/**
	 * month is 1-based here, because it is compared directly with the parsed "MM". A matching year
	 * and month returns the day of month, 1 to 31, which fits between the 0 and 32 sentinels.
	 */
	public final static int calcDayStatus(String delay, int month, int year){
		int tDelay = parseYear(delay)*100 + parseMonth(delay);
		int tTarget = year*100 + month;
		if(tDelay < tTarget){
			return 0;
		}
		if(parseYear(delay)*100 + parseMonth(delay) > tTarget){
			return 32;
		}
		return Integer.parseInt(delay.substring(8, 10));
	}

	/**
	 * Returns a new formatter on each call, using the default calendar's time zone.
	 */
	public static SimpleDateFormat createDateTimeFormat(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		sdf.setTimeZone(Calendar.getInstance().getTimeZone());
		return sdf;
	}
}
