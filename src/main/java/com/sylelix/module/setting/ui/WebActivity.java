/*
 * Shows one web page in an X5WebView from this screen's route. The intent's extras give the URL
 * and decide whether a title bar appears and how the system bars are styled. The web view found in
 * onCreate is what onBackPressed steps through and what onDestroy releases.
 */
package com.sylelix.module.setting.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.lib.widget.X5WebView;
import com.sylelix.module.setting.R;
import com.sylelix.msetting.export.router.SettingRouterTable;

/**
 * A plain web page (agreement, privacy, SDK list): shows the page at key_h5_url, with a title bar
 * titled key_h5_title when key_is_show_title is set. Back steps back through the page's history
 * first.
 */
@Route(path = SettingRouterTable.ROUTER_PATH_WEB)
public class WebActivity extends BaseActivity {

    private X5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.x5_web_view);
        ToolbarWidget toolbar = findViewById(R.id.tool_bar);
        // A missing extra counts as false, so the bar is left as the layout has it and the status
        // bar is made transparent.
        if (getIntent().getBooleanExtra(BaseRouterService.KEY_IS_SHOW_TITLE, false)) {
            String title = getIntent().getStringExtra(BaseRouterService.KEY_H5_TITLE);
            toolbar.setVisibility(View.VISIBLE);
            // A missing title gives an empty bar title rather than null.
            toolbar.setTitle(TextUtils.isEmpty(title) ? "" : title);
            toolbar.setNavigationIcon(R.mipmap.common_back_black_icon);
            toolbar.setNavigationListener(v -> finish());
            // titleBar(toolbar) has ImmersionBar keep the bar clear of the status bar.
            ImmersionBar.with(this).titleBar(toolbar).navigationBarEnable(false).statusBarDarkFont(true).barColor(R.color.white).init();
        } else {
            ImmersionBar.with(this).navigationBarEnable(false).statusBarDarkFont(true).statusBarColor(R.color.transparent).init();
        }
        webView.loadUrl(getIntent().getStringExtra(BaseRouterService.KEY_H5_URL));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed here, while the activity is still alive.
        webView.destroy();
        super.onDestroy();
    }
}
