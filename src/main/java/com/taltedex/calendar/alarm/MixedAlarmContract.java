/*
 * Names the alarm table and its columns; _ID comes from BaseColumns, and MixedAlarmDbHelper builds
 * its create statement from these names.
 */
package com.taltedex.calendar.alarm;

import android.provider.BaseColumns;

public class MixedAlarmContract {


    public static abstract class AlarmEntry implements BaseColumns {

        public static final String TABLE_NAME = "alarm";

        public static final String COLUMN_CREATED = "created";

        public static final String COLUMN_MODIFIED = "modified";

        public static final String COLUMN_CONTENT = "content";
    }
}
