/*
 * Maps one day's record from JSON through Gson. Keys such as "yangli", "yinli", "yi" and "ji" feed
 * the solar date, the lunar date and the other text fields, and the record also holds a list of
 * nested ShiChen entries. Gson writes the fields directly, so the setters matter only to code that
 * builds items by hand. ShiChen repeats the pattern for each entry, with its own date, hours, yi,
 * ji and description.
 */
package com.taltedex.calendar.lifeServices.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class HuangLiItem {
    @SerializedName("id")
    String huangLiId;
    /**
     * Gson parses this into a Date, so the JSON text must match the date format the Gson instance
     * is set up with. Otherwise parsing fails for the whole object.
     */
    @SerializedName("yangli")
    Date solarDate;
    @SerializedName("wuxing")
    String wuXing;
    @SerializedName("chongsha")
    String chongSha;
    @SerializedName("baiji")
    String baiJi;
    @SerializedName("jishen")
    String jiShen;
    @SerializedName("yi")
    String yi;
    @SerializedName("xiongshen")
    String xiongShen;
    @SerializedName("ji")
    String ji;
    /**
     * Kept as plain text, unlike solarDate, so no format is imposed on it.
     */
    @SerializedName("yinli")
    String lunarDate;
    List<ShiChen> shiChens;

    public String getBaiJi() {
        return baiJi;
    }

    public String getChongSha() {
        return chongSha;
    }

    public String getHuangLiId() {
        return huangLiId;
    }

    public String getJi() {
        return ji;
    }

    public String getJiShen() {
        return jiShen;
    }

    public List<ShiChen> getShiChens() {
        return shiChens;
    }

    public String getWuXing() {
        return wuXing;
    }

    public String getXiongShen() {
        return xiongShen;
    }

    public Date getSolarDate() {
        return solarDate;
    }

    public String getYi() {
        return yi;
    }

    public String getLunarDate() {
        return lunarDate;
    }

    public void setBaiJi(String baiJi) {
        this.baiJi = baiJi;
    }

    public void setChongSha(String chongSha) {
        this.chongSha = chongSha;
    }

    public void setHuangLiId(String huangLiId) {
        this.huangLiId = huangLiId;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }

    public void setJiShen(String jiShen) {
        this.jiShen = jiShen;
    }

    public void setShiChens(List<ShiChen> shiChens) {
        this.shiChens = shiChens;
    }

    public void setWuXing(String wuXing) {
        this.wuXing = wuXing;
    }

    public void setXiongShen(String xiongShen) {
        this.xiongShen = xiongShen;
    }

    public void setSolarDate(Date solarDate) {
        this.solarDate = solarDate;
    }

    public void setYi(String yi) {
        this.yi = yi;
    }

    public void setLunarDate(String lunarDate) {
        this.lunarDate = lunarDate;
    }

    /**
     * Static, so Gson can create instances without an enclosing HuangLiItem.
     */
    public static class ShiChen {
        /**
         * The same rule applies as for the outer solarDate: the JSON value must match Gson's date
         * format.
         */
        @SerializedName("yangli")
        Date solarDate;
        @SerializedName("yi")
        String yi;
        @SerializedName("ji")
        String ji;
        @SerializedName("hours")
        String hours;
        @SerializedName("des")
        String description;

        public String getDescription() {
            return description;
        }

        public String getHours() {
            return hours;
        }

        public String getJi() {
            return ji;
        }

        public Date getSolarDate() {
            return solarDate;
        }

        public String getYi() {
            return yi;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setHours(String hours) {
            this.hours = hours;
        }

        public void setJi(String ji) {
            this.ji = ji;
        }

        public void setSolarDate(Date solarDate) {
            this.solarDate = solarDate;
        }

        public void setYi(String yi) {
            this.yi = yi;
        }
    }
}
