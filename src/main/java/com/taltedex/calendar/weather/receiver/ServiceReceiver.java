/*
 * On any broadcast, returns at once when NetworkControl reports no network. Otherwise it starts a
 * background thread when LocalWeatherManager.isMainUpdateDue says an update is due.
 */
package com.taltedex.calendar.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.utils.NetworkControl;

public class ServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        // The network check comes first, so isMainUpdateDue is never consulted while offline.
        if (!NetworkControl.isNetworkAvailable(context)) {
            return;
        }
        if(LocalWeatherManager.isMainUpdateDue(context)){
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                }
            });
            thread.start();
        }
    }
}
