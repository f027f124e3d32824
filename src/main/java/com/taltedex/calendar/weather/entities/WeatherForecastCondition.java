/*
 * Serializable, Gson-mapped record of one day's forecast: day and night condition, icon,
 * temperature, wind, moon and sun times, an update time and an air-quality value. Each
 * @SerializedName gives the JSON key, and several keys differ from the Java names. Renaming a
 * field therefore leaves parsing unchanged, but editing an annotation value changes which key is
 * read. Every field is null on a fresh instance, whether or not it is explicitly initialized.
 */
package com.taltedex.calendar.weather.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeatherForecastCondition implements Serializable {

    /**
     * Fixed serialization id; altering it stops earlier serialized forms from deserializing.
     */
    private static final long serialVersionUID = 728279195801433743L;

    @SerializedName(value = "date")
    private String date;// 日期
    @SerializedName(value = "conditionDay")
    private String conditionDay = null;// 白天天气状况
    @SerializedName(value = "imgDay")
    private String imgDay = null;// 白天天气标识
    @SerializedName(value = "tempDay")
    private String tempDay = null;// 白天气温
    /**
     * The JSON key is winddirectDay while the field and accessors use windDirectionDay; the same
     * split applies to windpower, windspeed and their night variants.
     */
    @SerializedName(value = "winddirectDay")
    private String windDirectionDay = null;// 白天风向
    @SerializedName(value = "windpowerDay")
    private String windPowerDay = null;// 白天风力
    @SerializedName(value = "conditionNight")
    private String conditionNight = null;// 夜间天气状况
    @SerializedName(value = "imgNight")
    private String imgNight = null;// 夜间天气标识
    /**
     * Moon fields read the lowercase keys moonphase, moonrise and moonset into camel-case fields.
     */
    @SerializedName(value = "moonphase")
    private String moonPhase = null;// 月相
    @SerializedName(value = "moonrise")
    private String moonRise = null;// 月出时间
    @SerializedName(value = "moonset")
    private String moonSet = null;// 月落时间
    @SerializedName(value = "sunrise")
    private String sunrise = null;// 日出时间
    @SerializedName(value = "sunset")
    private String sunset = null;// 日落时间
    @SerializedName(value = "tempNight")
    private String tempNight = null;// 夜间气温
    /**
     * The key is updatetime, all lowercase, whereas WeatherCurrentCondition reads update_time.
     */
    @SerializedName(value = "updatetime")
    private String updateTime = null;
    @SerializedName(value = "windspeedDay")
    private String windSpeedDay = null;// 白天风速
    @SerializedName(value = "windspeedNight")
    private String windSpeedNight = null;// 夜间风速
    /**
     * Has no initializer, yet like the others it is null on a fresh instance, because String
     * fields default to null.
     */
    @SerializedName(value = "winddirectNight")
    private String windDirectionNight;// 夜间风向
    @SerializedName(value = "windpowerNight")
    private String windPowerNight = null;// 夜间风力
    /**
     * Uses the key value, the same key WeatherCurrentCondition uses for its air-quality reading.
     */
    @SerializedName(value = "value")
    private String value = null;// AQI数据


    /**
     * Each setter stores its argument as given, including null, without trimming or validation.
     */
    public void setMoonPhase(String moonPhase) {
        this.moonPhase = moonPhase;
    }

    public void setMoonRise(String moonRise) {
        this.moonRise = moonRise;
    }

    public void setMoonSet(String moonSet) {
        this.moonSet = moonSet;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public void setTempDay(String tempDay) {
        this.tempDay = tempDay;
    }

    public void setTempNight(String tempNight) {
        this.tempNight = tempNight;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setWindDirectionDay(String windDirectionDay) {
        this.windDirectionDay = windDirectionDay;
    }

    public void setWindDirectionNight(String windDirectionNight) {
        this.windDirectionNight = windDirectionNight;
    }

    public void setWindPowerDay(String windPowerDay) {
        this.windPowerDay = windPowerDay;
    }

    public void setWindPowerNight(String windPowerNight) {
        this.windPowerNight = windPowerNight;
    }

    public void setWindSpeedDay(String windSpeedDay) {
        this.windSpeedDay = windSpeedDay;
    }

    public void setWindSpeedNight(String windSpeedNight) {
        this.windSpeedNight = windSpeedNight;
    }


    public String getConditionDay() {
        return this.conditionDay;
    }

    public String getConditionNight() {
        return this.conditionNight;
    }

    public String getDate() {
        return this.date;
    }

    public String getImgDay() {
        return this.imgDay;
    }

    public String getImgNight() {
        return this.imgNight;
    }

    public String getMoonPhase() {
        return this.moonPhase;
    }

    public String getMoonRise() {
        return this.moonRise;
    }

    public String getMoonSet() {
        return this.moonSet;
    }

    /**
     * Static; returns the class constant and touches no instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getSunrise() {
        return this.sunrise;
    }

    public String getSunset() {
        return this.sunset;
    }

    public String getTempDay() {
        return this.tempDay;
    }

    public String getTempNight() {
        return this.tempNight;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public String getValue() {
        return this.value;
    }

    public String getWindDirectionDay() {
        return this.windDirectionDay;
    }

    public String getWindDirectionNight() {
        return this.windDirectionNight;
    }

    public String getWindPowerDay() {
        return this.windPowerDay;
    }

    public String getWindPowerNight() {
        return this.windPowerNight;
    }

    public String getWindSpeedDay() {
        return this.windSpeedDay;
    }

    public String getWindSpeedNight() {
        return this.windSpeedNight;
    }

    /**
     * The condition, date and image setters sit after the getters; they behave like the setters
     * above.
     */
    public void setConditionDay(String conditionDay) {
        this.conditionDay = conditionDay;
    }

    public void setConditionNight(String conditionNight) {
        this.conditionNight = conditionNight;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setImgDay(String imgDay) {
        this.imgDay = imgDay;
    }

    public void setImgNight(String imgNight) {
        this.imgNight = imgNight;
    }

}
