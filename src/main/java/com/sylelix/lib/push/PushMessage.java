/*
 * A Parcelable holder of two strings, a jump code and a URL, so a push message can travel inside
 * an Intent.
 */
package com.sylelix.lib.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push message handed to the home screen in the "pushMsg" extra.
 */
public class PushMessage implements Parcelable {

    public String jumpCode;
    public String url;

    public PushMessage() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, jumpCode then url; changing
     * one order without the other swaps the two values.
     */
    protected PushMessage(Parcel in) {
        jumpCode = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jumpCode);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
