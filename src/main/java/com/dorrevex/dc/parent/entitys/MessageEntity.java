/*
 * Message record that Gson can fill from JSON and Android can pass between components as a
 * Parcelable. Nine string fields and a list of attachments are mapped from JSON keys by
 * @SerializedName. writeToParcel and CREATOR.createFromParcel must handle the fields in the same
 * order, with the attachment list last.
 */
package com.dorrevex.dc.parent.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 消息实体类
 */

public class MessageEntity implements Parcelable {

    /**
     * Keys are taken as written, so the JSON must use "untiname" and "attacheds" for unitName and
     * attachments.
     */
    @SerializedName(value = "id")
    public String messageId;
    @SerializedName(value = "content")
    public String content;
    @SerializedName(value = "mark")
    public String mark;
    @SerializedName(value = "readtime")
    public String readTime;
    @SerializedName(value = "replymark")
    public String replyMark;
    @SerializedName(value = "untiname")
    public String unitName;
    @SerializedName(value = "time")
    public String sendTime;
    @SerializedName(value = "truename")
    public String trueName;
    @SerializedName(value = "fromType")
    public String fromType;
    /**
     * May be null when the JSON has no "attacheds" key; the parcel code below carries a null list
     * through as null.
     */
    @SerializedName(value = "attacheds")
    public List<AttachmentEntity> attachments;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageId);
        dest.writeString(this.content);
        dest.writeString(this.mark);
        dest.writeString(this.readTime);
        dest.writeString(this.replyMark);
        dest.writeString(this.unitName);
        dest.writeString(this.sendTime);
        dest.writeString(this.trueName);
        dest.writeString(this.fromType);
        // writeList writes each element with Parcel.writeValue, so every AttachmentEntity in the
        // list has to be a type Parcel can write, such as a Parcelable, or writing fails at
        // runtime.
        dest.writeList(this.attachments);
    }

    public static final Parcelable.Creator<MessageEntity> CREATOR = new Parcelable.Creator<MessageEntity>() {
        @Override
        public MessageEntity createFromParcel(Parcel source) {
            MessageEntity entity = new MessageEntity();
            entity.messageId = source.readString();
            entity.content = source.readString();
            entity.mark = source.readString();
            entity.readTime = source.readString();
            entity.replyMark = source.readString();
            entity.unitName = source.readString();
            entity.sendTime = source.readString();
            entity.trueName = source.readString();
            entity.fromType = source.readString();
            // readArrayList must use a class loader that can see AttachmentEntity so the elements
            // come back as that type; it is read last because writeToParcel writes the list last.
            entity.attachments = source.readArrayList(AttachmentEntity.class.getClassLoader());
            return entity;
        }

        @Override
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }
    };
}
