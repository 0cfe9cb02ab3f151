package com.dorrevex.library.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The two sides of a chat, as every sender, reader and the message table keep them (Gson JSON in
 * the message attributes and in m_chat_user, a Parcelable in intents). from* is this device's
 * user, to* the peer; a received copy is swapped to the receiver's view. userId/id name the
 * peer's account, headImage its avatar and phone its number.
 */
public class ChatUser implements Parcelable {

    public String userId;
    public String id;
    public String fromUserId;
    public String toUserId;
    public String fromUserName;
    public String toUserName;
    public String fromUserAvatar;
    public String toUserAvatar;
    public String headImage;
    public String phone;
    public String extra;

    public ChatUser() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(id);
        dest.writeString(fromUserId);
        dest.writeString(toUserId);
        dest.writeString(fromUserName);
        dest.writeString(toUserName);
        dest.writeString(fromUserAvatar);
        dest.writeString(toUserAvatar);
        dest.writeString(headImage);
        dest.writeString(phone);
        dest.writeString(extra);
    }

    public static final Parcelable.Creator<ChatUser> CREATOR = new Parcelable.Creator<ChatUser>() {
        @Override
        public ChatUser createFromParcel(Parcel in) {
            ChatUser user = new ChatUser();
            user.userId = in.readString();
            user.id = in.readString();
            user.fromUserId = in.readString();
            user.toUserId = in.readString();
            user.fromUserName = in.readString();
            user.toUserName = in.readString();
            user.fromUserAvatar = in.readString();
            user.toUserAvatar = in.readString();
            user.headImage = in.readString();
            user.phone = in.readString();
            user.extra = in.readString();
            return user;
        }

        @Override
        public ChatUser[] newArray(int size) {
            return new ChatUser[size];
        }
    };
}
