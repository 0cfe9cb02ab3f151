/* Stand-in for LeanCloud's com.avos.avoscloud.im.v2.messages.AVIMLocationMessage (the LeanCloud SDK is not served by the registry). */
package com.avos.avoscloud.im.v2.messages;

import android.os.Parcel;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMLocationMessage extends AVIMTypedMessage {

    private AVGeoPoint location;

    public AVIMLocationMessage() {
    }

    private AVIMLocationMessage(Parcel in) {
        super(in);
        if (in.readInt() == 1) {
            location = new AVGeoPoint(in.readDouble(), in.readDouble());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(location == null ? 0 : 1);
        if (location != null) {
            dest.writeDouble(location.getLatitude());
            dest.writeDouble(location.getLongitude());
        }
    }

    public AVGeoPoint getLocation() {
        return location;
    }

    public void setLocation(AVGeoPoint location) {
        this.location = location;
    }

    @Override
    public int getMessageType() {
        return -5;
    }

    public static final Creator<AVIMLocationMessage> CREATOR = new Creator<AVIMLocationMessage>() {
        @Override
        public AVIMLocationMessage createFromParcel(Parcel in) {
            return new AVIMLocationMessage(in);
        }

        @Override
        public AVIMLocationMessage[] newArray(int size) {
            return new AVIMLocationMessage[size];
        }
    };
}
