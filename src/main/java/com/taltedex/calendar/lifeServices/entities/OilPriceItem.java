/*
 * Holds one province's prices in four fields, price92, price95, price98 and price0, as strings
 * with plain getters and setters. A field that was never set stays null, so any getter may return
 * null.
 */
package com.taltedex.calendar.lifeServices.entities;

public class OilPriceItem {

    String province;
    String price95;
    String price98;
    String price92;
    String price0;

    public String getProvince() {
        return province;
    }

    public String getPrice95() {
        return price95;
    }

    public String getPrice0() {
        return price0;
    }

    public String getPrice98() {
        return price98;
    }

    public String getPrice92() {
        return price92;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setPrice95(String price95) {
        this.price95 = price95;
    }

    public void setPrice0(String price0) {
        this.price0 = price0;
    }

    public void setPrice98(String price98) {
        this.price98 = price98;
    }

    public void setPrice92(String price92) {
        this.price92 = price92;
    }
}
