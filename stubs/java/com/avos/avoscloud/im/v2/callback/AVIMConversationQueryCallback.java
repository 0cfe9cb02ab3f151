/* Stand-in for LeanCloud's com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback (the LeanCloud SDK is not served by the registry); called on the main thread. */
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;

import java.util.List;

public abstract class AVIMConversationQueryCallback {

    public abstract void done(List<AVIMConversation> conversations, AVIMException e);
}
