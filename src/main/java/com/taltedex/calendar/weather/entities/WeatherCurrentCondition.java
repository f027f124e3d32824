/*
 * Serializable holder for one location's current weather and air-quality readings, filled from
 * JSON by Gson through the @SerializedName keys, plus a list of TodaySuggest entries. Most text
 * fields start as empty strings and updateTime starts as "0". The icon, publish time and
 * air-quality fields have no initializer and stay null until set, so readers must check those for
 * null. Values are kept as raw strings; nothing is parsed or validated.
 */
package com.taltedex.calendar.weather.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class WeatherCurrentCondition implements Serializable {

    /**
     * Fixed serialization id; changing it stops previously serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = -3442929324710897346L;

    // weaherinfo
    @SerializedName(value = "weather")
    private String weather = "";// 天气状况
    @SerializedName(value = "temp")
    private String temp = "";// 当前气温
    @SerializedName(value = "humidity")
    private String humidity = "";// 湿度
    @SerializedName(value = "pressure")
    private String pressure = "";// 气压
    @SerializedName(value = "windspeed")
    private String windspeed = "";// 风速
    @SerializedName(value = "winddirect")
    private String winddirect = "";// 风向
    @SerializedName(value = "windpower")
    private String windpower = "";// 风力
    /**
     * Unlike most text fields it has no default and stays null until set. Its setter is setIcon,
     * and getIcon and getIconName both return it.
     */
    @SerializedName(value = "icon")
    private String iconName;// 天气标识

    @SerializedName(value = "realFeel")
    private String realFeel = "";
    @SerializedName(value = "tips")
    private String tips = "";
    @SerializedName(value = "uvi")
    private String uvi = "";//紫外线
    @SerializedName(value = "pubtime")
    private String pubtime;
    /**
     * Starts as the string "0" rather than empty, so a fresh instance already carries an update
     * time.
     */
    @SerializedName(value = "update_time")
    private String updateTime = "0";// 当时的天气更新时间
    @SerializedName(value = "conditionId")
    private String conditionId = "";
    // AQI
    @SerializedName(value = "rank")
    private String rank;// AQI指数
    /**
     * Air-quality fields from rank through o3 have no initializer, so any key missing from the
     * JSON leaves them null.
     */
    @SerializedName(value = "value")
    private String value;// AQI
    @SerializedName(value = "pm2_5")
    private String pm2_5;
    @SerializedName(value = "pm10")
    private String pm10;
    @SerializedName(value = "co")
    private String co;
    @SerializedName(value = "no2")
    private String no2;
    @SerializedName(value = "so2")
    private String so2;
    @SerializedName(value = "o3")
    private String o3;
    /**
     * Public, unlike the other fields, so it can be written directly or through setCityName; there
     * is no getter.
     */
    @SerializedName(value = "cityName")
    public String cityName;
    /**
     * Starts as an empty list sized for four entries, so getIndex returns a list rather than null
     * unless null is stored into it.
     */
    @SerializedName(value = "index")
    private ArrayList<TodaySuggest> index = new ArrayList<TodaySuggest>(4);

    public void setCityName(String mCityName) {
        this.cityName = mCityName;
    }

    public void setCo(String co) {
        this.co = co;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    boolean loaded = false;

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setIcon(String iconName) {
        this.iconName = iconName;
    }

    public void setNo2(String no2) {
        this.no2 = no2;
    }

    public void setO3(String o3) {
        this.o3 = o3;
    }

    public void setPm10(String pm10) {
        this.pm10 = pm10;
    }

    public void setPm2_5(String pm2_5) {
        this.pm2_5 = pm2_5;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setRealFeel(String realFeel) {
        this.realFeel = realFeel;
    }

    public void setSo2(String so2) {
        this.so2 = so2;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes the caller makes show
     * up through getIndex.
     */
    public void setIndex(ArrayList<TodaySuggest> index) {
        this.index = index;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUvi(String uvi) {
        this.uvi = uvi;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setWinddirect(String winddirect) {
        this.winddirect = winddirect;
    }

    public void setWindpower(String windpower) {
        this.windpower = windpower;
    }

    public void setWindspeed(String windspeed) {
        this.windspeed = windspeed;
    }

    /**
     * Returns the same field as getIconName.
     */
    public String getIcon() {
        return this.iconName;
    }

    public String getCo() {
        return this.co;
    }

    public String getWeather() {
        return this.weather;
    }

    public String getConditionId() {
        return this.conditionId;
    }

    public String getHumidity() {
        return this.humidity;
    }

    public String getIconName() {
        return this.iconName;
    }

    public String getNo2() {
        return this.no2;
    }

    public String getO3() {
        return this.o3;
    }

    public String getPm10() {
        return this.pm10;
    }

    public String getPm2_5() {
        return this.pm2_5;
    }

    public String getPressure() {
        return this.pressure;
    }

    public String getPubtime() {
        return this.pubtime;
    }

    public String getRank() {
        return this.rank;
    }

    public String getRealFeel() {
        return this.realFeel;
    }

    public String getSo2() {
        return this.so2;
    }

    public String getTemp() {
        return this.temp;
    }

    public String getTips() {
        return this.tips;
    }

    public ArrayList<TodaySuggest> getIndex() {
        return this.index;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public String getUvi() {
        return this.uvi;
    }

    public String getValue() {
        return this.value;
    }

    public String getWinddirect() {
        return this.winddirect;
    }

    public String getWindpower() {
        return this.windpower;
    }

    public String getWindspeed() {
        return this.windspeed;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Static; returns the class constant and reads no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Gson-mapped entry of the index list. All four fields start null and are reached only through
     * these accessors.
     */
    public static class TodaySuggest {
        @SerializedName(value = "day")
        private String day;// 日期
        @SerializedName(value = "name")
        private String name;// 中文名
        @SerializedName(value = "status")
        private String status;// 状况概述
        @SerializedName(value = "desc")
        private String desc;// 详细说明

        public String getDay() {
            return day;
        }


        public String getDesc() {
            return desc;
        }


        public String getName() {
            return name;
        }


        public String getStatus() {
            return status;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
