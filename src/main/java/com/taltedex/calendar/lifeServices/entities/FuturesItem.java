/*
 * Holds one contract quote: contract name, latest, open, high, low and previous settlement prices,
 * buy and sell price and volume, trade volume, open interest, position change, change amount and
 * update time. All values are strings. Each field has a plain getter and setter with no parsing or
 * checks, so a null or non-numeric value reaches whichever caller formats or computes with it. The
 * setters and getters are not listed in field order, so when adding a field, check that both
 * accessors exist.
 */
package com.taltedex.calendar.lifeServices.entities;

public class FuturesItem {
 String buyPrice;
 String buyVolume;
 /**
  * Stored as text, so a sign or an empty value passes through unchanged. A caller that compares it
  * with zero must parse it first.
  */
 String changeAmount;
 String prevSettlePrice;
 String latestPrice;
 String highPrice;
 String lowPrice;
 String contractName;
 String openPrice;
 /**
  * Like every field here, it is null until its setter runs, because nothing supplies a default.
  */
 String openInterest;
 String sellPrice;
 String sellVolume;
 String updateTime;
 String tradeVolume;
 String positionChange;

    public void setSellVolume(String sellVolume) {
        this.sellVolume = sellVolume;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setTradeVolume(String tradeVolume) {
        this.tradeVolume = tradeVolume;
    }

    public void setPositionChange(String positionChange) {
        this.positionChange = positionChange;
    }

    public String getBuyPrice() {
        return buyPrice;
    }

    public String getBuyVolume() {
        return buyVolume;
    }

    public String getChangeAmount() {
        return changeAmount;
    }

    public String getPrevSettlePrice() {
        return prevSettlePrice;
    }

    public String getLatestPrice() {
        return latestPrice;
    }

    public String getHighPrice() {
        return highPrice;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public String getContractName() {
        return contractName;
    }

    public String getOpenPrice() {
        return openPrice;
    }

    public String getOpenInterest() {
        return openInterest;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public String getSellVolume() {
        return sellVolume;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getTradeVolume() {
        return tradeVolume;
    }

    public String getPositionChange() {
        return positionChange;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setBuyVolume(String buyVolume) {
        this.buyVolume = buyVolume;
    }

    public void setChangeAmount(String changeAmount) {
        this.changeAmount = changeAmount;
    }

    public void setPrevSettlePrice(String prevSettlePrice) {
        this.prevSettlePrice = prevSettlePrice;
    }

    public void setLatestPrice(String latestPrice) {
        this.latestPrice = latestPrice;
    }

    public void setHighPrice(String highPrice) {
        this.highPrice = highPrice;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public void setOpenPrice(String openPrice) {
        this.openPrice = openPrice;
    }

    public void setOpenInterest(String openInterest) {
        this.openInterest = openInterest;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }
}
