/*
 * Groups the InfoListItemBase entries for one Calendar day; items starts empty, so callers can add
 * to it without a null check.
 */
package com.taltedex.calendar.entities;

import com.taltedex.calendar.InfoList.InfoListItemBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleDayItem {

    public Calendar day;
    public List<InfoListItemBase> items = new ArrayList<>();

}
