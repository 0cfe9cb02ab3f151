/*
 * Stand-in for LeanCloud's com.avos.avoscloud.im.v2.AVIMTypedMessage (the LeanCloud SDK is not
 * served by the registry): a message with a type number, a text and custom attributes.
 */
package com.avos.avoscloud.im.v2;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

public abstract class AVIMTypedMessage extends AVIMMessage {

    private String text;
    private Map<String, Object> attrs;

    protected AVIMTypedMessage() {
    }

    @SuppressWarnings("unchecked")
    protected AVIMTypedMessage(Parcel in) {
        super(in);
        text = in.readString();
        attrs = in.readHashMap(AVIMTypedMessage.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
        dest.writeMap(attrs);
    }

    /** -1 text, -2 image, -3 audio, -5 location. */
    public abstract int getMessageType();

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Map<String, Object> getAttrs() {
        return attrs == null ? new HashMap<String, Object>() : attrs;
    }

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs;
    }
}
