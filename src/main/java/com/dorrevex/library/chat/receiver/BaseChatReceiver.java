package com.dorrevex.library.chat.receiver;

import android.content.BroadcastReceiver;

/**
 * Base of the chat screens' runtime receivers; each subclass handles its own actions in onReceive.
 */
public abstract class BaseChatReceiver extends BroadcastReceiver {
}
