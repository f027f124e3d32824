/*
 * Shows a full-width dialog pinned to the bottom, 40% of the screen high, listing strings chosen
 * by type. Tapping a row dismisses the dialog and passes the row's index and string to the
 * abstract onItemSelected that subclasses provide. The list is built once in the constructor;
 * issue lists read LotteryActivity's static latest-issue fields at that moment.
 */
package com.taltedex.calendar.lifeServices.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.lifeServices.LotteryActivity;
import com.taltedex.calendar.lifeServices.adapter.SettingBetAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 彩票计算器的选择框，从底部弹出一列数字，选中后回调 onItemSelected。
 * type：1/6 期号（双色球/大乐透），2/7 投注红球个数，3/8 投注蓝球个数，4/9 命中红球个数，5/10 命中蓝球个数
 */
public abstract class SettingBetPopup extends Dialog {

    // 期号列表显示最近的期数
    private static final int ISSUE_COUNT = 30;

    /**
     * Shared by the adapter and the click callback, so a position maps back to the same string.
     */
    private final String[] items;

    public SettingBetPopup(Activity activity, int type) {
        super(activity);
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        items = buildItems(type);

        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        SettingBetAdapter adapter = new SettingBetAdapter(activity, 0, items);
        adapter.setOnRecyclerViewListener(new SettingBetAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                dismiss();
                onItemSelected(position, items[position]);
            }
        });
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.4f);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
    }

    /**
     * 选中了第 index 项，value 为该项的值（期号或个数）
     */
    public abstract void onItemSelected(int index, String value);

    /**
     * Any type outside 1..10 gives an empty array and the dialog shows no rows.
     */
    private static String[] buildItems(int type) {
        switch (type) {
            case 1:
                return issues(LotteryActivity.ssqLatestIssue);
            case 6:
                return issues(LotteryActivity.dltLatestIssue);
            case 2:
                return range(6, 20);
            case 3:
                return range(1, 16);
            case 4:
                return range(0, 6);
            case 5:
                return range(0, 1);
            case 7:
                return range(5, 18);
            case 8:
                return range(2, 12);
            case 9:
                return range(0, 5);
            case 10:
                return range(0, 2);
            default:
                return new String[0];
        }
    }

    /**
     * Both ends are included: range(6, 20) gives 15 strings, "6" through "20".
     */
    private static String[] range(int from, int to) {
        String[] values = new String[to - from + 1];
        for (int i = from; i <= to; i++) {
            values[i - from] = String.valueOf(i);
        }
        return values;
    }

    /**
     * 最新一期往前的期号（年份+当年序号，如 2024150），不跨年
     */
    private static String[] issues(String latest) {
        // Counts down from the latest issue, producing at most ISSUE_COUNT entries and stopping
        // when the last three digits reach 000. For example, 1234003 gives 1234003, 1234002 and
        // 1234001. Formatting to the original width keeps any leading zeros, and a null or
        // unparsable value leaves the list empty.
        List<String> list = new ArrayList<String>();
        try {
            long issue = Long.parseLong(latest.trim());
            int width = latest.trim().length();
            for (int i = 0; i < ISSUE_COUNT && issue % 1000 > 0; i++, issue--) {
                list.add(String.format("%0" + width + "d", issue));
            }
        } catch (NumberFormatException | NullPointerException e) {
            // 还没有取到最新一期
        }
        return list.toArray(new String[0]);
    }
}
