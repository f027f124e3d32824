/*
 * Holds one "exchange" and "result" text pair that Gson reads from an element of SingleTaxBean's
 * result list. Each stays null when its key is missing.
 */
package com.taltedex.calendar.lifeServices.entities;

import com.google.gson.annotations.SerializedName;

public class SingleTaxData {
    @SerializedName("exchange")
    private String exchange;
    @SerializedName("result")
    private String result;

    public String getExchange() {
        return exchange;
    }

    public String getResult() {
        return result;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
