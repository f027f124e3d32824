/*
 * Runs a weather refresh for one city on a ProgressedThread that shows a dialog, and reports the
 * boolean result to an OnTaskListener. request passes its three strings to execute. doInBackground
 * hands one id to LocalWeatherManager.updateWeather, and onPostExecute forwards the result to the
 * listener before the superclass handling runs.
 */
package com.taltedex.calendar.weather.entities;

import android.content.Context;

import com.taltedex.calendar.weather.utils.ProgressedThread;

import java.util.ArrayList;
import java.util.List;

public class GetWeatherTask extends ProgressedThread<Object, Void, Boolean> {
	OnTaskListener listener;
	private Context context;

	public GetWeatherTask(Context context, boolean stopOnKey,
			OnTaskListener onTaskListener) {
		super(context);
		this.context = context;
		this.listener = onTaskListener;
		setShowDialog(true);
		// FALSE is the default result, and stopOnKey decides whether the dialog can be cancelled.
		setDefaultResult(Boolean.FALSE);
		setCancelable(stopOnKey);
	}

	/**
	 * Fetches the weather of one city: (city name, province, city id).
	 */
	public void request(String cityName, String province, String cityId) {
		execute(cityName, province, cityId);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Of the three arguments from request, only the third (the city id) reaches updateWeather, as
	 * the single element of the list; a null or empty id skips the update and returns false.
	 */
	@Override
	protected final Boolean doInBackground(Object... paramVarArgs) {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		Boolean bRet = false;
		try {
			String cityID = (String) paramVarArgs[0];
			String cityName = (String) paramVarArgs[2];
			new LocalWeatherManager(context);
			List<String> cityIDArray = new ArrayList<String>();
			List<String> citylnameArray = new ArrayList<String>();
			//查询天气
			if (cityName != null && !cityName.equals("")) {
				cityIDArray.add(cityName);
				citylnameArray.add(cityID);
				try {
					bRet = LocalWeatherManager.updateWeather(context,cityIDArray,System.currentTimeMillis());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
	}

	@Override
	protected final void onPostExecute(final Boolean result) {
		// A null result goes to onTaskEmpty instead of onTaskComplete.
		if (result != null) {
			if (listener != null) {
				listener.onTaskComplete(result);
			} 
		} else {
			if (listener != null)
				listener.onTaskEmpty();
		}
		super.onPostExecute(result);
	}

	public interface OnTaskListener {
		void onTaskComplete(Boolean paramBoolean);

		void onTaskEmpty();
	}

}
