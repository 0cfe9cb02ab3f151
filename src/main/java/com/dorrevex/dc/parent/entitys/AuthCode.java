/*
 * Holds a validity time and a numeric code read from JSON under the SerializedName keys, and
 * carries them between Android components as a Parcelable; writeToParcel and CREATOR must agree on
 * field order.
 */
package com.dorrevex.dc.parent.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AuthCode implements Parcelable {

    @SerializedName("validTime")
    public int validTime;
    @SerializedName("authCode")
    public int authCode;

    public AuthCode() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(validTime);
        dest.writeInt(authCode);
    }

    public static final Creator<AuthCode> CREATOR = new Creator<AuthCode>() {
        @Override
        public AuthCode createFromParcel(Parcel source) {
            AuthCode o = new AuthCode();
            // Reads must follow the write order in writeToParcel: validTime first, then authCode,
            // both as plain ints.
            o.validTime = source.readInt();
            o.authCode = source.readInt();
            return o;
        }

        @Override
        public AuthCode[] newArray(int size) {
            return new AuthCode[size];
        }
    };
}
