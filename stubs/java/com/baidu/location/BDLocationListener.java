/* Stand-in for Baidu's com.baidu.location.BDLocationListener (the Baidu location SDK is not served by the registry). */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
