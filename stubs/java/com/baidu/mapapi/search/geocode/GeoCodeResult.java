/* Stand-in for Baidu's com.baidu.mapapi.search.geocode.GeoCodeResult (the Baidu search SDK is not served by the registry). */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
