/*
 * Public-field holder for one image entry: picture URL, click target, local page type, state and
 * optional share text and image.
 */
package com.taltedex.calendar.vip.data;

/**
 * “我的”页的会员、积分图片入口
 */
public class ImgsInfo {

    public int clickType;
    public int state;
    public String drawingUrl;
    public String clickUrl;
    public String localType;
    public String title;
    public boolean shareEnabled;
    public String shareTitle;
    public String shareDesc;
    public String shareImg;
}
