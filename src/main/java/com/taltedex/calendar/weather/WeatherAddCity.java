/*
 * Lets the user pick a weather city from a hot-city grid, a text search list or the device
 * location, and hands the choice back to the calling screen. onCreate starts a background load of
 * the hot-city JSON, which keeps the embedded list when no network is available; parseCityJson
 * fills the paired cityNames and cityIds lists, with a locate entry first. The worker thread then
 * posts MSG_CITY_LIST_OK so messageHandler rebuilds the views on the main thread. Typing in the
 * query box switches between the grid and the search list through filterCities. Every selection
 * path ends in finishWithCity, which sets result code 2 with city, cityid and isLocation extras
 * and closes the activity.
 */
package com.taltedex.calendar.weather;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.taltedex.calendar.R;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.weather.adapter.AddCityAdapter;
import com.taltedex.calendar.weather.adapter.HotCityAdapter;
import com.taltedex.calendar.weather.adapter.SearchCityAdapter;
import com.taltedex.calendar.weather.entities.DownloadCityManager;
import com.taltedex.calendar.weather.entities.GetCityIDByLocation;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.preferences.WeatherLocationPreferences;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.OkHttpClientManager;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherAddCity extends AppCompatActivity {


    private EditText queryEditText;
    private ImageView deleteButton;
    private TextView hotCityText;
    private ListView cityList;
    private GridView hotCityGrid;
    private HotCityAdapter hotCityAdapter;
    private SearchCityAdapter searchCityAdapter;

    WeatherLocationPreferences weatherLocationPreferences;
    /**
     * What-codes that messageHandler handles; the location lookup started from this activity is
     * given that handler.
     */
    public static final int MSG_LOCATION_OK = 1;
    public static final int MSG_LOCATION_ERROR = 2;
    public static final int MSG_CITY_ADD_ERROR = 3;


    CalendarPreferences calendarPreferences;
    /**
     * Matched in onRequestPermissionsResult to pick out the location permission request made from
     * the hot-city grid.
     */
    public final static int REQUEST_LOCATION_PERMISSION_CODE = 123;
    // 权限弹窗
    @BindView(R.id.permission_dialog)
    LinearLayout permissionDialog;

    /**
     * Embedded JSON array of cityid and city objects; it is parsed as-is when no network is
     * available, and loadHotCities overwrites it with the downloaded text otherwise.
     */
    private String cityJson = "[{\"cityid\":\"1000\",\"city\":\"东莞\"},{\"cityid\":\"104\",\"city\":\"大连\"},{\"cityid\":\"1045\",\"city\":\"南京\"},{\"cityid\":\"1061\",\"city\":\"无锡\"},{\"cityid\":\"1084\",\"city\":\"常州\"},{\"cityid\":\"1093\",\"city\":\"苏州\"},{\"cityid\":\"1185\",\"city\":\"杭州\"},{\"cityid\":\"1208\",\"city\":\"宁波\"},{\"cityid\":\"1286\",\"city\":\"南昌\"},{\"cityid\":\"1399\",\"city\":\"济南\"},{\"cityid\":\"1407\",\"city\":\"青岛\"},{\"cityid\":\"1547\",\"city\":\"合肥\"},{\"cityid\":\"1654\",\"city\":\"福州\"},{\"cityid\":\"1665\",\"city\":\"厦门\"},{\"cityid\":\"1742\",\"city\":\"石家庄\"},{\"cityid\":\"182\",\"city\":\"长春\"},{\"cityid\":\"1909\",\"city\":\"太原\"},{\"cityid\":\"2\",\"city\":\"北京\"},{\"cityid\":\"2182\",\"city\":\"西安\"},{\"cityid\":\"2331\",\"city\":\"兰州\"},{\"cityid\":\"24\",\"city\":\"天津\"},{\"cityid\":\"2440\",\"city\":\"西宁\"},{\"cityid\":\"250\",\"city\":\"哈尔滨\"},{\"cityid\":\"2635\",\"city\":\"成都\"},{\"cityid\":\"2827\",\"city\":\"昆明\"},{\"cityid\":\"284739\",\"city\":\"银川\"},{\"cityid\":\"2982\",\"city\":\"贵阳\"},{\"cityid\":\"3084\",\"city\":\"拉萨\"},{\"cityid\":\"3173\",\"city\":\"香港\"},{\"cityid\":\"3176\",\"city\":\"澳门\"},{\"cityid\":\"3179\",\"city\":\"台北\"},{\"cityid\":\"379\",\"city\":\"郑州\"},{\"cityid\":\"39\",\"city\":\"上海\"},{\"cityid\":\"52\",\"city\":\"重庆\"},{\"cityid\":\"537\",\"city\":\"武汉\"},{\"cityid\":\"650\",\"city\":\"长沙\"},{\"cityid\":\"776\",\"city\":\"南宁\"},{\"cityid\":\"886\",\"city\":\"广州\"},{\"cityid\":\"892\",\"city\":\"深圳\"},{\"cityid\":\"900\",\"city\":\"汕头\"},{\"cityid\":\"917\",\"city\":\"佛山\"},{\"cityid\":\"94\",\"city\":\"沈阳\"}]";

    /**
     * Parallel lists: entry i of cityNames pairs with entry i of cityIds, and after a successful
     * parse entry 0 of both is the locate label.
     */
    public List<String> cityNames = new ArrayList<String>();
    public List<String> cityIds = new ArrayList<String>();

    public final static int MSG_CITY_LIST_OK = 4;
    boolean isFirstIn = false;
    public static final String EXTRA_IS_FIRST_IN = "is_first_in";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content has been
        // added throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyUtils.setStatusBarColor(this, 0);
        setContentView(R.layout.weather_manager_add_city);

        Intent intent = getIntent();
        // Read only when the extra is present, so a launch without it keeps the default of false.
        if (intent.hasExtra(EXTRA_IS_FIRST_IN)) {
            isFirstIn = intent.getBooleanExtra(EXTRA_IS_FIRST_IN, false);
        }

        // Bound after setContentView so the generated binding can find permissionDialog in the
        // inflated layout.
        ButterKnife.bind(this);

        calendarPreferences = new CalendarPreferences(this);


        DownloadCityManager.updateCityDatabase(this);
        // Runs before initViews, so the first initViews may see empty lists; the MSG_CITY_LIST_OK
        // message later calls initViews again with the loaded data.
        loadHotCities();

        weatherLocationPreferences = new WeatherLocationPreferences(this);
        initViews();
        initBackButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The permission dialog is hidden whatever the user chose, and location starts right away
        // only when the permission is now granted.
        if (requestCode == REQUEST_LOCATION_PERMISSION_CODE) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                new GetCityIDByLocation(this, messageHandler).startLocation(this);
            }

            permissionDialog.setVisibility(View.GONE);

            // The rationale check returns false both after a grant and after a permanent denial;
            // in either case the custom dialog is turned off, so later taps without permission
            // show a toast instead.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                calendarPreferences.setLocationPermissionShow(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches and parses the hot-city list off the main thread, then always posts
     * MSG_CITY_LIST_OK, even after an exception, so messageHandler decides between the network
     * toast and a view rebuild.
     */
    public void loadHotCities() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    String url = "https://weather.example/weather/MoJiHotCitys";
                    if (NetworkControl.isNetworkAvailable(WeatherAddCity.this)) {
                        // If the download throws, the assignment and the parse below are both
                        // skipped, leaving the lists as they were.
                        cityJson = OkHttpClientManager.getString(url);
                    }
                    parseCityJson(cityJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Message message = new Message();
                message.what = MSG_CITY_LIST_OK;
                messageHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Rebuilds the paired lists from a JSON array: N objects yield N+1 entries in each list, entry
     * 0 being the locate label. Blank input leaves cityNames as a new empty list and cityIds
     * untouched. A missing key or malformed JSON throws part way through, which loadHotCities
     * catches.
     */
    public void parseCityJson(String strResult) throws Exception {
        // A new list object, so adapters built earlier keep the old list until initViews creates a
        // new HotCityAdapter over this one.
        cityNames = new ArrayList<String>();
        if (!StringUtil.isBlankString(strResult)) {

            JSONArray jsonArray = new JSONArray(strResult.toString());
            cityIds.clear();
            cityNames.clear();
            cityNames.add(getString(R.string.locate));
            cityIds.add(getString(R.string.locate));

            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String cityName = jsonObject.getString("city");
                String cityId = jsonObject.getString("cityid");
                cityNames.add(cityName);
                cityIds.add(cityId);
            }
        }
    }

    /**
     * Finishes without calling setResult, so the caller receives RESULT_CANCELED and no city
     * extras.
     */
    private void initBackButton() {
        TextView leftBt = (TextView) findViewById(R.id.title_left_button);
        leftBt.setBackgroundResource(R.drawable.back_bt);
        leftBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WeatherAddCity.this.finish();
            }
        });
    }

    /**
     * Called from onCreate and again on each MSG_CITY_LIST_OK; every call looks up the views again
     * and builds a fresh HotCityAdapter over the current cityNames and cityIds references.
     */
    private void initViews() {
        queryEditText = (EditText) findViewById(R.id.query_edittext);
        queryEditText.addTextChangedListener(searchTextWatcher);
        queryEditText.setTextColor(Color.WHITE);

        hotCityText = (TextView) findViewById(R.id.hot_city_text);

        deleteButton = (ImageView) findViewById(R.id.deleted);
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                queryEditText.setText("");
            }
        });

        String cityName = queryEditText.getText().toString();
        // The clear button starts hidden while the query box is empty.
        if (cityName == null || queryEditText.getText().toString().equals("")) {
            deleteButton.setVisibility(View.GONE);

        }

        searchCityAdapter = new SearchCityAdapter(this);
        cityList = (ListView) findViewById(R.id.city_list);
        cityList.setOnItemClickListener(searchItemClickListener);
        cityList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 1 is SCROLL_STATE_TOUCH_SCROLL, so the keyboard is hidden as soon as the
                // user starts dragging the results list.
                if (scrollState == 1) {
                    hideKeyboard(WeatherAddCity.this, queryEditText);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });


        hotCityAdapter = new HotCityAdapter(this, cityNames, cityIds, locateEnabled);
        hotCityGrid = (GridView) findViewById(R.id.gridview);
        hotCityGrid.setAdapter(hotCityAdapter);
        hotCityGrid.setOnItemClickListener(hotCityClickListener);

        //添加当前定位城市
        TextView loTextView = (TextView) findViewById(R.id.location_city);
        // Shows the last stored located city next to the label, or nothing after it when no city
        // name is stored.
        WeatherLocationPreferences locationPreferences = new WeatherLocationPreferences(WeatherAddCity.this);
        String cnCityName = "";
        if (!StringUtil.isBlankString(locationPreferences.getCityCN())) {
            cnCityName = locationPreferences.getCityCN();
        }
        loTextView.setText(getString(R.string.current_city_text) + "  " + cnCityName);
    }

    /**
     * Handles a tap on a search result: it returns the tapped city as a manually chosen city and
     * records a StatService event.
     */
    AdapterView.OnItemClickListener searchItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view,
                                final int position, long id) {

            if (!NetworkControl.isNetworkAvailable(WeatherAddCity.this)) {
                Toast.makeText(WeatherAddCity.this, R.string.searching_calendar_apply_failed, Toast.LENGTH_SHORT).show();
            }

            final AddCityAdapter addCityAdapter = (SearchCityAdapter) cityList.getAdapter();
            final String s = addCityAdapter.getCityName(position);
            final String cityId = addCityAdapter.getCityId(position);
            // Only the text before the "  -  " separator is returned as the city name; a name
            // without the separator is used whole.
            String[] ss = s.split("  -  ");
            // If the local list is full, finishWithCity shows a toast and returns, the activity
            // stays open, and the keyboard is still hidden below.
            finishWithCity(ss[0], cityId, false);

            InputMethodManager imm = (InputMethodManager) getSystemService(WeatherAddCity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), 0);

            StatService.onEvent(WeatherAddCity.this, "WeatherAddCity", "搜索城市：" + ss[0], 1);
        }
    };


    boolean locateEnabled = false;
    boolean isLocationSearch = false;
    /**
     * Handles a tap in the hot-city grid: the locate entry starts a location lookup, and any other
     * entry is returned as a manually chosen city.
     */
    AdapterView.OnItemClickListener hotCityClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view,
                                final int position, long id) {
            HotCityAdapter adapter = (HotCityAdapter) hotCityGrid.getAdapter();
            if (!NetworkControl.isNetworkAvailable(WeatherAddCity.this)) {
                Toast.makeText(WeatherAddCity.this, R.string.searching_calendar_apply_failed, Toast.LENGTH_SHORT).show();
            }
            // A city the adapter reports as already added is ignored silently.
            if (adapter.isCityAdded(position)) {
                return;
            }
            String s = adapter.getCityName(position);
            String cityId = adapter.getCityId(position);
            WeatherLocationPreferences w_preferences = new WeatherLocationPreferences(WeatherAddCity.this);
            // The locate entry is recognised by its label text, the same string parseCityJson puts
            // first in the list.
            if (s != null && s.equals(getString(R.string.locate))) {
                // Without permission the tap shows either the custom dialog or a toast, requests
                // permission and returns; the lookup then starts from onRequestPermissionsResult
                // once the permission is granted.
                if (ContextCompat.checkSelfPermission(WeatherAddCity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // 检查权限
                    if (calendarPreferences != null && calendarPreferences.isLocationPermissionShow()) {
                        permissionDialog.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(WeatherAddCity.this, "请检查定位权限是否打开", Toast.LENGTH_LONG).show();
                    }

                    // 申请权限
                    ActivityCompat.requestPermissions(WeatherAddCity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_LOCATION_PERMISSION_CODE);
                    return;
                }
                // The outcome arrives later in messageHandler as MSG_LOCATION_OK or
                // MSG_LOCATION_ERROR.
                new GetCityIDByLocation(WeatherAddCity.this, messageHandler).startLocation(WeatherAddCity.this);
            } else {
                isLocationSearch = false;
                finishWithCity(s, cityId, false);
                StatService.onEvent(WeatherAddCity.this, "WeatherAddCity", "热门城市：" + s, 1);
            }
        }
    };


    /**
     * Created during field setup on the main thread, so the no-argument Handler binds to the main
     * looper, and the worker thread's MSG_CITY_LIST_OK is handled where views may be touched.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reads the city from WeatherLocationPreferences; a blank stored id returns
                // nothing and leaves the activity open after the success toast.
                case MSG_LOCATION_OK:
                    Toast.makeText(WeatherAddCity.this, WeatherAddCity.this.getString(R.string.weather_location_ok), Toast.LENGTH_LONG).show();

                    WeatherLocationPreferences w_preferences = new WeatherLocationPreferences(WeatherAddCity.this);
                    String cn_city_name = w_preferences.getCityCN();
                    String city_id = w_preferences.getCityId();
                    if (!StringUtil.isBlankString(city_id)) {
                        isLocationSearch = true;
                        // Passes true for locate, so finishWithCity skips the full-list check for
                        // the located city.
                        finishWithCity(cn_city_name, city_id, true);
                        StatService.onEvent(WeatherAddCity.this, "WeatherAddCity", "热门城市定位：" + cn_city_name, 1);
                    }
                    break;
                case MSG_LOCATION_ERROR:
                    Toast.makeText(WeatherAddCity.this, WeatherAddCity.this.getString(R.string.weather_location_error), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_CITY_ADD_ERROR:
                    Toast.makeText(WeatherAddCity.this, WeatherAddCity.this.getString(R.string.weather_cityadd_error_1), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_CITY_LIST_OK: {
                    // An empty id list means no parse filled the lists, for example when the
                    // download failed or returned blank text.
                    if (cityIds.size() == 0) {
                        Toast.makeText(WeatherAddCity.this, WeatherAddCity.this.getString(R.string.please_check_network_status), Toast.LENGTH_LONG).show();
                    } else {
                        initViews();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Manual choices are refused with a toast when LocalWeatherManager reports the list full;
     * located cities bypass that check. The result always carries an empty province, and the code
     * 2 is what the caller sees in its result callback.
     */
    private void finishWithCity(String city, String cityId, Boolean locate) {

        if (!locate) {
            if (LocalWeatherManager.isFull(this)) {
                Toast.makeText(this, R.string.weather_cityadd_error_2, Toast.LENGTH_SHORT).show();
                return;
            }
        }


        Intent intent = new Intent();
        intent.putExtra("province", "");
        intent.putExtra("city", city);
        intent.putExtra("cityid", cityId);
        intent.putExtra("isLocation", locate);
        setResult(2, intent);
        WeatherAddCity.this.finish();
    }


    /**
     * An empty query restores the hot-city grid; any other text runs a search through
     * searchCityAdapter and shows the results list instead. The clear button is shown only while
     * the query is non-empty.
     */
    private void filterCities(String query) {
        if (query.length() == 0) {
            hotCityText.setText(getString(R.string.hot_cities));
            deleteButton.setVisibility(View.GONE);
            hotCityGrid.setAdapter(hotCityAdapter);

            cityList.setVisibility(View.GONE);
            hotCityGrid.setVisibility(View.VISIBLE);


        } else {
            hotCityText.setText("");
            deleteButton.setVisibility(View.VISIBLE);
            searchCityAdapter.searchCity(query);
            cityList.setAdapter(searchCityAdapter);

            cityList.setVisibility(View.VISIBLE);
            hotCityGrid.setVisibility(View.GONE);
            // When the local city database file is missing and there is no network, the user is
            // told to check the network.
            File f = new File(getApplicationContext().getDatabasePath("weathercity_tmp").getPath());
            if (!f.isFile()) {
                if (!NetworkControl.isNetworkAvailable(this)) {
                    Toast.makeText(this, R.string.please_check_network_status, Toast.LENGTH_LONG).show();
                }
            }

        }
    }


    /**
     * Does nothing when either argument is null; otherwise it hides the soft keyboard attached to
     * the given view's window.
     */
    public static void hideKeyboard(Context context, View editText) {

        if (context != null && editText != null && Build.VERSION.SDK_INT >= 3) {

            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        }

    }


    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Runs after the change is applied, so filterCities always sees the full current text
            // of the query box.
            filterCities(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };


}
