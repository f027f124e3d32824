/*
 * Hosts the horoscope fortune screen: a spinner chooses the sign, and a tabbed ViewPager holds
 * five HoroscoFortuneFragment pages for today, tomorrow, week, month and year. The chosen sign is
 * kept in the static selectedSign, which each page reads whenever it loads. Each new selection
 * updates the sign's date range and image, then asks every added page to reload.
 */
package com.taltedex.calendar.lifeServices;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.adapter.HoroscopeFortuneAdapter;
import com.taltedex.calendar.lifeServices.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 星座运势
 */
public class HoroscopeFortuneActivity extends FragmentActivity {

    @BindView(R.id.horoscope_tablayout)
    SlidingTabLayout horoscopeTablayout;

    @BindView(R.id.horoscope_viewpager)
    ViewPager horoscopeViewpager;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.horoscope_choose)
    Spinner horoscopeChoose;

    //星座图片
    @BindView(R.id.img_horoscope)
    ImageView imgHoroscope;

    //星座时间
    @BindView(R.id.tv_date)
    TextView tvDate;

    private HoroscopeFortuneAdapter adapter;
    private List<HoroscoFortuneFragment> fragments;
    /**
     * Shared with the fragments, which read it in loadData; it is set in setupViews and updated on
     * each spinner selection.
     */
    public static String selectedSign = null;//当前选中的星座

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_layout_horoscope_fortune);
        ButterKnife.bind(this);

        // The title comes from the launching intent's title extra when present; otherwise the
        // layout's own text stays.
        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }
        setupViews();

    }



    /**
     * Checks the sign against each of the twelve Chinese sign names in turn and sets the matching
     * date range and image; a name matching none leaves the previous date and image in place.
     */
    private void showSignInfo(String sign){
        boolean isAries = sign.equals("白羊座");
        if(isAries){
            tvDate.setText("3.21～4.19");
            imgHoroscope.setBackground(getResources().getDrawable(R.drawable.life_img_aries));
        }

        boolean isTaurus = sign.equals("金牛座");
        if(isTaurus){
            tvDate.setText("4.20～5.20");
            imgHoroscope.setBackground(getResources().getDrawable(R.drawable.life_img_taurus));
        }

        boolean isGemini = sign.equals("双子座");
        if(isGemini){
            tvDate.setText("5.21～6.21");
            imgHoroscope.setBackground(getResources().getDrawable(R.drawable.life_img_gemini));
        }

        boolean isCancer = sign.equals("巨蟹座");
        if(isCancer){
            tvDate.setText("6.22～7.22");
            imgHoroscope.setBackground(getResources().getDrawable(R.drawable.life_img_cancer));
        }

        boolean isLeo = sign.equals("狮子座");
        if(isLeo){
            tvDate.setText("7.23～8.22");
            imgHoroscope.setBackground(getResources().getDrawable(R.drawable.life_img_leo));
        }

        boolean isVirgo = sign.equals("处女座");
        if(isVirgo){
            tvDate.setText("8.23～9.22");
            imgHoroscope.setBackground(getResources().getDrawable(R.drawable.life_img_virgo));
        }

        boolean isLibra = sign.equals("天秤座");
        if(isLibra){
            tvDate.setText("9.23～10.23");
            imgHoroscope.setBackground(getResources().getDrawable(R.drawable.life_img_libra));
        }

        boolean isScorpio = sign.equals("天蝎座");
        if(isScorpio){
            tvDate.setText("10.24～11.22");
            imgHoroscope.setBackground(getResources().getDrawable(R.drawable.life_img_scorpio));
        }

        boolean isSagittarius = sign.equals("射手座");
        if(isSagittarius){
            tvDate.setText("11.23～12.21");
            imgHoroscope.setBackground(getResources().getDrawable(R.drawable.life_img_sagittarius));
        }

        boolean isCapricorn = sign.equals("摩羯座");
        if(isCapricorn){
            tvDate.setText("12.22～1.19");
            imgHoroscope.setBackground(getResources().getDrawable(R.drawable.life_img_capricorn));
        }

        boolean isAquarius = sign.equals("水瓶座");
        if(isAquarius){
            tvDate.setText("1.20～2.18");
            imgHoroscope.setBackground(getResources().getDrawable(R.drawable.life_img_aquarius));
        }

        boolean isPisces = sign.equals("双鱼座");
        if(isPisces){
            tvDate.setText("2.19～3.20");
            imgHoroscope.setBackground(getResources().getDrawable(R.drawable.life_img_pisces));
        }
    }

    /**
     * Reads the spinner's initial item before the pages exist, so a page loading before any
     * selection callback still has a sign.
     */
    private void setupViews() {
        //记录当前选中的星座
        selectedSign = (String) horoscopeChoose.getSelectedItem();

        //默认选中第一项
        horoscopeChoose.setSelection(0);
        // The listener reads fragments only when a selection arrives, so the list assigned further
        // down must be filled before then.
        horoscopeChoose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedSign = (String) horoscopeChoose.getSelectedItem();

                showSignInfo(selectedSign);

                //更新数据
                for (int i = 0; i < fragments.size(); i++) {
                    HoroscoFortuneFragment fragment = fragments.get(i);
                    // Pages not yet attached are skipped; attached pages that have not lazy-loaded
                    // return early from loadData because their periodType is still null.
                    if (fragment != null && fragment.isAdded()) {
                        fragment.loadData();
                    }
                }

                // The view passed in is the selected item's view, cast to TextView so it can be
                // restyled.
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.default_color));
                tv.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The order here sets the tab order, and each page gets the same string resource that its
        // fragment compares against.
        fragments = new ArrayList<>();
        //   今天  明天  周   月   年
        fragments.add(new HoroscoFortuneFragment().setPeriod(getString(R.string.today)));
        fragments.add(new HoroscoFortuneFragment().setPeriod(getString(R.string.tomorrow)));
        fragments.add(new HoroscoFortuneFragment().setPeriod(getString(R.string.week)));
        fragments.add(new HoroscoFortuneFragment().setPeriod(getString(R.string.month1)));
        fragments.add(new HoroscoFortuneFragment().setPeriod(getString(R.string.year1)));

        adapter = new HoroscopeFortuneAdapter(getSupportFragmentManager(), fragments);
        // With five pages, a limit of five keeps every page's fragment alive once created, so each
        // stays added and is reloaded on a sign change.
        horoscopeViewpager.setOffscreenPageLimit(5);
        horoscopeViewpager.setAdapter(adapter);
        horoscopeTablayout.setTextSelectColor(0xFFFF8143);
        horoscopeTablayout.setTextUnselectColor(0xAA000000);
        horoscopeTablayout.setIndicatorColor(0xFFFF8143);
        horoscopeTablayout.setViewPager(horoscopeViewpager);

    }


    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
        // Called after finish to set the exit animation pair.
        overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

}
