package com.taltedex.calendar.entities;

public class PublicHolItem {

    public String date;
    public String name;
    public int type = 0;

    private boolean flagged;

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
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
