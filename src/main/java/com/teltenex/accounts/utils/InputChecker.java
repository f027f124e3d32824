/*
 * Sorts an input string against an optional regex into one of three codes.
 */
package com.teltenex.accounts.utils;

import android.text.TextUtils;

/**
 * 输入检查：按规则（正则表达式）检查输入内容
 */
public class InputChecker {
    public static final int VALID = 0;
    public static final int EMPTY = 1;
    public static final int NOT_MATCH = 2;

    /**
     * @return 0 合法，1 为空，2 不符合规则
     */
    public static int checkInput(String input, String rule) {
        if (TextUtils.isEmpty(input)) {
            return EMPTY;
        }
        // A null or empty rule skips matching, so any non-empty input is VALID. Otherwise the
        // regex must match the whole string: rule ^\d+$ rejects "12a".
        if (!TextUtils.isEmpty(rule) && !input.matches(rule)) {
            return NOT_MATCH;
        }
        return VALID;
    }
}
