/*
 * Holds one version-update record: a download address, a version string and a description, each
 * read and written through a plain getter and setter.
 */
package com.taltedex.calendar.entities;

/**
 * 版本更新信息
 */
public class UpdateItem {

    private String downloadUrl;
    private String version;
    private String description;

    /**
     * A public no-argument constructor leaves every field null until its setter is called.
     */
    public UpdateItem() {
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
