/*
 * Builds and shows the saved-city list for the weather city-management screen. loadCities reads
 * every stored WeatherSet through LocalWeatherManager and turns each one into a CityWeather row
 * with its name, icon, today's temperature range, current temperature, condition, AQI and location
 * flag. When there are fewer than nine rows, it adds a trailing add-city placeholder.
 * onBindViewHolder highlights the default city stored in WeatherPreferences, or the location city
 * or first row when no default is set. Drags reorder only the in-memory list until saveOrder
 * writes the positions through OrderUtil. Deletes go through a confirmation dialog that removes
 * the stored data and then the row.
 */
package com.taltedex.calendar.weather.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.weather.entities.CityWeather;
import com.taltedex.calendar.weather.entities.ItemTouchHelperViewHolder;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.entities.OnStartDragListener;
import com.taltedex.calendar.weather.entities.OrderUtil;
import com.taltedex.calendar.weather.entities.WeatherCurrentCondition;
import com.taltedex.calendar.weather.entities.WeatherForecastCondition;
import com.taltedex.calendar.weather.entities.WeatherInfo;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.weather.preferences.WeatherLocationPreferences;
import com.taltedex.calendar.weather.preferences.WeatherPreferences;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.MyUtils;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.taltedex.calendar.weather.utils.SunriseAndSunsetUtils;
import com.taltedex.calendar.weather.utils.WeatherUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ManageCityRecyclerViewAdapter extends RecyclerView.Adapter implements ItemTouchHelperAdapter {

    /**
     * Supplies the resources, preferences, broadcasts, toasts and dialogs used throughout the
     * adapter and by its inner listeners.
     */
    Context context;

    /**
     * Rows backing the adapter; the last entry may be the add-city placeholder, which has an
     * address but no city id.
     */
    List<CityWeather> cityWeathers = new ArrayList<>();

    WeatherPreferences preferences;
    WeatherLocationPreferences locationPreferences;
    private OnStartDragListener dragListener;
    private OnRecyclerViewListener listener;
    private View.OnClickListener addClickListener;
    private View.OnClickListener settingClickListener;

    /**
     * Number of stored cities at the last load, decremented on each confirmed delete; unlike
     * cityWeathers.size() it never counts the placeholder, which is why onBindViewHolder tests it
     * against nine.
     */
    int cityCount = 0;
    /**
     * Set by onItemMove and cleared by onItemDismiss or by onItemClear at position 0, so a drag
     * triggers at most one full rebind.
     */
    boolean itemMoved = false;
    boolean editMode = false;
    /**
     * Id of the default city; onBindViewHolder re-reads it from preferences on every bind, so a
     * new default shows after the next notify.
     */
    String currentCityId = "";
    /**
     * Id of the city found by location lookup; an empty value or "0" means there is no location
     * city.
     */
    String locationCityId = "";

    public ManageCityRecyclerViewAdapter(Context context, OnStartDragListener dragListener) {

        this.context = context;
        this.dragListener = dragListener;

        // Passing false makes the first build append the add-city placeholder.
        loadCities(context, false);
    }

    /**
     * Rebuilds cityWeathers from the stored weather sets in stored list order, recomputing
     * cityCount and the location flag, and appends the placeholder only when refresh is false and
     * fewer than nine rows exist.
     */
    private void loadCities(Context context, boolean refresh) {

        locationPreferences = new WeatherLocationPreferences(context);
        preferences = new WeatherPreferences(context);

        if (locationPreferences != null) {
            locationCityId = locationPreferences.getCityId();
        }

        List<WeatherSet> weatherSetList = LocalWeatherManager.getWeatherSetList(context);

        if (weatherSetList == null) {
            weatherSetList = new ArrayList<>();
        }

        cityCount = weatherSetList.size();

        // Clearing first keeps a reload from duplicating rows, including any earlier placeholder.
        cityWeathers.clear();

        if (weatherSetList != null && weatherSetList.size() > 0) {

            if (preferences != null && !StringUtil.isEmpty(preferences.getDefaultWeather())) {

                currentCityId = preferences.getDefaultWeather();
            }

            // Zero-based list order; saveOrder later overwrites it with one-based positions.
            int index = 0;

            for (WeatherSet weatherSet : weatherSetList) {


                CityWeather cityWeather = new CityWeather();
                cityWeather.setCityName(weatherSet.getCityName());
                cityWeather.setOrder(index++);

                // With no forecast at all, the row gets only the no-data text and no icon,
                // temperature or AQI.
                if (weatherSet.getForecastConditions().size() == 0) {

                    cityWeather.setCondition(context.getResources().getString(R.string.weather_no_data));

                } else if (weatherSet != null) {

                    WeatherCurrentCondition condition = weatherSet.getCurrentConditions();

                    if (condition != null) {

                        if (!StringUtil.isEmpty(condition.getIconName())) {
                            // The icon name must be numeric; Integer.valueOf throws
                            // NumberFormatException otherwise, and the parsed code is mapped to a
                            // drawable id by WeatherInfo.
                            cityWeather.setWeatherIcon(WeatherInfo.getWeatherIcon(Integer.valueOf(condition.getIconName())));
                        }
                    }

                    boolean isFind = false;
                    List<WeatherForecastCondition> forecastConditionList = weatherSet.getForecastConditions();

                    for (int i = 0; i < forecastConditionList.size(); i++) {

                        WeatherForecastCondition f = forecastConditionList.get(i);

                        String date = f.getDate();

                        if (!StringUtil.isEmpty(date) && date.contains("-")) {

                            // A date such as "Y-M-D" splits into year, month and day parts; the
                            // length check skips values with fewer than three parts.
                            String[] d = date.split("-");

                            if (d.length > 2) {

                                Calendar dcalendar = Calendar.getInstance();
                                dcalendar.set(Calendar.YEAR, Integer.parseInt(d[0]));
                                // Calendar months are zero-based, so a stored month of 5 becomes
                                // index 4.
                                dcalendar.set(Calendar.MONTH, Integer.parseInt(d[1]) - 1);
                                dcalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(d[2]));

                                int day = CalendarUtils.getDaysBetween(dcalendar, Calendar.getInstance());

                                // only today's forecast supplies the temperature range
                                if (day == 0) {

                                    // Marks that a forecast for today exists; otherwise the row
                                    // falls back to no-data text and icon -1 below.
                                    isFind = true;

                                    Boolean isNight = Boolean.valueOf(!SunriseAndSunsetUtils.isDayTime(f.getSunrise(), f.getSunset()));
                                    int bgType;
                                    if (isNight == false) {
                                        bgType = Integer.valueOf(f.getImgDay()).intValue();
                                    } else {
                                        bgType = Integer.valueOf(f.getImgNight()).intValue();
                                    }
                                    // The range is written low to high as night then day
                                    // temperature, so night "18" and day "26" become "18 ~ 26"
                                    // plus the degree string.
                                    cityWeather.setTempRange(f.getTempNight() + " ~ " + f.getTempDay() + context.getResources().getString(R.string.weather_c_du));

                                    break;
                                }
                            }
                        }
                    }

                    if (isFind == false) {

                        // The icon -1 makes onBindViewHolder skip setting a weather image for this
                        // row.
                        cityWeather.setCondition(context.getResources().getString(R.string.weather_no_data));
                        cityWeather.setWeatherIcon(-1);

                    }

                    if (condition != null) {

                        cityWeather.setCurrentTemp(condition.getTemp() + context.getResources().getString(R.string.weather_c_du));
                        // Runs after the no-data fallback, so when current conditions exist their
                        // weather text replaces the no-data text even if no forecast for today was
                        // found.
                        cityWeather.setCondition(condition.getWeather());

                        if (!StringUtil.isEmpty(condition.getValue())) {

                            // The AQI value is shown only when it is zero or more; a non-numeric
                            // value throws NumberFormatException here.
                            cityWeather.setAqi(Integer.parseInt(condition.getValue()));
                        }
                    }
                }

                cityWeather.setCityId(weatherSet.getCityId());

                // The row is flagged as the location city only when a location id exists and
                // equals this row's id.
                if (!StringUtil.isEmpty(locationCityId) && locationCityId.equals(cityWeather.getCityId())) {
                    cityWeather.setLocation(true);
                } else {
                    cityWeather.setLocation(false);
                }

                cityWeathers.add(cityWeather);
            }
        }

        // trailing placeholder item that opens the "add city" entry
        if (!refresh) {
            CityWeather cityWeather = new CityWeather();
            // The size check caps the list at nine rows, so with nine stored cities no placeholder
            // is added and adding a city is not offered.
            if (cityWeathers.size() < 9) {
                cityWeather.setAddress("添加城市");
                cityWeathers.add(cityWeather);
            }
        }

    }

    /**
     * Removes then reinserts at the target index, which matches notifyItemMoved: [A,B,C] moved
     * from 0 to 2 removes A to give [B,C], then inserts at 2 to give [B,C,A].
     */
    private void moveCity(int from, int to) {

        if (from == to) {
            return;
        }

        CityWeather cityWeather = cityWeathers.remove(from);

        cityWeathers.add(to, cityWeather);

    }

    @Override
    public void onItemDismiss(int position) {

        // A dismissed row is removed only from memory; stored weather data and saved order are
        // left as they are.
        itemMoved = false;

        cityWeathers.remove(position);

        notifyItemRemoved(position);

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // Returning true tells ItemTouchHelper the move was accepted, so it keeps calling this
        // method step by step as the row passes each neighbour.
        itemMoved = true;

        if (fromPosition != toPosition) {

            moveCity(fromPosition, toPosition);

            notifyItemMoved(fromPosition, toPosition);

        }

        return true;
    }

    @Override
    public void onItemClear(int position) {

        // Only after a move, and only when the dragged row ended at position 0, are all rows
        // rebound, which refreshes the position tags and the positions captured by each
        // DeleteClickListener; any exception from the notify is swallowed.
        if (itemMoved == true) {

            if (position == 0 && itemMoved) {

                itemMoved = false;

                try {

                    notifyItemRangeChanged(0, cityWeathers.size());

                } catch (Exception e) {
                }

            }

        }

    }

    @Override
    public int getItemCount() {

        // The count includes the placeholder row when present.
        return cityWeathers == null ? 0 : cityWeathers.size();
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView's default, so rows have no stable ids.
        return super.getItemId(position);
    }

    public void setAddClickListener(View.OnClickListener listener) {

        this.addClickListener = listener;
    }

    public void setSettingClickListener(View.OnClickListener listener) {

        this.settingClickListener = listener;
    }

    public void setRecyclerViewListener(OnRecyclerViewListener listener) {

        this.listener = listener;
    }

    /**
     * Entering edit mode drops the trailing placeholder so only cities can be deleted, and leaving
     * it adds the placeholder back; with 3 cities the list goes from 4 rows to 3 and back to 4.
     */
    public void setEditMode(boolean isEdit) {

        this.editMode = isEdit;

        if (isEdit) {

            // With nine rows the last one is removed only if it really is the placeholder, because
            // nine stored cities have no placeholder.
            if (cityWeathers.size() == 9) {

                String address = cityWeathers.get(8).getAddress();

                if (!StringUtil.isEmpty(address) && address.contains("添加城市")) {

                    cityWeathers.remove(cityWeathers.size() - 1);
                }

            } else {

                // Below nine rows the last row is removed without checking, so this expects the
                // placeholder to be present, that is, calls should alternate between true and
                // false.
                cityWeathers.remove(cityWeathers.size() - 1);
            }

        } else {

            // Nine rows mean nine cities, so the placeholder is not re-added and the list stays
            // capped.
            if (!isEdit && cityWeathers.size() != 9) {

                CityWeather cityWeather = new CityWeather();
                cityWeather.setAddress("添加城市");
                cityWeathers.add(cityWeather);
            }
        }

        notifyDataSetChanged();

    }

    public void reloadCities(Context context) {

        // Rebuilds with the placeholder even if edit mode is on, then redraws every row.
        loadCities(context, false);

        notifyDataSetChanged();
    }

    public void saveOrder() {

        // Old orders are cleared first, so cities no longer in the list keep no stale order.
        OrderUtil.clearOrders(context);

        for (int i = 0; i < getItemCount(); i++) {

            CityWeather cityWeather = cityWeathers.get(i);
            // getItemCount counts the placeholder, so skipping rows without an id keeps it out of
            // the saved order; for [B, A, placeholder] B gets 1 and A gets 2.
            if (cityWeather.getCityId() == null) {
                continue; // "添加城市" 占位项
            }
            cityWeather.setOrder(i + 1);
            OrderUtil.putOrder(context, cityWeather.getCityId(), i + 1);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CityViewHolder cityViewHolder = (CityViewHolder) holder;

        final CityWeather cityWeather = cityWeathers.get(position);
        // The position tag is read back by CityViewHolder.onClick and onItemClear, so it goes
        // stale after moves until rows are rebound.
        holder.itemView.setTag(position);

        if (cityWeather.isLocation()) {

            cityViewHolder.locationImage.setVisibility(View.VISIBLE);
            cityViewHolder.locationImage.setBackgroundResource(R.drawable.location_icon);
        } else {

            cityViewHolder.locationImage.setVisibility(View.GONE);
        }

        cityViewHolder.dragImage.setVisibility(View.GONE);
        cityViewHolder.settingLayout.setVisibility(View.GONE);

        if (preferences == null) {
            preferences = new WeatherPreferences(context);
        }

        if (preferences != null) {
            currentCityId = preferences.getDefaultWeather();
        }

        // With no default city, the highlighted row is the location city if one exists, and
        // otherwise the first row.
        if (StringUtil.isEmpty(currentCityId)) {

            if (StringUtil.isEmpty(locationCityId) || locationCityId.equals("0")) {

                if (position == 0) {

                    cityViewHolder.cityName.setTextColor(Color.WHITE);
                    cityViewHolder.cityLayout.setBackgroundResource(R.drawable.weather_shape_corner_down);

                } else {

                    cityViewHolder.deletedImage.setBackgroundResource(R.drawable.weather_deleted_bt);
                    cityViewHolder.cityName.setTextColor(Color.BLACK);
                    cityViewHolder.cityLayout.setBackgroundColor(Color.TRANSPARENT);
                }

            } else {

                // The highlighted row gets white text, the rounded background and the white
                // location icon, and its delete button loses its graphic.
                if (locationCityId.equals(cityWeather.getCityId())) {

                    cityViewHolder.deletedImage.setBackgroundColor(Color.TRANSPARENT);
                    cityViewHolder.cityName.setTextColor(Color.WHITE);
                    cityViewHolder.locationImage.setBackgroundResource(R.drawable.weather_location_white_icon);
                    cityViewHolder.cityLayout.setBackgroundResource(R.drawable.weather_shape_corner_down);

                } else {

                    cityViewHolder.deletedImage.setBackgroundResource(R.drawable.weather_deleted_bt);
                    cityViewHolder.cityName.setTextColor(Color.BLACK);
                    cityViewHolder.cityLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }

        } else {

            // With a default city set, only the row whose id matches it is highlighted; all other
            // rows get black text, a transparent background and the delete graphic.
            if (currentCityId.equals(cityWeather.getCityId())) {

                cityViewHolder.cityName.setTextColor(Color.WHITE);
                cityViewHolder.cityLayout.setBackgroundResource(R.drawable.weather_shape_corner_down);
                if (cityWeather.isLocation()) {
                    cityViewHolder.locationImage.setBackgroundResource(R.drawable.weather_location_white_icon);
                }
                cityViewHolder.deletedImage.setBackgroundColor(Color.TRANSPARENT);

            } else {

                cityViewHolder.deletedImage.setBackgroundResource(R.drawable.weather_deleted_bt);
                cityViewHolder.cityName.setTextColor(Color.BLACK);
                cityViewHolder.cityLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // Delete buttons are visible only in edit mode.
        if (editMode) {

            cityViewHolder.deletedImage.setVisibility(View.VISIBLE);

        } else {

            cityViewHolder.deletedImage.setVisibility(View.GONE);
        }

        // The listener keeps this bind's position, which is why onItemClear and the delete
        // confirmation rebind all rows after the list changes.
        cityViewHolder.deletedImage.setOnClickListener(new DeleteClickListener(this, cityWeather, position));

        cityViewHolder.dragImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    // On the initial touch, the drag listener is told to start dragging this
                    // holder; returning false leaves the touch unconsumed.
                    dragListener.onStartDrag(cityViewHolder);
                }

                return false;
            }
        });

        cityViewHolder.cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (preferences == null) {
                    preferences = new WeatherPreferences(context);
                }

                if (preferences != null) {
                    // Stores the tapped row's id as the default city; the following full notify
                    // moves the highlight to that row.
                    preferences.setDefaultWeather(cityWeather.getCityId() + "");
                }

                notifyDataSetChanged();

                Intent updateIntent = new Intent("com.taltedex.calendar.weather.action.delete.sequence");
                context.sendBroadcast(updateIntent);

                // The same intent is sent a second time with an explicit component, so it is
                // delivered directly to the widget receiver.
                updateIntent.setComponent(new ComponentName(context, "com.taltedex.calendar.receiver.WidgetReceiver"));
                context.sendBroadcast(updateIntent);
            }
        });

        // Outside edit mode, a single row can only be the placeholder (no stored cities), so only
        // the add-city layout is shown.
        if (editMode == false && cityWeathers.size() == 1) {

            cityViewHolder.weatherInfoLayout.setVisibility(View.GONE);
            cityViewHolder.addWeatherLayout.setVisibility(View.VISIBLE);
            cityViewHolder.addWeatherLayout.setOnClickListener(addClickListener);

        } else if (cityCount < 9) {

            if (editMode == false && position == (cityWeathers.size() - 1)) {

                cityViewHolder.weatherInfoLayout.setVisibility(View.GONE);
                cityViewHolder.addWeatherLayout.setVisibility(View.VISIBLE);
                cityViewHolder.addWeatherLayout.setOnClickListener(addClickListener);

            } else {

                if (cityWeathers.size() > 0) {

                    cityViewHolder.weatherInfoLayout.setVisibility(View.VISIBLE);
                    cityViewHolder.addWeatherLayout.setVisibility(View.GONE);

                    cityViewHolder.cityName.setText(cityWeather.getCityName());

                    if (StringUtil.isEmpty(cityWeather.getCondition())) {

                        cityViewHolder.conditionText.setText(context.getApplicationContext().getString(R.string.weather_no_data));

                    } else {

                        cityViewHolder.conditionText.setText(cityWeather.getCondition());
                    }

                    cityViewHolder.tempText.setText(cityWeather.getTempRange());
                    cityViewHolder.currentTempText.setText(cityWeather.getCurrentTemp());

                    if (cityWeather.getAqi() >= 0) {
                        // The badge text is the AQI number followed by its quality label, such as
                        // "75 " plus the label for 75.
                        String content = cityWeather.getAqi() + " " + WeatherUtils.getAirQualityText(context, cityWeather.getAqi());
                        cityViewHolder.qualityText.setText(content);

                        // The badge is filled and stroked in the same color parsed from the AQI
                        // color string, with a 5dp corner radius and a 1dp stroke.
                        int color = Color.parseColor(WeatherUtils.getAirQualityColor(cityWeather.getAqi()));
                        GradientDrawable myGrad = new GradientDrawable();
                        myGrad.setColor(color);
                        myGrad.setCornerRadius(MyUtils.dip2px(context, 5));
                        myGrad.setStroke(MyUtils.dip2px(context, 1), color);
                        // View.setBackground exists only from API 16, so older versions use the
                        // deprecated setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= 16) {
                            cityViewHolder.qualityText.setBackground(myGrad);
                        } else {
                            cityViewHolder.qualityText.setBackgroundDrawable(myGrad);
                        }

                    } else {
                        cityViewHolder.qualityText.setText("");
                        cityViewHolder.qualityText.setBackgroundColor(Color.TRANSPARENT);
                    }

                    if (cityWeather.getWeatherIcon() >= 0) {

                        // The icon resource is decoded on every bind; the SoftReference is
                        // dereferenced at once, so the image view holds the bitmap directly.
                        SoftReference<Bitmap> mSoftBitmap = new SoftReference<Bitmap>(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), cityWeather.getWeatherIcon()));
                        cityViewHolder.weatherImage.setImageBitmap(mSoftBitmap.get());
                    }
                }

            }
        } else {

            cityViewHolder.weatherInfoLayout.setVisibility(View.VISIBLE);
            cityViewHolder.addWeatherLayout.setVisibility(View.GONE);

            cityViewHolder.cityName.setText(cityWeather.getCityName());

            if (StringUtil.isEmpty(cityWeather.getCondition())) {

                cityViewHolder.conditionText.setText(context.getApplicationContext().getString(R.string.weather_no_data));

            } else {

                cityViewHolder.conditionText.setText(cityWeather.getCondition());
            }

            cityViewHolder.tempText.setText(cityWeather.getTempRange());
            cityViewHolder.currentTempText.setText(cityWeather.getCurrentTemp());

            if (cityWeather.getAqi() >= 0) {
                String content = cityWeather.getAqi() + " " + WeatherUtils.getAirQualityText(context, cityWeather.getAqi());
                cityViewHolder.qualityText.setText(content);

                int color = Color.parseColor(WeatherUtils.getAirQualityColor(cityWeather.getAqi()));
                GradientDrawable myGrad = new GradientDrawable();
                myGrad.setColor(color);
                myGrad.setCornerRadius(MyUtils.dip2px(context, 5));
                myGrad.setStroke(MyUtils.dip2px(context, 1), color);
                if (Build.VERSION.SDK_INT >= 16) {
                    cityViewHolder.qualityText.setBackground(myGrad);
                } else {
                    cityViewHolder.qualityText.setBackgroundDrawable(myGrad);
                }

            } else {
                cityViewHolder.qualityText.setText("");
                cityViewHolder.qualityText.setBackgroundColor(Color.TRANSPARENT);
            }

            if (cityWeather.getWeatherIcon() >= 0) {

                SoftReference<Bitmap> mSoftBitmap = new SoftReference<Bitmap>(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), cityWeather.getWeatherIcon()));
                cityViewHolder.weatherImage.setImageBitmap(mSoftBitmap.get());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.weather_manager_city_item, parent, false);
        return new CityViewHolder(itemView);
    }

    /**
     * Handles a delete tap for one row, using the adapter, the row and the position captured when
     * that row was bound.
     */
    class DeleteClickListener implements View.OnClickListener {

        CityWeather weather;
        int position;
        ManageCityRecyclerViewAdapter adapter;

        DeleteClickListener(ManageCityRecyclerViewAdapter adapter, CityWeather cityWeather, int position) {

            this.adapter = adapter;
            this.weather = cityWeather;
            this.position = position;

        }

        @Override
        public void onClick(View view) {

            // A single row left, which in edit mode is the last city, is not deleted; a tip toast
            // is shown instead.
            if (adapter.cityWeathers != null && adapter.cityWeathers.size() == 1) {

                Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.tip), Toast.LENGTH_SHORT).show();
                return;
            }

            CustomDialog.Builder builder = new CustomDialog.Builder(adapter.context);

            // The confirmation message includes the row's city name.
            builder.setTitleText("").setMessage("确定要删除“" + weather.getCityName() + "”天气信息吗？");

            builder.setPositiveButton(R.string.alert_dialog_ok, new ConfirmDeleteListener(this)).setNegativeButton(R.string.cancel, null);

            builder.create().show();

        }

        /**
         * Runs the delete after the user confirms: it removes the stored weather, clears location
         * preferences for a location city, then updates the list.
         */
        class ConfirmDeleteListener implements DialogInterface.OnClickListener {

            DeleteClickListener deleteListener;

            ConfirmDeleteListener(DeleteClickListener deleteListener) {

                this.deleteListener = deleteListener;
            }

            @Override
            public void onClick(DialogInterface dialog, int i) {

                // The location flag is passed along so the stored location entry is handled with
                // the city's data.
                LocalWeatherManager.removeWeatherSet(deleteListener.adapter.context, deleteListener.weather.getCityId(), deleteListener.weather.isLocation());

                if (deleteListener.weather.isLocation()) {

                    // Deleting the location city also clears the whole "location" preferences
                    // file, so no location id survives for it.
                    SharedPreferences locationPreferences = deleteListener.adapter.context.getSharedPreferences("location", Context.MODE_PRIVATE);
                    locationPreferences.edit().clear().apply();
                }

                // The captured position may be out of range if the list shrank after binding; the
                // row is then left in place although its stored data was already removed.
                if (deleteListener.adapter.cityWeathers != null && deleteListener.adapter.cityWeathers.size() > deleteListener.position) {

                    deleteListener.adapter.cityWeathers.remove(deleteListener.position);
                    deleteListener.adapter.cityCount = deleteListener.adapter.cityCount - 1;

                    // A full refresh rebinds every row, so remaining rows get fresh position tags
                    // and delete listeners.
                    deleteListener.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Looks up each row view once per inflated item and reacts to row taps and to the drag
     * callbacks from ItemTouchHelper.
     */
    class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemTouchHelperViewHolder {

        public View rootView;

        public RelativeLayout weatherInfoLayout;
        public RelativeLayout cityLayout;
        public TextView cityName;
        public TextView conditionText;
        public TextView currentTempText;
        public TextView tempText;
        public ImageView weatherImage;
        public ImageView locationImage;
        public ImageView deletedImage;
        public ImageView dragImage;
        public RelativeLayout settingLayout;
        public TextView settingName;
        public TextView qualityText;

        public RelativeLayout addWeatherLayout;

        public CityViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            weatherInfoLayout = (RelativeLayout) itemView.findViewById(R.id.weather_info);
            cityLayout = (RelativeLayout) itemView.findViewById(R.id.city_layout);
            cityName = (TextView) itemView.findViewById(R.id.city);
            conditionText = (TextView) itemView.findViewById(R.id.condition);
            currentTempText = (TextView) itemView.findViewById(R.id.current_temp);
            tempText = (TextView) itemView.findViewById(R.id.temp);
            weatherImage = (ImageView) itemView.findViewById(R.id.weather_img);
            locationImage = (ImageView) itemView.findViewById(R.id.location_img);
            deletedImage = (ImageView) itemView.findViewById(R.id.deleted_img);

            dragImage = (ImageView) itemView.findViewById(R.id.drag);
            settingLayout = (RelativeLayout) itemView.findViewById(R.id.setting_layout);
            settingName = (TextView) itemView.findViewById(R.id.setting_name);
            qualityText = (TextView) itemView.findViewById(R.id.quality_text);

            addWeatherLayout = (RelativeLayout) itemView.findViewById(R.id.add_weather_layout);

            // Row taps go to onClick below, which resolves the row through the position tag set at
            // bind time.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        @Override
        public void onItemSelected() {

            // View.setAlpha needs API 11 (Honeycomb), hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                itemView.setAlpha(1);
            }

        }

        @Override
        public void onItemClear() {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                // The row is dimmed to 0.6 alpha and its bound position is reported through
                // onDragStart.
                itemView.setAlpha(0.6f);
            }

            if (listener != null) {

                listener.onDragStart((int) (itemView.getTag()));
            }

        }

        @Override
        public void onClick(View view) {

            // The tag is the Integer position stored in onBindViewHolder; the cast unboxes it.
            int position = (int) view.getTag();

            // The size check keeps a stale tag from indexing past the end after rows were removed.
            if (listener != null && cityWeathers.size() > position) {

                CityWeather city = cityWeathers.get(position);
                // For the placeholder row the id passed on is its unset city id.
                listener.onCityClick(city.getCityId(), position);

            }

        }

        @Override
        public boolean onLongClick(View view) {

            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    /**
     * Callbacks to the screen: a row tap with its city id and position, and the end of a drag with
     * the dragged row's bound position; the boolean result of onDragStart is not used here.
     */
    public interface OnRecyclerViewListener {

        void onCityClick(String cityId, int position);

        boolean onDragStart(int position);
    }

}
