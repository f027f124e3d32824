/*
 * Pairs a Schedule with two public boolean flags, selected and visible, which callers read and set
 * directly.
 */
package com.taltedex.calendar.scheduledata.entities;

public class ScheduleItem {

    public boolean selected;
    public boolean visible;
    public Schedule schedule;

}
