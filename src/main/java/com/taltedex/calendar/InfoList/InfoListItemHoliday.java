/*
 * Groups a list of HolidayItem entries under one info-list entry; each item carries a name, title,
 * date, intent and image URL.
 */
package com.taltedex.calendar.InfoList;

import android.content.Intent;

import java.util.Date;
import java.util.List;

public class InfoListItemHoliday extends InfoListItemBase {

    /**
     * Stored and returned as the same reference the caller passed, so changes to that list are
     * visible here; it stays null until setHolidays is called.
     */
    List<HolidayItem> holidays;

    public List<HolidayItem> getHolidays() {
        return holidays;
    }

    public void setHolidays(List<HolidayItem> holidays) {
        this.holidays = holidays;
    }

    public static class HolidayItem {

        String name;

        String title;

        /**
         * A java.util.Date, which is mutable; getDate returns the stored object itself.
         */
        Date date;

        Intent intent;

        String imageUrl;

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Date getDate() {
            return date;
        }

        public String getTitle() {
            return title;
        }

        public Intent getIntent() {
            return intent;
        }

        public String getName() {
            return name;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setIntent(Intent intent) {
            this.intent = intent;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
