/*
 * Top of a Gson-parsed reply that holds an "error_code" and a "result" list of SingleTaxData.
 */
package com.taltedex.calendar.lifeServices.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SingleTaxBean {
    @SerializedName("error_code")
    private String errorCode;
    @SerializedName("result")
    private List<SingleTaxData> singleTaxResults;

    public String getErrorCode() {
        return errorCode;
    }

    public List<SingleTaxData> getSingleTaxResults() {
        return singleTaxResults;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setResult(List<SingleTaxData> singleTaxResults) {
        this.singleTaxResults = singleTaxResults;
    }
}
