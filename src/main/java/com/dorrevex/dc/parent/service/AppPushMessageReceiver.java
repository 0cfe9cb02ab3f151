/*
 * Receives push broadcasts and acts on two codes taken from the Bundle's action value. For code
 * 10001 the payload bytes become a JSON object, are mapped to a PushMessage, stored as unread
 * through MessageDao, broadcast so message lists refresh, and shown as a notice. For code 10002
 * the new client id is kept in the default SharedPreferences. Intents with any other action, and
 * any other code, are ignored.
 */
package com.dorrevex.dc.parent.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import app.db.dao.MessageDao;
import com.dorrevex.dc.parent.entitys.PushMessage;
import com.dorrevex.dc.parent.util.UiHelper;
import com.dorrevex.dc.parent.util.ParseText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序消息推送接收器
 */
public class AppPushMessageReceiver extends DaemonReceiverBase {
    /**
     * 发送推送广播
     */
    private void broadcastPushMessage(Context context, PushMessage message) {
        Intent broadcastIntent = new Intent("com.dorrevex.dc.parent.ACTION_ONNEW_PUSHMESSAGE");
        broadcastIntent.putExtra("com.dc.parent.key.DATAS", message);

        context.sendBroadcast(broadcastIntent);
    }

    /**
     * 处理推送数据
     */
    private void handlePushPayload(Context context, String payload) {
        try {
            JSONObject jsonObj = new JSONObject(payload);
            Log.i("pushMessage", jsonObj.toString());
            // The result is checked with instanceof below, so a payload that does not map to a
            // PushMessage is neither saved nor announced.
            Object objData = ParseText.getInstance(PushMessage.class, jsonObj);
            if (objData instanceof PushMessage) {
                PushMessage message = (PushMessage) objData;
                // 收到的消息
                message.state = 0;
                // 将推送消息保存到数据库
                MessageDao dao = new MessageDao(context);
                // The row id returned by insert, narrowed to int, is stored before broadcasting so
                // listeners receive the record with its local id.
                message.localId = (int) dao.insert(message);

                // 发送广播启动消息记录刷新
                broadcastPushMessage(context, message);
                // 推送消息提醒
                UiHelper.showNotice(context, message);
            }
        } catch (JSONException e) {
            // A payload that is not valid JSON is only logged; nothing is stored or shown.
            e.printStackTrace();
        }
    }

    /**
     * 保存clientid
     */
    private void saveClientId(Context context, String clientId) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("com.dorrevex.push.key.CLIENTID", clientId);
        // apply writes the preference in the background, so onReceive does not wait on disk.
        editor.apply();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(DaemonReceiverBase.PushConstants.pushAction)) {
            Bundle bundle = intent.getExtras();
            switch (bundle.getInt("action"))
            {

                case 10001:    // 获取透传数据
                    // 获取payload
                    byte[] payload = bundle.getByteArray("payload");
                    if (payload != null) {
                        handlePushPayload(context, new String(payload));
                    }
                    break;
                case 10002:          //获取ClientId
                    //获取更新后的clientId
                    String newClientId = bundle.getString("clientid");
                    saveClientId(context,newClientId);
                    break;
                default:
                    break;
            }
        }
    }
}
