/*
 * Holds one calendar event's data as plain fields filled through setters, and derives display
 * values from its recurrence rule. getWeekDays, getMonthDay and getFrequencyDays each call
 * findRuleValue, which splits rrule on ';' and '=' to fetch one key's value, then reformat it;
 * getMonthDay may also read dtStart. Nothing is validated or computed when a field is set, so the
 * derived getters reflect whatever rrule holds at call time.
 */
package com.taltedex.calendar.syscalendar.entities;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class Event {
	
	private long eventId;
	
	/**
	 * Kept apart from dtStart and dtEnd; no setter here derives one from the other.
	 */
	private long startMillis;
	
	private long endMillis;
	
	private String description;
	
	private String eventLocation;
	
	private Date dtStart;
	
	private Date dtEnd;
	
	private String duration;
	
	private String eventTimezone;
	
	/**
	 * Semicolon-separated KEY=VALUE recurrence text; every derived getter below reads it through
	 * findRuleValue.
	 */
	private String rrule;
	
	private String rdate;
	
	private boolean allDay;
	
	private boolean hasAlarm;
	
	/**
	 * Set on its own; it is not computed from rrule.
	 */
	private boolean recurring;
	
	private String organizer;

	private long calendarId;

	private long eventColor;

    private static final String BY_DAY_KEY = "BYDAY";

    private static final String BY_MONTH_DAY_KEY = "BYMONTHDAY";

    private static final String DAY_FRIDAY = "FR";

    private static final String DAY_SATURDAY = "SA";

    private static final String DAY_SUNDAY = "SU";

    private static final String DAY_MONDAY = "MO";

    private static final String DAY_TUESDAY = "TU";

    private static final String DAY_WEDNESDAY = "WE";

    private static final String DAY_THURSDAY = "TH";

    private static final String FREQ_KEY = "FREQ";

    private static final String FREQ_DAILY = "DAILY";

    private static final String FREQ_WEEKLY = "WEEKLY";

    private static final String FREQ_MONTHLY = "MONTHLY";

    private static final String FREQ_YEARLY = "YEARLY";
	
	// Returns the value of the last "KEY=VALUE" part of the rrule whose key matches fieldId
	private String findRuleValue(String fieldId) {
		String value = null;

		if (rrule == null || rrule.equals(""))
			return value;

		String[] rrules = rrule.split(";");
		for (String s : rrules) {
			// contains is a case-sensitive pre-filter while the key check below ignores case, so a
			// part is read only if it holds fieldId in the same case.
			if (s.contains(fieldId)) {
				String[] kv = s.split("=");
				for (String sl : kv) {
					if (fieldId.equalsIgnoreCase(sl)) {
						// Takes the piece after the key; the break leaves only the inner loop,
						// which is how a later matching part replaces this value.
						value = kv[1];
						break;
					}
				}
			}

		}
		return value;
	}

    /**
     * Digits only; the * lets the empty string match too, while a sign as in "-1" makes it false.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
	
	public void setHasAlarm(boolean hasAlarm) {
		this.hasAlarm = hasAlarm;
	}
	
	public void setRecurring(boolean recurring) {
		this.recurring = recurring;
	}
	
	public void setEventId(long eventId) {
		this.eventId = eventId;
	}
	
	public void setEventLocation(String eventLocation) {
		this.eventLocation = eventLocation;
	}
	
	public void setEventTimezone(String eventTimezone) {
		this.eventTimezone = eventTimezone;
	}
	
	public void setRrule(String rrule) {
		this.rrule = rrule;
	}
	
	public void setDtStart(Date dtStart) {
		this.dtStart = dtStart;
	}
	
	public void setRdate(String rdate) {
		this.rdate = rdate;
	}
	
	public void setCalendarId(long calendarId) {
		this.calendarId = calendarId;
	}

	public void setEventColor(long eventColor) {
		this.eventColor = eventColor;
	}

	public void setOrganizer(String organizer) {
		this.organizer = organizer;
	}

	public long getStartMillis() {
		return startMillis;
	}

	public long getEndMillis() {
		return endMillis;
	}

	public String getDescription() {
		return description;
	}

	public String getDuration() {
		return duration;
	}

	public Date getDtEnd() {
		return dtEnd;
	}

	public long getEventId() {
		return eventId;
	}
	
	public String getEventLocation() {
		return eventLocation;
	}
	
	public String getEventTimezone() {
		return eventTimezone;
	}
	
	/**
	 * Turns the BYDAY list into colon-joined three-letter names, keeping any numeric prefix:
	 * "1MO,-1FR" becomes "1MON:-1FRI". Items with no known code are dropped, and a missing or
	 * empty BYDAY gives "".
	 */
	public String getWeekDays() {
		String value = findRuleValue(BY_DAY_KEY);
		if (value == null || value.equals(""))
			return "";

		String[] tempWeekdays = value.split(",");
		String res = "";
		for (String w : tempWeekdays) {
			if (w.contains(DAY_MONDAY)) {
				res += w.replace(DAY_MONDAY, "MON") + ":";
			}
			else if (w.contains(DAY_TUESDAY)) {
				res += w.replace(DAY_TUESDAY, "TUE") + ":";
			}
			else if (w.contains(DAY_WEDNESDAY)) {
				res += w.replace(DAY_WEDNESDAY, "WED") + ":";
			}
			else if (w.contains(DAY_THURSDAY)) {
				res += w.replace(DAY_THURSDAY, "THU") + ":";
			}
			else if (w.contains(DAY_FRIDAY)) {
				res += w.replace(DAY_FRIDAY, "FRI") + ":";
			}
			else if (w.contains(DAY_SATURDAY)) {
				res += w.replace(DAY_SATURDAY, "SAT") + ":";
			}
			else if (w.contains(DAY_SUNDAY)) {
				res += w.replace(DAY_SUNDAY, "SUN") + ":";
			}
		}
		// Strips the trailing colon added after the last item; res stays empty when no item
		// matched.
		if (res != null && !res.equals("") && res.endsWith(":"))
			return res.substring(0, res.length() - 1);
		else
			return res;
	}
	
	/**
	 * Returns BYMONTHDAY when it is all digits; otherwise, as with "-1" or "1,15", falls back to
	 * dtStart's day of month in the default time zone, so dtStart must be set then.
	 */
	public String getMonthDay() {
		String value = findRuleValue(BY_MONTH_DAY_KEY);

		if (value == null || value.equals(""))
			return "";

		if (!isNumeric(value)) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dtStart);
			return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		}
		return value;
	}
	
	/**
	 * Maps FREQ, ignoring case, to a rough period in days: DAILY 1, WEEKLY 7, MONTHLY 31, YEARLY
	 * 365. INTERVAL is not read, and a missing or other value gives 0.
	 */
	public int getFrequencyDays() {
		String value = findRuleValue(FREQ_KEY);

		if (value == null || value.equals(""))
			return 0;

		if (value.equalsIgnoreCase(FREQ_DAILY)) {
			return 1;
		} else if (value.equalsIgnoreCase(FREQ_WEEKLY)) {
			return 7;
		} else if (value.equalsIgnoreCase(FREQ_MONTHLY)) {
			return 31;
		} else if (value.equalsIgnoreCase(FREQ_YEARLY)) {
			return 365;
		}

		return 0;
	}
	
	public String getRrule() {
		return rrule;
	}
	
	public Date getDtStart() {
		return dtStart;
	}
	
	public String getRdate() {
		return rdate;
	}
	
	public String getOrganizer() {
		return organizer;
	}
	
	public boolean isHasAlarm() {
		return hasAlarm;
	}
	
	public boolean isRecurring() {
		return recurring;
	}
	
	public boolean isAllDay() {
		return allDay;
	}

	public void setAllDay(boolean allDay) {
		this.allDay = allDay;
	}

	public void setStartMillis(long startMillis) {
		this.startMillis = startMillis;
	}

	public void setEndMillis(long endMillis) {
		this.endMillis = endMillis;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setDtEnd(Date dtEnd) {
		this.dtEnd = dtEnd;
	}
}
