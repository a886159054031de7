/*
 * Carries a running app's label and package name through a Parcel, so the pair can travel in an
 * Intent or Bundle. writeToParcel and the Parcel constructor handle the two strings in one order,
 * and CREATOR rebuilds instances from that stream.
 */
package com.sylelix.mclean.export.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A running app handed from the cooling scan to its result screen.
 */
public class AppBean implements Parcelable {

    public String label;
    public String packageName;

    public AppBean() {
    }

    /**
     * Reads in the order writeToParcel wrote, label then package name; changing only one side
     * would swap the two values.
     */
    protected AppBean(Parcel in) {
        label = in.readString();
        packageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(packageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppBean> CREATOR = new Creator<AppBean>() {
        @Override
        public AppBean createFromParcel(Parcel in) {
            return new AppBean(in);
        }

        @Override
        public AppBean[] newArray(int size) {
            return new AppBean[size];
        }
    };
}
