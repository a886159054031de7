/*
 * Parcelable video task entry of the earn-money payload, holding an id, a coin reward, a view
 * limit, a finished count and a countdown end.
 */
package com.sylelix.commercial.export.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MkVideoBean implements Parcelable {
    public int id;
    public int coin;//观看视频后获取金币的数目
    public int timesLimit;//完成观看的次数限制
    public int finishTimes;//已经完成的次数
    public int countDownEndTime;//完成进行广告时间的倒计时时间

    /**
     * Reads five ints in the order writeToParcel writes them: id, coin, timesLimit, finishTimes,
     * countDownEndTime. The two must change together, or values land in the wrong fields.
     */
    protected MkVideoBean(Parcel in) {
        id = in.readInt();
        coin = in.readInt();
        timesLimit = in.readInt();
        finishTimes = in.readInt();
        countDownEndTime = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(coin);
        dest.writeInt(timesLimit);
        dest.writeInt(finishTimes);
        dest.writeInt(countDownEndTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MkVideoBean> CREATOR = new Creator<MkVideoBean>() {
        @Override
        public MkVideoBean createFromParcel(Parcel in) {
            return new MkVideoBean(in);
        }

        @Override
        public MkVideoBean[] newArray(int size) {
            return new MkVideoBean[size];
        }
    };


}
