/*
 * Plain stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves. There is no
 * push server: initialize gives this device a client id, and a message handed to deliverMessage
 * reaches the app's own GTIntentService (the one its manifest declares), as the SDK would hand
 * on a pass-through message.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {

    private static PushManager instance;
    private boolean pushOn;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** Turns push on and reports the client id (made once, then kept) to the intent service. */
    public void initialize(Context context) {
        pushOn = true;
        SharedPreferences prefs = context.getSharedPreferences("com.igexin.sdk.stub", Context.MODE_PRIVATE);
        String clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }
        startIntentService(context, new Intent(GTIntentService.ACTION_CLIENT_ID)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void stopService(Context context) {
        pushOn = false;
    }

    /** Hands a pass-through message to the app; dropped while push is off. */
    public boolean deliverMessage(Context context, byte[] payload) {
        if (!pushOn) {
            return false;
        }
        return startIntentService(context, new Intent(GTIntentService.ACTION_MESSAGE_DATA)
                .putExtra(GTIntentService.EXTRA_MESSAGE, new GTTransmitMessage(payload)));
    }

    private boolean startIntentService(Context context, Intent intent) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
                Class<?> type = Class.forName(service.name);
                if (GTIntentService.class.isAssignableFrom(type)) {
                    context.startService(intent.setClassName(context, service.name));
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
