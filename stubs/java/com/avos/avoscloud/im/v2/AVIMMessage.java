/*
 * Stand-in for LeanCloud's com.avos.avoscloud.im.v2.AVIMMessage (the LeanCloud SDK is not served
 * by the registry): a message of a conversation; sending fills its id, sender and time. Parcelable,
 * as the app hands messages on in intents.
 */
package com.avos.avoscloud.im.v2;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class AVIMMessage implements Parcelable {

    String conversationId;
    String from;
    String messageId;
    long timestamp;

    protected AVIMMessage() {
    }

    protected AVIMMessage(Parcel in) {
        conversationId = in.readString();
        from = in.readString();
        messageId = in.readString();
        timestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationId);
        dest.writeString(from);
        dest.writeString(messageId);
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
