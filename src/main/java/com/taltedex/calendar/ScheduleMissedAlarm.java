/*
 * Shows the user's missed schedule alarms in a vertical list, and leaves for the main tab screen
 * when there are none or when the user closes it. onCreate inflates the layout and wires the
 * views. It then creates a MissedAlarmPresenter with this activity as its view and asks it to
 * load. The presenter answers through showMissedAlarms or onNoMissedAlarms.
 */
package com.taltedex.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.entities.ScheduleDayItem;
import com.taltedex.calendar.mvp.calendaralarm.missedalarm.MissedAlarmContract;
import com.taltedex.calendar.mvp.calendaralarm.missedalarm.MissedAlarmPresenter;
import com.taltedex.calendar.schedule.ScheduleMissedListAdapter;

import java.util.List;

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
        // The adapter starts with no items; the list is filled later when the presenter calls
        // showMissedAlarms.
        adapter = new ScheduleMissedListAdapter(this, null);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onNoMissedAlarms() {
        // Opens the main screen first, then asks the presenter to dismiss the missed alarms, then
        // closes this screen. The close button also ends up here.
        Intent intent = new Intent(this, MainTab.class);
        startActivity(intent);
        presenter.dismissMissedAlarms();
        finish();
    }

    @Override
    public void showMissedAlarms(List<ScheduleDayItem> missedList) {
        adapter.setItems(missedList);
    }

    @Override
    public void onClick(View view) {
        // Only the close button acts; taps on the help button fall through to the empty default
        // branch.
        switch (view.getId()) {
            case R.id.close_bt:
                onNoMissedAlarms();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.schedule_missed_alarm_layout);
        initViews();
        // Must come after initViews, because loading can call back into showMissedAlarms, which
        // uses the adapter.
        presenter = new MissedAlarmPresenter(this, this);

        presenter.loadMissedAlarms();
    }

}
