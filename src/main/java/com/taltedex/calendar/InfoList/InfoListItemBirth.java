/*
 * Adds a reminder flag, false until set, and a birthTime kept apart from the inherited time field,
 * both with plain accessors.
 */
package com.taltedex.calendar.InfoList;

public class InfoListItemBirth extends InfoListItemBase {

    boolean reminder = false;

    long birthTime;

    public long getBirthTime() {
        return birthTime;
    }

    public boolean isReminder() {
        return reminder;
    }

    public void setReminder(boolean reminder) {
        this.reminder = reminder;
    }

    public void setBirthTime(long birthTime) {
        this.birthTime = birthTime;
    }
}
