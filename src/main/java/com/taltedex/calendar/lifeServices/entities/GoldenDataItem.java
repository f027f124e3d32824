/*
 * Holds one quote for a variety: latest, open, high, low and previous-close prices, change rate,
 * total volume and update time, all as strings with plain getters and setters. Unlike
 * AccountGoldItem, it carries latestPrice and totalVolume in place of buy, sell and mid prices.
 * The two classes are therefore not interchangeable when mapping the same data.
 */
package com.taltedex.calendar.lifeServices.entities;

public class GoldenDataItem {
  String latestPrice;
  String changeRate;
  String highPrice;
  String lowPrice;
  String openPrice;
  String updateTime;
  /**
   * Text as well, so any unit or separator is left for the caller to handle.
   */
  String totalVolume;
  String variety;
  String prevClose;

    public String getLatestPrice() {
        return latestPrice;
    }

    public String getChangeRate() {
        return changeRate;
    }

    public String getHighPrice() {
        return highPrice;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public String getOpenPrice() {
        return openPrice;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getTotalVolume() {
        return totalVolume;
    }

    public String getVariety() {
        return variety;
    }

    public String getPrevClose() {
        return prevClose;
    }

    public void setLatestPrice(String latestPrice) {
        this.latestPrice = latestPrice;
    }

    public void setChangeRate(String changeRate) {
        this.changeRate = changeRate;
    }

    public void setHighPrice(String highPrice) {
        this.highPrice = highPrice;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }

    public void setOpenPrice(String openPrice) {
        this.openPrice = openPrice;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setTotalVolume(String totalVolume) {
        this.totalVolume = totalVolume;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }

    public void setPrevClose(String prevClose) {
        this.prevClose = prevClose;
    }
}
