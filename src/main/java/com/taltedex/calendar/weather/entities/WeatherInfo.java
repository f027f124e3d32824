/*
 * Maps a numeric weather code to drawable resource ids for three uses: the small weather icon, the
 * notification background and the notification icon. Each method builds a 47-entry table indexed
 * by code and returns that entry, or a fallback drawable for any code outside 0 to 46. In the
 * first two tables, codes 11, 12, 21 to 28 and 37 to 44 share the same drawable as that method's
 * fallback.
 */
package com.taltedex.calendar.weather.entities;

import com.taltedex.calendar.R;

public class WeatherInfo {

	/**
	 * 获取天气小图标
	 */
	public static int getWeatherIcon(int code) {

		// The array index is the code itself, positions 0 to 46; the table is rebuilt on every
		// call.
		int[] iconIds = new int[] {
				R.drawable.weather0, // 0
				R.drawable.weather_1, // 1
				R.drawable.weather_2, // 2
				R.drawable.weather_3, // 3
				R.drawable.weather_4, // 4
				R.drawable.weather_5, // 5
				R.drawable.weather_6, // 6
				R.drawable.weather_7, // 7
				R.drawable.weather_8, // 8
				R.drawable.weather_9, // 9
				R.drawable.weather_10, // 10
				R.drawable.weather0, // 11
				R.drawable.weather0, // 12
				R.drawable.weather_13, // 13
				R.drawable.weather_14, // 14
				R.drawable.weather_15, // 15
				R.drawable.weather_16, // 16
				R.drawable.weather_17, // 17
				R.drawable.weather_18, // 18
				R.drawable.weather_19, // 19
				R.drawable.weather_20, // 20
				R.drawable.weather0, // 21
				R.drawable.weather0, // 22
				R.drawable.weather0, // 23
				R.drawable.weather0, // 24
				R.drawable.weather0, // 25
				R.drawable.weather0, // 26
				R.drawable.weather0, // 27
				R.drawable.weather0, // 28
				R.drawable.weather_29, // 29
				R.drawable.weather_30, // 30
				R.drawable.weather_31, // 31
				R.drawable.weather_32, // 32
				R.drawable.weather_33, // 33
				R.drawable.weather_34, // 34
				R.drawable.weather_35, // 35
				R.drawable.weather_36, // 36
				R.drawable.weather0, // 37
				R.drawable.weather0, // 38
				R.drawable.weather0, // 39
				R.drawable.weather0, // 40
				R.drawable.weather0, // 41
				R.drawable.weather0, // 42
				R.drawable.weather0, // 43
				R.drawable.weather0, // 44
				R.drawable.weather_45, // 45
				R.drawable.weather_46 // 46
		};

		// Checks the range before indexing: code 47 or -1 returns weather0 instead of throwing
		// ArrayIndexOutOfBoundsException, while code 30 returns iconIds[30], which is weather_30.
		if (code >= 47 || code < 0) {
			return R.drawable.weather0;
		}
		return iconIds[code];
	}


	/**
	 * 获取天气通知背景
	 */
	public static int getWeatherNotifyBackground(int code) {
		// Same 47-slot layout as getWeatherIcon; slot 0 and the gap codes use weather_notify0,
		// which is also the out-of-range result.
		int[] notifyIcons = new int[]{
				R.drawable.weather_notify0,
				R.drawable.weather_notify1,
				R.drawable.weather_notify2,
				R.drawable.weather_notify3,
				R.drawable.weather_notify4,
				R.drawable.weather_notify5,
				R.drawable.weather_notify6,
				R.drawable.weather_notify7,
				R.drawable.weather_notify8,
				R.drawable.weather_notify9,
				R.drawable.weather_notify10,
				R.drawable.weather_notify0, // 11
				R.drawable.weather_notify0, // 12
				R.drawable.weather_notify13, // 13
				R.drawable.weather_notify14, // 14
				R.drawable.weather_notify15, // 15
				R.drawable.weather_notify16, // 16
				R.drawable.weather_notify17, // 17
				R.drawable.weather_notify18, // 18
				R.drawable.weather_notify19, // 19
				R.drawable.weather_notify20, // 20
				R.drawable.weather_notify0, // 21
				R.drawable.weather_notify0, // 22
				R.drawable.weather_notify0, // 23
				R.drawable.weather_notify0, // 24
				R.drawable.weather_notify0, // 25
				R.drawable.weather_notify0, // 26
				R.drawable.weather_notify0, // 27
				R.drawable.weather_notify0, // 28
				R.drawable.weather_notify29, // 29
				R.drawable.weather_notify30, // 30
				R.drawable.weather_notify31, // 31
				R.drawable.weather_notify32, // 32
				R.drawable.weather_notify33, // 33
				R.drawable.weather_notify34, // 34
				R.drawable.weather_notify35, // 35
				R.drawable.weather_notify36, // 36
				R.drawable.weather_notify0, // 37
				R.drawable.weather_notify0, // 38
				R.drawable.weather_notify0, // 39
				R.drawable.weather_notify0, // 40
				R.drawable.weather_notify0, // 41
				R.drawable.weather_notify0, // 42
				R.drawable.weather_notify0, // 43
				R.drawable.weather_notify0, // 44
				R.drawable.weather_notify45, // 45
				R.drawable.weather_notify46 // 46
		};
		// For example, code 50 falls back to weather_notify0, and code 13 returns
		// weather_notify13.
		if (code >= 47 || code < 0) {
			return R.drawable.weather_notify0;
		}
		return notifyIcons[code];
	}


	/**
	 * 获取天气通知图标
	 */
	public static int getWeatherNotifyIcon(int code) {
		// The fallback here is weather_notify_icon, but the gap codes are mixed: 11, 12, 23 to 25,
		// 37, 38 and 41 to 44 use weather_notify_icon, while 21, 22, 26 to 28, 39 and 40 use
		// weather_notify0. Code 20 uses weather_notify20, the same drawables
		// getWeatherNotifyBackground returns for those codes.
		int[] notifyIcons = new int[]{
				R.drawable.weather_notify_icon,
				R.drawable.weather_notify_icon1,
				R.drawable.weather_notify_icon2,
				R.drawable.weather_notify_icon3,
				R.drawable.weather_notify_icon4,
				R.drawable.weather_notify_icon5,
				R.drawable.weather_notify_icon6,
				R.drawable.weather_notify_icon7,
				R.drawable.weather_notify_icon8,
				R.drawable.weather_notify_icon9,
				R.drawable.weather_notify_icon10,
				R.drawable.weather_notify_icon, // 11
				R.drawable.weather_notify_icon, // 12
				R.drawable.weather_notify_icon13, // 13
				R.drawable.weather_notify_icon14, // 14
				R.drawable.weather_notify_icon15, // 15
				R.drawable.weather_notify_icon16, // 16
				R.drawable.weather_notify_icon17, // 17
				R.drawable.weather_notify_icon18, // 18
				R.drawable.weather_notify_icon19, // 19
				R.drawable.weather_notify20, // 20
				R.drawable.weather_notify0, // 21
				R.drawable.weather_notify0, // 22
				R.drawable.weather_notify_icon, // 23
				R.drawable.weather_notify_icon, // 24
				R.drawable.weather_notify_icon, // 25
				R.drawable.weather_notify0, // 26
				R.drawable.weather_notify0, // 27
				R.drawable.weather_notify0, // 28
				R.drawable.weather_notify_icon29, // 29
				R.drawable.weather_notify_icon30, // 30
				R.drawable.weather_notify_icon31, // 31
				R.drawable.weather_notify_icon32, // 32
				R.drawable.weather_notify_icon33, // 33
				R.drawable.weather_notify_icon34, // 34
				R.drawable.weather_notify_icon35, // 35
				R.drawable.weather_notify_icon36, // 36
				R.drawable.weather_notify_icon, // 37
				R.drawable.weather_notify_icon, // 38
				R.drawable.weather_notify0, // 39
				R.drawable.weather_notify0, // 40
				R.drawable.weather_notify_icon, // 41
				R.drawable.weather_notify_icon, // 42
				R.drawable.weather_notify_icon, // 43
				R.drawable.weather_notify_icon, // 44
				R.drawable.weather_notify_icon45, // 45
				R.drawable.weather_notify_icon46 // 46
		};
		// For example, code -5 returns weather_notify_icon, and code 46 returns
		// weather_notify_icon46.
		if (code >= 47 || code < 0) {
			return R.drawable.weather_notify_icon;
		}
		return notifyIcons[code];
	}

}
