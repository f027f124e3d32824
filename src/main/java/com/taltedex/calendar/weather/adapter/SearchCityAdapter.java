/*
 * Backs a list of city search results. searchCity sends a query made only of Latin letters to
 * WeatherManager's pinyin lookup and any other query to its name lookup. A non-empty result
 * replaces the cities list; an empty or null result keeps the old list and shows one reused "no
 * city" toast. update swaps the list but does not notify the list view itself. getView renders
 * each entry as city and province joined by a dash.
 */
package com.taltedex.calendar.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.data.WeatherManager;
import com.taltedex.calendar.weather.entities.SearchCity;

import java.util.ArrayList;
import java.util.List;

public class SearchCityAdapter extends AddCityAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * Reused across searches, so repeated failed lookups refresh one toast instead of queueing
     * several.
     */
    private Toast toast;

    public SearchCityAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // cities is the inherited list; it starts empty so getCount returns 0 before any search.
        cities = new ArrayList<SearchCity>();
    }

    /**
     * On a null or empty result the previous cities stay in place and only the toast is shown.
     */
    private void searchCityByName(String name){
        WeatherManager weatherManager = new WeatherManager();
        List<SearchCity> data = weatherManager.searchByName(context,name);
        if(null ==data || data.size() == 0){
            if (toast == null) {
                toast = Toast.makeText(context, R.string.weather_no_city, Toast.LENGTH_SHORT);
            } else {
                toast.setText(R.string.weather_no_city);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
            return;
        }
        update(data);
    }

    public void searchCity(String s) {
        // only Latin letters (including an empty query) are searched as pinyin
        boolean isPinyinSearch = true;
        // Example: "bei" stays a pinyin search, while a query with a space, a digit or any
        // non-ASCII character falls through to searchCityByName.
        char[] chars = s.toCharArray();
        for(char c:chars){
            if((c>'z' || c<'a') && (c>'Z' || c<'A')){
                isPinyinSearch = false;
                break;
            }
            isPinyinSearch = true;
        }
        if(isPinyinSearch){
            WeatherManager weatherManager = new WeatherManager();
            List<SearchCity> data = weatherManager.searchByPinyin(context,s);
            if(null ==data || data.size() == 0){
                if (toast == null) {
                    toast = Toast.makeText(context, R.string.weather_no_city, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(R.string.weather_no_city);
                    toast.setDuration(Toast.LENGTH_SHORT);
                }
                toast.show();
                return;
            }
            update(data);
        }else {
            searchCityByName(s);
        }
    }

    class CityViewHolder {
        TextView cityText;
        RelativeLayout rowLayout;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CityViewHolder vh;
        if (convertView == null) {
            // Inflated with a null parent, so the layout_ attributes on the row's root are not
            // applied.
            convertView = inflater.inflate(R.layout.weather_search_city_item_layout, null);
            vh = new CityViewHolder();
            vh.cityText = (TextView) convertView.findViewById(R.id.city_province);
            vh.rowLayout = (RelativeLayout) convertView.findViewById(R.id.layout);
            // The holder is stored in the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(vh);
        } else {
            vh = (CityViewHolder) convertView.getTag();
        }
        vh.cityText.setText(cities.get(position).getCityName() + "  -  " + cities.get(position).getProvinceName());

        return convertView;
    }

    @Override
    public void update(List<SearchCity> data) {

        // Stores the caller's list reference itself, so later changes to that list show up in the
        // adapter.
        this.cities = data;
    }

}
