/*
 * Hosts the weather screen: a WeatherViewPager fragment placed in content_frame, a drawer layout,
 * and a scrolling barrage layer with an on/off switch and a popup for sending messages. onCreate
 * uses the launch Intent to decide whether to open WeatherAddCity first. It registers
 * WeatherReceiver for app broadcasts that refresh cities, add barrage lines or start the
 * share-image task, and asks BarrageManager for the barrage list, which arrives on a Handler and
 * is parsed by loadBarrages. In onActivityResult, cities returned by WeatherAddCity are saved
 * through LocalWeatherManager and added to the pager, and a CityManagerActivity result moves the
 * pager to a position. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.taltedex.calendar.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.mobstat.StatService;
import com.taltedex.calendar.MainTab;
import com.taltedex.calendar.R;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.weather.barrage.BarrageItem;
import com.taltedex.calendar.weather.barrage.BarrageView;
import com.taltedex.calendar.weather.barrage.IBarrageItem;
import com.taltedex.calendar.weather.entities.BarrageManager;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.weather.preferences.XGPreferences;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.taltedex.calendar.weather.view.DrawerLayout;
import com.taltedex.calendar.weather.view.NavigationMenu;
import com.taltedex.calendar.weather.view.RadiusBackgroundSpan;
import com.taltedex.calendar.weather.view.WeatherViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherActivity extends AppCompatActivity implements NavigationMenu.OnDrawerLayoutListener, NavigationMenu.WeatherOnItemClickListener,
        View.OnClickListener {

    /**
     * Extra key and values carried by ACTION_CLOSE_SYSTEM_DIALOGS; WeatherReceiver compares
     * against the home-key and recent-apps values only.
     */
    public static final String KEY_REASON = "reason";
    public static final String REASON_GLOBAL_ACTIONS = "globalactions";
    public static final String REASON_RECENT_APPS = "recentapps";
    public static final String REASON_HOMEKEY = "homekey";
    public static final String REASON_ASSIST = "assist";

    private DrawerLayout drawerLayout;
    RelativeLayout switcherLayout, sendLayout;

    /**
     * Resized by onEditModeChanged; the shown code does not assign it.
     */
    ViewGroup.LayoutParams layoutParams;
    int screenWidth;
    int screenHeight;
    float density;

    WeatherViewPager viewPager;

    /**
     * Request code for CityManagerActivity; add-city requests use 1 or 3 and are handled
     * separately in onActivityResult.
     */
    public final static int REQUEST_CITY_MANAGER = 5;

    /**
     * Created with the activity and registered in onCreate; onDestroy unregisters the same
     * instance.
     */
    WeatherReceiver receiver = new WeatherReceiver();

    boolean hasCity = false;
    /**
     * Set when the launch Intent carries isFromNotify or isFromWidget; back then opens MainTab
     * before finishing.
     */
    boolean fromNotify = false;
    boolean finishOnBack = false;

    private BarrageView barrageView;

    private TextView switcher;

    private TextView sendButton;

    private EditText messageInput;
    XGPreferences preferences;
    /**
     * Mirrors preferences.isMsgOpen() and is toggled by the switcher; the delayed hide of the send
     * button reads it to see whether the barrage was reopened meanwhile.
     */
    boolean barrageOpen = true;
    // 添加城市未返回城市时是否关闭页面
    boolean finishOnResult = true;

    private PopupWindow sendPopup;

    /**
     * Tracks whether the popup's input holds text; set only by the text watcher.
     */
    boolean hasMessageText = false;

    /**
     * Request code checked in onRequestPermissionsResult; a grant leads to
     * viewPager.shareWeather().
     */
    public static final int REQUEST_STORAGE_PERMISSION = 100;



    /**
     * Parses a JSON array of objects with a "content" field into barrage items. Each non-empty
     * text gets two trailing spaces and a rounded background span, whose radius is 7 * density px
     * (14 px at density 2). Items are shuffled before being added, so display order differs from
     * the JSON order.
     */
    private void loadBarrages(String content) {
        List<IBarrageItem> list = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(content);
            int count = array.length();
            for (int m = 0; m < count; m++) {
                JSONObject object = array.getJSONObject(m);
                String text = object.getString("content");
                if(!StringUtil.isEmpty(text)) {
                    SpannableString spanText = new SpannableString(text + "  ");
                    spanText.setSpan(new RadiusBackgroundSpan(WeatherActivity.this, (int) (7 * density)), 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The item is sized from the barrage view's current width, so the view should
                    // already be laid out when the list arrives.
                    IBarrageItem item = new BarrageItem(WeatherActivity.this, spanText, barrageView.getWidth(), 0, R.color.white, 0, (float) (density * 0.4));
                    list.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Collections.shuffle(list);
        barrageView.addBarrages(list, true);
    }


    /**
     * Order matters: preferences are created before the barrage state is read, and barrageView is
     * looked up before the list load is started, because loadBarrages uses it.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.setStatusBarColor(this, 0);

        setContentView(R.layout.main_layout);
        density = getResources().getDisplayMetrics().density;
        preferences = new XGPreferences(this);
        // Clears the stored list of sent-message ids on every creation; sendBarrage then appends
        // to it.
        preferences.setUuid("");
        barrageOpen= preferences.isMsgOpen();



        drawerLayout = (DrawerLayout) findViewById(R.id.activity_na);

        // A scrim color of 0 removes the dimming over content while the drawer is open.
        drawerLayout.setScrimColor(0);
        initLeftButton();
        // Reset here and set true only in the empty-cityid case below, so only that launch closes
        // the screen when adding a city is cancelled.
        finishOnResult = false;
        // A non-empty city extra wins. Otherwise a true location_fail extra, or a cityid extra
        // that is present but empty, opens WeatherAddCity with request code 3, whose result is
        // handled in onActivityResult.
        if (getIntent().hasExtra("city") && !StringUtil.isEmpty(getIntent().getStringExtra("city"))) {
            hasCity = true;
        } else if (getIntent().hasExtra("location_fail") && getIntent().getBooleanExtra("location_fail", false)) {
            hasCity = false;
            Intent i = new Intent(this, WeatherAddCity.class);
            startActivityForResult(i, 3);
        } else if (getIntent().hasExtra("cityid") && StringUtil.isEmpty(getIntent().getStringExtra("cityid"))) {
            finishOnResult = true;
            Intent i = new Intent(this, WeatherAddCity.class);
            startActivityForResult(i, 3);
        }

        if (getIntent().hasExtra("isFromNotify") || getIntent().hasExtra("isFromWidget")) {
            fromNotify = true;
        }

        // The pager is shown even when WeatherAddCity was just started; a returned city is then
        // added to it through addCity.
        viewPager = new WeatherViewPager();
        showFragment(viewPager);

        WindowManager wm = (WindowManager) this.getWindowManager();

        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        // Besides the app's own actions, the system close-dialogs broadcast is used to notice home
        // and recent-apps presses.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taltedex.calendar.weather.action.delete.sequence");
        filter.addAction("com.taltedex.calendar.weather.action.location.success");
        filter.addAction("com.taltedex.calendar.weather.action.weather.update");
        filter.addAction("com.taltedex.calendar.weather.action.all.weather.update");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("com.taltedex.calendar.scrolled.alpha");
        filter.addAction("com.taltedex.calendar.has.danmu");
        filter.addAction("com.taltedex.calendar.get.share.img");

        registerReceiver(receiver, filter);

        barrageView = (BarrageView) findViewById(R.id.danmakuView);

        switcherLayout = (RelativeLayout) findViewById(R.id.switcher_layout);
        sendLayout = (RelativeLayout) findViewById(R.id.send_layout);
        switcher = (TextView) findViewById(R.id.switcher);
        switcherLayout.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        sendLayout.setVisibility(View.GONE);
        // The Handler runs its callback on this thread's looper, and only MSG_DANMU_LIST messages
        // are parsed; returning true marks each message as handled.
        BarrageManager.loadDanmuList(this, new Handler(msg -> {
            if (msg.what == BarrageManager.MSG_DANMU_LIST) {
                loadBarrages(msg.getData().getString("json"));
            }
            return true;
        }));

    }

    private void initLeftButton() {
        ImageView leftButton = (ImageView) findViewById(R.id.title_left_bt);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeatherActivity.this, CityManagerActivity.class);
                // The result comes back with REQUEST_CITY_MANAGER and moves the pager to the
                // chosen position.
                WeatherActivity.this.startActivityForResult(intent, REQUEST_CITY_MANAGER);
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                StatService.onEvent(WeatherActivity.this,"WeatherActivity","点击进城市管理",1);
            }
        });
    }




    /**
     * Dispatches on the broadcast action; every branch except the barrage one checks viewPager for
     * null first.
     */
    class WeatherReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Deleting a city and updating one's weather both reload the pager for the city id in
            // the extra, which may be null.
            if (action.equals("com.taltedex.calendar.weather.action.delete.sequence")
                    || action.equals("com.taltedex.calendar.weather.action.weather.update")) {
                String cityId = intent.getStringExtra("cityid");
                if (viewPager != null) {
                    viewPager.refreshCities(WeatherActivity.this, cityId);
                }
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(KEY_REASON);

                // Only a home-key or recent-apps reason refreshes the current page; other reasons
                // and a missing reason are ignored.
                if (reason != null) {
                    boolean isHomClick = reason.equals(REASON_HOMEKEY);
                    boolean isRecentApp = reason.equals(REASON_RECENT_APPS);
                    if (isHomClick | isRecentApp) {
                        if (viewPager != null) {
                            viewPager.refreshCurrent();
                        }
                    }
                }

            } else if (action.equals("com.taltedex.calendar.has.danmu")) {
                // A pushed message becomes a new white barrage line, with the same two-space
                // padding and sizing as loaded lines.
                SpannableString spanText = new SpannableString(intent.getStringExtra("danmu") + "  ");
                barrageView.addBarrage(new BarrageItem(WeatherActivity.this, spanText, barrageView.getWidth(), 0,
                        R.color.white, 0, (float) (density * 0.4)));
            } else if (action.equals("com.taltedex.calendar.get.share.img")) {
                if (viewPager != null) {
                    viewPager.startShareImgTask();
                }
            }
        }
    }

    /**
     * Locking sets drawer lock mode 1 with full screen width; unlocking sets mode 0 and leaves a
     * 64 dp margin. At density 3 on a 1080 px screen that gives 1080 - 192 = 888 px. The height is
     * the screen height in both cases.
     */
    @Override
    public void onEditModeChanged(boolean isLock) {
        if (isLock) {
            drawerLayout.setDrawerLockMode(1);
            layoutParams.width = screenWidth;
        } else {
            drawerLayout.setDrawerLockMode(0);
            layoutParams.width = screenWidth - (int) (density * 64);
        }
        layoutParams.height = screenHeight;
    }

    @Override
    public void onItemClick(int position) {
        viewPager.setCurrentIndex(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back refreshes the current page, reopens MainTab when the screen was started from a
        // notification or widget, finishes, and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewPager != null) {
                viewPager.refreshCurrent();
            }
            if (fromNotify) {
                startActivity(new Intent(this, MainTab.class));
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 3 are the add-city requests; only result code 2 carries a city, and any
        // other result closes the screen when finishOnResult is set.
        if (requestCode == 1 || requestCode == 3) {
            if (resultCode == 2) {
                String city_name = data.getStringExtra("city");
                String city_id = data.getStringExtra("cityid");
                boolean isPosition = data.getBooleanExtra("isLocation", false);
                boolean hasPosition = data.getBooleanExtra("hasLocation", false);
                LocalWeatherManager localWeatherManager = new LocalWeatherManager(this);
                WeatherSet weatherSet = new WeatherSet();
                weatherSet.setCityName(city_name);
                weatherSet.setCityId(city_id);
                weatherSet.setCurrentDateTime(System.currentTimeMillis());
                // A city returned as the located city is saved as selected; any other city is
                // saved unselected.
                if (isPosition) {
                    weatherSet.setSelected(true);
                } else {
                    weatherSet.setSelected(false);
                }
                // The city is saved before it is shown, and it is stamped with the current time.
                localWeatherManager.saveWeatherSet(weatherSet);
                if (viewPager != null) {
                    viewPager.addCity(weatherSet, hasPosition);
                } else {
                    viewPager = new WeatherViewPager(weatherSet);
                    showFragment(viewPager);
                }
            } else {
                if (finishOnResult) {
                    finish();
                }
            }
        } else if (requestCode == REQUEST_CITY_MANAGER) {
            // Only RESULT_OK changes the page; a missing position extra selects index 0.
            if (resultCode == RESULT_OK) {
                int position = data.getIntExtra("position", 0);
                if (viewPager != null) {
                    viewPager.setCurrentIndex(position);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switcher_layout:
                // Toggles on the barrage view's own showing state, not on barrageOpen, and stores
                // the new state in preferences.
                if (!barrageView.isShowing()) {
                    preferences.setMsgOpen(true);
                    barrageOpen = true;
                    switcher.setBackgroundResource(R.drawable.barrage_open);
                    barrageView.show();

                    // The slide-in animation runs only when the send button was hidden, so a
                    // repeated open does not replay it.
                    if (sendLayout.getVisibility() == View.GONE) {
                        Animation animation = AnimationUtils.loadAnimation(this, R.anim.in_from_right);
                        sendLayout.startAnimation(animation);
                    }

                    sendLayout.setVisibility(View.VISIBLE);
                    StatService.onEvent(this,"WeatherActivity","弹幕开启",1);
                } else {
                    preferences.setMsgOpen(false);
                    switcher.setBackgroundResource(R.drawable.barrage_close);
                    barrageView.hide();
                    barrageOpen = false;
                    if (sendLayout.getVisibility() == View.VISIBLE) {
                        Animation animation = AnimationUtils.loadAnimation(this, R.anim.out_from_right);
                        sendLayout.startAnimation(animation);
                    }

                    // The send button is hidden 500 ms later, after the slide-out. The barrageOpen
                    // check keeps it visible if the barrage was switched back on during the delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!barrageOpen) {
                                sendLayout.setVisibility(View.GONE);
                            }
                        }
                    }, 500);

                    StatService.onEvent(this,"WeatherActivity","弹幕关闭",1);
                }
                break;
            // R.id.send and R.id.deleted belong to the popup view; showSendPopup registers this
            // activity as their click listener.
            case R.id.send_layout:
                showSendPopup();
                break;
            case R.id.send:
                sendBarrage();
                break;
            case R.id.deleted:
                messageInput.setText("");
                break;
        }
    }

    /**
     * Inflates a new input view and popup on every call, replacing messageInput, sendButton and
     * sendPopup, so sendBarrage works with the most recently shown popup.
     */
    public void showSendPopup() {
        InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard if the input method manager reports itself active before the
        // popup opens.
        if (manager.isActive()) {
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        View view_send = LayoutInflater.from(this).inflate(R.layout.mess_send_layout, null);
        messageInput = (EditText) view_send.findViewById(R.id.text);
        sendButton = (TextView) view_send.findViewById(R.id.send);
        final ImageView clearButton = (ImageView) view_send.findViewById(R.id.deleted);

        sendButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // Focusable and outside-touchable, so the input can take focus and a touch outside
        // dismisses the popup; ADJUST_RESIZE keeps it above the keyboard.
        sendPopup = new PopupWindow(view_send,
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        sendPopup.setFocusable(true);
        sendPopup.setOutsideTouchable(true);
        sendPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        sendPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown 10 ms later through a Handler post, attached to the bottom of the decor view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View parent = getWindow().getDecorView();
                sendPopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }, 10);

        // Touching the popup background hides the keyboard; returning false lets the touch
        // continue to the child views.
        view_send.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) v
                        .getContext().getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                return false;
            }
        });

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the idle send style and hides the clear button; any text
                // selects the active style and shows it.
                String string = messageInput.getText().toString();
                if (StringUtil.isEmpty(string)) {
                    hasMessageText = false;
                    sendButton.setBackgroundResource(R.drawable.send_mes_bt);
                    clearButton.setVisibility(View.GONE);
                } else {
                    hasMessageText = true;
                    sendButton.setBackgroundResource(R.drawable.send_mes_bt_sel);
                    clearButton.setVisibility(View.VISIBLE);

                }
            }
        });

        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key hides the keyboard and sends, and the action is consumed; other IME
                // actions are left to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //关闭输入法
                    InputMethodManager imm = (InputMethodManager) v
                            .getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    //发送数据
                    sendBarrage();
                    return true;
                } else {
                    return false;
                }
            }
        });


    }

    private void sendBarrage() {
        String text = messageInput.getText().toString();
        // Empty input only shows a prompt; the popup stays open and nothing is stored.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, R.string.empty_prompt, Toast.LENGTH_SHORT).show();
            return;
        }

        if (sendPopup != null) {
            sendPopup.dismiss();
        }

        // A random UUID with its four dashes removed gives a 32-character hex id for this message.
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replaceAll("-", "");

        SpannableString spanText = new SpannableString(text + "  ");
        // The sender's own line uses my_item_color, while loaded and received lines use white.
        BarrageItem item = new BarrageItem(this, spanText, barrageView.getWidth(), 0,
                R.color.my_item_color, 0, (float) (density * 0.4));
        barrageView.addBarrage(item);

        if (preferences == null) {
            preferences = new XGPreferences(this);
        }

        String uuids = preferences.getUuid();
        // Ids are appended with a leading comma: after onCreate stored "", one message gives
        // ",<id>", and a second gives ",<id1>,<id2>".
        uuids = uuids + "," + uuid;
        preferences.setUuid(uuids);

        BarrageManager.saveDanmu(this, text, uuid);
        StatService.onEvent(this,"WeatherActivity","发送弹幕",1);

    }

    /**
     * Any exception from the transaction, such as committing after the state has been saved, is
     * printed and not rethrown, so the content frame keeps its previous fragment.
     */
    private void showFragment(Fragment fragment) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // Only the first grant result is checked. An empty or denied result shows the
            // manual-permission toast, and a grant shares through the pager if it exists.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (viewPager != null) {
                    viewPager.shareWeather();
                }
            } else {
                Toast.makeText(this, "获取存储权限失败，请手动开启", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
