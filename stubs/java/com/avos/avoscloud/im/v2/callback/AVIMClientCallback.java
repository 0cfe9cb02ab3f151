/* Stand-in for LeanCloud's com.avos.avoscloud.im.v2.callback.AVIMClientCallback (the LeanCloud SDK is not served by the registry); called on the main thread. */
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMClientCallback {

    public abstract void done(AVIMClient client, AVIMException e);
}
