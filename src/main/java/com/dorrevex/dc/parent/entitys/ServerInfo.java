/*
 * Holds the settings of one server entry read from JSON, such as addresses, unit code and city,
 * and passes them between components as a Parcelable. All eight fields are strings, written by
 * writeToParcel and read back by CREATOR in one fixed order.
 */
package com.dorrevex.dc.parent.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ServerInfo implements Parcelable {
    /**
     * Several JSON keys differ from the Java names (wyh to serverCode, openfireadress and
     * userasyadress spelled as in the payload), so the annotations, not the field names, decide
     * the mapping.
     */
    @SerializedName("wyh")
    public String serverCode;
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
    @SerializedName("owncity")
    public String ownCity;

    public ServerInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the same eight strings in this exact order; swapping two lines
        // silently swaps their values.
        dest.writeString(serverCode);
        dest.writeString(serverName);
        dest.writeString(serverAddress);
        dest.writeString(openfireAddress);
        dest.writeString(userAsyAddress);
        dest.writeString(unitCode);
        dest.writeString(lastChange);
        dest.writeString(ownCity);
    }

    public static final Parcelable.Creator<ServerInfo> CREATOR = new Parcelable.Creator<ServerInfo>() {
        @Override
        public ServerInfo createFromParcel(Parcel source) {
            ServerInfo o = new ServerInfo();
            o.serverCode = source.readString();
            o.serverName = source.readString();
            o.serverAddress = source.readString();
            o.openfireAddress = source.readString();
            o.userAsyAddress = source.readString();
            o.unitCode = source.readString();
            o.lastChange = source.readString();
            o.ownCity = source.readString();
            return o;
        }

        @Override
        public ServerInfo[] newArray(int size) {
            return new ServerInfo[size];
        }
    };
}
