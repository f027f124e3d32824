/*
 * Plain holder for an area name and its postal code, both strings that stay null until set.
 */
package com.taltedex.calendar.lifeServices;

public class PostCodeInfo {

	private String area;

	private String postCode;

	public String getArea() {
		return area;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}
	
	
	
}
