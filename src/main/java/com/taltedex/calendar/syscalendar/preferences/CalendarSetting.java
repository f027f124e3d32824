/*
 * Holds one calendar's display choice, keyed by its system calendar id.
 */
package com.taltedex.calendar.syscalendar.preferences;

public class CalendarSetting {
	
	public String name;
	public long id;
	public boolean display;
	
}
