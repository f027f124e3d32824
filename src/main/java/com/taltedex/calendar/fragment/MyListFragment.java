/*
 * Drives a calendar screen with a date header, a month view inside a scrollable MainLayout, a
 * one-week strip that appears once the month view scrolls past a threshold, solar-term details,
 * and a news pager that takes over when scrolled to the top. The shared state is selectedCalendar:
 * the week strip, the month view, the date picker and both back-to-today buttons each assign it a
 * clone of the new date, then refresh the date text, month view, week strip and main layout.
 * onCreate must run before onCreateView, because initViews needs context and displayDensity.
 * initViews builds the views, loads solar terms and binds clicks, in that order. News titles load
 * asynchronously after the views exist.
 */
package com.taltedex.calendar.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.R;
import com.taltedex.calendar.StartActivity;
import com.taltedex.calendar.WebViewActivity;
import com.taltedex.calendar.entities.GetNewsTitleDataTask;
import com.taltedex.calendar.entities.NewsTitleItem;
import com.taltedex.calendar.entities.ShareConfig;
import com.taltedex.calendar.entities.SolarTermItem;
import com.taltedex.calendar.huangli.SolarTerm;
import com.taltedex.calendar.nd.InfoContainer;
import com.taltedex.calendar.nd.MainFrame;
import com.taltedex.calendar.nd.MainLayout;
import com.taltedex.calendar.nd.MonthViewContainer;
import com.taltedex.calendar.nd.MySwitcher;
import com.taltedex.calendar.nd.WeekView;
import com.taltedex.calendar.preferences.NewsPreferences;
import com.taltedex.calendar.schedule.ScheduleSearchActivity;
import com.taltedex.calendar.utils.ImageCropUtils;
import com.taltedex.calendar.utils.MyAnimationUtils;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.utils.ShareUtil;
import com.taltedex.calendar.utils.SolarTermUtils;
import com.taltedex.calendar.view.picker.DatePicker;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.utils.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 日历
 */
public class MyListFragment extends Fragment {

    /**
     * One preference file and key hold the week-start choice; getFirstDayType maps a stored 0,
     * which is also the default when nothing is stored, to Monday and any other value to Sunday.
     */
    public static final String PREF_FIRST_DAY_NAME = "first_day";
    public static final String PREF_FIRST_DAY_KEY = "first_day";
    public static final int FIRST_DAY_PREF_0 = 0; // 周一
    public static final int FIRST_DAY_PREF_1 = 1; // 周日
    /**
     * 控件
     */
    TextView solarTermDesc;
    /**
     * Solar-term widgets, the header date texts and the back-to-today button are looked up inside
     * mainLayout by initViews, so they stay null until initViews has run.
     */
    TextView sanfuNumText;
    RelativeLayout dateLayout;
    TextView todayYearText;
    TextView todayMonthText;
    TextView todayDayText;
    TextView todayLunarText;
    RelativeLayout topDateLayout;
    TextView backToday;
    FrameLayout bottomLayout;
    View rootView;
    FrameLayout newsLayout;
    NewsViewPager1 newsViewPager;
    ImageView gameIcon;
    LinearLayout weeksLayout;
    ImageView solarTermsBg;
    ImageView solarTermImg;
    TextView solarTermHouText;
    TextView solarTermHouDayNum;
    LinearLayout backCalendarLayout;
    LinearLayout weekDateLayout;
    Context context;
    /**
     * ButterKnife fills these from rootView in onCreateView. They form a compact copy of the date
     * header that onScrolled shows once topDateLayout nears the top of the screen.
     */
    @BindView(R.id.top_date_layout1)
    RelativeLayout titleLayout1;
    @BindView(R.id.today_year_text1)
    TextView topYearText1;
    @BindView(R.id.today_month_text1)
    TextView topMonthText1;
    @BindView(R.id.today_day_text1)
    TextView topDayText1;
    @BindView(R.id.today_lunar_text1)
    TextView todayLunarText1;

    @BindView(R.id.date_layout1)
    RelativeLayout dateLayout1;
    /**
     * Screen density set in onCreate; every size written as N here is N dp, so 40 becomes 120 px
     * at density 3.
     */
    float displayDensity;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月");
    List<NewsTitleItem> newsTitleItems;
    /**
     * 日历
     */
    private Calendar selectedCalendar = Calendar.getInstance();
    /**
     * datePickerEnabled is false while the news panel covers the calendar, so taps on the date do
     * not open the picker behind it.
     */
    boolean datePickerEnabled = true;
    /**
     * Mirrors onHiddenChanged; refreshVisibleInfo does nothing while this is false.
     */
    boolean fragmentVisible = true;
    private MonthViewContainer monthViewContainer;
    private MainLayout mainLayout;
    private GestureFrameLayout gestureContainer;
    private MainFrame mainFrame;
    private MySwitcher weekSwitcher;

    /**
     * loadSolarTerms appends each term except the current one here, then sorts by date;
     * currentSolarTerm holds today's term and solarTermIndex its 0–23 position in solarTermNames.
     */
    List<SolarTermItem> solarTermItems = new ArrayList<>();
    SolarTermItem currentSolarTerm = new SolarTermItem();
    int solarTermIndex = 0;
    /**
     * Index i in both arrays matches index i in the solar_term and solar_term_desc resource
     * arrays; one array is for the current year and the other for the next.
     */
    Calendar[] solarTermDates = new Calendar[24];
    Calendar[] nextYearSolarTermDates = new Calendar[24];
    /**
     * Static arrays filled from resources in loadSolarTerms; the term names must also be keys of
     * solarTermHouJson.
     */
    private static String solarTermNames[];
    private static String solarTermDescs[];

    /**
     * 设置游戏icon
     */
    public static final int GAME_MESSAGE = 1;
    // 三候的JSON
    public static final String solarTermHouJson =
            "{\"小寒\":{\"first_hou\":\"雁北乡\",\"second_hou\":\"鹊始巢\",\"third_hou\":\"雉雊\"},"
                    + "\"大寒\":{\"first_hou\":\"鸡始乳\",\"second_hou\":\"征鸟厉疾\",\"third_hou\":\"水泽腹坚\"},"
                    + "\"立春\":{\"first_hou\":\"东风解冻\",\"second_hou\":\"蛰虫始振\",\"third_hou\":\"鱼陟负冰\"},"
                    + "\"雨水\":{\"first_hou\":\"獭祭鱼\",\"second_hou\":\"候雁北\",\"third_hou\":\"草木萌动\"},"
                    + "\"惊蛰\":{\"first_hou\":\"桃始华\",\"second_hou\":\"仓庚鸣\",\"third_hou\":\"鹰化为鸠\"},"
                    + "\"春分\":{\"first_hou\":\"玄鸟至\",\"second_hou\":\"雷乃发声\",\"third_hou\":\"始电\"},"
                    + "\"清明\":{\"first_hou\":\"桐始华\",\"second_hou\":\"田鼠化为鴽\",\"third_hou\":\"虹始见\"},"
                    + "\"谷雨\":{\"first_hou\":\"萍始生\",\"second_hou\":\"鸣鸠拂其羽\",\"third_hou\":\"戴胜降于桑\"},"
                    + "\"立夏\":{\"first_hou\":\"蝼蝈鸣\",\"second_hou\":\"蚯蚓出\",\"third_hou\":\"王瓜生\"},"
                    + "\"小满\":{\"first_hou\":\"苦菜秀\",\"second_hou\":\"靡草死\",\"third_hou\":\"麦秋至\"},"
                    + "\"芒种\":{\"first_hou\":\"螳螂生\",\"second_hou\":\"鹃始鸣\",\"third_hou\":\"反舌无声\"},"
                    + "\"夏至\":{\"first_hou\":\"鹿角解\",\"second_hou\":\"蜩始鸣\",\"third_hou\":\"半夏生\"},"
                    + "\"小暑\":{\"first_hou\":\"温风至\",\"second_hou\":\"蟋蟀居宇\",\"third_hou\":\"鹰始挚\"},"
                    + "\"大暑\":{\"first_hou\":\"腐草为萤\",\"second_hou\":\"土润溽暑\",\"third_hou\":\"大雨时行\"},"
                    + "\"立秋\":{\"first_hou\":\"凉风至\",\"second_hou\":\"白露降\",\"third_hou\":\"寒蝉鸣\"},"
                    + "\"处暑\":{\"first_hou\":\"鹰乃祭鸟\",\"second_hou\":\"天地始肃\",\"third_hou\":\"禾乃登\"},"
                    + "\"白露\":{\"first_hou\":\"鸿雁来\",\"second_hou\":\"玄鸟归\",\"third_hou\":\"群鸟养羞\"},"
                    + "\"秋分\":{\"first_hou\":\"雷始收声\",\"second_hou\":\"蛰虫坯户\",\"third_hou\":\"水始涸\"},"
                    + "\"寒露\":{\"first_hou\":\"鸿雁来宾\",\"second_hou\":\"雀入大水为蛤\",\"third_hou\":\"菊有黄华\"},"
                    + "\"霜降\":{\"first_hou\":\"豺乃祭兽\",\"second_hou\":\"草木黄落\",\"third_hou\":\"蛰虫咸俯\"},"
                    + "\"立冬\":{\"first_hou\":\"水始冰\",\"second_hou\":\"地始冻\",\"third_hou\":\"雉入大水为蜃\"},"
                    + "\"小雪\":{\"first_hou\":\"虹藏不见\",\"second_hou\":\"天气上升地气下降\",\"third_hou\":\"闭塞而成冬\"},"
                    + "\"大雪\":{\"first_hou\":\"鹃鸥不呜\",\"second_hou\":\"虎始交\",\"third_hou\":\"荔挺出\"},"
                    + "\"冬至\":{\"first_hou\":\"蚯蚓结\",\"second_hou\":\"麋角解\",\"third_hou\":\"水泉动\"}"
                    + "}";
    /**
     * 其他
     */
    TextView backToday1;
    /**
     * Height of the week strip: the day-cell unit from MyUtils.getItemUnit plus 25 dp.
     */
    private int viewHeight;
    private int spareCounter;
    /**
     * Handles GAME_MESSAGE sent by showGameIcon. If either URL is empty the icon is hidden;
     * otherwise Glide loads the icon and a click handler opens the game URL. Any exception is
     * printed, and every message counts as handled because true is returned.
     */
    private Handler gameHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            try {
                if (msg.what == GAME_MESSAGE) {

                    final String gameUrl = msg.getData().getString("gameURL");
                    String gameIconUrl = msg.getData().getString("gameIconURL");

                    if (StringUtil.isEmpty(gameUrl) || StringUtil.isEmpty(gameIconUrl)) {

                        gameIcon.setVisibility(View.GONE);

                        return true;
                    }
                    gameIcon.setVisibility(View.VISIBLE);

                    Glide.with(getActivity())
                            .load(gameIconUrl)
                            .into(gameIcon);

                    gameIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The "adcard" share configuration decides which page to open: one
                            // with sharing using its content, link and image, or a plain titled
                            // page. An analytics event follows either way.
                            ShareConfig shareConfig = ShareUtil.findShareConfig(StartActivity.shareConfigs, "adcard");

                            if (shareConfig.enabled) {
                                WebViewActivity.openShareUrl(getActivity(), gameUrl, "", shareConfig.enabled, shareConfig.content, shareConfig.url, shareConfig.imageUrl);
                            } else {
                                WebViewActivity.openUrlWithTitle(getActivity(), gameUrl, "");
                            }
                            StatService.onEvent(getActivity(), "游戏悬浮窗", "游戏悬浮窗");// 百度统计
                        }
                    });
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            return true;
        }
    });
    /**
     * Holds Calendar.MONDAY or Calendar.SUNDAY from getFirstDayType. Week-start loops step back
     * one day at a time until DAY_OF_WEEK equals it.
     */
    int firstDayType;
    int scrollOffset = 0;
    /**
     * Responds to MainLayout scrolling. It shows the week strip past the threshold, slides
     * weekDateLayout, switches the compact header and toggles the news panel.
     */
    private MainLayout.OnScrollChangedListener scrollListener = new MainLayout.OnScrollChangedListener() {
        @Override
        public void onWeekThresholdChanged(boolean isShow) {

            if (isShow) {
                gestureContainer.setVisibility(View.VISIBLE);
                weeksLayout.setVisibility(View.VISIBLE);
            } else {

                weeksLayout.setVisibility(View.GONE);
                gestureContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScrolled(int l, int t, int oldl, int oldt) {

            // scrollOffset is the distance between the old scroll position and the scroll range,
            // whichever side it lies on: with range 600, oldt 450 gives 150 and oldt 650 gives 50.
            if (oldt >= mainLayout.getScrollRange()) {
                scrollOffset = oldt - mainLayout.getScrollRange();
            } else {
                scrollOffset = mainLayout.getScrollRange() - oldt;
            }
            // Applied on the next animation frame; weekDateLayout scrolls only while the offset is
            // within MyUtils.getScaledWidth, otherwise it keeps its last position.
            ViewCompat.postOnAnimation(weekDateLayout, new Runnable() {
                @Override
                public void run() {

                    if (scrollOffset <= MyUtils.getScaledWidth(getActivity())) {
                        weekDateLayout.scrollTo(0, scrollOffset);
                    }
                }
            });

            int[] location = new int[2];
            topDateLayout.getLocationOnScreen(location);
            int x = location[0];//获取组件当前位置的横坐标
            int y = location[1];//获取组件当前位置的纵坐标
            // The compact header appears once topDateLayout's top edge on screen is above 10 dp,
            // which is 30 px at density 3, and hides again below that.
            if (y < (int) (displayDensity * 10)) {
                titleLayout1.setVisibility(View.VISIBLE);
            } else {
                titleLayout1.setVisibility(View.GONE);
            }
        }

        @Override
        public void onOverScrolled2(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

        }

        @Override
        public void onNewsPagerNearTop(boolean isTop) {

            // newsLayout is null until setupNewsPager has run after the news titles load, so
            // near-top events before then are ignored.
            if (newsLayout == null) {
                return;
            }
            NewsPreferences preferences = new NewsPreferences(getActivity());
            // At the top, news is shown, the saved pager page is restored, the flag is stored and
            // the picker is disabled; leaving the top reverses each of these.
            if (isTop) {
                datePickerEnabled = false;
                // 标记页面显示新闻
                preferences.setShowNews(true);
                int pos = preferences.getViewpagerPos();
                newsViewPager.setCurrentItem(pos);

                newsLayout.setVisibility(View.VISIBLE);

                backCalendarLayout.setVisibility(View.VISIBLE);
            } else {
                datePickerEnabled = true;
                // 标记页面显示日历
                preferences.setShowNews(false);

                newsLayout.setVisibility(View.GONE);

                backCalendarLayout.setVisibility(View.GONE);

            }
        }
    };

    /**
     * Returns early until initViews has created the month view.
     */
    private void refreshMonthView() {

        if (monthViewContainer == null) {
            return;
        }
        monthViewContainer.setSelectedDate(selectedCalendar);
    }

    /**
     * 显示当前节气所处的候及天数
     */
    private void updateSolarTermHou() {
        // Finds which of the current term's three hou periods contains today by checking the third
        // start date first, then the second, then the first, and shows the day number as days
        // since that start plus one. Hou dates are term date +0, +5 and +10 days. Example: a term
        // starting on the 5th gives hou starts on the 5th, 10th and 15th, so on the 12th the third
        // check is negative and the second gives 2, shown as 第3天. It needs at least three hou
        // entries and returns otherwise.
        if (mainLayout == null) {
            return;
        }
        Calendar currentCalendar = Calendar.getInstance();
        int day = currentCalendar.get(Calendar.DAY_OF_WEEK);
        int year = currentCalendar.get(Calendar.YEAR);
        int month = currentCalendar.get(Calendar.MONTH);

        List<SolarTermItem.Hou> houList = currentSolarTerm.getHouList();

        if (houList == null || houList.size() <= 2) {
            return;
        }

        Calendar start = Calendar.getInstance();
        start.setTime(houList.get(2).getDate());
        int thirdHour = CalendarUtils.daysBetween(start, Calendar.getInstance());
        if (thirdHour >= 0) {
            solarTermHouDayNum.setText("三候•" + "第" + (thirdHour + 1) + "天");
            if (houList.get(2) != null) {
                solarTermHouText.setText(houList.get(2).getText());
            }
        } else {
            int secondHour = CalendarUtils.daysBetweenDates(houList.get(1).getDate(), new Date());
            if (secondHour >= 0) {
                solarTermHouDayNum.setText("二候•" + "第" + (secondHour + 1) + "天");
                if (houList.get(1) != null) {
                    solarTermHouText.setText(houList.get(1).getText());
                }
            } else {

                int diff = CalendarUtils.daysBetweenDates(houList.get(0).getDate(), new Date());
                solarTermHouDayNum.setText("初候•" + "第" + (diff + 1) + "天");
                if (houList.get(0) != null) {
                    solarTermHouText.setText(houList.get(0).getText());
                }
            }
        }
    }

    /**
     * 根据当前选中日期同步周视图的选中状态。
     *
     * <p>若目标日期仍位于当前显示的周内，则直接调用 {@code setSelected}；
     * 否则将当前 WeekView 重新设置为目标所在周。
     */
    private void syncWeekViewSelection() {
        // 获取当前正在显示的周视图
        WeekView currentWeekView = (WeekView) weekSwitcher.getCurrentView();

        // If the date is already in the displayed week only the highlight moves; otherwise the
        // same page is reloaded with the target week, without switching pages or animating.
        boolean targetInCurrentWeek = currentWeekView.isInCurrentWeek(selectedCalendar);

        if (targetInCurrentWeek) {
            // 目标日期在当前周内，仅更新当前视图的选中项
            currentWeekView.setSelected(selectedCalendar);
        } else {
            // 根据 firstDayType（一周起始设置）推算目标周起始日期
            Calendar targetWeekStart = (Calendar) selectedCalendar.clone();
            // 向前回溯直到找到起始日（周日或周一）
            while (targetWeekStart.get(Calendar.DAY_OF_WEEK) != firstDayType) {
                // This loop takes at most six steps; with a Monday start, a Thursday walks back
                // three days to its Monday.
                targetWeekStart.add(Calendar.DAY_OF_YEAR, -1);
            }

            // 在当前视图中设置目标周日期，并标记选中项
            currentWeekView.setDates(targetWeekStart, selectedCalendar);
        }
    }

    /**
     * 构建星期标题栏
     *
     * @param first 一周的起始日（Calendar.MONDAY 或 Calendar.SUNDAY）
     */
    private void buildWeekHeader(int first) {
        // Rebuilds the seven day labels from scratch. Each label gets weight 0.1 so all share the
        // width equally, and the order starts on Sunday unless first is Calendar.MONDAY. The
        // labels for 六 and 日 take the main color.
        this.weeksLayout = this.rootView.findViewById(R.id.weeks);
        this.weeksLayout.removeAllViews();
        LinearLayout.LayoutParams weekParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * displayDensity));
        weekParams.gravity = Gravity.CENTER;
        this.weeksLayout.setLayoutParams(weekParams);
        this.weeksLayout.setPadding((int) (4 * displayDensity), (int) (23 * displayDensity), (int) (4 * displayDensity), 0);
        String[] cnWeekNames = {"日", "一", "二", "三", "四", "五", "六"};
        if (first == Calendar.MONDAY) {
            cnWeekNames = new String[]{"一", "二", "三", "四", "五", "六", "日"};
        }
        for (int i = 0; i < 7; i++) {
            TextView singleText = new TextView(context);
            singleText.setIncludeFontPadding(false);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.weight = 0.1f;
            singleText.setTextSize(15);
            String text = cnWeekNames[i];
            singleText.setText(text);
            if (text.contains("六") || text.contains("日")) {
                singleText.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                singleText.setTextColor(getResources().getColor(R.color.black));
            }
            singleText.setLayoutParams(textParams);
            singleText.setGravity(Gravity.CENTER_HORIZONTAL);
            this.weeksLayout.addView(singleText);
        }

    }

    /**
     * 选择目标日期并同步周视图。
     *
     * <p>目标日期在当前周内时只更新选中项；否则在下一个 WeekView 中设置目标周，
     * 并按需播放切换动画。
     *
     * @param target       目标日期
     * @param refreshMain  是否刷新主面板
     * @param animate      切换周视图时是否播放动画
     */
    private void selectDate(Calendar target, boolean refreshMain, boolean animate) {
        // 记录当前周视图与目标周视图，用于判断是否需要切换
        WeekView currentWeekView = (WeekView) weekSwitcher.getCurrentView();
        // Two pages take turns: nextWeekView is loaded off screen and then switched in.
        // previousSelected is read before selectedCalendar changes because it sets the slide
        // direction.
        WeekView nextWeekView = (WeekView) weekSwitcher.getNextView();

        Calendar previousSelected = currentWeekView.getSelectedDate();

        // 更新当前选中日期并刷新月视图与日期文本
        selectedCalendar = (Calendar) target.clone();
        refreshDateDisplay();
        refreshMonthView();

        // 若目标日期与当前日期在同一周，仅更新选中标记，不做视图切换
        if (currentWeekView.isInCurrentWeek(target)) {
            currentWeekView.setSelected(target);
            if (refreshMain) {
                refreshMainLayout();
            }
            return;
        }

        // 目标日期不在当前周内，计算目标周的起始日期
        Calendar weekStart = (Calendar) target.clone();
        while (weekStart.get(Calendar.DAY_OF_WEEK) != firstDayType) {
            weekStart.add(Calendar.DAY_OF_YEAR, -1);
        }

        // 在即将显示的 WeekView 中设置目标周日期
        nextWeekView.setDates(weekStart, target);

        // 播放周视图切换动画
        if (animate) {
            // A target later than the previous selection slides in the "next" direction, and
            // anything else slides in the "previous" direction.
            if (target.after(previousSelected)) {
                weekSwitcher.setInAnimation(MyAnimationUtils.nextInAnimation);
                weekSwitcher.setOutAnimation(MyAnimationUtils.nextOutAnimation);
            } else {
                weekSwitcher.setInAnimation(MyAnimationUtils.previousInAnimation);
                weekSwitcher.setOutAnimation(MyAnimationUtils.previousOutAnimation);
            }
            weekSwitcher.showNext(new Runnable() {
                @Override
                public void run() {
                    if (refreshMain) {
                        refreshMainLayout();
                    }
                }
            });
        } else {
            // The instant path refreshes the main layout whatever refreshMain says; the animated
            // path refreshes it only after the animation, and only when refreshMain is true.
            weekSwitcher.showNextInstant();
            refreshMainLayout();
        }
    }


    /**
     * 加载二十四节气及其三候
     */
    private void loadSolarTerms() {
        // The term dates for this year and next come from SolarTerm, which is indexed like the
        // resource arrays.
        solarTermNames = getActivity().getResources().getStringArray(R.array.solar_term);
        solarTermDescs = getActivity().getResources().getStringArray(R.array.solar_term_desc);
        SolarTerm solarTerm = new SolarTerm(getContext());
        int x = Calendar.getInstance().get(Calendar.YEAR);
        int y = x + 1;
        solarTermDates = SolarTerm.getSolarTermDates(x);
        nextYearSolarTermDates = SolarTerm.getSolarTermDates(y);
        currentSolarTerm = null;

        boolean next = false;

        try {
            JSONObject houJson = new JSONObject(solarTermHouJson);
            for (int i = 0; i < 24; i++) {
                SolarTermItem solarTerm1 = new SolarTermItem();
                solarTerm1.setTermId(i);
                solarTerm1.setName(solarTermNames[i]);
                solarTerm1.setDescription(solarTermDescs[i]);

                // cmp is the day count from today to this year's term date, positive when the term
                // lies ahead, as the branches below rely on. A term on today becomes current. Once
                // a term today or ahead is found, later terms keep this year's date. Earlier terms
                // that have passed take next year's date, so every item in the list lies in the
                // future.
                int cmp = CalendarUtils.daysBetween(Calendar.getInstance(), solarTermDates[i]);

                if (cmp == 0) {
                    currentSolarTerm = solarTerm1;
                    solarTermIndex = i;
                    solarTerm1.setLatelyDate(true);
                    solarTerm1.setDate(solarTermDates[i]);
                    next = true;
                } else if (next) {
                    solarTerm1.setLatelyDate(false);
                    solarTerm1.setDate(solarTermDates[i]);
                } else if (cmp < 0) {
                    solarTerm1.setLatelyDate(false);
                    solarTerm1.setDate(nextYearSolarTermDates[i]);
                } else {
                    solarTerm1.setLatelyDate(true);
                    solarTerm1.setDate(solarTermDates[i]);
                    next = true;
                }

                // Each hou start is derived from the term date: first at +0, second at +5 and
                // third at +10 days.
                Calendar houCalendar = (Calendar) solarTerm1.getDate().clone();
                // getJSONObject throws JSONException if a resource term name has no key in
                // solarTermHouJson. That exception is caught below and ends the loop, leaving the
                // remaining terms unbuilt.
                JSONObject houJsonObject = houJson.getJSONObject(solarTerm1.getName());
                List<SolarTermItem.Hou> houList = new ArrayList<>();
                SolarTermItem.Hou first = new SolarTermItem.Hou();
                first.setText(houJsonObject.getString("first_hou"));
                first.setDate(houCalendar.getTime());
                houList.add(first);

                houCalendar.add(Calendar.DATE, 5);
                SolarTermItem.Hou second = new SolarTermItem.Hou();
                second.setText(houJsonObject.getString("second_hou"));
                second.setDate(houCalendar.getTime());
                houList.add(second);

                houCalendar.add(Calendar.DATE, 5);
                SolarTermItem.Hou third = new SolarTermItem.Hou();
                third.setText(houJsonObject.getString("third_hou"));
                third.setDate(houCalendar.getTime());
                houList.add(third);

                solarTerm1.setHouList(houList);

                if (cmp == 0) {
                    currentSolarTerm = solarTerm1;
                    solarTermIndex = i;
                } else {
                    solarTermItems.add(solarTerm1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sorts by date, earliest first: a positive daysBetween(p, q) means q is later, so p goes
        // first. Items without a date compare as equal.
        Collections.sort(solarTermItems, new Comparator<SolarTermItem>() {
            @Override
            public int compare(SolarTermItem p, SolarTermItem q) {
                if (p.getDate() != null
                        && q.getDate() != null) {
                    int cmp = CalendarUtils.daysBetween(
                            p.getDate(), q.getDate());
                    if (cmp > 0) {
                        return -1;
                    } else if (cmp < 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

                return 0;
            }
        });

        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH) + 1;
        int currentDay = c.get(Calendar.DAY_OF_MONTH);
        int minTermMonth = 0;
        int minTermDay = 0;
        // The date of term 0 in the current year, used below to tell whether today comes before
        // the year's first term.
        Calendar minTermCalendar = SolarTerm.getSolarTermCalendar(currentYear, 0);
        minTermMonth = minTermCalendar.get(Calendar.MONTH) + 1;
        minTermDay = minTermCalendar.get(Calendar.DAY_OF_MONTH);
        // 当天不是节气日时，取排序后列表的最后一项作为当前节气
        if (solarTermItems != null &&
                solarTermItems.size() > 0 &&
                currentSolarTerm == null) {

            // Because passed terms carry next year's date, the latest item is the term that passed
            // most recently, and today falls inside it. It is removed from the list and its index
            // is found by name.
            currentSolarTerm = solarTermItems.get(solarTermItems.size() - 1);
            solarTermItems.remove(solarTermItems.size() - 1);

            String termName = currentSolarTerm.getName();

            for (int i = 0; i < 24; i++) {
                if (termName.equals(solarTermNames[i])) {
                    // 获取当前节气的索引值
                    solarTermIndex = i;
                    break;
                }
            }

            int calendarYear = currentYear;

            // If today lies in term 0's month but before its day, the term in effect began last
            // year. Example: term 0 on the 5th and today the 2nd of that month gives currentYear −
            // 1.
            if (currentMonth == minTermMonth &&
                    currentDay < minTermDay) {
                calendarYear = currentYear - 1;
            }

            Calendar cd = SolarTerm.getSolarTermCalendar(calendarYear, solarTermIndex);
            currentSolarTerm.setDate(cd);

            List<SolarTermItem.Hou> houList = currentSolarTerm.getHouList();
            // The term date was replaced, so the hou dates are rebuilt from it at 0, 5 and 10
            // days, matching the spacing used in the loop.
            for (int j = 0; j < houList.size(); j++) {
                Calendar nextCd = (Calendar) cd.clone();
                nextCd.add(Calendar.DATE, j * 5);
                houList.get(j).setDate(nextCd.getTime());
            }
        }

        // The description comes from the current term, and sanfuNumText joins the ShuJiu and Fu
        // day texts for today.
        solarTermDesc.setText(currentSolarTerm.getDescription());
        sanfuNumText.setText(solarTerm.getShuJiuDayText(c) + solarTerm.getFuDayText(c));
    }

    /**
     * Reads the week-start setting from the private preferences and turns it into a Calendar day
     * constant.
     */
    private int getFirstDayType(Context context) {

        SharedPreferences settings = context.getSharedPreferences(PREF_FIRST_DAY_NAME, Context.MODE_PRIVATE);
        int firstday = settings.getInt(PREF_FIRST_DAY_KEY, FIRST_DAY_PREF_0);
        if (firstday == FIRST_DAY_PREF_0) {
            return Calendar.MONDAY;
        } else {
            return Calendar.SUNDAY;
        }
    }

    /**
     * Each call creates a new pager with the child fragment manager and replaces any previous one
     * in news_layout, filling it completely.
     */
    private void setupNewsPager(Context context, List<NewsTitleItem> newsTitleItemList) {

        newsViewPager = new NewsViewPager1(context, getChildFragmentManager(), newsTitleItemList);
        newsLayout = rootView.findViewById(R.id.news_layout);
        newsLayout.removeAllViews();
        FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        newsLayout.addView(newsViewPager, pagerParams);

    }

    /**
     * In month mode the month view is navigated; in week mode the week strip switches with
     * animation. Both paths select today.
     */
    View.OnClickListener backTodayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mainLayout.isHeaderVisible()) {
                navigateToDate(Calendar.getInstance(), true);
            } else {
                selectDate(Calendar.getInstance(), true, true);
            }
        }
    };

    /**
     * 点击绑定
     */
    private void initClickListeners() {
        // Runs from initViews and again each time the fragment is shown. It must follow initViews,
        // which sets dateLayout and todayLunarText. It rebinds the back-to-today and date-picker
        // clicks, refreshes the date text and rebuilds the week header.
        if (rootView == null) {
            return;
        }
        this.backCalendarLayout = rootView.findViewById(R.id.back_calendar);
        backToday1 = rootView.findViewById(R.id.back_today1);
        backToday1.setOnClickListener(backTodayClickListener);
        refreshDateDisplay();
        // 点击日期弹出日期选择器
        dateLayout1.setOnClickListener(datePickerListener);
        dateLayout.setOnClickListener(datePickerListener);
        todayLunarText.setOnClickListener(datePickerListener);
        // 重新构建星期相关的控件
        buildWeekHeader(firstDayType);
        backCalendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNewsPanel();
            }
        });
    }

    /**
     * The order of steps matters. firstDayType is read before createWeekView, which walks to the
     * week start. mainLayout must exist before its child views are looked up. loadSolarTerms must
     * run before updateSolarTermHou and before the term background is chosen.
     */
    private void initViews() {

        gameIcon = rootView.findViewById(R.id.game_icon);
        this.firstDayType = getFirstDayType(context);
        this.weekDateLayout = rootView.findViewById(R.id.week_date_layout);
        FrameLayout bottomLayout = rootView.findViewById(R.id.week_layout);
        this.mainLayout = new MainLayout(context);
        mainLayout.setOnScrollChangedListener(scrollListener);
        // The field bottomLayout, taken from main_frame in onCreateView, holds mainLayout, while
        // the local week_layout holds the week strip container.
        this.bottomLayout.removeAllViews();
        this.bottomLayout.addView(mainLayout);
        this.weekSwitcher = new MySwitcher(context);
        // Two week pages let MySwitcher load the next week off screen while the current one is
        // shown.
        weekSwitcher.addPage(createWeekView());
        weekSwitcher.addPage(createWeekView());
        this.viewHeight = MyUtils.getItemUnit(context) + (int) (25 * displayDensity);
        FrameLayout.LayoutParams weekSwitcherParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
        weekSwitcherParams.topMargin = (int) (12 * displayDensity);
        gestureContainer = new GestureFrameLayout(context);
        gestureContainer.removeAllViews();
        gestureContainer.addView(weekSwitcher, weekSwitcherParams);
        // The week strip starts invisible; onWeekThresholdChanged shows it once scrolling passes
        // the threshold.
        gestureContainer.setVisibility(View.INVISIBLE);
        gestureContainer.setBackgroundResource(R.drawable.calendar_month_view_bg);
        FrameLayout.LayoutParams weeksContainerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
        bottomLayout.removeAllViews();
        bottomLayout.addView(gestureContainer, weeksContainerParams);
        // The month view is fetched from mainLayout by a fixed numeric id and given the week start
        // and the date-change listener.
        this.monthViewContainer = (MonthViewContainer) mainLayout.findViewById(12);
        monthViewContainer.setParent(mainLayout);
        this.monthViewContainer.setFirstDayType(firstDayType);
        monthViewContainer.setOnDateChangedListener(monthDateChangeListener);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/kaiti_std.otf");
        Typeface monthFont = Typeface.createFromAsset(context.getAssets(), "fonts/month_day.otf");
        mainLayout.findViewById(R.id.search_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getActivity(), ScheduleSearchActivity.class);
                startActivity(i);
            }
        });
        this.solarTermsBg = (ImageView) mainLayout.findViewById(R.id.solar_terms_bg);
        this.solarTermImg = (ImageView) mainLayout.findViewById(R.id.st_img);
        this.solarTermHouDayNum = (TextView) mainLayout.findViewById(R.id.solar_term_hou_day_num);
        this.solarTermHouText = (TextView) mainLayout.findViewById(R.id.solar_term_hou_text);
        this.solarTermDesc = (TextView) mainLayout.findViewById(R.id.solar_term_desc);
        this.sanfuNumText = (TextView) mainLayout.findViewById(R.id.sanfu_num_text);
        this.dateLayout = (RelativeLayout) mainLayout.findViewById(R.id.date_layout);
        todayYearText = mainLayout.findViewById(R.id.today_year_text);
        todayDayText = mainLayout.findViewById(R.id.today_day_text);
        todayMonthText = mainLayout.findViewById(R.id.today_month_text);
        todayLunarText = mainLayout.findViewById(R.id.today_lunar_text);
        this.backToday = (TextView) mainLayout.findViewById(R.id.back_today);
        backToday.setOnClickListener(backTodayClickListener);
        this.topDateLayout = (RelativeLayout) mainLayout.findViewById(R.id.top_date_layout);
        todayYearText.setTypeface(font);
        todayMonthText.setTypeface(font);
        todayDayText.setTypeface(font);
        topYearText1.setTypeface(font);
        topMonthText1.setTypeface(font);
        topDayText1.setTypeface(font);

        loadSolarTerms();
        updateSolarTermHou();

        initClickListeners();

        // An empty name is passed when no current term was found. The term icon is hidden when
        // SolarTermUtils returns -1.
        String solarTerm = currentSolarTerm != null ? currentSolarTerm.getName() : "";

        int termBgId = SolarTermUtils.getSolarTermBackground(solarTerm);
        int termImgId = SolarTermUtils.getSolarTermIcon(solarTerm);

        solarTermsBg.setBackgroundResource(termBgId);

        if (termImgId != -1) {
            solarTermImg.setBackgroundResource(termImgId);
            solarTermImg.setVisibility(View.VISIBLE);
        } else {
            solarTermImg.setBackground(null);
            solarTermImg.setVisibility(View.GONE);
        }

        // The compact header's background is a cropped bitmap of the term background, cropped by
        // ImageCropUtils with the argument 200.
        Bitmap bitmap = ImageCropUtils.getCroppedBitmap(getContext(), termBgId, 200);
        Drawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
        titleLayout1.setBackground(drawable);
    }

    private void updateBackTodayVisibility() {
        // Both back-to-today buttons hide when the selected date is today and show on any other
        // day.
        if (CalendarUtils.isSameDay(selectedCalendar, Calendar.getInstance())) {
            backToday1.setVisibility(View.GONE);
            backToday.setVisibility(View.GONE);
        } else {
            backToday1.setVisibility(View.VISIBLE);
            backToday.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 在月视图中跳转到目标日期：同月时只更新选中，跨月时切换月视图。
     */
    private void navigateToDate(Calendar targetDate, boolean animate) {
        Calendar oldSelectedDate = monthViewContainer.getCurrentView().getSelected();
        if (CalendarUtils.isSameDay(targetDate, Calendar.getInstance())) {
            oldSelectedDate = (Calendar) targetDate.clone();
        }

        // selectedCalendar is compared before it is reassigned: within the same month only the
        // highlight changes, and across months the direction comes from whether the old date is
        // later than the target.
        if (CalendarUtils.isSameMonth(selectedCalendar, targetDate)) {
            selectedCalendar = (Calendar) targetDate.clone();
            refreshMonthView();
        } else {
            // 根据新旧日期的先后决定切换方向
            if (selectedCalendar.after(targetDate)) {
                monthViewContainer.showPrevious(targetDate, animate);
            } else {
                monthViewContainer.showNext(targetDate, animate);
            }

            selectedCalendar = (Calendar) targetDate.clone();
        }

        // After the month view moves, the text, week strip and main layout follow so all views
        // show the same date.
        refreshDateDisplay();
        syncWeekViewSelection();
        refreshMainLayout();
    }

    /**
     * 点击日期弹出日期选择器，选定后跳转到该日期。
     */
    View.OnClickListener datePickerListener = new View.OnClickListener() {
        // Does nothing while news is shown. Otherwise the picker opens on the selected date, using
        // Calendar's zero-based month, and a chosen date is handled as back-to-today handles
        // today.
        @Override
        public void onClick(View v) {

            if (!datePickerEnabled) {
                return;
            }
            DatePicker picker = new DatePicker(context, true,
                    selectedCalendar.get(Calendar.YEAR),
                    selectedCalendar.get(Calendar.MONTH),
                    selectedCalendar.get(Calendar.DAY_OF_MONTH));
            picker.setOnDateTimeSetListener(new DatePicker.OnDateTimeSetListener() {
                @Override
                public void onDateTimeSet(DatePicker view1) {
                    if (mainLayout.isHeaderVisible()) {
                        navigateToDate(view1.getCalendar(), true);
                    } else {
                        selectDate(view1.getCalendar(), true, true);
                    }
                }
            });
            picker.show();
        }
    };

    /**
     * Returns early if called before initViews; otherwise it sends both URLs to gameHandler, which
     * updates the icon.
     */
    public void showGameIcon(Context context, final String gameURL, String gameIconURL) {

        if (gameIcon == null) {
            return;
        }
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putString("gameURL", gameURL);
        data.putString("gameIconURL", gameIconURL);
        msg.setData(data);
        msg.what = GAME_MESSAGE;
        gameHandler.sendMessage(msg);
    }

    /**
     * InfoContainer.refresh receives Integer.MAX_VALUE here; the other showInfoLevel methods pass
     * 2, 4, 16 and 32, and refreshVisibleInfo passes 8.
     */
    public void showAllInfo() {
        InfoContainer infoContainer = mainLayout.getInfoContainer();
        if (infoContainer != null) {
            infoContainer.refresh(Integer.MAX_VALUE);
        }
    }

    /**
     * Both week pages reload special days so the hidden page is current when it is switched in.
     */
    public void refreshAllViews() {

        monthViewContainer.refreshAll();
        ((WeekView) weekSwitcher.getCurrentView()).reloadSpecialDays();
        ((WeekView) weekSwitcher.getNextView()).reloadSpecialDays();
    }

    public void refreshVisibleInfo() {
        if (!fragmentVisible) {
            return;
        }
        InfoContainer infoContainer = mainLayout.getInfoContainer();
        if (infoContainer != null) {
            infoContainer.refresh(8);
        }
    }

    /**
     * Like refreshAllViews, but it calls loadSpecialDays on the month view and getSpecialDays on
     * both week pages.
     */
    public void refreshSpecialDays() {
        monthViewContainer.loadSpecialDays();
        ((WeekView) weekSwitcher.getCurrentView()).getSpecialDays();
        ((WeekView) weekSwitcher.getNextView()).getSpecialDays();
    }

    public void showInfoLevel4() {
        InfoContainer infoContainer = mainLayout.getInfoContainer();
        if (infoContainer != null) {
            infoContainer.refresh(4);
        }
    }

    /**
     * Safe to call before initViews; it pushes the selected date into the main layout.
     */
    public void refreshMainLayout() {
        if (mainLayout == null) {
            return;
        }
        mainLayout.setDate(selectedCalendar);
    }

    public void loadInfoContainer() {
        InfoContainer infoContainer = mainLayout.getInfoContainer();
    }

    /**
     * The titles go to two places: a pager inside mainLayout if it exists, using the fragment's
     * own manager, and the full-screen news pager in news_layout.
     */
    public void setNewsTitles(List<NewsTitleItem> newsTitles) {
        this.newsTitleItems = newsTitles;
        if (mainLayout != null) {
            mainLayout.addNewsPager(getContext(), newsTitles, getFragmentManager());
        }
        setupNewsPager(getContext(), newsTitles);
    }

    public void showInfoLevel2() {
        InfoContainer infoContainer = mainLayout.getInfoContainer();
        if (infoContainer != null) {
            infoContainer.refresh(2);
        }
        refreshAllViews();
    }

    /**
     * Returns before initViews has found todayLunarText. It writes the selected date into both the
     * full and the compact header; Calendar months are zero-based, so MONTH 0 shows as 1月. It also
     * updates the back-to-today buttons.
     */
    public void refreshDateDisplay() {
        if (todayLunarText == null) {
            return;
        }
        new SolarTerm(getContext());
        int year = selectedCalendar.get(Calendar.YEAR);
        int month = selectedCalendar.get(Calendar.MONTH) + 1;
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        String ganzhiYear = SolarTerm.getYearGanzhi(year, month, day);
        String zodiac = SolarTerm.getZodiac(year, month, day) + getString(R.string.nian);
        updateBackTodayVisibility();
        month = selectedCalendar.get(Calendar.MONTH) + 1;
        todayYearText.setText("" + selectedCalendar.get(Calendar.YEAR));
        todayMonthText.setText(month + "月");
        todayDayText.setText(selectedCalendar.get(Calendar.DAY_OF_MONTH) + "日");
        todayYearText.getPaint().setFakeBoldText(true);
        todayMonthText.getPaint().setFakeBoldText(true);
        todayDayText.getPaint().setFakeBoldText(true);
        LunarItem item = new LunarItem(selectedCalendar);
        todayLunarText.setText(item.getLunarText());
        todayLunarText.getPaint().setFakeBoldText(true);

        topYearText1.setText("" + selectedCalendar.get(Calendar.YEAR));
        topMonthText1.setText(month + "月");
        topDayText1.setText(selectedCalendar.get(Calendar.DAY_OF_MONTH) + "日");
        todayLunarText1.setText(item.getLunarText());
        topYearText1.getPaint().setFakeBoldText(true);
        topMonthText1.getPaint().setFakeBoldText(true);
        topDayText1.getPaint().setFakeBoldText(true);
        todayLunarText1.getPaint().setFakeBoldText(true);
    }

    /**
     * 重置为今天
     */
    public void resetToToday() {
        // Today replaces the selection, and the hou display is recalculated before the other views
        // refresh.
        selectedCalendar = Calendar.getInstance();
        updateSolarTermHou();
        refreshDateDisplay();
        refreshMonthView();
        syncWeekViewSelection();
        refreshMainLayout();
    }

    public void showInfoLevel16() {
        InfoContainer infoContainer = mainLayout.getInfoContainer();
        if (infoContainer != null) {
            infoContainer.refresh(16);
        }
    }

    public void showInfoLevel32() {
        InfoContainer infoContainer = mainLayout.getInfoContainer();
        if (infoContainer != null) {
            infoContainer.refresh(32);
        }
    }

    /**
     * Updates the month view and asks mainLayout to rebuild its header; the week pages and the
     * fragment's own header are left unchanged.
     */
    public void updateFirstDayType() {
        this.firstDayType = getFirstDayType(context);
        monthViewContainer.setFirstDayType(firstDayType);
        mainLayout.refreshWeekHeader(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // context is the host activity and is used by all view construction; density is read once
        // here.
        context = getActivity();
        this.displayDensity = getResources().getDisplayMetrics().density;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // ButterKnife binding must come before initViews, which uses the compact header fields.
        rootView = inflater.inflate(R.layout.my_list_layout, container, false);
        ButterKnife.bind(this, rootView);
        mainFrame = rootView.findViewById(R.id.main_frame);
        bottomLayout = mainFrame.findViewById(R.id.bottom_layout);
        initViews();
        // 取新闻栏目，取到后挂上日历下方与全屏的新闻页
        new GetNewsTitleDataTask(context, false, new GetNewsTitleDataTask.OnTaskListener() {
            @Override
            public void onLoadSucceeded(List<NewsTitleItem> newsTitleItems) {
                // Results are applied only while the fragment is attached, because setNewsTitles
                // needs a context and fragment managers. Failures leave the news panel empty.
                if (isAdded()) {
                    setNewsTitles(newsTitleItems);
                }
            }

            @Override
            public void onLoadFailed() {
            }
        }).execute();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, clicks are rebound and the date text is
        // refreshed.
        this.fragmentVisible = !hidden;
        if (!hidden) {
            initClickListeners();
        }
    }

    /**
     * Builds one week page that shows the week of the selected date, starting on firstDayType.
     * Date taps go to weekDateChangeListener.
     */
    public View createWeekView() {
        WeekView view = new WeekView(context, weekSwitcher, MyUtils.getAdjustedItemUnit(context));
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setPadding((int) (3 * displayDensity), 0, (int) (3 * displayDensity), 0);

        // 设置初始日期为当前选中日期所在周
        Calendar cal = (Calendar) selectedCalendar.clone();
        Calendar startDate = (Calendar) cal.clone();
        while (startDate.get(Calendar.DAY_OF_WEEK) != firstDayType) {
            startDate.add(Calendar.DAY_OF_YEAR, -1);
        }
        view.setDates(startDate, cal);
        view.setOnDateChange(weekDateChangeListener);
        return view;
    }

    /**
     * 重新读取一周起始日并同步到各视图
     */
    public void applyFirstDayType() {
        // Unlike updateFirstDayType, this rebuilds the fragment's own header and updates both week
        // pages as well as the month view.
        int type = getFirstDayType(context);
        this.firstDayType = type;
        // 同步到 MonthViewContainer 和 WeekView
        monthViewContainer.setFirstDayType(type);
        buildWeekHeader(type);
        ((WeekView) weekSwitcher.getCurrentView()).setFirstDayType(type);
        ((WeekView) weekSwitcher.getNextView()).setFirstDayType(type);
    }

    /**
     * Redraws the month view and the current week page after refreshing the date text and the main
     * layout's date.
     */
    public void refreshAllDisplays() {
        refreshDateDisplay();
        monthViewContainer.invalidate();
        weekSwitcher.getCurrentView().invalidate();
        refreshMainLayout();
    }

    /**
     * Hides the news panel, stores that news is off and restores the saved pager page in
     * mainLayout. The back-to-today buttons update on the next animation frame.
     */
    public void hideNewsPanel() {
        if (newsLayout != null) {
            newsLayout.setVisibility(View.GONE);
        }
        NewsPreferences preferences = new NewsPreferences(getActivity());
        preferences.setShowNews(false);
        mainLayout.setViewPagerPos(preferences.getViewpagerPos());
        ViewCompat.postOnAnimation(mainLayout, new Runnable() {
            @Override
            public void run() {

                updateBackTodayVisibility();
            }
        });
    }

    /**
     * The week view already shows the tapped date, so only the text, month view and main layout
     * are refreshed.
     */
    WeekView.OnDateChangedListener weekDateChangeListener = new WeekView.OnDateChangedListener() {
        @Override
        public void onDateChanged(Calendar newDate, boolean forwards) {
            selectedCalendar = (Calendar) newDate.clone();
            refreshDateDisplay();
            refreshMonthView();
            refreshMainLayout();
        }
    };

    WeekView.OnDateChangedListener monthDateChangeListener = new WeekView.OnDateChangedListener() {

        @Override
        public void onDateChanged(Calendar date, boolean forwards) {
            // When the month view is showing and a forward change lands in another month,
            // navigateToDate switches months. Every other change updates the selection and syncs
            // the week strip.
            if (mainLayout.isHeaderVisible() && forwards) {
                if (date.get(Calendar.MONTH) != selectedCalendar.get(
                        Calendar.MONTH)) {
                    navigateToDate(date, true);
                    return;
                }
            }
            selectedCalendar = (Calendar) date.clone();
            refreshDateDisplay();
            syncWeekViewSelection();
            refreshMainLayout();
        }
    };

    /**
     * 承载周视图切换器并监听滑动手势的容器
     */
    class GestureFrameLayout extends FrameLayout {

        /**
         * The fling thresholds are in pixels: the minimum fling velocity comes from
         * ViewConfiguration's value times density, and the minimum distance is 50 dp, which is 100
         * px at density 2.
         */
        private GestureDetectorCompat gestureDetector;
        private float minFlingVelocity;
        private float flingMinDistance;

        public GestureFrameLayout(Context context) {
            super(context);
            initGesture(context);
        }

        private void initGesture(Context context) {
            this.gestureDetector = new GestureDetectorCompat(context, new FlingListener());
            ViewConfiguration.get(context);
            float density = context.getResources().getDisplayMetrics().density;
            this.minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity() * density;
            this.flingMinDistance = density * 50;
        }

        /**
         * Every touch goes to the detector before normal dispatch, so it sees the gesture even
         * when a child view consumes the events.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            gestureDetector.onTouchEvent(ev);
            return super.dispatchTouchEvent(ev);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void setBackgroundColor(int color) {
            super.setBackgroundColor(color);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void setBackgroundDrawable(Drawable background) {
            super.setBackgroundDrawable(background);
        }

        class FlingListener extends GestureDetector.SimpleOnGestureListener {

            /**
             * Checks for a downward fling faster than minFlingVelocity and longer than
             * flingMinDistance. The method returns true whether or not those checks pass.
             */
            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {

                if (velocityY > 0 && velocityY > minFlingVelocity) {
                    if ((end.getY() - start.getY()) > flingMinDistance) {
                    }
                }

                return true;
            }

        }
    }
}
