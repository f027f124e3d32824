package com.taltedex.calendar.vip.data;

/**
 * 会员通知
 */
public class InfoData {

    // 通知类型：1 文字加按钮，2 图片，其他为文字
    public int infoType;
    // 点击类型：1 打开链接或页面，0 打开页面
    public int clickType;
    public String textContent;
    public String textBtn;
    public String imageUrl;
    public String clickUrl;
    // 本地页面：1 购买会员，2 任务
    public String localType;
    public boolean shareEnabled;
    public String shareTitle;
    public String shareDesc;
    public String shareImg;
}
