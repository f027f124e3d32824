/*
 * Lists the table and column name strings for calendar rows. Two naming sets sit side by side:
 * prefixed names such as calendar_color and calendar_displayName next to plain ones such as color
 * and displayName, plus account columns.
 */
package com.taltedex.calendar.syscalendar.database;

import android.provider.BaseColumns;

public class SysCalendarColumns implements BaseColumns {
	public static final String TABLE_NAME = "calendars";

    public static final String NAME = "name";

    public static final String OWNER_ACCOUNT = "ownerAccount";

    public static final String CALENDAR_COLOR = "calendar_color";

    public static final String CALENDAR_DISPLAY_NAME = "calendar_displayName";

    public static final String CALENDAR_ACCESS_LEVEL = "calendar_access_level";

    public static final String CALENDAR_TIMEZONE = "calendar_timezone";

    public static final String ACCOUNT_NAME = "account_name";

    public static final String ACCOUNT_TYPE = "account_type";

    public static final String COLOR = "color";

    public static final String DISPLAY_NAME = "displayName";

    public static final String ACCESS_LEVEL = "access_level";

    public static final String TIMEZONE = "timezone";

    /**
     * The leading underscore sets these sync columns apart from the plain account_name and
     * account_type columns above.
     */
    public static final String SYNC_ACCOUNT = "_sync_account";

    public static final String SYNC_ACCOUNT_TYPE = "_sync_account_type";
}
