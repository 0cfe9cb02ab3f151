/* Stand-in for LeanCloud's com.avos.avoscloud.im.v2.AVIMMessageHandler (the LeanCloud SDK is not served by the registry). */
package com.avos.avoscloud.im.v2;

public abstract class AVIMMessageHandler {

    /** A message another member sent reached the client; called on the main thread. */
    public abstract void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client);
}
