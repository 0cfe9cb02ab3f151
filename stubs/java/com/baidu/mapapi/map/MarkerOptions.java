/* Stand-in for Baidu's com.baidu.mapapi.map.MarkerOptions (the Baidu map SDK is not served by the registry): a marker's settings. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Keeps each setting but gives none back, unlike Baidu's MarkerOptions, which has getters such as
 * getPosition and getIcon.
 */
public class MarkerOptions extends OverlayOptions {

    public enum MarkerAnimateType { none, drop, grow, jump }

    private BitmapDescriptor icon;
    private LatLng position;
    private MarkerAnimateType animateType = MarkerAnimateType.none;
    private boolean draggable;
    private boolean perspective;
    private int zIndex;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions animateType(MarkerAnimateType animateType) {
        this.animateType = animateType;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions perspective(boolean perspective) {
        this.perspective = perspective;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
