/*
 * rows() builds one row per entry of the permission table, with the state from a runtime check,
 * and adds the overlay row last. The static row() helper is also used by FloatingSettingActivity.
 * A click is routed by the row's title: the overlay row opens the overlay settings and every other
 * row opens the app-permission page. The base class calls rows() on each resume, so the states
 * refresh when the user returns from a system page.
 */
package com.sylelix.module.setting.ui;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylelix.lib.base.router.BaseRouterTable;
import com.sylelix.lib.utils.HomePermissionUtil;
import com.sylelix.msetting.export.SettingPermissionUtil;
import com.sylelix.msetting.export.SettingUtil;
import com.sylelix.msetting.export.bean.InputSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions the app uses, each with its state; a row opens the system page where it is
 * turned on.
 */
@Route(path = BaseRouterTable.ROUTER_PATH_PERMISSION)
public class PermissionSettingActivity extends SettingListActivity {

    /**
     * This title is also the key that onItemClick matches on, so renaming it changes both the
     * label and the routing.
     */
    static final String OVERLAY = "悬浮窗权限";

    /**
     * Each entry pairs a display title with its Android permission name; the order of entries is
     * the order of the rows.
     */
    private static final String[][] PERMISSIONS = {
            {"存储权限", Manifest.permission.WRITE_EXTERNAL_STORAGE},
            {"电话权限", Manifest.permission.READ_PHONE_STATE},
            {"日历权限", Manifest.permission.WRITE_CALENDAR},
    };

    @Override
    protected String title() {
        return "应用权限";
    }

    @Override
    protected List<InputSwitch> rows() {
        List<InputSwitch> rows = new ArrayList<>();
        for (String[] permission : PERMISSIONS) {
            // A row is shown as on only when the permission is currently granted.
            rows.add(row(permission[0], ContextCompat.checkSelfPermission(this, permission[1]) == PackageManager.PERMISSION_GRANTED));
        }
        rows.add(row(OVERLAY, HomePermissionUtil.canDrawOverlays(this)));
        return rows;
    }

    /**
     * Builds a row with the given title and an empty key, and sets its switch state to on.
     */
    static InputSwitch row(String title, boolean on) {
        InputSwitch row = SettingUtil.getInputSwitch(2, title, "", on, true, false);
        row.setSwitchStatus(on);
        return row;
    }

    @Override
    public void onItemClick(int position, InputSwitch inputSwitch) {
        // Rows are told apart by title, not by position; every title other than OVERLAY opens the
        // app-permission page.
        if (OVERLAY.equals(inputSwitch.getTitle())) {
            HomePermissionUtil.openOverLaysSetting(this);
        } else {
            new SettingPermissionUtil(this).start();
        }
    }
}
