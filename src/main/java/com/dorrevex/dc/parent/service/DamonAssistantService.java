/*
 * A started service with no work of its own; onBind returns null, so clients cannot bind.
 */
package com.dorrevex.dc.parent.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class DamonAssistantService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
