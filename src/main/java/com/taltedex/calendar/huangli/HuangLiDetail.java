/*
 * Shows a Chinese almanac page for the single day held in `calendar` and lets the user change that
 * day with the arrow buttons, a horizontal swipe, a date picker or the back-to-today label. Every
 * change funnels into refresh(), which first runs bindDate to fill the header, solar term, ganzhi
 * summary and day lists from HuangLiUtils, SolarTerm and HuangliManager, then updateShichen to
 * rebuild the twelve-hour strip. initViews inflates a page into rootView and rebinds every view
 * field, so after a swipe all fields point at the newest page only. refresh needs onCreateView to
 * have built the views first; handleIntent may set the day from an intent extra before refreshing.
 */
package com.taltedex.calendar.huangli;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.animation.AnimationControl;
import com.taltedex.calendar.huangli.adapter.ShiChenListAdapter;
import com.taltedex.calendar.huangli.data.HuangliManager;
import com.taltedex.calendar.huangli.data.HuangliShichen;
import com.taltedex.calendar.huangli.data.HuangliStructure;
import com.taltedex.calendar.view.picker.DatePicker;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class HuangLiDetail extends Fragment {

    /**
     * Cached across onCreateView calls so the fragment returns the same inflated tree instead of
     * building a new one.
     */
    View detailView;

    /**
     * Holds the page views; a swipe appends a fresh page, shows it and removes index 0, so it
     * holds one page between swipes.
     */
    private ViewSwitcher flipper;
    private RelativeLayout jieqiLayout;
    private TextView jieqiText;
    TextView timeSummaryText;
    TextView timeTitleText;
    TextView dayText;
    TextView monthText;
    private ImageView pullDownImage;

    /**
     * Formats the device's current time shown beside the active double-hour in updateShichen.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Indexed by the position computed in updateShichen; index 0 covers both 23:xx and 00:xx.
     */
    private static final String[] SHICHEN_NAMES = new String[]{
            "子时", "丑时", "寅时", "卯时",
            "辰时", "巳时", "午时", "未时",
            "申时", "酉时", "戌时", "亥时"
    };

    private static final String[] DIRECTION_NAMES = new String[]{
            "", "正北", "东北", "正东", "东南", "正南", "西南", "正西", "西北"
    };

    /**
     * Appended as HTML entity text after the current-hour label.
     */
    private static final String NBSP = "&nbsp;";
    private String[] spareStringsB = new String[12];
    private String[] spareStringsC = new String[12];
    /**
     * Filled by parseJishi, which replaces the array with one of the JSON's length;
     * populateShichen reads indexes 0 to 11, so the data must supply at least twelve entries.
     */
    private String[] jishiList = new String[12];
    /**
     * Parallel to SHICHEN_CHARS: entry i is the span of double-hour i, and only the first crosses
     * midnight.
     */
    private static final String[] TIME_RANGES = new String[]{
            "23:00-00:59", "01:00-02:59",
            "03:00-04:59", "05:00-06:59",
            "07:00-08:59", "09:00-10:59",
            "11:00-12:59", "13:00-14:59",
            "15:00-16:59", "17:00-18:59",
            "19:00-20:59", "21:00-22:59"
    };
    private static final String[] SHICHEN_CHARS = new String[]{
            "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"
    };

    /**
     * Shared with the adapter created in updateShichen; populateShichen refills it in place so
     * that adapter sees the new rows.
     */
    List<HashMap<String, Object>> shichenItems = new ArrayList<>();

    ShiChenListAdapter shichenAdapter;

    private Calendar calendar;

    ImageView leftButton;
    ImageView rightButton;

    TextView backTodayText;
    RelativeLayout downLayout;

    /**
     * Stays null until onCreateView, so touches before then return false from the listener.
     */
    private GestureDetector gestureDetector = null;

    /**
     * Attached to the flipper and to each page's scroll view, so a swipe that starts over
     * scrolling content still reaches the detector.
     */
    private final View.OnTouchListener swipeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector != null && gestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Re-armed by onDown and cleared by the first fling, so one touch sequence changes the day at
     * most once.
     */
    private boolean flingReady = true;

    View rootView;

    /**
     * Set only by handleIntent when the jiriTime extra is used, and nothing here resets it.
     */
    boolean fromJiriTime = false;

    HuangliStructure huangliStructure;

    RelativeLayout noYiJiLayout;

    /**
     * Built by bindDate for the shown day and handed to ShiChenListActivity when an hour cell is
     * tapped.
     */
    List<HuangliShichen> shichenList = new ArrayList<>();

    /**
     * Inflates a new page and overwrites every view field with that page's views, so it serves
     * both the first page and each swiped-in page.
     */
    private void initViews() {

        LayoutInflater in = LayoutInflater.from(getContext());
        // Inflated with no parent; the flipper attaches it later through addView.
        rootView = in.inflate(R.layout.huangli_view, null);

        downLayout = rootView.findViewById(R.id.down_layout);
        rootView.findViewById(R.id.scroll_view).setOnTouchListener(swipeTouchListener);
        noYiJiLayout = rootView.findViewById(R.id.no_yi_ji);

        jieqiLayout = rootView.findViewById(R.id.relative_jieqi);
        jieqiText = rootView.findViewById(R.id.text_jieqi);

        timeTitleText = rootView.findViewById(R.id.time_title_text);
        pullDownImage = rootView.findViewById(R.id.img_pullDown);
        timeSummaryText = rootView.findViewById(R.id.time_summary_text);
        dayText = rootView.findViewById(R.id.day);
        monthText = rootView.findViewById(R.id.month);

        RelativeLayout dateLayout = rootView.findViewById(R.id.date_layout);
        dateLayout.setOnClickListener(dateClickListener);
        timeSummaryText.setOnClickListener(dateClickListener);
        dayText.setOnClickListener(dateClickListener);
        monthText.setOnClickListener(dateClickListener);
        timeTitleText.setOnClickListener(dateClickListener);
        pullDownImage.setOnClickListener(dateClickListener);

        backTodayText = rootView.findViewById(R.id.back_today);
        backTodayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden at once; bindDate then sets it to GONE because the shown day is now
                // today.
                backTodayText.setVisibility(View.INVISIBLE);
                // A fresh instance also resets the time of day to now.
                calendar = Calendar.getInstance();
                refresh();
            }
        });

        leftButton = rootView.findViewById(R.id.left_bt);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows change the day in place on the current page, with no animation or new
                // page.
                calendar.add(Calendar.DATE, -1);
                refresh();
            }
        });
        rightButton = rootView.findViewById(R.id.right_bt);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.DATE, 1);
                refresh();
            }
        });
    }

    /**
     * Builds twelve maps keyed "shichen" and "jishi" from SHICHEN_CHARS and jishiList, tells the
     * current adapter, then scrolls the page back to the top.
     */
    private void populateShichen(int active) {
        if (shichenItems != null) {
            shichenItems.clear();
        } else {
            shichenItems = new ArrayList<>();
        }
        for (int i = 0; i < 12; i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("shichen", SHICHEN_CHARS[i]);
            item.put("jishi", jishiList[i]);
            shichenItems.add(item);
        }
        shichenAdapter.notifyDataSetChanged();
        ScrollView scrollView = rootView.findViewById(R.id.scroll_view);
        scrollView.scrollTo(10, 0);
    }

    /**
     * Reads the day's fetus string as a JSON array of strings into jishiList; an empty string
     * leaves the previous day's array in place, and a parse error partway leaves a new array only
     * partly filled.
     */
    private void parseJishi(HuangliStructure structure) {
        try {
            String jsonStr = structure.getFetus();
            if (!StringUtil.isEmpty(jsonStr)) {
                JSONArray jsonArray = new JSONArray(jsonStr);
                int size = jsonArray.length();
                jishiList = new String[size];
                for (int i = 0; i < size; i++) {
                    jishiList[i] = jsonArray.getString(i);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Turns horizontal flings on the page into previous- or next-day moves with a slide animation.
     */
    public class HuangliViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            flingReady = true;
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            // A second fling in the same touch sequence is ignored until onDown re-arms the flag.
            if (!flingReady || e1 == null || e2 == null)
                return false;

            flingReady = false;

            // Left swipe: start x beats end x by more than 200 px, horizontal speed exceeds 200
            // and the vertical speed, and vertical drift stays under 100 either way; e.g. x 600 to
            // 300, drift 40, speeds -1500 and 300 moves to the next day.
            if (e1 != null && e2 != null && e1.getX() - e2.getX() > 200
                    && Math.abs(velocityX) > 200
                    && Math.abs(velocityX) > Math.abs(velocityY)
                    && e2.getY() - e1.getY() < 100 && e1.getY() - e2.getY() < 100) {

                // 左滑事件: 下一天

                calendar.add(Calendar.DATE, 1);

                // createContentView rebinds all view fields to the new page before refresh fills
                // it; with two children showPrevious wraps to index 1, the new page, then index 0,
                // the old page, is dropped.
                flipper.addView(createContentView());
                flipper.setInAnimation(AnimationControl.slideLeftIn());
                flipper.setOutAnimation(AnimationControl.slideLeftOut());
                flipper.showPrevious();
                flipper.removeViewAt(0);
                refresh();

                return true;

            } else if (e1 != null && e2 != null && e2.getX() - e1.getX() > 200
                    && Math.abs(velocityX) > 200
                    && Math.abs(velocityX) > Math.abs(velocityY)
                    && e2.getY() - e1.getY() < 100 && e1.getY() - e2.getY() < 100) {

                // 右滑事件: 上一天

                calendar.add(Calendar.DATE, -1);
                // With two children showNext also lands on index 1, so the new page is shown
                // before the old one at index 0 is removed.
                flipper.addView(createContentView());
                flipper.setInAnimation(AnimationControl.slideRightIn());
                flipper.setOutAnimation(AnimationControl.slideRightOut());
                flipper.showNext();
                flipper.removeViewAt(0);
                refresh();

                return true;

            } else {

                return false;
            }

        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            return false;
        }
    }

    private View createContentView() {

        initViews();

        return rootView;
    }

    /**
     * The today check reads this.calendar while the rest reads the parameter; refresh passes the
     * same object, so both agree.
     */
    private void bindDate(Calendar calendar) {

        Calendar today = Calendar.getInstance();

        if (this.calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && this.calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && this.calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            backTodayText.setVisibility(View.GONE);
        } else {
            backTodayText.setVisibility(View.VISIBLE);
        }

        LunarItem lunarItem = new LunarItem(calendar);

        SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
        SimpleDateFormat d_format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        // The instance supplies the month index and the month and day ganzhi; the term name, year
        // ganzhi and zodiac come from static calls.
        SolarTerm solarTerm = new SolarTerm(getContext());
        String jieQi = SolarTerm.getSolarTermNameOfDate(calendar.getTime());
        if (StringUtil.isEmpty(jieQi)) {
            jieqiLayout.setVisibility(View.GONE);
        } else {
            jieqiLayout.setVisibility(View.VISIBLE);
            jieqiText.setText(jieQi);
        }

        timeTitleText.setText(format.format(calendar.getTime()));
        dayText.setText(lunarItem.getDayText());
        this.monthText.setText(lunarItem.getMonthText());

        // 年干支, 月干支, 日干支, 星期几
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March gives 2 here and 3 after the shift.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int monthInt = solarTerm.getMonthIndex(year, month, day);

        String nianGZ = SolarTerm.getYearGanzhi(year, month, day);
        String yueGZ = solarTerm.getMonthGanzhi(year, month, day);
        String yue = yueGZ + getString(R.string.yue);
        String rgz = solarTerm.getDayGanzhi(year, month, day);


        String ri = rgz + getString(R.string.ri);
        String animal = SolarTerm.getZodiac(year, month, day);

        String week = DataFormatManager.getShortWeekDay(calendar.get(Calendar.DAY_OF_WEEK));

        //年生肖，月，日，周
        String timeSummery = nianGZ + "(" + animal + ")" + getString(R.string.nian) + "  " + yue + "  " + ri + "  " + week;
        timeSummaryText.setText(timeSummery);

        // The day stem and branch are the first and second characters of the day ganzhi, which
        // therefore needs at least two characters.
        String dayStem = rgz.substring(0, 1);
        String dayBranch = rgz.substring(1, 2);

        huangliStructure = HuangLiUtils.buildDayStructure(calendar, dayStem, dayBranch);
        parseJishi(huangliStructure);
        shichenList = HuangLiUtils.buildHours(dayStem, jishiList, TIME_RANGES);
        // 各时辰的宜忌（按日干支查 shichen 表）
        for (HuangliShichen yiJi : new HuangliManager().queryShichen(d_format.format(calendar.getTime()), getContext())) {
            for (HuangliShichen hour : shichenList) {
                // Each queried row is compared with every hour by its sc key; if two rows share a
                // key, the later one wins.
                if (hour.getSc().equals(yiJi.getSc())) {
                    hour.setYi(yiJi.getYi());
                    hour.setJi(yiJi.getJi());
                }
            }
        }

        TextView yiTv = rootView.findViewById(R.id.yi);
        TextView jiTv = rootView.findViewById(R.id.ji);

        // Each text view receives the getter written beside it; the view ids and getter names
        // differ, so trace a field by its getter when changing it.
        if (huangliStructure != null) {
            TextView xishen_text = rootView.findViewById(R.id.xishen);
            xishen_text.setText(huangliStructure.getXiongSha());
            TextView fushen_text = rootView.findViewById(R.id.fushen);
            fushen_text.setText(huangliStructure.getWuxing());
            TextView caishen_text = rootView.findViewById(R.id.caishen);
            caishen_text.setText(huangliStructure.getJiShen());
            TextView yanggui_text = rootView.findViewById(R.id.yanggui);
            yanggui_text.setText(huangliStructure.getZhiXing());
            TextView yinguishen_text = rootView.findViewById(R.id.yinguishen);
            yinguishen_text.setText(huangliStructure.getTianShen());
            TextView xingxiu_text = rootView.findViewById(R.id.xingxiu_text);
            xingxiu_text.setText(huangliStructure.getSha());
            TextView pzu_text = rootView.findViewById(R.id.pzu_text);
            // A null or empty chong value shows a fixed default text instead.
            if (huangliStructure.getChong() != null && !huangliStructure.getChong().equals("")) {
                pzu_text.setText(huangliStructure.getChong());
            } else {
                pzu_text.setText("乙不栽植千株不长亥不嫁娶不利新郎");
            }
            TextView chongsha_text = rootView.findViewById(R.id.chongsha_text);
            chongsha_text.setText(huangliStructure.getYi());
            TextView wuhang_text = rootView.findViewById(R.id.wuhang_text);
            wuhang_text.setText(huangliStructure.getPengzu() + " " + huangliStructure.getDayGz());
        }

        HuangliManager huangliManager = new HuangliManager();
        String result = huangliManager.queryYiJi(d_format.format(calendar.getTime()), getContext());
        // The placeholders are set first so a missing or empty part keeps showing them.
        yiTv.setText("暂无");
        jiTv.setText("暂无");
        if (!StringUtil.isEmpty(result)) {
            // The result is split on '|': part 0 is stored through setLunarDate and shown as the
            // yi text, part 1 is shown as ji and stored through setGanZhi; spaces widen to three,
            // so "A B|C" gives "A   B" and "C".
            String[] array = result.split("\\|");
            if (array != null) {
                if (array.length > 0 && !StringUtil.isEmpty(array[0])) {
                    // Unlike the block above, this relies on buildDayStructure having returned a
                    // non-null structure.
                    huangliStructure.setLunarDate(array[0].replace("启鑽", "启钻"));
                    yiTv.setText(huangliStructure.getLunarDate().replace(" ", "   "));
                }
                if (array.length > 1 && !StringUtil.isEmpty(array[1])) {
                    jiTv.setText(array[1].replace(" ", "   "));
                    huangliStructure.setGanZhi(array[1]);
                }
            }
        }

        // The month index is shifted by one and sent with the full day ganzhi; the text is shown
        // and also stored through setJi.
        String taishen = huangliManager.queryAdvice(monthInt + 1, rgz, getContext());
        TextView taishen_text = rootView.findViewById(R.id.taishen_text);
        taishen_text.setText(taishen);
        huangliStructure.setJi(taishen);
    }

    /**
     * Shared by six header views; the picker starts at the shown day with the zero-based month
     * exactly as Calendar.MONTH gives it.
     */
    View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DatePicker datePicker = new DatePicker(getContext(), true,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePicker.setOnDateTimeSetListener(new DatePicker.OnDateTimeSetListener() {
                @Override
                public void onDateTimeSet(DatePicker pickerView) {
                    // Only the date fields change; the time of day stays as it was.
                    calendar.set(pickerView.getYear(), pickerView.getMonth(), pickerView.getDay());
                    refresh();
                }
            });
            datePicker.show();
        }
    };

    /**
     * Maps the current hour to a double-hour: 23 or 0 gives 0, otherwise (h+1)>>1, so 1 and 2 give
     * 1, 13 gives 7 and 22 gives 11, matching TIME_RANGES.
     */
    public void updateShichen() {
        long now = System.currentTimeMillis();
        Calendar hc = Calendar.getInstance();
        hc.setTimeInMillis(now);
        int position = hc.get(Calendar.HOUR_OF_DAY) % 24;
        if (position == 23 || position == 0) {
            position = 0;
        } else {
            position = (position + 1) >> 1;
        }
        String current = SHICHEN_NAMES[position];
        StringBuilder sb = new StringBuilder();
        // 当前日期
        if (calendar != null && calendar.get(Calendar.YEAR) == hc.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == hc.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) == hc.get(Calendar.DAY_OF_MONTH)) {
            // At 23:xx the current double-hour belongs to tomorrow's first slot, so today gets no
            // highlight and position becomes -1.
            if (hc.get(Calendar.HOUR_OF_DAY) < 23) {
                sb.append(current)
                        .append("(").append(timeFormat.format(hc.getTime()))
                        .append(")")
                        .append(NBSP);
            } else {
                position = -1;
            }
        } else {
            // 看后一天
            hc.add(Calendar.DAY_OF_MONTH, 1);
            // 当前日期
            if (calendar != null && calendar.get(Calendar.YEAR) == hc.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == hc.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) == hc.get(Calendar.DAY_OF_MONTH)) {
                // hc now points at tomorrow; if that is the shown day and the hour is 23, position
                // is already 0 and that slot belongs to this day.
                if (hc.get(Calendar.HOUR_OF_DAY) >= 23) {
                    sb.append(current)
                            .append("(").append(timeFormat.format(hc.getTime()))
                            .append(")")
                            .append(NBSP);
                } else {
                    position = -1;
                }
            } else {
                position = -1;
            }
        }

        // The strip is reconfigured and given a new adapter on every refresh; position is -1
        // whenever the shown day doesn't own the current double-hour.
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setFocusable(false);
        recyclerView.setClickable(false);
        recyclerView.setEnabled(false);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter must exist before populateShichen, which notifies it after refilling the
        // shared list.
        shichenAdapter = new ShiChenListAdapter(getContext(), position, shichenItems);
        recyclerView.setAdapter(shichenAdapter);
        shichenAdapter.setListener(new ShiChenListAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), ShiChenListActivity.class);
                // The cast needs the runtime list from buildHours to be Serializable for the extra
                // to be stored.
                intent.putExtra("shichens", (Serializable) shichenList);
                intent.putExtra("sel", position);
                startActivity(intent);
            }
        });

        populateShichen(position);

        RelativeLayout contentLayout = rootView.findViewById(R.id.baihua_layout);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens only once bindDate has built a structure, passing it with the shown day in
                // milliseconds.
                if (huangliStructure != null) {
                    Intent intent = new Intent(getActivity(), HuangliModernActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("structure", huangliStructure);
                    bundle.putLong("calendar", calendar.getTimeInMillis());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view can have one parent, so the cached tree is detached from its old container before
        // being returned.
        if (detailView != null) {
            ViewGroup mParent = (ViewGroup) detailView.getParent();
            if (mParent != null) {
                mParent.removeView(detailView);
            }
            return detailView;
        }

        detailView = inflater.inflate(R.layout.huangli_detail_layout, container, false);

        calendar = Calendar.getInstance();

        // Created only on the first call; later calls return the cached view and keep the
        // detector, flipper and day.
        gestureDetector = new GestureDetector(new HuangliViewOnGestureListener());
        flipper = detailView.findViewById(R.id.huangli_flipper);
        flipper.setLongClickable(true);
        flipper.setFocusableInTouchMode(true);
        flipper.setOnTouchListener(swipeTouchListener);
        // The first page must be in place before refresh, which writes into the views initViews
        // bound.
        flipper.addView(createContentView());

        refresh();

        return detailView;
    }

    public void refresh() {
        // bindDate must run first: it fills jishiList and shichenList, which updateShichen and
        // populateShichen read.
        bindDate(calendar);
        updateShichen();
    }

    public void handleIntent(Intent intent) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // The date extra wins over jiriTime; a missing value falls back to now, and with neither
        // extra the day stays as it was but is redrawn.
        if (intent.hasExtra("date")) {
            calendar.setTimeInMillis(intent.getLongExtra("date", Calendar.getInstance().getTimeInMillis()));
        } else if (intent.hasExtra("jiriTime")) {
            // 黄历时间转化
            calendar.setTimeInMillis(intent.getLongExtra("jiriTime", Calendar.getInstance().getTimeInMillis()));
            fromJiriTime = true;
        }

        refresh();

    }
}
