/*
 * Reads the guide type from the intent once, in onCreate, and uses that single flag to choose both
 * the instruction text and the page the button opens. Type 1 picks the overlay text and the system
 * overlay settings. Any other value, including a missing extra, picks the app-permission text and
 * SettingPermissionUtil. The toolbar has a black title and a back icon that finishes the activity.
 */
package com.sylelix.module.setting.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.utils.HomePermissionUtil;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.module.setting.R;
import com.sylelix.msetting.export.SettingPermissionUtil;
import com.sylelix.msetting.export.router.SettingRouterTable;

/**
 * Tells the user how to turn a permission on and opens the system page for it. Extra
 * key_permission_guide_type: 1 the overlay permission, anything else the app's permissions.
 */
@Route(path = SettingRouterTable.ROUTER_PATH_PERMISSION_GUIDE)
public class PermissionGuideActivity extends BaseActivity {

    /**
     * Public so that callers can put the type into the launching intent.
     */
    public static final String KEY_PERMISSION_GUIDE_TYPE = "key_permission_guide_type";
    static final int TYPE_OVERLAY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_guide);
        // A missing extra defaults to 0, which is not TYPE_OVERLAY and so falls to the
        // app-permission guide.
        boolean overlay = getIntent().getIntExtra(KEY_PERMISSION_GUIDE_TYPE, 0) == TYPE_OVERLAY;
        ToolbarWidget toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle("权限开启引导");
        toolbar.setTitleColor(getResources().getColor(R.color.c_black));
        toolbar.setNavigationIcon(R.mipmap.common_back_black_icon);
        toolbar.setNavigationListener(v -> finish());
        // Dark status bar text keeps it readable over the white bar colour.
        ImmersionBar.with(this).titleBar(toolbar).statusBarDarkFont(true).barColor(R.color.white).init();

        ((TextView) findViewById(R.id.permission_guide_text)).setText(overlay
                ? "在接下来的页面中找到本应用，打开“显示在其他应用的上层”，即可使用桌面悬浮球。"
                : "在接下来的页面中点击“权限”，打开存储、电话等权限，即可正常使用清理加速功能。");
        // The listener captures the same overlay flag that chose the text above, so the page
        // opened always matches the instructions shown.
        findViewById(R.id.permission_guide_open).setOnClickListener(v -> {
            if (overlay) {
                HomePermissionUtil.openOverLaysSetting(this);
            } else {
                new SettingPermissionUtil(this).start();
            }
        });
    }
}
