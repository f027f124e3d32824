/*
 * Plain holder for one calendar's data: ids, names, account details, color, time zone and access
 * level. Each is set and read through accessors without checks or conversion.
 */
package com.taltedex.calendar.syscalendar.entities;

public class SysCalendar {
	/**
	 * Has a setter but no getter, so a value stored here cannot be read back through this class.
	 */
	private String ownerAccount;

	
	private long calendarId;
	
	private long accountId;
	
	private String displayName;
	
	private String accountName;
	
	private String accountType;
	
	/**
	 * Held as a String here, while Event keeps its color as a long.
	 */
	private String color;
	
	private String timezone;
	
	private String name;
	
	/**
	 * Stored as the raw int given; no range or meaning is applied here.
	 */
	private int accessLevel;
	
	public int getAccessLevel() {
		return accessLevel;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public String getTimezone() {
		return timezone;
	}
	
	public long getAccountId() {
		return accountId;
	}
	
	public String getColor() {
		return color;
	}
	
	public long getCalendarId() {
		return calendarId;
	}
	
	public String getName() {
		return name;
	}
	
	public String getAccountName() {
		return accountName;
	}
	
	public String getAccountType() {
		return accountType;
	}
	
	public void setAccessLevel(int accessLevel) {
		this.accessLevel = accessLevel;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
	
	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}
	
	public void setColor(String color) {
		this.color = color;
	}
	
	public void setCalendarId(long calendarId) {
		this.calendarId = calendarId;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	
	public void setOwnerAccount(String ownerAccount) {
		this.ownerAccount = ownerAccount;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
}
