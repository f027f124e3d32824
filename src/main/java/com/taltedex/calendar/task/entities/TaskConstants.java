/*
 * Builds every task endpoint by adding a path to one base, which is itself derived from
 * GlobalAttributes.AUTH_BASE_URL, so changing that value moves all of them. The string constants
 * are fixed when the class initialises.
 */
package com.taltedex.calendar.task.entities;

import com.teltenex.accounts.entities.GlobalAttributes;

/**
 * 任务、积分、兑换与提现接口地址（会员服务器）
 */
public class TaskConstants {

	private static final String TASK_BASE_URL = GlobalAttributes.AUTH_BASE_URL + "/auth/api/task";

	// 任务列表
	public static final String TASK_LIST_URL = TASK_BASE_URL + "/list";
	// 提交任务
	public static final String SUBMIT_TASK_URL = TASK_BASE_URL + "/submit";
	// 签到数据
	public static final String SIGN_IN_URL = TASK_BASE_URL + "/signInData";
	// 签到（boost=1 签到翻倍）
	public static final String BOOST_URL = TASK_BASE_URL + "/signIn";
	// 积分明细
	public static final String SCORE_RECORDS_URL = TASK_BASE_URL + "/scoreRecords";
	// 支付宝授权信息
	public static final String ALI_AUTH_CODE_URL = TASK_BASE_URL + "/aliAuthCode";
	// 校验支付宝授权码
	public static final String VERIFY_ALI_AUTH_CODE_URL = TASK_BASE_URL + "/verifyAliAuthCode";
	// 兑换商品 / 提现
	public static final String EXCHANGE_COMMODITY_URL = TASK_BASE_URL + "/exchange";

	// 广告配置
	public static String getAdConfigUrl() {
		// Builds a new string on each call, from the same base as the constants.
		return TASK_BASE_URL + "/adConfig";
	}
}
