/*
 * Maps one district leaf of the Gson-parsed region tree, taking its name from the "district" key
 * and its id from "id". Each field stays null when its key is absent.
 */
package com.taltedex.calendar.lifeServices.entities;

import com.google.gson.annotations.SerializedName;

public class District {
    @SerializedName("district")
    private String districtName;
    @SerializedName("id")
    private String districtId;

    public String getDistrictName() {
        return districtName;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }
}
