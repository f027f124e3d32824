/*
 * Parses an Alipay auth result map into resultStatus, plus result_code and auth_code taken from
 * the "&"-joined result string.
 */
package com.taltedex.calendar.task.entities;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus 与 result，
 * result 为 “&” 连接的 key=value，含 result_code 与 auth_code
 */
public class AuthResult {

	private String resultStatus;
	private String result;
	private String resultCode;
	private String authCode;

	/**
	 * A null map or an empty result leaves the parsed fields null. Pairs without "=" are skipped,
	 * and if a key appears twice the later value wins.
	 */
	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		if (TextUtils.isEmpty(result)) {
			return;
		}
		for (String pair : result.split("&")) {
			int index = pair.indexOf('=');
			if (index < 0) {
				continue;
			}
			String value = pair.substring(index + 1);
			// With removeBrackets, auth_code="abc" gives abc; the length check leaves a lone quote
			// as it is.
			if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
				value = value.substring(1, value.length() - 1);
			}
			// Matches on the start of the whole pair, so the key must come first with no leading
			// spaces.
			if (pair.startsWith("result_code=")) {
				resultCode = value;
			} else if (pair.startsWith("auth_code=")) {
				authCode = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
