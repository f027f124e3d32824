package com.taltedex.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.utils.ServerConfig;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * What the host does around the app in the tests and the start: the stand-in server where the app's server setting
 * points, the installed package, the user's earlier choices, and time passing on the main thread.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Starts the stand-in server on a free port of this machine and points the app's server setting
     * (calendar.server.url) at it, so that runs side by side don't meet on one port.
     */
    public static void startServer() throws Exception {
        int port = StandInServer.start(0);
        System.setProperty(ServerConfig.PROPERTY, "http://127.0.0.1:" + port);
    }

    public static void stopServer() {
        StandInServer.stop();
    }

    /**
     * The billing stand-in never pays and its order route grants no days, so a test that needs a VIP account writes
     * the paid end (yyyy-MM-dd) onto the stand-in's member record itself; the app learns it from the member info.
     */
    @SuppressWarnings("unchecked")
    public static void paidWithoutAdsUntil(String memberId, String day) throws Exception {
        Field members = Class.forName("server.Accounts").getDeclaredField("MEMBERS");
        members.setAccessible(true);
        ((Map<String, JsonObject>) members.get(null)).get(memberId).addProperty("removeAdDay", day);
    }

    /**
     * The host installs the app signed with a key of its own, not the release key, so MainTab's tamper check
     * (Debug.killIfTampered) stops the app there.
     */
    public static void signWithHostKey(Context context) {
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature("0123456789abcdef")};
    }

    /**
     * Runs begin behind the tamper check: the app runs as a debuggable build, which the app's own rule
     * (MyUtils.isDebuggable in MainTab) exempts from the check.
     */
    public static void beginBehindTamperCheck(Context context) {
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    /** The user accepted the privacy agreement at an earlier start. */
    public static void agreementAccepted(Context context) {
        CalendarPreferences preferences = new CalendarPreferences(context);
        preferences.setShowAgreement(false);
        preferences.setVisitorMode(false);
    }

    /** Lets the app's threads and the stand-in answer, running what they post to the main thread. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // the main thread's clock moves on with the time that passes, so delayed messages come due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main thread, as idle does, until the condition holds (a throw, such as a view not there yet, is not
     * yet), up to 10 s: what the app's threads, the stand-in or a delayed message bring comes late on a busy machine.
     * It then returns either way; the test's own asserts tell whether the job ran.
     */
    public static void idleUntil(Callable<Boolean> condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!holds(condition) && System.currentTimeMillis() < end) {
            idle(20);
        }
    }

    private static boolean holds(Callable<Boolean> condition) {
        try {
            return condition.call();
        } catch (Exception notYet) {
            return false;
        }
    }

    /** Waits up to 10 s for the screen an activity opens next (the start screen's, as its splash ends); null if none. */
    public static Intent leave(Activity start) throws InterruptedException {
        idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        return shadowOf(start).getNextStartedActivity();
    }

    /** Every text in a view tree, one a line. */
    public static String allText(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(allText(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The first view of a type in a view tree, or null. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
