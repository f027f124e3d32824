/*
 * Holds one news entry read from JSON by Gson, with plain getters and setters. Each
 * @SerializedName maps a short wire key, such as nid, ptime or imgsrc, to a readable field name.
 * The string fields start as empty strings, so a key missing from the JSON leaves "" rather than
 * null. tags has no initializer and no annotation, so Gson fills it only from a key named tags,
 * and otherwise it stays null.
 */
package com.taltedex.calendar.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewsItem implements Serializable {

    /**
     * Fixes the serialized form's version; changing it makes streams written with the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = -2806662543470434559L;

    @SerializedName("nid")
    private String itemId = "";
    @SerializedName("newsid")
    private String newsId = "";
    @SerializedName("title")
    private String title = "";
    @SerializedName("source")
    private String source = "";
    @SerializedName("ptime")
    private String publishTime = "";
    @SerializedName("imgsrc")
    private String imageSrc = "";
    @SerializedName("minimgs")
    private String miniImages = "";

    @SerializedName("url")
    private String url = "";

    private List<String> tags;

    /**
     * Gson can use this no-argument constructor, which lets the field initializers supply the
     * empty-string defaults.
     */
    public NewsItem() {
    }

    public List<String> getTags() {
        return tags;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public String getMiniImages() {
        return miniImages;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public void setMiniImages(String miniImages) {
        this.miniImages = miniImages;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
