/* Stand-in for LeanCloud's com.avos.avoscloud.im.v2.callback.AVIMConversationCallback (the LeanCloud SDK is not served by the registry); called on the main thread. */
package com.avos.avoscloud.im.v2.callback;


import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCallback {

    public abstract void done(AVIMException e);
}
