/*
 * Stand-in for LeanCloud's com.avos.avoscloud.im.v2.AVIMConversationsQuery (the LeanCloud SDK is
 * not served by the registry): finds, among the conversations kept in this process (see
 * AVIMConversation), those whose members contain all the given client ids. The members key "m" is
 * the one condition the app queries.
 */
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AVIMConversationsQuery {

    private final AVIMClient client;
    private final List<String> members = new ArrayList<>();

    AVIMConversationsQuery(AVIMClient client) {
        this.client = client;
    }

    public AVIMConversationsQuery whereContainsAll(String key, Collection<?> values) {
        for (Object value : values) {
            members.add(String.valueOf(value));
        }
        return this;
    }

    public void findInBackground(final AVIMConversationQueryCallback callback) {
        final List<AVIMConversation> found = new ArrayList<>();
        final AVIMException error = client.isOpened() ? null : new AVIMException("client is not open");
        if (error == null) {
            for (String conversationId : AVIMConversation.withMembers(members)) {
                found.add(client.getConversation(conversationId));
            }
        }
        AVIMClient.post(new Runnable() {
            @Override
            public void run() {
                callback.done(found, error);
            }
        });
    }
}
