/*
 * Reports whether the active network ConnectivityManager returns exists and is available. It
 * returns false when the service or the active network is missing.
 */
package com.taltedex.calendar.weather.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkControl {

	public static final String ETOUCH_NAME = "etouch" ;
	private static String cachedNetworkName = null;
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

}
