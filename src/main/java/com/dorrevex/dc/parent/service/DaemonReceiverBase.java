/*
 * Builds the broadcast action string for push events once, on first use of PushConstants, by
 * appending the PUSH_APPID value from AppUtils.getMetaValue to a fixed action prefix.
 */
package com.dorrevex.dc.parent.service;

import android.content.BroadcastReceiver;

import com.dorrevex.dc.parent.actions.BaseApplication;
import com.dorrevex.dc.parent.util.AppUtils;

public abstract class DaemonReceiverBase extends BroadcastReceiver{
    public static class PushConstants {
        static final String appId = AppUtils.getMetaValue(BaseApplication.getInstance(), "PUSH_APPID");
        public static final String pushAction = "com.igexin.sdk.action.".concat(appId);
    }
}
