/*
 * Stand-in for Baidu's com.baidu.mapapi.search.geocode.GeoCoder (the Baidu search SDK is not served
 * by the registry). There is no geocoding service here: a reverse geocode answers, on the main
 * thread, with one place, the point itself, named by its coordinates.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.Collections;
import java.util.Locale;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option.location == null) {
            return false;
        }
        final PoiInfo point = new PoiInfo();
        point.location = option.location;
        point.name = String.format(Locale.ROOT, "%.6f,%.6f", option.location.latitude, option.location.longitude);
        point.address = point.name;
        point.uid = point.name;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(Collections.singletonList(point)));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
