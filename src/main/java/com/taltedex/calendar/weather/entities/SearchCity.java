/*
 * Mutable record of one city search result: a numeric level plus name, code and spelling strings
 * that callers fill through setters and read back through getters. Nothing is computed or
 * validated. After the no-arg constructor every String is null and level is 0, so readers must
 * handle null for any field no setter has written.
 */
package com.taltedex.calendar.weather.entities;

public class SearchCity {

    /**
     * A primitive int, so it reads 0 until setLevel runs, and 0 cannot be told apart from an
     * explicit 0.
     */
    private int level;
    private String cityName;
    private String provinceName;
    /**
     * Kept as a String, so the id is stored exactly as given and never parsed as a number.
     */
    private String cityId;
    private String parentName;
    private String districtName;
    /**
     * Separate from areaCode; each setter writes only its own field, so a caller that needs both
     * must set both.
     */
    private String code;
    private String areaCode;
    private String pinyin;
    private String shortName;
    private String spell;
    private String englishName;

    /**
     * Leaves every field at its Java default; population happens only through the setters below.
     */
    public SearchCity() {

    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
