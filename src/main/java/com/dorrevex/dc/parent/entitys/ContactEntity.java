/*
 * Holds one contact record that Gson deserialises, mapping the JSON keys "headimg", "groupid" and
 * "isbzr" onto fields with different names, and passes it through a Parcel. All eight fields are
 * strings, written and read back in one fixed order.
 */
package com.dorrevex.dc.parent.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用户联系方式
 * 
 */
public class ContactEntity implements Parcelable {
	@SerializedName("id")
	public String id;
	@SerializedName("name")
	public String name;
	@SerializedName("headimg")
	public String headImage;
	@SerializedName("mobile")
	public String mobile;
	@SerializedName("email")
	public String email;
	@SerializedName("qq")
	public String qq;
	@SerializedName("groupid")
	public String groupId;
	/**
	 * Kept as the raw string from the JSON. Nothing here converts it to a boolean.
	 */
	@SerializedName("isbzr")
	public String isClassTeacher;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.headImage);
		dest.writeString(this.mobile);
		dest.writeString(this.email);
		dest.writeString(this.qq);
		dest.writeString(this.groupId);
		dest.writeString(this.isClassTeacher);
	}

	public static final Creator<ContactEntity> CREATOR = new Parcelable.Creator<ContactEntity>() {

		@Override
		public ContactEntity createFromParcel(Parcel source) {
			ContactEntity contact = new ContactEntity();
			contact.id = source.readString();
			contact.name = source.readString();
			contact.headImage = source.readString();
			contact.mobile = source.readString();
			contact.email = source.readString();
			contact.qq = source.readString();
			contact.groupId = source.readString();
			contact.isClassTeacher = source.readString();
			return contact;
		}

		@Override
		public ContactEntity[] newArray(int size) {
			return new ContactEntity[size];
		}
	};
}
