/*
 * Gson mapping of a reply with an "error_code" string and a "result" object that wraps the tax
 * list. Fields stay null when their keys are absent.
 */
package com.taltedex.calendar.lifeServices.netUtil;

import com.google.gson.annotations.SerializedName;

public class TaxExchangeBean {
    @SerializedName("error_code")
    private String error_code;
    @SerializedName("result")
    private TaxExchangeList result;

    public String getError_code() {
        return error_code;
    }

    public TaxExchangeList getResult() {
        return result;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setResult(TaxExchangeList result) {
        this.result = result;
    }
}
