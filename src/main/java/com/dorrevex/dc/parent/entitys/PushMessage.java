package com.dorrevex.dc.parent.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrevex.library.chat.entity.ChatUser;

import com.google.gson.annotations.SerializedName;

/**
 * Push message built from the JSON payload. localId, state, attachment and flag have no
 * SerializedName annotation, so they are set locally after parsing.
 */
public class PushMessage implements Parcelable {

    public int localId;

    @SerializedName("id")
    public String messageId;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("producetype")
    public int produceType;
    @SerializedName("source")
    public String source;
    @SerializedName("target")
    public String target;
    @SerializedName("mobile_client_userid")
    public String mobileClientUserId;
    @SerializedName("type")
    public int type;
    @SerializedName("mobile_client_appkey")
    public String mobileClientAppKey;
    @SerializedName("url")
    public String url;

    @SerializedName("publishdate")
    public long publishDate;
    @SerializedName("parenturl")
    public String parentUrl;

    /**
     * handlePayload stores 0 here for every newly received message.
     */
    public int state;//标记是否已读

    public ChatUser attachment;

    public boolean flag;

    public PushMessage() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel must read in exactly this order. state is written between
        // publishDate and parentUrl, not in declaration order. flag is not parcelled, so it is
        // false after unparcelling.
        dest.writeInt(this.localId);
        dest.writeString(this.messageId);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeInt(this.produceType);
        dest.writeString(this.source);
        dest.writeString(this.target);
        dest.writeString(this.mobileClientUserId);
        dest.writeInt(this.type);
        dest.writeString(this.mobileClientAppKey);
        dest.writeString(this.url);
        dest.writeLong(this.publishDate);
        dest.writeInt(this.state);
        dest.writeString(this.parentUrl);
        dest.writeParcelable(attachment, flags);
    }

    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            PushMessage o = new PushMessage();
            o.localId = source.readInt();
            o.messageId = source.readString();
            o.title = source.readString();
            o.content = source.readString();
            o.produceType = source.readInt();
            o.source = source.readString();
            o.target = source.readString();
            o.mobileClientUserId = source.readString();
            o.type = source.readInt();
            o.mobileClientAppKey = source.readString();
            o.url = source.readString();
            o.publishDate = source.readLong();
            o.state = source.readInt();
            o.parentUrl = source.readString();
            // ChatUser's class loader is needed to rebuild the nested Parcelable. A null attachment
            // written above reads back as null.
            o.attachment = source.readParcelable(ChatUser.class.getClassLoader());
            return o;
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
