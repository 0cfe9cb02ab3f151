/* Stand-in for Baidu's com.baidu.mapapi.map.MapStatusUpdate (the Baidu map SDK is not served by the registry). */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    final MapStatus mapStatus;

    MapStatusUpdate(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
    }
}
