/*
 * Holds one task entry parsed from the task list response. The public fields type, packageName,
 * taskId, url and buttonText are written directly, while the private fields are read only through
 * getters. Only finished and downloading have setters.
 */
package com.taltedex.calendar.task.entities;

/**
 * 任务（任务列表接口 data[] 的一项）
 * type: SignIn, OpenWeb, DownloadApp, ShareApp, InviteJoin, Advertising
 */
public class TaskItem {

	public String type;
	public String packageName;
	public String taskId;
	public String url;
	public String buttonText;

	private String taskKey;
	private String title;
	private String description;
	private int score;
	// 下次可做任务的时间 yyyy-MM-dd HH:mm:ss
	private String nextTime;
	private boolean finished;
	private String downloadUrl;
	/**
	 * Marked transient, which keeps this flag out of Java serialization; in the shown code only
	 * setDownloading changes it.
	 */
	private transient boolean downloading;
	// 浏览网页任务需停留的秒数
	private int effectTime;
	private String imageUrl;
	private String content;
	private String adPlaceId;

	public String getType() {
		return type;
	}

	/**
	 * Returns taskId under the name getId; there is no separate id field.
	 */
	public String getId() {
		return taskId;
	}

	public String getTaskKey() {
		return taskKey;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public int getScore() {
		return score;
	}

	public String getButtonText() {
		return buttonText;
	}

	public String getNextTime() {
		return nextTime;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public int getEffectTime() {
		return effectTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getContent() {
		return content;
	}

	public String getAdPlaceId() {
		return adPlaceId;
	}
}
