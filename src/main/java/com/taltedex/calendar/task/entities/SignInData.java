/*
 * Holds a score, the consecutive and total day counts, and a public list of per-day entries. Each
 * entry has a public date, a sign-in state, a picture URL, and base and reward scores. Every
 * private field has a getter and no setter.
 */
package com.taltedex.calendar.task.entities;

import java.util.List;

/**
 * 签到数据（签到数据接口的 data）
 */
public class SignInData {

	private int score;
	// 连续签到天数
	private int continuousDays;
	// 累计签到天数
	private int totalDays;

	/**
	 * Public and may be null if it was never filled.
	 */
	public List<SignInData.MonthData> monthDataList;

	public int getScore() {
		return score;
	}

	public int getContinuousDays() {
		return continuousDays;
	}

	public int getTotalDays() {
		return totalDays;
	}

	/**
	 * 本月的一天
	 */
	public static class MonthData {

		// yyyy-MM-dd
		public String date;

		// 1 已签到
		private int signInState;
		private String picUrl;
		private int baseScore;
		private int rewardScore;

		public int getSignInState() {
			return signInState;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public int getBaseScore() {
			return baseScore;
		}

		public int getRewardScore() {
			return rewardScore;
		}
	}
}
