/*
 * Hosts a four-page editor for countdown days, schedules, birthdays and memorial days in a
 * swipeable pager, with a strip of tab titles above it and a title bar whose left and right text
 * buttons act on the page being shown. onCreate reads the launch extras and builds the pages,
 * reusing any the fragment manager restored. It then binds the tab strip and picks the starting
 * page from the type, birthday-creation and index extras, in that order. Most actions go to
 * whichever fragment the pager is showing, found through getCurrentFragment. The done button first
 * checks storage permission and shows either an in-layout dialog or a toast, depending on a stored
 * flag that the permission result updates. A touch outside a focused text field hides the soft
 * keyboard.
 */
package com.taltedex.calendar;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenex.accounts.entities.MyAccountManager;
import com.taltedex.calendar.fragment.AllEditFragmentBase;
import com.taltedex.calendar.fragment.BirthEditFragment;
import com.taltedex.calendar.fragment.CountBackwardsEditFragment;
import com.taltedex.calendar.fragment.MemorialEditFragment;
import com.taltedex.calendar.manager.SyncManager;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.schedule.ScheduleFragment;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.CustomViewPager;
import com.taltedex.calendar.view.magicindicator.MagicIndicator;
import com.taltedex.calendar.view.magicindicator.ViewPagerHelper;
import com.taltedex.calendar.view.magicindicator.buildins.UIUtil;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;
import com.taltedex.calendar.weather.utils.NetworkControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 所有编辑界面的 Activity.
 */
public class AllEdit extends BaseFragmentActivity
        implements AllEditFragmentBase.OnTitleListener {

    /**
     * Must be assigned before getFragmentAt runs, because the fragment tags it builds include this
     * view's id.
     */
    private CustomViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Pages in tab order: 0 countdown, 1 schedule, 2 birthday, 3 memorial. The memorial index is
     * written as the literal 3 throughout. The list is shared with FragmentsAdapter, so its size
     * is the page count.
     */
    private ArrayList<AllEditFragmentBase> fragments;

    public static final String TYPE_SCHEDULE = "schedule";
    public static final String TYPE_BIRTHDAY = "birthday";
    public static final String TYPE_MEMORIAL = "memorial";
    public static final String TYPE_NOTE = "note";

    public static final String EXTRA_TYPE = "type";
    /**
     * Only the presence of this extra is checked; its value is ignored.
     */
    public static final String EXTRA_CREATE_BIRTHDAY = "creatBirthday";

    /**
     * Overwritten from the "type" extra in initViewPager, so it becomes null when the activity is
     * started without one.
     */
    public String currentType = TYPE_SCHEDULE;
    @BindView(R.id.permission_dialog)
    LinearLayout permissionDialog;



    /**
     * Holds the tab index last reported through onTitleSelected, and onKeyDown switches on it.
     * Swiping the pager does not change it.
     */
    private int currentTabIndex = 0;
    private static final int INDEX_COUNTDOWN_TAB = 0;
    private static final int INDEX_SCHEDULE_TAB = 1;
    private static final int INDEX_BIRTHDAY_TAB = 2;

    /**
     * Filled in onCreate in the same order as fragments, so tab title i selects page i.
     */
    List<String> titles = new ArrayList<>();
    TextView titleView;
    MagicIndicator magicIndicator;
    /**
     * Set only for "note" launches that carry an "id" extra.
     */
    long noteId;
    boolean hasBirthList = false;
    /**
     * Page from the "index" extra; it is applied after every other page choice in onCreate, so it
     * wins.
     */
    int startIndex = 0;
    // 从widget上进入
    boolean fromWidget = false;
    /**
     * Holds the flag that decides whether the permission dialog may still be shown.
     */
    CalendarPreferences preferences;
    public static final int REQUEST_CODE_PERMISSIONS = 100;
    /**
     * Ensures the first-focus notification in onWindowFocusChanged happens only once.
     */
    boolean firstFocus = true;




    /**
     * Fragment adapter
     */
    class FragmentsAdapter extends FragmentPagerAdapter {
        /**
         * The same list object the activity builds, so getCount returns 4 and getItem(i) is page
         * i.
         */
        private ArrayList<AllEditFragmentBase> fragments;

        public FragmentsAdapter(FragmentManager fm) {
            super(fm);
        }

        public FragmentsAdapter(FragmentManager fm, ArrayList<AllEditFragmentBase> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

    private class EmptyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            HashMap<String, Object> eventMap = new HashMap<String, Object>();

            switch (v.getId()) {

            }
        }
    }

    /**
     * Returns the page at the pager's current position. It is null only when initViewPager has not
     * yet assigned the pager and list.
     */
    private AllEditFragmentBase getCurrentFragment() {
        if (viewPager != null && fragments != null) {
            int currentIndex = viewPager.getCurrentItem();
            return fragments.get(currentIndex);
        }
        return null;
    }

    OnClickListener cancelClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Left title button: a launch from the home-screen widget closes the activity, and any other
     * launch hands the press to the current page's onPageShown.
     */
    OnClickListener backClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (fromWidget) {
                finish();
            } else {
                getCurrentFragment().onPageShown();
            }
        }
    };


    /**
     * Reads titles, magicIndicator and viewPager, so onCreate calls it after initMagicIndicator
     * and initViewPager.
     */
    private void initNavigator() {

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Returns 4 once onCreate has filled titles.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(AllEdit.this);

                commonPagerTitleView.setContentView(R.layout.simple_pager_title_layout);
                final TextView titleText = ((TextView) commonPagerTitleView.findViewById(R.id.title));
                titleText.setText(titles.get(index));

                // 设置标题切换后的事件
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Selected and deselected titles both turn white, so text colour never
                        // marks the selection; only the line indicator does.
                        titleText.setTextColor(context.getResources().getColor(R.color.white));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(context.getResources().getColor(R.color.white));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });

                commonPagerTitleView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Jumps straight to the tapped page, passing false for smooth scrolling.
                        viewPager.setCurrentItem(index, false);
                    }
                });

                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Indicator line of 30 dp width and 2 dp height with 2 dp rounded corners,
                // coloured white.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 30));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(context, R.color.white));
                return indicator;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initMagicIndicator() {
        magicIndicator = findViewById(R.id.magic_indicator);
    }

    private void initViewPager() {
        // Found but not used in this method.
        ViewGroup container = (ViewGroup) findViewById(R.id.container);

        viewPager = (CustomViewPager) findViewById(R.id.pager);
        fragments = new ArrayList<AllEditFragmentBase>();

        // Null when the "type" extra is missing, which selects the countdown page below.
        currentType = getIntent().getStringExtra(EXTRA_TYPE);

        // Looks up pages the fragment manager kept across recreation, using the tags
        // FragmentPagerAdapter gives them (see getFragmentAt).
        AllEditFragmentBase scheduleFragment = (AllEditFragmentBase) getFragmentAt(INDEX_SCHEDULE_TAB);
        AllEditFragmentBase birthdayFragment = (AllEditFragmentBase) getFragmentAt(INDEX_BIRTHDAY_TAB);
        AllEditFragmentBase countdownFragment = (AllEditFragmentBase) getFragmentAt(INDEX_COUNTDOWN_TAB);
        AllEditFragmentBase memorialFragment = (AllEditFragmentBase) getFragmentAt(3);

        // Only the schedule lookup decides. When it is found, the three other restored lookups are
        // used as they are; otherwise all four pages are created new.
        if (scheduleFragment == null) {
            // 必须要new实例
            countdownFragment = new CountBackwardsEditFragment();
            scheduleFragment = new ScheduleFragment();
            birthdayFragment = new BirthEditFragment();
            memorialFragment = new MemorialEditFragment();
        }

        // Add order must match the titles list and the INDEX_ constants.
        fragments.add(countdownFragment);
        fragments.add(scheduleFragment);
        fragments.add(birthdayFragment);
        fragments.add(memorialFragment);

        pagerAdapter = new FragmentsAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        ViewCompat.setOverScrollMode(viewPager, View.OVER_SCROLL_NEVER);

        // Example: type "birthday" selects page 2, "memorial" page 3, and "note" or a missing type
        // falls to page 0.
        if (TYPE_SCHEDULE.equals(currentType)) {
            viewPager.setCurrentItem(INDEX_SCHEDULE_TAB);
        } else if (TYPE_BIRTHDAY.equals(currentType)) {
            viewPager.setCurrentItem(INDEX_BIRTHDAY_TAB);
        } else if (TYPE_MEMORIAL.equals(currentType)) {
            viewPager.setCurrentItem(3);
        } else {
            viewPager.setCurrentItem(INDEX_COUNTDOWN_TAB);
            // Tab images are toggled only on the countdown fallback.
            showScheduleTab();
        }

        final RelativeLayout rl = (RelativeLayout) findViewById(R.id.title);
        TextView titleLeftIm = (TextView) rl.findViewById(R.id.title_left_text);
        TextView titleRightTV = (TextView) rl.findViewById(R.id.title_right_text);
        titleView = (TextView) rl.findViewById(R.id.title_text);


        // The left button uses backClickListener; the right one is the done button.
        titleLeftIm.setOnClickListener(backClickListener);//  添加顶部左侧点击监听事件

        titleRightTV.setText(R.string.schedule_activity_done);

        titleRightTV.setOnClickListener(doneClickListener);
        titleRightTV.setTextColor(getResources().getColor(R.color.white));
    }

    OnClickListener doneClickListener = new OnClickListener() {

        public void onClick(View v) {

            // Both tests must fail to block the save. If either read or write storage permission
            // is granted, the save goes ahead.
            if (ContextCompat.checkSelfPermission(AllEdit.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(AllEdit.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                // The dialog is shown while the stored flag is on; after a permanent denial the
                // flag is off and a toast asking the user to grant storage permission is shown
                // instead.
                if(preferences != null && preferences.isPermissionShow()){
                    permissionDialog.setVisibility(View.VISIBLE);
                }else {
                    Toast.makeText(AllEdit.this,"请手动打开存储权限，避免该功能无法正常使用",Toast.LENGTH_LONG).show();
                }
                // The request is made in both cases, and its outcome is handled in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(AllEdit.this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSIONS);
                return;
            }

            // Applies only when the launch type is "schedule" and the current page reports a type
            // other than 0.
            if(TYPE_SCHEDULE.equals(getIntent().getStringExtra("type"))
                    && getCurrentFragment().getType() != 0){

                CalendarManager calendarManager = new CalendarManager(AllEdit.this);
                // 删除日历数据
                calendarManager.deleteScheduleById(getIntent().getLongExtra("id",0));

                if(NetworkControl.isNetworkAvailable(AllEdit.this) && MyAccountManager.isLoggedIn(AllEdit.this)){

                    // The schedule is read back after the delete; only a non-null result is
                    // wrapped in a one-item list and uploaded, and only while online and logged
                    // in.
                    Schedule s = calendarManager.getScheduleById(getIntent().getLongExtra("id",0));
                    if(s != null){
                        List<Schedule> saveTarget = new ArrayList<Schedule>();
                        saveTarget.add(s);
                        SyncManager<Schedule> cloudSyncManager = new SyncManager<Schedule>(AllEdit.this);
                        cloudSyncManager.uploadList(saveTarget, "calrecord", "created");
                    }
                }
            }
            // 完成事件
            getCurrentFragment().onReset();
        }

    };


    OnClickListener refreshClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            getCurrentFragment().onLoadData();
        }
    };
    OnClickListener deleteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            getCurrentFragment().delete();
        }
    };

    OnClickListener resetClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            getCurrentFragment().onSave();
        }

    };

    /**
     * 判断触摸点是否在获得焦点的EditText区域之外
     */
    private boolean isTouchOutsideEditText(View v,MotionEvent event){
        // Any focused view that is not an EditText, including null, counts as inside, so the
        // keyboard is left alone.
        if(v != null && (v instanceof EditText)){
            int[] leftTop = {0,0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Example: an EditText at window position (40, 200) sized 300×60 spans x 40–340 and y
            // 200–260. A touch at (100, 230) is inside, while (100, 270) is outside. The bounds
            // are strict, so a touch exactly on an edge counts as outside.
            if(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom){
                return false;
            }else {
                return true;
            }
        }
        return false;
    }

    private void showScheduleTab() {
        findViewById(R.id.iv_tab_schedule).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_tab_todo).setVisibility(View.INVISIBLE);
    }

    private void showTodoTab() {
        findViewById(R.id.iv_tab_schedule).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_tab_todo).setVisibility(View.VISIBLE);
    }

    @Override
    public void onTitleSelected(int type, int tabIndex, String title) {
        AllEditFragmentBase fragment = getCurrentFragment();
        // Ignores reports from any fragment whose type differs from the page being shown.
        if (fragment == null || fragment.getType() != type) {
            return;
        }
        // The title text changes only when the index changes. Because currentTabIndex starts at 0,
        // a first report of tab 0 leaves the title text as it was.
        if (currentTabIndex != tabIndex) {
            currentTabIndex = tabIndex;
            titleView.setText(title);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first event of a gesture is checked, so a drag does not re-test.
        if(ev.getAction()== MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if(isTouchOutsideEditText(v, ev)){
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                // getCurrentFocus is non-null here because isTouchOutsideEditText returns true
                // only for a non-null EditText.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The event is always passed on, so the tap still reaches the view under it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent.hasExtra("type")) {
            currentType = intent.getStringExtra("type");
            if (currentType != null && currentType.equalsIgnoreCase("note")) {
                if (intent.hasExtra("id")) {
                    // getLongExtra returns this sentinel when "id" does not hold a long, or holds
                    // exactly Integer.MAX_VALUE; the note launch is then abandoned.
                    int defaultId = Integer.MAX_VALUE;
                    noteId = intent.getLongExtra("id", defaultId);
                    if (noteId == defaultId) {
                        finish();
                        return;
                    }
                }
            }
        }
        if (intent.hasExtra("hasBirthList")) {
            hasBirthList = intent.getBooleanExtra("hasBirthList", false);
        }
        if (intent.hasExtra("index")) {
            startIndex = intent.getIntExtra("index", 0);
        }
        // Marks a launch from the 4x3 widget's add-schedule action, which changes what the left
        // title button does.
        if (getIntent().hasExtra("widget4x3_add_schedule")) {
            fromWidget = getIntent().getBooleanExtra("widget4x3_add_schedule", false);
        }



        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.all_edit);
        MyUtils.setStatusBarColor(AllEdit.this, getResources().getColor(R.color.main_color));
        // Fills permissionDialog through AllEdit_ViewBinding after the layout exists.
        ButterKnife.bind(AllEdit.this);

        preferences = new CalendarPreferences(this);

        // Clearing first keeps the list at exactly four titles in page order.
        titles.clear();
        titles.add("倒数日");
        titles.add("日程");
        titles.add("生日");
        titles.add("纪念日");

        initMagicIndicator();
        initViewPager();
        initNavigator();

        // Overrides the page chosen from the type extra.
        if (intent.hasExtra(EXTRA_CREATE_BIRTHDAY)) {
            viewPager.setCurrentItem(INDEX_BIRTHDAY_TAB);
        }
        // Applied last, so it overrides both the type and birthday choices. Example: type
        // "birthday" with index 0 ends on the countdown page.
        if (intent.hasExtra("index")) {
            viewPager.setCurrentItem(startIndex);
        }
    }

    // 返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back-key event (repeat count 0) is handled. Tabs 2 and 3 let the page
        // react through onPageShown before the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            switch (currentTabIndex) {
                case INDEX_BIRTHDAY_TAB:
                    getCurrentFragment().onPageShown();
                    break;
                case 3:
                    getCurrentFragment().onPageShown();
                    break;
            }
            // The key is still passed to the default handling after the page is notified.
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent reads, such as the done button's type and id,
        // see the new extras.
        setIntent(intent);
        if (getIntent() != null) {
            if (getIntent().hasExtra("type")) {
                // Only a schedule launch changes the page; other types keep the current page.
                if (TYPE_SCHEDULE.equals(getIntent().getStringExtra("type"))) {
                    viewPager.setCurrentItem(INDEX_SCHEDULE_TAB);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // The dialog is hidden whatever the user chose.
            permissionDialog.setVisibility(View.GONE);
            // shouldShowRequestPermissionRationale returns false both after a "don't ask again"
            // denial and when the permission is granted. Either way the flag is cleared, so later
            // requests show a toast instead of the dialog.
            boolean isAlwaysDeny = !ActivityCompat.shouldShowRequestPermissionRationale(AllEdit.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if(isAlwaysDeny){
                preferences.setPermissionShow(false);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Notifies the current page only the first time the window gains focus, after its layout
        // is on screen.
        if(hasFocus && firstFocus){
            firstFocus = false;
            getCurrentFragment().onVisibilityChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);

    }

    public Fragment getFragmentAt(int position) {
        // Rebuilds the tag FragmentPagerAdapter assigns when its item id equals the position.
        // Example: position 1 gives "android:switcher:<pager id>:1".
        String tag = "android:switcher:" + viewPager.getId() + ":" + position;
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

}
