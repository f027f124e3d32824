/*
 * Collects what a weather entry shows: current conditions, a city and located flag, an alert,
 * sunset and update time, a headline and source, an Intent, and three forecast days (tomorrow, the
 * day after and a third day), each with a label, temperature, icon, weather text and wind.
 * Temperatures and most readings are kept as strings, so any parsing or formatting happens in the
 * caller. Icons are ints set by the caller. Every accessor stores or returns its value unchanged.
 */
package com.taltedex.calendar.InfoList;

import android.content.Intent;

public class InfoListItemWeather extends InfoListItemBase {

    /**
     * wind and windScale are separate strings for the current reading; setWind does not derive
     * windScale.
     */
    String wind;

    /**
     * The forecast fields follow one pattern per day, a label, temperature, int icon, weather text
     * and wind, named with the tomorrow, dayAfter and thirdDay prefixes.
     */
    String tomorrowTemp;

    String thirdDayTemp;

    int thirdDayIcon;

    String dayAfterLabel;

    /**
     * sunset is held as text, not a time value, so comparing it with a time needs parsing first.
     */
    String sunset;

    /**
     * weatherCode is text, distinct from the int weatherIcon; setting one does not update the
     * other.
     */
    String weatherCode;

    /**
     * alert stays null until setAlert is called; nothing here gives it a default.
     */
    String alert;

    String dayAfterTemp;

    String windScale;

    int tomorrowIcon;

    String feelsLike;

    String currentTemp;

    /**
     * city is plain text; located is a separate flag, and setting the city does not change it.
     */
    String city;

    /**
     * tempHigh, todayTemp and currentTemp are three distinct strings; none is computed from
     * another.
     */
    String tempHigh;

    String tomorrowLabel;

    String condition;

    String thirdDayLabel;

    int weatherIcon;

    int dayAfterIcon;

    /**
     * day and updated are plain flags that default to false; nothing here sets them from the time
     * or sunset.
     */
    boolean day;

    boolean updated;

    /**
     * date is a String here, separate from the inherited long time field.
     */
    String date;

    String todayTemp;

    String source;

    String headline;

    /**
     * Holds the Intent as given; getIntent returns null until setIntent is called.
     */
    Intent intent;

    boolean located;

    /**
     * currentHumidity is text alongside currentTemp and feelsLike; no units are added here.
     */
    String currentHumidity;

    /**
     * updateTime is a String, unlike the inherited long time, and is not derived from it.
     */
    String updateTime;

    /**
     * The per-day weather and wind strings sit beside each day's label, temperature and icon; each
     * is set on its own.
     */
    String tomorrowWeather;

    String tomorrowWind;

    String dayAfterWeather;

    String dayAfterWind;

    String thirdDayWeather;

    String thirdDayWind;

    public void setLocated(boolean located) {
        this.located = located;
    }

    public void setCurrentHumidity(String currentHumidity) {
        this.currentHumidity = currentHumidity;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setTomorrowWeather(String tomorrowWeather) {
        this.tomorrowWeather = tomorrowWeather;
    }

    public void setTomorrowWind(String tomorrowWind) {
        this.tomorrowWind = tomorrowWind;
    }

    public void setDayAfterWeather(String dayAfterWeather) {
        this.dayAfterWeather = dayAfterWeather;
    }

    public void setDayAfterWind(String dayAfterWind) {
        this.dayAfterWind = dayAfterWind;
    }

    public void setThirdDayWeather(String thirdDayWeather) {
        this.thirdDayWeather = thirdDayWeather;
    }

    public void setThirdDayWind(String thirdDayWind) {
        this.thirdDayWind = thirdDayWind;
    }

    public String getCondition() {
        return condition;
    }

    public String getCity() {
        return city;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public String getTempHigh() {
        return tempHigh;
    }

    public String getAlert() {
        return alert;
    }

    public String getThirdDayLabel() {
        return thirdDayLabel;
    }

    public String getThirdDayTemp() {
        return thirdDayTemp;
    }

    public int getThirdDayIcon() {
        return thirdDayIcon;
    }

    public String getFeelsLike() {
        return feelsLike;
    }

    public String getWind() {
        return wind;
    }

    public String getTomorrowLabel() {
        return tomorrowLabel;
    }

    public String getTomorrowTemp() {
        return tomorrowTemp;
    }

    public int getTomorrowIcon() {
        return tomorrowIcon;
    }

    public String getWindScale() {
        return windScale;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getSource() {
        return source;
    }

    public boolean isUpdated() {
        return updated;
    }

    public boolean isDay() {
        return day;
    }

    /**
     * The headline is independent of condition and alert; each is set and read separately.
     */
    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public void setCurrentTemp(String currentTemp) {
        this.currentTemp = currentTemp;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public void setDayAfterLabel(String dayAfterLabel) {
        this.dayAfterLabel = dayAfterLabel;
    }

    public void setDayAfterTemp(String dayAfterTemp) {
        this.dayAfterTemp = dayAfterTemp;
    }

    public void setDayAfterIcon(int dayAfterIcon) {
        this.dayAfterIcon = dayAfterIcon;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public void setDay(boolean day) {
        this.day = day;
    }

    public void setTempHigh(String tempHigh) {
        this.tempHigh = tempHigh;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setThirdDayLabel(String thirdDayLabel) {
        this.thirdDayLabel = thirdDayLabel;
    }

    public void setThirdDayTemp(String thirdDayTemp) {
        this.thirdDayTemp = thirdDayTemp;
    }

    public void setThirdDayIcon(int thirdDayIcon) {
        this.thirdDayIcon = thirdDayIcon;
    }

    public void setFeelsLike(String feelsLike) {
        this.feelsLike = feelsLike;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public void setTomorrowLabel(String tomorrowLabel) {
        this.tomorrowLabel = tomorrowLabel;
    }

    public void setTomorrowTemp(String tomorrowTemp) {
        this.tomorrowTemp = tomorrowTemp;
    }

    public void setTomorrowIcon(int tomorrowIcon) {
        this.tomorrowIcon = tomorrowIcon;
    }

    public void setWindScale(String windScale) {
        this.windScale = windScale;
    }

    public String getHeadline() {
        return headline;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public String getDate() {
        return date;
    }

    public String getTodayTemp() {
        return todayTemp;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTodayTemp(String todayTemp) {
        this.todayTemp = todayTemp;
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public String getCurrentTemp() {
        return currentTemp;
    }

    public String getSunset() {
        return sunset;
    }

    public String getDayAfterLabel() {
        return dayAfterLabel;
    }

    public String getDayAfterTemp() {
        return dayAfterTemp;
    }

    public int getDayAfterIcon() {
        return dayAfterIcon;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
