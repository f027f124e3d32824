/*
 * Renders a home-screen widget that shows a date header above a month grid, for each placed
 * instance of this provider. Each build inflates the outer layout and reads the theme index from
 * WidgetPreferences to pick a background and text colour. It then writes the header from the
 * calendar field, inflates a separate month layout, fills its 42 day cells and nests that layout
 * into the month container. The theme and textColor fields are set by applyTheme and read by both
 * fill methods, so the theme must be applied first. Every broadcast this provider receives
 * re-renders all of its instances.
 */
package com.taltedex.calendar.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import com.taltedex.calendar.R;
import com.taltedex.calendar.StartActivity;
import com.taltedex.calendar.huangli.SolarTerm;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.preferences.WidgetPreferences;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.entities.LunarItem;

import java.util.Calendar;
import java.util.Date;

public class WidgetMonth4x2 extends AppWidgetProvider {

    private static final String PACKAGE_NAME = "com.taltedex.calendar";
    /**
     * These theme indices are stored by the configure screen; getTextColor also gives index 2
     * white text, and gives 3 and 4 black text.
     */
    private static final int THEME_BLACK = 0;
    private static final int THEME_WHITE = 1;
    /**
     * Preference file and key for the week start: a stored 1 means Sunday first; any other value,
     * or no value (default 0), means Monday first.
     */
    private static final String FIRST_DAY_PREFS = "first_day";
    private static final String FIRST_DAY_KEY = "first_day";

    /**
     * Set by applyTheme and read by fillHeader and fillMonthGrid; it holds 0 until applyTheme has
     * run.
     */
    int textColor;
    private int theme = THEME_BLACK;
    WidgetPreferences preferences;
    /**
     * Captured when the provider object is created; the header and the grid's month come from this
     * instant.
     */
    Calendar calendar;
    Context context;
    private int layoutType = 1;

    public WidgetMonth4x2() {
        calendar = Calendar.getInstance();
    }

    /**
     * Picks the background by theme index: 0 black, 1 white, 4 semi-transparent white; 2, 3 or any
     * other value clears the image with resource 0. It also caches the index in theme and derives
     * textColor from it, so it must run before the fill methods.
     */
    private void applyTheme(RemoteViews views, Context context) {
        preferences = new WidgetPreferences(context);
        int type = preferences.getMonthWidgetTheme();
        theme = type;
        if (type == 0) {
            views.setImageViewResource(R.id.widget_img, R.drawable.widget_black_bg_corner);
        } else if (type == 1) {
            views.setImageViewResource(R.id.widget_img, R.drawable.widget_white_bg_corner);
        } else if (type == 4) {
            views.setImageViewResource(R.id.widget_img, R.drawable.widget_white_alpha_bg_corner);
        } else {
            views.setImageViewResource(R.id.widget_img, 0);
        }
        textColor = getTextColor(context);
    }

    /**
     * Each call inflates a fresh outer layout, fills it and binds clicks, so every update pushes a
     * complete view tree.
     */
    private RemoteViews buildViews(Context context) {
        this.context = context;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_day_month_4x2_layout);
        refreshWidget(views, context);
        bindClickIntents(views, context);
        return views;
    }

    /**
     * Fills a 42-cell grid (six rows of seven): blanks up to the column of day 1, one cell per
     * day, then blanks to the end. The first and last rows are hidden when they are fully blank or
     * unused.
     */
    private void fillMonthGrid(RemoteViews views, Context context, Date date) {
        int[] sDate = {R.id.solarDate0, R.id.solarDate1, R.id.solarDate2, R.id.solarDate3, R.id.solarDate4, R.id.solarDate5, R.id.solarDate6,
                R.id.solarDate7, R.id.solarDate8, R.id.solarDate9, R.id.solarDate10, R.id.solarDate11, R.id.solarDate12, R.id.solarDate13,
                R.id.solarDate14, R.id.solarDate15, R.id.solarDate16, R.id.solarDate17, R.id.solarDate18, R.id.solarDate19, R.id.solarDate20,
                R.id.solarDate21, R.id.solarDate22, R.id.solarDate23, R.id.solarDate24, R.id.solarDate25, R.id.solarDate26, R.id.solarDate27,
                R.id.solarDate28, R.id.solarDate29, R.id.solarDate30, R.id.solarDate31, R.id.solarDate32, R.id.solarDate33, R.id.solarDate34,
                R.id.solarDate35, R.id.solarDate36, R.id.solarDate37, R.id.solarDate38, R.id.solarDate39, R.id.solarDate40, R.id.solarDate41};
        int[] todayBg = {R.id.todayBg0, R.id.todayBg1, R.id.todayBg2, R.id.todayBg3, R.id.todayBg4, R.id.todayBg5, R.id.todayBg6,
                R.id.todayBg7, R.id.todayBg8, R.id.todayBg9, R.id.todayBg10, R.id.todayBg11, R.id.todayBg12, R.id.todayBg13,
                R.id.todayBg14, R.id.todayBg15, R.id.todayBg16, R.id.todayBg17, R.id.todayBg18, R.id.todayBg19, R.id.todayBg20,
                R.id.todayBg21, R.id.todayBg22, R.id.todayBg23, R.id.todayBg24, R.id.todayBg25, R.id.todayBg26, R.id.todayBg27,
                R.id.todayBg28, R.id.todayBg29, R.id.todayBg30, R.id.todayBg31, R.id.todayBg32, R.id.todayBg33, R.id.todayBg34,
                R.id.todayBg35, R.id.todayBg36, R.id.todayBg37, R.id.todayBg38, R.id.todayBg39, R.id.todayBg40, R.id.todayBg41};
        int[] week = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven};
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_month_4x2_layout);
        // The title is the year, a dash and the zero-padded month number; MONTH is zero-based,
        // hence the +1.
        remoteViews.setTextViewText(R.id.title_center_button, c.get(Calendar.YEAR) + "-" + DataFormatManager.padTwoDigits(c.get(Calendar.MONTH) + 1));
        c.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Remapping Sunday to 8 makes Monday 2
        // through Sunday 8, so week1 - 2 is the Monday-first column of day 1.
        int week1 = c.get(Calendar.DAY_OF_WEEK);
        if (week1 == 1) {
            week1 = 8;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIRST_DAY_PREFS, Context.MODE_PRIVATE);
        int firstDay = sharedPreferences.getInt(FIRST_DAY_KEY, 0);
        // x - 2 is the number of leading blanks. With Monday first, a month starting on Wednesday
        // (4) gets 2 blanks. Sunday first adds 1, giving week1 - 1: Wednesday then gets 3 blanks,
        // and a month starting on Sunday (8) gets 7, a whole empty row.
        int x = week1;
        boolean sunday = true;
        if (firstDay == 1) {
            sunday = false;
            x = x + 1;
            remoteViews.setTextViewText(R.id.one, "日");
            remoteViews.setTextViewText(R.id.two, "一");
            remoteViews.setTextViewText(R.id.three, "二");
            remoteViews.setTextViewText(R.id.four, "三");
            remoteViews.setTextViewText(R.id.five, "四");
            remoteViews.setTextViewText(R.id.six, "五");
            remoteViews.setTextViewText(R.id.seven, "六");
        } else {
            remoteViews.setTextViewText(R.id.one, "一");
            remoteViews.setTextViewText(R.id.two, "二");
            remoteViews.setTextViewText(R.id.three, "三");
            remoteViews.setTextViewText(R.id.four, "四");
            remoteViews.setTextViewText(R.id.five, "五");
            remoteViews.setTextViewText(R.id.six, "六");
            remoteViews.setTextViewText(R.id.seven, "日");
        }
        // Weekend headers are red: columns 5 and 6 (Saturday, Sunday) when Monday comes first, and
        // columns 0 and 6 (Sunday, Saturday) when Sunday comes first.
        for (int i = 0; i < 7; i++) {
            if (sunday) {
                if (i != 5 && i != 6) {
                    remoteViews.setTextColor(week[i], textColor);
                } else {
                    remoteViews.setTextColor(week[i], Color.parseColor("#ff3131"));
                }
            } else if (i == 0 || i == 6) {
                remoteViews.setTextColor(week[i], Color.parseColor("#ff3131"));
            } else {
                remoteViews.setTextColor(week[i], textColor);
            }
        }
        // blank cells before the first day of the month
        int realDate = 0;
        // realDate is the next free cell index; the blank, day and trailing loops all share it.
        for (int i = 0; i < x - 2; i++) {
            remoteViews.setTextViewText(sDate[realDate], "");
            realDate++;
        }
        new SolarTerm(context);
        // c moves to the last day to build its LunarItem and then back by the same amount, so it
        // is on the 1st again when g4, y and m are read.
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.add(Calendar.DATE, maxDay - 1);
        LunarItem monthLunarDate = new LunarItem(c);
        c.add(Calendar.DATE, 1 - maxDay);
        int nd = monthLunarDate.getLunarDay();
        int d = 0;
        LunarItem item = new LunarItem(c);
        int n = item.getLunarDay();
        item.getSolarTerm();
        // g4 tracks the weekday of day i in Calendar numbering and wraps from 8 back to 1; 1 and 7
        // (Sunday, Saturday) are painted red.
        int g4 = c.get(Calendar.DAY_OF_WEEK);
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        for (int i = 1; i <= maxDay; i++) {
            if (g4 == 8) {
                g4 = 1;
            }
            Calendar calendar = Calendar.getInstance();
            // Today is tested against a fresh Calendar on each pass: same year and month as c, and
            // the same day number. Its cell gets the highlight background and white text; every
            // other cell has its background set to transparent explicitly.
            if (c.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && c.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && i == calendar.get(Calendar.DATE)) {
                remoteViews.setInt(todayBg[realDate], "setBackgroundResource", R.drawable.widget_month_today_bg);
                remoteViews.setTextColor(sDate[realDate], Color.parseColor("#ffffff"));
            } else {
                remoteViews.setInt(todayBg[realDate], "setBackgroundResource", android.R.color.transparent);
                if (g4 == 1 || g4 ==7) {
                    remoteViews.setTextColor(sDate[realDate], Color.parseColor("#ff3131"));
                } else {
                    remoteViews.setTextColor(sDate[realDate], textColor);
                }
            }

            remoteViews.setTextViewText(sDate[realDate], i + "");


            c.set(y, m, i);
            d++;

            if (d == maxDay - nd) {
                d = 1 - n;
            }
            if (n - 10 > nd) {
                c.set(y, m, i);
                c.add(Calendar.DATE, 1);
                LunarItem item2 = new LunarItem(c);
                n = item2.getLunarDay();
                nd++;
                d = 0;
            }

            realDate++;
            g4++;
        }
        // Trailing cells through index 41 get empty text.
        for (int i = realDate; i < 42; i++) {
            remoteViews.setTextViewText(sDate[i], "");
        }
        // Only the Sunday-first case can reach 7 leading blanks (a month starting on Sunday), and
        // then the all-blank first row is hidden.
        if (x - 2 >= 7) {
            remoteViews.setViewVisibility(R.id.start_row_layout, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.start_row_layout, View.VISIBLE);
        }
        // Five rows hold 35 cells, so the sixth row shows only when cell index 35 is used. For
        // example, a 31-day month with 5 leading blanks ends with realDate 36.
        if (realDate < 36) {
            remoteViews.setViewVisibility(R.id.end_row_layout, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.end_row_layout, View.VISIBLE);
        }
        // The grid is nested into the outer layout's month container; refreshWidget issues
        // removeAllViews on that container before this, so the built views carry only this grid.
        views.addView(R.id.month, remoteViews);
    }

    /**
     * White text for themes 0 and 2, black text for every other index.
     */
    private int getTextColor(Context context) {
        if (theme == THEME_BLACK || theme == 2) {
            return context.getResources().getColor(R.color.white);
        }
        return context.getResources().getColor(R.color.black);
    }

    /**
     * The same launch intent goes on three views: the week row, the month grid and the title.
     * NEW_TASK is required because the activity is started from outside any activity task.
     */
    private void bindClickIntents(RemoteViews views, Context context) {
        Intent clickIntent = new Intent(context, StartActivity.class);
        clickIntent.putExtra("widget4x3_month", true);
        clickIntent.setAction("android.intent.action.MAIN");
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        WidgetManager.bindActivityClick(context, WidgetMonth4x2.class, clickIntent, views, R.id.week_layout);
        WidgetManager.bindActivityClick(context, WidgetMonth4x2.class, clickIntent, views, R.id.month_layout);
        WidgetManager.bindActivityClick(context, WidgetMonth4x2.class, clickIntent, views, R.id.title_center_button);
    }

    /**
     * The header shows year and padded month, the day number, lunar text plus weekday, then
     * day-of-year and week-of-year counts. The white theme greys the counts line; other themes use
     * textColor.
     */
    private void fillHeader(RemoteViews views, Context context) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        views.setTextViewText(R.id.date_text, year + "年" + DataFormatManager.padTwoDigits(month) + "月");
        views.setTextViewText(R.id.day_text, String.valueOf(day));
        LunarItem lunarTime = new LunarItem(calendar);
        views.setTextViewText(R.id.lunar_week_text, lunarTime.getLunarDateText() + "   " + CalendarUtils.getWeekdayText(calendar));
        views.setTextViewText(R.id.weeks_text, "第" + CalendarUtils.getDayOfYear(year, month, day) + "天   " + "第"
                + DataFormatManager.getWeekOfYear(context, calendar) + "周");
        views.setTextColor(R.id.date_text, textColor);
        views.setTextColor(R.id.lunar_week_text, textColor);
        views.setTextColor(R.id.ri_text, textColor);
        if (theme == THEME_WHITE) {
            views.setTextColor(R.id.weeks_text, Color.parseColor("#717171"));
        } else {
            views.setTextColor(R.id.weeks_text, textColor);
        }
    }

    /**
     * Order matters: the time is persisted, the month container is cleared, the theme is applied
     * (setting theme and textColor), and only then are the header and grid drawn with those
     * values. The null checks cover fields that were never set.
     */
    private void refreshWidget(RemoteViews views, Context context) {
        this.context = context;
        if (preferences == null) {
            preferences = new WidgetPreferences(context);
        }
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // Persists the displayed instant; onDisabled resets it to 0.
        preferences.setMonthWidgetTime(calendar.getTimeInMillis());
        views.removeAllViews(R.id.month);
        applyTheme(views, context);
        fillHeader(views, context);
        fillMonthGrid(views, context, calendar.getTime());
    }

    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        appWidgetManager.updateAppWidget(appWidgetId, buildViews(context));
    }

    /**
     * Re-renders each placed instance of this provider, found by a component name built from the
     * app package. Returns true only when at least one widget was updated; a null context or
     * manager, or any exception, gives false.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        }
        int size = 0;
        try {
            ComponentName widgetMonth = new ComponentName(context, context.getPackageName() + ".widget.WidgetMonth4x2");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }
            int widgetIDs[] = appWidgetManager.getAppWidgetIds(widgetMonth);
            size = widgetIDs.length;
            if (widgetIDs == null) {
                return false;
            }
            for (int i = 0; i < size; i++) {
                updateWidget(context, appWidgetManager, widgetIDs[i]);
            }
            return size > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance is removed and clears the stored month time.
        if (preferences == null) {
            preferences = new WidgetPreferences(context);
        }
        preferences.setMonthWidgetTime(0L);
    }

    @Override
    public void onEnabled(Context context) {
        // Enables the separate WidgetReceiver component; DONT_KILL_APP keeps the running process
        // alive while its state changes.
        ComponentName provider = new ComponentName(PACKAGE_NAME, "com.taltedex.calendar.receiver.WidgetReceiver");
        PackageManager packageManager = context.getPackageManager();
        packageManager.setComponentEnabledSetting(provider, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast, not only an update request, triggers a full re-render before the base
        // class dispatches to onUpdate, onEnabled and the other callbacks.
        this.context = context;
        updateAllWidgets(context);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // One RemoteViews is built and pushed to all given ids, so every instance shows the same
        // content.
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
        this.context = context;
        preferences = new WidgetPreferences(this.context);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
