/*
 * Shows the top-level settings menu, with four fixed rows built in initView and rendered through
 * SettingInputAdapter, and with this activity as the adapter's click and toggle listener. A click
 * is dispatched by the row's display title to a router call. The permission title opens the second
 * settings screen with that title, and the account row goes either to account settings or to login
 * depending on UserUtils.isLogin. The floating-window row opens its screen and records a click,
 * and the SDK row opens a web page, while toggles are ignored.
 */
package com.sylelix.module.setting.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.module.setting.R;
import com.sylelix.module.setting.adapter.SettingInputAdapter;
import com.sylelix.msetting.export.SettingServiceUtil;
import com.sylelix.msetting.export.SettingUtil;
import com.sylelix.msetting.export.bean.InputSwitch;
import com.sylelix.lib.base.router.BaseRouterTable;

import java.util.ArrayList;
import java.util.List;

@Route(path = BaseRouterTable.ROUTER_PATH_SETTING)
public class SettingActivity extends BaseActivity implements SettingInputAdapter.ItemViewListener, SettingInputAdapter.ItemChangeListener {
    private SettingInputAdapter settingInputAdapter;
    private RecyclerView recycleView;
    private boolean isOpenPermission = false;
    /**
     * Holds the "ACTION_FROM" intent extra, read at the end of initView; null when the launcher
     * did not set it.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        ToolbarWidget toolbarWidget = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbarWidget);
        getSupportActionBar().setTitle("设置");
        toolbarWidget.setTitleColor(getResources().getColor(R.color.c_black));
        toolbarWidget.setNavigationIcon(R.mipmap.common_back_black_icon);
        toolbarWidget.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImmersionBar.with(this).navigationBarEnable(true).barColor(R.color.white).init();

        recycleView = findViewById(R.id.setting_recycler_view);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        settingInputAdapter = new SettingInputAdapter(this);
        recycleView.setAdapter(settingInputAdapter);

        settingInputAdapter.setItemViewListener(this);
        settingInputAdapter.setItemChangeListener(this);

        // The titles written here are the keys onItemClick switches on, so renaming a row here
        // means changing the matching case label too.
        List<InputSwitch> inputSwitchList = new ArrayList<>();
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "账号设置", "", false, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "悬浮窗设置", "", false, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "权限设置", "", false, false, false));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "第三方SDK列表", "", false, false, false));
        settingInputAdapter.setInputSwitchs(inputSwitchList);

        getIntentData();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (isOpenPermission) {
            isOpenPermission = false;
        }
    }

    private void getIntentData() {
        from = getIntent().getStringExtra("ACTION_FROM");
    }

    /**
     * No row on this screen reacts to a toggle.
     */
    @Override
    public void onItemChange(int position, boolean value, InputSwitch inputSwitch) {
    }

    @Override
    public void onItemClick(int position, InputSwitch inputSwitch) {
        String title = inputSwitch.getTitle();
        // A title that matches no case does nothing.
        switch (title) {
            case "权限设置":
                // Passes "权限设置", the exact title SecondSettingActivity compares against before it
                // builds any rows.
                SettingServiceUtil.navigateSecondSettingActivity("权限设置");
                break;
            case "账号设置":
                // Logged-out users are sent to login with "/account/setting" passed along, instead
                // of opening account settings directly.
                if (UserUtils.isLogin()) {
                    SettingServiceUtil.navigateAccountSettingActivity();//跳转至账户设置界面
                } else {
                    BaseRouterService.navigateLoginActivity(true, "/account/setting");
                }
                break;
            case "悬浮窗设置":
                SettingServiceUtil.navigateFloatingSettingActivity();//跳转至悬浮窗设置界面
                // Records a click count alongside the navigation.
                CountUtil.doClick(1, 125);
                break;
            case "第三方SDK列表":
                BaseRouterService.navigateWebActivity("https://m.app-host.example/clean-tools-user-agreement/sdk", true, "第三方SDK目录");
                break;
        }
    }


}
