/*
 * Holds one reply to a message, including its attachments, as read from JSON and passed between
 * components as a Parcelable. Nine string fields are written first and the attachment list last,
 * and createFromParcel reads them back in the same order.
 */
package com.dorrevex.dc.parent.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 信息回复实体
 * 
 */
public class MessageReplyEntity implements Parcelable {
	@SerializedName("id")
	public String id;
	@SerializedName("content")
	public String content;
	@SerializedName("mark")
	public String mark;
	@SerializedName("readtime")
	public String readTime;
	@SerializedName("replymark")
	public String replyMark;
	/**
	 * The JSON key is spelt "untiname" and must stay exactly so for Gson to fill this field.
	 */
	@SerializedName("untiname")
	public String unitName;
	@SerializedName("time")
	public String time;
	@SerializedName("truename")
	public String trueName;
	@SerializedName("fromType")
	public String fromType;
	/**
	 * Filled from the key "attacheds". writeList stores each AttachmentEntity with its class name,
	 * so the readArrayList call below needs a class loader that can find AttachmentEntity.
	 */
	@SerializedName("attacheds")
	public List<AttachmentEntity> attachments;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.content);
		dest.writeString(this.mark);
		dest.writeString(this.readTime);
		dest.writeString(this.replyMark);
		dest.writeString(this.unitName);
		dest.writeString(this.time);
		dest.writeString(this.trueName);
		dest.writeString(this.fromType);
		// The list goes last, after all nine strings. Moving it would mean moving the
		// readArrayList call to the matching position.
		dest.writeList(this.attachments);
	}

	public static final Creator<MessageReplyEntity> CREATOR = new Creator<MessageReplyEntity>() {

		@Override
		public MessageReplyEntity createFromParcel(Parcel source) {
			MessageReplyEntity replyEntity = new MessageReplyEntity();
			replyEntity.id = source.readString();
			replyEntity.content = source.readString();
			replyEntity.mark = source.readString();
			replyEntity.readTime = source.readString();
			replyEntity.replyMark = source.readString();
			replyEntity.unitName = source.readString();
			replyEntity.time = source.readString();
			replyEntity.trueName = source.readString();
			replyEntity.fromType = source.readString();
			// readArrayList returns an ArrayList, which is assigned to the List field. A list that
			// was null when written comes back as null.
			replyEntity.attachments = source.readArrayList(AttachmentEntity.class
					.getClassLoader());
			return replyEntity;
		}

		@Override
		public MessageReplyEntity[] newArray(int size) {
			return new MessageReplyEntity[size];
		}
	};
}
