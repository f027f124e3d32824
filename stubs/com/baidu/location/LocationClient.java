// Stand-in for the Baidu location SDK client: a device that reports the fix the system property calendar.location gives.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The fix is read from the system property {@code calendar.location} each time one is reported, in
 * the form {@code lat,lon,province,city,district[,street[,poi]]}, for example
 * {@code 39.9042,116.4074,北京市,北京市,东城区,东长安街,天安门}. Unset or unreadable, the device has no
 * fix and reports 0,0 without an address. Coordinates are reported as given, whatever coordinate
 * type the option asks for. Fixes reach the registered listeners on the main looper: one after
 * {@link #start()}, then one every scan span while the span is 1000 ms or more, until
 * {@link #stop()}.
 */
public final class LocationClient {

    private static final String LOCATION_PROPERTY = "calendar.location";

    private static boolean privacyAgreed;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final Runnable reportFix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = BDLocation.read(System.getProperty(LOCATION_PROPERTY), option);
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * Like the SDK, refuses to work before the user has agreed to the privacy policy.
     */
    public LocationClient(Context context) throws Exception {
        if (!privacyAgreed) {
            throw new Exception("LocationClient: privacy policy not agreed");
        }
    }

    public static void setAgreePrivacy(boolean agreed) {
        privacyAgreed = agreed;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(reportFix);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(reportFix);
    }
}
