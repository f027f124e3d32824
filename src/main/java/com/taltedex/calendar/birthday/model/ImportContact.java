/*
 * Holds one birthday read for import, with flags for whether it is selected for saving and whether
 * it matches a stored birthday.
 */
package com.taltedex.calendar.birthday.model;

/**
 * 待导入的一条生日（来自通讯录或日程）
 */
public class ImportContact {

    public String name;
    // 0 男，1 女，其他为未知（同 Birthday.SEX_*）
    public int sex;
    // 0 表示不知道年份
    public int year;
    // 从0开始的月份
    public int month;
    public int day;
    public boolean lunar;
    public boolean selected;
    public boolean duplicated;
}
