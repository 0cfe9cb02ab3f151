/* Stand-in for LeanCloud's com.avos.avoscloud.im.v2.messages.AVIMImageMessage (the LeanCloud SDK is not served by the registry). */
package com.avos.avoscloud.im.v2.messages;

import android.os.Parcel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Nothing is uploaded in this stub, so the file url is the absolute local path, unlike
 * LeanCloud's, which gives the uploaded file's address.
 */
public class AVIMImageMessage extends AVIMFileMessage {

    public AVIMImageMessage(String localPath) throws IOException {
        super(checked(localPath), localPath);
    }

    private AVIMImageMessage(Parcel in) {
        super(in);
    }

    private static String checked(String localPath) throws IOException {
        File file = new File(localPath);
        if (!file.isFile()) {
            throw new FileNotFoundException(localPath);
        }
        return file.getAbsolutePath();
    }

    @Override
    public int getMessageType() {
        return -2;
    }

    public static final Creator<AVIMImageMessage> CREATOR = new Creator<AVIMImageMessage>() {
        @Override
        public AVIMImageMessage createFromParcel(Parcel in) {
            return new AVIMImageMessage(in);
        }

        @Override
        public AVIMImageMessage[] newArray(int size) {
            return new AVIMImageMessage[size];
        }
    };
}
