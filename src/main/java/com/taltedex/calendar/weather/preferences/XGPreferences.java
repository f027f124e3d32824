/*
 * Keeps a user id, a uuid and two flags in the private "xg_preference" SharedPreferences file.
 * Unlike the weather preference files, it is opened with MODE_PRIVATE. Unset values read as
 * Long.MIN_VALUE for the user id, "" for the uuid, true for msg_open and false for register_cal.
 * Every setter writes with commit(), and clear() removes all four keys at once.
 */
package com.taltedex.calendar.weather.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPreferences {

	private static final String PREFS_NAME = "xg_preference";

	private static final String REGISTER_CAL = "register_cal";
	private static final String USER_ID = "user_id";
	private static final String UUID = "uuid";
	private static final String MSG_OPEN = "msg_open";

	private SharedPreferences preferences;

	public XGPreferences(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void clear() {
		preferences.edit().clear().commit();
	}

	public long getUserId() {
		// Long.MIN_VALUE is the value returned when no id has been stored, so callers can tell it
		// apart from any id saved earlier.
		return preferences.getLong(USER_ID, Long.MIN_VALUE);
	}

	public boolean isMsgOpen() {
		return preferences.getBoolean(MSG_OPEN, true);
	}

	public String getUuid() {
		return preferences.getString(UUID, "");
	}

	public boolean isRegisterCal() {
		return preferences.getBoolean(REGISTER_CAL, false);
	}


	public void setUserId(long value) {
		preferences.edit().putLong(USER_ID, value).commit();
	}

	public void setMsgOpen(boolean value) {
		preferences.edit().putBoolean(MSG_OPEN, value).commit();
	}

	public void setRegisterCal(boolean value) {
		preferences.edit().putBoolean(REGISTER_CAL, value).commit();
	}
	public void setUuid(String value) {
		preferences.edit().putString(UUID, value).commit();
	}

}
