/*
 * Hosts a horizontal pager with one weather page per stored city, plus a row of indicator dots, a
 * city title with a location icon, a date line and a share button. loadWeatherSets reads the
 * stored city list into weatherSets and builds a parallel fragments list, so index i of each
 * refers to the same city; the pager adapter holds that same fragments list, and currentIndex ties
 * the pager, the dots and the title together. onCreateView must run before addCity,
 * setCurrentIndex or refreshCities, because it assigns pager, cityName, locationIcon and
 * dotContainer, which those methods use. Sharing runs an AsyncTask that renders the current page
 * to a bitmap, saves it, and broadcasts the saved path.
 */
package com.taltedex.calendar.weather.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.WeatherAddCity;
import com.taltedex.calendar.weather.adapter.FragPagerAdapter;
import com.taltedex.calendar.weather.entities.ActivityFromView;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.entities.WeatherCurrentCondition;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.weather.preferences.WeatherLocationPreferences;
import com.taltedex.calendar.weather.preferences.WeatherPreferences;
import com.taltedex.calendar.weather.share.ShareActivity;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.ImageUtils;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherViewPager extends Fragment implements View.OnClickListener {

    /**
     * 当前页面的索引
     */
    int currentIndex = 0;
    private ViewPager pager;
    /**
     * Kept parallel to weatherSets, one WeatherFragment per set at the same index, and handed to
     * the adapter as-is, so clearing or adding here changes what the pager shows once the adapter
     * is notified.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * One dot per fragment, rebuilt by initDots whenever the page count changes; the page
     * listeners index into it by page position.
     */
    private ImageView[] pageDots;
    private LinearLayout dotContainer;
    private ImageView currentDot;
    private RelativeLayout cityLayout;

    TextView cityName;
    WeatherFragment currentFragment;
    TextView weatherText;
    ImageView locationIcon;

    FragPagerAdapter pagerAdapter;
    String cityId;
    WeatherLocationPreferences locationPrefs;

    Handler handler = new Handler();


    /**
     * The per-city data behind the pages; reloaded from LocalWeatherManager and cleared in place
     * rather than replaced.
     */
    List<WeatherSet> weatherSets = new ArrayList<WeatherSet>();

    WeatherSet currentSet = null;

    /**
     * Taken from the current page's conditions in onCreateView; 0 means no time was read, and the
     * update text stays empty.
     */
    long updateTime = 0;

    @SuppressLint("ValidFragment")
    public WeatherViewPager(WeatherSet currentWS) {
        this.currentSet = currentWS;
    }

    public WeatherViewPager() {

    }


    /**
     * On an update message this reloads weatherSets from storage, but it does not rebuild
     * fragments, dots or the pager, so the pages keep their existing fragments.
     */
    Handler updateHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what == WeatherFragment.updateMessageWhat) {
                String cityId = msg.getData().getString("cityid");
                if (weatherSets == null) {
                    weatherSets = new ArrayList<WeatherSet>();
                }
                weatherSets.clear();
                weatherSets.addAll(LocalWeatherManager.getWeatherSetList(getActivity()));
            }
        }
    };


    boolean selectNew = false; // 是不是增加的城市


    /**
     * Appends one city and its page, then jumps to it; dots and title are redrawn, so cityName and
     * locationIcon must already be set up by onCreateView.
     */
    public void addCity(WeatherSet cwSet, boolean selectNew) {
        this.currentSet = cwSet;
        this.selectNew = selectNew;
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
        }
        weatherSets.add(cwSet);
        currentFragment = new WeatherFragment(getActivity(), cwSet);
        fragments.add(currentFragment);

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        // With two cities stored, adding a third gives size 3 and currentIndex 2, the new last
        // page; when this is the first city, currentIndex keeps its previous value.
        if (weatherSets.size() > 1) {
            currentIndex = weatherSets.size() - 1;
        }

        // pager is null until onCreateView has run, so the jump is skipped and only the lists are
        // updated.
        if(pager != null){
            if (currentIndex < weatherSets.size()) {
                pager.setCurrentItem(currentIndex, false);
            }
        }

        updateTitle(currentIndex);

        initDots(getActivity());

    }


    private void initDots(Context context) {
        if (dotContainer != null) {
            dotContainer.removeAllViews();
        }
        // The dot count follows fragments rather than weatherSets; the two lists are normally the
        // same length.
        pageDots = new ImageView[fragments.size()];
        for (int i = 0; i < fragments.size(); i++) {
            currentDot = new ImageView(context);
            // These sizes and margins are raw pixels, not density-independent units.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
            layoutParams.setMargins(5, 0, 5, 0);
            currentDot.setLayoutParams(layoutParams);
            pageDots[i] = currentDot;
            if (i == currentIndex) {
                pageDots[i].setBackgroundResource(R.drawable.point_selected);
            } else {
                pageDots[i].setBackgroundResource(R.drawable.point);
            }
            if (dotContainer != null) {
                dotContainer.addView(pageDots[i]);
            }
        }
    }

    /**
     * Shows the city name for the page at index; a selected (current-location) set shows the name
     * stored in the location preferences instead of its own name.
     */
    private void updateTitle(int index) {
        String show_cityname = "";
        if (weatherSets != null && weatherSets.size() > index) {
            WeatherSet set = weatherSets.get(index);
            if (set != null) {
                if (set.getSelected()) { //当前城市
                    if (locationPrefs == null) {
                        locationPrefs = new WeatherLocationPreferences(getActivity());
                    }
                    show_cityname = locationPrefs.getCityCN();
                } else {
                    show_cityname = set.getCityName();
                }
                cityName.setText(show_cityname);
                // A name longer than 10 characters, e.g. 11, is drawn at size 13; 10 or fewer at
                // 18.
                if (show_cityname.length() > 10) {
                    cityName.setTextSize(13);
                } else {
                    cityName.setTextSize(18);
                }
                // A new local preferences object shadows the field here; the location icon shows
                // only when the stored location city id equals this set's id.
                WeatherLocationPreferences locationPrefs = new WeatherLocationPreferences(getActivity());
                if (locationPrefs.getCityId().equals(set.getCityId())) { //本地
                    locationIcon.setVisibility(View.VISIBLE);
                } else {
                    locationIcon.setVisibility(View.GONE);
                }

            } else {
                locationIcon.setVisibility(View.GONE);
            }
        } else {
            locationIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps the highlighted dot and the title in step with the page the user swipes to.
     */
    private class PageDotListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            int len = pageDots.length;
            int count = len - 1;
            // Dots are repainted during scrolling only when the reported position is the last
            // page, e.g. position 2 with 3 dots.
            if (count == arg0) {
                for (int i = 0; i < len; i++) {
                    pageDots[arg0]
                            .setBackgroundResource(R.drawable.point_selected);
                    if (arg0 != i) {
                        pageDots[i].setBackgroundResource(R.drawable.point);
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int arg0) {
            // currentIndex is updated first, so updateTitle and the share code read the newly
            // selected page.
            currentIndex = arg0;
            int len = pageDots.length;
            // The bounds check stops a page position beyond the dot array from indexing past it.
            if (len > arg0) {
                for (int i = 0; i < len; i++) {
                    pageDots[arg0].setBackgroundResource(R.drawable.point_selected);
                    if (arg0 != i) {
                        pageDots[i].setBackgroundResource(R.drawable.point);
                    }
                }
            }

            updateTitle(currentIndex);
        }

    }

    public int getCurrentIndex(){
        return currentIndex;
    }

    public WeatherFragment getCurrentFragment() {
        // The cast relies on every entry in fragments being a WeatherFragment, which holds for
        // pages built here.
        if (fragments != null && fragments.size() > currentIndex) {
            return (WeatherFragment) fragments.get(currentIndex);
        }
        return null;
    }

    public void startShareImgTask() {
        new getShareImgTask().execute();
    }

    /**
     * Renders the current page to an image off the UI thread, saves it, then tells the page to
     * refresh and broadcasts the saved file path.
     */
    public class getShareImgTask extends AsyncTask<String, Void, Boolean> {

        private Fragment shareFragment;
        private Context shareContext;
        private String shareCityName = "";

        @Override
        protected void onPreExecute() {
            // The fragment, context and city name are captured on the UI thread before the
            // background step, so doInBackground does not read the shared lists.
            shareContext = getActivity();
            if (fragments != null && fragments.size() > currentIndex) {
                shareFragment = fragments.get(currentIndex);
                if (weatherSets != null && weatherSets.size() > currentIndex) {
                    WeatherSet weatherSet = weatherSets.get(currentIndex);
                    if (weatherSet != null) {
                        shareCityName = weatherSet.getCityName();
                    }
                }
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String citysname = shareCityName;
            {
                Fragment fragment = shareFragment;
                if (fragment != null && fragment instanceof WeatherFragment) {

                    // If the page cannot build a share image, the app icon is decoded and saved
                    // instead.
                    Bitmap bitmap = ((WeatherFragment) fragment).createShareBitmap(shareContext, citysname);
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(shareContext.getResources(), R.mipmap.main_icon);
                    }
                    // The saved path goes into a field of the outer fragment, and onPostExecute
                    // reads it from there.
                    shareImagePath = ImageUtils.saveBitmap(shareContext, bitmap);

                    // The bitmap is recycled right after it is saved, since nothing else here uses
                    // it.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
            // The result is always false; onPostExecute does not branch on it.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // currentIndex is read again here and may have changed since onPreExecute if the user
            // swiped while the image was being saved.
            if (fragments != null && fragments.size() > currentIndex) {
                Fragment fragment = fragments.get(currentIndex);
                if (fragment != null && fragment instanceof WeatherFragment) {
                    if (weatherSets != null && weatherSets.size() > currentIndex) {
                        WeatherSet weatherSet = weatherSets.get(currentIndex);
                        if (weatherSet == null) {
                            return;
                        }
                        //发送消息更新数据
                        Message msg = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putString("cityid", weatherSet.getCityId());
                        msg.setData(bundle);
                        msg.what = WeatherFragment.updateMessageWhat;
                        ((WeatherFragment) fragment).updateHandler.sendMessage(msg);
                    }
                }
            }
            // The broadcast is sent even when no image was saved, and then carries the previous
            // path or the initial empty string.
            Intent intent = new Intent("com.taltedex.calendar.success.get.share.img");
            intent.putExtra("image", shareImagePath);
            // getContext returns null once the fragment is detached, in which case no broadcast
            // goes out.
            Context context = getContext();
            if (context != null) {
                context.sendBroadcast(intent);
            }
        }
    }


    //分享路径
    String shareImagePath = "";

    /**
     * 加载天气信息
     */
    public void loadWeatherSets() {
        // Rebuilds both lists in place, so an adapter already holding fragments sees the new pages
        // after it is notified or given the list again.
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.clear();
        if (weatherSets == null) {
            weatherSets = new ArrayList<WeatherSet>();
        }
        weatherSets.clear();

        weatherSets.addAll(LocalWeatherManager.getWeatherSetList(getActivity()));
        if (weatherSets != null && weatherSets.size() > 0) {
            int len = weatherSets.size();
            for (int i = 0; i < len; i++) {
                WeatherSet localSet = weatherSets.get(i);
                currentFragment = new WeatherFragment(getActivity(), localSet);
                fragments.add(currentFragment);
                // The page whose city id matches cityId becomes current; if several match, the
                // last one wins, and if none match, currentIndex keeps its old value until the
                // range check below.
                if (!StringUtil.isEmpty(cityId) && localSet != null && !StringUtil.isEmpty(localSet.getCityId())) {
                    if (localSet.getCityId().equals(cityId)) {
                        currentIndex = i;
                    }
                }
            }
        }
        // An index left from a longer list is reset, e.g. an old index of 4 with only 2 cities
        // becomes 0; an empty list also gives 0.
        if (currentIndex < weatherSets.size() && currentIndex >= 0) {

        } else {
            currentIndex = 0;
        }

        WeatherPreferences weatherPreferences = new WeatherPreferences(getActivity());
        // Records the ids of the non-location cities only when none have been stored yet; two such
        // cities give "a,b," with a trailing comma.
        if (weatherSets != null && StringUtil.isEmpty(weatherPreferences.getAllCityIdExceptLocation())) {//记录自定义城市
            String ids = "";
            for (int i = 0; i < weatherSets.size(); i++) {
                if (weatherSets.get(i) != null && !weatherSets.get(i).getSelected()) {
                    ids += weatherSets.get(i).getCityId() + ",";
                }
            }
            weatherPreferences.setAllCityIdExceptLocation(ids);
        }

    }

    /**
     * Rebuilds every page from weatherSets; the adapter is notified after the clear and again
     * after the refill so that old pages are dropped before the new ones are added. Any exception
     * is caught and ignored.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            try{
                if (weatherSets != null && weatherSets.size() > 0) {
                    fragments.clear();
                    pagerAdapter.notifyDataSetChanged();
                    int len = weatherSets.size();
                    for (int i = 0; i < len; i++) {
                        WeatherSet se = weatherSets.get(i);
                        WeatherFragment beginnerFragment = new WeatherFragment(getActivity(), se);
                        fragments.add(beginnerFragment);
                    }
                    pagerAdapter.notifyDataSetChanged();
                    pager.setCurrentItem(currentIndex,false);
                }
            }catch (Exception e){

            }

        }
    };

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.weather_viewpage_layout, container, false);
        TextView dateText = (TextView) v.findViewById(R.id.date);
        // The date line is the calendar date, the weekday, and the lunar date for today.
        LunarItem lunarItem = new LunarItem(Calendar.getInstance());
        dateText.setText(CalendarUtils.getDateString() + " " + CalendarUtils.getWeekString()
                + "   " + getActivity().getResources().getString(R.string.lunar_text) + lunarItem.getLunarString());

        pager = (ViewPager) v.findViewById(R.id.basePager);
        dotContainer = (LinearLayout) v.findViewById(R.id.viewGroup);

        cityLayout = (RelativeLayout) v.findViewById(R.id.city_layout);
        cityLayout.setOnClickListener(this);

        // Start city precedence: a non-empty cityid intent extra, then the default weather city,
        // then the located city id unless it is empty or "0".
        if (getActivity().getIntent().hasExtra("cityid") && !StringUtil.isEmpty(getActivity().getIntent().getStringExtra("cityid"))) {
            cityId = getActivity().getIntent().getStringExtra("cityid");
        }
        locationPrefs = new WeatherLocationPreferences(getActivity());
        if (StringUtil.isEmpty(cityId)) {
            WeatherPreferences preferences = new WeatherPreferences(getActivity());
            String cid = preferences.getDefaultWeather();
            if (!StringUtil.isEmpty(cid)) {
                cityId = cid;
            } else {
                if (locationPrefs != null) {
                    cid = locationPrefs.getCityId();
                    if (!StringUtil.isEmpty(cid) && !cid.equals("0")) {
                        cityId = cid;
                    }
                }
            }
        }

        // Must run before the adapter is built, so the adapter starts with the filled fragments
        // list and currentIndex points at the chosen city.
        loadWeatherSets();

        pagerAdapter = new FragPagerAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentIndex, false);
        pager.addOnPageChangeListener(new PageDotListener());

        // These views are assigned after the page listener is registered; updateTitle needs them
        // once a page is selected.
        cityName = (TextView) v.findViewById(R.id.city_name);
        locationIcon = (ImageView) v.findViewById(R.id.location_icon);

        // Same naming and size rules as updateTitle, except that the location icon here follows
        // getSelected rather than comparing stored city ids.
        if (weatherSets != null && weatherSets.size() > currentIndex
                && weatherSets.get(currentIndex) != null) {
            WeatherSet wSet = weatherSets.get(currentIndex);

            String show_cityname = "";
            if (wSet != null) {
                if (wSet.getSelected()) { //当前城市
                    if (locationPrefs == null) {
                        locationPrefs = new WeatherLocationPreferences(getActivity());
                    }
                    show_cityname = locationPrefs.getCityCN();
                } else {
                    show_cityname = wSet.getCityName();
                }
                cityName.setText(show_cityname);
                if (show_cityname.length() > 10) {
                    cityName.setTextSize(13);
                } else {
                    cityName.setTextSize(18);
                }
                WeatherCurrentCondition currentCondition = wSet.getCurrentConditions();
                if (currentCondition != null) {
                    // The update time is stored as a numeric string and parsed as a long timestamp
                    // for formatUpdateTime.
                    updateTime = Long.parseLong(currentCondition.getUpdateTime());
                }
                if (wSet.getSelected()) {
                    locationIcon.setVisibility(View.VISIBLE);
                } else {
                    locationIcon.setVisibility(View.GONE);
                }
            } else {
                locationIcon.setVisibility(View.GONE);
            }
        } else {
            locationIcon.setVisibility(View.GONE);
        }

        weatherText = (TextView) v.findViewById(R.id.text);
        // The update text is still filled in below, but the view stays hidden.
        weatherText.setVisibility(View.GONE);
        if (updateTime == 0) {
            weatherText.setText("");
        } else {
            weatherText.setText(CalendarUtils.formatUpdateTime(updateTime));
        }
        initDots(getActivity());

        RelativeLayout share_bt = (RelativeLayout) v.findViewById(R.id.share_bt);
        share_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWeather();
            }
        });
        return v;
    }


    /**
     * Sharing needs current conditions for the visible city; without them, or with no city at this
     * index, a toast asks for a weather update and nothing is started.
     */
    public void shareWeather() {
        Intent intent = new Intent();
        if (weatherSets != null && weatherSets.size() > currentIndex) {
            WeatherSet weatherSet = weatherSets.get(currentIndex);
            if (weatherSet != null && weatherSet.getCurrentConditions() != null) {
                intent.putExtra("city_id", weatherSet.getCityId());
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.update_weather_data), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.update_weather_data), Toast.LENGTH_SHORT).show();
            return;
        }

        String content = "玛雅天气";
        String title = "玛雅天气";

        intent.putExtra("content", content);
        intent.putExtra("title", title);
        intent.putExtra("weibo_content", "");
        intent.putExtra("thumbnail", true);
        intent.putExtra("qq_only_share_pic", true);
        intent.setClass(getActivity(), ShareActivity.class);

        startActivity(intent);
    }

    /**
     * Sets the index directly and jumps without animation; pager must already exist, so this is
     * only valid after onCreateView.
     */
    public void setCurrentIndex(int position) {
        currentIndex = position;
        pager.setCurrentItem(position, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_layout:         //增加城市
                Intent intent = new Intent(getActivity(), WeatherAddCity.class);
                // Opens the add-city screen with request code 3, so the result comes back to the
                // hosting activity under that code.
                ActivityFromView.getActivity(v).startActivityForResult(intent, 3);
                ActivityFromView.getActivity(v).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
        }
    }

    /**
     * currentFragment is the last page created by addCity or loadWeatherSets, which is not
     * necessarily the page on screen.
     */
    public void refreshCurrent() {
        if (currentFragment != null) {
            currentFragment.stopAllEffects();
        }
    }

    public void refreshCities(Context context, String selectCityId) {
        // With no city given, the located city id is used unless it is empty or "0", in which case
        // cityId keeps its previous value.
        if (StringUtil.isEmpty(selectCityId)) {
            String cid = new WeatherLocationPreferences(context).getCityId();
            if (!StringUtil.isEmpty(cid) && !cid.equals("0")) {
                cityId = cid;
            }
        } else {
            cityId = selectCityId;
        }
        loadWeatherSets();
        if (pagerAdapter != null) {
            // The adapter receives the rebuilt list so its pages match the new city data.
            pagerAdapter.setFragments(fragments);
        }
        if(currentIndex >= weatherSets.size() && weatherSets.size() > 0){
            currentIndex =  weatherSets.size() -1;
        }
        initDots(context);
        updateTitle(currentIndex);
        // Unlike the other jumps, this uses the pager's default smooth scroll.
        pager.setCurrentItem(currentIndex);
    }


}
