/*
 * Background task that stores a newly added city and then fetches its weather. start passes
 * cityName, province, cityId and isLocation in that order. doInBackground reads them by position,
 * saves a WeatherSet through LocalWeatherManager and updates the weather for that single id.
 * onPostExecute turns the Boolean result into exactly one listener callback.
 */
package com.taltedex.calendar.weather.entities;

import android.content.Context;

import com.taltedex.calendar.weather.utils.ProgressedThread;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加城市：保存城市后获取该城市天气
 */
public class GetAddWeatherTask extends ProgressedThread<Object, Void, Boolean> {

	public static final int ERROR_FETCH_FAILED = 1;

	private OnTaskListener listener;
	private Context context;

	public GetAddWeatherTask(Context context, boolean showDialog, OnTaskListener onTaskListener) {
		super(context);
		this.context = context;
		this.listener = onTaskListener;
		setShowDialog(showDialog);
		setDefaultResult(Boolean.FALSE);
	}

	/**
	 * @param cityName   城市名
	 * @param province   省份
	 * @param cityId     城市id
	 * @param isLocation 是否为定位城市
	 */
	public void start(String cityName, String province, String cityId, boolean isLocation) {
		execute(cityName, province, cityId, isLocation);
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		String cityName = (String) params[0];
		String cityId = (String) params[2];
		// Unboxing throws if the fourth argument is null, so start must always pass a real
		// boolean.
		boolean isLocation = (Boolean) params[3];
		// With no id, nothing is saved and false is returned, so the listener receives onError.
		if (cityId == null || cityId.equals("")) {
			return false;
		}
		WeatherSet weatherSet = new WeatherSet();
		weatherSet.setCityName(cityName);
		weatherSet.setCityId(cityId);
		weatherSet.setCurrentDateTime(System.currentTimeMillis());
		// The located city is stored as the selected set.
		weatherSet.setSelected(isLocation);
		new LocalWeatherManager(context).saveWeatherSet(weatherSet);

		List<String> cityIds = new ArrayList<String>();
		cityIds.add(cityId);
		try {
			// Returns the update result for this one id; any exception becomes false and is
			// reported as ERROR_FETCH_FAILED.
			return LocalWeatherManager.updateWeather(context, cityIds, System.currentTimeMillis());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (listener != null) {
			// Only Boolean.TRUE counts as success; null and false both go to onError.
			if (result != null && result) {
				listener.onSuccess(result);
			} else {
				listener.onError(ERROR_FETCH_FAILED);
			}
		}
		// The listener runs before the superclass finishes its post-execute handling.
		super.onPostExecute(result);
	}

	public interface OnTaskListener {
		void onError(Integer code);

		void onSuccess(Boolean isSucceed);
	}
}
