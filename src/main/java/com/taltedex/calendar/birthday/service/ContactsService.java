/*
 * Collects birthday-like dates from the device contacts provider and pairs them with contact
 * names. Three queries on the Data table each fill a map from raw contact id to the START_DATE
 * string, skipping null or empty dates. A fourth query walks the name rows in raw contact id
 * order. For every map that holds that id, it adds a {name, date, type} array, tagged "S" for the
 * data2 '3' events and "L" for the other two sources. getInstance shares one instance, which keeps
 * the ContentResolver of the first Context passed in.
 */
package com.taltedex.calendar.birthday.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactsService {

    private ContentResolver cr = null;
    private static ContactsService instance = null;

    private ContactsService(Context context) {
        cr = context.getContentResolver();
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static ContactsService getInstance(Context context) {
        if (instance == null) {
            instance = new ContactsService(context);
        }
        return instance;
    }

    private Map<Integer, String> loadSolarBirthdays() {

        Map<Integer, String> birthdayMap = new HashMap<Integer, String>();
        // A null projection returns every column, so indices are looked up by name for each row.
        // When a raw contact has several matching rows, put keeps the last one the cursor returns.
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, null, "mimetype='vnd.android.cursor.item/contact_event'" + " and " + "data2='3'", null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(Data.RAW_CONTACT_ID));
                String birthday = cursor.getString(cursor.getColumnIndex(Event.START_DATE));
                if (birthday != null && !birthday.equals("")) {
                    birthdayMap.put(id, birthday);
                }
            }
            cursor.close();
        }

        return birthdayMap;
    }

    private Map<Integer, String> loadAnniversaries() {

        Map<Integer, String> anniversaryMap = new HashMap<Integer, String>();
        // Same scan as loadSolarBirthdays but for event rows with data2 '2'; getContactBirthdays
        // tags these results "L".
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, null, "mimetype='vnd.android.cursor.item/contact_event'" + " and " + "data2='2'", null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(Data.RAW_CONTACT_ID));
                String anniversary = cursor.getString(cursor.getColumnIndex(Event.START_DATE));
                if (anniversary != null && !anniversary.equals("")) {
                    anniversaryMap.put(id, anniversary);
                }

            }
            cursor.close();
        }

        return anniversaryMap;

    }

    private Map<Integer, String> loadMiuiLunarBirthdays() {

        Map<Integer, String> miuiLunarMap = new HashMap<Integer, String>();
        // Rows of a lunarBirthday mimetype with data2 '0', read from the same START_DATE column as
        // the standard events.
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, null, "mimetype='vnd.com.miui.cursor.item/lunarBirthday'" + " and " + "data2='0'", null,
                null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(Data.RAW_CONTACT_ID));
                String value = cursor.getString(cursor.getColumnIndex(Event.START_DATE));
                if (value != null && !value.equals("")) {
                    miuiLunarMap.put(id, value);
                }
            }
            cursor.close();
        }

        return miuiLunarMap;
    }

    private String truncateName(String name) {
        // Names of 50 or more characters keep their first 50; null is returned unchanged.
        if(name != null && name.length() >= 50) {
            name = name.substring(0, 50);
        }
        return name;
    }

    public List<String[]> getContactBirthdays() {

        // 保持结果的表
        List<String[]> birthdays = new ArrayList<String[]>();

        // 公历生日的表
        Map<Integer, String> birthdayMap = loadSolarBirthdays();
        Set<Integer> birthdaySet = birthdayMap.keySet();

        // 农历生日的表
        Map<Integer, String> anniversaryMap = loadAnniversaries();
        Set<Integer> anniversarySet = anniversaryMap.keySet();

        // 小米系统农历生日的表
        Map<Integer, String> miuiLunarMap = loadMiuiLunarBirthdays();
        Set<Integer> miuiLunarSet = miuiLunarMap.keySet();

        String name;

        // Sorted by raw contact id, so entries come out grouped by contact. A contact with several
        // name rows gets one entry per name row for each date.
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, null, "mimetype='vnd.android.cursor.item/name'", null, Data.RAW_CONTACT_ID);

        if (cursor != null) {

            try {

                while (cursor.moveToNext()) {

                    int id = cursor.getInt(cursor.getColumnIndex(Data.RAW_CONTACT_ID));
                    Iterator<Integer> iterator;
                    int tempId;

                    // Linear scan of the key set for this id. The solar map is checked before the
                    // two lunar sources, which sets the order of entries within one contact.
                    iterator = birthdaySet.iterator();
                    while (iterator.hasNext()) {
                        tempId = iterator.next();
                        if (id == tempId) {
                            // DATA1 of a name row holds the display name.
                            name = truncateName(cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                            String[] values = {name, birthdayMap.get(tempId), "S"};
                            birthdays.add(values);
                        }

                    }

                    iterator = anniversarySet.iterator();
                    while (iterator.hasNext()) {
                        tempId = iterator.next();
                        if (id == tempId) {
                            name = truncateName(cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                            String[] values = {name, anniversaryMap.get(tempId), "L"};
                            birthdays.add(values);
                        }

                    }

                    iterator = miuiLunarSet.iterator();
                    while (iterator.hasNext()) {
                        tempId = iterator.next();
                        if (id == tempId) {
                            name = truncateName(cursor.getString(cursor.getColumnIndex(Data.DATA1)));
                            String[] values = {name, miuiLunarMap.get(tempId), "L"};
                            birthdays.add(values);
                        }

                    }

                }

            } catch (Exception e) {
                // A failure during the scan is only printed; the entries gathered so far are still
                // returned.
                e.printStackTrace();
            } finally {
                // The name cursor is closed on both paths; each loader closed its own event
                // cursor.
                cursor.close();
            }

        }
        return birthdays;
    }
}
