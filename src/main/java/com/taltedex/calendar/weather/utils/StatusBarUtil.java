/*
 * Colors the status bar of an activity or window, switches its icons between dark and light, and
 * shifts views so their content clears the bar. applyStatusBarToWindow first picks a dark-icon
 * route by checking isFlymeOs, then isMiuiV6OrAbove, then the API level. It then passes the color
 * to applyTranslucentStatusBarToWindow. On API 21 and up that method sets the window's own bar
 * color; on API 19 and 20 it adds a colored view of status-bar height through
 * addStatusBarColorView. Colors are always merged with an alpha factor by calculateColorWithAlpha.
 * The static defaults are shared by every apply-default method and must be set before those
 * methods are called.
 */
package com.taltedex.calendar.weather.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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
	 * API level 19 as a plain number; it gates the translucent-flag path and every view-padding
	 * helper below.
	 */
	public static final int KITKAT_API_LEVEL = 19;

	/**
	 * Read by applyDefaultStatusBarColor, applyDefaultTranslucentStatusBar and
	 * applyDefaultStatusBarToWindow. Left unset it is 0, and together with a 0 alpha
	 * calculateColorWithAlpha turns it into a fully transparent bar.
	 */
	public static int defaultStatusBarColor;
	/**
	 * Multiplier from 0.0 to 1.0 applied to the default color's alpha byte; 0 until assigned.
	 */
	public static float defaultStatusBarAlpha;

	/**
	 * 应用默认颜色的状态栏
	 */
	public static void applyDefaultStatusBarColor(Activity activity) {
		applyStatusBarToWindow(activity.getWindow(), defaultStatusBarColor, defaultStatusBarAlpha);
	}

	/**
	 * 设置透明状态栏
	 *
	 * @param activity
	 * @param color      颜色
	 * @param alpha      0.0 - 1.0
	 */
	public static void applyStatusBar(Activity activity, int color, @FloatRange(from = 0.0, to = 1.0) float alpha) {
		applyStatusBarToWindow(activity.getWindow(), color, alpha);
	}

	/**
	 * darkMode true asks for dark icons and false for light ones, using the same vendor order as
	 * applyStatusBarToWindow. On other systems below API 23 nothing happens, and the bar color is
	 * never touched here.
	 */
	public static void setLightStatusBar(Activity activity, boolean darkMode) {
		if (isFlymeOs()) {
			setMeizuDarkIcon(activity.getWindow(), darkMode);
		} else if (isMiuiV6OrAbove()) {
			setMiuiDarkIcon(activity.getWindow(), darkMode);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				setMarshmallowDarkIcon(activity.getWindow(), darkMode);
			}
		}
	}

	/**
	 * 设置状态栏到指定的window
	 *
	 * @param window
	 * @param color      颜色
	 * @param alpha      0.0 - 1.0
	 */
	public static void applyStatusBarToWindow(Window window, int color, @FloatRange(from = 0.0, to = 1.0) float alpha) {
		// Every branch passes true, so this method always requests dark icons; a caller that wants
		// light icons must call setLightStatusBar(activity, false) afterwards.
		if (isFlymeOs()) {
			setMeizuDarkIcon(window, true);
			applyTranslucentStatusBarToWindow(window, color, alpha);
		} else if (isMiuiV6OrAbove()) {
			setMiuiDarkIcon(window, true);
			applyTranslucentStatusBarToWindow(window, color, alpha);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				setMarshmallowDarkIcon(window, true);
				applyTranslucentStatusBarToWindow(window, color, alpha);
			} else if (Build.VERSION.SDK_INT >= KITKAT_API_LEVEL) {
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				addStatusBarColorView((ViewGroup) window.getDecorView(), color, alpha);
			} else {
				applyTranslucentStatusBarToWindow(window, color, alpha);
			}
		}
	}

	/**
	 * 设置 Meizu 状态栏 darkIcon  为 darkIcon 或 lightIcon
	 *
	 * @param window
	 * @param darkIcon true 黑色，false 白色
	 * @return 设置是否成功
	 */
	public static boolean setMeizuDarkIcon(Window window, boolean darkIcon) {
		boolean result = false;
		// A null window skips everything and returns false.
		if (window != null) {
			try {
				WindowManager.LayoutParams lp = window.getAttributes();
				// Both fields are looked up on the platform LayoutParams class; if either is
				// absent the exception lands in the catch, the attributes stay untouched and false
				// is returned.
				Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				// The flag is a static field, so it is read with a null instance, while meizuFlags
				// is read from this window's own params.
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				// OR sets the bit for dark icons and AND with its complement clears it, leaving
				// every other bit in meizuFlags as it was.
				if (darkIcon) {
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				// The changed params must be written back with setAttributes for the window to
				// apply them.
				window.setAttributes(lp);
				result = true;
			} catch (Exception e) {
				Log.e("StatusBar", "darkIcon: failed");
			}
		}
		return result;
	}

	/**
	 * 设置 Marshmallow 状态栏 darkIcon  为 darkIcon 或 lightIcon
	 *
	 * @param window
	 * @param darkIcon
	 */
	@RequiresApi(Build.VERSION_CODES.M)
	private static void setMarshmallowDarkIcon(Window window, boolean darkIcon) {
		// Only SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is toggled and the other visibility flags are kept;
		// with that flag set the platform draws dark icons.
		int systemUi = window.getDecorView().getSystemUiVisibility();
		systemUi = darkIcon ? systemUi | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : systemUi & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		window.getDecorView().setSystemUiVisibility(systemUi);
	}

	public static boolean setMiuiDarkIcon(Window window, boolean darkIcon) {
		// window must not be null, because getClass runs outside the try and would throw straight
		// to the caller.
		Class<? extends Window> clazz = window.getClass();
		try {
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			// The constant is static, so the instance argument to getInt is ignored.
			int darkModeFlag = field.getInt(layoutParams);
			Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
			// setExtraFlags takes a value and a mask. Passing darkModeFlag as the mask changes
			// only that bit: it is set when the value is the flag and cleared when the value is 0.
			extraFlagField.invoke(window, darkIcon ? darkModeFlag : 0, darkModeFlag);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取状态栏高度
	 * @param context
	 * @return status bar height(px)
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight;
		// getIdentifier returns 0 when the platform dimen is missing, and then 24dp is used
		// instead, converted with system display metrics: 72 px at density 3.0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		} else {
			statusBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().getDisplayMetrics());
		}
		return statusBarHeight;
	}

	/**
	 * 应用默认透明处理
	 */
	public static void applyDefaultTranslucentStatusBar(Activity activity) {
		applyTranslucentStatusBar(activity, defaultStatusBarColor, defaultStatusBarAlpha);
	}

	/**
	 * 应用不透明处理
	 */
	public static void applyOpaqueStatusBar(Activity activity, int color) {
		// An alpha of 1 keeps the color's own alpha byte, or 255 when that byte is 0.
		applyTranslucentStatusBarToWindow(activity.getWindow(), color, 1);
	}

	/**
	 * 设置透明状态栏
	 *
	 * @param color 颜色
	 * @param alpha 0.0 - 1.0
	 */
	public static void applyTranslucentStatusBar(Activity activity, int color, @FloatRange(from = 0.0, to = 1.0) float alpha) {
		applyTranslucentStatusBarToWindow(activity.getWindow(), color, alpha);
	}

	/**
	 * 应用窗口的默认透明处理
	 * @param window
	 */
	public static void applyDefaultStatusBarToWindow(Window window) {
		applyTranslucentStatusBarToWindow(window, defaultStatusBarColor, defaultStatusBarAlpha);
	}


	/**
	 * 应用窗口不透明处理
	 * @param window
	 * @param color
	 */
	public static void applyOpaqueStatusBarToWindow(Window window, int color) {
		applyTranslucentStatusBarToWindow(window, color, 1);
	}


	/**
	 * 设置透明状态栏到指定窗口
	 * @param window
	 * @param color
	 * @param alpha 0.0 - 1.0
	 */
	public static void applyTranslucentStatusBarToWindow(Window window, int color, @FloatRange(from = 0.0, to = 1.0) float alpha) {
		// From API 21 the translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
		// added, because setStatusBarColor only paints when the window draws its own bar
		// background. The layout flags then let content run under the bar, which is why the
		// padding and margin helpers exist.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(calculateColorWithAlpha(color, alpha));
			int systemUi = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			window.getDecorView().setSystemUiVisibility(systemUi);
		} else if (Build.VERSION.SDK_INT >= KITKAT_API_LEVEL) {
			//半透状态栏
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// On API 19 and 20 the system draws the translucent bar, and the colored view added on
			// top of the decor view supplies the color.
			addStatusBarColorView((ViewGroup) window.getDecorView(), color, alpha);
		} else if (Build.VERSION.SDK_INT >= KITKAT_API_LEVEL && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			int systemUi = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			window.getDecorView().setSystemUiVisibility(systemUi);
		}
	}


	/**
	 * Matches "Flyme_OS_4" in the build fingerprint or incremental version, or the
	 * case-insensitive regex in the display string. The pattern is compiled again on every call.
	 */
	public static boolean isFlymeOs() {
		return Build.FINGERPRINT.contains("Flyme_OS_4")
				|| Build.VERSION.INCREMENTAL.contains("Flyme_OS_4")
				|| Pattern.compile("Flyme OS [4|5]", Pattern.CASE_INSENSITIVE).matcher(Build.DISPLAY).find();
	}

	public static boolean isMiuiV6OrAbove() {
		boolean isMiui = false;
		try {
			// Reads the system property through the hidden SystemProperties class by reflection. A
			// value such as "V12" loses its v or V and parses to 12, which is at least 6. A
			// non-numeric value makes parseInt throw, and the catch then returns false.
			final Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			final Method getMethod = systemPropertiesClass.getMethod("get", String.class);
			final String version = (String) getMethod.invoke(null, "ro.miui.ui.version.name");

			if (version != null) {
				final int versionCode = Integer.parseInt(version.replaceAll("[vV]", ""));
				isMiui = versionCode >= 6;
			}

		} catch (Exception e) {
			isMiui = false;
		}


		return isMiui;
	}


	/**
	 * 给view的高度和padding顶部增加 statusbar 高度
	 * @param context
	 * @param view
	 */
	public static void padStatusBarHeight(Context context, View view) {
		if (Build.VERSION.SDK_INT >= KITKAT_API_LEVEL) {
			// getLayoutParams must not be null here. The top padding, and an explicit positive
			// height, grow by the bar height, so content keeps its size below the bar; calling this
			// twice adds the height twice.
			if (view.getLayoutParams().height > 0) {
				view.getLayoutParams().height += getStatusBarHeight(context);
			}
			view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context), view.getPaddingRight(), view.getPaddingBottom());
		}
	}

	/**
	 * 增加view的topMargin 于状态栏的高度
	 * @param context
	 * @param view
	 */
	public static void addTopMarginForStatusBar(Context context, View view) {
		if (Build.VERSION.SDK_INT >= KITKAT_API_LEVEL) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// Only MarginLayoutParams carry a top margin, so other params are set back unchanged.
			// Repeated calls keep adding to the margin.
			if (params instanceof ViewGroup.MarginLayoutParams) {
				((ViewGroup.MarginLayoutParams) params).topMargin += getStatusBarHeight(context);
			}
			view.setLayoutParams(params);
		}
	}

	/**
	 * 给view的paddingTop 增加状态栏高度
	 * @param context
	 * @param view
	 */
	public static void addTopPaddingForStatusBar(Context context, View view) {
		if (Build.VERSION.SDK_INT >= KITKAT_API_LEVEL) {
			// Adds the bar height to the current top padding, so each call stacks on top of the
			// previous ones.
			view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context), view.getPaddingRight(), view.getPaddingBottom());
		}
	}

	/**
	 * 设置高，padding top
	 *
	 * @param context
	 * @param view
	 */
	public static void adjustHeightAndPaddingForStatusBar(Context context, View view) {
		if (Build.VERSION.SDK_INT >= KITKAT_API_LEVEL) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// Only an explicit positive height is grown; MATCH_PARENT (-1) and WRAP_CONTENT (-2)
			// are left as they are so they keep their meaning. The padding is always added.
			if (params != null && params.height > 0) {
				params.height += getStatusBarHeight(context);
			}
			view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context), view.getPaddingRight(), view.getPaddingBottom());
		}
	}

	public static void addStatusBarColorView(ViewGroup rootView, int color, @FloatRange(from = 0.0, to = 1.0) float alpha) {
		if (Build.VERSION.SDK_INT >= KITKAT_API_LEVEL) {
			color = calculateColorWithAlpha(color, alpha);
			// The view is found again by android.R.id.custom, so later calls recolor it instead of
			// stacking new ones. A view is only created when the merged color is nonzero, but an
			// existing one can still be set to 0.
			View statusBarView = rootView.findViewById(android.R.id.custom);
			if (statusBarView == null && color != 0) {
				statusBarView = new View(rootView.getContext());
				statusBarView.setId(android.R.id.custom);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(rootView.getContext()));
				rootView.addView(statusBarView, params);
			}
			if (statusBarView != null) {
				statusBarView.setBackgroundColor(color);
			}
		}
	}

	/**
	 * Scales the color's alpha byte by alpha and keeps its RGB. For example 0x80FF0000 at 0.5
	 * gives 128 × 0.5 = 64, so 0x40FF0000. A color whose alpha byte is 0, such as 0x00FF0000,
	 * counts as opaque: 255 × 0.5 = 127 gives 0x7FFF0000.
	 */
	public static int calculateColorWithAlpha(int color, @FloatRange(from = 0.0, to = 1.0) float alpha) {
		int alphaOrigin = 255;
		if ((color & 0xff000000) != 0) {
			// The unsigned shift stops the sign bit of colors like 0xFF...... from extending into
			// a negative value.
			alphaOrigin = color >>> 24;
		}
		int finalAlpha = (int) (alphaOrigin * alpha);
		finalAlpha = finalAlpha << 24;
		return (color & 0x00ffffff) | finalAlpha;
	}
}
