/*
 * Holds one past draw: lottery id, issue number, draw result and date, claim deadline, and sales
 * and pool amounts, all as strings with plain getters and setters. It also nests a static
 * TodayHistoryItem with an int id, a date, a title and a description. That class shares no fields
 * with the outer one, and because it is static it can be created on its own.
 */
package com.taltedex.calendar.lifeServices.entities;

public class LotteryHistoryItem {
    String lotteryId;
    /**
     * Kept as a single string, and nothing here splits it into separate numbers.
     */
    String drawResult;
    String drawDate;
    String issueNumber;
    String claimDeadline;
    String saleAmount;
    String poolAmount;

    public String getDrawDate() {
        return drawDate;
    }

    public String getClaimDeadline() {
        return claimDeadline;
    }

    public String getLotteryId() {
        return lotteryId;
    }

    public String getIssueNumber() {
        return issueNumber;
    }

    public String getPoolAmount() {
        return poolAmount;
    }

    public String getDrawResult() {
        return drawResult;
    }

    public String getSaleAmount() {
        return saleAmount;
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

    public void setIssueNumber(String issueNumber) {
        this.issueNumber = issueNumber;
    }

    public void setPoolAmount(String poolAmount) {
        this.poolAmount = poolAmount;
    }

    public void setDrawResult(String drawResult) {
        this.drawResult = drawResult;
    }

    public void setSaleAmount(String saleAmount) {
        this.saleAmount = saleAmount;
    }

    public static class TodayHistoryItem {
        /**
         * The only int field in this file. It defaults to 0 rather than null when never set, so an
         * unset id reads the same as an id of 0.
         */
        int id;
        String date;
        String title;
        String description;

        public String getDate() {
            return date;
        }

        public String getDescription() {
            return description;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
