/* Stand-in for Baidu's com.baidu.mapapi.map.UiSettings (the Baidu map SDK is not served by the registry). */
package com.baidu.mapapi.map;

public class UiSettings {

    private boolean rotate = true;
    private boolean zoom = true;
    private boolean scroll = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoom = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scroll = enabled;
    }
}
