/*
 * Stand-in for the Getui SDK's PushService (see PushManager): the push connection service, which
 * has nothing to do without a push server.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
