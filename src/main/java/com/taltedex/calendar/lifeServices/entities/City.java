/*
 * Maps one city object from JSON through Gson. The keys "city", "id" and "district" fill the name,
 * the id and the list of District entries. It sits between Result and District in the province,
 * city and district tree.
 */
package com.taltedex.calendar.lifeServices.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class City {
    @SerializedName("city")
    private String cityName;
    @SerializedName("id")
    private String cityId;
    @SerializedName("district")
    private List<District> districts;

    public String getCityName() {
        return cityName;
    }

    public List<District> getDistricts() {
        return districts;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDistricts(List<District> districts) {
        this.districts= districts;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
