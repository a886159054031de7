package com.sylelix.msetting.export;

import com.sylelix.lib.utils.KVStorage;
import com.sylelix.msetting.export.bean.InputSwitch;

/**
 * Factory helpers that build InputSwitch rows. The two extra overloads add one field on top of the
 * base one.
 */
public class SettingUtil {

    /**
     * 添加配置
     *
     * @param type             类型
     * @param titleStr         标题
     * @param saveKeyStr       持久化key
     * @param switchStatus     默认开关状态
     * @param isNeedSwitch     是否需要开关
     * @param isNeedSubTitle   是否需要副标题
     */
    public static InputSwitch getInputSwitch(int type,
                                             String titleStr,
                                             String saveKeyStr,
                                             boolean switchStatus,
                                             boolean isNeedSwitch,
                                             boolean isNeedSubTitle) {
        // Fields not set here stay at their defaults: desc null, icon 0, red point false.
        InputSwitch inputSwitch = new InputSwitch();
        inputSwitch.setType(type);
        inputSwitch.setTitle(titleStr);
        inputSwitch.setSaveKey(saveKeyStr);

        // 从持久化中读取开关状态
        if (type == 3) {
            // Only type 3 reads storage. switchStatus is the fallback when saveKeyStr has no
            // stored entry yet.
            boolean switchStatusCache = KVStorage.getDefault().getBoolean(saveKeyStr, switchStatus);
            inputSwitch.setSwitchStatus(switchStatusCache);
        }

        // 直接使用默认开关状态
        if (type == 5) {
            // Type 5 takes the passed default and ignores storage. For any type other than 3 or 5,
            // switchStatus stays false whatever the argument.
            inputSwitch.setSwitchStatus(switchStatus);
        }

        // 是否需要有开关的状态
        inputSwitch.setNeedSwitchStatus(isNeedSwitch);

        // 是否需要有副标题
        inputSwitch.setNeedSubTitle(isNeedSubTitle);
        return inputSwitch;
    }

    /**
     * 添加配置
     *
     * @param type             类型
     * @param titleStr         标题
     * @param saveKeyStr       持久化key
     * @param switchStatus     默认开关状态
     * @param isNeedSwitch     是否需要开关
     * @param isNeedSubTitle   是否需要副标题
     * @param isShowRedPoint   是否需要显示红点
     */
    public static InputSwitch getInputSwitch(int type,
                                             String titleStr,
                                             String saveKeyStr,
                                             boolean switchStatus,
                                             boolean isNeedSwitch,
                                             boolean isNeedSubTitle,
                                             boolean isShowRedPoint) {
        // The base overload runs first, so the switch state is already resolved by type before the
        // red-point flag is set.
        InputSwitch inputSwitch = getInputSwitch(type, titleStr, saveKeyStr, switchStatus, isNeedSwitch, isNeedSubTitle);
        inputSwitch.setShowRedPoint(isShowRedPoint);
        return inputSwitch;
    }

    /**
     * 添加配置
     *
     * @param type             类型
     * @param titleStr         标题
     * @param saveKeyStr       持久化key
     * @param switchStatus     默认开关状态
     * @param isNeedSwitch     是否需要开关
     * @param isNeedSubTitle   是否需要副标题
     * @param iconResId        默认图标
     */
    public static InputSwitch getInputSwitch(int type,
                                             String titleStr,
                                             String saveKeyStr,
                                             boolean switchStatus,
                                             boolean isNeedSwitch,
                                             boolean isNeedSubTitle,
                                             int iconResId) {
        // Only this overload sets an icon. Rows from the other overloads keep icon 0.
        InputSwitch inputSwitch = getInputSwitch(type, titleStr, saveKeyStr, switchStatus, isNeedSwitch, isNeedSubTitle);
        inputSwitch.setIcon(iconResId);
        return inputSwitch;
    }
}
