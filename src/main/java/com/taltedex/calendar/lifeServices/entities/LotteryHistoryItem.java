package com.taltedex.calendar.lifeServices.entities;

public class LotteryHistoryItem {
    String issueNumber;
    String redBalls;
    String drawDate;
    String blueBalls;
    String totalSales;
    String prizePool;
    String winnerCount;

    public String getDrawDate() {
        return drawDate;
    }

    public String getTotalSales() {
        return totalSales;
    }

    public String getIssueNumber() {
        return issueNumber;
    }

    public String getBlueBalls() {
        return blueBalls;
    }

    public String getWinnerCount() {
        return winnerCount;
    }

    public String getRedBalls() {
        return redBalls;
    }

    public String getPrizePool() {
        return prizePool;
    }

    public void setDrawDate(String drawDate) {
        this.drawDate = drawDate;
    }

    public void setTotalSales(String totalSales) {
        this.totalSales = totalSales;
    }

    public void setIssueNumber(String issueNumber) {
        this.issueNumber = issueNumber;
    }

    public void setBlueBalls(String blueBalls) {
        this.blueBalls = blueBalls;
    }

    public void setWinnerCount(String winnerCount) {
        this.winnerCount = winnerCount;
    }

    public void setRedBalls(String redBalls) {
        this.redBalls = redBalls;
    }

    public void setPrizePool(String prizePool) {
        this.prizePool = prizePool;
    }

    public static class TodayHistoryItem {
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
