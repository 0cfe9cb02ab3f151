/*
 * Stand-in for Baidu's com.baidu.location.LocationClient (the Baidu location SDK is not served by
 * the registry). There is no positioning here: the fix is the setting "latitude,longitude" of the
 * system property baidu.location, else of the app's string resource baidu_location; it is handed
 * to the listeners on the main thread on start and then every scan span until stop.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private BDLocation currentLocation() {
        String setting = System.getProperty("baidu.location");
        if (setting == null) {
            int id = context.getResources().getIdentifier("baidu_location", "string", context.getPackageName());
            setting = id == 0 ? null : context.getString(id);
        }
        if (setting == null) {
            return null;
        }
        String[] parts = setting.split(",");
        return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), 0f);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }
}
