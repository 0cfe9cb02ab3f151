/*
 * Stand-in for LeanCloud's com.avos.avoscloud.im.v2.AVIMClient (the LeanCloud SDK is not served by
 * the registry): one client per client id; an opened client receives the messages sent to the
 * conversations it is a member of (delivery within this process, see AVIMConversation).
 */
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AVIMClient {

    private static final Map<String, AVIMClient> clients = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String clientId;
    private boolean opened;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static synchronized AVIMClient getInstance(String clientId) {
        AVIMClient client = clients.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            clients.put(clientId, client);
        }
        return client;
    }

    /** The opened client of that id, or null when it is not online. */
    static synchronized AVIMClient online(String clientId) {
        AVIMClient client = clients.get(clientId);
        return client != null && client.opened ? client : null;
    }

    static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Kept for the app's call; history queries always read the kept messages. */
    public static void setMessageQueryCacheEnable(boolean enable) {
    }

    public String getClientId() {
        return clientId;
    }

    boolean isOpened() {
        return opened;
    }

    public void open(final AVIMClientCallback callback) {
        synchronized (AVIMClient.class) {
            opened = true;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.done(AVIMClient.this, null);
            }
        });
    }

    public AVIMConversation getConversation(String conversationId) {
        return new AVIMConversation(this, conversationId);
    }

    public AVIMConversationsQuery getConversationsQuery() {
        return new AVIMConversationsQuery(this);
    }

    /** Creates a conversation of this client and the given members. */
    public void createConversation(List<String> members, String name, Map<String, Object> attributes,
                                   final AVIMConversationCreatedCallback callback) {
        List<String> all = new ArrayList<>(members);
        if (!all.contains(clientId)) {
            all.add(clientId);
        }
        final AVIMConversation conversation = opened
                ? getConversation(AVIMConversation.create(UUID.randomUUID().toString().replace("-", ""), all))
                : null;
        post(new Runnable() {
            @Override
            public void run() {
                callback.done(conversation, conversation != null ? null : new AVIMException("client is not open"));
            }
        });
    }
}
