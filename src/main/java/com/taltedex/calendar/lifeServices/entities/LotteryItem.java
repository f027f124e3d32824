package com.taltedex.calendar.lifeServices.entities;

import java.util.List;

public class LotteryItem {
    String lotteryId;
    String lotteryName;
    String drawResult;
    String drawTime;
    String issueNumber;
    String winCount;
    String lotteryType;
    String lotteryDesc;
    String redBalls;
    String blueBalls;
    List<LotteryPrize> prizes;

    public String getRedBalls() {
        return redBalls;
    }

    public String getBlueBalls() {
        return blueBalls;
    }

    public String getLotteryId() {
        return lotteryId;
    }

    public String getLotteryName() {
        return lotteryName;
    }

    public String getDrawResult() {
        return drawResult;
    }

    public String getDrawTime() {
        return drawTime;
    }

    public List<LotteryPrize> getPrizes() {
        return prizes;
    }

    public String getIssueNumber() {
        return issueNumber;
    }

    public String getWinCount() {
        return winCount;
    }

    public String getLotteryType() {
        return lotteryType;
    }

    public String getLotteryDesc() {
        return lotteryDesc;
    }

    public void setRedBalls(String redBalls) {
        this.redBalls = redBalls;
    }

    public void setBlueBalls(String blueBalls) {
        this.blueBalls = blueBalls;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }

    public void setLotteryName(String lotteryName) {
        this.lotteryName = lotteryName;
    }

    public void setDrawResult(String drawResult) {
        this.drawResult = drawResult;
    }

    public void setDrawTime(String drawTime) {
        this.drawTime = drawTime;
    }

    public void setPrizes(List<LotteryPrize> prizes) {
        this.prizes = prizes;
    }

    public void setIssueNumber(String issueNumber) {
        this.issueNumber = issueNumber;
    }

    public void setWinCount(String winCount) {
        this.winCount = winCount;
    }

    public void setLotteryType(String lotteryType) {
        this.lotteryType = lotteryType;
    }

    public void setLotteryDesc(String lotteryDesc) {
        this.lotteryDesc = lotteryDesc;
    }

    public static class LotteryPrize {
        String prizeCount;
        String prizeLevel;
        String prizeName;
        String prizeAmount;
        public String getPrizeCount() {
            return prizeCount;
        }

        public String getPrizeLevel() {
            return prizeLevel;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public String getPrizeAmount() {
            return prizeAmount;
        }

        public void setPrizeCount(String prizeCount) {
            this.prizeCount = prizeCount;
        }

        public void setPrizeLevel(String prizeLevel) {
            this.prizeLevel = prizeLevel;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public void setPrizeAmount(String prizeAmount) {
            this.prizeAmount = prizeAmount;
        }
    }
}
