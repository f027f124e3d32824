/*
 * Shows, as a vertical list, the weather alerts stored locally for the city id passed in the
 * Intent. When none exist, it shows a short toast and closes at once.
 */
package com.taltedex.calendar.weather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.weather.adapter.AlertItemAdapter;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.entities.WeatherSet;

public class AlertActivity extends Activity {

    RelativeLayout layout;
    RecyclerView recyclerView;
    AlertItemAdapter adapter;

    /**
     * These defaults are replaced in onCreate by the sunset and sunrise extras. getStringExtra
     * returns null for an absent extra, so the defaults do not survive a missing key.
     */
    String sunsetTime = "18:00";
    String sunriseTime = "06:00";

    String iconName;

    Boolean alertEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is made transparent before the layout is set.
        MyUtils.setStatusBarColor(this, Color.TRANSPARENT);

        setContentView(R.layout.alert_layout);

        Intent intent = getIntent();
        String cityid = intent.getStringExtra("cityid");
        iconName = intent.getStringExtra("icon_name");
        sunsetTime = intent.getStringExtra("sunset");
        sunriseTime = intent.getStringExtra("sunrise");

        // Reads the stored WeatherSet only; no network request is made here.
        WeatherSet weatherSet = LocalWeatherManager.getWeatherSet(this, cityid);

        // A null set, a null alert list and an empty list are all treated the same way. The return
        // after finish keeps the view setup below from running.
        if (null == weatherSet || null == weatherSet.getAlertList() || weatherSet.getAlertList().size() == 0) {
            Toast.makeText(this, "暂无预警信息", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        layout = findViewById(R.id.layout);
        // The adapter receives the alert list itself, not a copy made here.
        adapter = new AlertItemAdapter(this, weatherSet.getAlertList());

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The back arrow finishes the activity with no result.
        ImageView backImg = this.findViewById(R.id.back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertActivity.this.finish();
            }
        });

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
