/*
 * Carries one feedback record: Gson fills the public fields from JSON using the @SerializedName
 * keys, and the Parcelable half lets the record travel between Android components inside an Intent
 * or Bundle. writeToParcel and CREATOR.createFromParcel write and read the same ten values in the
 * same order, so a field added to one must be added to the other at the same position.
 */
package com.dorrevex.dc.parent.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 意见反馈
 */
public class Feedback implements Parcelable{
    @SerializedName("id")
    public String feedbackId;
    @SerializedName("title")
    public String feedbackTitle;
    @SerializedName("content")
    public String feedbackContent;
    @SerializedName("status")
    public int status;
    @SerializedName("addUserid")
    public String addUserId;
    @SerializedName("addUsername")
    public String addUserName;
    @SerializedName("fbfw")
    public String serviceScope;
    @SerializedName("sendTime")
    public String sendTime;
    @SerializedName("addTime")
    public String addTime;
    @SerializedName("files")
    public ArrayList<AttachmentEntity> attachments;

    // <editor-fold desc="Parcelable">
    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout; createFromParcel reads back strictly in
        // this sequence, and a mismatch shifts every later value.
        dest.writeString(feedbackId);
        dest.writeString(feedbackTitle);
        dest.writeString(feedbackContent);
        dest.writeInt(status);
        dest.writeString(addUserId);
        dest.writeString(addUserName);
        dest.writeString(serviceScope);
        dest.writeString(sendTime);
        dest.writeString(addTime);
        dest.writeList(attachments);
    }

    public static final Parcelable.Creator<Feedback> CREATOR = new Parcelable.Creator<Feedback>()
    {

        public Feedback createFromParcel(Parcel in) {
            Feedback entity = new Feedback();
            entity.feedbackId = in.readString();
            entity.feedbackTitle = in.readString();
            entity.feedbackContent = in.readString();
            entity.status = in.readInt();
            entity.addUserId = in.readString();
            entity.addUserName = in.readString();
            entity.serviceScope = in.readString();
            entity.sendTime = in.readString();
            entity.addTime = in.readString();
            // The AttachmentEntity class loader lets the list elements written by writeList be
            // rebuilt; a null list written above comes back as null.
            entity.attachments = in.readArrayList(AttachmentEntity.class.getClassLoader());
            return entity;
        }

        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };
    // </editor-fold>
}
