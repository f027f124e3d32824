/*
 * Drives MainTab's calendar tab. It picks 2024-02-10 in the date-jump dialog, then reads
 * MonthViewNew's per-cell arrays (dayNumbers, inMonth, lunarTexts, cellCenterX and cellCenterY) to
 * check the grid, the lunar header, a tap and a swipe. Helpers find a day's cell, count in-month
 * cells and replay a drag as raw touch events.
 */
package com.taltedex.calendar.nd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.MainTab;
import com.taltedex.calendar.R;
import com.taltedex.calendar.view.picker.WheelView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The calendar tab: date jump, the month grid with lunar dates, festivals and solar terms, taps and swipes. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTabTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stop() {
        AppHost.stopServer();
    }

    /**
     * Returns the grid index of the given day in the shown month. Cells belonging to adjacent
     * months with the same number are skipped through inMonth, and a day that is not found throws.
     */
    private static int cell(MonthViewNew month, int day) {
        for (int i = 0; i < month.dayNumbers.length; i++) {
            if (month.inMonth[i] && month.dayNumbers[i].equals(String.valueOf(day))) {
                return i;
            }
        }
        throw new AssertionError("no cell for day " + day);
    }

    /**
     * Counts in-month cells, which equals the number of days in the shown month.
     */
    private static int days(MonthViewNew month) {
        int days = 0;
        for (boolean in : month.inMonth) {
            days += in ? 1 : 0;
        }
        return days;
    }

    /**
     * Sends a down event, five evenly spaced moves and an up event over 60 ms, then idles. Equal
     * start and end points make a tap. A drag from x 900 to x 100 moves through 740, 580, 420, 260
     * and 100.
     */
    private static void touch(View view, float x1, float y1, float x2, float y2) throws Exception {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x2, y2, 0));
        AppHost.idle(1200);
    }

    @Test
    public void jumpToADayShowsTheMonthWithLunarDatesFestivalsAndTerms() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppHost.agreementAccepted(context);
        AppHost.beginBehindTamperCheck(context);
        Activity main = Robolectric.buildActivity(MainTab.class, new Intent(context, MainTab.class)).setup().get();
        AppHost.idle(1500);
        // the date-jump picker: 2024-02-10
        main.findViewById(R.id.date_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(2024 - 1901);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(1);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(9);
        picker.findViewById(R.id.positive_button).performClick();
        AppHost.idle(1500);
        MonthViewContainer container = (MonthViewContainer) main.findViewById(12);
        MonthViewNew month = container.getCurrentView();
        assertEquals("正月初一", ((TextView) main.findViewById(R.id.today_lunar_text)).getText().toString());
        assertTrue(AppHost.allText(main.getWindow().getDecorView()).contains("甲辰【龙】年"));
        // 2024 is a leap year, so February has 29 in-month cells.
        assertEquals(29, days(month));
        // Monday first: 2024-02-01 is a Thursday
        assertEquals(3, cell(month, 1));
        assertEquals("立春", month.lunarTexts[cell(month, 4)]);
        assertEquals("春节", month.lunarTexts[cell(month, 10)]);
        assertEquals("初二", month.lunarTexts[cell(month, 11)]);

        // tap the 20th: the header follows
        int day20 = cell(month, 20);
        // The same start and end point at the cell's centre makes a tap on the 20th.
        touch(month, month.cellCenterX[day20], month.cellCenterY[day20], month.cellCenterX[day20], month.cellCenterY[day20]);
        AppHost.idleUntil(() -> "20日".equals(((TextView) main.findViewById(R.id.today_day_text)).getText().toString()));
        assertEquals(20, container.getCurrentView().getSelected().get(Calendar.DAY_OF_MONTH));
        assertEquals("20日", ((TextView) main.findViewById(R.id.today_day_text)).getText().toString());
        assertEquals("正月十一", ((TextView) main.findViewById(R.id.today_lunar_text)).getText().toString());

        // swipe left: March
        touch(month, month.getWidth() * 0.9f, month.cellCenterY[day20], month.getWidth() * 0.1f, month.cellCenterY[day20]);
        AppHost.idleUntil(() -> container.getCurrentView().getSelected().get(Calendar.MONTH) == Calendar.MARCH);
        assertEquals(Calendar.MARCH, container.getCurrentView().getSelected().get(Calendar.MONTH));
        // March has 31 in-month cells.
        assertEquals(31, days(container.getCurrentView()));
    }
}
