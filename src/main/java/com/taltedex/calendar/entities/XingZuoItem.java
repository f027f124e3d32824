/*
 * Aggregates one XingZuoInfo record per period, held in today, tomorrow, week, month and year,
 * together with a name, a dateText and a list of XingZuoNewsItem. The five period types are empty
 * subclasses of XingZuoInfo, so they share one field set and differ only in type. XingZuoInfo
 * holds the Gson mapping: it translates keys such as all_star or match_xz into field names and
 * defaults each to an empty string. The outer fields carry no annotations, so Gson reads them
 * under their Java names. Serialization covers the whole tree, since the nested types and the
 * ArrayList are all Serializable.
 */
package com.taltedex.calendar.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XingZuoItem implements Serializable {

    private static final long serialVersionUID = -2806662543470273559L;

    /**
     * Package-private and unannotated, so JSON keys must match these names exactly; the five
     * period fields stay null until set.
     */
    String name;
    String dateText;
    TodayData today;
    TomorrowData tomorrow;
    WeekData week;
    MonthData month;
    YearData year;
    /**
     * Starts as an empty ArrayList; setNews swaps in the caller's list reference rather than
     * copying it, so later changes to that list show here.
     */
    List<XingZuoNewsItem> news = new ArrayList<>();

    public XingZuoItem() {
    }

    /**
     * Shared field set for every period. All values, including the *_star fields and luckyNumber,
     * are strings, so any arithmetic or comparison on them needs parsing first.
     */
    public static class XingZuoInfo implements Serializable {

        @SerializedName("xzname")
        private String name = "";
        @SerializedName("all_star")
        private String allStar = "";
        @SerializedName("love_star")
        private String loveStar = "";
        @SerializedName("work_star")
        private String workStar = "";
        @SerializedName("money_star")
        private String moneyStar = "";
        /**
         * Several keys differ from their field names, such as mini_cmt for miniComment, match_xz
         * for matchSign and xzname for name, so search by the JSON key, not the field, when
         * tracing input.
         */
        @SerializedName("mini_cmt")
        private String miniComment = "";
        @SerializedName("all_text")
        private String allText = "";
        @SerializedName("love_text")
        private String loveText = "";
        @SerializedName("work_text")
        private String workText = "";
        @SerializedName("money_text")
        private String moneyText = "";
        @SerializedName("health_text")
        private String healthText = "";
        @SerializedName("health_star")
        private String healthStar = "";
        @SerializedName("confer_index")
        private String conferIndex = "";
        @SerializedName("lucky_color")
        private String luckyColor = "";
        @SerializedName("lucky_number")
        private String luckyNumber = "";
        @SerializedName("match_xz")
        private String matchSign = "";

        public void setMiniComment(String miniComment) {
            this.miniComment = miniComment;
        }

        public void setMoneyStar(String moneyStar) {
            this.moneyStar = moneyStar;
        }

        public void setMoneyText(String moneyText) {
            this.moneyText = moneyText;
        }

        public void setWorkStar(String workStar) {
            this.workStar = workStar;
        }

        public void setWorkText(String workText) {
            this.workText = workText;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAllStar() {
            return allStar;
        }

        public String getAllText() {
            return allText;
        }

        public String getConferIndex() {
            return conferIndex;
        }

        public String getHealthStar() {
            return healthStar;
        }

        public String getHealthText() {
            return healthText;
        }

        public String getLoveStar() {
            return loveStar;
        }

        public String getLoveText() {
            return loveText;
        }

        public String getLuckyColor() {
            return luckyColor;
        }

        public String getLuckyNumber() {
            return luckyNumber;
        }

        public String getMatchSign() {
            return matchSign;
        }

        public String getMiniComment() {
            return miniComment;
        }

        public String getMoneyStar() {
            return moneyStar;
        }

        public String getMoneyText() {
            return moneyText;
        }

        public String getWorkStar() {
            return workStar;
        }

        public String getWorkText() {
            return workText;
        }

        public String getName() {
            return name;
        }

        public void setAllStar(String allStar) {
            this.allStar = allStar;
        }

        public void setAllText(String allText) {
            this.allText = allText;
        }

        public void setConferIndex(String conferIndex) {
            this.conferIndex = conferIndex;
        }

        public void setHealthStar(String healthStar) {
            this.healthStar = healthStar;
        }

        public void setHealthText(String healthText) {
            this.healthText = healthText;
        }

        public void setLoveStar(String loveStar) {
            this.loveStar = loveStar;
        }

        public void setLoveText(String loveText) {
            this.loveText = loveText;
        }

        public void setLuckyColor(String luckyColor) {
            this.luckyColor = luckyColor;
        }

        public void setLuckyNumber(String luckyNumber) {
            this.luckyNumber = luckyNumber;
        }

        public void setMatchSign(String matchSign) {
            this.matchSign = matchSign;
        }
    }

    /**
     * Being distinct types, each period field and its setter accept only their own class, so
     * setWeek cannot take a TodayData, yet Gson reads them all through the inherited XingZuoInfo
     * mapping.
     */
    public static class TodayData extends XingZuoInfo {
    }

    public static class TomorrowData extends XingZuoInfo {
    }

    public static class WeekData extends XingZuoInfo {
    }

    public static class MonthData extends XingZuoInfo {
    }

    public static class YearData extends XingZuoInfo {
    }

    public String getName() {
        return name;
    }

    public MonthData getMonth() {
        return month;
    }

    public String getDateText() {
        return dateText;
    }

    public List<XingZuoNewsItem> getNews() {
        return news;
    }

    public TodayData getToday() {
        return today;
    }

    public TomorrowData getTomorrow() {
        return tomorrow;
    }

    public WeekData getWeek() {
        return week;
    }

    public YearData getYear() {
        return year;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMonth(MonthData month) {
        this.month = month;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public void setNews(List<XingZuoNewsItem> news) {
        this.news = news;
    }

    public void setToday(TodayData today) {
        this.today = today;
    }

    public void setTomorrow(TomorrowData tomorrow) {
        this.tomorrow = tomorrow;
    }

    public void setWeek(WeekData week) {
        this.week = week;
    }

    public void setYear(YearData year) {
        this.year = year;
    }

    /**
     * Returns the outer class's serialVersionUID, not an ID for any nested type.
     */
    public static long getSerialVersion() {
        return serialVersionUID;
    }
}
