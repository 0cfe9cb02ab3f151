/*
 * Holds one attachment record that Gson fills from the JSON keys named in the annotations, and
 * carries it between Android components as a Parcelable. The link between writeToParcel and the
 * CREATOR is that both handle the same five fields in the same order.
 */
package com.dorrevex.dc.parent.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 公告相关文件
 * 
 */
public class AttachmentEntity implements Parcelable {
	@SerializedName("id")
	public String id;
	@SerializedName("name")
	public String name;
	@SerializedName("path")
	public String path;
	@SerializedName("size")
	public long size;
	@SerializedName("fileType")
	public String fileType;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.path);
		dest.writeLong(this.size);
		dest.writeString(this.fileType);
	}

	public static final Creator<AttachmentEntity> CREATOR = new Parcelable.Creator<AttachmentEntity>() {

		@Override
		public AttachmentEntity createFromParcel(Parcel source) {
			AttachmentEntity attach = new AttachmentEntity();
			attach.id = source.readString();
			attach.name = source.readString();
			attach.path = source.readString();
			attach.size = source.readLong();
			attach.fileType = source.readString();
			return attach;
		}

		@Override
		public AttachmentEntity[] newArray(int size) {
			return new AttachmentEntity[size];
		}
	};
}
