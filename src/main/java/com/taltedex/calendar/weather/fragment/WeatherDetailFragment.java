/*
 * Fragment that shows one day's forecast for one city. newInstance puts cityId and index into the
 * arguments, and onCreate reads them back. onCreateView loads the city's WeatherSet through
 * LocalWeatherManager, takes the forecast at that index and fills the text views and icons. If the
 * id, the set, its forecast list or the index is missing or out of range, it returns the inflated
 * layout unfilled.
 */
package com.taltedex.calendar.weather.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltedex.calendar.R;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.entities.WeatherForecastCondition;
import com.taltedex.calendar.weather.entities.WeatherInfo;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.taltedex.calendar.weather.utils.WeatherUtils;

import java.util.List;

/**
 * 某一天的天气详情（index 0 为昨天，1 为今天）
 */
public class WeatherDetailFragment extends Fragment {

	private String cityId;
	private int index;

	/**
	 * Arguments are kept by the framework when the fragment is recreated, so values passed here
	 * outlive a plain constructor field.
	 */
	public static WeatherDetailFragment newInstance(String cityId, int index) {
		WeatherDetailFragment fragment = new WeatherDetailFragment();
		Bundle args = new Bundle();
		args.putString("cityId", cityId);
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			cityId = getArguments().getString("cityId");
			// Missing from the bundle, the index reads as 0.
			index = getArguments().getInt("index");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.weather_detail_item_layout, container, false);
		// An empty id skips the lookup entirely and is treated like a missing set.
		WeatherSet weatherSet = StringUtil.isEmpty(cityId) ? null : LocalWeatherManager.getWeatherSet(getActivity(), cityId);
		if (weatherSet == null || weatherSet.getForecastConditions() == null) {
			return rootView;
		}
		List<WeatherForecastCondition> conditions = weatherSet.getForecastConditions();
		// Guards both negatives and indexes past the list end, e.g. index 1 with a single forecast
		// leaves the layout blank.
		if (index < 0 || index >= conditions.size()) {
			return rootView;
		}
		WeatherForecastCondition condition = conditions.get(index);
		// The unit goes once after the daytime value, so night 3 and day 12 show as "3 ~ 12"
		// followed by the unit.
		String du = getString(R.string.weather_du);

		((TextView) rootView.findViewById(R.id.temp)).setText(condition.getTempNight() + " ~ " + condition.getTempDay() + du);
		((TextView) rootView.findViewById(R.id.day_condition)).setText(condition.getConditionDay());
		((TextView) rootView.findViewById(R.id.night_condition)).setText(condition.getConditionNight());
		((TextView) rootView.findViewById(R.id.day_wind)).setText(condition.getWindDirectionDay() + condition.getWindPowerDay());
		((TextView) rootView.findViewById(R.id.night_wind)).setText(condition.getWindDirectionNight() + condition.getWindPowerNight());
		((TextView) rootView.findViewById(R.id.sunrise)).setText(getString(R.string.sunrise_text) + " " + CalendarUtils.formatTime(condition.getSunrise()));
		((TextView) rootView.findViewById(R.id.sunset)).setText(getString(R.string.sunset_text) + " " + CalendarUtils.formatTime(condition.getSunset()));
		// Day and night icons come from the numeric image codes; see setIcon for non-numeric
		// codes.
		setIcon((ImageView) rootView.findViewById(R.id.day_icon), condition.getImgDay());
		setIcon((ImageView) rootView.findViewById(R.id.night_icon), condition.getImgNight());

		TextView qualityText = (TextView) rootView.findViewById(R.id.quality_text);
		String aqi = condition.getValue();
		// Only all-digit values are parsed: "85" shows "85 " plus the quality text from
		// WeatherUtils, while "", "12.5" or "-" show the unknown string.
		if (!StringUtil.isEmpty(aqi) && aqi.matches("\\d+")) {
			qualityText.setText(aqi + " " + WeatherUtils.getAirQualityText(getActivity(), Integer.parseInt(aqi)));
		} else {
			qualityText.setText(R.string.unknown);
		}
		return rootView;
	}

	private static void setIcon(ImageView imageView, String code) {
		// A blank or non-numeric code leaves whatever image the layout already had.
		if (!StringUtil.isEmpty(code) && code.matches("\\d+")) {
			imageView.setImageResource(WeatherInfo.getWeatherIcon(Integer.parseInt(code)));
		}
	}
}
