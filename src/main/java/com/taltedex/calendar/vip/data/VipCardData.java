/*
 * Plain public-field holder for one purchasable card with its picture, price, commodity id and a
 * selected flag.
 */
package com.taltedex.calendar.vip.data;

/**
 * 会员卡（商品）
 */
public class VipCardData {

    // 卡片图片
    public String picture;
    public String title;
    // 价格，单位分
    public long price;
    public String commodityId;
    public int removeAdType;
    // 反馈链接
    public String feedBackUrl;
    public boolean selected;
}
