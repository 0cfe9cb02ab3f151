/*
 * Leave record that Gson can fill from JSON and Android can pass between components as a
 * Parcelable. The @SerializedName annotations map the short JSON keys onto readable field names.
 * writeToParcel and CREATOR.createFromParcel form a matched pair: one writes all sixteen fields
 * and the other reads them back in the same order.
 */
package com.dorrevex.dc.parent.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LeaveEntity implements Parcelable {

    /**
     * Each annotation gives the JSON key Gson reads and writes for the field below it; for
     * example, a "xsid" value lands in studentId, not in a field named xsid.
     */
    @SerializedName(value = "id")
    public String leaveId;
    @SerializedName(value = "starttime")
    public long startTime;
    @SerializedName(value = "endtime")
    public long endTime;
    @SerializedName(value = "startsd")
    public String startDate;
    @SerializedName(value = "endsd")
    public String endDate;
    @SerializedName(value = "content")
    public String content;
    @SerializedName(value = "status")
    public int status;
    @SerializedName(value = "xsName")
    public String studentName;
    @SerializedName(value = "xsid")
    public String studentId;
    @SerializedName(value = "adduserid")
    public String addUserId;
    @SerializedName(value = "sc")
    public String scope;
    @SerializedName(value = "qjlb")
    public String leaveType;
    @SerializedName(value = "parentJhrlb")
    public String parentRole;
    @SerializedName(value = "parentTel")
    public String parentPhone;
    @SerializedName(value = "parentXm")
    public String parentName;
    @SerializedName(value = "addtime")
    public long addTime;

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.leaveId);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.content);
        dest.writeInt(this.status);
        dest.writeString(this.studentName);
        dest.writeString(this.studentId);
        dest.writeString(this.addUserId);
        dest.writeString(this.scope);
        dest.writeString(this.leaveType);
        dest.writeString(this.parentRole);
        dest.writeString(this.parentPhone);
        dest.writeString(this.parentName);
        dest.writeLong(this.addTime);
    }

    /**
     * Rebuilds an entity with the no-argument constructor and fills the fields in the same order
     * writeToParcel wrote them; newArray lets Android build typed arrays of this class.
     */
    public static final Parcelable.Creator<LeaveEntity> CREATOR = new Parcelable.Creator<LeaveEntity>() {
        @Override
        public LeaveEntity createFromParcel(Parcel source) {
            LeaveEntity entity = new LeaveEntity();
            entity.leaveId = source.readString();
            entity.startTime = source.readLong();
            entity.endTime = source.readLong();
            entity.startDate = source.readString();
            entity.endDate = source.readString();
            entity.content = source.readString();
            entity.status = source.readInt();
            entity.studentName = source.readString();
            entity.studentId = source.readString();
            entity.addUserId = source.readString();
            entity.scope = source.readString();
            entity.leaveType = source.readString();
            entity.parentRole = source.readString();
            entity.parentPhone = source.readString();
            entity.parentName = source.readString();
            entity.addTime = source.readLong();
            return entity;
        }

        @Override
        public LeaveEntity[] newArray(int size) {
            return new LeaveEntity[size];
        }
    };

    /**
     * Small holder for a single label, read from the JSON key "name".
     */
    public static class LeaveName {
        @SerializedName(value = "name")
        public String label;
    }
}
