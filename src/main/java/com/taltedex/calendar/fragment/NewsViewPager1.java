/*
 * Builds a full-height news pager with one news fragment per title item, a scrolling tab strip
 * linked to it, and the last selected page saved in NewsPreferences. The fragment manager and
 * titles must be set before initViews runs, because loadFragments reads both. Touch handling is
 * split between two overrides. requestDisallowInterceptTouchEvent only stores a child's request.
 * dispatchTouchEvent passes that request to the parent only during a long, mostly horizontal drag,
 * and clears it when the gesture ends.
 */
package com.taltedex.calendar.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.NewsTitleItem;
import com.taltedex.calendar.preferences.NewsPreferences;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.magicindicator.MagicIndicator;
import com.taltedex.calendar.view.magicindicator.ViewPagerHelper;
import com.taltedex.calendar.view.magicindicator.buildins.UIUtil;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;
import com.taltedex.calendar.weather.adapter.FragPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsViewPager1 extends RelativeLayout {

    /**
     * Position of the tracked pointer at ACTION_DOWN, used as the drag origin when ACTION_MOVE
     * measures distance.
     */
    private float lastDownX;
    private float lastDownY;
    private static final int INVALID_POINTER = -1;
    View rootView = null;
    MagicIndicator magicIndicator;
    ViewPager viewPager;
    public MagicIndicator titleIndicator;
    /**
     * Holds INVALID_POINTER until the first ACTION_DOWN, then the id of the first pointer of the
     * current gesture.
     */
    private int activePointerId = INVALID_POINTER;
    /**
     * The last value a child asked for through requestDisallowInterceptTouchEvent; reset to false
     * on ACTION_UP or ACTION_CANCEL.
     */
    private boolean disallowIntercept = false;
    List<Fragment> fragments;   // 存放fragment的集合
    FragmentManager fragmentManager;
    List<NewsTitleItem> titles;
    NewsPreferences preferences;

    public NewsViewPager1(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * The fields are assigned before initViews because loadFragments and the tab adapter both read
     * fragmentManager and titles.
     */
    public NewsViewPager1(Context context, FragmentManager fm, List<NewsTitleItem> titles) {
        super(context);
        this.fragmentManager = fm;
        this.titles = titles;
        initViews(context);
    }

    private void adjustViewPagerHeight() {
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // Called from a posted Runnable so the indicator has been laid out and reports a real
        // height; before layout, getHeight returns 0. Example: a screen height of 1920 and an
        // indicator height of 120 give 1920 - 50 - 120 + 1 = 1751.
        params.height = MyUtils.getScreenHeight(getContext()) - 50 - magicIndicator.getHeight() + 1;
        viewPager.setLayoutParams(params);
    }

    private float getPointerX(MotionEvent ev, int activePointerId) {
        // Returns -1 when the event does not contain the tracked pointer, and callers treat -1 as
        // having no position.
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);

        if (pointerIndex < 0) {
            return -1.0f;
        }

        float x = MotionEventCompat.getX(ev, pointerIndex);

        return x;

    }

    private float getPointerY(MotionEvent ev, int activePointerId) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (pointerIndex < 0) {
            return -1.0f;
        }

        float y = MotionEventCompat.getY(ev, pointerIndex);

        return y;
    }

    private void loadFragments(List<NewsTitleItem> titles) {
        // Fragments are created in title order, so page i always shows the type of titles.get(i);
        // the tab adapter relies on this when it labels and handles clicks by position.
        fragments = new ArrayList<Fragment>();
        for (int i = 0; i < titles.size(); i++) {
            NewsTitleItem item = titles.get(i);
            NewsItemFragment1 fragment = NewsItemFragment1.newInstance(item.getTypeId());
            fragments.add(fragment);
        }
        // 为viewpager设置adapter
        viewPager.setAdapter(new FragPagerAdapter(fragmentManager, fragments));

        // The navigator is built after the adapter is set, so it attaches to a pager that already
        // has its pages.
        initTitleNavigator();
    }

    private void initTitleNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(false);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);
        // The tab count follows titles, and each tab's position is the same index used for its
        // label and for the page it opens.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Every size goes through UIUtil.dip2px with the context; line height and corner radius
                // both use 2.0, and line width uses 30.0.
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 30.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(context, R.color.main_color));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int position) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(getContext());
                commonPagerTitleView.setContentView(R.layout.simple_pager_title_layout);
                final TextView titleText = commonPagerTitleView.findViewById(R.id.title);
                titleText.setText(titles.get(position).getTypeName());
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    // onDeselected paints the label with the fixed color and onSelected paints it with
                    // main_color, while onLeave and onEnter leave it unchanged, so the label switches color without a
                    // gradual fade.
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(Color.parseColor("#354055"));
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setTextColor(context.getResources().getColor(R.color.main_color));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });
                // Tapping a tab jumps straight to its page without the scroll animation.
                commonPagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position, false);
                    }
                });

                return commonPagerTitleView;
            }


        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initSecondaryNavigator() {

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 30.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(context, R.color.main_color));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int position) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(getContext());
                commonPagerTitleView.setContentView(R.layout.simple_pager_title_layout);
                final TextView titleText = commonPagerTitleView.findViewById(R.id.title);
                titleText.setText(titles.get(position).getTypeName());
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(Color.parseColor("#354055"));
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setTextColor(context.getResources().getColor(R.color.main_color));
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
                        viewPager.setCurrentItem(position, false);
                    }
                });

                return commonPagerTitleView;
            }

        });
        titleIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(titleIndicator, viewPager);
    }

    private void initViews(Context context) {
        preferences = new NewsPreferences(getContext());
        // Inflated with a null parent, so the layout attributes on the root element are ignored
        // and addView gives the view default params.
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.news_fragment_layout1, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        titleIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator_title);
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        // Posting delays the height change until after the first layout pass, when
        // magicIndicator.getHeight is known.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                adjustViewPagerHeight();
            }
        });
        addView(rootView);
        // loadFragments calls titles.size(), so it is skipped while titles is null.
        if (titles != null) {
            loadFragments(titles);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) { }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Stores every selected page index, whether it was reached by swipe, by tab tap or
                // through setCurrentItem.
                preferences.setViewpagerPos(position);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getAction is not masked here, so a second finger's pointer down and up events match no
        // case and take the default dispatch unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                // Each new gesture tracks its first pointer, replacing the id from the previous
                // gesture.
                activePointerId = MotionEventCompat.getPointerId(event, 0);

                float x = getPointerX(event, activePointerId);
                if (x != -1.0f) {
                    lastDownX = x;
                }

                float y = getPointerY(event, activePointerId);
                if (y != -1.0f) {
                    lastDownY = y;
                }

                break;
            }
            // Example: a drag of 600 across and 300 down gives 600 * 0.7 = 420 > 300, so the
            // parent is kept from intercepting; with 450 down, 420 < 450, so the parent may
            // intercept again. A horizontal distance of 500 or less always frees the parent.
            case MotionEvent.ACTION_MOVE:
                // Only keep the parent from intercepting on a long, mostly horizontal drag
                if (disallowIntercept) {
                    float x = getPointerX(event, activePointerId);
                    float y = getPointerY(event, activePointerId);
                    if (lastDownX != -1.0f && x != -1.0f && lastDownY != -1.0f && y != -1.0f) {
                        float distanceX = Math.abs(x - lastDownX);
                        float distanceY = Math.abs(y - lastDownY);
                        if (distanceX > 500 && distanceX * 0.7f > distanceY) {
                            // Calls the ViewGroup version directly, which passes the request to
                            // the parent without going through this class's override, so
                            // disallowIntercept keeps the child's value.
                            super.requestDisallowInterceptTouchEvent(true);
                        } else {
                            super.requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        super.requestDisallowInterceptTouchEvent(false);
                    }
                }

                return super.dispatchTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Clearing the stored request lets the parent intercept freely at the start of
                    // each new gesture, until a child asks again.
                    disallowIntercept = false;
                }

                break;
            }

        }
        return super.dispatchTouchEvent(event);
    }

    // Only records the child's request; dispatchTouchEvent decides whether to pass it on
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The request is not passed to super here, so the parent only hears of it from the
        // ACTION_MOVE branch of dispatchTouchEvent.
        this.disallowIntercept = disallowIntercept;
    }

    public void setCurrentItem(int pos) {
        // Does nothing before loadFragments has built the list, and for positions at or past the
        // end; for example, pos 5 with five fragments is ignored.
        if (fragments != null && fragments.size() > pos) {
            viewPager.setCurrentItem(pos);
        }
    }
}
