/*
 * Shows one city's weather page: a blurred background picture and an animated effect, both chosen
 * from the current condition's icon code, behind a scrolling list of weather items with
 * pull-to-refresh. initViews binds the views, wires the list and its scroll listener, and picks
 * the first background from the stored WeatherSet. Scrolling raises the blur and fades the
 * effects. A pull, or stale data when the page becomes visible, starts GetWeatherTask; on success
 * it posts to updateHandler, which reloads the stored WeatherSet, redraws the background and
 * restarts the effect. createShareBitmap renders the items off screen and stacks them into one
 * tall image.
 */
package com.taltedex.calendar.weather.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.adapter.RecyclerViewAdapter;
import com.taltedex.calendar.weather.entities.GetWeatherTask;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.entities.SimpleRecycleViewItemClickListener;
import com.taltedex.calendar.weather.entities.WeatherCurrentCondition;
import com.taltedex.calendar.weather.entities.WeatherRefreshHeader;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.weather.star.StarSkyAnimation;
import com.taltedex.calendar.weather.utils.BitmapUtils;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.ImageUtils;
import com.taltedex.calendar.weather.utils.MyUtils;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.taltedex.calendar.weather.utils.SunriseAndSunsetUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.Calendar;

public class WeatherFragment extends ViewPagerFragment implements RecyclerViewAdapter.OnRecyclerViewListener {

    // 晴
    public static String clearCodes = ",0,30,";
    //多云
    public static String cloudyCodes = ",1,31,";
    //雾
    public static String fogCodes = ",18,32,45,46,";
    //雪天
    public static String snowCodes = ",14,15,16,17,26,27,28,34,";
    //雨天
    public static String rainCodes = ",3,4,5,7,8,9,10,11,12,19,21,22,23,24,25,33,";
    //沙尘暴
    public static String sandstormCodes = ",20,29,36,";
    //阴天
    public static String overcastCodes = ",2,";
    //雨夹雪
    public static String sleetCodes = ",6,";
    //风
    public static String windCodes = ",35,";
    LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    RecyclerViewAdapter adapter;
    /**
     * Current icon code wrapped in commas, e.g. ",1,". It is rebuilt from the current conditions
     * before each background or effect update.
     */
    String currentCodeList;
    // 背景虚化布局
    private BlurredView blurredView;
    TwinklingRefreshLayout refreshLayout; //刷新布局
    private WeatherRefreshHeader refreshHeader;
    /**
     * Set when the target item lay below the last visible child. The next onScrolled call clears
     * it and calls scrollToPosition again, so the item gets aligned once it has been laid out.
     */
    private boolean pendingScroll = false;
    private int pendingScrollPosition;
    /**
     * Running sum of the vertical scroll deltas, clamped at zero. The blur level and the effect
     * alpha are derived from it.
     */
    private int scrollOffset;
    /**
     * Blur amount kept in the range 0 to 100. It also drives the backdrop alpha and whether the
     * sun is shown.
     */
    private int blurLevel;
    Boolean isDay = true;
    /**
     * When 0, scrollToPosition animates to an on-screen target; any other value jumps there. The
     * adapter callback sets 0 and the touch listener sets 1.
     */
    int scrollMode = 0;
    // 背景虚化前的bitmap
    Bitmap backgroundBitmap;
    /**
     * Chosen by updateBackground. It is also used as the backdrop of the top item in the share
     * image.
     */
    int backgroundResId = R.drawable.night_qing_yun;
    // 天气布局
    RelativeLayout meteorLayout;
    MeteorView meteorView0;
    MeteorView meteorView1;
    MeteorView meteorView2;
    MeteorView meteorView3;
    // 阴天效果布局
    CloudyView cloudyView;
    // 星空
    StarSkyAnimation starSkyView;
    // 雪天
    SnowView snowView;
    // 雨天
    RainView rainView;
    // 晴天布局
    SunView sunView;
    ImageView sunIcon;
    // 天气效果容器
    FrameLayout effectContainer;
    // 更新天气消息
    public static int updateMessageWhat = 1;
    TextView weatherBgView;
    WeatherSet weatherSet;
    /**
     * Only assigned by the two-argument constructor, so it stays null with the no-argument one,
     * and fetchWeather then returns at once.
     */
    Context hostContext;

    /**
     * Leaves weatherSet and hostContext null. initViews then skips the initial background, and a
     * pull triggers no fetch.
     */
    public WeatherFragment() {
    }

    /**
     * The weather data passed here drives the first background, the adapter contents and the city
     * used by refreshes.
     */
    @SuppressLint("ValidFragment")
    public WeatherFragment(Context pContext, WeatherSet pWeatherSet) {
        hostContext = pContext;
        weatherSet = pWeatherSet;
    }

    /**
     * Binds every view field from the inflated layout; scroll, refresh and effect code all rely on
     * these fields. blurredView must be looked up before updateBackground runs, because
     * updateBackground hands it the decoded picture.
     */
    private void initViews(View rootView, Context context) {
        layoutManager = new LinearLayoutManager(context);



        sunIcon = rootView.findViewById(R.id.sun_icon);
        sunIcon.setVisibility(View.GONE);

        effectContainer = rootView.findViewById(R.id.fllayout);
        weatherBgView = rootView.findViewById(R.id.weather_layout_bg);
        // The backdrop starts fully opaque. The scroll listener later sets its alpha from the blur
        // level.
        weatherBgView.getBackground().setAlpha(255);

        meteorLayout = rootView.findViewById(R.id.meteor_layout);
        meteorView0 = rootView.findViewById(R.id.img_meteor0);
        meteorView1 = rootView.findViewById(R.id.img_meteor1);
        meteorView2 = rootView.findViewById(R.id.img_meteor2);
        meteorView3 = rootView.findViewById(R.id.img_meteor3);

        // 设置下拉刷新头部
        refreshHeader = new WeatherRefreshHeader(context);
        refreshHeader.setRefreshHeaderColorFilter(context.getResources().getColor(R.color.white));
        // 设置刷新布局
        refreshLayout = rootView.findViewById(R.id.refresher);
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.setHeaderHeight(64);
        refreshLayout.setMaxHeadHeight(100);
        // Only pull-down refresh is used; loading more at the bottom is turned off.
        refreshLayout.setEnableLoadmore(false);
        // 刷新监听
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A pull re-fetches this page's city by name and id, and the task's callbacks end
                // the refresh.
                if (weatherSet != null) {
                    fetchWeather(hostContext, weatherSet.getCityName(), weatherSet.getCityId());
                }
            }
        });
        // 背景虚化
        blurredView = rootView.findViewById(R.id.blurredview);
        if (weatherSet != null && weatherSet.getCurrentConditions() != null) {
            // An icon name of 1 becomes ",1,", which matches cloudyCodes.
            currentCodeList = "," + weatherSet.getCurrentConditions().getIconName() + ",";

            // Sunset and sunrise come from forecast entry 1, so at least two entries are needed.
            // Otherwise the fixed 18:00 and 06:00 decide between day and night.
            if (weatherSet != null && weatherSet.getForecastConditions() != null && weatherSet.getForecastConditions().size() > 1) {
                updateBackground(currentCodeList, weatherSet.getForecastConditions().get(1).getSunset(), weatherSet.getForecastConditions().get(1).getSunrise()); //更新背景图片
            } else {
                updateBackground(currentCodeList, "18:00", "06:00"); //更新背景图片
            }
        }
        // 数据适配器
        adapter = new RecyclerViewAdapter(context, weatherSet);
        // 列表
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // 设置数据适配器
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Adapter clicks arrive in onItemClick, which scrolls with animation.
        adapter.setListener(this);
        recyclerView.addOnItemTouchListener(new SimpleRecycleViewItemClickListener(new SimpleRecycleViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap on the header item jumps to item 1 without animation, because scrollMode 1
                // makes scrollToPosition use scrollBy.
                if (position == 0) {
                    scrollMode = 1;
                    scrollToPosition(recyclerView, 1);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {


            }

            @Override
            public void onItemDoubleClick(View view, int position) {

            }
        }));

        /*
            * RecyclerView滑动监听
            * Override void onScrollStateChanged (RecyclerView recyclerView, int newState)
                当滑动状态发生变化时被调用
            * Override public void onScrolled (RecyclerView recyclerView, int dx, int dy)
                当列表被滑动时回调
            *
            * */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollOffset 偏移量
                scrollOffset += dy;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                int sunAlpha = 0;
                // 当绝对值 大于 1000 设置模糊顶部为 100 ，小于等于 1000;
                // 设置模糊顶部为 scrollOffset / 10;
                if (Math.abs(scrollOffset) > 1000) {
                    blurredView.setBlurredTop(100);
                    blurLevel = 100;
                    sunAlpha = 255;
                } else {
                    blurredView.setBlurredTop(scrollOffset / 10);
                    blurLevel = Math.abs(scrollOffset) / 5;
                    sunAlpha = Math.abs(scrollOffset) / 8;
                }

                // The division can exceed the range, e.g. scrollOffset 600 gives 120, so the cap
                // at 100 matters between 500 and 1000.
                if (blurLevel < 0) {
                    blurLevel = 0;
                }
                if (blurLevel > 100) {
                    blurLevel = 100;
                }

                blurredView.setBlurredLevel(blurLevel);

                // 控制渐变透明
                if (sunAlpha > 200) {
                    sunAlpha = 200;
                }
                sunAlpha = 200 - sunAlpha;
                sunAlpha = sunAlpha * 255 / 200;
                if (sunAlpha < 50) {
                    sunAlpha = 50;
                }


                // 设置雨的透明度
                if (rainView != null) {
                    rainView.setImgAlpha(sunAlpha);
                }
                // 设置雪的透明度
                if (snowView != null) {
                    snowView.setAlpha(sunAlpha);
                }
                // 设置太阳的可见性
                if (blurLevel < 100) {
                    if (sunView != null) {
                        sunView.setVisibility(View.VISIBLE);
                    }
                } else {

                    if (sunView != null) {
                        sunView.setVisibility(View.GONE);
                    }
                }

                // 设置阴云的透明度
                if (cloudyView != null) {
                    cloudyView.setAlpha(sunAlpha);
                }
                weatherBgView.setVisibility(View.VISIBLE);
                // blurLevel is scaled by 2.55 to an alpha of roughly 0 to 255, so the backdrop
                // grows more opaque as the list scrolls down.
                weatherBgView.getBackground().setAlpha((int) (blurLevel * 2.55));
                // Completes a scroll whose target was off screen when scrollToPosition first ran.
                if (pendingScroll) {
                    pendingScroll = false;
                    scrollToPosition(recyclerView, 1);
                }
            }
        });
    }

    /**
     * 判断数据是否需要刷新
     */
    private boolean isDataStale() {

        long currentCreateTime = 0;
        if (weatherSet != null && weatherSet.getCurrentConditions() != null) {
            String currentCactuallyUpdateTime = weatherSet.getCurrentConditions().getUpdateTime();
            if (!StringUtil.isEmpty(currentCactuallyUpdateTime) && Long.parseLong(currentCactuallyUpdateTime) != 0) {
                currentCreateTime = CalendarUtils.minutesBetween(Long.parseLong(currentCactuallyUpdateTime), System.currentTimeMillis());
            }
        }
        if (weatherSet != null && (weatherSet.getCurrentConditions() == null || weatherSet.getForecastConditions() == null || weatherSet.getForecastConditions().size() == 0) || currentCreateTime >= 60) {
            return true;
        } else {
            return false;
        }
    }

    private void stopRain() {
        if (rainView != null) {
            rainView.stop();
        }
    }

    /**
     * 更新天气效果，根据iconName
     */
    private void updateWeatherEffect() {
        if (weatherSet == null || weatherSet.getCurrentConditions() == null) {
            stopAllEffects();
            return;
        }
        currentCodeList = "," + weatherSet.getCurrentConditions().getIconName() + ",";
        if (cloudyCodes.contains(currentCodeList) || overcastCodes.contains(currentCodeList)) {
            showCloudy();
        } else if (snowCodes.contains(currentCodeList)) {
            showSnow();
        } else if (rainCodes.contains(currentCodeList)) {
            showRain();
        }
        // 晴天
        else if (clearCodes.contains(currentCodeList)) {
            // 夜晚显示星空
            if (!isDay) {
                startMeteors();
                showStarSky();
                // 白天显示太阳
            } else {
                showSun();
            }
        }
        //雨夹雪
        else if (sleetCodes.contains(currentCodeList)) {
            showSnow();
        }
        //雾
        else if (fogCodes.contains(currentCodeList)) {
            showWindyClouds();
        }
        //沙尘暴
        else if (sandstormCodes.contains(currentCodeList)) {
            showWindyClouds();
        }
    }

    /**
     * 更新天气背景
     *
     * @param currentCodeList
     */
    private void updateBackground(String currentCodeList, String sunset, String sunrise) {
        isDay = SunriseAndSunsetUtils.isDayTime(sunrise, sunset);
        this.currentCodeList = currentCodeList;
        //设置背景
        // 多云
        if (cloudyCodes.contains(currentCodeList)) {
            if (!isDay) {
                backgroundResId = R.drawable.night_yun;
            } else {
                backgroundResId = R.drawable.day_yun;
            }
        }
        // 雪天
        else if (snowCodes.contains(currentCodeList)) {
            if (!isDay) {
                backgroundResId = R.drawable.night_xue;
            } else {
                backgroundResId = R.drawable.day_xue;
            }
        }
        //下雨
        else if (rainCodes.contains(currentCodeList)) {
            if (!isDay) {
                backgroundResId = R.drawable.night_yu;
            } else {
                backgroundResId = R.drawable.day_yu;
            }
        }
        // 晴天
        else if (clearCodes.contains(currentCodeList)) {
            if (!isDay) {
                if (meteorLayout != null) {
                    meteorLayout.setVisibility(View.VISIBLE);
                }
                backgroundResId = R.drawable.night_qing_yun;
            } else {
                backgroundResId = R.drawable.day_qing_yun;
                if (meteorLayout != null) {
                    meteorLayout.setVisibility(View.GONE);
                }
            }
        }
        //阴天
        else if (overcastCodes.contains(currentCodeList)) {
            if (!isDay) {
                backgroundResId = R.drawable.night_yintian;
            } else {
                backgroundResId = R.drawable.day_yintian;
            }
        }
        //雨夹雪
        else if (sleetCodes.contains(currentCodeList)) {
            if (!isDay) {
                backgroundResId = R.drawable.night_yu_xue;
            } else {
                backgroundResId = R.drawable.day_yu_xue;
            }
        }
        //雾
        else if (fogCodes.contains(currentCodeList)) {
            backgroundResId = R.drawable.wumai;
        }
        //沙尘暴
        else if (sandstormCodes.contains(currentCodeList)) {
            backgroundResId = R.drawable.shachen;
        }
        //风
        else if (windCodes.contains(currentCodeList)) {
            if (!isDay) {
                backgroundResId = R.mipmap.wind_night_bg;
            } else {
                backgroundResId = R.mipmap.wind_day_bg;
            }
        }
        //未定义的
        else {
            backgroundResId = R.drawable.weather_default_bg;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // getResources and getContext need an attached fragment, so decoding is skipped before
        // attach.
        if (isAdded()) {
            try {
                if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                    backgroundBitmap.recycle();
                    backgroundBitmap = null;
                }
                backgroundBitmap = BitmapUtils.decodeBitmap(getResources(), backgroundResId, MyUtils.getScreenWidth(getContext()), MyUtils.getScreenHeight(getContext()));
                blurredView.setBlurredImg(backgroundBitmap);
                if (backgroundBitmap != null) {
                    backgroundBitmap = null;
                }
            } catch (OutOfMemoryError e) {
            }
        }
        blurredView.setBlurredImg(backgroundBitmap);
    }

    /**
     * 获取数据
     *
     * @param cityName
     * @param cityId
     */
    private void fetchWeather(Context context, final String cityName, final String cityId) {
        if (context == null) {
            return;
        }
        new GetWeatherTask(context, false, new GetWeatherTask.OnTaskListener() {
            @Override
            public void onTaskEmpty() {
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onTaskComplete(Boolean result) {
                refreshLayout.finishRefreshing();
                if (result) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    // handleMessage reads the city id back from the bundle under the same key.
                    bundle.putString("cityid", cityId);
                    msg.setData(bundle);
                    msg.what = updateMessageWhat;
                    updateHandler.sendMessage(msg);
                    WeatherSet weatherSet = LocalWeatherManager.getWeatherSet(context, cityId);
                    if (weatherSet != null) {
                        WeatherFragment.this.weatherSet = weatherSet;
                    }
                }
            }
        }).request(cityName, "", cityId);
    }

    /**
     * Handles three cases by where the target lies relative to the visible children. Above the
     * first child, it smooth-scrolls to the target. Among the children, it scrolls by that child's
     * top so the child lands at the list top. Below the last child, it smooth-scrolls and sets
     * pendingScroll so onScrolled can align the item later. Example: with children 0 to 2 visible
     * and target 1, movePosition is 1 and the list scrolls by child 1's top.
     */
    private void scrollToPosition(RecyclerView recyclerView, int position) {
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (position < firstItem) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                if (scrollMode == 0) {
                    recyclerView.smoothScrollBy(0, top);
                } else {
                    recyclerView.scrollBy(0, top);
                }
            }
        } else {
            recyclerView.smoothScrollToPosition(position);
            pendingScrollPosition = position;
            pendingScroll = true;
        }
    }

    /**
     * 关闭流星
     */
    private void stopMeteors() {
        if (meteorView0 != null) {
            meteorView0.stop();
        }
        if (meteorView1 != null) {
            meteorView1.stop();
        }
        if (meteorView2 != null) {
            meteorView2.stop();
        }
        if (meteorView3 != null) {
            meteorView3.stop();
        }
    }

    private void stopSnow() {
        if (snowView != null) {
            snowView.stop();
        }
    }

    /**
     * 显示流星
     */
    private void startMeteors() {
        if (meteorView0 != null) {
            meteorView0.start();
        }
        if (meteorView1 != null) {
            meteorView1.start();
        }
        if (meteorView2 != null) {
            meteorView2.start();
        }
        if (meteorView3 != null) {
            meteorView3.start();
        }
    }

    /**
     * 下雨
     */
    private void showRain() {
        if (getContext() == null) {
            return;
        }
        rainView = new RainView(getContext());
        rainView.start();
        if (effectContainer != null) {
            effectContainer.removeAllViews();
            effectContainer.addView(rainView);
        }
    }

    /**
     * 下雪
     */
    private void showSnow() {
        if (getContext() == null) {
            return;
        }
        snowView = new SnowView(getContext());
        snowView.start();
        if (effectContainer != null) {
            effectContainer.removeAllViews();
            effectContainer.addView(snowView);
        }
    }

    /**
     * Stops the previous cloud animation before replacing cloudyView, because cloudy, fog and
     * sandstorm all share this field. Passes isDay and false, whereas showWindyClouds passes false
     * and true.
     */
    private void showCloudy() {
        if (getContext() == null) {
            return;
        }
        stopCloudy();
        cloudyView = new CloudyView(getContext(), isDay, false);
        cloudyView.startAnimation();
        if (effectContainer != null) {
            effectContainer.removeAllViews();
            effectContainer.addView(cloudyView);
        }
    }

    /**
     * 雾、沙尘暴
     */
    private void showWindyClouds() {
        if (getContext() == null) {
            return;
        }
        stopWindyClouds();
        cloudyView = new CloudyView(getContext(), false, true);
        cloudyView.startAnimation();
        if (effectContainer != null) {
            effectContainer.removeAllViews();
            effectContainer.addView(cloudyView);
        }
    }

    /**
     * Stops the same cloudyView that stopWindyClouds stops.
     */
    private void stopCloudy() {
        if (cloudyView != null) {
            cloudyView.stopAnimation();
        }
    }

    private void stopWindyClouds() {
        if (cloudyView != null) {
            cloudyView.stopAnimation();
        }
    }

    /**
     * 星空
     */
    private void showStarSky() {
        if (getContext() == null) {
            return;
        }
        starSkyView = new StarSkyAnimation(getContext());
        starSkyView.start(0, Color.WHITE, true);
        if (effectContainer != null) {
            effectContainer.removeAllViews();
            effectContainer.addView(starSkyView);
        }
    }

    /**
     * 太阳
     */
    private void showSun() {
        if (getContext() == null) {
            return;
        }
        sunView = new SunView(getContext());
        sunView.start();
        if (effectContainer != null) {
            effectContainer.removeAllViews();
            effectContainer.addView(sunView);
        }
    }

    /**
     * 生成分享用的长图
     *
     * @param context
     * @param cityName
     * @return
     */
    public Bitmap createShareBitmap(Context context, String cityName) {
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return null;
        }
        int itemCount = adapter.getItemCount();
        // Get memory class of this device, exceeding this amount will throw an
        // OutOfMemory exception
        final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/8th of the available memory for this memory cache
        // LruCache（MemoryCache）离我们最近,加载速度依赖运行内存的大小，存在OutOfMemoryError 风险。
        final int cacheSize = memClass / 8;
        LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(cacheSize);

        int width = MyUtils.getScreenWidth(context);
        float density = MyUtils.getDensity(context);

        int height = 0;
        Bitmap topBitmap = null;
        int type = adapter.getItemViewType(0);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, type);
        adapter.onBindViewHolder(holder, 0);
        // The top padding of 50 dp leaves room for the city name drawn at 30 dp and the date line
        // drawn at 55 dp.
        holder.itemView.setPadding(0, (int) (50 * density), 0, -(int) (85 * density));
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.itemView.measure(widthSpec, heightSpec);
        // Laid out at screen height minus the status bar, so the top item fills one screen.
        holder.itemView.layout(0, 0, width, MyUtils.getScreenHeight(context) - MyUtils.getStatusBarHeight((Activity) context));
        holder.itemView.setDrawingCacheEnabled(true);
        holder.itemView.buildDrawingCache();
        holder.itemView.setBackgroundResource(backgroundResId);
        topBitmap = holder.itemView.getDrawingCache();
        if (topBitmap != null) {
            topBitmap = Bitmap.createScaledBitmap(topBitmap, topBitmap.getWidth(), topBitmap.getHeight(), true);
            Canvas canvas = new Canvas(topBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize((int) (16 * density));
            paint.setDither(true);
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            Rect textBound = new Rect();
            paint.getTextBounds(cityName, 0, cityName.length(), textBound);

            // Centres the text: x is half the bitmap width minus half the measured text width.
            canvas.drawText(cityName, (topBitmap.getWidth() / 2) - (textBound.width() / 2), 30 * density, paint);
            LunarItem lunarItem = new LunarItem(Calendar.getInstance());

            // Combines today's date, the weekday, the lunar label and the lunar date of the
            // current day into one line.
            String time = CalendarUtils.getDateText() + " " + CalendarUtils.getWeekText() + "   " + context.getResources().getString(R.string.lunar_text) + lunarItem.getLunarDate();
            paint.setTextSize((int) (13 * density));
            paint.getTextBounds(time, 0, time.length(), textBound);
            canvas.drawText(time, (topBitmap.getWidth() / 2) - (textBound.width() / 2), 55 * density, paint);
            bitmapCache.put(String.valueOf(0), topBitmap);
        }

        // Skips item 0, which was drawn above, and the last item.
        for (int i = 1; i < itemCount - 1; i++) {
            type = adapter.getItemViewType(i);
            holder = adapter.createViewHolder(recyclerView, type);
            adapter.onBindViewHolder(holder, i);
            final int childWidthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            final int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            holder.itemView.measure(childWidthSpec, childHeightSpec);

            holder.itemView.layout(0, 0, width, holder.itemView.getMeasuredHeight());
            holder.itemView.setDrawingCacheEnabled(true);
            holder.itemView.buildDrawingCache();
            Bitmap drawingCache = holder.itemView.getDrawingCache();
            if (drawingCache != null) {
                bitmapCache.put(String.valueOf(i), drawingCache);
            }
            // The total height of the middle items sets the height of the blurred strip they are
            // drawn onto.
            height += holder.itemView.getMeasuredHeight();
        }

        //底部模糊图就显示裁剪部分
        Bitmap blurredBitmap = blurredView.getmBlurredBitmap();
        int blurBitmapH = blurredBitmap.getHeight();

        //截取底部1/5高度
        int cutTopH = blurBitmapH / 5;
        blurredBitmap = Bitmap.createBitmap(blurredBitmap, 0, blurBitmapH - cutTopH, blurredBitmap.getWidth(), cutTopH, null, false);
        //底部模糊图高度为中间各项截图的总高度
        blurredBitmap = Bitmap.createScaledBitmap(blurredBitmap, width, height, true);


        Canvas canvas = new Canvas(blurredBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        int offsetHeight = 0;
        // Draws the cached middle items one below another, moving offsetHeight down by each
        // bitmap's height.
        for (int i = 1; i < itemCount - 1; i++) {
            Bitmap bitmap = bitmapCache.get(String.valueOf(i));
            canvas.drawBitmap(bitmap, 0, offsetHeight, paint);
            offsetHeight += bitmap.getHeight();
        }
        // Final order from top to bottom: header, blurred middle section, QR picture.
        Bitmap result = ImageUtils.concatBitmapsVertically(bitmapCache.get(String.valueOf(0)), blurredBitmap);
        return ImageUtils.concatBitmapsVertically(result, BitmapFactory.decodeResource(context.getResources(), R.drawable.share_qr_code));
    }

    public void stopStarSky() {
        if (starSkyView != null) {
            starSkyView.stop();
        }
    }

    /**
     * Stops every effect view that exists. The views stay in the container until a show method
     * replaces them.
     */
    public void stopAllEffects() {
        stopSun();
        stopCloudy();
        stopSnow();
        stopRain();
        stopMeteors();
        stopStarSky();
        stopWindyClouds();
    }

    public void stopSun() {
        if (sunView != null) {
            sunView.stop();
        }
    }

    /**
     * 点击第一项时滚动到第二项
     */
    @Override
    public void onItemClick(int pCityPosition) {
        if (pCityPosition == 0) {
            scrollMode = 0;
            scrollToPosition(recyclerView, 1);
        }
    }

    @Override
    public void onActionSelected(boolean pIsRefresh, String pCityID) {

    }

    @Override
    protected void onVisibilityChanged(final boolean visible) {
        super.onVisibilityChanged(visible);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    updateWeatherEffect();
                } else {
                    stopAllEffects();
                }
            }
        });


        if (visible) {
            if (adapter != null && adapter.getItemCount() > 0) {
                if (isDataStale()) {
                    if (refreshLayout != null) {
                        refreshLayout.startRefresh();
                    }
                }
            }
        } else {
            if (refreshLayout != null) {
                refreshLayout.finishRefreshing();
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only once and reused when the view is recreated, but initViews
        // runs every time and rebinds the fields.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.blurred_weather_activity, container, false);
        }
        initViews(rootView, getActivity());
        return rootView;
    }

    /**
     * Handles updateMessageWhat by reloading the stored WeatherSet for the city id, handing it to
     * the adapter, rebuilding the background and restarting the effect. The message is ignored if
     * the adapter does not exist yet or nothing is stored. Missing current conditions keep the old
     * background and effect.
     */
    public Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == updateMessageWhat) {
                String cityid = msg.getData().getString("cityid");
                if (adapter != null) {
                    WeatherSet weatherSet = LocalWeatherManager.getWeatherSet(hostContext, cityid);
                    if (weatherSet == null) {
                        return;
                    }
                    WeatherFragment.this.weatherSet = weatherSet;
                    adapter.setWeatherSet(weatherSet);
                    WeatherCurrentCondition currentCondition = WeatherFragment.this.weatherSet.getCurrentConditions();
                    if (currentCondition != null) {
                        currentCodeList = "," + currentCondition.getIconName() + ",";
                        if (WeatherFragment.this.weatherSet != null && WeatherFragment.this.weatherSet.getForecastConditions() != null && WeatherFragment.this.weatherSet.getForecastConditions().size() > 1) {
                            updateBackground(currentCodeList, WeatherFragment.this.weatherSet.getForecastConditions().get(1).getSunset(), WeatherFragment.this.weatherSet.getForecastConditions().get(1).getSunrise()); //更新背景图片
                        } else {
                            updateBackground(currentCodeList, "18:00", "06:00"); //更新背景图片
                        }
                        // Stops the running effects before updateWeatherEffect replaces the
                        // container's content.
                        stopAllEffects();
                        updateWeatherEffect();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateHandler != null) {
            updateHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }
}
