/*
 * Gson-mapped profile of a user from a third-party login, with id, nickname, sex, avatar URL,
 * union id and location fields. accessToken has no @SerializedName, so Gson maps it only from a
 * key named "accessToken"; otherwise it is filled through setAccessToken.
 */
package com.teltenex.accounts.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {


	/**
	 * Changing this value stops earlier serialized instances from being deserialized.
	 */
	private static final long serialVersionUID = -2806664543770279533L;

	@SerializedName("openid")
	private String openId;

	@SerializedName("nickname")
	private String nickname;

	/**
	 * An int, so a reply without "sex" leaves it at 0.
	 */
	@SerializedName("sex")
	private int sex;

	@SerializedName("headimgurl")
	private String headImgUrl;

	@SerializedName("unionid")
	private String unionId;

	/**
	 * Gson builds the object through the implicit no-arg constructor, so city and province stay ""
	 * when the JSON leaves them out, but an explicit JSON null overwrites them with null.
	 */
	@SerializedName("city")
	private String city = "";

	@SerializedName("province")
	private String province = "";

	private String accessToken;

	public String getAccessToken() {
		return accessToken;
	}

	public String getCity() {
		return city;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public String getOpenId() {
		return openId;
	}

	public String getProvince() {
		return province;
	}

	public int getSex() {
		return sex;
	}

	public String getUnionId() {
		return unionId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}
}
