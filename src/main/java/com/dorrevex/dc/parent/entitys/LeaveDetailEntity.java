/*
 * Holds one leave request record parsed from JSON and parcels it. The nested NameEntity is a
 * separate one-field type for objects with only a "name" key and is not part of the Parcel layout.
 * Sixteen fields are written and read in one fixed order, with longs for startTime, endTime and
 * addTime and strings for the rest.
 */
package com.dorrevex.dc.parent.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 请假详情实体
 * 
 */
public class LeaveDetailEntity implements Parcelable {

	public static class NameEntity {
		@SerializedName("name")
		public String name;
	}

	@SerializedName("id")
	public String id;
	/**
	 * Held as a long and parcelled with writeLong, unlike the string fields startSd and endSd.
	 * This class does no conversion of its unit or format.
	 */
	@SerializedName("starttime")
	public long startTime;
	@SerializedName("endtime")
	public long endTime;
	@SerializedName("startsd")
	public String startSd;
	@SerializedName("endsd")
	public String endSd;
	@SerializedName("content")
	public String content;
	@SerializedName("status")
	public String status;
	@SerializedName("xsName")
	public String xsName;
	@SerializedName("xsid")
	public String xsId;
	@SerializedName("adduserid")
	public String addUserId;
	@SerializedName("sc")
	public String scCode;
	@SerializedName("qjlb")
	public String qjlb;
	@SerializedName("parentJhrlb")
	public String parentJhrlb;
	@SerializedName("parentTel")
	public String parentTel;
	@SerializedName("parentXm")
	public String parentXm;
	@SerializedName("addtime")
	public long addTime;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeLong(this.startTime);
		dest.writeLong(this.endTime);
		dest.writeString(this.startSd);
		dest.writeString(this.endSd);
		dest.writeString(this.content);
		dest.writeString(this.status);
		dest.writeString(this.xsName);
		dest.writeString(this.xsId);
		dest.writeString(this.addUserId);
		dest.writeString(this.scCode);
		dest.writeString(this.qjlb);
		dest.writeString(this.parentJhrlb);
		dest.writeString(this.parentTel);
		dest.writeString(this.parentXm);
		dest.writeLong(this.addTime);
	}

	public static final Creator<LeaveDetailEntity> CREATOR = new Creator<LeaveDetailEntity>() {

		@Override
		public LeaveDetailEntity createFromParcel(Parcel source) {
			// Starts from a default-constructed instance and fills the fields one by one in the
			// exact order writeToParcel wrote them.
			LeaveDetailEntity leaveDetail = new LeaveDetailEntity();
			leaveDetail.id = source.readString();
			leaveDetail.startTime = source.readLong();
			leaveDetail.endTime = source.readLong();
			leaveDetail.startSd = source.readString();
			leaveDetail.endSd = source.readString();
			leaveDetail.content = source.readString();
			leaveDetail.status = source.readString();
			leaveDetail.xsName = source.readString();
			leaveDetail.xsId = source.readString();
			leaveDetail.addUserId = source.readString();
			leaveDetail.scCode = source.readString();
			leaveDetail.qjlb = source.readString();
			leaveDetail.parentJhrlb = source.readString();
			leaveDetail.parentTel = source.readString();
			leaveDetail.parentXm = source.readString();
			leaveDetail.addTime = source.readLong();
			return leaveDetail;
		}

		@Override
		public LeaveDetailEntity[] newArray(int size) {
			return new LeaveDetailEntity[size];
		}
	};
}
