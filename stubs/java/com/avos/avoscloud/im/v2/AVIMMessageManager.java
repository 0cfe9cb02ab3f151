/*
 * Stand-in for LeanCloud's com.avos.avoscloud.im.v2.AVIMMessageManager (the LeanCloud SDK is not
 * served by the registry): the handlers that incoming messages are handed to.
 */
package com.avos.avoscloud.im.v2;

import java.util.ArrayList;
import java.util.List;

public class AVIMMessageManager {

    private static final List<Class<? extends AVIMMessage>> types = new ArrayList<>();
    private static final List<AVIMMessageHandler> handlers = new ArrayList<>();

    /** Every handler registered for a type the message is an instance of gets it. */
    public static synchronized void registerMessageHandler(Class<? extends AVIMMessage> type, AVIMMessageHandler handler) {
        types.add(type);
        handlers.add(handler);
    }

    static void dispatch(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
        List<AVIMMessageHandler> targets = new ArrayList<>();
        synchronized (AVIMMessageManager.class) {
            for (int i = 0; i < handlers.size(); i++) {
                if (types.get(i).isInstance(message)) {
                    targets.add(handlers.get(i));
                }
            }
        }
        for (AVIMMessageHandler handler : targets) {
            handler.onMessage(message, conversation, client);
        }
    }
}
