/*
 * Holds one notice read from JSON (text, status, author, scope, times and an attachment list) and
 * passes it between components as a Parcelable. writeToParcel and CREATOR walk the fields in the
 * same fixed order, eight strings around one int, then the list, so a field added to one must be
 * added at the same spot in the other.
 */
package com.dorrevex.dc.parent.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class Notice implements Parcelable {

    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("status")
    public int status;
    @SerializedName("addUserid")
    public String addUserId;
    @SerializedName("addUsername")
    public String addUserName;
    /**
     * The JSON key fbfw fills publishScope; the Java name and the wire key differ, so keep the
     * annotation when renaming.
     */
    @SerializedName("fbfw")
    public String publishScope;
    @SerializedName("sendTime")
    public String sendTime;

    @SerializedName("addTime")
    public String addTime;

    // 文件列表
    @SerializedName("files")
    public ArrayList<AttachmentEntity> files;

    public Notice() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(status);

        dest.writeString(addUserId);
        dest.writeString(addUserName);
        dest.writeString(publishScope);
        dest.writeString(sendTime);
        dest.writeString(addTime);
        // writeList stores each element by its runtime type; a null list is written as a marker
        // and reads back as null, not as an empty list.
        dest.writeList(files);
    }

    public static final Parcelable.Creator<Notice> CREATOR = new Parcelable.Creator<Notice>() {
        @Override
        public Notice createFromParcel(Parcel source) {
            Notice o = new Notice();
            o.id = source.readString();
            o.title = source.readString();
            o.content = source.readString();
            o.status = source.readInt();

            o.addUserId = source.readString();
            o.addUserName = source.readString();
            o.publishScope = source.readString();
            o.sendTime = source.readString();
            o.addTime = source.readString();
            // AttachmentEntity's class loader is used to rebuild the list elements; readArrayList
            // returns a raw ArrayList, so the element type is not checked here.
            o.files = source.readArrayList(AttachmentEntity.class.getClassLoader());
            return o;
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };
}
