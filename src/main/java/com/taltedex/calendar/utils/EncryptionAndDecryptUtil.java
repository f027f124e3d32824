/*
 * Turns a string into a fixed-length digest: MD5 over its UTF-8 bytes, then Base64 without line
 * breaks, so every non-null input gives 24 characters.
 */
package com.taltedex.calendar.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串摘要：MD5 后 Base64 编码
 */
public class EncryptionAndDecryptUtil {

    public static String encode(String content) {
        // A null input and a failed digest both give the empty string, so the result alone cannot
        // tell them apart.
        if (content == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(content.getBytes("UTF-8"));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
