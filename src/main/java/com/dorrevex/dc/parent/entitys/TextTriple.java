/*
 * Bundles three strings so they can be passed between components as a Parcelable, written and read
 * in the order first, second, third.
 */
package com.dorrevex.dc.parent.entitys;

import android.os.Parcel;
import android.os.Parcelable;

public class TextTriple implements Parcelable {

    public String first;
    public String second;
    public String third;

    public TextTriple() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(first);
        dest.writeString(second);
        dest.writeString(third);
    }

    public static final Parcelable.Creator<TextTriple> CREATOR = new Parcelable.Creator<TextTriple>() {
        @Override
        public TextTriple createFromParcel(Parcel source) {
            // Each readString call returns the next string written, so the order must match
            // writeToParcel; null strings survive the round trip as null.
            TextTriple o = new TextTriple();
            o.first = source.readString();
            o.second = source.readString();
            o.third = source.readString();
            return o;
        }

        @Override
        public TextTriple[] newArray(int size) {
            return new TextTriple[size];
        }
    };
}
