package com.taltedex.calendar.lifeServices.entities;

public class AccountGoldItem {
 String buyPrice;
 String sellPrice;
 String openPrice;
 String updateTime;
 String highPrice;
 String lowPrice;
 String prevClose;
 String changeRate;
 String code;
 String unit;

    public String getBuyPrice() {
        return buyPrice;
    }

    public String getOpenPrice() {
        return openPrice;
    }

    public String getChangeRate() {
        return changeRate;
    }

    public String getUnit() {
        return unit;
    }

    public String getHighPrice() {
        return highPrice;
    }

    public String getPrevClose() {
        return prevClose;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public String getCode() {
        return code;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setOpenPrice(String openPrice) {
        this.openPrice = openPrice;
    }

    public void setChangeRate(String changeRate) {
        this.changeRate = changeRate;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setHighPrice(String highPrice) {
        this.highPrice = highPrice;
    }

    public void setPrevClose(String prevClose) {
        this.prevClose = prevClose;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
