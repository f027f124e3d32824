/*
 * Abstract list adapter base that keeps a public list of SearchCity entries, filled by a
 * subclass's update, and reads single fields of an entry by position.
 */
package com.taltedex.calendar.weather.adapter;

import android.widget.BaseAdapter;

import com.taltedex.calendar.weather.entities.SearchCity;

import java.util.List;

public abstract class AddCityAdapter extends BaseAdapter {

    public List<SearchCity> cities;

    /**
     * 把数据更新到List中
     */
    public abstract void update(List<SearchCity> outBeens);

    /**
     * Each getter indexes cities directly, so update must have set it first and pos must be in
     * range.
     */
    public String getCityName(int pos) {
        return cities.get(pos).getProvinceName();
    }

    public String getCityId(int pos) {
        return cities.get(pos).getCityId();
    }
    public String getCityProvince(int pos) {
        return cities.get(pos).getParentName();
    }
}
