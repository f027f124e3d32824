/*
 * Plain data holder for one in-house splash ad: an id and title, image and click-through
 * addresses, the event types to report, a click mode, a jump flag and a display time.
 */
package com.taltedex.calendar.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * 自家开屏广告
 */
public class SelfAdData {

    /**
     * Starts as an empty string, so a freshly built instance never has a null id or title.
     */
    public String adId = "";
    public String title = "";
    /**
     * 开屏图片地址
     */
    public String imageUrl;
    /**
     * 点击后打开的页面或下载的安装包地址
     */
    public String clickUrl;
    /**
     * 需要上报的事件（req/dis/cli/down/ins/open）
     */
    public List<String> eventTypes = new ArrayList<>();
    /**
     * 1：展示后自动执行点击动作
     */
    public int clickMode = 0;
    public int autoJump = 0;
    /**
     * 展示时长（毫秒）
     */
    public long showMillis = 5000;
}
