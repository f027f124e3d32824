/*
 * Describes one lottery with its latest draw: name, type, description, issue number, result, draw
 * date, claim deadline, sales and pool amounts, plus a list of LotteryPrize tiers. It has the
 * fields of LotteryHistoryItem plus name, type, description and prizes, but the two share no type,
 * so values must be copied field by field between them. All scalar values are strings with plain
 * getters and setters.
 */
package com.taltedex.calendar.lifeServices.entities;

import java.util.List;

public class LotteryItem {
    String lotteryId;
    String lotteryName;
    String issueNumber;
    /**
     * The amounts are strings, so any formatting in them is kept as is.
     */
    String poolAmount;
    String drawResult;
    String saleAmount;
    String lotteryType;
    String lotteryDesc;
    String drawDate;
    String claimDeadline;
    /**
     * Null until setPrizes runs. The list is stored as passed, so later changes to the caller's
     * list show through getPrizes.
     */
    List<LotteryPrize> prizes;

    public String getDrawDate() {
        return drawDate;
    }

    public String getClaimDeadline() {
        return claimDeadline;
    }

    public String getLotteryId() {
        return lotteryId;
    }

    public String getLotteryName() {
        return lotteryName;
    }

    public String getIssueNumber() {
        return issueNumber;
    }

    public String getPoolAmount() {
        return poolAmount;
    }

    public List<LotteryPrize> getPrizes() {
        return prizes;
    }

    public String getDrawResult() {
        return drawResult;
    }

    public String getSaleAmount() {
        return saleAmount;
    }

    public String getLotteryType() {
        return lotteryType;
    }

    public String getLotteryDesc() {
        return lotteryDesc;
    }

    public void setDrawDate(String drawDate) {
        this.drawDate = drawDate;
    }

    public void setClaimDeadline(String claimDeadline) {
        this.claimDeadline = claimDeadline;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }

    public void setLotteryName(String lotteryName) {
        this.lotteryName = lotteryName;
    }

    public void setIssueNumber(String issueNumber) {
        this.issueNumber = issueNumber;
    }

    public void setPoolAmount(String poolAmount) {
        this.poolAmount = poolAmount;
    }

    public void setPrizes(List<LotteryPrize> prizes) {
        this.prizes = prizes;
    }

    public void setDrawResult(String drawResult) {
        this.drawResult = drawResult;
    }

    public void setSaleAmount(String saleAmount) {
        this.saleAmount = saleAmount;
    }

    public void setLotteryType(String lotteryType) {
        this.lotteryType = lotteryType;
    }

    public void setLotteryDesc(String lotteryDesc) {
        this.lotteryDesc = lotteryDesc;
    }

    /**
     * One prize tier with its name, amount, prizeNum and prizeRequire text, all strings that are
     * never checked against each other.
     */
    public static class LotteryPrize {
        String prizeAmount;
        String prizeName;
        String prizeNum;
        String prizeRequire;
        public String getPrizeAmount() {
            return prizeAmount;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public String getPrizeNum() {
            return prizeNum;
        }

        public String getPrizeRequire() {
            return prizeRequire;
        }

        public void setPrizeAmount(String prizeAmount) {
            this.prizeAmount = prizeAmount;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public void setPrizeNum(String prizeNum) {
            this.prizeNum = prizeNum;
        }

        public void setPrizeRequire(String prizeRequire) {
            this.prizeRequire = prizeRequire;
        }
    }
}
