/*
 * Static helpers for an Android app, grouped by task: reading package data, build fields and
 * manifest meta-data; checking and requesting runtime permissions; colouring the status bar for
 * each API level; sizing layout units from screen density; opening app stores and installing APKs;
 * and RSA-encrypting text with a public key built from decimal strings. Some methods keep their
 * result in static fields of BaseApplication (runningServices, channelId, accessToken). Once a
 * usable value is stored there, later calls in the same process return it without reading it
 * again. The size helpers chain together: getDensity feeds getScaledWidth, and the item-unit
 * methods divide that width. The encryption path runs rsaEncryptChunks → splitString →
 * getRsaModulus + buildPublicKey → rsaEncrypt for each piece, and joins the Base64 results with
 * '#'. Several store-opening methods fall back to openMarketDetail when their own intent fails.
 */
package com.taltedex.calendar.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.taltedex.calendar.BaseApplication;
import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class MyUtils {

    /**
     * SharedPreferences file that saveDisplaySize writes and getSavedWidth/getSavedHeight read.
     * The two key names below must match on both sides, or the readers fall back to live screen
     * values.
     */
    private static final String DISPLAY_PREFS = "display";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";

    /**
     * Subtracted in getAdjustedItemUnit after dividing the scaled width by six. At density 3.0:
     * 320*3 = 960, 960/6 = 160, and 160-3 = 157 px.
     */
    private static final int ITEM_UNIT_OFFSET = 3;

    /** 请求代码。 */
    public static final int REQUEST_CODE_DEFAULT = 100;
    /** 请求代码。 */
    public static final int REQUEST_CODE_MIXED = 101;

    private static String cachedValue = null;
    public static final String ENCODED_CONSTANT = "Dklb295gogyFVPaABDwHTA==";
    /** 设备厂商（小写）。 */
    public static final String MANUFACTURER_LOWER = Build.MANUFACTURER
            .toLowerCase();

    /**
     * 获取当前版本号
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // Stays empty when the package lookup throws, so callers get "" rather than an exception.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean isXiaomi() {
        // Build.BRAND is compared exactly against three fixed spellings. Any other casing returns
        // false, and an empty or null brand returns false before any comparison.
        String brandName = getBrand();
        if (StringUtil.isEmpty(brandName)) {
            return false;
        }
        if (brandName.equals("xiaomi") || brandName.equals("XIAOMI")
                || brandName.equals("Xiaomi")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 手机品牌
     *
     * @return
     */
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 判断应用是否可调试
     *
     * @param context
     * @return
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit of the running app's own flags. The catch leaves the
            // default false.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return debuggable;
    }

    /**
     * 判断service是否启动
     *
     * @param context
     * @param serviceName
     * @return
     */
    public static boolean isServiceRunning(Context context, String serviceName) {

        // A null or empty name returns false. "".equals(null) is false, so the null test that
        // follows is reached without an exception.
        if ("".equals(serviceName) || serviceName == null)
            return false;

        // The running-services list is cached on BaseApplication and fetched only while it is null
        // or empty. Once filled, later calls reuse that snapshot and do not see services started
        // or stopped afterwards.
        if (BaseApplication.runningServices == null
                || BaseApplication.runningServices.size() == 0) {
            ActivityManager myManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every running service. The result is copied into a new
            // ArrayList before it is stored.
            BaseApplication.runningServices = new ArrayList<ActivityManager.RunningServiceInfo>(myManager
                    .getRunningServices(Integer.MAX_VALUE));
        }

        if (BaseApplication.runningServices == null
                || BaseApplication.runningServices.size() == 0) {
            return false;
        }

        for (int i = 0; i < BaseApplication.runningServices.size(); i++) {
            // Compares the fully qualified class name exactly. "com.a.SyncService" matches only
            // that string, not "SyncService".
            if (BaseApplication.runningServices.get(i).service.getClassName()
                    .toString().equals(serviceName))
                return true;
        }
        return false;

    }

    /**
     * 判断系统日期大于当前日期
     * @param context
     * @return
     */
    public static boolean isDateBeforeNow(Context context) {
        Calendar nowTime = Calendar.getInstance();
        new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return nowTime.before(Calendar.getInstance());
    }

    /**
     * 判断当前Activity是否已被销毁或finish
     *
     * @param context
     * @return
     */
    public static boolean isActivityAlive(Context context) {

        // The context must really be an Activity; any other Context throws ClassCastException
        // here.
        Activity activity = (Activity) context;

        // Activity.isDestroyed() exists only from API 17, so older devices are judged by
        // isFinishing() alone.
        if (Build.VERSION.SDK_INT >= 17) {

            if (activity.isDestroyed()) {
                return false;
            } else {
                return !activity.isFinishing();
            }
        } else {
            return !activity.isFinishing();
        }

    }

    /**
     * RSA 公钥加密
     *
     * @param srcBytes
     * @param key
     * @return
     */
    public static byte[] rsaEncrypt(byte[] srcBytes, Key key) {
        // Null or empty input, or a null key, returns null. Every crypto exception below also ends
        // in null, so callers must handle a null result.
        if (srcBytes == null || srcBytes.length <= 0 || key == null) {
            return null;
        }
        try {
            // PKCS#1 v1.5 padding limits the plaintext to the key size in bytes minus 11: for a
            // 1024-bit key, 128 - 11 = 117 bytes. Longer input makes doFinal throw
            // IllegalBlockSizeException, which is caught and becomes null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(srcBytes);
        } catch (NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 保存显示区域尺寸
     */
    public static void saveDisplaySize(Context context, int width, int height) {

        // commit() writes synchronously on the calling thread, and its boolean result is ignored.
        context.getSharedPreferences(DISPLAY_PREFS, Context.MODE_PRIVATE).edit()
                .putInt(KEY_WIDTH, width).putInt(KEY_HEIGHT, height).commit();

    }

    public static void finishWithAnimation(Activity context) {

        context.finish();

        // Must follow finish(): the transition override applies to the activity change just
        // requested.
        context.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    public static <T> List<List<T>> partitionList(List<T> ts, int size) {
        // A null or empty list returns null, not an empty list. A size of 0 throws
        // ArithmeticException in the division below.
        if (ts == null || ts.size() == 0) {
            return null;
        }
        int count = ts.size();
        // Ceiling division. For 10 items and size 3: 10/3 = 3, plus 1 for the remainder, gives 4
        // pages: [0,3), [3,6), [6,9) and [9,10).
        int pageCount = count / size + ((count % size != 0) ? 1 : 0);
        List<List<T>> tsList = new ArrayList<List<T>>(pageCount);
        for (int index = 0; index < pageCount; index++) {
            int start = size * index;
            int end = start + size;
            if (end > count) {
                end = count;
            }
            // subList returns views backed by ts, so a structural change to ts afterwards
            // invalidates the pages.
            tsList.add(ts.subList(start, end));
        }
        return tsList;
    }

    public static String[] splitString(String input, int length) {
        // Ceiling count of pieces. For a 10-character input and length 4, s = 2 + 1 = 3. An empty
        // input yields a zero-length array, and length 0 throws ArithmeticException.
        int s = input.length() / length;
        s += ((input.length() % length) > 0 ? 1 : 0);
        String splitStr = "";
        String[] split = new String[s];
        for (int i = 0; i < s; i++) {
            // Only the last piece, and only when a remainder exists, is cut short. In the example
            // above it covers [8,10); all other pieces are exactly length characters.
            if (i == s - 1 && ((input.length() % length) > 0)) {
                splitStr = input.substring(i * length, i * length
                        + (input.length() % length));
            } else {
                splitStr = input
                        .substring(i * length, length * (i + 1));
            }
            split[i] = splitStr;
        }
        return split;
    }

    /**
     * 初始化状态栏颜色
     *
     * @param activity
     */
    public static void applyStatusBarSetting(Context activity) {
        SettingUtils settingUtils = SettingUtils.getInstance();
        SettingUtils.applyStatusBarColor(settingUtils, activity);

    }

    /**
     * 判断权限组中的所有权限是否获取
     */
    private static boolean hasAllPermissions(Activity activity, String permissions[]) {
        // Stops at the first permission not granted. An empty array returns true.
        for (String permission : permissions) {
            if(ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 按组号判断对应权限是否都已获取，未知组号视为已获取
     */
    public static boolean checkPermissionGroup(Activity activity, int group) {
        // The group numbers combine location (1), phone state (2) and external-storage write (4).
        // 3 = 1+2 and 7 = 1+2+4, both with coarse location; group 5 checks fine location together
        // with storage write.
        switch (group) {
            case 1:
                return hasAllPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
            case 2:
                return hasAllPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE});
            case 3:
                return hasAllPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE});
            case 4:
                return hasAllPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            case 5:
                return hasAllPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE});
            case 6:
                return hasAllPermissions(activity,
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            case 7:
                return hasAllPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE});
            default:
                return true;
        }
    }

    /**
     * 申请存储权限
     */
    public static void requestStoragePermissions(Activity activity) {
        try {
            // Blocks the calling thread for 100 ms before checking; on the UI thread that delays
            // drawing and input for that time.
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (!denied.isEmpty()) {
            // Requests only the permissions still missing, with request code 123; the user's
            // answer reaches the activity's onRequestPermissionsResult. When nothing is missing,
            // no request is made and no callback follows.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), 123);
        }
    }

    /**
     * 申请定位权限
     */
    public static void requestLocationPermissions(Activity activity) {
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), 123);
        }
    }

    /**
     * 按应用配置的权限位申请权限，全部已获取时在主线程执行回调
     */
    public static void requestConfiguredPermissions(Activity activity, Runnable onGranted) {
        List<String> permissions = new ArrayList<>();
        // Bits of BaseApplication.permissionMask: 1 is fine location, 2 is phone state, 4 is
        // storage write; higher bits add nothing. Mask 5 yields fine location (i=0) and storage
        // (i=2). A mask of 0 or less runs no loop, so onGranted fires at once.
        int mask = BaseApplication.permissionMask;
        // The loop bound is the mask value itself, which always exceeds the index of its highest
        // set bit. For mask 4, i runs 0..3, so bit 4 is reached at i=2.
        for (int i = 0; i < mask; i++) {
            int bit = 1 << i;
            if ((mask & bit) == bit) {
                if (bit == 1) {
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                } else if (bit == 2) {
                    permissions.add(Manifest.permission.READ_PHONE_STATE);
                } else if (bit == 4) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (!denied.isEmpty()) {
            // Request code 101 equals REQUEST_CODE_MIXED. In this branch onGranted is not run, so
            // the caller's result handler must continue the flow after the user answers.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), 101);
        } else {
            // runOnUiThread runs the task immediately when already on the UI thread, and otherwise
            // posts it to the UI thread.
            activity.runOnUiThread(onGranted);
        }
    }

    /**
     * 设置状态栏颜色，并让内容布局适应系统窗口
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        int sdk = Build.VERSION.SDK_INT;
        // From API 21 the window paints the status bar itself. Layout goes fullscreen-stable,
        // drawing content behind the bar, and fitsSystemWindows on the content root pads it back
        // down. API 19–20 use the translucent-bar path below; older levels are left unchanged.
        if (sdk >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            // Requires setContentView to have run already. With no child at index 0, the padding
            // step is skipped and content can sit under the status bar.
            View child = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            if (child != null) {
                child.setFitsSystemWindows(true);
            }
        } else if (sdk >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            View child = content.getChildAt(0);
            if (child != null) {
                child.setFitsSystemWindows(true);
            }
            // 用一个与状态栏等高的视图模拟状态栏背景色
            View statusBarView = new View(activity);
            statusBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeightRes(activity)));
            statusBarView.setBackgroundColor(color);
            // Appended to the content FrameLayout, so it is drawn over the top of the content. Its
            // height is 0 when getStatusBarHeightRes fails, and each call adds one more such view.
            content.addView(statusBarView);
        }
    }

    /**
     * 设置状态栏颜色及文字深浅，并让内容布局适应系统窗口
     */
    public static void setStatusBarColorWithMode(Activity activity, int color, boolean darkText) {
        Window window = activity.getWindow();
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setSystemUiVisibility replaces the whole flag set. The dark-text branch therefore
            // drops LAYOUT_STABLE. SYSTEM_UI_FLAG_LIGHT_STATUS_BAR takes effect only from API 23,
            // so on 21–22 the text stays light.
            if (darkText) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            View child = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            if (child != null) {
                child.setFitsSystemWindows(true);
            }
        } else if (sdk >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            View child = content.getChildAt(0);
            if (child != null) {
                child.setFitsSystemWindows(true);
            }
            // 用一个与状态栏等高的视图模拟状态栏背景色
            View statusBarView = new View(activity);
            statusBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeightRes(activity)));
            statusBarView.setBackgroundColor(color);
            content.addView(statusBarView);
        }
    }

    /**
     * 仅设置状态栏颜色及文字深浅
     */
    public static void setStatusBarColorOnly(Activity activity, int color, boolean darkText) {
        Window window = activity.getWindow();
        // Unlike the two methods above, nothing sets fitsSystemWindows here. With
        // LAYOUT_FULLSCREEN the layout must leave room for the status bar itself. Below API 21 the
        // method does nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (darkText) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * 返回当前窗口上边坐标。
     */
    public static int getVisibleTop(Activity activity) {
        Rect rect = new Rect();
        // The visible display frame excludes the area taken by the status bar, so rect.top is
        // normally the status-bar height while that bar is shown.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * 收起通知栏。
     */
    public static void collapseStatusBarPanel(Context context) {
        // 隐藏的系统服务名，通过反射调用 StatusBarManager
        Object statusBarService = context.getSystemService("statusbar");
        // Returns without action when the system offers no service under this name.
        if (statusBarService == null) {
            return;
        }
        try {
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method collapse;
            // The collapse method is named collapse() up to API 16 and collapsePanels() from API
            // 17. Any reflection or permission failure is caught and only printed.
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusBarManager.getMethod("collapse");
            } else {
                collapse = statusBarManager.getMethod("collapsePanels");
            }
            collapse.setAccessible(true);
            collapse.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除已下载的安装包。
     */
    public static void deleteDownloadedApk(Context context, int version) {
        try {
            // Uses the same directory rule as the download location: app-specific external files
            // plus "/apk" when storage is mounted, otherwise internal files plus "/apk".
            String mStorageRoot =
                    Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                            ? (context.getExternalFilesDir(null) + "/apk")
                            : (context.getFilesDir() + "/apk");
            File dir = new File(mStorageRoot);
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }
            // The file name is the version number, e.g. version 42 gives "42.apk". The boolean
            // result of delete() is ignored.
            File file = new File(dir, version + ".apk");
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 判断字符串中是否包含空白字符
    public static boolean containsWhitespace(CharSequence chars) {
        Pattern pattern = Pattern.compile("\\s+");
        Matcher matcher = pattern.matcher(chars);
        // find() succeeds on the first whitespace character anywhere in the input. An empty
        // sequence returns false.
        return matcher.find();
    }

    /**
     * RSA对字符串加密（秘钥长度为1024）
     * @param content
     * @return
     */
    public static String rsaEncryptChunks(String content) {

        // Returns "" for empty content, since splitString then gives no pieces. If an exception
        // stops the loop, the pieces joined so far are returned.
        String encodeStr = "";
        // 117 bytes is the largest plaintext one 1024-bit PKCS#1 block accepts; see rsaEncrypt.
        int chunkSize = 117;
        String modulus = "9698964389052882327233061858785853338606437118787689277792544747093568669774872422869948292029219307217272269334057896054436577619684897";
        String exponent = "65537";

        String mod = getRsaModulus();
        // The full decimal modulus is the digits from getRsaModulus followed by the local digits.
        // Reordering the two parts produces a different key.
        modulus = mod + modulus;

        // A 1024-bit key takes at most 117 bytes a block; a UTF-8 character takes up to 3 bytes,
        // so text that isn't all ASCII is cut into 39-character pieces.
        String[] contents = splitString(content, content.length() == content.getBytes(StandardCharsets.UTF_8).length
                ? chunkSize : chunkSize / 3);

        // buildPublicKey returns null when the strings do not parse. rsaEncrypt then returns null,
        // and Base64.encodeToString on null throws, which the catch turns into the early return
        // described above.
        PublicKey publicKey = buildPublicKey(modulus, exponent);
        try {
            for (String chunk : contents) {
                // '#' goes only between pieces, so three pieces give "A#B#C" with no leading or
                // trailing separator.
                if (encodeStr.equals("")) {
                    encodeStr += Base64.encodeToString(MyUtils.rsaEncrypt(chunk.getBytes("UTF-8"), publicKey), Base64.NO_WRAP);
                } else {
                    encodeStr += "#";
                    encodeStr += Base64.encodeToString(MyUtils.rsaEncrypt(chunk.getBytes("UTF-8"), publicKey), Base64.NO_WRAP);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    /**
     * 启动指定包名的应用
     */
    public static void launchApp(Context paramContext, String appPackageName) {

        PackageInfo packageInfo = null;
        try {
            packageInfo = paramContext.getPackageManager().getPackageInfo(appPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns silently when the package is not installed.
        if (packageInfo == null) return;
        
        Intent localIntent1 = new Intent("android.intent.action.MAIN", null);
        localIntent1.addCategory("android.intent.category.LAUNCHER");
        localIntent1.setPackage(packageInfo.packageName);
        PackageManager localPackageManager = paramContext.getPackageManager();
        // Finds the launcher activities that belong to the target package; the first match is the
        // one launched.
        List localList = localPackageManager.queryIntentActivities(localIntent1, 0);
        ResolveInfo localResolveInfo = localList.isEmpty() ? null : (ResolveInfo)localList.iterator().next();
        if (localResolveInfo != null) {
            String str1 = localResolveInfo.activityInfo.packageName;
            String str2 = localResolveInfo.activityInfo.name;
            Intent localIntent2 = new Intent("android.intent.action.MAIN");
            localIntent2.addCategory("android.intent.category.LAUNCHER");
            ComponentName localComponentName = new ComponentName(str1, str2);
            localIntent2.setComponent(localComponentName);
            // No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity.
            // ActivityNotFoundException is not caught here.
            paramContext.startActivity(localIntent2);
        }
    }

    /**
     * 安装
     */
    public static void installApk(Context context, String filePath) {

        File file = new File(filePath);
        try {
            // A missing file returns without starting anything.
            if (!file.exists()) {
                return;
            }
            // 跳转到新版本应用安装页面
            Intent intent = new Intent(Intent.ACTION_VIEW);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // setFlags replaces all flags, so the read grant is set first and NEW_TASK is then
                // added. The read grant lets the installer open the content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Uri contentUri = FileProvider.getUriForFile(context, "com.taltedex.calendar.fileProvider", file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to start the installer also deletes the APK file.
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static int getItemUnit(Context context) {
        // At density 2.0: 320*2 = 640, and 640/6 = 106 px. Unlike getAdjustedItemUnit, no offset
        // is subtracted. A null context gives 0 through getScaledWidth.
        return getScaledWidth(context) / 6;
    }

    /**
     * 获取屏幕密度。
     */
    public static float getDensity(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Read from the default display. For example, 2.0 means 1 dp is 2 px.
        return metrics.density;
    }

    /**
     * 获取归一化屏幕宽度。
     * 320dp：定义小屏宽度。
     */
    public static int getScaledWidth(Context context) {
        // Converts a fixed 320 dp width to pixels and truncates: density 2.75 gives 880. A null
        // context gives 0.
        return context != null ? (int) (320 * getDensity(context)) : 0;
    }

    /**
     * 获取屏幕宽度（px）。
     */
    public static int getScreenWidth(Context context) {
        if (context != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(metrics);
            return metrics.widthPixels;
        }
        // 1080 is returned only when the context is null; 1920 plays the same role in
        // getScreenHeight.
        return 1080;
    }

    /**
     * 获取屏幕高度（px）。
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        if (context != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(metrics);
            return metrics.heightPixels;
        }
        return 1920;
    }

    /**
     * 获取应用签名处理后的字符串。
     */
    public static String getAppSignature(Context context) {
        try {
            // Takes the first signature of the app's own package as a hex char string and passes
            // it to EncryptionAndDecryptUtil.encode. Only NameNotFoundException is caught, which
            // returns "".
            return EncryptionAndDecryptUtil.encode(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0]
                    .toCharsString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取状态栏高度。
     */
    public static int getStatusBarHeightRes(Context context) {
        try {
            // Reads the internal dimen id through reflection, then resolves it to pixels. Any
            // failure returns 0, which makes the pre-21 fallback status-bar view zero-height and
            // leaves getSavedHeight's default at the full screen height.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object instance = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(instance).toString());
            return context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取归一化宽度的六分之一再减去偏移量
     * @param context
     * @return
     */
    public static int getAdjustedItemUnit(Context context) {
        // Density 3.0: 960/6 = 160, and 160-3 = 157. A null context gives 0.
        return context != null ? (getScaledWidth(context) / 6) - ITEM_UNIT_OFFSET : 0;
    }

    /**
     * 获取系统触摸滑动阈值。
     */
    public static int getTouchSlop(Context context) {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object instance = c.newInstance();
            // Same reflection pattern as getStatusBarHeightRes. getDimensionPixelSize converts the
            // slop to pixels, and any failure yields 0.
            Field field = c.getField("config_viewConfigurationTouchSlop");
            int resId = Integer.parseInt(field.get(instance).toString());
            return context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取归一化缩放 1.5 倍后的元素尺寸。
     */
    public static int getScaledItemUnit(Context context) {
        // Scales the adjusted unit and truncates: 157 * 1.5 = 235.5, which becomes 235. A null
        // context gives 0.
        return context != null ? (int) (getAdjustedItemUnit(context) * 1.5f) : 0;
    }

    /**
     * 获取当前版本代码
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup throws.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取 Android ID。
     */
    public static String getAndroidId(Context context) {
        // Caches the ANDROID_ID value in BaseApplication.channelId. An empty or null result is
        // read again on the next call; a non-empty one is kept for the rest of the process.
        if (StringUtil.isEmpty(BaseApplication.channelId)) {
            BaseApplication.channelId = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return BaseApplication.channelId;
    }

    public static boolean openMarketWithPackage(Context con, String appname, String packagename) {
        // appname becomes the details id in the market URI. packagename restricts which store app
        // may handle it.
        Uri uri = Uri.parse("market://details?id=" + appname);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Returns true only when a store package was given and its activity started. An empty
            // package name, or a failed start, falls back to the generic market page for this
            // app's own package and returns false.
            if (!StringUtil.isEmpty(packagename)) {
                intent.setPackage(packagename);
                con.startActivity(intent);
                return true;
            }else {
                openMarketDetail(con);
            }
        } catch (Exception e) {
            e.printStackTrace();
            openMarketDetail(con);
        }
        return false;
    }

    /**
     * 去应用市场
     *
     * @param ctx
     */
    public static void openMarketDetail(Context ctx) {
        try {
            // No target package is set, so any app that handles the market scheme may open it. A
            // failure is only printed.
            Uri uri = Uri.parse("market://details?id=" + ctx.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取百度渠道号
    public static String getBaiduChannel(Context context) {
        return getMetaDataString(context, "BaiduMobAd_CHANNEL");
    }

    public static String getMetaDataString(Context context, String key) {
        // A null context or empty key returns null. A missing key, or a value that is not a
        // String, also returns null from Bundle.getString.
        if ((context == null) || (TextUtils.isEmpty(key))) {
            return null;
        }
        String result = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if ((ai != null) && (ai.metaData != null)) {
                    result = ai.metaData.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 按设备厂商打开对应应用商店的详情页
     */
    public static void openAppMarket(Context ctx) {

        // MANUFACTURER_LOWER is lower-cased once, when the class loads, using the default locale.
        // Three manufacturers get dedicated routes; all others use getDefaultMarketPackage, and an
        // empty result there ends in openMarketDetail.
        if (MANUFACTURER_LOWER.equals("samsung")) {
            // 三星应用商店市场
            openSamsungAppStore(ctx);
        } else if (MANUFACTURER_LOWER.equals("huawei")) {
            // 华为应用商店市场
            openMarketIntent(ctx, ctx.getPackageName(), "com.huawei.appmarket", "com.huawei.appmarket.intent.action.AppDetail");
        } else if (MANUFACTURER_LOWER.equals("honor")) {
            // 荣耀应用商店市场
            openHonorMarket(ctx, ctx.getPackageName());
        } else {
            openMarketWithPackage(ctx,ctx.getPackageName(),getDefaultMarketPackage());
        }
    }

    public static void openHonorMarket(Context ctx,String packageName){
        try {
            // Opens a store-specific URI scheme. When no app handles it, the generic market page
            // is opened instead.
            Uri uri = Uri.parse("honormarket://search?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            openMarketDetail(ctx);
        }
    }

    public static void openMarketIntent(Context ctx,String packageName,String marketPackage,String action){
        try {
            // Targets the store by action and package, and passes the app id as an extra. No
            // NEW_TASK flag is added, and any failure falls back to openMarketDetail.
            Intent intent = new Intent(action);
            intent.setPackage(marketPackage);
            intent.putExtra("APP_PACKAGENAME", packageName);
            ctx.startActivity(intent);
        } catch (Exception e) {
            openMarketDetail(ctx);
        }
    }

    public static void openSamsungAppStore(Context ctx) {
        Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + ctx.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Only ActivityNotFoundException is caught, and it is just printed; unlike the other
            // store routes, there is no fallback.
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否安装了对应的应用商店（当前始终返回 false）
     *
     * @param context
     * @param market
     * @return
     */
    public static boolean isAppInstalled(Context context, String market) {
        return false;
    }

    /**
     * 获取对应应用商店的包名
     *
     * @param ctx
     * @param markName
     * @return
     */
    public static String getMarketPackageName(Context ctx, String markName) {
		// Maps a fixed set of channel names to store package names. Unknown names and the two
		// cases without an assignment return "", and a null name throws NullPointerException from
		// the switch.
		String marketUrl = "";
            switch (markName) {
                // 小米
                case "xiaomi":
                    marketUrl = "com.xiaomi.market";
                    break;
                // 华为
                case "huawei":
                    marketUrl = "com.huawei.appmarket";
                    break;
                // 百度
                case "baidu":
                    marketUrl = "com.baidu.appsearch";
                    break;
                // 360
                case "qihu360":
                    marketUrl = "com.qihoo.appstore";
                    break;
                // Google play
                case "googlePlay":
                    break;
                // OPPO
                case "oppo":
                    marketUrl = "com.oppo.market";
                    break;
                // VIVO
                case "vivo":
                    marketUrl = "com.bbk.appstore";
                    break;
                // 魅族
                case "meizu":
                    marketUrl = "com.flyme.meizu.store";
                    break;
                // ChinaUnicom
                case "ChinaUnicom":
                    break;
                // 应用宝
                case "yingyongbao":
                    marketUrl = "com.tencent.android.qqdownloader";
                    break;
                case "honor":
                    marketUrl = "com.hihonor.appmarket";
                    break;
            }
		return marketUrl;
	}

    public static int getSavedWidth(Context context) {
        // Returns the live screen width until saveDisplaySize has stored a value.
        return context.getSharedPreferences(DISPLAY_PREFS, Context.MODE_PRIVATE)
                .getInt(KEY_WIDTH, getScreenWidth(context));
    }

    public static int getSavedHeight(Context context) {
        // The default is the screen height minus the status-bar height. For example, 1920 - 72 =
        // 1848, or the full 1920 when the reflection lookup returns 0.
        return context
                .getSharedPreferences(DISPLAY_PREFS, Context.MODE_PRIVATE)
                .getInt(KEY_HEIGHT,
                        getScreenHeight(context) - getStatusBarHeightRes(context));
    }

    /**
     * 获取设备信息
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        // Asks the telephony service only while no id is cached, on API 28 or lower, and with
        // READ_PHONE_STATE granted. Newer levels restrict getDeviceId to privileged apps.
        if (StringUtil.isEmpty(BaseApplication.accessToken) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            try {
                TelephonyManager telManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telManager != null && ContextCompat
                        .checkSelfPermission(context,Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    BaseApplication.accessToken = telManager.getDeviceId();
                }
            } catch (Exception e) {
                // 获取失败时下面回退到 Android ID
            }
        }

        // An empty or "0" result falls back to the Android ID. Either value is then kept in
        // BaseApplication.accessToken for later calls.
        if (StringUtil.isEmpty(BaseApplication.accessToken)
                || BaseApplication.accessToken .equals("0")) {
            BaseApplication.accessToken = MyUtils.getAndroidId(context);
        }
        return BaseApplication.accessToken;
    }

    public static String getDefaultMarketPackage() {
        String defaultMarket = "";
        // Substring matches, checked in order, with the first match winning. Any other
        // manufacturer returns "", which sends openMarketWithPackage to openMarketDetail.
        if (MANUFACTURER_LOWER.contains("huawei")) {
            defaultMarket = "com.huawei.appmarket";
        } else if (MANUFACTURER_LOWER.contains("xiaomi")) {
            defaultMarket = "com.xiaomi.market";
        } else if (MANUFACTURER_LOWER.contains("oppo")) {
            defaultMarket = "com.heytap.market";
        } else if (MANUFACTURER_LOWER.contains("vivo")) {
            defaultMarket = "com.bbk.appstore";
        } else if (MANUFACTURER_LOWER.contains("meizu")) {
            defaultMarket = "com.meizu.mstore";
        } else if (MANUFACTURER_LOWER.contains("honor")) {
            defaultMarket = "com.hihonor.appmarket";
        }
        return defaultMarket;
    }

    public static PublicKey buildPublicKey(String modulus, String exponent) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // Both strings are parsed as base-10 integers. A non-numeric string throws
            // NumberFormatException, which the catch turns into a null return.
            BigInteger m = new BigInteger(modulus);
            BigInteger e = new BigInteger(exponent);
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e);
            PublicKey key = keyFactory.generatePublic(keySpec);
            return key;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * RSA 公钥模数的前半部分
     */
    public static String getRsaModulus() {

        StringBuilder buildStr = new StringBuilder();

        // The groups are joined in this order, with nothing between them, to form the leading
        // digits of the modulus; rsaEncryptChunks appends the rest. Changing, dropping or
        // reordering any group changes the key.
        buildStr.append("11897").append("94998").append("213019")
                .append("14185").append("9519984").append("56019941")
                .append("8775").append("1589515").append("93166")
                .append("251095").append("60414").append("154833")
                .append("3489").append("29126").append("542511")
                .append("17082").append("210488").append("19410")
                .append("5324").append("342101").append("453178")
                .append("28625801").append("071666").append("71387")
                .append("58016").append("87486").append("12608")
                .append("93726").append("330213").append("70666")
                .append("9207120");

        return buildStr.toString();
    }

    /**
     * 获取外部存储的根目录(支持分区存储)
     * @param context
     */
    public static String getStorageRoot(Context context) {
        // When storage is mounted: API 29+ uses the app-specific external directory, which needs
        // no storage permission, and earlier levels use the shared external root. When unmounted,
        // the system root directory is returned.
        String root =
                (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                        ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? context.getExternalFilesDir(null)
                        : Environment.getExternalStorageDirectory())
                        : Environment.getRootDirectory()).toString();
        return root;
    }
}
