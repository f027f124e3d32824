/*
 * Compares a clock time with sunrise and sunset strings parsed by CalendarUtils.stringToDate,
 * using only their hour and minute. By the code, true means the time falls in daylight and false
 * means before sunrise or at or after sunset. isDayTime runs this check on the current local
 * time.
 */
package com.taltedex.calendar.weather.utils;

import com.taltedex.calendar.utils.CalendarUtils;

import java.util.Calendar;

public class SunriseAndSunsetUtils {
	public static boolean isDayTime(String sunrise, String sunset) {
		Calendar cal = Calendar.getInstance();
		return isDayTimeAt(sunrise, sunset, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
	}
	
	public static boolean isDayTimeAt(String sunrise, String sunset, int hour, int minute) {
		int hourOfSunset, minuteOfSunset;
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(CalendarUtils.stringToDate(sunset));
	    hourOfSunset = cal.get(Calendar.HOUR_OF_DAY);
	    minuteOfSunset = cal.get(Calendar.MINUTE);	
	    
	    int hourOfSunrise, minuteOfSunrise;
	    cal = Calendar.getInstance();
	    cal.setTime(CalendarUtils.stringToDate(sunrise));
	    hourOfSunrise = cal.get(Calendar.HOUR_OF_DAY);
	    minuteOfSunrise = cal.get(Calendar.MINUTE);
	    
	    // Hours of 10 and later are only compared with sunset, and earlier hours only with
	    // sunrise. With sunrise 06:00 and sunset 18:30, the times 07:00 and 14:00 give true, while
	    // 06:00, 05:00 and 18:30 give false.
	    if ((hour >= 10) && (hour > hourOfSunset || (hour == hourOfSunset && minute >= minuteOfSunset))) {
	    	return false;
	    }
	    return (hour >= 10) || ((hour >= hourOfSunrise) && (hour != hourOfSunrise || minute > minuteOfSunrise));
	}
}
