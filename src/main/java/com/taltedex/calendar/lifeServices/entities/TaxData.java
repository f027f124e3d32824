/*
 * Holds a name and code pair that Gson reads from the "name" and "code" keys. It is the type that
 * RecyclerViewItemClickListener.onItemClick receives.
 */
package com.taltedex.calendar.lifeServices.entities;

import com.google.gson.annotations.SerializedName;

public class TaxData {

    @SerializedName("name")
    private String name;
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
