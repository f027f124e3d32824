/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, carrying ciphertext as URL-safe Base64
 * without padding or line breaks. Both directions build the same 16-byte key through getKeyBytes
 * and the same IV from IV_STRING, so a string decrypts only with the key used to encrypt it.
 * Crypto failures come back as null, not exceptions.
 */
package com.teltenex.accounts.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
	private static final String IV_STRING = "16-Bytes--String";// 固定的iv
	/**
	 * 16 bytes selects AES-128; getKeyBytes always returns an array of this length.
	 */
	private static final int KEY_SIZE = 16;// key大小16字节

	// 加密
	public static String encrypt(String content, String key) {
		if (content == null) {
			return null;
		}
		try {
			// A null key throws NullPointerException inside getKeyBytes, which no catch clause
			// here handles.
			byte[] raw = getKeyBytes(key);
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// "算法/模式/补码方式"
			IvParameterSpec iv = new IvParameterSpec(IV_STRING.getBytes());// 使用CBC模式，需要一个向量iv
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			byte[] encrypted = cipher.doFinal(content.getBytes());
			// decrypt must decode with these same flags, since the output has no = padding and
			// uses - and _ in place of + and /.
			return Base64.encodeToString(encrypted, Base64.URL_SAFE
					| Base64.NO_WRAP | Base64.NO_PADDING);// 此处使用BASE64做为转码。
		} catch (UnsupportedEncodingException
				| NoSuchAlgorithmException
				| NoSuchPaddingException
				| InvalidAlgorithmParameterException
				| InvalidKeyException
				| IllegalBlockSizeException
				| BadPaddingException e) {
			return null;
		}
	}

	// 解密
	public static String decrypt(String content, String key) {
		if (content == null) {
			return null;
		}
		// Decoding happens outside the try, so malformed Base64 is not turned into a null return
		// by the catches below.
		byte[] encrypted = Base64.decode(content, Base64.URL_SAFE
				| Base64.NO_WRAP | Base64.NO_PADDING);// 先用base64解码
		try {
			byte[] raw = getKeyBytes(key);
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(IV_STRING.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			// A wrong key or damaged ciphertext typically fails the padding check here, and that
			// BadPaddingException ends in null.
			byte[] original = cipher.doFinal(encrypted);
			return new String(original, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException
				| NoSuchPaddingException
				| InvalidKeyException
				| InvalidAlgorithmParameterException
				| IllegalBlockSizeException
				| BadPaddingException e) {
		}
		return null;
	}
	/**
	 * 初始化密钥：取UTF-8字节，截断或补零到16字节
	 *
	 * @param keyDesc 密钥字符串
	 * @return 16字节密钥
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] getKeyBytes(String keyDesc)
			throws UnsupportedEncodingException {
		byte[] byteTemp = keyDesc.getBytes("UTF-8");
		byte[] keyByte = new byte[KEY_SIZE];
		// Copies at most 16 bytes: "abc" gives 3 key bytes followed by 13 zero bytes, and a
		// 20-byte key keeps only its first 16.
		System.arraycopy(byteTemp, 0, keyByte, 0, Math.min(byteTemp.length,
				KEY_SIZE));
		return keyByte;
	}

}
