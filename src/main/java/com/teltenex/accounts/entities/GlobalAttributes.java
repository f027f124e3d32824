/*
 * Holds the agreement page URLs and the member server's endpoint URLs as string constants, with a
 * few static getters for the page links. Each endpoint constant is AUTH_BASE_URL plus a path, and
 * AUTH_BASE_URL is computed from getAuthBaseUrl(), which returns MEMBER_BASE_URL.
 */
package com.teltenex.accounts.entities;

public class GlobalAttributes {

	/**
	 * 会员协议
	 */
	public static final String VIP_AGREEMENT_URL = "http://www.vendor.example/appchanneldata/VipAgreement?";
	/**
	 * 个人信息收集同意书
	 */
	public static final String PERSONAL_INFO_COLLECT_URL = "http://www.vendor.example/appchanneldata/Personalinfo-collect?";

	/**
	 * 隐私政策
	 */
	public static final String PRIVACY_POLICY_URL = "http://www.vendor.example/ddn/ddnPolicy.html";

	/**
	 * 用户协议
	 */
	public static final String USER_AGREEMENT_URL = "http://www.vendor.example/ddn/ddnUserAgreement.html";

	/**
	 * 隐私政策
	 */
	public static final String DDN_PRIVACY_URL = "http://www.vendor.example/appchanneldata/ddn_privacy?";

	public static final String PARTNERS_INFO_URL = "http://www.vendor.example/appchanneldata/partners_info?";

	/**
	 * 获取会员协议网址
	 */
	public static String getVipAgreementUrl() {
		return VIP_AGREEMENT_URL;

	}
	/**
	 * These getters return the plain http forms, not the _HTTPS_ variants declared below.
	 */
	public static String getPersonalInfoCollectUrl() {
		return PERSONAL_INFO_COLLECT_URL;

	}
	/**
	 * Returns DDN_PRIVACY_URL, not PRIVACY_POLICY_URL, although both carry the same description.
	 */
	public static String getPrivacyUrl() {
		return DDN_PRIVACY_URL;

	}
	public static String getPartnersInfoUrl() {
		return PARTNERS_INFO_URL;

	}
	/**
	 * https counterparts of the page URLs on port 8182; no getter in this class returns them.
	 */
	public static final String VIP_AGREEMENT_HTTPS_URL = "https://git.vendor.example:8182/appchanneldata/VipAgreement?";

	public static final String PERSONAL_INFO_COLLECT_HTTPS_URL = "https://git.vendor.example:8182/appchanneldata/Personalinfo-collect?";

	/**
	 * Host and port only with no path, unlike the other server constants.
	 */
	public static final String SERVER_HTTPS_URL = "https://git.vendor.example:8443";

	public static final String MEMBER_BASE_URL = "https://member.vendor.example";

	/**
	 * MEMBER_BASE_URL is a compile-time constant, so this returns the right value whatever the
	 * declaration order.
	 */
	public static String getAuthBaseUrl() {
		return MEMBER_BASE_URL ;
	}

	public static final String DDN_PRIVACY_HTTPS_URL = "https://git.vendor.example:8182/appchanneldata/ddn_privacy?";

	public static final String PARTNERS_INFO_HTTPS_URL = "https://git.vendor.example:8182/appchanneldata/partners_info?";

	/**
	 * Not a compile-time constant, so it is set during class initialization in textual order; it
	 * must stay above every constant that uses it, or those would read null and become strings
	 * such as "null/auth/api/...".
	 */
	public static final String AUTH_BASE_URL = getAuthBaseUrl();

	/**
	 * Some paths end in ".do" and others don't; each must match the server route exactly.
	 */
	public static final String REGISTER_BY_MOBILE_URL = AUTH_BASE_URL + "/auth/api/registerByMobile.do";

	public static final String SEND_SMS_URL = AUTH_BASE_URL + "/auth/api/sendsms";
	public static final String MOBILE_CHANGE_PASSWORD_URL = AUTH_BASE_URL + "/auth/api/mobileChangePassword.do";
	public static final String CHANGE_PASSWORD_URL = AUTH_BASE_URL + "/auth/api/changePassword.do";
	/**
	 *oauth URL
	 */
	public static final String OAUTH_TOKEN_URL = AUTH_BASE_URL + "/auth/oauth/token";

	public static final String BIND_MOBILE_URL = AUTH_BASE_URL + "/auth/api/bindMobile";

	public static final String BIND_THIRD_OAUTH_URL = AUTH_BASE_URL + "/auth/api/bindThirdOauth";
	public static final String UNBIND_THIRD_OAUTH_URL = AUTH_BASE_URL + "/auth/api/unbindThirdOauth";
	public static final String MEMBER_CHECK_FIELD_URL = AUTH_BASE_URL + "/auth/api/memberCheckField.do";
	public static final String MEMBER_EXISTS_FIELD_URL = AUTH_BASE_URL + "/auth/api/memberExistsField.do";

	/*用户信息*/
	public static final String GET_MEMBER_INFO_URL = AUTH_BASE_URL + "/auth/api/getMemberInfo";
	public static final String SAVE_MEMBER_INFO_URL = AUTH_BASE_URL + "/auth/api/saveMemberInfo";
	public static final String SAVE_REMOVE_AD_ORDER_URL = AUTH_BASE_URL + "/auth/api/saveRemoveAdOrder";
	public static final String SELECT_COMMODITY_INFO_URL = AUTH_BASE_URL + "/auth/api/selectCommodityInfomation";
	public static final String SELECT_CORRESPOND_NOTICE_URL = AUTH_BASE_URL + "/auth/api/selectCorrespondNotice";
	public static final String LOGOUT_URL = AUTH_BASE_URL + "/auth/api/logout";
	public static final String CHECK_SMS_URL = AUTH_BASE_URL + "/auth/api/checksms";
	public static final String CHECK_TOKEN_URL = AUTH_BASE_URL + "/auth/api/checkToken";

	public static final String COLLECT_MEMBER_USAGE_URL = AUTH_BASE_URL + "/auth/api/collectMemberUsage";
	public static final String SELECT_DRAWING_INFO_URL = AUTH_BASE_URL + "/auth/api/selectDrawingInfomation";

	public static final String ORDER_PRODUCT_URL = AUTH_BASE_URL + "/auth/api/orderProduct";
	public static final String QUERY_ORDER_URL = AUTH_BASE_URL + "/auth/api/queryOrder";
	public static final String QUERY_HOLIDAYS_URL = AUTH_BASE_URL + "/auth/api/queryHolidays";
	public static final String QUERY_HOLIDAY_DESC_URL = AUTH_BASE_URL + "/auth/api/queryHolidayDesc";
	public static final String QUERY_PIC_INFO_URL = AUTH_BASE_URL + "/auth/api/queryPicInfo";

	/**
	 * Lives under /auth/memberLogout rather than /auth/api, unlike the other endpoints.
	 */
	public static final String LOGOUT_PAGE_URL = AUTH_BASE_URL + "/auth/memberLogout/logoutPage";

	public static final String SEND_VISIT_EVENT_URL = AUTH_BASE_URL + "/auth/api/sendVisitEvent";

	public static final String UPLOAD_BACKUPS_URL = AUTH_BASE_URL + "/auth/api/uploadBackups";

	public static final String PULL_BACKUPS_URL = AUTH_BASE_URL + "/auth/api/pullBackups";

	public static final String REQUEST_DEV_ID_URL = AUTH_BASE_URL + "/auth/api/requestDevId";
}
