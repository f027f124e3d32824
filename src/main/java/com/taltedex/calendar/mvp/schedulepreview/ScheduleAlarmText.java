/*
 * Holds a title and a content string set only in the constructor, read through getters and never
 * changed afterwards.
 */
package com.taltedex.calendar.mvp.schedulepreview;

public class ScheduleAlarmText {

    private String title;
    private String content;

    public ScheduleAlarmText(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
