/*
 * Parcelable carrier of an ad type, an ad position, a multiplier and its ad position, a coin
 * count, a balance and a callback string.
 */
package com.sylelix.commercial.export.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JsAdPaBean implements Parcelable {
    public int adType;//广告类型

    public String adPosition;//广告池

    public int dbNum;//多倍数

    public String dbAdPosition;//多倍广告id;

    public int coin;//获取金币数目

    public int balance;//当前余额

    public String callback;// 回调函数
    
    /**
     * Fields are read in the exact order writeToParcel writes them: int, string, int, string, int,
     * int, string. Changing one side alone shifts every later value.
     */
    protected JsAdPaBean(Parcel in) {
        adType = in.readInt();
        adPosition = in.readString();
        dbNum = in.readInt();
        dbAdPosition = in.readString();
        coin = in.readInt();
        balance = in.readInt();
        callback = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(adType);
        dest.writeString(adPosition);
        dest.writeInt(dbNum);
        dest.writeString(dbAdPosition);
        dest.writeInt(coin);
        dest.writeInt(balance);
        dest.writeString(callback);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances through CREATOR, and newArray only allocates an empty array.
     */
    public static final Creator<JsAdPaBean> CREATOR = new Creator<JsAdPaBean>() {
        @Override
        public JsAdPaBean createFromParcel(Parcel in) {
            return new JsAdPaBean(in);
        }

        @Override
        public JsAdPaBean[] newArray(int size) {
            return new JsAdPaBean[size];
        }
    };
}
