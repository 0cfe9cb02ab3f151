/*
 * Stand-in for LeanCloud's com.avos.avoscloud.im.v2.messages.AVIMFileMessage (the LeanCloud SDK is
 * not served by the registry): a message carrying a file, by its url (see AVFile) and, on the
 * sending side, its local path.
 */
package com.avos.avoscloud.im.v2.messages;

import android.os.Parcel;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public abstract class AVIMFileMessage extends AVIMTypedMessage {

    private String fileUrl;
    private String localFilePath;

    AVIMFileMessage(String fileUrl, String localFilePath) {
        this.fileUrl = fileUrl;
        this.localFilePath = localFilePath;
    }

    AVIMFileMessage(Parcel in) {
        super(in);
        fileUrl = in.readString();
        localFilePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(fileUrl);
        dest.writeString(localFilePath);
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
