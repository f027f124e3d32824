/*
 * Gson model of one holiday detail record: a type, display name, area and a list of cards. Each
 * card has a title, detail lines, title/value tag pairs and image URLs. The SerializedName
 * annotations map JSON keys such as disp_name and images onto differently named fields, so
 * renaming a Java field does not change the JSON key it binds to.
 */
package com.taltedex.calendar.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 节假日详情
 */
public class HolidayDetailItem {
    @SerializedName("type")
    public String type;

    @SerializedName("disp_name")
    public String displayName;

    @SerializedName("area")
    public String area;

    @SerializedName("cards")
    public List<Cards> cards;

    public String getArea() {
        return area;
    }

    public List<Cards> getCards() {
        return cards;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCards(List<Cards> cards) {
        this.cards = cards;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public static class Cards {
        /**
         * Defaults to an empty string, which stays when the JSON omits title; the list fields stay
         * null when their key is missing.
         */
        @SerializedName("title")
        private String title = "";


        @SerializedName("detail")
        private List<String> detail;

        @SerializedName("tags")
        private List<Tags> tags;

        @SerializedName("images")
        private List<String> imageUrls;


        public List<String> getDetail() {
            return detail;
        }

        public List<Tags> getTags() {
            return tags;
        }

        public List<String> getImageUrls() {
            return imageUrls;
        }

        public String getTitle() {
            return title;
        }
        /**
         * Takes an ArrayList, narrower than the List field it sets. Cards has no setter for
         * imageUrls, so those are filled only by deserialization.
         */
        public void setDetail(ArrayList<String> detail) {
            this.detail = detail;
        }

        public void setTags(List<Tags> tags) {
            this.tags = tags;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class Tags {
        @SerializedName("title")
        private String title = "";

        @SerializedName("value")
        private String value = "";

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
