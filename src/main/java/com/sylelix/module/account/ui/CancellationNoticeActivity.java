/*
 * Shows the account cancellation notice with links to the user agreement and privacy pages, a
 * consent checkbox and two buttons. The left button and the toolbar back arrow both close the
 * screen. The right button moves on to the logoff screen through AccountServiceUtil only when the
 * checkbox is ticked; otherwise it shows a toast and the user stays here.
 */
package com.sylelix.module.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.account.export.AccountServiceUtil;
import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.module.account.R;

/**
 * Registered under the cancellation route that AccountServiceUtil exposes.
 */
@Route(path = AccountServiceUtil.ROUTER_PATH_CANCELLATION)
public class CancellationNoticeActivity extends BaseActivity{
    private CheckBox chk_agreement;
    private TextView leftBtn,rightBtn,btn_user_agree,btn_user_secret;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancellation_notice);
        initViews();
    }

    protected void initViews() {
        ToolbarWidget toolbarWidget = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbarWidget);
        getSupportActionBar().setTitle("注销多多加速大师账号");
        toolbarWidget.setTitleColor(getResources().getColor(R.color.c_black));
        toolbarWidget.setNavigationIcon(R.mipmap.common_back_black_icon);
        toolbarWidget.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        leftBtn = findViewById(R.id.dialog_Leftbtn);
        rightBtn = findViewById(R.id.dialog_Rightbtn);
        chk_agreement = findViewById(R.id.chk_agreement);

        btn_user_agree = findViewById(R.id.btn_user_agree);
        btn_user_secret = findViewById(R.id.btn_user_secret);

        btn_user_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links go through BaseRouterService.navigateWebActivity with a fixed URL,
                // the flag true and a page title.
                BaseRouterService.navigateWebActivity("https://m.app.example/clean-tools-user-agreement/", true, "用户协议");
            }
        });
        btn_user_secret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseRouterService.navigateWebActivity("https://m.app.example/clean-tools-user-agreement/privacy", true, "隐私策略");
            }
        });
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent gate. Until the box is checked, a tap only shows a toast.
                if(!chk_agreement.isChecked()){
                    ToastUtils.showSafeToast(CancellationNoticeActivity.this,"请勾选用户协议和隐私政策");
                    return;
                }
                // This screen is not finished here, so it stays underneath the logoff screen.
                AccountServiceUtil.navigateLogoffActivity();
            }
        });
        // Runs after the views are set up, giving a transparent status bar with dark icons.
        initStatusBar();
    }
    private void initStatusBar()
    {
        ImmersionBar.with(this).transparentStatusBar()
                .statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true, 0.16f)
                .init();
    }
}
