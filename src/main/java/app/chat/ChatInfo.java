/*
 * Holds the two chat participants' user ids, avatars and names plus a tel string, with Gson
 * mapping each field from its chat_-prefixed JSON key. The fields are carried across Android
 * component boundaries as a Parcel: writeToParcel writes the seven strings in a fixed order and
 * CREATOR reads them back in that same order into a fresh instance.
 */
package app.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatInfo implements Parcelable {

    @SerializedName("chat_incoming_userid")
    public String incomingUserId;

    @SerializedName("chat_outgoing_userid")
    public String outgoingUserId;

    @SerializedName("chat_incoming_avatar")
    public String incomingAvatar;

    @SerializedName("chat_outgoing_avatar")
    public String outgoingAvatar;

    @SerializedName("chat_incoming_name")
    public String incomingName;

    @SerializedName("chat_outgoing_name")
    public String outgoingName;

    @SerializedName("chat_tel")
    public String tel;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel has no field names, so this write order must match the read order in
        // createFromParcel exactly; adding or moving a field on one side only shifts every later
        // value into the wrong field.
        dest.writeString(incomingUserId);
        dest.writeString(outgoingUserId);
        dest.writeString(incomingAvatar);
        dest.writeString(outgoingAvatar);
        dest.writeString(incomingName);
        dest.writeString(outgoingName);
        dest.writeString(tel);
    }

    public static final Parcelable.Creator<ChatInfo> CREATOR
            = new Parcelable.Creator<ChatInfo>() {
        @Override
        public ChatInfo createFromParcel(Parcel in) {
            // Relies on the implicit no-argument constructor; each field is then filled from the
            // Parcel in the same order it was written.
            ChatInfo info = new ChatInfo();
            info.incomingUserId = in.readString();
            info.outgoingUserId = in.readString();
            info.incomingAvatar = in.readString();
            info.outgoingAvatar = in.readString();
            info.incomingName = in.readString();
            info.outgoingName = in.readString();
            info.tel = in.readString();
            return info;
        }

        @Override
        public ChatInfo[] newArray(int size) {
            // Returns an array of the given size with every slot null, as Parcelable.Creator
            // requires.
            return new ChatInfo[size];
        }
    };
}
