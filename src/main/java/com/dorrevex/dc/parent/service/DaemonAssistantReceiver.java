/*
 * Broadcast receiver on AppBroadcastReceiver whose onReceive does nothing with any intent.
 */
package com.dorrevex.dc.parent.service;

import android.content.Context;
import android.content.Intent;

/**
 * 守护进程助手接收器
 */
public class DaemonAssistantReceiver  extends AppBroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
