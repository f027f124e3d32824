/*
 * Maps one province entry of the region JSON through Gson: "id", "province" and a "city" list of
 * City objects, which in turn hold District lists. JsonRootBean keeps a list of these under
 * "result".
 */
package com.taltedex.calendar.lifeServices.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {
    @SerializedName("id")
    private String resultId;
    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private List<City> cities;

    public List<City> getCities() {
        return cities;
    }

    public String getResultId() {
        return resultId;
    }

    public String getProvince() {
        return province;
    }

    public void setCities(List<City> cities) {
        this.cities= cities;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
