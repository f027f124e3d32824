/*
 * Gson-mapped holder for one article entry; it translates art-prefixed keys such as artid and
 * arturl into field names, and every field defaults to an empty string.
 */
package com.taltedex.calendar.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class XingZuoNewsItem implements Serializable {

    /**
     * Fixes the serialized form's version; changing it breaks reading streams written with the old
     * value.
     */
    private static final long serialVersionUID = -2806662543470453559L;

    @SerializedName("artdesc")
    private String description = "";
    @SerializedName("artimg")
    private String image = "";
    @SerializedName("artid")
    private String articleId = "";
    @SerializedName("artdate")
    private String date = "";
    @SerializedName("arturl")
    private String url = "";
    @SerializedName("arttitle")
    private String title = "";

    public XingZuoNewsItem() {

    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // 同一篇资讯（同一 id）：重新加载缓存后列表据此不重复追加
    @Override
    public boolean equals(Object o) {
        // Equality depends only on articleId, so items with the same id but different titles or
        // urls compare equal, and instanceof makes a null argument return false. articleId must be
        // non-null here, which the empty-string default gives to items built without that key.
        return o instanceof XingZuoNewsItem && articleId.equals(((XingZuoNewsItem) o).articleId);
    }

    @Override
    public int hashCode() {
        // Hashes the same articleId, keeping hashCode consistent with equals so that hash-based
        // sets and maps treat same-id items as one.
        return articleId.hashCode();
    }
}
