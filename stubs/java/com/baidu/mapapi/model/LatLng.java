/* Stand-in for Baidu's com.baidu.mapapi.model.LatLng (the Baidu map SDK is not served by the registry). */
package com.baidu.mapapi.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
