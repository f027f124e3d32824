/*
 * Plain data holder for one history-on-this-day entry, read and written through getters and
 * setters with no checks, so null strings and a zero id pass through unchanged.
 */
package com.taltedex.calendar.lifeServices.entities;

/**
 * 历史上的今天数据
 */
public class TodayHistoryItem {

	/**
	 * 详细描述
	 */
	String content;

    /**
     * 事件名称
     */
    String title;

    /**
     * 日期
     */
    String date;

    /**
     * Numeric event id; stays 0 until setEventId is called.
     */
    int eventId;
    
    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }


    public int getEventId(){
    	return eventId;
    }
    
    public String getDate(){
    	return date;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEventId(int eventId){
    	this.eventId = eventId;
    }
    
    public void setDate(String date){
    	this.date = date ;
    }

}
