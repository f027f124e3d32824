/*
 * Mutable holder for one city entry in the city list. It keeps the name and id, condition and
 * temperature strings, an order value, a flag for the located city, and int icon and AQI values.
 * Each getter returns exactly what its setter stored, with no checks or conversion.
 */
package com.taltedex.calendar.weather.entities;

/**
 * 城市管理列表中的一个城市
 */
public class CityWeather {

    private String cityName;
    private String cityId;
    private String condition;
    private String tempRange;
    private String currentTemp;
    // 为"添加城市"时表示末尾的添加项
    private String address;
    /**
     * Defaults to 0 until setOrder is called.
     */
    private int order;
    /**
     * Starts at -1 rather than 0 until setWeatherIcon is called; aqi on the next line starts the
     * same way.
     */
    private int weatherIcon = -1;
    private int aqi = -1;
    /**
     * False unless setLocation(true) is called.
     */
    private boolean location;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getTempRange() {
        return tempRange;
    }

    public void setTempRange(String tempRange) {
        this.tempRange = tempRange;
    }

    public String getCurrentTemp() {
        return currentTemp;
    }

    public void setCurrentTemp(String currentTemp) {
        this.currentTemp = currentTemp;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public int getAqi() {
        return aqi;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public boolean isLocation() {
        return location;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }
}
