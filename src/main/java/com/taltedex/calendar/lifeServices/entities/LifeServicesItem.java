/*
 * Describes one life-service entry: name, id, icon and app type. Gson can fill it through the
 * "name", "id", "icon" and "appType" keys, and LifeServicesManager fills it through the setters.
 */
package com.taltedex.calendar.lifeServices.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LifeServicesItem implements Serializable {

    @SerializedName("name")
    String itemName;
    @SerializedName("id")
    String itemId;
    @SerializedName("icon")
    String icon;
    @SerializedName("appType")
    String appType ;
    /**
     * Keep this fixed so that serialized instances still read back after the class changes.
     * Altering it makes older serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1129840984894048L;

    public String getAppType() {
        return appType;
    }

    public String getIcon() {
        return icon;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
