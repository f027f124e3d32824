/*
 * Sends form-encoded POST requests whose content is AES-encrypted under a fresh random key, with
 * that key RSA-encrypted, and decrypts the matching reply envelope. post encrypts the content with
 * encryptData and writes it. It then requires HTTP 200, reads the whole body, unwraps it with
 * decryptData and accepts only a decrypted JSON "code" of 0. Every failure throws, so post never
 * returns false.
 */
package com.taltedex.calendar.lifeServices.netUtil;

import com.taltedex.calendar.utils.ServerConfig;
import com.teltenex.accounts.utils.AESUtils;
import com.teltenex.accounts.utils.RSAUtils;
import com.teltenex.accounts.utils.SecureRandomUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONObject;

public class HttpUtil {

    /**
     * Only a "ret" of "0" (a missing "ret" counts as "-1") leads to reading "data" and the
     * RSA-wrapped "key". The unwrapped key is itself JSON whose "value" is the AES key. Any other
     * ret returns "", which post then cannot parse as a JSON object.
     */
    public static String decryptData(String s) throws Exception{
        JSONObject responseBody = new JSONObject(s);
        String ret = responseBody.optString("ret", "-1");
        if (ret.equals("0")) {
            String data = responseBody.getString("data");
            String key = responseBody.getString("key");
            key = RSAUtils.decryptUrlSafe(key);
            key = new JSONObject(key).optString("value", "");
            return AESUtils.decrypt(data, key);
        }
        return "";
    }

    /**
     * A new 16-character key is made per call, and the result is "key=<RSA-encrypted
     * key>&paramd=<AES-encrypted text>".
     */
    public static String encryptData(String s) {
        String key = SecureRandomUtil.randomAlphanumeric(16);
        String data = AESUtils.encrypt(s, key);
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("key=").append(RSAUtils.encrypt(key));
        strBuilder.append("&paramd=").append(data);
        return strBuilder.toString();
    }

    public static boolean post(String uri, String content) throws Exception {
        URL url = new URL(ServerConfig.apply(uri));
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        http.setConnectTimeout(6000);
        http.setReadTimeout(10000);
        http.setDoInput(true);
        http.setDoOutput(true);
        http.setRequestMethod("POST");
        http.setInstanceFollowRedirects(true);
        // The encrypted form is encoded to bytes before Content-Length is set, so the header
        // matches the bytes actually written.
        content = encryptData(content);
        byte[] data = content.getBytes(Charset.forName("UTF-8"));
        http.setRequestProperty("Charset", "utf-8");
        http.setRequestProperty("Content-Length", String.valueOf(data.length));
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        http.connect();
        DataOutputStream outputStream = new DataOutputStream(http.getOutputStream());
        outputStream.write(data);
        outputStream.flush();
        outputStream.close();

        InputStream inputStream = null;
        try {
            // A non-200 status throws before any body is read, and the finally block still
            // disconnects.
            if (http.getResponseCode() != 200) {
                throw new Exception("服务器内部错误");
            }

            inputStream = http.getInputStream();
            byte[] buff = new byte[1024];
            int len;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until end of stream, so the body is complete before it is
            // decoded as UTF-8.
            while ((len = inputStream.read(buff)) != -1) {
                bos.write(buff, 0, len);
            }
            String response = new String(bos.toByteArray(), Charset.forName("UTF-8"));
            response = decryptData(response);
            JSONObject responseBody = new JSONObject(response);
            int code = responseBody.optInt("code", -1);
            // A missing "code" defaults to -1 and is treated as an error, the same as any nonzero
            // code.
            if (code != 0) {
                throw new Exception("服务器返回码错误");
            }
            return true;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            http.disconnect();
        }
    }

}
