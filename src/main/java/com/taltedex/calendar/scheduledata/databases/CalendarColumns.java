/*
 * Defines the table name and column-name constants for a calendar table as public static strings,
 * so code that builds SQL or content values can share one spelling of each name. Implementing
 * BaseColumns adds the standard _ID and _COUNT names to the class.
 */
package com.taltedex.calendar.scheduledata.databases;

import android.provider.BaseColumns;

public class CalendarColumns implements BaseColumns {

    /**
     * Table name to pair with the column constants below. The constants hold names only; types and
     * defaults are set wherever a create statement uses them.
     */
    public static final String calendarTable = "calendar";

    public static final String titleColumn = "title";
    public static final String ownerIdColumn = "owner_id";
    public static final String createdColumn = "created";
    public static final String modifiedColumn = "modified";
    public static final String locationColumn = "location";
    public static final String descriptionColumn = "description";
    public static final String timezoneColumn = "timezone";
    public static final String isPrimaryColumn = "is_primary";
    public static final String isPublicColumn = "is_public";
    public static final String pubStatusOnlyColumn = "pub_status_only";
    public static final String searchableColumn = "searchable";
    public static final String dataDomainColumn = "data_domain";
    public static final String calendarTypeColumn = "calendar_type";
    public static final String accessTypeColumn = "access_type";
    public static final String syncStateColumn = "sync_state";
    public static final String uuidColumn = "uuid";
    public static final String colorColumn = "color";
    public static final String displayColumn = "display";
    public static final String ownerPrimaryColumn = "owner_primary";
    /**
     * This string differs from uuidColumn, so the two constants name separate columns.
     */
    public static final String calendarUuidColumn = "calendar_uuid";
    public static final String themeColumn = "theme";

    public static final String extendColumn = "extend";

    public static final String updateNoticeColumn = "update_notice";
    public static final String scheduleAlertColumn = "schedule_alert";

    public static final String logoColumn = "logo";


}
