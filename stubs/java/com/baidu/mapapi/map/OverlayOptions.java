/* Stand-in for Baidu's com.baidu.mapapi.map.OverlayOptions (the Baidu map SDK is not served by the registry). */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
