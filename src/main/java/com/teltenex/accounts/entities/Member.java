/*
 * Gson-mapped login or token reply from the member server, holding the member identity, a server
 * message and OAuth token fields. It is Serializable so it can be passed whole between components.
 */
package com.teltenex.accounts.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Member implements Serializable {

	/**
	 * Changing this value stops earlier serialized instances from being deserialized.
	 */
	private static final long serialVersionUID = -2806664123770279533L;
	
	@SerializedName("member_id")
	String memberId;
	
	@SerializedName("member_name")
	String memberName;
	
	@SerializedName("message")
	String message;
	
	@SerializedName("access_token")
	String accessToken;
	
	/**
	 * An int, so a reply without "expires_in" leaves it at 0.
	 */
	@SerializedName("expires_in")
	int expiresIn;
	
	@SerializedName("token_type")
	String tokenType;
	
	@SerializedName("scope")
	String scope;
	
	/**
	 * Kept as a String exactly as the server sends it; no parsing to boolean is done here.
	 */
	@SerializedName("new_created")
	String newCreated;
	
	public String getAccessToken() {
		return accessToken;
	}
	
	public int getExpiresIn() {
		return expiresIn;
	}
	
	public String getMemberId() {
		return memberId;
	}
	
	public String getMemberName() {
		return memberName;
	}
	
	public String getMessage() {
		return message;
	}
	
	public String getScope() {
		return scope;
	}
	
	public String getTokenType() {
		return tokenType;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}
	
	public String getNewCreated() {
		return newCreated;
	}

	public void setNewCreated(String newCreated) {
		this.newCreated = newCreated;
	}
}
