// Stand-in for com.baidu.location.LocationClient of the unserved Baidu location SDK. There is no positioning
// service: each start() delivers one location to the registered listeners, posted to the main thread, whose
// city is the system property "bondapp.location.city" (e.g. "深圳市"), or no fix (null city) when it is unset.
// A stop() before the delivery runs drops it.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;
    /** Counts start() calls, so only the latest start delivers. */
    private int starts;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        final int start = ++starts;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started || start != starts) {
                    return;
                }
                String city = System.getProperty("bondapp.location.city");
                BDLocation location = new BDLocation(city == null || city.isEmpty() ? null : city);
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
