/*
 * Shows the public holidays from HolidayManager in a RecyclerView and opens HolidayDetailActivity
 * with the tapped entry's name and date. The view, adapter and list are built once and reused each
 * time the fragment's view is created again.
 */
package com.taltedex.calendar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.HolidayDetailActivity;
import com.taltedex.calendar.R;
import com.taltedex.calendar.adapter.PublicHolidayAdapter;
import com.taltedex.calendar.entities.PublicHolItem;
import com.taltedex.calendar.manager.HolidayManager;
import com.taltedex.calendar.weather.view.ViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class PublicHolidayFragment extends ViewPagerFragment implements PublicHolidayAdapter.OnRecyclerViewListener {

    RecyclerView recyclerView;
    PublicHolidayAdapter adapter;
    View rootView;

    /**
     * The same list instance is handed to the adapter, so it is changed in place and never
     * reassigned.
     */
    List<PublicHolItem> mList = new ArrayList<>();

    private void loadHolidays() {
        // Clearing first keeps a repeated load from duplicating entries.
        mList.clear();
        HolidayManager manager = new HolidayManager();
        mList.addAll(manager.getPublicHolidays());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHolidayClick(String name, String date) {
        Intent intent = new Intent(getContext(), HolidayDetailActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("date", date);
        // Sends false for is_solar_term, since the entries here come from getPublicHolidays.
        intent.putExtra("is_solar_term", false);
        startActivity(intent);
        // Called after startActivity so the custom animation applies to this transition.
        getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On a repeat call, the cached view is detached from its old parent before it is returned,
        // because a view that already has a parent cannot be added to a new container. The
        // holidays are not reloaded in this case.
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
            return rootView;
        }

        rootView = inflater.inflate(R.layout.public_fragment_layout, container, false);
        // The adapter is created before loadHolidays, which calls notifyDataSetChanged on it.
        adapter = new PublicHolidayAdapter(getContext(), mList);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

        loadHolidays();

        return rootView;
    }
}
