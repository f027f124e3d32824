package com.taltedex.calendar.lifeServices.entities;

public class GoldenDataItem {
  String name;
  String latest;
  String ask;
  String change;
  String bid;
  String date;
  String unit;
  String code;
  String time;

    public String getName() {
        return name;
    }

    public String getLatest() {
        return latest;
    }

    public String getAsk() {
        return ask;
    }

    public String getChange() {
        return change;
    }

    public String getBid() {
        return bid;
    }

    public String getDate() {
        return date;
    }

    public String getUnit() {
        return unit;
    }

    public String getCode() {
        return code;
    }

    public String getTime() {
        return time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLatest(String latest) {
        this.latest = latest;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
