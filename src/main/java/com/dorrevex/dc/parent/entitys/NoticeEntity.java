/*
 * Holds one notice with its students, attached files and a nested reply, read from JSON and passed
 * as a Parcelable. The Parcel layout does not follow field declaration order: readStatus is
 * written before the two lists, and the nested ReplyEntity goes last, with createFromParcel
 * mirroring that sequence. The nested data travels by two routes: writeList for the student and
 * file lists, and writeParcelable for the reply.
 */
package com.dorrevex.dc.parent.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 校讯通公告
 * 
 */
public class NoticeEntity implements Parcelable {

	@SerializedName("id")
	public String id;
	@SerializedName("title")
	public String title;
	@SerializedName("content")
	public String content;
	@SerializedName("subjectDm")
	public String subjectCode;
	@SerializedName("addUserid")
	public String addUserId;
	@SerializedName("addUsername")
	public String addUserName;
	@SerializedName("addTime")
	public String addTime;
	@SerializedName("endTime")
	public String endTime;
	@SerializedName("status")
	public int status;
	@SerializedName("selectCount")
	public int selectCount;
	@SerializedName("student")
	public List<StudentEntity> students;
	@SerializedName("files")
	public List<AttachmentEntity> files;
	@SerializedName("readStatus")
	public String readStatus;
	/**
	 * Filled from the JSON key "replyMap" but typed as a single ReplyEntity object, not a map.
	 */
	@SerializedName("replyMap")
	public ReplyEntity replyMap;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.title);
		dest.writeString(this.content);
		dest.writeString(this.subjectCode);
		dest.writeString(this.addUserId);
		dest.writeString(this.addUserName);
		dest.writeString(this.addTime);
		dest.writeString(this.endTime);
		dest.writeInt(this.status);
		dest.writeInt(this.selectCount);
		// readStatus is declared after students and files but sits here, ahead of them. The
		// readString at the same position in createFromParcel must stay in step.
		dest.writeString(this.readStatus);
		// StudentEntity is Serializable rather than Parcelable, so writeList stores each student
		// through Java serialization inside the Parcel.
		dest.writeList(this.students);
		dest.writeList(this.files);
		// writeParcelable records the ReplyEntity class name before its contents, so
		// readParcelable needs a class loader that resolves ReplyEntity. A null replyMap is
		// written as null and read back as null.
		dest.writeParcelable(this.replyMap, flags);
	}

	public static final Creator<NoticeEntity> CREATOR = new Parcelable.Creator<NoticeEntity>() {

		@Override
		public NoticeEntity createFromParcel(Parcel source) {
			NoticeEntity notice = new NoticeEntity();
			notice.id = source.readString();
			notice.title = source.readString();
			notice.content = source.readString();
			notice.subjectCode = source.readString();
			notice.addUserId = source.readString();
			notice.addUserName = source.readString();
			notice.addTime = source.readString();
			notice.endTime = source.readString();
			notice.status = source.readInt();
			notice.selectCount = source.readInt();
			notice.readStatus = source.readString();
			notice.students = source.readArrayList(StudentEntity.class.getClassLoader());
			notice.files = source.readArrayList(AttachmentEntity.class.getClassLoader());
			notice.replyMap = source.readParcelable(ReplyEntity.class.getClassLoader());
			return notice;
		}

		@Override
		public NoticeEntity[] newArray(int size) {
			return new NoticeEntity[size];
		}
	};
}
