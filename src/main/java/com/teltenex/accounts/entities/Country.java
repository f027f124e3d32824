/*
 * Holds one country or region's name, the code shown to the user, the code placed before the phone
 * number, and the phone-number regex. It is built directly or from a JSON object, and no method
 * changes it afterwards.
 */
package com.teltenex.accounts.entities;

import org.json.JSONObject;

/**
 * 国家或地区：名称、显示的区号、拼在手机号前的国际区号、手机号规则
 */
public class Country {
    private String name;
    private String code;
    private String countryCode;
    private String pattern;

    public Country(String name, String code, String countryCode, String pattern) {
        this.name = name;
        this.code = code;
        this.countryCode = countryCode;
        this.pattern = pattern;
    }

    /**
     * optString turns a missing key into an empty string instead of throwing, so a partial entry
     * still gives a Country. An empty pattern makes AddAccountsUtils.checkPhoneNumber fall back to
     * its digits-only test.
     */
    public static Country fromJson(JSONObject object) {
        return new Country(object.optString("name"), object.optString("code"),
                object.optString("countryCode"), object.optString("pattern"));
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPattern() {
        return pattern;
    }
}
