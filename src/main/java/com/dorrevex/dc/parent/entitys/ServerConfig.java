/*
 * Holds one server address configuration read from JSON through Gson's @SerializedName keys, and
 * passes it between Android components as a Parcelable. All seven fields are strings, written by
 * writeToParcel and read by CREATOR.createFromParcel in the same fixed order.
 */
package com.dorrevex.dc.parent.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用于保存服务器地址范围配置
 */
public class ServerConfig implements Parcelable {
    @SerializedName("wyh")
    public String tenantKey;
    @SerializedName("servername")
    public String serverName;
    @SerializedName("serveraddress")
    public String serverAddress;
    @SerializedName("openfireadress")
    public String openfireAddress;
    @SerializedName("userasyadress")
    public String userAsyAddress;
    @SerializedName("unitcode")
    public String unitCode;
    @SerializedName("lastchange")
    public String lastChange;

    // <editor-fold desc="Parcelable">
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes must stay in the order createFromParcel reads them; since every field is a
        // string, swapping two lines would not fail but would put one value into another field.
        dest.writeString(tenantKey);
        dest.writeString(serverName);
        dest.writeString(serverAddress);
        dest.writeString(openfireAddress);
        dest.writeString(userAsyAddress);
        dest.writeString(unitCode);
        dest.writeString(lastChange);
    }

    public static final Parcelable.Creator<ServerConfig> CREATOR = new Parcelable.Creator<ServerConfig>()
    {

        public ServerConfig createFromParcel(Parcel in) {
            // Fields are assigned directly on a no-argument instance, so a null string written
            // above comes back as null.
            ServerConfig entity = new ServerConfig();
            entity.tenantKey = in.readString();
            entity.serverName = in.readString();
            entity.serverAddress = in.readString();
            entity.openfireAddress = in.readString();
            entity.userAsyAddress = in.readString();
            entity.unitCode = in.readString();
            entity.lastChange = in.readString();
            return entity;
        }

        public ServerConfig[] newArray(int size) {
            return new ServerConfig[size];
        }
    };
    // </editor-fold>
}
