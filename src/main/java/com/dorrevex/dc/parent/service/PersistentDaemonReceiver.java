/*
 * Broadcast receiver on AppBroadcastReceiver whose onReceive does nothing with any intent.
 */
package com.dorrevex.dc.parent.service;

import android.content.Context;
import android.content.Intent;

public class PersistentDaemonReceiver extends AppBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
