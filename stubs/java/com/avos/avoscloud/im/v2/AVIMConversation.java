/*
 * Stand-in for LeanCloud's com.avos.avoscloud.im.v2.AVIMConversation (the LeanCloud SDK is not
 * served by the registry). The in-process "server": each conversation's members and every message
 * sent to it are kept here; a sent message is stored and handed to the message handlers of each
 * other member whose client is open, as its own copy (through a Parcel, as over the wire).
 */
package com.avos.avoscloud.im.v2;

import android.os.Parcel;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMSingleMessageQueryCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMConversation {

    private static final Map<String, List<String>> members = new HashMap<>();
    private static final Map<String, List<AVIMMessage>> history = new HashMap<>();
    private static long lastId;
    private static long lastTimestamp;

    private final AVIMClient client;
    private final String conversationId;

    AVIMConversation(AVIMClient client, String conversationId) {
        this.client = client;
        this.conversationId = conversationId;
    }

    static synchronized String create(String conversationId, List<String> memberIds) {
        members.put(conversationId, new ArrayList<>(memberIds));
        history.put(conversationId, new ArrayList<AVIMMessage>());
        return conversationId;
    }

    /** The ids of the kept conversations whose members include all the given ones. */
    static synchronized List<String> withMembers(List<String> memberIds) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, List<String>> conversation : members.entrySet()) {
            if (conversation.getValue().containsAll(memberIds)) {
                ids.add(conversation.getKey());
            }
        }
        return ids;
    }

    public String getConversationId() {
        return conversationId;
    }

    private static AVIMMessage copy(AVIMMessage message) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(message, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(AVIMMessage.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    /** The flag (transient, receipt) is not used: every message is kept. */
    public void sendMessage(final AVIMMessage message, int messageFlag, final AVIMConversationCallback callback) {
        final List<AVIMClient> receivers = new ArrayList<>();
        AVIMException error = null;
        synchronized (AVIMConversation.class) {
            List<String> ids = members.get(conversationId);
            if (!client.isOpened()) {
                error = new AVIMException("client is not open");
            } else if (ids == null || !ids.contains(client.getClientId())) {
                error = new AVIMException("not a member of conversation " + conversationId);
            } else {
                message.conversationId = conversationId;
                message.from = client.getClientId();
                message.messageId = String.valueOf(++lastId);
                lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
                message.timestamp = lastTimestamp;
                history.get(conversationId).add(copy(message));
                for (String id : ids) {
                    AVIMClient peer = AVIMClient.online(id);
                    if (peer != null && peer != client) {
                        receivers.add(peer);
                    }
                }
            }
        }
        final AVIMException result = error;
        AVIMClient.post(new Runnable() {
            @Override
            public void run() {
                for (AVIMClient peer : receivers) {
                    AVIMMessageManager.dispatch(copy(message), peer.getConversation(conversationId), peer);
                }
                if (callback != null) {
                    callback.done(result);
                }
            }
        });
    }

    /** The newest message, or null when there is none. */
    public void getLastMessage(final AVIMSingleMessageQueryCallback callback) {
        final AVIMMessage last;
        synchronized (AVIMConversation.class) {
            List<AVIMMessage> kept = history.get(conversationId);
            last = kept == null || kept.isEmpty() ? null : copy(kept.get(kept.size() - 1));
        }
        AVIMClient.post(new Runnable() {
            @Override
            public void run() {
                callback.done(last, null);
            }
        });
    }

    /**
     * Up to limit messages sent before the given one (found by id, else by time), oldest first.
     */
    public void queryMessages(String messageId, long timestamp, int limit, final AVIMMessagesQueryCallback callback) {
        final List<AVIMMessage> page = new ArrayList<>();
        synchronized (AVIMConversation.class) {
            List<AVIMMessage> kept = history.get(conversationId);
            if (kept == null) {
                kept = new ArrayList<>();
            }
            int end = 0;
            while (end < kept.size() && !kept.get(end).getMessageId().equals(messageId)
                    && kept.get(end).getTimestamp() < timestamp) {
                end++;
            }
            for (int i = Math.max(0, end - limit); i < end; i++) {
                page.add(copy(kept.get(i)));
            }
        }
        AVIMClient.post(new Runnable() {
            @Override
            public void run() {
                callback.done(page, null);
            }
        });
    }
}
