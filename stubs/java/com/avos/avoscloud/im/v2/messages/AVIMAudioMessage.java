/*
 * Stand-in for LeanCloud's com.avos.avoscloud.im.v2.messages.AVIMAudioMessage (the LeanCloud SDK is
 * not served by the registry): an audio file and its length in seconds, read from the file.
 */
package com.avos.avoscloud.im.v2.messages;

import android.media.MediaMetadataRetriever;
import android.os.Parcel;

import com.avos.avoscloud.AVFile;

public class AVIMAudioMessage extends AVIMFileMessage {

    private double duration;

    public AVIMAudioMessage(AVFile file) {
        super(file.getUrl(), file.getUrl());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getUrl());
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = millis == null ? 0 : Long.parseLong(millis) / 1000.0;
        } catch (RuntimeException e) {
            duration = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private AVIMAudioMessage(Parcel in) {
        super(in);
        duration = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(duration);
    }

    public double getDuration() {
        return duration;
    }

    @Override
    public int getMessageType() {
        return -3;
    }

    public static final Creator<AVIMAudioMessage> CREATOR = new Creator<AVIMAudioMessage>() {
        @Override
        public AVIMAudioMessage createFromParcel(Parcel in) {
            return new AVIMAudioMessage(in);
        }

        @Override
        public AVIMAudioMessage[] newArray(int size) {
            return new AVIMAudioMessage[size];
        }
    };
}
