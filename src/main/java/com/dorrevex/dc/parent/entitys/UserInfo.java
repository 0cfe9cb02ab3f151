/*
 * Holds one user's profile read from JSON (ids, contact data, avatar, group, role flags) and
 * passes it between components as a Parcelable. Every field is a string, so values such as isbzr
 * keep the exact text the server sent.
 */
package com.dorrevex.dc.parent.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserInfo implements Parcelable {

    /**
     * id and userId come from two separate JSON keys, id and userid, and are stored independently.
     */
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("email")
    public String email;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("qq")
    public String qq;
    @SerializedName("userid")
    public String userId;
    @SerializedName("headimg")
    public String headImg;
    @SerializedName("groupid")
    public String groupId;

    /**
     * Kept as a String rather than a boolean, so code reading it must compare the text value
     * itself.
     */
    @SerializedName("isbzr")
    public String isBzr;
    @SerializedName("identity")
    public String identity;


    public UserInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten strings are written here and read in the same order in createFromParcel. Change
        // both methods together.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(qq);
        dest.writeString(userId);
        dest.writeString(headImg);
        dest.writeString(groupId);
        dest.writeString(isBzr);
        dest.writeString(identity);
    }

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            // A fresh empty UserInfo is filled field by field from the parcel; any field written
            // as null reads back as null.
            UserInfo u = new UserInfo();
            u.id = source.readString();
            u.name = source.readString();
            u.email = source.readString();
            u.mobile = source.readString();
            u.qq = source.readString();
            u.userId = source.readString();
            u.headImg = source.readString();
            u.groupId = source.readString();
            u.isBzr = source.readString();
            u.identity = source.readString();

            return u;
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
