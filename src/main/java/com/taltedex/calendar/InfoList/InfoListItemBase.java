/*
 * Carries the data shared by every info-list entry: several text fields, a code, a type and
 * subtype, a time and a selection flag, each behind a plain getter and setter. Subclasses add
 * their own fields, and two of them redirect getDetail and setDetail to a field of their own. The
 * TYPE_ constants name int values for type, but nothing here checks type against them.
 */
package com.taltedex.calendar.InfoList;

public class InfoListItemBase {

    public static final int TYPE_0 = 0;

    public static final int TYPE_1 = 1;

    public static final int TYPE_2 = 2;

    public static final int TYPE_3 = 3;

    public static final int TYPE_4 = 4;

    public static final int TYPE_5 = 5;

    public static final int TYPE_6 = 6;

    public static final int TYPE_7 = 7;

    public static final int TYPE_8 = 8;

    public static final int TYPE_14 = 14;

    public static final int TYPE_15 = 15;

    /**
     * Fields have package access, so other classes in this package can read and write them without
     * the accessors.
     */
    String title;

    String subtitle;

    String detail;

    String content;

    int code;

    int type;

    int subtype;

    long time;

    boolean selected;

    public String getContent() {
        return content;
    }

    public String getDetail() {
        return detail;
    }

    public int getCode() {
        return code;
    }

    public int getSubtype() {
        return subtype;
    }

    public long getTime() {
        return time;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Takes a boxed Boolean that is unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
