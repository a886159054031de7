/*
 * Shows a second-level settings list whose rows depend on the title passed in the launching
 * intent, and only the "权限设置" title currently yields rows. onCreate builds the toolbar and
 * RecyclerView first, then initData fills the shared inputSwitchList and hands it to
 * SettingInputAdapter, so the adapter must exist before data loads. The activity registers itself
 * as the adapter's click and toggle listener. Clicks start the permission helper, and toggles
 * write the new state into inputSwitchList and may show a toast.
 */
package com.sylelix.module.setting.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.utils.TimeUtils;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.module.setting.R;
import com.sylelix.module.setting.adapter.SettingInputAdapter;
import com.sylelix.msetting.export.SettingPermissionUtil;
import com.sylelix.msetting.export.SettingUtil;
import com.sylelix.msetting.export.bean.InputSwitch;
import com.sylelix.msetting.export.router.SettingRouterTable;

import java.util.ArrayList;
import java.util.List;

@Route(path = SettingRouterTable.ROUTER_PATH_SETTING_SECOND)
public class SecondSettingActivity extends BaseActivity implements SettingInputAdapter.ItemViewListener, SettingInputAdapter.ItemChangeListener {

    private SettingInputAdapter settingInputAdapter;
    private String title;
    /**
     * Row model shared by initPermissionData, which rebuilds it, by the adapter, and by
     * onItemChange, which writes toggled states back by position.
     */
    private List<InputSwitch> inputSwitchList = new ArrayList<>();
    private RecyclerView recycleView;
    private boolean isJumpToSettingOverLays = false;//是否跳转到悬浮窗设置页面

    public static final String KEY_INPUTSWITCH_TITLE = "KEY_INPUTSWITCH_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initViews must run before initData because initData calls settingInputAdapter, which
        // initViews creates; the title initViews reads also decides what getData loads.
        initViews();
        initData();
    }

    protected void initViews() {

        title = getTitleData();

        ToolbarWidget toolbarWidget = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbarWidget);
        getSupportActionBar().setTitle(title);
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
    }

    private String getTitleData() {
        // Returns null when the extra is missing; then the toolbar gets no title text and getData
        // loads no rows.
        return getIntent().getStringExtra(KEY_INPUTSWITCH_TITLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void initData() {
        getData();
        if (inputSwitchList != null) {
            // For any title other than the permission one the list is still empty here, so the
            // screen shows no rows.
            settingInputAdapter.setInputSwitchs(inputSwitchList);
        }
    }

    @Override
    public void onItemClick(int position, InputSwitch inputSwitch) {
        // Position and inputSwitch are ignored, so a click on any row of the permission screen
        // starts SettingPermissionUtil.
        if ("权限设置".equals(title)) {
            isJumpToSettingOverLays = false;
            new SettingPermissionUtil(this).start();
        }
    }

    @Override
    public void onItemChange(int position, boolean value, InputSwitch inputSwitch) {
        // The row state is stored before the fast-click check so the list follows every toggle,
        // even one whose toast is skipped below.
        inputSwitchList.get(position).setSwitchStatus(value);

        // When TimeUtils reports a rapid repeat, only the feedback below is skipped.
        if (TimeUtils.isFastClick_300ms()) {
            return;
        }

        String rowTitle = inputSwitch.getTitle();
        // Rows are matched by their display title; only "个性化推荐" gives feedback, a toast worded by
        // the new value, and other titles fall through silently.
        switch (rowTitle) {
            case "个性化推荐":
                ToastUtils.showSafeToast(SecondSettingActivity.this, value ? "开启成功" : "关闭成功", Toast.LENGTH_SHORT);
                break;

        }
    }

    private void getData() {
        if ("权限设置".equals(title)) {
            initPermissionData();
        }
    }

    private void initPermissionData() {
        // Cleared first so calling this again rebuilds the five rows instead of appending
        // duplicates.
        inputSwitchList.clear();

        inputSwitchList.add(SettingUtil.getInputSwitch(2, "允许查看电话信息", "", false, false, true));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "允许访问信息位置", "", false, false, true));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "允许使用文件存储和访问", "", false, false, true));
        inputSwitchList.add(SettingUtil.getInputSwitch(2, "允许读取应用列表", "", true, false, true));

        // Defaults to true when nothing has been saved under "key_p_r_d", so the switch starts on
        // until a value is stored.
        boolean recommendStatus = KVStorage.getDefault().getBoolean("key_p_r_d", true);//个性化推荐开关默认值
        // Only this row carries a storage key; the four permission rows above pass an empty key.
        inputSwitchList.add(SettingUtil.getInputSwitch(3, "个性化推荐", "key_p_r_d", recommendStatus, false, false));
    }

}
