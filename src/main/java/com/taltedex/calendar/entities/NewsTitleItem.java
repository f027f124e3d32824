/*
 * Gson-mapped holder that pairs the typeid and typename keys with newsurl. Fields default to empty
 * strings, so missing keys read as "" instead of null, and the fixed serialVersionUID keeps the
 * serialized form's version stable.
 */
package com.taltedex.calendar.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsTitleItem implements Serializable {

    private static final long serialVersionUID = -2806662543472334559L;

    @SerializedName("typeid")
    private String typeId = "";
    @SerializedName("typename")
    private String typeName = "";
    @SerializedName("newsurl")
    private String newsUrl = "";

    public NewsTitleItem() {

    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
