/*
 * Fetches the app's activity configuration by a form POST on a background thread and hands the
 * response to a listener on the main thread. It also checks and requests the runtime permissions
 * that activities need. requestAppConfig builds the form, post does the HTTP exchange, and
 * dispatch fans one response out to three callbacks in a fixed order. ACTIVITY_PERMISSIONS and
 * PERMISSION_NAMES are parallel arrays read by index, and REQUEST_CODE_PERMISSIONS tags the
 * permission result the caller receives.
 */
package com.taltedex.calendar.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动配置的获取（推荐应用、首页活动入口、好评弹窗）与参与活动所需的权限
 */
public class ActivityUtil {

    public static final int REQUEST_CODE_PERMISSIONS = 97;

    private static final String[] ACTIVITY_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Must stay index-aligned with ACTIVITY_PERMISSIONS, because getPermissionDescription reads
     * both arrays with the same index.
     */
    private static final String[] PERMISSION_NAMES = {"电话（读取设备信息）", "存储（读写文件）"};

    public interface OnJsonByURlListener {
        /**
         * @param json 完整的配置，推荐应用在 is_recommend / recomVos 中
         */
        void onRecommendData(String json);

        /**
         * @param show   是否显示活动入口
         * @param url    点击入口打开的页面
         * @param imgUrl 入口图标
         */
        void onPopupShown(boolean show, String url, String imgUrl);

        void onPraisePopup(boolean show);
    }

    /**
     * 在后台线程 POST 请求活动配置，结果在主线程回调
     */
    public static void requestAppConfig(final Activity activity, final String url, final OnJsonByURlListener listener) {
        // Built on the calling thread, reading the activity's channel, package and version before
        // the worker thread starts.
        final String params = "aidx=13_&source=" + MyUtils.getBaiduChannel(activity)
                + "&apkname=" + activity.getPackageName()
                + "&currentversion=" + MyUtils.getVersionCode(activity);
        // Bound to the main looper, so the listener runs on the UI thread whichever thread calls
        // requestAppConfig.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String response = post(url, params);
                // A failed or non-200 request ends here, and no callback fires at all.
                if (response == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result if the activity is finishing by the time the response
                        // arrives, so no callback reaches a closing screen.
                        if (activity.isFinishing()) {
                            return;
                        }
                        dispatch(response, listener);
                    }
                });
            }
        }).start();
    }

    private static void dispatch(String response, OnJsonByURlListener listener) {
        // The raw text goes to onRecommendData before parsing, so it is delivered even when it is
        // not valid JSON; the other two callbacks need a parseable object.
        listener.onRecommendData(response);
        try {
            JSONObject object = new JSONObject(response);
            JSONObject popup = object.optJSONObject("popup");
            if (popup != null) {
                // Fires only when a popup object exists. show counts as true only for the value 1,
                // and a missing key reads as 0, with empty url and icon strings.
                listener.onPopupShown(popup.optInt("show") == 1, popup.optString("url"), popup.optString("icon"));
            }
            // A praise value that is missing or not 1 still calls onPraisePopup, with false.
            listener.onPraisePopup(object.optInt("praise") == 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String post(String url, String params) {
        HttpURLConnection connection = null;
        try {
            // The URL passes through ServerConfig.apply first, and the finally block disconnects
            // on every path.
            connection = (HttpURLConnection) new URL(ServerConfig.apply(url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.close();
            // Any status other than 200 returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            // The body, read in 4096-byte chunks, is decoded as UTF-8.
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * @return 参与活动所需、尚未授予的权限
     */
    public static List<String> checkMissingPermissions(Activity activity) {
        // Keeps the order of ACTIVITY_PERMISSIONS and is empty when every permission is granted.
        List<String> list = new ArrayList<>();
        for (String permission : ACTIVITY_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

    public static void requestPermissions(Activity activity, List<String> permissions) {
        // The result comes back to the activity's permission callback with request code 97.
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
    }

    /**
     * @return 尚未授予的权限的说明，一行一个
     */
    public static String getPermissionDescription(Activity activity) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ACTIVITY_PERMISSIONS.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, ACTIVITY_PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                // A newline goes only between names, so one missing permission gives a single line
                // and none gives an empty string.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(PERMISSION_NAMES[i]);
            }
        }
        return sb.toString();
    }
}
