package com.taltedex.calendar.InfoList;

import android.content.Intent;

public class InfoListItemWeather extends InfoListItemBase {

    String wind;

    String humidity;

    String pressure;

    int visibility;

    String sunrise;

    String sunset;

    String uvIndex;

    String alert;

    String airQuality;

    String windScale;

    int windPower;

    String feelsLike;

    String province;

    String city;

    String tempHigh;

    String tempLow;

    String condition;

    String iconCode;

    int temperature;

    int rainfall;

    boolean day;

    boolean updated;

    String date;

    String weekday;

    String source;

    String headline;

    Intent intent;

    boolean located;

    String currentHumidity;

    String updateTime;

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

    public String getUvIndex() {
        return uvIndex;
    }

    public String getTempHigh() {
        return tempHigh;
    }

    public String getAlert() {
        return alert;
    }

    public String getIconCode() {
        return iconCode;
    }

    public String getPressure() {
        return pressure;
    }

    public int getVisibility() {
        return visibility;
    }

    public String getFeelsLike() {
        return feelsLike;
    }

    public String getWind() {
        return wind;
    }

    public String getTempLow() {
        return tempLow;
    }

    public String getHumidity() {
        return humidity;
    }

    public int getWindPower() {
        return windPower;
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

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setAirQuality(String airQuality) {
        this.airQuality = airQuality;
    }

    public void setRainfall(int rainfall) {
        this.rainfall = rainfall;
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

    public void setUvIndex(String uvIndex) {
        this.uvIndex = uvIndex;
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

    public void setIconCode(String iconCode) {
        this.iconCode = iconCode;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public void setFeelsLike(String feelsLike) {
        this.feelsLike = feelsLike;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public void setTempLow(String tempLow) {
        this.tempLow = tempLow;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setWindPower(int windPower) {
        this.windPower = windPower;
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

    public String getWeekday() {
        return weekday;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public int getTemperature() {
        return temperature;
    }

    public String getProvince() {
        return province;
    }

    public String getSunset() {
        return sunset;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getAirQuality() {
        return airQuality;
    }

    public int getRainfall() {
        return rainfall;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
