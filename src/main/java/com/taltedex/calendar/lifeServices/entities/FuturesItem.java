package com.taltedex.calendar.lifeServices.entities;

public class FuturesItem {
 String openPrice;
 String highPrice;
 String exchange;
 String openInterest;
 String contractName;
 String changeAmount;
 String changeRate;
 String contractCode;
 String volume;
 String turnover;
 String lowPrice;
 String settlePrice;
 String updateTime;
 String preSettlePrice;
 String preClose;

    public void setSettlePrice(String settlePrice) {
        this.settlePrice = settlePrice;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setPreSettlePrice(String preSettlePrice) {
        this.preSettlePrice = preSettlePrice;
    }

    public void setPreClose(String preClose) {
        this.preClose = preClose;
    }

    public String getOpenPrice() {
        return openPrice;
    }

    public String getHighPrice() {
        return highPrice;
    }

    public String getExchange() {
        return exchange;
    }

    public String getOpenInterest() {
        return openInterest;
    }

    public String getContractName() {
        return contractName;
    }

    public String getChangeAmount() {
        return changeAmount;
    }

    public String getChangeRate() {
        return changeRate;
    }

    public String getContractCode() {
        return contractCode;
    }

    public String getVolume() {
        return volume;
    }

    public String getTurnover() {
        return turnover;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public String getSettlePrice() {
        return settlePrice;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getPreSettlePrice() {
        return preSettlePrice;
    }

    public String getPreClose() {
        return preClose;
    }

    public void setOpenPrice(String openPrice) {
        this.openPrice = openPrice;
    }

    public void setHighPrice(String highPrice) {
        this.highPrice = highPrice;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setOpenInterest(String openInterest) {
        this.openInterest = openInterest;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public void setChangeAmount(String changeAmount) {
        this.changeAmount = changeAmount;
    }

    public void setChangeRate(String changeRate) {
        this.changeRate = changeRate;
    }

    public void setContractCode(String contractCode) {
        this.contractCode = contractCode;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }
}
