/*
 * Grid adapter over parallel name and id lists whose first cell may be the locate entry. Each cell
 * shows its name in white, dimmed to half-transparent white when isCityAdded is true: for the
 * locate entry that means locating is set, and for any other city that its id already has a local
 * weather set in LocalWeatherManager.
 */
package com.taltedex.calendar.weather.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;

import java.util.List;

/**
 * 热门城市网格，第一项为"定位"
 */
public class HotCityAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> cityNames;
    private List<String> cityIds;
    // 定位中：定位项显示为不可点
    private boolean locating;

    public HotCityAdapter(Context context, List<String> cityNames, List<String> cityIds, boolean locating) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cityNames = cityNames;
        this.cityIds = cityIds;
        this.locating = locating;
    }

    public String getCityName(int position) {
        return cityNames.get(position);
    }

    public String getCityId(int position) {
        // cityIds may be shorter than cityNames; positions past its end get an empty id instead of
        // an exception.
        return position < cityIds.size() ? cityIds.get(position) : "";
    }

    /**
     * 城市已在本地天气列表中（定位项除外）
     */
    public boolean isCityAdded(int position) {
        // The locate entry is recognised by its text as well as its position, so a real city at
        // position 0 is still checked against local weather.
        if (position == 0 && context.getString(R.string.locate).equals(getCityName(position))) {
            return locating;
        }
        return LocalWeatherManager.containsWeatherSet(context, getCityId(position));
    }

    @Override
    public int getCount() {
        // The count follows cityNames only; a null list gives an empty grid.
        return cityNames == null ? 0 : cityNames.size();
    }

    @Override
    public Object getItem(int position) {
        return cityNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused, and text and colour are set on every bind so a dimmed cell
        // does not stay dimmed.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.weather_hot_city_item, parent, false);
        }
        TextView cityText = (TextView) convertView.findViewById(R.id.city_name);
        cityText.setText(getCityName(position));
        // 已添加的城市置灰
        cityText.setTextColor(isCityAdded(position) ? Color.parseColor("#80ffffff") : Color.WHITE);
        return convertView;
    }
}
