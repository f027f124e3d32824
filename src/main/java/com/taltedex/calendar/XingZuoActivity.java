/*
 * Shows one zodiac sign's forecast for today, tomorrow, the week, the month and the year, along
 * with a paged list of related news. showSignData reads the saved sign index and the cached item
 * for that sign and pageIndex. If nothing is cached, it starts GetXingZuoDataTask, whose success
 * broadcast reaches DataUpdateReceiver, which calls showSignData again to render. A five-position
 * gallery and five tab texts stay in step through selectedTab, and updateContent fills the texts
 * and appends news for the chosen period. Pulling up at the bottom raises pageIndex to load more,
 * and picking a new sign resets pageIndex and the news list first. Scrolling the outer view fades
 * the title bar and status bar in.
 */
package com.taltedex.calendar;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.adapter.XZRemAdapter;
import com.taltedex.calendar.adapter.XingzuoAdapter;
import com.taltedex.calendar.entities.GetXingZuoDataTask;
import com.taltedex.calendar.entities.XingZuoItem;
import com.taltedex.calendar.entities.XingZuoNewsItem;
import com.taltedex.calendar.manager.XingZuoManager;
import com.taltedex.calendar.preferences.XingZuoPreferences;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.view.MyScrollView;
import com.taltedex.calendar.view.ecogallery.EcoGallery;
import com.taltedex.calendar.view.ecogallery.EcoGalleryAdapterView;
import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayout;
import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayoutDirection;
import com.taltedex.calendar.weather.utils.NetworkControl;

import java.util.ArrayList;
import java.util.List;

public class XingZuoActivity extends AppCompatActivity implements MyScrollView.OnScrollListener, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    // onActivityResult 中使用的请求码
    public static final int REQUEST_CHANGE_XINGZUO = 1;

    // 顶部 Tab（与底部 gallery 位置对应）
    public static final int TAB_TODAY = 0;
    /**
     * Values 0-4 double as gallery positions because showSignData adds the five periods in this
     * same order, so reordering either one breaks the mapping from tab to content.
     */
    public static final int TAB_TOMORROW = 1;
    public static final int TAB_WEEK = 2;
    public static final int TAB_MONTH = 3;
    public static final int TAB_YEAR = 4;

    // 12星座名称图标、日期范围
    public static final int[] SIGN_NAME_IMAGES = {
            R.drawable.name_aries, R.drawable.name_taurus, R.drawable.name_gemini, R.drawable.name_cancer,
            R.drawable.name_leo, R.drawable.name_virgo, R.drawable.name_libra, R.drawable.name_scorpio,
            R.drawable.name_sagittarius, R.drawable.name_capricorn, R.drawable.name_aquarius, R.drawable.name_pisces
    };
    /**
     * All SIGN_* arrays and signBackgrounds are parallel tables indexed by signIndex 0-11, so each
     * must keep 12 entries in the same order.
     */
    public static final String[] SIGN_NAMES = {
            "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"
    };
    public static final String[] SIGN_DATE_RANGES = {
            "3.21 - 4.19", "4.20 - 5.20", "5.21 - 6.21", "6.22 - 7.22", "7.23 - 8.22", "8.23 - 9.22",
            "9.23 - 10.23", "10.24 - 11.22", "11.23 - 12.21", "12.22 - 1.19", "1.20 - 2.18", "2.19 - 3.20"
    };

    /**
     * Key passed to XingZuoManager.getCachedItem and GetXingZuoDataTask; index 9, for example,
     * selects "capricorn" here and the capricorn entry in every other table.
     */
    public static final String[] SIGN_KEYS = {
            "aries", "taurus", "gemini", "cancer", "leo", "virgo",
            "libra", "scorpio", "sagittarius", "capricorn", "aquarius", "pisces"
    };
    public static final int[] SIGN_ICONS = {
            R.drawable.aries_icon, R.drawable.taurus_icon, R.drawable.gemini_icon, R.drawable.cancer_icon,
            R.drawable.leo_icon, R.drawable.virgo_icon, R.drawable.libra_icon, R.drawable.scorpio_icon,
            R.drawable.sagittarius_icon, R.drawable.capricorn_icon, R.drawable.aquarius_icon, R.drawable.pisces_icon
    };

    // 12星座星图
    public static final int[] SIGN_STAR_IMAGES = {
            R.drawable.star_aires, R.drawable.star_taurus, R.drawable.star_gemini, R.drawable.star_cancer,
            R.drawable.star_leo, R.drawable.star_virgo, R.drawable.star_libra, R.drawable.star_scorpio,
            R.drawable.star_sagittarius, R.drawable.star_capricorn, R.drawable.star_aquarius, R.drawable.star_pisces
    };

    List<Fragment> fragments;

    private EcoGallery gallery;
    LinearLayoutManager layoutManager;
    /**
     * Data for the selected sign at the current pageIndex; while it is null, updateContent returns
     * without changing any view.
     */
    XingZuoItem currentItem;
    /**
     * Set by scrollToItem only when the target lies below the visible rows; the list's scroll
     * listener clears it on the next scroll-state change.
     */
    private boolean pendingScroll;
    private int pendingPosition;

    /**
     * Picker built by showSignDialog; SignPickerHolder dismisses it after a sign is chosen.
     */
    CustomDialog dialog;
    RelativeLayout titleBar;

    // 滚动容器（监听滚动变化）
    MyScrollView scroller;

    // 资讯列表
    RecyclerView recyclerView;
    RelativeLayout changeSignLayout;
    TextView dateText;
    TextView todayText;
    TextView tomorrowText;
    TextView weekText;
    TextView monthText;
    TextView yearText;

    // 资讯数据
    List<XingZuoNewsItem> newsItems = new ArrayList<XingZuoNewsItem>();

    // 综合、爱情、事业、财富分析文本
    TextView overallDesc;
    TextView loveDesc;
    TextView careerDesc;
    TextView wealthDesc;

    // 健康分析文本
    TextView healthDesc;

    // 资讯布局、星座图标、星座名称图片
    RelativeLayout newsLayout;
    ImageView signIcon;
    ImageView signImage;

    // 新闻列表视图（SwipeRefreshLayout + RecyclerView）
    SwipeRefreshLayout refresher;
    XZRemAdapter newsAdapter;
    XingZuoPreferences preferences;
    ViewGroup.LayoutParams weight1Params;
    ViewGroup.LayoutParams weight2Params;

    // 数据加载广播接收器
    DataUpdateReceiver dataReceiver = new DataUpdateReceiver();

    // 分页（相关资讯）
    int pageIndex = 1;
    /**
     * True from the moment a bottom pull increments pageIndex until the data broadcast arrives, so
     * cancelLoadMore can roll the page back exactly once if loading fails.
     */
    boolean loadingMore = false; // 是否通过刷新加载更多

    /**
     * Cell images for the picker grid in XingZuoDialogAdapter, in the same sign order as
     * SIGN_KEYS.
     */
    int[] signBackgrounds = new int[]{
            R.drawable.xz_baiyang, R.drawable.xz_jinniu, R.drawable.xz_shuangzi, R.drawable.xz_juxie,
            R.drawable.xz_shizi, R.drawable.xz_chunv, R.drawable.xz_tiancheng, R.drawable.xz_tianxie,
            R.drawable.xz_sheshou, R.drawable.xz_mojie, R.drawable.xz_shuiping, R.drawable.xz_shuangyu
    };

    // 顶部 Tab 数据与选择状态
    List tabLabels = new ArrayList();
    /**
     * Starts on the week tab and is kept across reloads, because showSignData reselects this
     * position on the new gallery adapter.
     */
    int selectedTab = TAB_WEEK;
    int previousTab = TAB_WEEK;

    // 当前选中的星座索引（0-11）
    int signIndex = 0;

    //显示星座
    private void showSignData() {
        // Created anew on each call, so an index just saved by the picker or by onActivityResult
        // is read back here; onActivityResult also uses this field, so this method must have run
        // once first.
        this.preferences = new XingZuoPreferences(this);
        signIndex = this.preferences.getSelectedIndex();
        // The cache is keyed by both sign and page; after one bottom pull, for example, this asks
        // for page 2 of the same sign.
        currentItem = XingZuoManager.getCachedItem(this, SIGN_KEYS[signIndex], pageIndex);
        signImage.setBackgroundResource(SIGN_NAME_IMAGES[signIndex]);
        dateText.setText(SIGN_DATE_RANGES[signIndex]);
        signIcon.setBackgroundResource(SIGN_ICONS[signIndex]);

        // On a cache miss, this starts a fetch and leaves the views unchanged; the fetch's success
        // broadcast leads DataUpdateReceiver to call this method again, and that call finds the
        // data in the cache.
        if(currentItem == null){

            fetchXingZuoData(XingZuoActivity.this,SIGN_KEYS[signIndex], true);
            return;
        }

        // This action differs from the one registerDataReceiver listens for, so it does not
        // re-enter this method through DataUpdateReceiver.
        sendBroadcast(new Intent("com.taltedex.calendar.xingzuo.update"));

        // 记录当前数据源并更新内容
        List<XingZuoItem.XingZuoInfo> mylist = new ArrayList<>();
        // The order must match TAB_TODAY..TAB_YEAR, because the gallery position is used directly
        // as selectedTab.
        mylist.add(currentItem.getToday());
        mylist.add(currentItem.getTomorrow());
        mylist.add(currentItem.getWeek());
        mylist.add(currentItem.getMonth());
        mylist.add(currentItem.getYear());

        XingzuoAdapter mAdapter = new XingzuoAdapter(XingZuoActivity.this, mylist);
        // A new adapter is set on every reload, and setSelection restores the previous tab; after
        // page 2 loads on the month tab, for example, the gallery stays at position 3.
        gallery.setAdapter(mAdapter);
        gallery.setSelection(selectedTab);

        // Cleared first because this method runs again on every data broadcast; without it the
        // list would grow by five labels per call.
        tabLabels.clear();
        tabLabels.add("今天");
        tabLabels.add("明日");
        tabLabels.add("本周");
        tabLabels.add("本月");
        tabLabels.add("本年");

        // 设置底部 Gallery 切换事件
        gallery.setOnItemSelectedListener(new EcoGalleryAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
                // 更新顶部 Tab 选中
                updateTabSelection(position);
                // selectedTab must be updated before updateContent, which reads it to pick the
                // period.
                selectedTab = position;
                updateContent();
                previousTab = selectedTab;
            }

            @Override
            public void onNothingSelected(EcoGalleryAdapterView<?> parent) { }
        });

        // 执行首次内容更新
        updateContent();

    }

    /**
     * Must run before showSignData, which writes into the views found here; onCreate keeps that
     * order.
     */
    private void bindViews() {

        titleBar = (RelativeLayout) findViewById(R.id.title);
        scroller = (MyScrollView) findViewById(R.id.scroller);
        // Scroll offsets from the outer container go to onScrollChanged, which drives the title
        // fade.
        scroller.setScrolListener(this);

        // 设置标题栏高度和初始状态
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (75 * MyUtils.getDensity(this)));

        // The title height is 75 dp converted to pixels; at a density of 3, for example, that is
        // 225 px.
        titleBar.setLayoutParams(layoutParams);
        // The title starts fully transparent, matching what onScrollChanged applies at scrollY
        // below 30.
        titleBar.getBackground().setAlpha(0);

        gallery = (EcoGallery) findViewById(R.id.gallery);

        // 返回按钮
        TextView back = findViewById(R.id.title_left_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the same temporary preference value as the hardware back key in onKeyDown
                // before closing.
                XingZuoPreferences preferences = new XingZuoPreferences(XingZuoActivity.this);
                preferences.setTempValue("");

                finish();
            }
        });

        signIcon = (ImageView) findViewById(R.id.xingzuo_icon);
        newsLayout =  (RelativeLayout)findViewById(R.id.news_layout);
        changeSignLayout = (RelativeLayout)findViewById(R.id.linear_change_xingzuo);
        // Clicks go to onClick, which opens the sign chooser for a result.
        changeSignLayout.setOnClickListener(this);
        // 顶部 Tab
        todayText = (TextView) findViewById(R.id.today);
        tomorrowText = (TextView) findViewById(R.id.tomorrow);
        weekText = (TextView) findViewById(R.id.week);
        monthText = (TextView) findViewById(R.id.month);
        yearText = (TextView) findViewById(R.id.year);
        // Tab clicks only move the gallery; its selection listener then highlights the tab and
        // updates the content.
        todayText.setOnClickListener(this);
        tomorrowText.setOnClickListener(this);
        weekText.setOnClickListener(this);
        monthText.setOnClickListener(this);
        yearText.setOnClickListener(this);

        signImage = (ImageView) findViewById(R.id.name);
        // 日期文本
        dateText = (TextView) findViewById(R.id.date);

        // 四段分析文本
        overallDesc = (TextView) findViewById(R.id.zonghe_des);
        loveDesc = (TextView) findViewById(R.id.aiqing_des);
        careerDesc = (TextView) findViewById(R.id.shiye_des);
        wealthDesc = (TextView) findViewById(R.id.caifu_des);

        // 健康分析文
        healthDesc = (TextView) findViewById(R.id.jiankang_des);

        // 权重布局参数
        weight1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        weight2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);

        refresher = (SwipeRefreshLayout) findViewById(R.id.refresher);
        // Only pulls from the bottom are handled, because onRefresh loads the next page only for
        // BOTTOM.
        refresher.setDirection(SwipeRefreshLayoutDirection.BOTTOM);
        refresher.setColorSchemeColors(Color.parseColor("#dc3c3c"), Color.parseColor("#dc3c3c"));
        refresher.setOnRefreshListener(this);

        // 新闻列表显示
        layoutManager = new LinearLayoutManager(this);

        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        newsAdapter = new XZRemAdapter(XingZuoActivity.this, newsItems);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list moves with the outer MyScrollView, so
        // onScrollChanged still sees the scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(newsAdapter);

        // 添加RecyclerView滚动监听器
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView v, int sc) {
                super.onScrollStateChanged(v, sc);
                if (pendingScroll) {

                    pendingScroll = false;
                }
            }
        });
    }

    /**
     * Listens for the action sent when a fetch succeeds; onDestroy unregisters this receiver.
     */
    private void registerDataReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taltedex.calendar.xingzuo.data.update");
        registerReceiver(dataReceiver, intentFilter);
    }

    /**
     * All five tabs are reset to white with no background, and then only the one at position is
     * highlighted; a position outside 0-4 leaves no tab highlighted.
     */
    private void updateTabSelection(int position) {
        todayText.setTextColor(getResources().getColor(R.color.white));
        todayText.setBackground(null);
        tomorrowText.setTextColor(getResources().getColor(R.color.white));
        tomorrowText.setBackground(null);
        weekText.setTextColor(getResources().getColor(R.color.white));
        weekText.setBackground(null);
        monthText.setTextColor(getResources().getColor(R.color.white));
        monthText.setBackground(null);
        yearText.setTextColor(getResources().getColor(R.color.white));
        yearText.setBackground(null);

        if(position == TAB_TODAY){
            todayText.setTextColor(getResources().getColor(R.color.xingzuo_text_sel));
            todayText.setBackgroundResource(R.drawable.xingzuo_text_bg);
        }else if(position == TAB_TOMORROW){
            tomorrowText.setTextColor(getResources().getColor(R.color.xingzuo_text_sel));
            tomorrowText.setBackgroundResource(R.drawable.xingzuo_text_bg);
        }
        else if(position == TAB_WEEK){
            weekText.setTextColor(getResources().getColor(R.color.xingzuo_text_sel));
            weekText.setBackgroundResource(R.drawable.xingzuo_text_bg);
        }
        else if(position == TAB_MONTH){
            monthText.setTextColor(getResources().getColor(R.color.xingzuo_text_sel));
            monthText.setBackgroundResource(R.drawable.xingzuo_text_bg);
        }
        else if(position == TAB_YEAR){
            yearText.setTextColor(getResources().getColor(R.color.xingzuo_text_sel));
            yearText.setBackgroundResource(R.drawable.xingzuo_text_bg);
        }

    }

    /**
     * Uses the laid-out children's positions. With rows 3-7 visible, target 5 gives movePosition 2
     * and scrolls by that child's top, while target 10 lies below, so it scrolls to the position
     * and sets the pending flag.
     */
    private void scrollToItem(RecyclerView recyclerView, int position) {
        int firstVisiblePosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastVisiblePosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

        if (position < firstVisiblePosition) {
            // 如果目标Item在当前屏幕以上，直接滑动到该Item
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastVisiblePosition) {
            // 如果目标Item在当前屏幕内，计算需要移动的距离
            int movePosition = position - firstVisiblePosition;
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                // 滑动到该Item的顶部
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 如果目标Item在当前屏幕以下，直接滑动到该Item
            recyclerView.smoothScrollToPosition(position);
            pendingPosition = position;
            pendingScroll = true;
        }
    }

    // 从网络获取星座数据
    private void fetchXingZuoData(Context context, String sign, boolean haveWorks) {
        // 没有网络时提示并直接返回
        if (!NetworkControl.isNetworkAvailable(XingZuoActivity.this)) {

            Toast.makeText(XingZuoActivity.this, getResources().getString(R.string.please_check_network_status), Toast.LENGTH_LONG).show();
            if (refresher != null) {
                refresher.setRefreshing(false);
            }
            // Undoes the pageIndex++ from onRefresh when the device is offline.
            cancelLoadMore();

            return;
        }
        GetXingZuoDataTask mTask = new GetXingZuoDataTask(context,haveWorks, new GetXingZuoDataTask.OnTaskListener(){
            @Override
            public void onFailure() {

                if (refresher != null){

                    refresher.setRefreshing(false);
                }
                cancelLoadMore();

            }

            @Override
            public void onSuccess(Boolean success) {

                if (refresher != null){

                    refresher.setRefreshing(false);
                }

                // On success, the broadcast makes DataUpdateReceiver reload from the cache at the
                // current pageIndex; a false result rolls the page back instead.
                if(success){

                    context.sendBroadcast(new Intent("com.taltedex.calendar.xingzuo.data.update"));
                } else {
                    cancelLoadMore();
                }
            }
        });

        // pageIndex is read at this point, which is why onRefresh increments it before calling
        // here.
        mTask.execute(sign, pageIndex, "");
    }

    // 加载更多未成功时恢复页码
    private void cancelLoadMore() {
        // The guard limits each load-more to one decrement; for example, a failing pull from page
        // 2 to 3 returns to 2, while failed first loads, with loadingMore false, keep page 1.
        if (loadingMore) {
            loadingMore = false;
            pageIndex--;
        }
    }

    // 根据选中的 Tab 更新运势内容和资讯列表
    private void updateContent() {

        // Any selectedTab value other than 0-3 falls to the year period.
        XingZuoItem.XingZuoInfo info = null;

        if (currentItem == null) return;

        if (selectedTab == TAB_TODAY) info = currentItem.getToday();
        else if (selectedTab == TAB_TOMORROW) info = currentItem.getTomorrow();
        else if (selectedTab == TAB_WEEK) info = currentItem.getWeek();
        else if (selectedTab == TAB_MONTH) info = currentItem.getMonth();
        else info = currentItem.getYear();

        // A missing period leaves the previous texts and the news list unchanged.
        if (info == null) return;

        overallDesc.setText(info.getAllText());
        loveDesc.setText(info.getLoveText());
        careerDesc.setText(info.getWorkText());
        wealthDesc.setText(info.getMoneyText());
        healthDesc.setText(info.getHealthText());

        // Without news, the section is hidden and pulling is disabled, so no further pages are
        // requested.
        if(currentItem.getNews() == null||currentItem.getNews().size() == 0){

            newsLayout.setVisibility(View.GONE);
            refresher.setEnabled(false);
        }
        else{

            newsLayout.setVisibility(View.VISIBLE);
            refresher.setEnabled(true);
            // 切换 Tab 时同一份资讯已在列表中，只在换了数据（翻页）时追加
            if (!newsItems.containsAll(currentItem.getNews())) {
                newsItems.addAll(currentItem.getNews());
            }
            newsAdapter.notifyDataSetChanged();

        }

    }

    // 选择星座对话框
    private void showSignDialog(Context context) {

        dialog = new CustomDialog(context, R.style.customAlertDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.xing_zuo_dialog_layout, null);

        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);

        XingZuoDialogAdapter dialogAdapter = new XingZuoDialogAdapter(context);

        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(dialogAdapter);

        dialog.show();
    }

    // 滚动时更新标题透明度
    @Override
    public void onScrollChanged(int scrollY) {

        // 透明度渐变：<30 透明；<255 渐变；>=255 不透明
        if (scrollY < 30) {
            titleBar.getBackground().setAlpha(0);
            MyUtils.setStatusBarColorOnly(XingZuoActivity.this, 0, false);
        } else if (scrollY >= 30 && scrollY < 255) {
            titleBar.getBackground().setAlpha(scrollY);
            int color = Color.argb(scrollY, 155, 92, 249);
            MyUtils.setStatusBarColorOnly(XingZuoActivity.this, color, false);
        } else {
            titleBar.getBackground().setAlpha(255);
            MyUtils.setStatusBarColorOnly(XingZuoActivity.this, Color.parseColor("#9b5cf9"), false);
        }
    }

    // 接收返回的星座位置并刷新页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CHANGE_XINGZUO && resultCode == RESULT_OK) {

            // If the "pos" extra is absent, this defaults to 0, the first sign in the tables.
            int sel = data.getIntExtra("pos", 0);

            // 保存选中位置
            preferences.setSelectedIndex(sel);

            // 清空列表并重新加载指定星座
            pageIndex = 1;
            // Cleared before showSignData so the new sign's page-1 news does not append to the old
            // sign's list.
            if(this.newsItems != null){

                this.newsItems.clear();
                if(this.newsAdapter != null){

                    this.newsAdapter.notifyDataSetChanged();
                }
            }

            showSignData();
        }
    }

    // 点击事件：选择星座、切换 Tab
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.linear_change_xingzuo:{

                // 弹出星座选择对话框，选中结果在 onActivityResult 中处理
                startActivityForResult(new Intent(XingZuoActivity.this, XingZuoDialog.class), REQUEST_CHANGE_XINGZUO);
                // The chosen index comes back in onActivityResult under the "pos" extra.
                break;
            }
            case R.id.today:{

                gallery.setSelection(TAB_TODAY);
                break;
            }
            case R.id.tomorrow:{

                gallery.setSelection(TAB_TOMORROW);
                break;
            }
            case R.id.week:{

                gallery.setSelection(TAB_WEEK);
                break;
            }
            case R.id.month:{

                gallery.setSelection(TAB_MONTH);
                break;
            }
            case R.id.year:{

                gallery.setSelection(TAB_YEAR);
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The status bar starts transparent, matching the title's initial alpha 0.
        MyUtils.setStatusBarColorWithMode(this, 0, false);
        setContentView(R.layout.xing_zuo_detail_layout);

        // Order matters here: views are bound before showSignData fills them.
        bindViews();

        showSignData();

        // Registered once per onCreate and paired with the unregister call in onDestroy.
        registerDataReceiver();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // dataReceiver is assigned at its declaration, so this check always passes.
        if (dataReceiver != null) {

            unregisterReceiver(dataReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Same exit path as the title back button: the temporary preference value is cleared, then
        // the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 实现返回键功能
            XingZuoPreferences preferences = new XingZuoPreferences(XingZuoActivity.this);
            preferences.setTempValue("");

            finish();

            return true; // 表示事件已处理
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * A bottom pull moves from page 1 to page 2, for example, and fetches it; on failure,
     * cancelLoadMore returns the page to 1.
     */
    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {

        refresher.setRefreshing(true);
        if (direction == SwipeRefreshLayoutDirection.BOTTOM) {

            loadingMore = true;
            pageIndex++;
            // Passes false for haveWorks, while the first load in showSignData passes true.
            fetchXingZuoData(XingZuoActivity.this,SIGN_KEYS[signIndex], false);
        }
    }

    // 接收星座数据更新广播
    class DataUpdateReceiver extends BroadcastReceiver {

        /**
         * Renders the cache at the current pageIndex; when that page's news differs, updateContent
         * appends it to the list.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 有数据更新时，重新加载当前选中星座数据
            showSignData();
            if (loadingMore) {
                // 加载更多后投递一个空任务
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            // Reset after rendering, so a later failure does not roll back a page that already
            // loaded.
            loadingMore = false;
        }
    }

    // 选择星座对话框用的Adapter
    class XingZuoDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private LayoutInflater inflater;
        XingZuoPreferences preferences;

        public XingZuoDialogAdapter(Context context) {

            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.preferences = new XingZuoPreferences(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View mView = this.inflater.inflate(R.layout.xing_zuo_dialog_item_layout, parent, false);

            // The tag must be set before the holder is built, because the SignPickerHolder
            // constructor casts it to int; onBindViewHolder then replaces it with the bound
            // position.
            mView.setTag(viewType);

            return new SignPickerHolder(mView);
        }

        @Override
        public int getItemCount() {

            // Fixed at 12 to match the length of the sign tables indexed in onBindViewHolder.
            return 12;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int viewType) {

            // The int argument named viewType is the bound adapter position, 0-11.
            SignPickerHolder signHolder = (SignPickerHolder) holder;

            signHolder.itemView.setTag(viewType);

            // 填充日期、名字、背景
            signHolder.dateText.setText(SIGN_DATE_RANGES[viewType]);
            signHolder.nameText.setText(SIGN_NAMES[viewType]);
            signHolder.iconView.setBackgroundResource(signBackgrounds[viewType]);

            // In a two-column grid of 12 cells, positions 10 and 11 form the last row, so line1 is
            // hidden only there.
            if(viewType == 10 || viewType == 11){

                signHolder.line1Layout.setVisibility(View.GONE);
            }
            else{

                signHolder.line1Layout.setVisibility(View.VISIBLE);
            }

            // (viewType + 1) % 2 == 0 holds for odd positions, the right column; position 3 gives
            // 4 % 2 = 0, so line2 is hidden, while position 2 shows it.
            if((viewType+1) % 2 == 0){

                signHolder.line2Layout.setVisibility(View.GONE);
            }
            else{
                signHolder.line2Layout.setVisibility(View.VISIBLE);
            }

        }

        // 对话框Item，点击后切换星座
        class SignPickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView dateText;
            TextView nameText;
            ImageView iconView;
            FrameLayout line1Layout;
            FrameLayout line2Layout;

            public SignPickerHolder(View itemView) {

                super(itemView);

                int mPosition = (int) itemView.getTag();

                dateText = (TextView) itemView.findViewById(R.id.date);
                nameText = (TextView) itemView.findViewById(R.id.name);
                iconView = (ImageView)itemView.findViewById(R.id.icon);
                line1Layout = (FrameLayout)itemView.findViewById(R.id.line1);
                line2Layout = (FrameLayout)itemView.findViewById(R.id.line2);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                // Reads the position tag set in onBindViewHolder; tapping the third cell, for
                // example, gives 2.
                int pos = (int) v.getTag();
                if(XingZuoDialogAdapter.this.preferences != null){

                    // This is saved through the adapter's own preferences instance; showSignData
                    // reads it back through a fresh instance.
                    XingZuoDialogAdapter.this.preferences.setSelectedIndex(pos);
                }

                // 清空列表并重新加载指定星座
                pageIndex = 1;
                // Same reset as onActivityResult: page 1 and an empty list before reloading, so
                // the old sign's news is not kept.
                if(XingZuoActivity.this.newsItems != null){

                    XingZuoActivity.this.newsItems.clear();
                    if(XingZuoActivity.this.newsAdapter != null){

                        XingZuoActivity.this.newsAdapter.notifyDataSetChanged();
                    }
                }

                showSignData();

                // The dialog is dismissed only after the reload has been started, and only if it
                // is still showing.
                Dialog currentDialog = XingZuoActivity.this.dialog;
                if(currentDialog != null && currentDialog.isShowing()){

                    XingZuoActivity.this.dialog.dismiss();
                }
            }
        }
    }
}
