/*
 * Offers a test configuration screen with a checkbox for the GuoShen status in MockLocationManager
 * and a list of three base domains in UrlInfoAdapter. Both start from the stored values, and
 * nothing is written until Save. Save stores the checkbox state and, when a domain is selected,
 * the base domain, then closes the screen. Leaving by the back arrow discards the changes.
 */
package com.sylelix.module.setting.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.api.Urls;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.utils.MockLocationManager;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.module.setting.R;
import com.sylelix.module.setting.adapter.UrlInfoAdapter;
import com.sylelix.msetting.export.bean.UrlInfo;
import com.sylelix.lib.arouter.BaseRouterTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：用于APP内部使用
 */
@Route(path = BaseRouterTable.ROUTER_PATH_APP_CONFIG)
public class AppConfigActivity extends BaseActivity {

    private CheckBox auditModeCheckBox;
    private TextView saveView;
    private RecyclerView recyclerView;
    private UrlInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_app_config);
        initViews();
    }

    protected void initViews() {
        ToolbarWidget toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("测试配置");
        toolbar.setTitleColor(getResources().getColor(R.color.c_black));
        toolbar.setNavigationIcon(R.mipmap.common_back_black_icon);
        toolbar.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置状态栏、导航栏样式
        ImmersionBar.with(AppConfigActivity.this)
                .titleBar(toolbar)
                .navigationBarEnable(false)
                .statusBarDarkFont(true)
                .barColor(R.color.white)
                .init();

        auditModeCheckBox = findViewById(R.id.enable_check_guoshen);
        // Starts from the stored status and is read back only when Save is tapped.
        auditModeCheckBox.setChecked(MockLocationManager.isEnableGuoShenStatus());
        auditModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        saveView = findViewById(R.id.save);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MockLocationManager.updateGuoShenStatus(auditModeCheckBox.isChecked());
                UrlInfo selectedItem = adapter.getSelectedItem();
                // With no selection, the stored domain is left unchanged.
                if (selectedItem != null) {
                    Urls.saveBaseDomain(selectedItem.getBaseUrl());
                }
                finish();
            }
        });

        recyclerView = findViewById(R.id.url_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initUrlData();
    }

    /**
     * Builds the test, pre-release and product entries in that order, with flags 1, 2 and 0. The
     * stored domain picks the preselected entry: an exact match selects test or pre-release, and
     * anything else selects product. For example, an unknown domain shows product as selected.
     */
    private void initUrlData() {
        String baseDomain = Urls.getBaseDomain();
        List<UrlInfo> urlInfoList = new ArrayList<>();
        UrlInfo qaInfo = new UrlInfo(Urls.SM_DOMAIN_BS_TEST);
        qaInfo.setUrlFlag(1);
        UrlInfo preInfo = new UrlInfo(Urls.SM_DOMAIN_BS_PRE);
        preInfo.setUrlFlag(2);
        UrlInfo onlineInfo = new UrlInfo(Urls.SM_DOMAIN_BS_PRODUCT);
        onlineInfo.setUrlFlag(0);

        UrlInfo selectUrl = onlineInfo;
        if (Urls.SM_DOMAIN_BS_TEST.equals(baseDomain)) {
            selectUrl = qaInfo;
        } else if (Urls.SM_DOMAIN_BS_PRE.equals(baseDomain)) {
            selectUrl = preInfo;
        }

        urlInfoList.add(qaInfo);
        urlInfoList.add(preInfo);
        urlInfoList.add(onlineInfo);

        adapter = new UrlInfoAdapter(urlInfoList);
        recyclerView.setAdapter(adapter);
        // The selection is applied after setAdapter and uses the same UrlInfo objects that were
        // placed in the list.
        adapter.setSelected(selectUrl);
    }
}
