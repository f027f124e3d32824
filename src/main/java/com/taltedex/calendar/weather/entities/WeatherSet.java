/*
 * Serializable model of one city's weather, mapped from JSON by Gson using the keys in the
 * SerializedName annotations. It groups the current conditions, a list of forecast days, hourly
 * entries, traffic-limit entries and alerts. It also holds a version, a timestamp and a selection
 * flag. The three nested classes are plain string holders for the hourly, limit and alert arrays.
 * All lists are created where they are declared, so a WeatherSet built with new starts with empty
 * lists and a null current condition. The getters hand back the live lists, so a caller that
 * changes one changes this object.
 */
package com.taltedex.calendar.weather.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class WeatherSet implements Serializable {

    /**
     * Fixed stream identifier for Java serialization; changing it makes copies serialized earlier
     * fail to read back.
     */
    private static final long serialVersionUID = -2806664543770279559L;

    @SerializedName("cityid")
    private String cityId;
    /**
     * With no SerializedName, Gson reads this under the field's own name, version.
     */
    private long version;

    @SerializedName("current_date_time")
    private long currentDateTime;   // 当前时间
    @SerializedName("current_conditions")
    private WeatherCurrentCondition currentConditions = null;   // 当天数据
    @SerializedName("forecast_conditions")
    private ArrayList<WeatherForecastCondition> forecastConditions = new ArrayList<WeatherForecastCondition>(4); // 未来天气

    @SerializedName("city_name")
    private String cityName = "";
    @SerializedName("city")
    private String city = "";

    @SerializedName("hourly")
    private ArrayList<Hourly> hourlyList = new ArrayList<Hourly>();// 小时数据
    @SerializedName("limit")
    private ArrayList<Limit> limitList = new ArrayList<Limit>(); // 限行数据
    @SerializedName("alert")
    private ArrayList<Alert> alertList = new ArrayList<Alert>();// 预警数据
    /**
     * Boxed Boolean with no JSON key, so Gson maps it under the name selected. setSelected(null)
     * is accepted, after which getSelected returns null and unboxing it in a condition would
     * throw.
     */
    private Boolean selected = false;   // 是否被 选中

    /**
     * One hourly entry. Every value, temperature and wind included, is kept as a raw string that
     * stays null when the key is missing, so callers parse numbers themselves.
     */
    public static class Hourly {

        @SerializedName("condition")
        private String condition = null;
        @SerializedName("hour")
        private String hour = null;
        @SerializedName("humidity")
        private String humidity = null;
        /**
         * Day and night icon codes are stored side by side; nothing here picks one by time of day.
         */
        @SerializedName("iconDay")
        private String iconDay = null;
        @SerializedName("iconNight")
        private String iconNight = null;
        @SerializedName("pressure")
        private String pressure = null;
        @SerializedName("realFeel")
        private String realFeel = null;
        @SerializedName("temp")
        private String temp = null;
        @SerializedName("uvi")
        private String uvi = null;
        @SerializedName("windDir")
        private String windDir = null;
        @SerializedName("windSpeed")
        private String windSpeed = null;

        public String getCondition() {
            return condition;
        }

        public String getHour() {
            return hour;
        }

        public String getHumidity() {
            return humidity;
        }

        public String getIconDay() {
            return iconDay;
        }

        public String getIconNight() {
            return iconNight;
        }

        public String getPressure() {
            return pressure;
        }

        public String getRealFeel() {
            return realFeel;
        }

        public String getTemp() {
            return temp;
        }

        public String getUvi() {
            return uvi;
        }

        public String getWindDir() {
            return windDir;
        }

        public String getWindSpeed() {
            return windSpeed;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public void setIconDay(String iconDay) {
            this.iconDay = iconDay;
        }

        public void setIconNight(String iconNight) {
            this.iconNight = iconNight;
        }

        public void setPressure(String pressure) {
            this.pressure = pressure;
        }

        public void setRealFeel(String realFeel) {
            this.realFeel = realFeel;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public void setUvi(String uvi) {
            this.uvi = uvi;
        }

        public void setWindDir(String windDir) {
            this.windDir = windDir;
        }

        public void setWindSpeed(String windSpeed) {
            this.windSpeed = windSpeed;
        }
    }

    /**
     * One traffic-limit entry: a date and a prompt text, both raw strings that stay null when
     * missing.
     */
    public static class Limit {
        @SerializedName("date")
        private String date = null;
        @SerializedName("prompt")
        private String prompt = null;

        public String getDate() {
            return date;
        }

        public String getPrompt() {
            return prompt;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }
    }

    /**
     * One weather alert. The fields have no initializer, so they default to null, the same as the
     * explicit nulls in the other nested classes.
     */
    public static class Alert {

        @SerializedName("content")
        private String content;
        @SerializedName("infoid")
        private String infoId;
        @SerializedName("title")
        private String title;
        /**
         * The publish time is kept as a string here, unlike the long currentDateTime of the outer
         * class.
         */
        @SerializedName("pub_time")
        private String pubTime;
        @SerializedName("level")
        private String level;
        @SerializedName("name")
        private String name;
        @SerializedName("type")
        private String type;

        public String getContent() {
            return content;
        }

        public String getInfoId() {
            return infoId;
        }

        public String getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public String getPubTime() {
            return pubTime;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getType() {
            return type;
        }

        public void setInfoId(String infoId) {
            this.infoId = infoId;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPubTime(String pubTime) {
            this.pubTime = pubTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public long getVersion() {
        return version;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show in this object and in any
     * later serialization.
     */
    public ArrayList<Alert> getAlertList() {
        return alertList;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCity() {
        return city;
    }

    public String getCityId() {
        return cityId;
    }

    public long getCurrentDateTime() {
        return currentDateTime;
    }

    public ArrayList<Hourly> getHourlyList() {
        return hourlyList;
    }

    public ArrayList<Limit> getLimitList() {
        return limitList;
    }

    /**
     * May return null: the field starts as null and stays null unless the JSON or
     * setCurrentConditions fills it.
     */
    public WeatherCurrentCondition getCurrentConditions() {
        return currentConditions;
    }

    /**
     * None of the four lists has a setter, so only the JSON mapping or edits to the returned list
     * can fill them.
     */
    public ArrayList<WeatherForecastCondition> getForecastConditions() {
        return forecastConditions;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCurrentDateTime(long currentDateTime) {
        this.currentDateTime = currentDateTime;
    }

    public void setCurrentConditions(WeatherCurrentCondition currentConditions) {
        this.currentConditions = currentConditions;
    }

}
