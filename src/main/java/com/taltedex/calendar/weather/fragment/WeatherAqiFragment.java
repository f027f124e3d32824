/*
 * A pager page that shows one city's air-quality index on a dial, together with pollutant
 * readings, the publish time and an advice text. newInstance puts the city id and the AQI into the
 * arguments. onCreateView inflates the layout once and reuses it afterwards. onActivityCreated
 * then reads the arguments, loads the city's WeatherSet through LocalWeatherManager and fills the
 * views. The dial's maximum is chosen from the AQI band, and getAqiDescription maps the same value
 * to a tip.
 */
package com.taltedex.calendar.weather.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.circleprogress.DialProgress;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.entities.WeatherCurrentCondition;
import com.taltedex.calendar.weather.entities.WeatherForecastCondition;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.taltedex.calendar.weather.view.ViewPagerFragment;

public class WeatherAqiFragment extends ViewPagerFragment {

	String cityId = "";
	int displayMode = 1;
	/**
	 * -1 means unknown; getAqiDescription then returns an empty tip.
	 */
	int aqi = -1;
	
	WeatherSet weatherSet;
	WeatherForecastCondition forecastCondition;

	View rootView;
	
	private DialProgress dialProgress;
	TextView pushTimeView;
	TextView tipView;
	TextView so2View;
	TextView no2View;
	TextView pmView;
	TextView o3View;
	TextView coView;
	TextView pm10View;
	String unStr;


	private void initViews() {
		dialProgress = (DialProgress) rootView.findViewById(R.id.dial_progress_bar);
		pushTimeView = (TextView) rootView.findViewById(R.id.push_time);
		tipView = (TextView) rootView.findViewById(R.id.tip);
		so2View = (TextView) rootView.findViewById(R.id.so2);
		no2View = (TextView) rootView.findViewById(R.id.no2);
		pmView = (TextView) rootView.findViewById(R.id.pm);
		o3View = (TextView) rootView.findViewById(R.id.o3);
		coView = (TextView) rootView.findViewById(R.id.co);
		pm10View = (TextView) rootView.findViewById(R.id.pm10);
	}


	/**
	 * The values travel in the arguments Bundle, which the system restores when it recreates the
	 * fragment.
	 */
	public static WeatherAqiFragment newInstance(String cityId, int aqi) {
		WeatherAqiFragment weatherFragment = new WeatherAqiFragment();
		Bundle args = new Bundle();
		args.putString("cityId", cityId);
		args.putInt("aqi", aqi);
		weatherFragment.setArguments(args);
		return weatherFragment;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no arguments the defaults stay: an empty city id, which returns just below, and an
		// aqi of -1.
		if (getArguments() != null) {
			cityId = getArguments().getString("cityId");
			// getInt gives 0 when the key is missing from a Bundle that exists.
			aqi = getArguments().getInt("aqi");
		}
		// Without a city id nothing is loaded, and the views keep what the layout shows.
		if (StringUtil.isEmpty(cityId)) {
			return;
		}
		weatherSet = LocalWeatherManager.getWeatherSet(getContext(),cityId);
		if (weatherSet != null) {
			updateViews(weatherSet);
		}
	}

	private void updateViews(WeatherSet weatherSet) {

		// Values above 500 are clamped, and because this changes the field, the tip uses the
		// clamped value too. For example, 620 becomes 500, which gives a maximum of 1200 and the
		// most severe tip.
		if(this.aqi > 500){
			this.aqi = 500;
		}
		// Dial maximum by band: up to 200 uses 300, 201 to 300 uses 600, and anything above 300
		// uses 1200. An aqi of -1 falls in the first band.
		if(this.aqi<=200){
			dialProgress.setMaxValue(300);
		}else if(this.aqi>200 && this.aqi<= 300){
			dialProgress.setMaxValue(600);
		}else if(this.aqi>300){
			dialProgress.setMaxValue(1200);
		}
		dialProgress.setValue(this.aqi);
		if (weatherSet == null) {
			return;
		}
		WeatherCurrentCondition currentCondition = weatherSet.getCurrentConditions();
		so2View.setText(currentCondition.getSo2());
		no2View.setText(currentCondition.getNo2());
		pmView.setText(currentCondition.getPm2_5());
		o3View.setText(currentCondition.getO3());
		coView.setText(currentCondition.getCo());
		// PM10 shows a dash placeholder when it is empty, while the other readings are set exactly
		// as stored.
		String pm10 = "- -";
		if (!StringUtil.isEmpty(currentCondition.getPm10())) {
			pm10 = currentCondition.getPm10();
		}
		pm10View.setText(pm10);
		// The publish time is parsed from a string as milliseconds; Long.valueOf throws
		// NumberFormatException when the string is empty or not numeric.
		String pushTime = DataFormatManager.formatMillis(Long.valueOf(currentCondition.getPubtime()), "MM-dd HH:mm");
		pushTimeView.setText(pushTime + "发布");
		String tip = getAqiDescription();
		tipView.setText(tip);

	}

	private String getAqiDescription() {
		// 空气质量优良差的提示
		String tip = "明显感觉到刺鼻气味，普通人也会有显著症状，尽量不要出门，准备Pm2.5防护口罩。";
		// Each band includes its top value, so 50 is in the best band and 51 in the next; the
		// splits at 100, 150, 200 and 300 work the same way. The starting tip already matches the
		// above-300 band.
		if(aqi == -1){
			tip = "";
			unStr = getResources().getString(R.string.unknown);
		}else {
			if (aqi <= 50) {
				tip = "空气质量优质，空气很好，适合各类户外运动，多呼吸一下新鲜空气。";
			} else if ((50 < aqi) && (aqi <= 100)) {
				tip = "空气相对好，除极少数对某种污染物特别敏感的人群以外，对公众健康没有危害。";
			} else if ((100 < aqi) && (aqi <= 150)) {
				tip = "敏感人群症状进一步加剧，可能对健康人群的心脏，呼吸系统有影响。";
			} else if (150 < aqi && aqi <= 200) {
				tip = "心脏病和肺病症状加剧运动耐受力降低，减少或停止户外活动。";
			} else if (200 < aqi && aqi <= 300) {
				tip = "健康人群耐受力降低，有明显强烈症状，可能导致疾病，减少或停止户外活动。";
			} else if (300 < aqi){
				tip = "明显感觉到刺鼻气味，普通人也会有显著症状，尽量不要出门，准备Pm2.5防护口罩。";
			}
		}
		return tip;
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reusing rootView also keeps the views found by initViews, so initViews runs only once
		// per fragment instance.
		if (rootView != null) {
			// 因为 rootView 可能之前被添加到了父容器中，我们需要先把它从之前的父容器中移除
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		}

		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		rootView = inflater.inflate(R.layout.weather_aqi_item_layout, container, false);
		initViews();
		return rootView;
	}

}
