/*
 * Describes one schedule entry in the info list: the Schedule object it comes from, start and end
 * times, place, label, caption, an index and count, nested sub-items and flags such as reminder,
 * repeating, completed and flagged. Its detail text is stored in detail3 through overridden
 * accessors, not in the inherited field. The accessors copy nothing and validate nothing.
 */
package com.taltedex.calendar.InfoList;

import com.taltedex.calendar.scheduledata.entities.Schedule;

import java.util.List;

public class InfoListItemSchedule extends InfoListItemBase {

    int index;

    String label;

    String caption;

    /**
     * Typed as the base class, so sub-items may be any entry subclass; the list is held by
     * reference.
     */
    List<InfoListItemBase> subItems;

    boolean reminder;

    /**
     * flagged starts false explicitly; the other booleans also default to false.
     */
    boolean flagged = false;

    boolean repeating;

    boolean completed;

    int count;

    Schedule schedule;

    /**
     * startTime and endTime are separate from the inherited time field; setting one does not
     * update the other.
     */
    long startTime;

    long endTime;

    String place;

    String detail3;

    boolean upcoming;

    boolean sameTime;

    boolean allDay;

    int duration;

    int attachmentCount;

    public void setUpcoming(boolean upcoming) {
        this.upcoming = upcoming;
    }

    public void setSameTime(boolean sameTime) {
        this.sameTime = sameTime;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAttachmentCount(int attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isReminder() {
        return reminder;
    }

    public boolean isRepeating() {
        return repeating;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setReminder(boolean reminder) {
        this.reminder = reminder;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setSubItems(List<InfoListItemBase> subItems) {
        this.subItems = subItems;
    }

    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Writes detail3 instead of the inherited detail field, so direct reads of detail inside this
     * package see null, while getDetail returns detail3 even when called through an
     * InfoListItemBase reference.
     */
    @Override
    public void setDetail(String detail3) {
        this.detail3 = detail3;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String getDetail() {
        return detail3;
    }

    public String getLabel() {
        return label;
    }

    public String getCaption() {
        return caption;
    }

    public List<InfoListItemBase> getSubItems() {
        return subItems;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the Schedule reference passed to setSchedule, or null before it is called.
     */
    public Schedule getSchedule() {
        return schedule;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getPlace() {
        return place;
    }

    public long getEndTime() {
        return endTime;
    }

}
