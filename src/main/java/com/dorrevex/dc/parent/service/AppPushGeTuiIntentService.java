/*
 * Receives GeTui callbacks and turns pass-through messages into stored, broadcast and notified
 * PushMessage objects. The client id callback saves the id to the default SharedPreferences under
 * PushKeys.clientId. A message payload goes through handlePayload: it is parsed as JSON, mapped to
 * PushMessage by ParseText, marked with state 0, inserted through MessageDao, then broadcast and
 * shown with UiHelper. The remaining SDK callbacks are left empty.
 */
package com.dorrevex.dc.parent.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.config.AppConfig;
import app.db.dao.MessageDao;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.dorrevex.dc.parent.entitys.PushMessage;
import com.dorrevex.dc.parent.util.ParseText;
import com.dorrevex.dc.parent.util.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPushGeTuiIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int i) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // Overwrites any earlier id, so the preference always holds the latest id the SDK
        // reported.
        saveClientId(context, clientId);
    }

    /**
     * 接收透传消息，透传的处理
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        // A null payload is skipped; otherwise the bytes become a String using the platform
        // default charset before JSON parsing.
        byte[] payload = gtTransmitMessage.getPayload();
        if (payload != null)
            handlePayload(context, new String(payload));
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    private void saveClientId(Context context, String clientId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(PushKeys.clientId, clientId);
        edit.apply();
    }

    /**
     * 接收透传的消息数据，数据转换成消息对象并保存数据库，发出广播并显示通知
     */
    private void handlePayload(Context context, String payloadString) {
        // Invalid JSON throws JSONException, which is only printed, so that message is dropped
        // without a database row, broadcast or notification.
        try {
            JSONObject jo = new JSONObject(payloadString);
            Log.i("pushMessage", jo.toString());

            // If ParseText returns anything other than a PushMessage, the instanceof check fails
            // and nothing is stored or shown.
            Object parse = ParseText.getInstance(PushMessage.class, jo);
            if (parse instanceof PushMessage) {
                PushMessage msg = (PushMessage) parse;
                msg.state = 0;

                MessageDao dao = new MessageDao(context);
                // The insert result is cast to int and stored as localId before broadcasting, so
                // receivers and the notification get the database id.
                msg.localId = (int) dao.insert(msg);

                broadcastMessage(context, msg);

                UiHelper.showNotice(context, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送新消息广播
     */
    private void broadcastMessage(Context context, PushMessage msg) {
        Intent intent = new Intent(AppBroadcastReceiver.Actions.NEW_PUSH_MESSAGE_ACTION);
        // Receivers must read the message back with this exact extra key; PushMessage is
        // Parcelable, so it travels inside the Intent.
        intent.putExtra("com.dc.parent.key.DATAS", msg);
        context.sendBroadcast(intent);
    }


    /**
     * 个推相关的常量
     */
    public static class PushKeys {
        /**
         * These keys are taken from AppConfig once, when PushKeys is first loaded, and stay fixed
         * afterwards.
         */
        public static final String appKey = AppConfig.getPushKeysAPPKEY();
        public static final String clientId = AppConfig.getPushKeysCLIENTID();
        public static final String bindingState = AppConfig.getPushKeysBINDINGSTATE();
    }
}
