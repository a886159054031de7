/*
 * Carries a request from a web page to open a native screen as plain string fields, and lets it
 * pass between Android components as a Parcelable rebuilt through CREATOR.
 */
package com.sylelix.lib.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description : h5跳转原生
 */
public class JsJumpBean implements Parcelable {

    /**
     * page : share
     * action : wechat_friend
     * page : amount
     * action : withdraw
     */
    public String page;
    public String action;
    public String url;
    public String imageString;
    public String coinMiscType;
    public String from;
    public String platform;

    public JsJumpBean() {
    }

    /**
     * Reads in the same order writeToParcel writes (page, action, url, from, coinMiscType);
     * changing one order without the other puts values into the wrong fields.
     */
    protected JsJumpBean(Parcel in) {
        page = in.readString();
        action = in.readString();
        url = in.readString();
        from = in.readString();
        coinMiscType = in.readString();
    }

    public static final Creator<JsJumpBean> CREATOR = new Creator<JsJumpBean>() {
        @Override
        public JsJumpBean createFromParcel(Parcel in) {
            return new JsJumpBean(in);
        }

        @Override
        public JsJumpBean[] newArray(int size) {
            return new JsJumpBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(page);
        dest.writeString(action);
        dest.writeString(url);
        dest.writeString(from);
        dest.writeString(coinMiscType);
    }
}
