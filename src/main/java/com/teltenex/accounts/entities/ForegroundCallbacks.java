/*
 * Counts the activities that are between onStart and onStop, and tells listeners when that count
 * goes from 0 to 1 (the app comes to the foreground) or from 1 to 0 (it goes to the background).
 * init creates the single instance and registers it with the Application; get returns null until
 * init has run. The other lifecycle callbacks do nothing.
 */
package com.teltenex.accounts.entities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 统计处于前台的Activity数量，应用切到前台或后台时通知监听者
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static ForegroundCallbacks instance;

    private int startedCount = 0;

    /**
     * A copy-on-write list, so a listener can add or remove listeners while notifications are
     * being sent.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static ForegroundCallbacks init(Application application) {
        // Later init calls return the first instance and don't register the callbacks a second
        // time.
        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundCallbacks get() {
        return instance;
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Moving between two activities goes 1 to 2 to 1, because Android starts the new activity
        // before it stops the old one, so no background event fires.
        startedCount++;
        if (startedCount == 1) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // This guard keeps the count from going below zero when a stop has no matching start, such
        // as for an activity started before init registered the callbacks.
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                for (Listener listener : listeners) {
                    listener.onBecameBackground();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
