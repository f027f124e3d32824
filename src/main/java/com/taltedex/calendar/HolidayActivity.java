/*
 * Hosts the holiday fragment full screen under the main status bar color.
 */
package com.taltedex.calendar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taltedex.calendar.fragment.HolidayJieQiFragment;
import com.taltedex.calendar.utils.MyUtils;

/**
 * 节假日/节气页面（首页节日卡片的“更多”），内容与节日标签页相同
 */
public class HolidayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the existing one, so no second instance is made.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new HolidayJieQiFragment())
                    .commit();
        }
    }
}
