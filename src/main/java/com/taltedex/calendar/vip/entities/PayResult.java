/*
 * Keeps only the resultStatus entry of a raw payment result map, leaving it null when the map or
 * entry is absent.
 */
package com.taltedex.calendar.vip.entities;

import java.util.Map;

/**
 * 支付宝支付结果
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
