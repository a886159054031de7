/*
 * Extends the shared setting list with two rows: the floating ball switch and the overlay
 * permission row built by PermissionSettingActivity.row. The base class rebuilds these rows on
 * every resume, so the overlay state is read again on return. A switch change shows or dismisses
 * the floating ball. Any row click opens the overlay permission page.
 */
package com.sylelix.module.setting.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylelix.lib.base.router.BaseRouterTable;
import com.sylelix.lib.utils.FloatingUtil;
import com.sylelix.lib.utils.HomePermissionUtil;
import com.sylelix.msetting.export.SettingUtil;
import com.sylelix.msetting.export.bean.InputSwitch;

import java.util.Arrays;
import java.util.List;

/**
 * The floating ball's switch, saved under key_floating_switch (the adapter saves it; the floating
 * service reads it), and the overlay permission it needs.
 */
@Route(path = BaseRouterTable.ROUTER_PATH_SETTING_FLOATING)
public class FloatingSettingActivity extends SettingListActivity {

    /**
     * Package-private key under which the floating switch row is built.
     */
    static final String KEY_FLOATING_SWITCH = "key_floating_switch";

    @Override
    protected String title() {
        return "悬浮窗设置";
    }

    @Override
    protected List<InputSwitch> rows() {
        return Arrays.asList(
                SettingUtil.getInputSwitch(3, "桌面悬浮球", KEY_FLOATING_SWITCH, true, false, false),
                PermissionSettingActivity.row(PermissionSettingActivity.OVERLAY, HomePermissionUtil.canDrawOverlays(this)));
    }

    @Override
    public void onItemChange(int position, boolean isChecked, InputSwitch inputSwitch) {
        // Only isChecked is used; the position and the row are ignored.
        if (isChecked) {
            FloatingUtil.showFloating();
        } else {
            FloatingUtil.dismissFloating();
        }
    }

    @Override
    public void onItemClick(int position, InputSwitch inputSwitch) {
        // The overlay settings page opens whichever row was clicked.
        HomePermissionUtil.openOverLaysSetting(this);
    }
}
