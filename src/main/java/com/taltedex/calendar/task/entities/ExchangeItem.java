/*
 * Public-field holder for one redeemable item.
 */
package com.taltedex.calendar.task.entities;

/**
 * 积分兑换项，type 1 兑换会员，2 兑换现金
 */
public class ExchangeItem {

	public String title;
	public String desc;
	public String imgUrl;
	public int type;
}
