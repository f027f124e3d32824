/*
 * Plain mutable holder that pairs one day's date, week and lunar strings with that day's
 * WeatherForecastCondition. All four fields are package-private, start null and are read and
 * written through accessors.
 */
package com.taltedex.calendar.weather.entities;

public class WeatherDate {

    String lunar;
    String date;
    WeatherForecastCondition forecast;
    String week;

    public String getLunar() {
        return lunar;
    }

    public String getDate() {
        return date;
    }

    /**
     * Returns the stored reference itself, so changes made through it are seen by every holder of
     * this object.
     */
    public WeatherForecastCondition getForecast() {
        return forecast;
    }

    public String getWeek() {
        return week;
    }

    public void setLunar(String lunar) {
        this.lunar = lunar;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setForecast(WeatherForecastCondition forecast) {
        this.forecast = forecast;
    }

    public void setWeek(String week) {
        this.week = week;
    }

}
