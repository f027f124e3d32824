/*
 * Shows the 24 solar terms in a three-column grid and opens a detail screen when one is tapped.
 * loadTerms fills the list that the adapter shares. It takes terms 2 to 23 of a base year, then
 * terms 0 and 1 of the following year, 24 items in all. A single flag carried across both loops
 * marks at most one item as the latest. onCreateView inflates the layout once and returns the same
 * root view on later calls, so the list is built only on the first call. The adapter reports taps
 * back through onSolarTermClick.
 */
package com.taltedex.calendar.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.HolidayDetailActivity;
import com.taltedex.calendar.R;
import com.taltedex.calendar.adapter.SolarTermAdapter;
import com.taltedex.calendar.entities.SolarTermItem;
import com.taltedex.calendar.huangli.SolarTerm;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.view.GridDividerItemDecoration;
import com.taltedex.calendar.weather.view.ViewPagerFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 24节气
 */
public class SolarTermFragment extends ViewPagerFragment implements SolarTermAdapter.OnRecyclerViewListener {

    View rootView;

    RecyclerView recyclerView;
    SolarTermAdapter adapter;

    /**
     * The adapter is built on this same list, so appending items and calling notifyDataSetChanged
     * updates the grid.
     */
    List<SolarTermItem> items = new ArrayList<>();

    //公历24节气的日期--本年
    Calendar[] terms = new Calendar[24];

    /**
     * Names are read from the solar_term array resource; index j matches terms[j] from
     * getSolarTermDates.
     */
    private static String[] solarTermNames;

    private void loadTerms() {

        solarTermNames = getActivity().getResources().getStringArray(R.array.solar_term);

        SolarTerm solarTerm = new SolarTerm(getContext());

        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        // A day in January before the 21st keeps the previous year as the base year; any other day
        // uses the current year.
        if (month < 2 && day < 21) {
            year = year - 1;
        }
        //当前年的24节气
        terms = SolarTerm.getSolarTermDates(year);
        // Stays set once any item is flagged, so every later item in both loops gets false.
        boolean isfinish = false;
        //前两个节气取下一年的，放到最后
        for (int j = 2; j < 24; j++) {
            SolarTermItem item = new SolarTermItem();
            item.setName(solarTermNames[j]);
            Calendar c = terms[j];
            int result = CalendarUtils.compareDays(now, c);
            // The first term for which compareDays returns zero or a positive value becomes the
            // latest. Earlier terms returned negative values and are marked false.
            if (result == 0) {
                item.setLatelyDate(true);
                isfinish = true;
            } else if (isfinish) {
                item.setLatelyDate(false);
            } else if (result < 0) {
                item.setLatelyDate(false);

            } else if (result > 0) {
                item.setLatelyDate(true);
                isfinish = true;
            }

            item.setDate(terms[j]);
            items.add(item);
        }

        //获取下一年的24节气
        terms = SolarTerm.getSolarTermDates(year + 1);

        for (int j = 0; j < 2; j++) {
            SolarTermItem item = new SolarTermItem();
            item.setName(solarTermNames[j]);
            Calendar c = terms[j];
            int result = CalendarUtils.compareDays(now, c);
            if (result == 0) {
                item.setLatelyDate(true);
                isfinish = true;
            } else if (isfinish) {
                item.setLatelyDate(false);
            } else if (result < 0) {
                item.setLatelyDate(false);

            } else if (result > 0) {
                item.setLatelyDate(true);
                isfinish = true;
            }

            item.setDate(terms[j]);
            items.add(item);
        }

        adapter.notifyDataSetChanged();
    }


    @Override
    public void onSolarTermClick(String name, Calendar date) {

        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);
        // Builds month-day text using the 1-based month, as the detail screen expects in its date
        // extra.
        String dateStr = DataFormatManager.padTwoDigits(month) + "月" + DataFormatManager.padTwoDigits(day) + "日";

        Intent intent = new Intent(getContext(), HolidayDetailActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("date", dateStr);
        intent.putExtra("is_solar_term", true);

        startActivity(intent);
        // Applies the custom transition right after starting the detail activity.
        getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root view is detached from its old parent before it is returned, because a view
        // can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }

        rootView = inflater.inflate(R.layout.solar_term_fragment_layout, container, false);

        adapter = new SolarTermAdapter(getContext(), items);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Lays the terms out in three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        GridDividerItemDecoration dividerItemDecoration = new GridDividerItemDecoration(1,
                Color.parseColor("#eaedf0"));
        recyclerView.addItemDecoration(dividerItemDecoration);

        loadTerms();

        return rootView;
    }

}
