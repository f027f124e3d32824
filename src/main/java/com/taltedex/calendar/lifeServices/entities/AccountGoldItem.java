/*
 * Holds one quote row: buy, sell, open, high, low, mid and previous-close prices, plus change
 * rate, update time and variety, all as strings. Every field has a plain getter and setter, and no
 * value is parsed, checked or converted. Callers that need numbers must parse the text themselves
 * and handle null or malformed values. The fields are package-private, so other classes in this
 * package can also reach them without the accessors.
 */
package com.taltedex.calendar.lifeServices.entities;

public class AccountGoldItem {
 String buyPrice;
 String sellPrice;
 String prevClose;
 String updateTime;
 String lowPrice;
 String openPrice;
 /**
  * Kept as text like the prices. No sign or percent handling happens here.
  */
 String changeRate;
 String highPrice;
 String variety;
 String midPrice;

    public String getBuyPrice() {
        return buyPrice;
    }

    public String getPrevClose() {
        return prevClose;
    }

    public String getHighPrice() {
        return highPrice;
    }

    public String getMidPrice() {
        return midPrice;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public String getChangeRate() {
        return changeRate;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getOpenPrice() {
        return openPrice;
    }

    public String getVariety() {
        return variety;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setPrevClose(String prevClose) {
        this.prevClose = prevClose;
    }

    public void setHighPrice(String highPrice) {
        this.highPrice = highPrice;
    }

    public void setMidPrice(String midPrice) {
        this.midPrice = midPrice;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }

    public void setChangeRate(String changeRate) {
        this.changeRate = changeRate;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setOpenPrice(String openPrice) {
        this.openPrice = openPrice;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }
}
