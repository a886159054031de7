/*
 * Holds the extra fields that come with a push message and passes them between components as a
 * Parcelable. Each field is written and read one by one in a fixed order.
 */
package com.sylelix.lib.push

import android.os.Parcel
import android.os.Parcelable

class PushExtraDataEntity() : Parcelable {
    var type: String? = ""//推送的消息类型
    var url: String? = ""//消息点击跳转的URL
    var action: String? = ""//点击后事件
    /**
     * from defaults to "1" instead of empty, but rebuilding from a parcel replaces every default,
     * this one included, with whatever was written.
     */
    var from: String? = "1"
    var taskid: String? = ""//发送消息Taskid
    var openpage: String? = ""//点击时跳转页面
    var utm_campaign: String? = ""

    var pigJumpUrl: String? = ""
    var happyJumpUrl: String? = ""

    var MoneyJumpUrl: String? = ""
    var LittleMoneyJumpUrl: String? = ""


    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field on
     * only one side shifts every later value into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        url = parcel.readString()
        action = parcel.readString()
        from = parcel.readString()
        taskid = parcel.readString()
        openpage = parcel.readString()
        utm_campaign = parcel.readString()

        pigJumpUrl = parcel.readString()
        happyJumpUrl = parcel.readString()

        MoneyJumpUrl = parcel.readString()
        LittleMoneyJumpUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(url)
        parcel.writeString(action)
        parcel.writeString(from)
        parcel.writeString(taskid)
        parcel.writeString(openpage)
        parcel.writeString(utm_campaign)

        parcel.writeString(pigJumpUrl)
        parcel.writeString(happyJumpUrl)

        parcel.writeString(MoneyJumpUrl)
        parcel.writeString(LittleMoneyJumpUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<PushExtraDataEntity> {
        override fun createFromParcel(parcel: Parcel): PushExtraDataEntity {
            return PushExtraDataEntity(parcel)
        }

        override fun newArray(size: Int): Array<PushExtraDataEntity?> {
            return arrayOfNulls(size)
        }
    }
}
