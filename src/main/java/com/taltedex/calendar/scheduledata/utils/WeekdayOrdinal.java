/*
 * A mutable weekday and ordinal pair. equals and hashCode compare both fields, so two instances
 * with equal values match in sets and maps; clone copies both ints.
 */
package com.taltedex.calendar.scheduledata.utils;

/**
 * 按月重复中的“第几个星期几”：weekday 为 Calendar.SUNDAY..SATURDAY，ordinal 为 0（每周）、
 * 1..5 或负数（从月底倒数）
 */
public class WeekdayOrdinal implements Cloneable {

    public int weekday;

    public int ordinal;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone cannot throw here; the AssertionError
            // only marks that path as unreachable.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WeekdayOrdinal)) {
            return false;
        }
        WeekdayOrdinal other = (WeekdayOrdinal) o;
        return weekday == other.weekday && ordinal == other.ordinal;
    }

    @Override
    public int hashCode() {
        // For example, weekday 2 with ordinal -1 hashes to 2 * 31 - 1 = 61.
        return weekday * 31 + ordinal;
    }
}
