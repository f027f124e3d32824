/*
 * On any broadcast it receives, finds each installed widget provider from this package that has at
 * least one placed widget. It sends each such provider an explicit APPWIDGET_UPDATE carrying its
 * widget ids, so every provider redraws through its own update logic. updateAllWidgets is static,
 * so it can also be called without a broadcast.
 */
package com.taltedex.calendar.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面小部件刷新：天气更新、城市顺序变化、日程/生日变化、一周首日或小部件背景改变时，
 * 让本应用的每个小部件按自己的 APPWIDGET_UPDATE 重新绘制
 */
public class WidgetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        updateAllWidgets(context);
    }

    public static void updateAllWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return;
        }
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            // Skips providers from other packages by comparing package names.
            if (info.provider == null || !context.getPackageName().equals(info.provider.getPackageName())) {
                continue;
            }
            int[] ids = manager.getAppWidgetIds(info.provider);
            // A provider with no placed widgets gets no broadcast.
            if (ids == null || ids.length == 0) {
                continue;
            }
            Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // The explicit component means only this provider receives the update.
            update.setComponent(info.provider);
            update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(update);
        }
    }
}
