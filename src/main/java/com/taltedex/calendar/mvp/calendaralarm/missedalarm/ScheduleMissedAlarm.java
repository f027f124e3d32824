/*
 * Shows missed schedule alarms as a list. onCreate inflates the layout, wires the buttons and an
 * adapter built with null items, then creates a MissedAlarmPresenter and starts loading. The
 * presenter later either fills the adapter or calls onNoMissedAlarms. Closing the screen and
 * having nothing to show follow the same path: open MainTab, clear the stored missed record and
 * finish.
 */
package com.taltedex.calendar.mvp.calendaralarm.missedalarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.MainTab;
import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.ScheduleDayItem;
import com.taltedex.calendar.schedule.ScheduleMissedListAdapter;

import java.util.List;

/**
 * 错过的日程提醒列表界面
 */
public class ScheduleMissedAlarm extends Activity implements MissedAlarmContract.MissedAlarmView, View.OnClickListener {

    private TextView helpButton;
    private ImageView closeButton;

    private RecyclerView recyclerView;

    private ScheduleMissedListAdapter adapter;

    private MissedAlarmContract.MissedAlarmPresenter presenter;

    private void initViews() {
        helpButton = findViewById(R.id.help_bt);
        closeButton = findViewById(R.id.close_bt);

        helpButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Starts with null data until showMissedAlarms supplies items.
        adapter = new ScheduleMissedListAdapter(this, null);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void showMissedAlarms(List<ScheduleDayItem> scheduleDayItemList) {
        adapter.setItems(scheduleDayItemList);
    }

    @Override
    public void onNoMissedAlarms() {
        Intent intent = new Intent();
        intent.setClass(this, MainTab.class);
        startActivity(intent);
        // Clears the stored missed-alarm record before finishing, both for the close button and
        // for an empty result.
        presenter.dismissMissedAlarms();
        finish();
    }

    @Override
    public void onClick(View view) {
        if (R.id.close_bt == view.getId()) {
            onNoMissedAlarms();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_missed_alarm_layout);
        initViews();
        // The presenter is created after initViews because its result callback, showMissedAlarms,
        // writes to the adapter.
        presenter = new MissedAlarmPresenter(this, this);
        presenter.loadMissedAlarms();
    }

}
