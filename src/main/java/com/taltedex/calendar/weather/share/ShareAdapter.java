/*
 * Turns one WeatherSet into six share cards, one per bundled background image. Each card shows the
 * same current temperature, weather icon, today's forecast range, air-quality label and city name,
 * plus an editable slogan. RecyclerView calls onCreateViewHolder to inflate a card and
 * onBindViewHolder to fill it. Binding reads the weather set afresh on every call, so the adapter
 * keeps no per-position data beyond the image list. The bound position is stored as the card
 * view's tag; the holder's click handler reads it back and hands it to the registered
 * OnRecyclerViewListener.
 */
package com.taltedex.calendar.weather.share;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.entities.WeatherCurrentCondition;
import com.taltedex.calendar.weather.entities.WeatherForecastCondition;
import com.taltedex.calendar.weather.entities.WeatherInfo;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.weather.preferences.WeatherLocationPreferences;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.RecyclerViewViewHolder> {

	private final static int KIND_0 = 0;
	private final static int KIND_1 = 1;
	private final static int KIND_2 = 2;
	private final static int KIND_3 = 3;
	private final static int KIND_4 = 4;
	private final static int KIND_5 = 5;

	/**
	 * Default slogan written into every card's edit box; the holder limits what the user types
	 * there to 35 characters.
	 */
	String slogan = "玛雅日历、精彩每一天";

	/**
	 * Filled by buildItems with one ShareItem per background image; bindCard reads the weather set
	 * directly rather than this list.
	 */
	List<ShareItem> items = new ArrayList<ShareItem>();
	ShareItem currentItem = null;
	Context context;
	/**
	 * Drawable ids of the card backgrounds, fixed at six entries by the constructor; its size is
	 * both the item count and the upper bound for click positions.
	 */
	private List<Integer> imageIds;
	WeatherSet weatherSet;
	/**
	 * Source of the stored city id, compared with the weather set's city id to decide whether the
	 * location marker shows.
	 */
	WeatherLocationPreferences locationPreferences;

	public ShareAdapter(Context context, WeatherSet weatherSet) {
		this.context = context;
		imageIds = new ArrayList<>();
		imageIds.add(R.drawable.share_item_img1);
		imageIds.add(R.drawable.share_item_img2);
		imageIds.add(R.drawable.share_item_img3);
		imageIds.add(R.drawable.share_item_img4);
		imageIds.add(R.drawable.share_item_img5);
		imageIds.add(R.drawable.share_item_img6);
		this.weatherSet = weatherSet;
		locationPreferences = new WeatherLocationPreferences(this.context);
	}

	/**
	 * Precomputes the values bindCard shows into one ShareItem per image; with no weather set it
	 * returns and leaves items as they were.
	 */
	private void buildItems() {
		if (weatherSet == null) {
			return;
		}
		items.clear();
		WeatherCurrentCondition currentCondition = weatherSet.getCurrentConditions();
		String predictString = "";
		String sloganString = slogan;
		// Forecast text is built only when at least two forecasts exist; otherwise predictString
		// stays empty.
		if (weatherSet.getForecastConditions() != null && weatherSet.getForecastConditions().size() > 1) {
			List<WeatherForecastCondition> forecasts = weatherSet.getForecastConditions();
			WeatherForecastCondition forecast = null;
			for (int i = 0; i < forecasts.size(); i++) {
				forecast = forecasts.get(i);
				String day = forecast.getDate();
				if (!StringUtil.isEmpty(day) && day.contains("-")) {
					String[] str = day.split("-");
					if (str.length > 2) {
						Calendar dayCalendar = Calendar.getInstance();
						dayCalendar.set(Calendar.YEAR, Integer.parseInt(str[0]));
						dayCalendar.set(Calendar.MONTH, Integer.parseInt(str[1]) - 1);
						dayCalendar.set(Calendar.DATE, Integer.parseInt(str[2]));
						Calendar today = Calendar.getInstance();
						int temp = CalendarUtils.daysBetween(dayCalendar, today);
						if (temp == 0) {
							break;
						}
					}
				}
				// Only the break above skips this reset, so after the loop forecast is non-null
				// only for an entry dated today.
				forecast = null;
			}
			if (forecast != null) {
				// Night temperature, then day temperature, each followed by the weather_du string;
				// for example, night 12 and day 20 give 12 and 20 joined by " ~ ".
				predictString = forecast.getTempNight() + context.getResources().getString(R.string.weather_du) + " ~ " + forecast.getTempDay() + context.getResources().getString(R.string.weather_du);
			}
			// Here the current weather text is prefixed only inside this forecast branch, while
			// bindCard always prefixes it.
			predictString = currentCondition.getWeather() + "    " + predictString;
		}
		boolean selected = weatherSet.getSelected();
		String tempTemp = currentCondition.getTemp();
		String cityName = weatherSet.getCityName();

		// 获取污染指数
		int valueString = Integer.parseInt(currentCondition.getValue());
		// Maps the index to a label by the brackets up to 50, 51 to 100, 101 to 150, 151 to 200,
		// 201 to 300, 301 to 500, and above 500. For example, 120 fails the first two tests and
		// gets slightly_polluted; any value at or below 50, negatives included, gets
		// excellent_text.
		String content = valueString <= 50 ? context.getResources().getString(R.string.excellent_text) : (50 < valueString && valueString <= 100 ? context.getResources().getString(R.string.good_text) : (100 < valueString && valueString <= 150 ? context.getResources().getString(R.string.slightly_polluted) : (150 < valueString && valueString <= 200 ? context.getResources().getString(R.string.middle_level_pollution) : (200 < valueString && valueString <= 300 ? context.getResources().getString(R.string.heavy_pollution) : (300 < valueString && valueString <= 500 ? context.getResources().getString(R.string.severe_contamination) : context.getResources().getString(R.string.burst_table)
		)))));

		// Integer.parseInt throws NumberFormatException if the icon name is not a plain integer.
		int resInt = WeatherInfo.getWeatherIcon(Integer.parseInt(currentCondition.getIconName()));

		for (int i = 0, len = imageIds.size(); i < len; ++i) {
			ShareItem item = new ShareItem();
			item.city = cityName;
			item.condition = tempTemp;
			item.forecast = predictString;
			item.quality = content;
			item.located = selected;
			item.iconRes = resInt;
			item.imageId = imageIds.get(i);
			item.slogan = sloganString;
			items.add(item);
		}
	}

	@Override
	public int getItemCount() {
		// Counts images, not items, so six cards exist even without weather data; for such cards
		// bindCard returns early and leaves the views unchanged.
		return imageIds.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerViewViewHolder holder, int position) {
		// Replaces the viewType tag set in onCreateViewHolder with the position, which onClick
		// casts back to int.
		holder.itemView.setTag(position);
		bindCard(holder, position);
	}

	@Override
	public RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_view, parent, false);
		// Provisional tag; onBindViewHolder replaces it with the position on every bind.
		view.setTag(viewType);
		return new RecyclerViewViewHolder(view);
	}

	/**
	 * Plain value holder for one card's texts and resource ids, filled only by buildItems.
	 */
	class ShareItem {
		String city;
		String condition;
		String forecast;
		String quality;
		int iconRes;
		boolean located;
		String slogan;
		int imageId;
	}

	/**
	 * Caches a card's child views once per inflation and serves as the whole card's click
	 * listener.
	 */
	public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public EditText inputText;
		public RelativeLayout layout;
		public TextView tempText;
		public TextView detailText;
		public TextView cityText;
		public ImageView locationIcon;
		public TextView qualityText;
		public ImageView iconView;
		public View cardView;
		public ImageView backgroundImage;

		public RecyclerViewViewHolder(View view) {
			super(view);
			this.cardView = view;
			this.layout = (RelativeLayout) view.findViewById(R.id.layout);

			this.tempText = (TextView) view.findViewById(R.id.temp);
			this.detailText = (TextView) view.findViewById(R.id.condition);
			this.iconView = (ImageView) view.findViewById(R.id.icon);
			this.backgroundImage = itemView.findViewById(R.id.imageView);

			this.inputText = (EditText) view.findViewById(R.id.edit_text);
			this.qualityText = (TextView) view.findViewById(R.id.quality_text);
			this.locationIcon = (ImageView) view.findViewById(R.id.location_img);

			this.cityText = (TextView) view.findViewById(R.id.city);

			// 限制用户输入字数
			inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
			// 输入框 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);


			// Any tag read in onClick is an Integer, whether it is the provisional viewType or the
			// position set at bind time.
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Clicks are dropped when no listener is registered or the position lies past the
			// image list.
			int position = (int) v.getTag();
			if (listener != null && imageIds.size() > position) {
				listener.onItemClick(position);
			}
		}
	}

	/**
	 * Fills a card from the live weather set each time it is bound. It returns before touching any
	 * view when the set or its current conditions are missing, or when the position lies past the
	 * image list; a recycled holder then keeps its earlier contents.
	 */
	private void bindCard(RecyclerViewViewHolder holder, int position) {
		if (weatherSet == null) {
			return;
		}
		WeatherCurrentCondition currentCondition = weatherSet.getCurrentConditions();
		if (currentCondition == null || position >= imageIds.size()) {
			return;
		}
		holder.backgroundImage.setImageResource(imageIds.get(position));
		// 设置图标
		holder.iconView.setBackgroundResource(WeatherInfo.getWeatherIcon(Integer.parseInt(currentCondition.getIconName())));
		// 当前气温
		holder.tempText.setText(currentCondition.getTemp());

		// 语录
		holder.inputText.setText(slogan);
		String predictString = "";
		// 近期天气预报
		if (weatherSet.getForecastConditions() != null && weatherSet.getForecastConditions().size() > 1) {
			List<WeatherForecastCondition> forecasts = weatherSet.getForecastConditions();
			WeatherForecastCondition forecast = null;
			for (int i = 0; i < forecasts.size(); i++) {
				forecast = forecasts.get(i);
				String day = forecast.getDate();
				if (!StringUtil.isEmpty(day) && day.contains("-")) {
					String[] str = day.split("-");
					if (str.length > 2) {
						Calendar dayCalendar = Calendar.getInstance();
						dayCalendar.set(Calendar.YEAR, Integer.parseInt(str[0]));
						dayCalendar.set(Calendar.MONTH, Integer.parseInt(str[1]) - 1);
						dayCalendar.set(Calendar.DATE, Integer.parseInt(str[2]));
						Calendar today = Calendar.getInstance();
						int temp = CalendarUtils.daysBetween(dayCalendar, today);
						if (temp == 0) {
							break;
						}
					}
				}
				// If no entry is dated today, the loop ends with forecast null, and predictString
				// stays empty.
				forecast = null;
			}
			if (forecast != null) {
				predictString = forecast.getTempNight() + context.getResources().getString(R.string.weather_du) + " ~ " + forecast.getTempDay() + context.getResources().getString(R.string.weather_du);
			}
		}

		// The current weather text appears even when no forecast matched, followed by four spaces.
		holder.detailText.setText(currentCondition.getWeather() + "    " + predictString);

		// 城市信息
		holder.cityText.setText(weatherSet.getCityName());
		// The location marker shows only when the stored city id equals this weather set's city
		// id.
		if (locationPreferences != null && locationPreferences.getCityId().equals(weatherSet.getCityId())) {
			holder.locationIcon.setVisibility(View.VISIBLE);
		} else {
			holder.locationIcon.setVisibility(View.GONE);
		}
		// 获取污染指数
		int valueString = Integer.parseInt(currentCondition.getValue());
		// Same bracket mapping as in buildItems; for example, 350 passes 300 < 350 <= 500 and gets
		// severe_contamination, while 501 and above get burst_table.
		String content = valueString <= 50 ? context.getResources().getString(R.string.excellent_text) : (50 < valueString && valueString <= 100 ? context.getResources().getString(R.string.good_text) : (100 < valueString && valueString <= 150 ? context.getResources().getString(R.string.slightly_polluted) : (150 < valueString && valueString <= 200 ? context.getResources().getString(R.string.middle_level_pollution) : (200 < valueString && valueString <= 300 ? context.getResources().getString(R.string.heavy_pollution) : (300 < valueString && valueString <= 500 ? context.getResources().getString(R.string.severe_contamination) : context.getResources().getString(R.string.burst_table)
		)))));
		holder.qualityText.setText(content);
	}


	// 设置点击事件监听
	public interface OnRecyclerViewListener {
		void onItemClick(int position);
	}

	/**
	 * Takes effect for later clicks; passing null turns click callbacks off.
	 */
	public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
		this.listener = listener;
	}

	private OnRecyclerViewListener listener;
}
