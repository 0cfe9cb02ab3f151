/*
 * Holds a verification code and its validity time as two ints mapped from JSON by Gson, and passes
 * them through a Parcel as a Parcelable.
 */
package com.dorrevex.dc.parent.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 认证码
 */
public class VerifyCode implements Parcelable {
    /**
     * 认证码有效时间
     */
    @SerializedName("validTime")
    public int validTime;
    /**
     * 验证码
     */
    @SerializedName("authCode")
    public int authCode;

    // <editor-fold desc="Parcelable">
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // validTime goes first and authCode second; createFromParcel reads them in that order, and
        // since both are ints a swap would not fail but would exchange the values.
        dest.writeInt(validTime);
        dest.writeInt(authCode);
    }

    public static final Parcelable.Creator<VerifyCode> CREATOR = new Parcelable.Creator<VerifyCode>()
    {
        @Override
        public VerifyCode createFromParcel(Parcel source) {
            VerifyCode entity = new VerifyCode();
            entity.validTime = source.readInt();
            entity.authCode = source.readInt();

            return entity;
        }

        @Override
        public VerifyCode[] newArray(int size) {
            return new VerifyCode[size];
        }
    };
    // </editor-fold>
}
