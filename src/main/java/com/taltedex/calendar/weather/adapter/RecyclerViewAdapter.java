/*
 * Binds a weather screen made of four fixed rows: the current-conditions header with a short
 * outlook for the next two days, an hourly strip, a horizontal multi-day forecast with air and sun
 * details, and a grid of living indexes. Each row's view type equals its position, so
 * onCreateViewHolder inflates by type, WeatherViewHolder looks up only the widgets of that type,
 * and onBindViewHolder dispatches to one bind method per position. Every bind method reads the
 * shared weatherSet, so setWeatherSet followed by its notifyDataSetChanged is what refreshes all
 * four rows. The forecast row keeps its layout manager, adapter and selection in fields that its
 * click handler and animateScroll use later.
 */
package com.taltedex.calendar.weather.adapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.taltedex.calendar.R;
import com.taltedex.calendar.view.RoundTextView;
import com.taltedex.calendar.weather.AlertActivity;
import com.taltedex.calendar.weather.WeatherAqiActivity;
import com.taltedex.calendar.weather.WeatherDetailActivity;
import com.taltedex.calendar.weather.entities.WeatherCurrentCondition;
import com.taltedex.calendar.weather.entities.WeatherForecastCondition;
import com.taltedex.calendar.weather.entities.WeatherInfo;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.MyUtils;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.taltedex.calendar.weather.utils.SunriseAndSunsetUtils;
import com.taltedex.calendar.weather.view.SunriseAndSunsetView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Row view types. getItemViewType maps positions 0 to 3 onto 0 to 3, so these values also
	 * serve as row positions in onBindViewHolder.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_HOUR = 1;
	private static final int TYPE_FUTURE = 2;
	private static final int TYPE_LIVING = 3;
	private static final int TYPE_OTHER = 4;

	protected boolean expanded = false;
	private final Context context;
	WeatherSet weatherSet;
	private OnRecyclerViewListener listener;
	/**
	 * Fixed row count, so TYPE_OTHER is never produced by getItemViewType while this stays 4.
	 */
	private static final int ITEM_COUNT = 4;

	/**
	 * Set by bindFutureList and read by animateScroll, so a scroll animation needs the forecast
	 * row to have been bound first.
	 */
	private LinearLayoutManager layoutManager;
	/**
	 * Index of the last tapped forecast item, compared with the next tap to choose the scroll
	 * direction; it starts at 1.
	 */
	int selectedIndex = 1;
	boolean scrollForward = false;
	float density;
	String sunsetTime = "18:00";
	String sunriseTime = "06:00";
	boolean enabled = true;
	String highTemp = "";
	String lowTemp = "";

	public RecyclerViewAdapter(Context context, WeatherSet weatherSet) {
		this.context = context;
		this.weatherSet = weatherSet;
		// Pixels per dp, used to turn the 85 dp header allowance into pixels in bindHeader.
		this.density = MyUtils.getDensity(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Stays null for any type without a layout, i.e. TYPE_OTHER.
		View view = null;
		if (viewType == TYPE_HEADER) {

			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_curr_header, parent, false);

		} else if (viewType == TYPE_HOUR) {

			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_hour_layout, parent, false);

		} else if (viewType == TYPE_FUTURE) {

			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_future_layout, parent, false);

		} else if (viewType == TYPE_LIVING) {

			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_living_layout, parent, false);

		}

		if (null != view) {
			// The holder constructor reads this tag to decide which widgets to look up, so it must
			// be set before WeatherViewHolder is created.
			view.setTag(viewType);
		}

		// The view type travels to the holder only through the tag set above.
		return new WeatherViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		WeatherViewHolder viewHolder = (WeatherViewHolder) holder;
		// Replaces the type tag with the position after the holder has read it;
		// WeatherViewHolder.onClick reads it back as the position reported to the listener. Both
		// values are equal for these four rows.
		holder.itemView.setTag(position);

		// Every row is hidden until current conditions exist, even rows whose bind method needs
		// only forecasts.
		if (this.weatherSet != null && this.weatherSet.getCurrentConditions() != null) {
			holder.itemView.setVisibility(View.VISIBLE);
		} else {
			holder.itemView.setVisibility(View.GONE);
		}

		// Compares the position with type constants, which works only because position i has view
		// type i.
		if (position == TYPE_HEADER) {

			this.bindHeader(viewHolder, position);

		} else if (position == TYPE_HOUR) {

			this.bindHourList(viewHolder);

		} else if (position == TYPE_FUTURE) {

			this.bindFutureList(viewHolder, position);

		} else if (position == TYPE_LIVING) {

			this.bindLivingIndex(viewHolder, position);

		}
	}

	private void bindLivingIndex(WeatherViewHolder viewHolder, int position) {

		if (this.weatherSet == null) {
			return;
		}

		if (this.weatherSet.getCurrentConditions() == null) {
			return;
		}

		// Rebuilt on each bind, so the grid reflects the current weatherSet rather than adding to
		// an earlier list.
		ArrayList<WeatherCurrentCondition.TodaySuggest> indexArray = new ArrayList<WeatherCurrentCondition.TodaySuggest>();
		indexArray.clear();
		WeatherCurrentCondition currentCondition = this.weatherSet.getCurrentConditions();
		if (currentCondition != null) {
			// Index entries from the current conditions come first; the traffic-limit entry, if
			// any, is appended after them.
			indexArray.addAll(currentCondition.getIndex());
		}

		ArrayList<WeatherSet.Limit> limits = this.weatherSet.getLimitList();
		if (limits != null) {

			// An empty or null limit list adds no extra grid cell.
			if (limits.size() > 0) {
				WeatherCurrentCondition.TodaySuggest todaySuggest = new WeatherCurrentCondition.TodaySuggest();
				todaySuggest.setName(this.context.getResources().getString(R.string.limit_text));

				SimpleDateFormat dat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				// Each entry that is null, has no date, fails to parse or is not today sets the
				// status to unknown; the first entry dated today sets its prompt and stops the
				// loop. With no today entry the status ends as unknown.
				for (int i = 0; i < limits.size(); i++) {

					if (limits.get(i) == null || StringUtil.isEmpty(limits.get(i).getDate())) {
						todaySuggest.setStatus(this.context.getResources().getString(R.string.unknown));
					} else {
						Date dateTime = null;
						try {
							dateTime = dat.parse(limits.get(i).getDate());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// Dates are parsed as yyyy-MM-dd; a parse failure leaves dateTime null and
						// is treated like a non-today date.
						if (dateTime != null && CalendarUtils.isToday(dateTime)) {
							todaySuggest.setStatus(limits.get(i).getPrompt());
							break;
						} else {
							todaySuggest.setStatus(this.context.getResources().getString(R.string.unknown));
						}
					}
				}
				Gson gson = new Gson();
				// The whole limit list, not only today's entry, is serialized as JSON into the
				// description field for the item adapter to use.
				todaySuggest.setDesc(gson.toJson(limits));

				indexArray.add(todaySuggest);
			}
		}

		WeatherLiveIndexItemAdapter indexAdapter = new WeatherLiveIndexItemAdapter(this.context, indexArray);
		// Three index cells per row.
		viewHolder.livingList.setLayoutManager(new GridLayoutManager(this.context, 3));
		viewHolder.livingList.setHasFixedSize(true);
		viewHolder.livingList.setAdapter(indexAdapter);

		viewHolder.title.setText(this.context.getResources().getString(R.string.living_index_text));

	}

	private void bindAirAndSun(WeatherViewHolder viewHolder, WeatherForecastCondition condition) {

		if (this.weatherSet == null) {
			return;
		}

		if (this.weatherSet.getForecastConditions() == null) {
			return;
		}

		if (condition == null || this.weatherSet.getForecastConditions().size() <= 0) {
			return;
		}

		String date = condition.getDate();
		// 1000 marks the AQI as unknown, giving the unknown text below; parsed values never
		// replace it unless the date is well formed.
		int airQ = 1000;
		if (!StringUtil.isEmpty(date)) {

			if (date.contains("-")) {
				String[] dates = date.split("-");
				if (dates.length > 2) {
					// Expects a yyyy-MM-dd date; non-numeric parts throw NumberFormatException and
					// abort the bind.
					int year = Integer.parseInt(dates[0]);
					int month = Integer.parseInt(dates[1]);
					int day = Integer.parseInt(dates[2]);
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, year);
					// Calendar months are zero based, so month 5 from the date string becomes
					// index 4.
					calendar.set(Calendar.MONTH, month - 1);
					calendar.set(Calendar.DATE, day);

					Calendar calendar1 = Calendar.getInstance();
					// Compared with the current time; a result of 0 means the forecast date is
					// today.
					int time = CalendarUtils.daysBetween(calendar, calendar1);

					// For today the live AQI from the current conditions is shown, otherwise the
					// forecast's own value.
					if (time == 0) {
						if (this.weatherSet.getCurrentConditions() != null
								&& !StringUtil.isEmpty(this.weatherSet.getCurrentConditions().getValue())) {
							airQ = Integer.parseInt(this.weatherSet.getCurrentConditions().getValue());
						}
					} else {
						if (!StringUtil.isEmpty(condition.getValue())) {
							airQ = Integer.parseInt(condition.getValue());
						}
					}

				}
			}
		}

		String aqiText = "";
		// Bands: up to 50, 51 to 100, 101 to 150, 151 to 200, 201 to 300, 301 to 500, then above.
		// For example 120 gives the slightly polluted text and quality_icon3 and shows as 120
		// followed by that text; every band above 150 shares quality_icon4.
		if (airQ != 1000) {

			String aqiSuffix = "";
			if (airQ <= 50) {
				aqiSuffix = this.context.getResources().getString(R.string.excellent_text);
				viewHolder.qualityIcon.setBackgroundResource(R.drawable.quality_icon1);
			} else if (50 < airQ && airQ <= 100) {
				aqiSuffix = this.context.getResources().getString(R.string.good_text);
				viewHolder.qualityIcon.setBackgroundResource(R.drawable.quality_icon2);
			} else if (100 < airQ && airQ <= 150) {
				aqiSuffix = this.context.getResources().getString(R.string.slightly_polluted);
				viewHolder.qualityIcon.setBackgroundResource(R.drawable.quality_icon3);
			} else if (150 < airQ && airQ <= 200) {
				aqiSuffix = this.context.getResources().getString(R.string.middle_level_pollution);
				viewHolder.qualityIcon.setBackgroundResource(R.drawable.quality_icon4);
			} else if (200 < airQ && airQ <= 300) {
				aqiSuffix = this.context.getResources().getString(R.string.heavy_pollution);
				viewHolder.qualityIcon.setBackgroundResource(R.drawable.quality_icon4);
			} else if (300 < airQ && airQ <= 500) {
				aqiSuffix = this.context.getResources().getString(R.string.severe_contamination);
				viewHolder.qualityIcon.setBackgroundResource(R.drawable.quality_icon4);
			} else {
				aqiSuffix = this.context.getResources().getString(R.string.burst_table);
				viewHolder.qualityIcon.setBackgroundResource(R.drawable.quality_icon4);
			}

			aqiText = airQ + " " + aqiSuffix;

		} else {
			aqiText = this.context.getResources().getString(R.string.unknown);
		}

		viewHolder.airQualityText.setText(aqiText);
		// Wind speed is always taken from the daytime value, with an m/s suffix appended.
		viewHolder.windPowerText.setText(condition.getWindSpeedDay() + "m/s");

		// Chooses the night or day wind direction and power by whether the current time lies
		// between this forecast's sunrise and sunset.
		boolean locationDay = SunriseAndSunsetUtils.isDayTime(condition.getSunrise(), condition.getSunset());
		String windTxt;
		if (!locationDay) {
			windTxt = condition.getWindDirectionNight() + condition.getWindPowerNight();
		} else {
			windTxt = condition.getWindDirectionDay() + condition.getWindPowerDay();
		}
		viewHolder.windText.setText(windTxt);
		String sunrise = condition.getSunrise();
		String sunset = condition.getSunset();

		String sunsetTxt = CalendarUtils.formatTime(sunset);
		String sunriseTxt = CalendarUtils.formatTime(sunrise);
		viewHolder.sunsetText.setText(this.context.getResources().getString(R.string.sunset_text) + " " + sunsetTxt);
		viewHolder.sunriseText.setText(this.context.getResources().getString(R.string.sunrise_text) + " " + sunriseTxt);

		// The sun view is told whether the sunrise timestamp falls on today, together with the
		// formatted rise and set times.
		boolean day = CalendarUtils.isToday(CalendarUtils.parseDate(sunrise));
		viewHolder.sunriseView.setSunTimes(sunriseTxt, sunsetTxt, day);

	}

	private void bindFutureList(WeatherViewHolder viewHolder, int position) {

		if (this.weatherSet == null) {
			return;
		}

		viewHolder.title.setText(this.context.getResources().getString(R.string.future_text));
		final List<WeatherForecastCondition> forecasts = this.weatherSet.getForecastConditions();
		// Stored in the field instead of a local so animateScroll can scroll this same list.
		this.layoutManager = new LinearLayoutManager(this.context);
		this.layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		viewHolder.futureList.setLayoutManager(this.layoutManager);
		viewHolder.futureList.setHasFixedSize(true);

		// A null forecast list is treated as empty, and an empty one stops before the adapter is
		// set and before maxOf and minOf, which need at least one element.
		int count = forecasts == null ? 0 : forecasts.size();

		if (count == 0) {
			return;
		}

		// Day temperatures feed the maximum and night temperatures the minimum, giving the item
		// adapter a common scale.
		int[] highTemps = new int[count];
		int[] lowTemps = new int[count];

		for (int i = 0; i < count; i++) {
			// Temperature strings must be integers; any other text throws NumberFormatException
			// and ends the bind.
			highTemps[i] = Integer.valueOf(forecasts.get(i).getTempDay());
			lowTemps[i] = Integer.valueOf(forecasts.get(i).getTempNight());
		}

		// For day temperatures 30, 28 and 33 and night temperatures 20, 18 and 22, maxTemp is 33
		// and minTemp is 18.
		int maxTemp = this.maxOf(highTemps);
		int minTemp = this.minOf(lowTemps);

		this.forecastAdapter = new WeatherForecastItemAdapter(this.context, this.weatherSet, minTemp, maxTemp);
		viewHolder.futureList.setAdapter(this.forecastAdapter);
		this.forecastAdapter.setOnRecyclerViewListener(new WeatherForecastItemAdapter.OnRecyclerViewListener() {

			@Override
			public void onItemClick(View view, final int position) {

				// A tap on an index at or after the previous selection scrolls forward; a lower
				// index scrolls backward.
				if (selectedIndex > position) {
					scrollForward = false;
				} else {
					scrollForward = true;
				}

				selectedIndex = position;

				// Selection, redraw and scrolling are posted to the list so they run after the
				// current click handling.
				viewHolder.futureList.post(new Runnable() {
					@Override
					public void run() {
						forecastAdapter.selectItem(position);
						forecastAdapter.notifyDataSetChanged();
						animateScroll(position, scrollForward);
					}
				});

				// Refreshes the air and sun panel for the tapped day straight away, outside the
				// posted runnable.
				bindAirAndSun(viewHolder, forecasts.get(position));

			}
		});

		// Looks for the forecast dated today; if none matches, currForecast is left on the last
		// element, and it stays null only if the list is empty.
		WeatherForecastCondition currForecast = null;
		for (int i = 0; i < forecasts.size(); i++) {

			currForecast = forecasts.get(i);

			String date = currForecast.getDate();
			if (!StringUtil.isEmpty(date)) {

				if (date.contains("-")) {
					String[] dates = date.split("-");
					if (dates.length > 2) {
						int year = Integer.parseInt(dates[0]);
						int month = Integer.parseInt(dates[1]);
						int day = Integer.parseInt(dates[2]);
						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, month - 1);
						calendar.set(Calendar.DATE, day);

						int time = CalendarUtils.daysBetween(calendar, Calendar.getInstance());

						if (time == 0) {

							break;

						}
					}
				}
			}
		}

		// The panel initially shows today's forecast, or the last day when today is absent.
		this.bindAirAndSun(viewHolder, currForecast);

	}

	/**
	 * Animates the offset of the selected item inside the horizontal list, so the item glides into
	 * place instead of jumping.
	 */
	private void animateScroll(final int position, boolean scrollForward) {
		ValueAnimator animator;
		if (scrollForward) {
			// Forward animates the offset from 500 down to 300 pixels and backward from 100 up to
			// 300, so both finish with the item 300 pixels from the list's start edge.
			animator = ValueAnimator.ofFloat(500, 300);
		} else {
			animator = ValueAnimator.ofFloat(100, 300);
		}
		animator.setDuration(500);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				int intValue = Math.round(value);
				// Each frame repositions the same item with the rounded offset; 350.4, for
				// example, becomes 350.
				layoutManager.scrollToPositionWithOffset(position, intValue);
			}
		});
		animator.start();
	}

	/**
	 * Forecast adapter created in bindFutureList and used by the click handler to select and
	 * redraw items.
	 */
	WeatherForecastItemAdapter forecastAdapter;

	private void bindEmptyClick(WeatherViewHolder viewHolder) {
		viewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}

	/**
	 * Maps an AQI to a hex colour using the same band limits as getQualityText.
	 */
	private String getQualityColor(int airQ) {

		// Colour for any AQI above 300, the only value no branch replaces.
		String color = "#62001e";
		if (airQ <= 50) {
			color = "#40c057";
		} else if (50 < airQ && airQ <= 100) {
			color = "#fbd029";
		} else if (100 < airQ && airQ <= 150) {
			color = "#fe8800";
		} else if (150 < airQ && airQ <= 200) {
			color = "#f33232";
		} else if (200 < airQ && airQ <= 300) {
			color = "#970454";
		}

		return color;
	}

	/**
	 * Fills the full-height header from current conditions and the forecast list, then wires taps
	 * that open the alert, AQI and detail screens. The context must be an Activity, because it is
	 * cast for the status bar height and the transitions.
	 */
	private void bindHeader(final WeatherViewHolder viewHolder, int position) {

		if (this.weatherSet == null) {
			return;
		}

		final WeatherCurrentCondition current = this.weatherSet.getCurrentConditions();
		if (current == null) {
			return;
		}

		ViewGroup.LayoutParams headerParams = viewHolder.headerLayout.getLayoutParams();
		// Header height is screen height minus 85 dp minus the status bar: with a 2340 pixel
		// screen, density 3 and a 90 pixel status bar it is 2340 minus 255 minus 90, which is
		// 1995.
		headerParams.height = MyUtils.getScreenHeight(this.context) - (int) (this.density * 85)
				- MyUtils.getStatusBarHeight((Activity) this.context);
		viewHolder.headerLayout.setLayoutParams(headerParams);

		// The font is loaded again from assets on every header bind.
		Typeface font = Typeface.createFromAsset(this.context.getAssets(), "fonts/weather.ttf");
		viewHolder.currentTemp.setTypeface(font);
		viewHolder.currentTemp.setText(current.getTemp());

		String currKinect = this.context.getResources().getString(R.string.kinect_text) + "  " + current.getRealFeel()
				+ this.context.getResources().getString(R.string.weather_du);
		viewHolder.currKinect.setText(currKinect);

		viewHolder.currentWind.setText(current.getWinddirect() + current.getWindpower()
				+ this.context.getResources().getString(R.string.level));
		viewHolder.humidityText.setText("湿度:" + current.getHumidity() + "%");
		viewHolder.pressureText.setText("气压:" + current.getPressure() + "hPa");
		// Stays 0 when the current AQI is empty, and that 0 is what the AQI screen receives.
		int airQ = 0;
		if (StringUtil.isEmpty(current.getValue())) {
			viewHolder.qualityText.setText(context.getResources().getString(R.string.unknown));
			viewHolder.qualityIcon.setBackgroundResource(R.drawable.quality_icon1);
			// With no AQI the quality block is hidden, though its text and icon are still set to
			// the unknown state.
			viewHolder.qualityLayout.setVisibility(View.GONE);
		} else {

			viewHolder.qualityLayout.setVisibility(View.VISIBLE);

			// A non-numeric AQI string throws NumberFormatException here.
			airQ = Integer.parseInt(current.getValue());
			String aqiSuffix = "";
			if (airQ <= 50) {
				aqiSuffix = this.context.getResources().getString(R.string.excellent_text);
				viewHolder.qualityIcon.setBackgroundResource(R.drawable.quality_icon1);
			} else if (50 < airQ && airQ <= 100) {
				aqiSuffix = this.context.getResources().getString(R.string.good_text);
				viewHolder.qualityIcon.setBackgroundResource(R.drawable.quality_icon2);
			} else if (100 < airQ && airQ <= 150) {
				aqiSuffix = this.context.getResources().getString(R.string.slightly_polluted);
				viewHolder.qualityIcon.setBackgroundResource(R.drawable.quality_icon3);
			} else if (150 < airQ && airQ <= 200) {
				aqiSuffix = this.context.getResources().getString(R.string.middle_level_pollution);
				viewHolder.qualityIcon.setBackgroundResource(R.drawable.quality_icon4);
			} else if (200 < airQ && airQ <= 300) {
				aqiSuffix = this.context.getResources().getString(R.string.heavy_pollution);
				viewHolder.qualityIcon.setBackgroundResource(R.drawable.quality_icon4);
			} else if (300 < airQ && airQ <= 500) {
				aqiSuffix = this.context.getResources().getString(R.string.severe_contamination);
				viewHolder.qualityIcon.setBackgroundResource(R.drawable.quality_icon4);
			} else {
				aqiSuffix = this.context.getResources().getString(R.string.burst_table);
				viewHolder.qualityIcon.setBackgroundResource(R.drawable.quality_icon4);
			}
			// Shows the raw AQI string, then two spaces and the band text.
			viewHolder.qualityText.setText(current.getValue() + "  " + aqiSuffix);
		}

		String todayHL = "";
		// Scans all forecasts once, filling today's range and the two following days, and stops
		// after the day with offset 2.
		final List<WeatherForecastCondition> forecasts = this.weatherSet.getForecastConditions();
		if (forecasts != null && forecasts.size() > 0) {
			for (int i = 0; i < forecasts.size(); i++) {

				WeatherForecastCondition forecastCondition = forecasts.get(i);

				if (forecastCondition != null) {
					String date = forecastCondition.getDate();
					if (!StringUtil.isEmpty(date)) {

						if (date.contains("-")) {
							String[] dates = date.split("-");
							if (dates.length > 2) {
								int year = Integer.parseInt(dates[0]);
								int month = Integer.parseInt(dates[1]);
								int day = Integer.parseInt(dates[2]);
								Calendar calendar = Calendar.getInstance();
								calendar.set(Calendar.YEAR, year);
								calendar.set(Calendar.MONTH, month - 1);
								calendar.set(Calendar.DATE, day);

								// The result is matched against 0, 1 and 2 to pick today and the
								// two following days.
								int time = CalendarUtils.daysBetween(Calendar.getInstance(),
										calendar);

								// For today only the high and low are kept, both in the shared
								// fields and in todayHL.
								if (time == 0) {

									highTemp = forecastCondition.getTempDay();
									lowTemp = forecastCondition.getTempNight();

									// A low of 18 and a high of 30 give 18/30°C.
									todayHL = lowTemp + "/" + highTemp + "°C";

								} else if (time == 1) {
									SunriseAndSunsetUtils.isDayTime(forecastCondition.getSunrise(),
											forecastCondition.getSunset());
									// Icon code must be an integer string; it is mapped to a
									// drawable by WeatherInfo.getWeatherIcon.
									int imgDay = Integer.valueOf(forecastCondition.getImgDay());
									// Wind text is built from the daytime direction and power.
									String tmrWindNight = forecastCondition.getWindDirectionDay()
											+ forecastCondition.getWindPowerDay();

									String conDay = forecastCondition.getConditionDay();
									String conNight = forecastCondition.getConditionNight();
									String convText = "";
									// An empty day condition, or one equal to the night condition,
									// shows the day text alone; otherwise the two are joined with
									// a separator.
									if (StringUtil.isEmpty(conDay) || conDay.equals(conNight)) {
										convText = forecastCondition.getConditionDay();
									} else {
										convText = conDay + "转" + conNight;
									}

									viewHolder.tmrIcon.setBackgroundResource(WeatherInfo.getWeatherIcon(imgDay));

									viewHolder.tmrCondition.setText(convText);
									viewHolder.tmrTemp
											.setText(forecastCondition.getTempNight() + "° ~ "
													+ forecastCondition.getTempDay() + "°");

									viewHolder.tmrWind.setText(tmrWindNight);

									// Quality text and its coloured background are set only when
									// that day has an AQI value, otherwise they keep whatever they
									// last showed.
									if (!StringUtil.isEmpty(forecastCondition.getValue())) {
										String tmrAirQ = getQualityText(Integer.parseInt(forecastCondition.getValue()));
										viewHolder.tmrQualityText.setText(tmrAirQ);
									}

									if (!StringUtil.isEmpty(forecastCondition.getValue())) {
										// Colour from getQualityColor with a corner radius of 10.
										viewHolder.tmrQualityText.setColorAndRadius(Color.parseColor(
												getQualityColor(Integer.parseInt(forecastCondition.getValue()))), 10);
									}

								} else if (time == 2) {

									SunriseAndSunsetUtils
											.isDayTime(forecastCondition.getSunrise(), forecastCondition.getSunset());
									int imgDay = Integer.valueOf(forecastCondition.getImgDay());
									String dayAfterTmrWindNight = forecastCondition.getWindDirectionDay()
											+ forecastCondition.getWindPowerDay();

									String condDay = forecastCondition.getConditionDay();
									String condNight = forecastCondition.getConditionNight();
									String dayAfterTmrText = "";
									if (StringUtil.isEmpty(condDay) || condDay.equals(condNight)) {
										dayAfterTmrText = forecastCondition.getConditionDay();
									} else {
										dayAfterTmrText = condDay + "转" + condNight;
									}

									viewHolder.dayAfterTmrIcon.setBackgroundResource(WeatherInfo.getWeatherIcon(imgDay));

									viewHolder.dayAfterTmrCon.setText(dayAfterTmrText);
									viewHolder.dayAfterTmrTemp
											.setText(forecastCondition.getTempNight() + " ° ~ "
													+ forecastCondition.getTempDay() + "°");

									viewHolder.dayAfterTmrWind.setText(dayAfterTmrWindNight);

									if (!StringUtil.isEmpty(forecastCondition.getValue())) {
										String dayAfterTmrAirQ = getQualityText(
												Integer.parseInt(forecastCondition.getValue()));
										viewHolder.dayAfterTmrQualityText.setText(dayAfterTmrAirQ);
									}

									if (!StringUtil.isEmpty(forecastCondition.getValue())) {
										viewHolder.dayAfterTmrQualityText.setColorAndRadius(Color.parseColor(
												getQualityColor(Integer.parseInt(forecastCondition.getValue()))), 10);
									}

									// Stops the scan once the day with offset 2 has been filled,
									// so later forecasts are ignored.
									break;
								}
							}
						}
					}
				}
			}
		}

		// todayHL stays empty when no forecast is dated today, leaving only the condition text.
		viewHolder.currCondition.setText(current.getWeather() + "  " + todayHL);

		// The alert strip appears only when at least one alert exists.
		if (this.weatherSet.getAlertList() == null || this.weatherSet.getAlertList().size() <= 0) {
			viewHolder.alertLayout.setVisibility(View.GONE);
		} else {

			viewHolder.alertLayout.setVisibility(View.VISIBLE);

			// Only the first alert is shown.
			final WeatherSet.Alert alert = this.weatherSet.getAlertList().get(0);
			viewHolder.alertName.setText(alert.getName());

			// Default icon, replaced below when the alert name matches a known kind.
			viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_cold_wave_small_icon);
			viewHolder.alertLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Opens the alert screen for this city, passing the current icon name.
					Intent intent = new Intent(context, AlertActivity.class);
					intent.putExtra("cityid", weatherSet.getCityId());
					intent.putExtra("icon_name", current.getIconName());
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
				}
			});

			// The level text picks the small background drawable; any level matching none of the
			// three checks gets the orange one.
			if (alert.getLevel().contains("黄")) {
				viewHolder.alertIconBg.setBackgroundResource(R.drawable.small_yellow_bg);
			} else if (alert.getLevel().contains("蓝")) {
				viewHolder.alertIconBg.setBackgroundResource(R.drawable.small_blue_bg);
			} else if (alert.getLevel().contains("红")) {
				viewHolder.alertIconBg.setBackgroundResource(R.drawable.small_red);
			} else {
				viewHolder.alertIconBg.setBackgroundResource(R.drawable.small_orange);
			}

			// First matching substring wins, so order matters; names matching none fall to the
			// unknown icon.
			if (alert.getName().contains("台风")) {
				viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_small_typhoon_icon);
			} else if (alert.getName().contains("暴雨")) {
				viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_rain_small_icon);
			} else if (alert.getName().contains("寒潮") || alert.getName().equals("持续低温")) {
				viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_cold_wave_small_icon);
			} else if (alert.getName().contains("大风") && !alert.getName().contains("雷雨大风")) {
				viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_wind_small_icon);
			} else if (alert.getName().contains("沙尘")) {
				viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_sand_storm_small_icn);
			} else if (alert.getName().contains("高温")) {
				viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_high_temp_small_icon);
			} else if (alert.getName().contains("干旱")) {
				viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_aridity_small_icon);
			} else if (alert.getName().contains("雷电")) {
				viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_thunder_small_icon);
			} else if (alert.getName().contains("冰雹")) {
				viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_hail_small_icon);
			} else if (alert.getName().contains("霜冻")) {
				viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_frost_small_icon);
			} else if (alert.getName().contains("大雾")) {
				viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_fog_small_icon);
			} else if (alert.getName().contains("霾")) {
				viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_haze_small_icon);
			} else if (alert.getName().contains("道路结冰")) {
				viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_lcy_road_small_icon);
			} else if (alert.getName().contains("雷雨大风")) {
				viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_thunderstorms_small_icon);
			} else if (alert.getName().contains("森林火险")) {
				viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_fire_small_icon);
			} else if (alert.getName().contains("暴雪")) {
				viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_blizzard_small_icon);
			} else {
				viewHolder.alertIcon.setBackgroundResource(R.drawable.alert_unknow_icon);
			}

		}

		// These empty listeners make the views clickable, so taps on them are consumed and do not
		// reach the row's own click listener.
		viewHolder.currentTemp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		// Copied into a final local so the click listener can capture the AQI value computed
		// above.
		final int aqiValue = airQ;
		viewHolder.qualityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// 空气质量页面

				Intent intent = new Intent(context, WeatherAqiActivity.class);
				intent.putExtra("cityId", weatherSet.getCityId());
				intent.putExtra("aqi", aqiValue);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
			}
		});

		viewHolder.currentWind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		viewHolder.currCondition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		viewHolder.infoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		viewHolder.tomorrowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, WeatherDetailActivity.class);
				intent.putExtra("cityId", weatherSet.getCityId());
				// Opens the detail screen at position 2 for this city; the next layout uses 3.
				intent.putExtra("pos", 2);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
			}
		});

		viewHolder.dayAfterTmrDateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, WeatherDetailActivity.class);
				intent.putExtra("cityId", weatherSet.getCityId());
				intent.putExtra("pos", 3);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
			}
		});

		viewHolder.currKinect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		// Logs an analytics event through StatService before calling MyUtils.openWxMiniProgram.
		viewHolder.wxMini.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				StatService.onEvent(context, "进微信小程序", "进微信小程序");

				MyUtils.openWxMiniProgram(context);

			}
		});


	}

	/**
	 * Builds a fresh horizontal hourly list from the whole weatherSet on each bind.
	 */
	private void bindHourList(WeatherViewHolder viewHolder) {

		if (this.weatherSet == null) {
			return;
		}

		WeatherHourItemAdapter hourAdapter = new WeatherHourItemAdapter(this.context, this.weatherSet);
		// A local manager, separate from the field used for the forecast row's scroll animation.
		LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		viewHolder.hourList.setLayoutManager(layoutManager);
		viewHolder.hourList.setHasFixedSize(true);
		viewHolder.hourList.setAdapter(hourAdapter);

		viewHolder.title.setText(this.context.getResources().getString(R.string.prediction_text));

	}

	@Override
	public int getItemCount() {
		return ITEM_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions beyond 3 would yield TYPE_OTHER, which has no layout.
		if (position == 0) {
			return TYPE_HEADER;
		} else if (position == 1) {
			return TYPE_HOUR;
		} else if (position == 2) {
			return TYPE_FUTURE;
		} else if (position == 3) {
			return TYPE_LIVING;
		}
		return TYPE_OTHER;
	}

	/**
	 * Needs a non-empty array, since it starts from arr[0]; an empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int maxOf(int[] arr) {

		int max = arr[0];
		for (int ele : arr) {
			if (max < ele) {
				max = ele;
			}
		}

		return max;
	}

	/**
	 * Same precondition as maxOf: at least one element.
	 */
	private int minOf(int[] arr) {
		int min = arr[0];
		for (int ele : arr) {
			if (min > ele) {
				min = ele;
			}
		}
		return min;
	}

	public void setListener(OnRecyclerViewListener listener) {
		this.listener = listener;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * Swaps in new data and rebinds all rows; existing child adapters are replaced on rebind, not
	 * updated.
	 */
	public void setWeatherSet(WeatherSet weatherSet) {
		this.weatherSet = weatherSet;
		notifyDataSetChanged();
	}

	/**
	 * Returns only the band text for an AQI, using the same limits as the header; for example 75
	 * gives the good text.
	 */
	private String getQualityText(int airQ) {
		String aqiSuffix = "";
		if (airQ <= 50) {
			aqiSuffix = this.context.getResources().getString(R.string.excellent_text);
		} else if (50 < airQ && airQ <= 100) {
			aqiSuffix = this.context.getResources().getString(R.string.good_text);
		} else if (100 < airQ && airQ <= 150) {
			aqiSuffix = this.context.getResources().getString(R.string.slightly_polluted);
		} else if (150 < airQ && airQ <= 200) {
			aqiSuffix = this.context.getResources().getString(R.string.middle_level_pollution);
		} else if (200 < airQ && airQ <= 300) {
			aqiSuffix = this.context.getResources().getString(R.string.heavy_pollution);
		} else if (300 < airQ && airQ <= 500) {
			aqiSuffix = this.context.getResources().getString(R.string.severe_contamination);
		} else {
			aqiSuffix = this.context.getResources().getString(R.string.burst_table);
		}
		return aqiSuffix;
	}

	/**
	 * Row-level callback; onItemClick receives the position stored in the row's tag.
	 */
	public interface OnRecyclerViewListener {
		void onItemClick(int position);

		void onActionSelected(boolean state, String title);
	}

	/**
	 * One holder class for all four row types; only the fields for its own type are looked up, the
	 * rest stay null.
	 */
	class WeatherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

		RelativeLayout clickLayout;
		TextView updateTime;
		TextView voiceButton;
		RelativeLayout headerLayout;
		RelativeLayout alertLayout;
		TextView alertName;
		RelativeLayout alertIconBg;
		ImageView alertIcon;
		TextView currKinect;// 体感温度
		TextView currentTemp;
		TextView currCondition;
		RelativeLayout qualityLayout;
		TextView qualityText;
		TextView currentWind;
		TextView humidityText;
		TextView pressureText;
		ImageView qualityIcon;
		TextView tmrTemp;
		ImageView tmrIcon;
		TextView tmrCondition;
		TextView tmrWind;

		TextView dayAfterTmrTemp;
		TextView dayAfterTmrCon;
		ImageView dayAfterTmrIcon;
		TextView dayAfterTmrWind;

		RelativeLayout infoLayout;
		RelativeLayout tomorrowLayout;
		RelativeLayout dayAfterTmrDateLayout;
		RoundTextView tmrQualityText;
		RoundTextView dayAfterTmrQualityText;
		RelativeLayout wxMini;

		TextView title;
		RecyclerView hourList;
		RecyclerView futureList;
		SunriseAndSunsetView sunriseView;
		TextView airQualityText;
		TextView windText;
		TextView windPowerText;
		TextView sunriseText;
		TextView sunsetText;

		RecyclerView livingList;

		public int position;

		public WeatherViewHolder(View itemView) {
			super(itemView);

			// Reads the view type tag set in onCreateViewHolder.
			int type = (int) itemView.getTag();

			if (type == TYPE_HEADER) {

				updateTime = itemView.findViewById(R.id.update_time);
				voiceButton = itemView.findViewById(R.id.voice_bt);
				headerLayout = itemView.findViewById(R.id.header_layout);
				alertLayout = itemView.findViewById(R.id.alert_layout);
				alertName = itemView.findViewById(R.id.alert_name);
				alertIconBg = itemView.findViewById(R.id.alert_icon_bg);
				alertIcon = itemView.findViewById(R.id.alert_icon);
				currKinect = itemView.findViewById(R.id.curr_kinect);
				currentTemp = itemView.findViewById(R.id.current_temp);
				currCondition = itemView.findViewById(R.id.curr_condition);
				qualityLayout = itemView.findViewById(R.id.quality_layout);
				qualityText = itemView.findViewById(R.id.quality_text);
				currentWind = itemView.findViewById(R.id.current_wind);
				humidityText = itemView.findViewById(R.id.humidity_text);
				pressureText = itemView.findViewById(R.id.pressure_text);
				qualityIcon = itemView.findViewById(R.id.quality_icon);
				tmrTemp = itemView.findViewById(R.id.tmr_temp);
				tmrIcon = itemView.findViewById(R.id.tmr_icon);
				tmrCondition = itemView.findViewById(R.id.tmr_condition);
				tmrWind = itemView.findViewById(R.id.tmr_wind);

				dayAfterTmrTemp = itemView.findViewById(R.id.day_after_tmr_temp);
				dayAfterTmrCon = itemView.findViewById(R.id.day_after_tmr_con);
				dayAfterTmrIcon = itemView.findViewById(R.id.day_after_tmr_icon);
				dayAfterTmrWind = itemView.findViewById(R.id.day_after_tmr_wind);

				infoLayout = itemView.findViewById(R.id.info_layout);
				tomorrowLayout = itemView.findViewById(R.id.tomorrow_layout);
				dayAfterTmrDateLayout = itemView.findViewById(R.id.day_after_tmr_date_layout);
				tmrQualityText = (RoundTextView) itemView.findViewById(R.id.tmr_quality_text);
				dayAfterTmrQualityText = (RoundTextView) itemView.findViewById(R.id.day_after_tmr_quality_text);

				wxMini = itemView.findViewById(R.id.wx_mini);

			} else if (type == TYPE_HOUR) {
				title = (TextView) itemView.findViewById(R.id.title);
				hourList = (RecyclerView) itemView.findViewById(R.id.recyclerview);
			} else if (type == TYPE_FUTURE) {

				title = (TextView) itemView.findViewById(R.id.title);
				futureList = (RecyclerView) itemView.findViewById(R.id.recyclerview);
				sunriseView = (SunriseAndSunsetView) itemView.findViewById(R.id.sunrise_and_sunset_view);

				airQualityText = itemView.findViewById(R.id.quality_text);
				qualityIcon = itemView.findViewById(R.id.quality_icon);
				windText = itemView.findViewById(R.id.wind_text);
				windPowerText = itemView.findViewById(R.id.windp_text);
				sunriseText = itemView.findViewById(R.id.sunrise);
				sunsetText = itemView.findViewById(R.id.sunset);
			} else if (type == TYPE_LIVING) {

				title = (TextView) itemView.findViewById(R.id.title);
				livingList = (RecyclerView) itemView.findViewById(R.id.recyclerview);

			}

			// The holder handles clicks and long clicks on the whole row.
			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View view) {

			if (listener != null) {
				// By the time of a click, onBindViewHolder has replaced the type tag with the row
				// position.
				int position = (Integer) view.getTag();
				listener.onItemClick(position);
			}

		}

		@Override
		public boolean onLongClick(View view) {

			// Returns false so long presses are not consumed.
			return false;
		}
	}
}
