/*
 * Mostly read-only record of one points-list entry. Only type and time can be set, and category is
 * also public. type defaults to 1, so an entry is a normal row unless it is set to 0.
 */
package com.taltedex.calendar.task.entities;

/**
 * 积分记录（积分明细接口 data[] 的一项）
 * type 0 为月份标题行，1 为普通记录；status 4 为已撤销
 */
public class ScoreRecord {

	// Exchange 兑换, Withdraw 提现, 其他为获得
	public String category;

	private String title;
	private int score;
	private int status;
	private int type = 1;
	private long time;
	// 查询游标，作为下一页的 lastId
	private String cursor;

	public ScoreRecord() {
	}

	public String getCategory() {
		return category;
	}

	public String getTitle() {
		return title;
	}

	public int getScore() {
		return score;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getCursor() {
		return cursor;
	}
}
