/*
 * Loads birthday entries from the phone book or the schedule on a background thread and turns each
 * one into an ImportContact. For each contact it asks BirthdayService whether it duplicates a
 * stored birthday. Results go back to the listener on the main thread through onContactsLoaded.
 * The caller then passes the chosen contacts to importContacts, which inserts them, schedules
 * alarms and reports onImportFinished. The type field records which source was used last and is
 * sent with both callbacks.
 */
package com.taltedex.calendar.birthday.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.activity.ImportTypeActivity;
import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.birthday.model.BirthdayAlarm;
import com.taltedex.calendar.birthday.model.ImportContact;
import com.taltedex.calendar.birthday.service.BirthdayService;
import com.taltedex.calendar.birthday.service.ContactsService;
import com.taltedex.calendar.birthday.service.ScheduleService;
import com.taltedex.calendar.birthday.utils.BirthdayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 从通讯录或日程导入生日：在后台读取、标记重复，导入选中的条目
 */
public class ImportManager {

    public interface ImportListener {
        void onContactsLoaded(int type, List<ImportContact> contacts, boolean duplicate);

        void onImportFinished(int type);
    }

    private Context context;
    private ImportListener importListener;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread even though the work
     * runs on worker threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each import call writes this field before its thread starts, and a callback reads it when it
     * runs. The value sent is therefore the type of the latest import call.
     */
    private int type = ImportTypeActivity.TYPE_PHONE_BOOK;

    public ImportManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setImportListener(ImportListener importListener) {
        this.importListener = importListener;
    }

    /**
     * 读取通讯录中的公历、农历生日
     */
    public void importFromPhoneBook() {
        type = ImportTypeActivity.TYPE_PHONE_BOOK;
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadEntries(ContactsService.getInstance(context).getContactBirthdays());
            }
        }).start();
    }

    /**
     * 读取日程中的生日（每年重复、有提醒的每月重复或标题含“生日”）
     */
    public void importFromSchedule(final boolean yearless, final boolean onlyWithAlarm, final boolean onlyBirthday) {
        type = ImportTypeActivity.TYPE_SCHEDULE;
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadEntries(new ScheduleService(context).getBirthdayEntries(yearless, onlyWithAlarm, onlyBirthday));
            }
        }).start();
    }

    /**
     * Runs on the worker thread, and entries that fail to parse are dropped. For each remaining
     * entry, the boolean returned by BirthdayService.updateBirthdayInfo becomes its duplicated
     * flag. The list-wide flag is true if any entry got true.
     */
    private void loadEntries(List<String[]> entries) {
        final List<ImportContact> contacts = new ArrayList<ImportContact>();
        boolean duplicate = false;
        BirthdayService birthdayService = BirthdayService.getInstance(context);
        for (String[] entry : entries) {
            ImportContact contact = parseEntry(entry);
            if (contact == null) {
                continue;
            }
            contact.duplicated = birthdayService.updateBirthdayInfo(toBirthday(contact));
            duplicate |= contact.duplicated;
            contacts.add(contact);
        }
        final boolean hasDuplicate = duplicate;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (importListener != null) {
                    importListener.onContactsLoaded(type, contacts, hasDuplicate);
                }
            }
        });
    }

    /**
     * {name, "yyyy-MM-dd" 或 "--MM-dd", "S"|"L"}
     */
    private ImportContact parseEntry(String[] entry) {
        // An entry needs a name, a date string and a third element; anything shorter, or with a
        // null name or date, is skipped.
        if (entry == null || entry.length < 3 || entry[0] == null || entry[1] == null) {
            return null;
        }
        String date = entry[1].trim();
        int year = 0;
        // A leading "--" means there is no year, so year stays 0; for example, "--05-17" leaves
        // "05-17".
        if (date.startsWith("--")) {
            date = date.substring(2);
        } else {
            // Otherwise the text before the first dash is the year: "1990-05-17" gives 1990 and
            // leaves "05-17". No dash, or a dash at the very start, rejects the entry.
            int index = date.indexOf('-');
            if (index <= 0) {
                return null;
            }
            try {
                year = Integer.parseInt(date.substring(0, index));
            } catch (NumberFormatException e) {
                return null;
            }
            date = date.substring(index + 1);
        }
        String[] monthDay = date.split("-");
        ImportContact contact = new ImportContact();
        try {
            // Month is stored 0-based, so "05" becomes 4. Only the first two characters of the day
            // are read, so "17T08:00" gives 17. A missing day part or a non-number throws, and the
            // entry is dropped.
            contact.month = Integer.parseInt(monthDay[0]) - 1;
            contact.day = Integer.parseInt(monthDay[1].length() > 2 ? monthDay[1].substring(0, 2) : monthDay[1]);
        } catch (RuntimeException e) {
            return null;
        }
        contact.name = entry[0];
        contact.sex = Birthday.SEX_UNKNOWN;
        contact.year = year;
        // Any third element other than "L", in either case, counts as solar.
        contact.lunar = "L".equalsIgnoreCase(entry[2]);
        // New contacts start selected, so a direct import keeps all of them.
        contact.selected = true;
        return contact;
    }

    private Birthday toBirthday(ImportContact contact) {
        Birthday birthday = new Birthday();
        birthday.setName(contact.name);
        birthday.setSex(contact.sex);
        birthday.setYear(contact.year);
        birthday.setMonth(contact.month);
        birthday.setDay(contact.day);
        // Year 0 sets the ignore-year flag to 1.
        birthday.setIsIgnoreYear(contact.year == 0 ? 1 : 0);
        birthday.setIsLunar(contact.lunar ? Birthday.CALENDAR_LUNAR : Birthday.CALENDAR_SOLAR);
        birthday.setIsMenorial(0);
        return birthday;
    }

    /**
     * 保存选中的条目（默认当天提醒），然后设置闹钟
     */
    public void importContacts(final List<ImportContact> contacts) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BirthdayService birthdayService = BirthdayService.getInstance(context);
                for (ImportContact contact : contacts) {
                    if (!contact.selected) {
                        continue;
                    }
                    // Each saved birthday gets a new random UUID, sync state "n" and the default
                    // note. Its time is computed from the lunar date or the solar date.
                    Birthday birthday = toBirthday(contact);
                    birthday.setUuid(UUID.randomUUID().toString());
                    birthday.setSyncState("n");
                    birthday.setNote(context.getString(R.string.birthday_default_note));
                    if (contact.lunar) {
                        birthday.setBirthdayTime(BirthdayUtils.getLunarBirthdayMillis(context,
                                contact.year, contact.month, contact.day));
                    } else {
                        birthday.setBirthdayTime(BirthdayUtils.getSolarBirthdayMillis(context,
                                contact.year, contact.month, contact.day));
                    }
                    // Every imported birthday gets one reminder with alarm id 2 and REMIND_NONE
                    // minutes before, added to both its remind tags and its alarm list.
                    BirthdayAlarm alarm = new BirthdayAlarm();
                    alarm.setAlarmId(2L);
                    alarm.setBeforeMinutes(BirthdayService.REMIND_NONE);
                    birthday.getRemindTag().add(alarm);
                    birthday.getAlarmList().add((int) BirthdayService.REMIND_NONE);
                    birthdayService.insertBirthday(birthday);
                }
                // Alarms are scheduled once, after all the inserts, and then the listener is told
                // on the main thread.
                birthdayService.scheduleNextAlarms();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (importListener != null) {
                            importListener.onImportFinished(type);
                        }
                    }
                });
            }
        }).start();
    }
}
