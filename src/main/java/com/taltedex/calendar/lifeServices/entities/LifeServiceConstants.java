/*
 * Holds the endpoint URLs used by the life-services code. Each URL is built once, when the class
 * loads, by appending a fixed path to the auth base URL from GlobalAttributes. LifeServicesManager
 * posts to sendLifeAppEventUrl and getLifeAppsUrl.
 */
package com.taltedex.calendar.lifeServices.entities;

import com.teltenex.accounts.entities.GlobalAttributes;

public class LifeServiceConstants {
	public static final String unusedStringA = "";
	public static final String unusedStringB = "";
	public static final String unusedStringC = "";
	public static final String unusedStringD = "";
	public static final String unusedStringE = "";
	public static final String unusedStringLowerB = "";
	public static final String unusedStringLowerC = "";
	public static final String unusedStringLowerD = "";
	public static final String unusedStringLowerE = "";
	public static final String unusedStringLowerF = "";
	public static final String unusedStringLowerG = "";
	public static final String unusedStringLowerI = "";
	public static final String unusedStringLowerJ = "";
	public static final String unusedStringLowerK = "";
	public static final String unusedStringLowerL = "";
	public static final String unusedStringLowerM = "";
	public static final String unusedStringLowerN = "";
	public static final String unusedStringLowerO = "";
	public static final String unusedStringLowerR = "";
	public static final String unusedStringLowerS = "";
	public static final String unusedStringLowerT = "";
	public static final String unusedStringLowerU = "";
	public static final String unusedStringLowerV = "";
	public static final String unusedStringLowerW = "";
	public static final String unusedStringLowerX = "";
	public static final String unusedStringLowerY = "";
	public static final String unusedStringLowerZ = "";
	/**
	 * Read from GlobalAttributes when this class initializes, so the URLs below keep the value it
	 * had at that moment.
	 */
	public static final String baseUrl = GlobalAttributes.AUTH_BASE_URL;
	/**
	 * Plain concatenation joins each path, so a baseUrl that ends in "/" would put a double slash
	 * before "auth". The same pattern builds the next two URLs.
	 */
	public static final String sendLifeAppEventUrl = baseUrl + "/auth/api/sendLifeAppEvent";
	public static final String getLifeAppsUrl = baseUrl + "/auth/api/getLifeApps";
	public static final String explainDreamUrl = baseUrl + "/auth/api/explainDream";

}
