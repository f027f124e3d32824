/*
 * Top of the Gson-parsed region reply: "error_code" as an int, "reason" as text, and a "result"
 * list of Result provinces, which hold cities and then districts.
 */
package com.taltedex.calendar.lifeServices.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JsonRootBean {

    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("result")
    private List<Result> results;
    @SerializedName("reason")
    private String reason;

    public int getErrorCode() {
        return errorCode;
    }

    public String getReason() {
        return reason;
    }

    public List<Result> getResults() {
        return results;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Named setResult although the field is results. Gson ignores setters and writes the field
     * directly.
     */
    public void setResult(List<Result> results) {
        this.results = results;
    }
}
