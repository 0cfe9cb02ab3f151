/*
 * Holds one feature module record from JSON and parcels it. Its four int fields and four string
 * fields are interleaved in a fixed order that writeToParcel and createFromParcel share. The
 * nested ModuleIcons type sits apart from that parcel path.
 */
package com.dorrevex.dc.parent.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 学员功能模块实体对象
 * 
 */
public class ModuleEntity implements Parcelable {

	/**
	 * id and moduleId come from separate JSON keys and are both parcelled, so code must not treat
	 * one as a copy of the other.
	 */
	@SerializedName("id")
	public int id;
	@SerializedName("moduleId")
	public int moduleId;
	@SerializedName("moduleName")
	public String moduleName;
	@SerializedName("moduleIcon")
	public String moduleIcon;
	@SerializedName("moduleAddress")
	public String moduleAddress;
	@SerializedName("moduleStatus")
	public int moduleStatus;
	@SerializedName("moduleSystem")
	public int moduleSystem;
	@SerializedName("moduleDate")
	public String moduleDate;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeInt(this.moduleId);
		dest.writeString(this.moduleName);
		dest.writeString(this.moduleIcon);
		dest.writeString(this.moduleAddress);
		dest.writeInt(this.moduleStatus);
		dest.writeInt(this.moduleSystem);
		dest.writeString(this.moduleDate);
	}

	public static final Creator<ModuleEntity> CREATOR = new Parcelable.Creator<ModuleEntity>() {

		@Override
		public ModuleEntity createFromParcel(Parcel source) {
			// Fields are filled from a default-constructed instance in the order writeToParcel
			// wrote them.
			ModuleEntity module = new ModuleEntity();
			module.id = source.readInt();
			module.moduleId = source.readInt();
			module.moduleName = source.readString();
			module.moduleIcon = source.readString();
			module.moduleAddress = source.readString();
			module.moduleStatus = source.readInt();
			module.moduleSystem = source.readInt();
			module.moduleDate = source.readString();

			return module;
		}

		@Override
		public ModuleEntity[] newArray(int size) {
			return new ModuleEntity[size];
		}

	};

	public static final class ModuleIcons {
		public static int getIcon(int moduleId) {
			return 0;
		}
	}
}
