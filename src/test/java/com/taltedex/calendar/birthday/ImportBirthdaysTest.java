/*
 * Covers two ways birthdays are imported. The phone-book path registers PhoneBook as the contacts
 * provider, saves a birthday that matches one contact, and goes from ImportTypeActivity to
 * ImportRepeatActivity, where the duplicate is unticked before submitting. The schedule path
 * stores one schedule and passes it through ImportFilterActivity with only the title filter on.
 * Both check the result in the birthdays that BirthdayService stores, so setUp resets the
 * singletons and registers the provider before each test.
 */
package com.taltedex.calendar.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.activity.BirthdayActivity;
import com.taltedex.calendar.birthday.activity.ImportRepeatActivity;
import com.taltedex.calendar.birthday.activity.ImportTypeActivity;
import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.birthday.service.BirthdayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Birthdays imported from the phone book, duplicates marked and left out when the user unticks them. */
@RunWith(RobolectricTestRunner.class)
public class ImportBirthdaysTest {

    /**
     * The phone's contacts, as the device's contacts provider gives them (Robolectric has none):
     * rows of ContactsContract.Data, filtered by the mimetype and data2 of the query.
     */
    public static class PhoneBook extends ContentProvider {
        /**
         * Each row is raw contact id, mimetype, data1 and data2. Name rows have no data2, and
         * event rows carry their event type there. The second date has no year ("--" prefix), and
         * its type differs from the first's.
         */
        static final Object[][] ROWS = {
                {1, "vnd.android.cursor.item/name", "张三", null},
                {1, "vnd.android.cursor.item/contact_event", "1990-05-03", "3"},
                {2, "vnd.android.cursor.item/name", "李四", null},
                {2, "vnd.android.cursor.item/contact_event", "--08-15", "2"},
        };

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns follow the row layout, so addRow takes each row unchanged.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Data.RAW_CONTACT_ID,
                    ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, ContactsContract.Data.DATA2});
            for (Object[] row : ROWS) {
                // The selection text is matched by substring; args and projection are ignored. A
                // row passes when its mimetype appears in the selection and, if it has a data2,
                // that value appears too. Name rows, with null data2, pass on mimetype alone.
                if (selection.contains("mimetype='" + row[1] + "'")
                        && (row[3] == null || selection.contains("data2='" + row[3] + "'"))) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // true reports the provider as created.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are ignored: nothing is stored, and null or 0 is returned.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        BirthdayJobsTest.resetSingletons();
        // Registers PhoneBook under the contacts authority, so the app's queries to
        // ContactsContract URIs get ROWS.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void importFromPhoneBookMarksDuplicates() throws Exception {
        // Same name, year 1990, month 4 (May, 0-based) and day 3 as the first contact, so the
        // importer lists that contact as a duplicate.
        Birthday known = new Birthday();
        known.setName("张三");
        known.setYear(1990);
        known.setMonth(4);
        known.setDay(3);
        known.setIsLunar("S");
        known.setUuid("known");
        BirthdayService.getInstance(app).updateBirthday(known);

        ImportTypeActivity type = Robolectric.buildActivity(ImportTypeActivity.class).setup().get();
        ListView sources = type.findViewById(R.id.list);
        // Item 0 is the phone-book source; AppHost.leave returns the intent the activity started.
        shadowOf(sources).performItemClick(0);
        Intent repeat = AppHost.leave(type);
        assertEquals(ImportRepeatActivity.class.getName(), repeat.getComponent().getClassName());

        // one duplicate is listed; the user unticks it and submits
        ImportRepeatActivity activity = Robolectric.buildActivity(ImportRepeatActivity.class, repeat).setup().get();
        ListView duplicates = activity.findViewById(R.id.repeat_contact);
        // Only the first contact matches a saved birthday, so exactly one duplicate is listed.
        assertEquals(1, duplicates.getAdapter().getCount());
        // Clicking the only row unticks it, so submitting imports just the other contact.
        shadowOf(duplicates).performItemClick(0);
        activity.findViewById(R.id.submission).performClick();
        Intent done = AppHost.leave(activity);
        assertEquals(BirthdayActivity.class.getName(), done.getComponent().getClassName());

        List<Birthday> all = BirthdayService.getInstance(app).getAllBirthdaysWithAlarms();
        // Two birthdays: the one saved earlier and the new import; the unticked duplicate is not
        // added again.
        assertEquals(2, all.size());
        // The test assumes no storage order and picks the import by name.
        Birthday imported = all.get(0).getName().equals("李四") ? all.get(0) : all.get(1);
        assertEquals("李四", imported.getName());
        // The yearless date is stored as lunar with year 0, and its month 08 becomes 7 (0-based).
        assertEquals("L", imported.getIsLunar());
        assertEquals(0, imported.getYear());
        assertEquals(7, imported.getMonth());
        assertEquals(15, imported.getDay());
        // The imported birthday gets at least one reminder.
        assertTrue(imported.getRemindTag().size() > 0);
    }

    @Test
    public void importFromSchedulesTitledBirthday() throws Exception {
        com.taltedex.calendar.scheduledata.entities.Schedule schedule = new com.taltedex.calendar.scheduledata.entities.Schedule();
        schedule.setTitle("妈妈生日");
        // GregorianCalendar month 9 is October (0-based), the same month number asserted below.
        schedule.setStartDate(new java.util.GregorianCalendar(1965, 9, 12, 9, 0).getTime());
        schedule.setCalendarType("S");
        schedule.setUuid("mother");
        new com.taltedex.calendar.scheduledata.CalendarManager(app).addScheduleLocal(schedule);

        // ImportTypeActivity's second source opens the filter with type 2
        ImportTypeActivity type = Robolectric.buildActivity(ImportTypeActivity.class).setup().get();
        shadowOf((ListView) type.findViewById(R.id.list)).performItemClick(1);
        // The click's intent is taken and used to build the filter activity.
        Intent filter = shadowOf(type).getNextStartedActivity();
        com.taltedex.calendar.birthday.activity.ImportFilterActivity activity = Robolectric.buildActivity(
                com.taltedex.calendar.birthday.activity.ImportFilterActivity.class, filter).setup().get();
        ((android.widget.CheckBox) activity.findViewById(R.id.filter_yearly)).setChecked(false);
        ((android.widget.CheckBox) activity.findViewById(R.id.filter_alarm)).setChecked(false);
        ((android.widget.CheckBox) activity.findViewById(R.id.filter_title)).setChecked(true);
        // The yearly and alarm filters are off and the title filter is on, so only the title can
        // select the schedule.
        activity.findViewById(R.id.right_button).performClick();
        Intent done = AppHost.leave(activity);
        assertEquals(BirthdayActivity.class.getName(), done.getComponent().getClassName());
        List<Birthday> all = BirthdayService.getInstance(app).getAllBirthdaysWithAlarms();
        // Exactly one birthday results. It keeps the schedule's title as its name, and the year,
        // 0-based month and day of its start date.
        assertEquals(1, all.size());
        assertEquals("妈妈生日", all.get(0).getName());
        assertEquals(1965, all.get(0).getYear());
        assertEquals(9, all.get(0).getMonth());
        assertEquals(12, all.get(0).getDay());
    }
}
