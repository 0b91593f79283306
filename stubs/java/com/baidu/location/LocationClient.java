// Stand-in for the Baidu Location SDK (not served on Maven Central): every fix is the one point set by the
// system property "standin.location" ("lat,lng,province,city,district,address"), default below.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * While started, each start() and requestLocation() delivers one fix on the main thread, a fix's time
 * (FIX_MILLIS of the app's clock) after it is asked for, as a phone's does.
 */
public class LocationClient {
    private static final long FIX_MILLIS = 1000;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        deliverFix();
    }

    public void stop() {
        started = false;
    }

    /** Returns 0 when a fix is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        deliverFix();
        return 0;
    }

    private void deliverFix() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation fix = BDLocation.fromSettings();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        }, FIX_MILLIS);
    }
}
