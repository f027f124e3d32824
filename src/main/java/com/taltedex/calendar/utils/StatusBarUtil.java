/*
 * Colors the status bar and switches status-bar icons to dark across Android versions and vendor
 * ROMs, and offsets views so content does not sit under a bar the app draws behind.
 * applyStatusBarColor picks a path. On Flyme or MIUI 6+ it sets dark icons through vendor
 * reflection, and on API 23+ through SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; it then hands the color to
 * setWindowStatusBarColor. On API 19 to 22 it makes the bar translucent and paints a tint View
 * added to the decor view. Colors are merged with an alpha by getColorWithAlpha. The static
 * defaults are read by every setDefault method and must be assigned before those run.
 */
package com.taltedex.calendar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.FloatRange;
import androidx.annotation.RequiresApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class StatusBarUtil {

    /**
     * Until assigned, both defaults are 0, which getColorWithAlpha turns into a fully transparent
     * color.
     */
    public static int defaultStatusBarColor;
    public static float defaultStatusBarAlpha;
    /**
     * API 19 is KitKat, the first level that offers FLAG_TRANSLUCENT_STATUS.
     */
    public static final int KITKAT_API_LEVEL = 19;

    public static void setDefaultStatusBarColor(Activity activity) {
        applyStatusBarColor(activity.getWindow(), defaultStatusBarColor, defaultStatusBarAlpha);
    }

    public static void setActivityStatusBarColor(Activity activity, int statusColor, @FloatRange(from = 0.0, to = 1.0) float statusBarAlpha) {
        applyStatusBarColor(activity.getWindow(), statusColor, statusBarAlpha);
    }

    /**
     * Flyme and MIUI are checked before the API level, so their vendor flag is used even on API
     * 23+; devices below 23 on neither ROM get no change.
     */
    public static void setStatusBarLightMode(Activity activity, boolean dark) {
        if (isFlymeOs()) {
            setMeizuStatusBarDarkIcon(activity.getWindow(), dark);
        } else if (isMiuiV6OrAbove()) {
            setMiuiStatusBarDarkIcon(activity.getWindow(), dark);
        } else if (Build.VERSION.SDK_INT >= 23) {
            setMarshmallowStatusBarDarkIcon(activity.getWindow(), dark);
        }
    }

    /**
     * This path always requests dark icons, whatever the color passed in.
     */
    public static void applyStatusBarColor(Window window, int statusColor, @FloatRange(from = 0.0, to = 1.0) float statusBarAlpha) {
        // 判断是哪种rom,进行处理
        if (isFlymeOs()) {
            setMeizuStatusBarDarkIcon(window, true);
            setWindowStatusBarColor(window, statusColor, statusBarAlpha);
        } else if (isMiuiV6OrAbove()) {
            setMiuiStatusBarDarkIcon(window, true);
            setWindowStatusBarColor(window, statusColor, statusBarAlpha);
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                // 6.0以上
                setMarshmallowStatusBarDarkIcon(window, true);
                setWindowStatusBarColor(window, statusColor, statusBarAlpha);
            } else if (Build.VERSION.SDK_INT >= KITKAT_API_LEVEL) {
                // 4.4-5.0
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                addStatusBarTintView(decorView, statusColor, statusBarAlpha);
            } else {
                // 4.4以下
                setWindowStatusBarColor(window, statusColor, statusBarAlpha);
            }
        }
    }

    /**
     * On Flyme, reads the flag bit and the per-window meizuFlags field by reflection, then sets or
     * clears the bit. Returns false for a null window or when either field is absent; the
     * exception is logged, not thrown.
     */
    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // Read with a null receiver, which reflection allows only for a static field.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Writing the attributes back makes the window pick up the changed meizuFlags
                // value.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                Log.e("StatusBar", "darkIcon: failed");
            }
        }
        return result;
    }

    @RequiresApi(23)
    private static void setMarshmallowStatusBarDarkIcon(Window window, boolean dark) {
        // A read-modify-write keeps every other visibility flag as it was.
        int vis = window.getDecorView().getSystemUiVisibility();
        if (dark) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(vis);
    }

    /**
     * On MIUI, reads EXTRA_FLAG_STATUS_BAR_DARK_MODE from the MIUI layout params class and calls
     * setExtraFlags(value, mask) with that flag as the mask, so only that bit changes. Passing the
     * flag sets it and passing 0 clears it. Returns false when the class, field or method is
     * missing.
     */
    public static boolean setMiuiStatusBarDarkIcon(Window window, boolean darkIcon) {
        Class<? extends Window> clazz = window.getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);

            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(window, darkIcon ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        // Uses the system status_bar_height dimension; when that identifier lookup returns 0 it
        // falls back to 24dp converted with the system display metrics.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().getDisplayMetrics());
    }

    public static void setDefaultTranslucentStatusBar(Activity activity) {
        setTranslucentStatusBarColor(activity, defaultStatusBarColor, defaultStatusBarAlpha);
    }

    public static void setActivityStatusBarColorOpaque(Activity activity, int statusColor) {
        setWindowStatusBarColor(activity.getWindow(), statusColor, 1.0F);
    }

    public static void setTranslucentStatusBarColor(Activity activity, int statusColor, @FloatRange(from = 0.0, to = 1.0) float statusBarAlpha) {
        setWindowStatusBarColor(activity.getWindow(), statusColor, statusBarAlpha);
    }

    public static void setDefaultWindowStatusBarColor(Window window) {
        setWindowStatusBarColor(window, defaultStatusBarColor, defaultStatusBarAlpha);
    }

    public static void setWindowStatusBarColorOpaque(Window window, int statusColor) {
        setWindowStatusBarColor(window, statusColor, 1.0F);
    }

    public static void setWindowStatusBarColor(Window window, int statusColor, @FloatRange(from = 0.0, to = 1.0) float statusBarAlpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or
            // setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getColorWithAlpha(statusColor, statusBarAlpha));
            int vis = window.getDecorView().getSystemUiVisibility();
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw behind the bar, which is why
            // the addStatusBar methods exist to push views down.
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(vis);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 and 20 have no setStatusBarColor, so the bar is made translucent and covered
            // with a tint view.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            addStatusBarTintView(decorView, statusColor, statusBarAlpha);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            int vis = window.getDecorView().getSystemUiVisibility();
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(vis);
        }
    }

    public static boolean isFlymeOs() {
        // Detects Flyme by a Flyme_OS_4 marker in the fingerprint or incremental version, or by a
        // Flyme OS 4 or 5 pattern in Build.DISPLAY, matched case-insensitively.
        return Build.FINGERPRINT.contains("Flyme_OS_4")
                || Build.VERSION.INCREMENTAL.contains("Flyme_OS_4")
                || Pattern.compile("Flyme OS [4|5]", Pattern.CASE_INSENSITIVE).matcher(Build.DISPLAY).find();
    }

    public static boolean isMiuiV6OrAbove() {
        try {
            final Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            // android.os.SystemProperties is a hidden class, so it is reached through reflection;
            // a value such as "V12" becomes 12 once v and V are stripped.
            final String miuiVersion = (String) systemProperties.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            if (miuiVersion != null) {
                final int version = Integer.parseInt(miuiVersion.replaceAll("[vV]", ""));
                if (version >= 6) {
                    return true;
                }
            }
        } catch (final Exception e) {
        }
        return false;
    }

    // 增加View的paddingTop ,增加的值为状态栏高度
    public static void addStatusBarHeightToLayout(Context context, View view) {
        if (Build.VERSION.SDK_INT >= KITKAT_API_LEVEL) {

            // Adds the bar height to a positive fixed height and to the top padding, so the content
            // area keeps its size below the bar; for example, a height of 48px with a 72px bar becomes
            // 120px. The view must already have layout params.
            if (view.getLayoutParams().height > 0) {
                view.getLayoutParams().height = (view.getLayoutParams().height + getStatusBarHeight(context));
            }
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public static void addStatusBarMarginToView(Context context, View view) {
        if (Build.VERSION.SDK_INT >= KITKAT_API_LEVEL) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Only margin-capable params are shifted; other params are set back unchanged.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {// 使用margin进行占位
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin += getStatusBarHeight(context);
            }
            // setLayoutParams requests a new layout so the changed margin is applied.
            view.setLayoutParams(layoutParams);
        }
    }

    // 增加View的paddingTop ,增加的值为状态栏高度
    public static void addStatusBarPaddingToView(Context context, View view) {
        if (Build.VERSION.SDK_INT >= KITKAT_API_LEVEL) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public static void addStatusBarHeightAndPadding(Context context, View view) {
        if (Build.VERSION.SDK_INT >= KITKAT_API_LEVEL) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                // Only a positive fixed height grows; MATCH_PARENT and WRAP_CONTENT are negative
                // constants and stay as they are, while the padding still grows.
                if (layoutParams.height > 0) {
                    layoutParams.height += getStatusBarHeight(context);
                }
            }
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * Each call recolors the same tint view rather than adding another.
     */
    public static void addStatusBarTintView(ViewGroup decorView, int tintColor, @FloatRange(from = 0.0, to = 1.0) float statusBarAlpha) {
        if (Build.VERSION.SDK_INT >= KITKAT_API_LEVEL) {
            tintColor = getColorWithAlpha(tintColor, statusBarAlpha);
            // The tint view carries android.R.id.custom so later calls find it again; a fully
            // transparent tint never creates one, but an existing view is still recolored.
            View fakeStatusBarView = decorView.findViewById(android.R.id.custom);
            if (fakeStatusBarView == null) {
                if (tintColor != Color.TRANSPARENT) {
                    fakeStatusBarView = new View(decorView.getContext());
                    fakeStatusBarView.setId(android.R.id.custom);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(decorView.getContext()));
                    decorView.addView(fakeStatusBarView, layoutParams);
                }
            }
            if (fakeStatusBarView != null) {
                fakeStatusBarView.setBackgroundColor(tintColor);
            }
        }
    }

    /**
     * A color whose alpha byte is 0 counts as opaque (0xFF) before scaling, so 0x00FF0000 with
     * alpha 0.5 gives 0x7FFF0000, and 0x80123456 with alpha 1 stays 0x80123456.
     */
    public static int getColorWithAlpha(int color, float alpha) {
        // The unsigned shift keeps the top byte from coming out negative.
        int a = (color & 0xff000000) == 0 ? 0xFF : color >>> 24;
        // The int cast truncates, so 255 × 0.5 = 127.5 becomes 127.
        int b = (int) ((a * alpha)) << 24;
        return b | (color & 0xffffff);
    }

}
