/*
 * Holds a group together with its member contacts and parcels it, so the nested ContactEntity list
 * travels inside the same Parcel as the group's own fields.
 */
package com.dorrevex.dc.parent.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 分组
 * 
 */
public class GroupEntity implements Parcelable {
	@SerializedName("id")
	public String id;
	@SerializedName("name")
	public String name;
	/**
	 * Taken as sent in the JSON. Nothing here checks that it equals the size of members.
	 */
	@SerializedName("membercount")
	public int memberCount;
	@SerializedName("members")
	public ArrayList<ContactEntity> members;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeInt(this.memberCount);
		// writeList writes each element through writeValue, which stores every ContactEntity with
		// its class name. readArrayList then resolves that name with the class loader passed in
		// createFromParcel. A null list is written as null and read back as null.
		dest.writeList(this.members);

	}

	public static final Creator<GroupEntity> CREATOR = new Parcelable.Creator<GroupEntity>() {

		@Override
		public GroupEntity createFromParcel(Parcel source) {
			GroupEntity group = new GroupEntity();
			group.id = source.readString();
			group.name = source.readString();
			group.memberCount = source.readInt();
			group.members = source.readArrayList(ContactEntity.class.getClassLoader());
			return group;
		}

		@Override
		public GroupEntity[] newArray(int size) {
			return new GroupEntity[size];
		}
	};
}
