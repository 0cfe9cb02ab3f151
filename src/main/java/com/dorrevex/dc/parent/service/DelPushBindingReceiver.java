/*
 * On a DEL_BINDING_ACTION broadcast, asks the server to remove this device's push binding, but
 * only if the stored binding state is true. The user id comes from the intent extra or, if that is
 * empty, from the OLDUSERID preference; with neither, nothing is sent. The request goes to the
 * stored OLDREQUESTURL. Success clears the binding state and the stored user id; failure keeps the
 * user id and that URL, so a later broadcast without an id can retry.
 */
package com.dorrevex.dc.parent.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;

/**
 * 解绑接收器
 */
public class DelPushBindingReceiver extends AppBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(AppBroadcastReceiver.Actions.DEL_BINDING_ACTION)) {
            Log.i("===aaaaaaa======", "onReceive: ");
            // May be null or empty; deletePushBinding then falls back to the stored user id.
            String id = intent.getStringExtra("com.dc.parent.key.ID");
            deletePushBinding(context, id);
        }
    }

    /**
     * 取消个推绑定，首先根据绑定状态决定，true执行网络请求、false直接返回
     *
     * @param id 用户id
     */
    private void deletePushBinding(final Context context, String id) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        boolean bindingState = preferences.getBoolean(AppPushGeTuiIntentService.PushKeys.bindingState, false);
        if (!bindingState)
            return;

        if (TextUtils.isEmpty(id)) {
            // This stored id is left by an earlier failed request, see onResponseError; after a
            // success it is null and the method returns below.
            id = preferences.getString("dorrevex.dc.parent.OLDUSERID", null);
        }
        if (TextUtils.isEmpty(id))
            return;

        ParentApiService apiService = new ParentApiService(context);

        final String oldUserId = id;
        // Read before the request is sent, so the error handler can put back the URL this request
        // used even after saveOldSession overwrites it.
        final String oldRequestUrl = preferences.getString("dorrevex.dc.parent.OLDREQUESTURL", null);
        apiService.setOnResponseResultListener(new BaseService.SimpleResponseListener<String>() {
            @Override
            public void onResponseComplete(Object tag, RequestMessage requestMessage) {
                // Only responses carrying the tag passed to delPushBinding below are handled;
                // other tags leave the preferences unchanged.
                if (tag.equals("tag.fragment.network.TAG_DEL_PUSHBINDING")) {
                    preferences.edit().putBoolean(AppPushGeTuiIntentService.PushKeys.bindingState, false).apply();
                    // Saving a null user id means a later broadcast with no id extra stops at the
                    // empty check and sends nothing.
                    saveOldSession(preferences, null);
                }
            }

            @Override
            public void onResponseError(Object tag, VolleyError error) {
                if (tag.equals("tag.fragment.network.TAG_DEL_PUSHBINDING")) {
                    saveOldSession(preferences, oldUserId);
                    // a retry goes back to the server this request went to
                    if (oldRequestUrl != null) preferences.edit().putString("dorrevex.dc.parent.OLDREQUESTURL", oldRequestUrl).apply();
                }
            }
        });
        // The tag string must equal the one the listener checks, or neither success nor failure
        // updates the preferences.
        apiService.delPushBinding("tag.fragment.network.TAG_DEL_PUSHBINDING", oldRequestUrl, id);
    }

    /**
     * Records the current base URL from BaseService together with the given user id; a null user
     * id marks no pending retry.
     */
    private void saveOldSession(SharedPreferences preferences, String userId) {
        String baseUrl = BaseService.getBaseRequestUrl();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("dorrevex.dc.parent.OLDREQUESTURL", baseUrl);
        edit.putString("dorrevex.dc.parent.OLDUSERID", userId);
        edit.apply();
    }

}
