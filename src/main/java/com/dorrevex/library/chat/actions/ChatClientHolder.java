package com.dorrevex.library.chat.actions;

import com.avos.avoscloud.im.v2.AVIMClient;

/**
 * Holds the one IM client of the app, once ChatMessageUtils.openChatClient has opened it; null
 * until then.
 */
public class ChatClientHolder {

    private static AVIMClient client;

    public static AVIMClient getAVIMClient() {
        return client;
    }

    public static void setAVIMClient(AVIMClient avimClient) {
        client = avimClient;
    }
}
