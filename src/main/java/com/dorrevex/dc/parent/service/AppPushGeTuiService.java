/*
 * A GeTui PushService subclass that adds no behaviour of its own.
 */
package com.dorrevex.dc.parent.service;

import com.igexin.sdk.PushService;

public class AppPushGeTuiService extends PushService {

    public AppPushGeTuiService() {
    }
}
