/*
 * Sends encrypted device information to a server on a background thread and hands the decrypted
 * reply to a listener on the main thread. doInBackground makes a fresh 16-character AES key and
 * encrypts args[1] with it. It RSA-encrypts that key and posts both as form fields to the URL
 * built from args[0]. The reply's AES key comes back RSA-encrypted inside a small JSON object, and
 * that key decrypts the data field. Any exception or missing field gives null, which onPostExecute
 * reports as onFailure.
 */
package com.teltenex.accounts.entities;

import android.content.Context;
import android.os.AsyncTask;

import com.taltedex.calendar.utils.ServerConfig;
import com.teltenex.accounts.utils.AESUtils;
import com.teltenex.accounts.utils.RSAUtils;
import com.teltenex.accounts.utils.SecureRandomUtil;
import com.teltenex.accounts.utils.StringUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class GetAccountInfoTask extends AsyncTask<Object, Void, String> {
   private static final okhttp3.MediaType mediaType = okhttp3.MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

   public interface OnTaskListener {
      void onFailure();

      void onSuccess(String data);
   }

   private Context context;
   private OnTaskListener listener;
   public GetAccountInfoTask(Context context, OnTaskListener listener) {
      this.context = context;
      this.listener = listener;
   }

   /**
    * Builds the form body "key=<RSA-encrypted AES key>&paramd=<AES ciphertext>", appending both
    * values as they are.
    */
   private String buildParams(String encryptKey, String paramdData) {
      StringBuilder sb = new StringBuilder("key=");
      sb.append(encryptKey);
      sb.append("&paramd=");
      sb.append(paramdData);
      return sb.toString();
   }

   @Override
   protected final String doInBackground(Object... args) {
      try {
         String url = ServerConfig.apply((String)args[0]);
         String computerInfo = (String)args[1];
         String key = SecureRandomUtil.randomAlphanumeric(16);
         String paramd = AESUtils.encrypt(computerInfo, key);
         String encryptKey = RSAUtils.encrypt(key);
         OkHttpClient client = new OkHttpClient.Builder()
                 .connectTimeout(10, TimeUnit.SECONDS)
                 .writeTimeout(10, TimeUnit.SECONDS)
                 .readTimeout(30, TimeUnit.SECONDS)
                 .build();
         String postData = buildParams(encryptKey, paramd);
         RequestBody requestBody = RequestBody.create(mediaType, postData);
         Request request = new Request.Builder()
                 .url(url)
                 .post(requestBody)
                 .build();
         Response response = client.newCall(request).execute();
         String body = response.body().string();
         if (!StringUtil.isBlank(body)) {
            JSONObject json = new JSONObject(body);
            // All three fields must be present; otherwise the method falls through and returns
            // null.
            if (json.has("ret") && json.has("data") && json.has("key")) {
               String data = json.getString("data");
               String keyResponse = json.getString("key");
               keyResponse = RSAUtils.decryptUrlSafe(keyResponse);
               JSONObject keyResponseJson = new JSONObject(keyResponse);
               // A reply key object without "value" falls back to an empty string as the AES key.
               keyResponse = keyResponseJson.has("value") ? keyResponseJson.getString("value") : "";
               data = AESUtils.decrypt(data, keyResponse);
               return data;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   @Override
   protected final void onPostExecute(String result) {
      // null is the only failure signal, so a successful decryption that yields an empty string
      // still counts as success.
      if (result != null) {
         if (this.listener != null) {
            this.listener.onSuccess(result);
         }
      } else if (this.listener != null) {
         this.listener.onFailure();
      }
      super.onPostExecute(result);
   }
}
