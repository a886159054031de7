/*
 * Shows the about screen: the version name, the QQ group number, and rows for joining the group,
 * copying the support mail address, opening the user agreement and privacy pages, and checking for
 * updates. One onClick dispatches every tap by view id, and the four join, copy and page actions
 * also report a click through CountUtil. Two hidden five-tap gestures use the same sliding
 * timestamp scheme. On the logo, the gesture stores developer mode and shows the environment
 * switch; on the version text, it replaces the version with the channel. Update checks go through
 * UpdateManager, and isCheckingUpgrade blocks a second check until the first reports back.
 */
package com.sylelix.module.setting.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.utils.DeviceUtils;
import com.sylelix.lib.utils.JoinQQGroutUtils;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.utils.Logger;
import com.sylelix.lib.utils.StringUtils;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.utils.Utils;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.module.setting.R;
import com.sylelix.module.setting.upgrade.CheckUpdateListener;
import com.sylelix.module.setting.upgrade.UpdateManager;
import com.sylelix.module.setting.upgrade.VersionData;
import com.sylelix.msetting.export.router.SettingRouterTable;

@Route(path = SettingRouterTable.ROUTER_PATH_ABOUT)
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout doCopy;
    private TextView versionTv;
    private TextView tvQQNum;
    private LinearLayout userAgreementLayout;
    private RelativeLayout mailCopyLayout;
    private TextView tvMailCopy;
    private LinearLayout policyLayout;
    private LinearLayout updateVersion;
    private LinearLayout switchEnvironment;
    private TextView tvEnvironmentLabel;
    private ImageView logoView;

    /**
     * Loaded from the stored dev-mode flag and set to true when the logo gesture succeeds.
     */
    private boolean isShowSwitchEnvironment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews looks up views, and initData uses versionTv, so
        // this call order is fixed.
        setContentView(R.layout.activity_about);
        initViews();
        initData();
    }

    protected void initViews() {
        ToolbarWidget toolbar = findViewById(R.id.tool_bar);
        // The toolbar becomes the action bar before getSupportActionBar is used to set the title.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("关于");
        toolbar.setTitleColor(getResources().getColor(R.color.c_black));
        toolbar.setNavigationIcon(R.mipmap.common_back_black_icon);
        toolbar.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置状态栏、导航栏样式
        ImmersionBar.with(AboutActivity.this)
                .titleBar(toolbar)
                .navigationBarEnable(false)
                .statusBarDarkFont(true)
                .barColor(R.color.white)
                .init();


        versionTv = findViewById(R.id.versionTv);
        doCopy = findViewById(R.id.doCopy);
        mailCopyLayout = findViewById(R.id.layout_mail_copy);
        tvQQNum = findViewById(R.id.tvQQNum);
        tvMailCopy = findViewById(R.id.txt_mail_copy);
        tvEnvironmentLabel = findViewById(R.id.tvEnvironmentLabel);
        logoView = findViewById(R.id.about_ivLogo);

        // The activity itself handles every registered click; onClick tells them apart by view id.
        tvMailCopy.setOnClickListener(this);
        doCopy.setOnClickListener(this);
        logoView.setOnClickListener(this);

        userAgreementLayout = findViewById(R.id.userAgreementLayout);
        policyLayout = findViewById(R.id.policyLayout);
        updateVersion = findViewById(R.id.updateVersion);
        switchEnvironment = findViewById(R.id.switchEnvironment);

        switchEnvironment.setOnClickListener(this);
        userAgreementLayout.setOnClickListener(this);
        policyLayout.setOnClickListener(this);
        updateVersion.setOnClickListener(this);
        isShowSwitchEnvironment = KVStorage.getDefault().getBoolean("IS_DEV_MODE", false);
        // The switch row starts hidden; on this screen only the logo gesture makes it visible.
        switchEnvironment.setVisibility(View.GONE);
        // The label carries a fixed build number written into the format call.
        String environmentLabel = String.format("一键切换环境[build-%s]", 1000500);
        tvEnvironmentLabel.setText(environmentLabel);
    }

    protected void initData() {
        versionTv.setText("V" + DeviceUtils.getVersionName(this));
        versionTv.setOnClickListener(this);

        tvQQNum.setText(JoinQQGroutUtils.getQQGroupNum());
    }

    /**
     * Timestamps of the last five logo taps, oldest at index 0; null means the count starts over.
     */
    long[] mLogoHits = null;

    private void click5Times() {
        //每次点击时，数组向前移动一位
        if (mLogoHits == null) {
            mLogoHits = new long[5];
        }
        // Shifts the array left by one, so the oldest tap drops out and the newest goes at the
        // end. Example: taps at 100, 300, 500, 700 and 900 ms fill the array; at the fifth tap,
        // 900 - 100 = 800 ≤ 1000, so the gesture fires.
        System.arraycopy(mLogoHits, 1, mLogoHits, 0, mLogoHits.length - 1);
        //为数组最后一位赋值
        mLogoHits[mLogoHits.length - 1] = SystemClock.uptimeMillis();
        // Unfilled slots hold 0, so fewer than five taps can pass only while device uptime is
        // itself under a second.
        if (SystemClock.uptimeMillis() - mLogoHits[0] <= 1000) {
            // Clearing the array makes the next five taps start a fresh count.
            mLogoHits = null;

            isShowSwitchEnvironment = true;
            // The flag is stored, so later launches of this screen read it back into
            // isShowSwitchEnvironment.
            KVStorage.getDefault().saveBoolean("IS_DEV_MODE", true);
            switchEnvironment.setVisibility(View.VISIBLE);
            ToastUtils.showCustomToast(BaseApp.getContext(), "测试模式已开启", Gravity.CENTER);
        }
    }

    /**
     * Uses the same five-tap scheme as mLogoHits, kept separate so taps on the logo and the
     * version text never count toward each other.
     */
    long[] mVersionHits = null;

    private void clickRelease5Times() {
        //每次点击时，数组向前移动一位
        if (mVersionHits == null) {
            mVersionHits = new long[5];
        }
        System.arraycopy(mVersionHits, 1, mVersionHits, 0, mVersionHits.length - 1);
        //为数组最后一位赋值
        mVersionHits[mVersionHits.length - 1] = SystemClock.uptimeMillis();
        if (SystemClock.uptimeMillis() - mVersionHits[0] <= 1000) {
            mVersionHits = null;

            String channel = Utils.getChannel(BaseApp.getContext());
            // Replaces the version text until the screen is next created; the suffix is a fixed
            // string.
            versionTv.setText(channel + "_2107232037");
        }
    }

    boolean isCheckingUpgrade = false;

    @Override
    public void onClick(View v) {
        System.currentTimeMillis();
        int id = v.getId();
        if (id == R.id.doCopy) {
            JoinQQGroutUtils.joinQQGroup(this);
            CountUtil.doClick(3, 17);
        } else if (id == R.id.txt_mail_copy) {
            StringUtils.copy("support@company.example", this);
            CountUtil.doClick(3, 18);
        } else if (id == R.id.userAgreementLayout) {
            BaseRouterService.navigateWebActivity("https://m.company.example/clean-tools-user-agreement/", true, "用户协议");
            CountUtil.doClick(3, 19);
        } else if (id == R.id.policyLayout) {
            BaseRouterService.navigateWebActivity("https://m.company.example/clean-tools-user-agreement/privacy", true, "隐私策略");
            CountUtil.doClick(3, 20);
        } else if (id == R.id.about_ivLogo) {
            // 快速点击5次显示切换环境
            click5Times();
        } else if (id == R.id.versionTv) {
            // 快速点击5次显示渠道号
            clickRelease5Times();
        } else if (id == R.id.updateVersion) {
            // Ignores taps while a check is in flight; the success and failure callbacks both
            // clear the flag.
            if (isCheckingUpgrade) {
                ToastUtils.showCustomToast(BaseApp.getContext(), "正在检测...");
                return;
            }
            isCheckingUpgrade = true;
            UpdateManager.getInstance().checkUpdate(AboutActivity.this, new CheckUpdateListener() {
                @Override
                public void onSuccess(boolean needUpdate, VersionData data) {
                    isCheckingUpgrade = false;
                    // A null result is treated as already up to date, without looking at
                    // needUpdate.
                    if (data == null) {
                        ToastUtils.showCustomToast(BaseApp.getContext(), "已经是最新版本");
                    } else {
                        dealUpdateData(data, needUpdate);
                    }
                }

                @Override
                public void onFail(int code, String msg, Object obj) {
                    isCheckingUpgrade = false;
                    // The failure message from UpdateManager is shown as it is.
                    ToastUtils.showCustomToast(BaseApp.getContext(), msg);
                }
            });
        } else if (id == R.id.switchEnvironment) {
            // 切换环境
            BaseRouterService.navigateAppConfigActivity();
        }
    }

    /**
     * Shows a long toast when needUpdate is false. Otherwise it hands the version data to
     * UpdateManager's update dialog, passing null for its last two arguments.
     */
    private void dealUpdateData(VersionData versionUpdate, boolean needUpdate) {
        //不需要升级
        if (!needUpdate) {
            Logger.e("不需要升级");
            Toast.makeText(AboutActivity.this, "已经是最新版本", Toast.LENGTH_LONG).show();
            return;
        }

        Logger.e("需要升级");
        //显示升级对话框
        UpdateManager.getInstance().showUpdateDialog(AboutActivity.this, versionUpdate, null, null);
    }

}
