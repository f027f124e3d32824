/*
 * Serializable holder for one day's almanac data, with plain getters and setters and no validation
 * or derivation between fields. Each setter stores only its own field, so this class never keeps
 * ganZhi and the separate yearGz, monthGz and dayGz values in step. The String fields start as
 * null and the two int fields start at 0 until set.
 */
package com.taltedex.calendar.huangli.data;

import java.io.Serializable;

public class HuangliStructure implements Serializable {

	/**
	 * Starts at 0 until setCode is called, and nothing in this class checks its range.
	 */
	private int code;
	/**
	 * Also 0 by default, which cannot be told apart from an index that was deliberately set to 0.
	 */
	private int dayIndex;
	private String solarDate; // 阳历时间

	private String lunarDate; // 阴历时间
	private String ganZhi; // 干支
	private String yearGz; // 年干支
	private String monthGz; // 月干支
	private String dayGz; // 日干支
	private String chong; // 冲
	private String sha; // 煞
	/**
	 * HuangliManager.queryAdvice returns a value from a column also named fetus, looked up by an
	 * int code and a day ganzhi string.
	 */
	private String fetus; // 胎神

	private String week; //周
	/**
	 * queryYiJi returns yi and ji joined as yi|ji, so filling this field and ji from that result
	 * means splitting at the bar.
	 */
	private String yi; //宜
	private String ji; //忌
	private String pengzu; //彭祖
	/**
	 * queryJixiong returns two parts split by a bar, the first for this field and the second for
	 * xiongSha; this class does not do the split.
	 */
	private String jiShen; //吉神
	private String xiongSha; //凶煞
	private String wuxing; //五行
	private String zhiXing; //值星
	private String tianShen; //天神
	private String jieQi; //节气
	private String xingxiu; //星宿


	public void setSolarDate(String solarDate) {
		this.solarDate = solarDate;
	}

	public void setWuxing(String wuxing) {
		this.wuxing = wuxing;
	}

	public void setMonthGz(String monthGz) {
		this.monthGz = monthGz;
	}

	public void setYearGz(String yearGz) {
		this.yearGz = yearGz;
	}

	public void setGanZhi(String ganZhi) {
		this.ganZhi = ganZhi;
	}

	public void setFetus(String fetus) {
		this.fetus = fetus;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public void setChong(String chong) {
		this.chong = chong;
	}

	public void setDayGz(String dayGz) {
		this.dayGz = dayGz;
	}

	public void setJi(String ji) {
		this.ji = ji;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setPengzu(String pengzu) {
		this.pengzu = pengzu;
	}

	public void setXingxiu(String xingxiu) {
		this.xingxiu = xingxiu;
	}

	public void setXiongSha(String xiongSha) {
		this.xiongSha = xiongSha;
	}

	public void setSha(String sha) {
		this.sha = sha;
	}

	public void setZhiXing(String zhiXing) {
		this.zhiXing = zhiXing;
	}

	public void setLunarDate(String lunarDate) {
		this.lunarDate = lunarDate;
	}

	public void setTianShen(String tianShen) {
		this.tianShen = tianShen;
	}

	public String getJieQi() {
		return jieQi;
	}

	public String getJiShen() {
		return jiShen;
	}

	public String getYi() {
		return yi;
	}

	public int getDayIndex() {
		return dayIndex;
	}

	public String getSolarDate() {
		return solarDate;
	}

	public String getWuxing() {
		return wuxing;
	}

	public String getMonthGz() {
		return monthGz;
	}

	public String getYearGz() {
		return yearGz;
	}

	public String getGanZhi() {
		return ganZhi;
	}

	public String getFetus() {
		return fetus;
	}

	public String getWeek() {
		return week;
	}

	public String getChong() {
		return chong;
	}

	public String getDayGz() {
		return dayGz;
	}

	public String getJi() {
		return ji;
	}

	public int getCode() {
		return code;
	}

	public String getPengzu() {
		return pengzu;
	}

	public String getXingxiu() {
		return xingxiu;
	}

	public String getXiongSha() {
		return xiongSha;
	}

	public String getSha() {
		return sha;
	}

	public String getZhiXing() {
		return zhiXing;
	}

	public String getLunarDate() {
		return lunarDate;
	}

	public String getTianShen() {
		return tianShen;
	}

	public void setJieQi(String jieQi) {
		this.jieQi = jieQi;
	}

	public void setJiShen(String jiShen) {
		this.jiShen = jiShen;
	}

	public void setYi(String yi) {
		this.yi = yi;
	}



	public void setDayIndex(int dayIndex) {
		this.dayIndex = dayIndex;
	}
}
