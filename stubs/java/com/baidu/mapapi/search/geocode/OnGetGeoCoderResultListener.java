/* Stand-in for Baidu's com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener (the Baidu search SDK is not served by the registry). */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
