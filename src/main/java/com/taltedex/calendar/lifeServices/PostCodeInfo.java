package com.taltedex.calendar.lifeServices;

public class PostCodeInfo {

	private String area;

	private String postCode;

	public String getArea() {
		return postCode;
	}

	public String getPostCode() {
		return area;
	}

	public void setArea(String postCode) {
		this.postCode = postCode;
	}

	public void setPostCode(String area) {
		this.area = area;
	}
	
	
	
}
