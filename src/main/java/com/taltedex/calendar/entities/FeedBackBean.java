/*
 * Plain holder for one feedback entry with status, content, date and title. The fields are public
 * and also exposed through getters and setters, so both routes read and write the same values.
 */
package com.taltedex.calendar.entities;

public class FeedBackBean {
    public int status;
    public String content;
    public String date;
    public String title;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
