/*
 * Builds random strings from the 62 ASCII letters and digits using one shared SecureRandom;
 * randomString simply delegates to randomAlphanumeric.
 */
package com.teltenex.accounts.utils;

import java.security.SecureRandom;

/**
 * 安全随机字符串（用作一次性的AES密钥）
 */
public class SecureRandomUtil {
    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String randomAlphanumeric(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn on its own with nextInt(62), so a length of 0 gives an empty
            // string, and a negative length makes the StringBuilder constructor throw.
            sb.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return sb.toString();
    }

    public static String randomString(int length) {
        return randomAlphanumeric(length);
    }
}
