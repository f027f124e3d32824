/*
 * Public-field holder for one cash-out item, with a selected flag.
 */
package com.taltedex.calendar.task.entities;

/**
 * 提现商品
 */
public class CashItem {

	public String title;
	public long price;
	public int score;
	public int orderNum;
	public String commodityId;
	public boolean selected;
}
