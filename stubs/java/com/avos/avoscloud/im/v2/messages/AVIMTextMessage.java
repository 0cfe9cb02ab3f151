/* Stand-in for LeanCloud's com.avos.avoscloud.im.v2.messages.AVIMTextMessage (the LeanCloud SDK is not served by the registry). */
package com.avos.avoscloud.im.v2.messages;

import android.os.Parcel;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMTextMessage extends AVIMTypedMessage {

    public AVIMTextMessage() {
    }

    private AVIMTextMessage(Parcel in) {
        super(in);
    }

    @Override
    public int getMessageType() {
        return -1;
    }

    public static final Creator<AVIMTextMessage> CREATOR = new Creator<AVIMTextMessage>() {
        @Override
        public AVIMTextMessage createFromParcel(Parcel in) {
            return new AVIMTextMessage(in);
        }

        @Override
        public AVIMTextMessage[] newArray(int size) {
            return new AVIMTextMessage[size];
        }
    };
}
