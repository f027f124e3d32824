/*
 * Gson mapping of the "result" object, whose "list" array becomes TaxData entries, or null when
 * the key is missing.
 */
package com.taltedex.calendar.lifeServices.netUtil;

import com.taltedex.calendar.lifeServices.entities.TaxData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaxExchangeList {
    @SerializedName("list")
    private List<TaxData> list;

    public List<TaxData> getList() {
        return list;
    }

    public void setList(List<TaxData> list) {
        this.list = list;
    }
}
