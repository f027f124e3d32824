/*
 * Plain holder for a date string, a name, an int type that defaults to 0 and a lunar flag.
 */
package com.taltedex.calendar.entities;

public class PublicHolItem {

    public String date;
    public String name;
    public int type = 0;

    /**
     * Unlike date, name and type, which are public, lunar is reachable only through isLunar and
     * setLunar.
     */
    private boolean lunar;

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public boolean isLunar() {
        return lunar;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLunar(boolean lunar) {
        this.lunar = lunar;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
