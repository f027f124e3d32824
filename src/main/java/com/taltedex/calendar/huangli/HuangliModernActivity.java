/*
 * Shows the almanac detail screen for one day as seven titled sections in a scrolling list, with a
 * right-side menu of seven tabs that tracks and drives the scroll position. onCreate reads a
 * HuangliStructure and a time from the intent extras, buildItems turns the structure's strings
 * into HuangliItem sections with explanations looked up through HuangliManager, and initViews
 * wires the list, the tabs and the back button. Section index, tab index and list position are the
 * same number, so buildItems must add sections in the same order as tabViews. Scrolling keeps
 * selectedTab in sync and shows the menu. Stopping hides the menu again after a delay through
 * handler. Tapping a tab scrolls its section to the top, sometimes in two passes coordinated
 * through pendingScroll.
 */
package com.taltedex.calendar.huangli;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.calendar.R;
import com.taltedex.calendar.huangli.adapter.HuangliDetailAdapter;
import com.taltedex.calendar.huangli.data.HuangliItem;
import com.taltedex.calendar.huangli.data.HuangliManager;
import com.taltedex.calendar.huangli.data.HuangliStructure;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 新版-黄历详情页面
 */
public class HuangliModernActivity extends AppCompatActivity {

    /**
     * Filled in by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;// 展示信息

    @BindView(R.id.right_menu_layout)
    LinearLayout rightMenuLayout;// 右侧菜单布局

    @BindView(R.id.back_bt)
    ImageView backBt; // 退出按钮

    HuangliStructure structure;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    HuangliDetailAdapter adapter;
    /**
     * Indexed by section position 0 to 6, so index i must match the i-th item added in buildItems.
     * Filled in initViews before highlightTab runs, which is why the first highlight comes after
     * the lookups.
     */
    TextView[] tabViews = {null, null, null, null, null, null, null}; // 右侧菜单
    /**
     * Holds the section index shown as highlighted. Both onScrolled (from the first visible
     * position) and onClick (from the tapped tab) write it.
     */
    int selectedTab = 0;
    /**
     * Set true on every onScrolled callback and cleared when scrolling turns idle. The delayed
     * hide checks it, so any movement during the 1.5 second wait keeps the menu visible.
     */
    boolean isScrolling = false;

    Calendar calendar = Calendar.getInstance();

    // 延时隐藏右侧菜单
    private Handler handler = new Handler(new Handler.Callback() {
        // Consumes every plain Message without acting on it. The delayed hide is posted as a
        // Runnable, and Runnables run directly rather than through this callback.
        @Override
        public synchronized boolean handleMessage(Message message) {
            return true;
        }
    });

    List<HuangliItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        setContentView(R.layout.huangli_bh_detail_layout);

        ButterKnife.bind(this);

        // Requires extras carrying "structure" and "calendar". A missing bundle makes
        // getSerializable fail with a null dereference.
        Bundle extras = getIntent().getExtras();
        structure = (HuangliStructure) extras.getSerializable("structure");
        calendar.setTimeInMillis(extras.getLong("calendar"));

        // Items must be built before initViews hands the list to the adapter.
        buildItems();
        initViews();
    }

    /**
     * Rebuilds items from structure; when structure is null the list stays empty. Every section's
     * info entries take their text from a structure getter and ask HuangliManager for an
     * explanation keyed by that text.
     */
    private void buildItems() {
        items.clear();
        HuangliManager huangliManager = new HuangliManager();
        if (structure != null) {
            // 1.宜忌
            HuangliItem item1 = new HuangliItem();
            item1.setTitle("宜忌");
            item1.setContent("");
            List<HuangliItem.Info> infoList = new ArrayList<>();
            // The space-separated tokens here become "yi" entries (yi=true, ji=false). Each token
            // is looked up separately, so "A B" yields two entries with two explanations.
            String yi = structure.getLunarDate();
            if (!StringUtil.isBlankString(yi)) {
                String[] yiArray = yi.split(" ");
                if (yiArray != null && yiArray.length > 0) {
                    for (int i = 0; i < yiArray.length; i++) {
                        HuangliItem.Info info = new HuangliItem.Info();
                        info.setText(yiArray[i]);
                        info.setYi(true);
                        info.setJi(false);
                        info.setDetail(huangliManager.queryBaihua(yiArray[i], this));
                        infoList.add(info);
                    }
                }
            } else {
                // With a blank source, one placeholder entry still marks the yi side, so the
                // adapter always gets at least one entry per side.
                HuangliItem.Info info = new HuangliItem.Info();
                info.setText("暂无");
                info.setYi(true);
                info.setJi(false);
                info.setDetail("");
                infoList.add(info);
            }
            // Same treatment for the "ji" side, appended to the same infoList after the yi
            // entries, so the adapter tells the two sides apart by the flags rather than by
            // separate lists.
            String ji = structure.getGanZhi();
            if (!StringUtil.isBlankString(ji)) {
                String[] jiArray = ji.split(" ");
                if (jiArray != null && jiArray.length > 0) {
                    for (int i = 0; i < jiArray.length; i++) {
                        HuangliItem.Info info = new HuangliItem.Info();
                        info.setText(jiArray[i]);
                        info.setYi(false);
                        info.setJi(true);
                        info.setDetail(huangliManager.queryBaihua(jiArray[i], this));
                        infoList.add(info);
                    }
                }
            } else {
                HuangliItem.Info info = new HuangliItem.Info();
                info.setText("暂无");
                info.setYi(false);
                info.setJi(true);
                info.setDetail("");
                infoList.add(info);
            }
            item1.setInfos(infoList);
            items.add(item1);
            // 2.彭祖百忌
            HuangliItem item2 = new HuangliItem();
            item2.setTitle("彭祖百忌");
            item2.setContent("指天干地支记日中的某日或者当日里的某时不要做某事否则会发生某事。");
            // Each space-separated token becomes its own entry. A blank value leaves item2 with no
            // info list set, but the section is still added so positions stay aligned with the
            // tabs.
            String pengZu = structure.getChong();
            if (!StringUtil.isBlankString(pengZu)) {
                String[] pengZuArray = pengZu.split(" ");
                if (pengZuArray != null && pengZuArray.length > 0) {
                    List<HuangliItem.Info> pengZuList = new ArrayList<>();
                    for (int i = 0; i < pengZuArray.length; i++) {
                        HuangliItem.Info info = new HuangliItem.Info();
                        info.setText(pengZuArray[i]);
                        info.setDetail(huangliManager.queryBaihua(pengZuArray[i], this));
                        pengZuList.add(info);
                    }
                    item2.setInfos(pengZuList);
                }
            }
            items.add(item2);
            // 3.冲煞
            HuangliItem item3 = new HuangliItem();
            item3.setTitle("冲煞");
            item3.setContent("");
            List<HuangliItem.Info> chongShaInfoList = new ArrayList<>();
            HuangliItem.Info info3 = new HuangliItem.Info();
            // Removes runs of exactly three spaces before slicing. The result must then have at
            // least four characters, or substring throws.
            String chongSha = structure.getYi().replace("   ", "");
            info3.setText(chongSha);
            // Takes the fixed character positions 1 and 3 as the zodiac and the direction. For
            // example, "ABCDE" gives zodiac "B" and direction "D" in the built explanation text.
            String zodiac = chongSha.substring(1, 2);
            String direction = chongSha.substring(3, 4);
            info3.setDetail("本日对属" + zodiac + "的人不太有利\n本日煞神方位在" + direction + "方，向" + direction + "方行事要小心。");
            chongShaInfoList.add(info3);
            item3.setInfos(chongShaInfoList);
            items.add(item3);
            // 4.胎神
            HuangliItem item4 = new HuangliItem();
            item4.setTitle("今日胎神");
            item4.setContent("古老的传说中，一直有所谓的胎神存在，黄历上可见胎神的项目，胎神是保护胎儿的神明，与胎儿的成长安危息息相关，因此胎神每日的位置所在，就不可以随意敲打或移动物件，会让胎神不高兴，使得胎儿不利，甚至造成孕妇的流产。");
            List<HuangliItem.Info> tianShenList = new ArrayList<>();
            HuangliItem.Info info4 = new HuangliItem.Info();
            // Uses the getJi() value both as the shown name and as the explanation key.
            info4.setText(structure.getJi());
            info4.setDetail(huangliManager.queryBaihua(structure.getJi(), this));
            tianShenList.add(info4);
            item4.setInfos(tianShenList);
            items.add(item4);
            // 5.五行
            HuangliItem item5 = new HuangliItem();
            item5.setTitle("五行");
            item5.setContent("今日的日柱干支。");
            List<HuangliItem.Info> wuxinList = new ArrayList<>();
            HuangliItem.Info info5 = new HuangliItem.Info();
            info5.setText(structure.getPengzu());
            info5.setDetail(huangliManager.queryBaihua(structure.getPengzu(), this));
            wuxinList.add(info5);
            item5.setInfos(wuxinList);
            items.add(item5);
            // 6.建除十二神
            HuangliItem item6 = new HuangliItem();
            item6.setTitle("建除十二神");
            item6.setContent("指建、除、满、平、定、执、破、危、成、收、开、闭。在农历中值星即以此十二字为序，周而复始。");
            List<HuangliItem.Info> jianChuInfoList = new ArrayList<>();
            HuangliItem.Info info6 = new HuangliItem.Info();
            String dayGz = structure.getDayGz();
            info6.setText(dayGz);
            // Looks up a blank value as is. Otherwise the key is the first character plus "日"; for
            // example, "XY" becomes the key "X日".
            if (StringUtil.isBlankString(dayGz)) {
                info6.setDetail(huangliManager.queryBaihua(dayGz, this));
            } else {
                info6.setDetail(huangliManager.queryBaihua(dayGz.substring(0, 1) + "日", this));
            }
            jianChuInfoList.add(info6);
            item6.setInfos(jianChuInfoList);
            items.add(item6);
            // 7.二十八星宿
            HuangliItem item7 = new HuangliItem();
            item7.setTitle("二十八星宿");
            item7.setContent("二十八星宿又名二十八舍或二十八星，它把南中天的恒星分为二十八群，且其沿黄道或天球赤道（地球赤道延伸到天上）所分布的一圈星宿。它分为四组，又称为四象、四兽、四维、四方神，每组各有七个星宿，其起源至今尚不完全清楚。");
            List<HuangliItem.Info> xingshuList = new ArrayList<>();
            HuangliItem.Info info7 = new HuangliItem.Info();
            // Taken from getSha() and used unchanged as the displayed name.
            String xingxiu = structure.getSha();
            info7.setText(xingxiu);
            if (StringUtil.isBlankString(xingxiu)) {
                info7.setDetail(huangliManager.queryBaihua(xingxiu, this));
            } else {
                if (xingxiu.contains("[") && xingxiu.contains("]")) {
                    // substring stops before "]", leaving the opening "[" at the front, which the
                    // next line strips. For example, "a[BC]d" becomes "[BC", then "BC", and the
                    // key is "BC宿星".
                    String sub = xingxiu.substring(xingxiu.indexOf("["), xingxiu.indexOf("]"));
                    sub = sub.replace("[", "");
                    info7.setDetail(huangliManager.queryBaihua(sub + "宿星", this));
                } else {
                    info7.setDetail(huangliManager.queryBaihua(xingxiu, this));
                }
            }
            xingshuList.add(info7);
            item7.setInfos(xingshuList);
            items.add(item7);
        }
    }

    // 初始化视图
    private void initViews() {

        // 右侧菜单设置
        tabViews[0] = findViewById(R.id.yiji_item);
        tabViews[1] = findViewById(R.id.pzbj_item);
        tabViews[2] = findViewById(R.id.chongsha_item);
        tabViews[3] = findViewById(R.id.taishen_item);
        tabViews[4] = findViewById(R.id.wuxing_item);
        tabViews[5] = findViewById(R.id.shiershen_item);
        tabViews[6] = findViewById(R.id.xingxiu_item);
        // Highlights tab 0 initially, since selectedTab starts at 0.
        highlightTab(selectedTab);

        adapter = new HuangliDetailAdapter(this, items);
        // Each section row sizes itself, but the RecyclerView's own bounds do not change with
        // content, which is what setHasFixedSize asserts.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs the second pass of a downward tab jump. The first smooth scroll only brings
                // the target to the bottom edge; once motion stops the target is in view, and
                // scrollToItem then moves it to the top.
                if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pendingScroll = false;
                    scrollToItem(recyclerView, pendingScrollPosition);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                    // Posts the hide 1500 ms after scrolling stops. runOnUiThread runs it at once
                    // because the handler already delivers on the main thread. GONE is set before
                    // the slide-out animation starts.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isScrolling) {
                                        if (rightMenuLayout != null) {
                                            if (rightMenuLayout.getVisibility() == View.VISIBLE) {
                                                rightMenuLayout.setVisibility(View.GONE);
                                                Animation out = AnimationUtils.loadAnimation(HuangliModernActivity.this, R.anim.out_from_right);
                                                rightMenuLayout.clearAnimation();
                                                rightMenuLayout.startAnimation(out);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }, 1500); // 1.5秒后隐藏视图

                } else {
                    // Any drag or fling first cancels every pending hide posted on this handler,
                    // then slides the menu back in if it was hidden. This keeps a stale hide from
                    // firing mid-scroll.
                    handler.removeCallbacksAndMessages(null);
                    if (rightMenuLayout != null) {
                        if (rightMenuLayout.getVisibility() == View.GONE) {
                            rightMenuLayout.setVisibility(View.VISIBLE);
                            Animation open = AnimationUtils.loadAnimation(HuangliModernActivity.this, R.anim.in_from_right);
                            rightMenuLayout.clearAnimation();
                            rightMenuLayout.startAnimation(open);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Marks motion so a hide already scheduled from an earlier idle does nothing if
                // the list moved since.
                isScrolling = true;
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                // The first visible adapter position is used directly as the tab index. This only
                // holds while there are exactly seven sections in tab order.
                selectedTab = firstVisibleItemPosition;
                highlightTab(selectedTab);
            }
        });
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // 右侧菜单选中
    private void highlightTab(int tab) {
        // Gives exactly one tab the selected background and resets all others. Any tab value
        // outside 0 to 6 leaves every tab unselected.
        for (int i = 0; i < tabViews.length; i++) {
            if (tab == i) {
                tabViews[i].setBackgroundResource(R.drawable.huangli_right_item_bg_selected);
            } else {
                tabViews[i].setBackgroundResource(R.drawable.huangli_right_item_bg);
            }
        }
    }

    // 平滑滚动
    private void scrollToItem(final RecyclerView recyclerView,
                              int position) {
        // Picks one of three strategies by where the target lies relative to the visible range. A
        // target above the viewport is smooth-scrolled in; with the default smooth scroller,
        // scrolling upward lands it at the top edge, so one pass is enough.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            // 判断目标项是否在屏幕可视范围内
            if (position < firstVisibleItemPosition) {
                // 目标项在可视范围之上，滚动到目标项
                recyclerView.smoothScrollToPosition(position);
            } else if (position <= lastVisibleItemPosition) {
                // 在可视范围内，将目标项滚动到顶部
                int left = position - firstVisibleItemPosition;
                // left is the target's index among attached children. For example, first visible 2
                // and target 4 give left 2; if that child's top is 350 px, the list smooth-scrolls
                // up 350 px so the row sits at the top.
                if (left >= 0 && left < recyclerView.getChildCount()) {
                    // 计算需要滚动的距离
                    View view = recyclerView.getChildAt(left);
                    int scrollDistance = view.getTop();
                    // 滚动到目标项
                    recyclerView.smoothScrollBy(0, scrollDistance);
                }
            } else {
                // 目标项在可视范围之下，先滚动到目标项，停止后再置顶
                recyclerView.smoothScrollToPosition(position);
                // A target below the viewport ends at the bottom edge after
                // smoothScrollToPosition. These two fields make the idle callback call
                // scrollToItem again, which then takes the visible-range branch.
                pendingScrollPosition = position; // 保存待滚动的位置
                pendingScroll = true; // 标记待滚动
            }
        }
    }

    /**
     * Valid only while pendingScroll is true; it is read once in onScrollStateChanged.
     */
    private int pendingScrollPosition;

    /**
     * Cleared before the second scrollToItem call so that pass cannot schedule itself again.
     */
    private boolean pendingScroll = false;

    private final int scrollMode = 0;

    /**
     * Each tab sets selectedTab and scrolls to the section with the same index, 0 to 6. Clicks
     * arrive through the view binding's debounced listeners.
     */
    @OnClick({R.id.yiji_item,
            R.id.chongsha_item,
            R.id.wuxing_item,
            R.id.taishen_item,
            R.id.pzbj_item,
            R.id.shiershen_item,
            R.id.xingxiu_item
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yiji_item:
                selectedTab = 0;
                scrollToItem(mRecyclerView, 0);
                break;
            case R.id.pzbj_item:
                selectedTab = 1;
                scrollToItem(mRecyclerView, 1);
                break;
            case R.id.chongsha_item:
                selectedTab = 2;
                scrollToItem(mRecyclerView, 2);
                break;
            case R.id.taishen_item:
                selectedTab = 3;
                scrollToItem(mRecyclerView, 3);
                break;
            case R.id.wuxing_item:
                selectedTab = 4;
                scrollToItem(mRecyclerView, 4);
                break;
            case R.id.shiershen_item:
                selectedTab = 5;
                scrollToItem(mRecyclerView, 5);
                break;
            case R.id.xingxiu_item:
                selectedTab = 6;
                scrollToItem(mRecyclerView, 6);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Drops every pending delayed hide so it cannot touch the menu after the activity is
        // destroyed.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
