/*
 * Applies RSA with PKCS#1 padding using one embedded X.509 public key, which is parsed once and
 * then cached. encrypt turns UTF-8 text into unpadded, unwrapped, URL-safe Base64. decrypt maps -
 * and _ back to + and /, so either Base64 alphabet decodes, then recovers text that the matching
 * private key encrypted. Null input, and any exception (which is logged), gives null.
 * decryptSegments runs decrypt on each #-separated part.
 */
package com.teltenex.accounts.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 会员服务器通信用的RSA：用公钥加密本次请求的AES密钥，用公钥解开服务器以私钥加密的返回密钥。
 * 输出为URL安全、不换行、不补齐的Base64（与AESUtils一致），输入接受任意Base64写法。
 */
public class RSAUtils {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    // 会员服务器密钥对的公钥（X.509），私钥只在服务器
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQChPZOqrVTdIQZ6KLN5jyAMhfSC4rUgXgqCk3oj/qwVuPAz3OsQBrsLwe4hGVMZwnKtCDY42PETDj7CaAr9N3Yl4Ld92xsqifA+UcGdMq3+KKbMptbHNmg64JebgcNrIIPvm4ny8NNfNNSnUe6+HMvgR/pUPPBHpLHZHVfoHL7zRQIDAQAB";
    /**
     * Cached by the first getPublicKey call; the synchronized getter keeps concurrent first calls
     * from parsing the key twice.
     */
    private static PublicKey publicKey;

    private static synchronized PublicKey getPublicKey() throws Exception {
        if (publicKey == null) {
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        }
        return publicKey;
    }

    // 公钥加密
    public static String encrypt(String content) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
            // PKCS#1 padding limits the plaintext to the key's modulus size in bytes minus 11.
            // Longer UTF-8 input makes doFinal throw, so encrypt returns null.
            byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 公钥解密服务器用私钥加密的内容
    public static String decrypt(String content) {
        if (content == null) {
            return null;
        }
        try {
            // Trimming and swapping the URL-safe characters lets Base64.DEFAULT read output
            // produced by encrypt as well as standard Base64.
            String normal = content.trim().replace('-', '+').replace('_', '/');
            byte[] encrypted = Base64.decode(normal, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Decrypting with the public key undoes an encryption made with the private key.
            cipher.init(Cipher.DECRYPT_MODE, getPublicKey());
            return new String(cipher.doFinal(encrypted), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 解密URL安全Base64的内容（返回的key字段）
    public static String decryptUrlSafe(String content) {
        // decrypt already accepts the URL-safe alphabet, so this only calls it.
        return decrypt(content);
    }

    // 分段加密的内容以#相连，逐段解密后拼接
    public static String decryptSegments(String content) {
        if (content == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Empty pieces from a leading, trailing or doubled # are skipped. If any piece fails to
        // decrypt, the whole result is null, not a partial string. For example, "A#B" gives the
        // plain text of A followed by that of B.
        for (String segment : content.split("#")) {
            if (segment.length() == 0) {
                continue;
            }
            String plain = decrypt(segment);
            if (plain == null) {
                return null;
            }
            sb.append(plain);
        }
        return sb.toString();
    }
}
