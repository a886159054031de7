/*
 * Parcelable data holder for one settings row: type, switch state, title, subtitle, icon, display
 * flags, a persistence key and a red-dot flag. SettingUtil fills it through the setters, and the
 * Parcel constructor and writeToParcel let it be carried in Intents or Bundles. Those two methods
 * must handle the same fields in the same order, or every field after the first mismatch is read
 * from the wrong bytes.
 */
package com.sylelix.msetting.export.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InputSwitch implements Parcelable {

    /**
     * 类型
     */
    private int type;
    /**
     * 开关状态
     */
    private boolean switchStatus;
    /**
     * 标题
     */
    private String title;
    /**
     * 副标题
     */
    private String desc;
    /**
     * 图标
     */
    private int icon;
    /**
     * 是否需要开关状态
     */
    private boolean isNeedSwitchStatus;

    /**
     * 是否需要副标题
     */
    private boolean isNeedSubTitle;

    /**
     * 持久化的key
     */
    private String saveKey;

    /**
     * 是否显示红点
     */
    private boolean isShowRedPoint;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(boolean switchStatus) {
        this.switchStatus = switchStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isNeedSwitchStatus() {
        return isNeedSwitchStatus;
    }

    public void setNeedSwitchStatus(boolean needSwitchStatus) {
        isNeedSwitchStatus = needSwitchStatus;
    }

    public String getSaveKey() {
        return saveKey;
    }

    public void setSaveKey(String saveKey) {
        this.saveKey = saveKey;
    }

    public boolean isNeedSubTitle() {
        return isNeedSubTitle;
    }

    public void setNeedSubTitle(boolean needSubTitle) {
        isNeedSubTitle = needSubTitle;
    }

    public boolean isShowRedPoint() {
        return isShowRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        isShowRedPoint = showRedPoint;
    }

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public InputSwitch() {
    }

    /**
     * Reads in the same order writeToParcel writes: int, byte, two strings, int, two bytes,
     * string, byte.
     */
    protected InputSwitch(Parcel in) {
        type = in.readInt();
        // A boolean is stored as one byte, and any nonzero byte reads back as true.
        switchStatus = in.readByte() != 0;
        title = in.readString();
        desc = in.readString();
        icon = in.readInt();
        isNeedSwitchStatus = in.readByte() != 0;
        isNeedSubTitle = in.readByte() != 0;
        saveKey = in.readString();
        isShowRedPoint = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        // true is written as 1 and false as 0, which matches the nonzero test on read.
        dest.writeByte((byte) (switchStatus ? 1 : 0));
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeInt(icon);
        dest.writeByte((byte) (isNeedSwitchStatus ? 1 : 0));
        dest.writeByte((byte) (isNeedSubTitle ? 1 : 0));
        dest.writeString(saveKey);
        dest.writeByte((byte) (isShowRedPoint ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero declares no special contents such as file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Creator<InputSwitch> CREATOR = new Creator<InputSwitch>() {
        @Override
        public InputSwitch createFromParcel(Parcel in) {
            return new InputSwitch(in);
        }

        @Override
        public InputSwitch[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new InputSwitch[size];
        }
    };

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
