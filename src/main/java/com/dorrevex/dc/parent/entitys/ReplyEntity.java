/*
 * Holds the text and attached files of a reply and parcels them. The CREATOR delegates to a Parcel
 * constructor instead of assigning fields itself, and that constructor must read in the same order
 * writeToParcel writes.
 */
package com.dorrevex.dc.parent.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReplyEntity implements Parcelable {

	@SerializedName("replyContent")
	public String replyContent;
	@SerializedName("replyFiles")
	public List<AttachmentEntity> replyFiles;

	public ReplyEntity() {
	}

	protected ReplyEntity(Parcel in) {
		replyContent = in.readString();
		// Pairs with writeTypedList: no class names are stored, and each element is rebuilt with
		// AttachmentEntity.CREATOR. This part of the Parcel is therefore only readable with
		// createTypedArrayList, not readArrayList.
		replyFiles = in.createTypedArrayList(AttachmentEntity.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.replyContent);
		// Unlike the writeList calls in other entities, this writes only the element contents,
		// which is why the constructor supplies the creator explicitly.
		dest.writeTypedList(this.replyFiles);
	}

	public static final Creator<ReplyEntity> CREATOR = new Creator<ReplyEntity>() {
		@Override
		public ReplyEntity createFromParcel(Parcel source) {
			return new ReplyEntity(source);
		}

		@Override
		public ReplyEntity[] newArray(int size) {
			return new ReplyEntity[size];
		}
	};
}
