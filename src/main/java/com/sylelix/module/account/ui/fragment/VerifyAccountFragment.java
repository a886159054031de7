/*
 * Shows a plain "my" page with contact, business, agreement, privacy, permission-settings and
 * environment rows plus a version label. onViewCreated binds the views and registers the fragment
 * as their one click listener, then sets the toolbar, version text and group number. onClick finds
 * the tapped row by comparing the view with the stored fields. Five taps on the version label
 * within one second replace it with the channel name.
 */
package com.sylelix.module.account.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.account.export.AccountServiceUtil;
import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.BaseFragment;
import com.sylelix.lib.utils.DeviceUtils;
import com.sylelix.lib.utils.JoinQQGroutUtils;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.utils.StringUtils;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.utils.Utils;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.module.account.R;

/**
 * "我的"页面
 */
@Route(path = AccountServiceUtil.ROUTER_PATH_ACCOUNT_VERIFY_FRAGMENT)
public class VerifyAccountFragment extends BaseFragment implements View.OnClickListener {


    //"联系我们"按钮
    private LinearLayout contactLayout;
    //"商务合作"按钮
    private LinearLayout businessLayout;
    //"用户协议"按钮
    private LinearLayout userAgreementLayout;
    //"隐私政策"按钮
    private LinearLayout policyLayout;
    //"应用权限恢复"按钮
    private LinearLayout settingLayout;
    //"切换环境"按钮
    private LinearLayout switchEnvironment;

    //版本号
    private TextView versionTv;

    /**
     * Filled from JoinQQGroutUtils.getQQGroupNum in initData; this label has no click listener.
     */
    private TextView tvQQNum;

    //是否显示“切换环境”按钮
    private boolean isShowSwitchEnvironment;

    @Override
    protected int getLayoutId() {
        return R.layout.account_verify;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initView(View view) {
        contactLayout = view.findViewById(R.id.contactLayout);
        businessLayout = view.findViewById(R.id.businessLayout);
        userAgreementLayout = view.findViewById(R.id.userAgreementLayout);
        policyLayout = view.findViewById(R.id.policyLayout);
        settingLayout = view.findViewById(R.id.settingLayout);
        switchEnvironment = view.findViewById(R.id.switchEnvironment);
        versionTv = view.findViewById(R.id.versionTv);
        tvQQNum = view.findViewById(R.id.tvQQNum);

        contactLayout.setOnClickListener(this);
        businessLayout.setOnClickListener(this);
        userAgreementLayout.setOnClickListener(this);
        policyLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        switchEnvironment.setOnClickListener(this);
        versionTv.setOnClickListener(this);

        // The stored dev-mode flag is loaded into the field, but the row starts hidden whatever
        // its value.
        isShowSwitchEnvironment = KVStorage.getDefault().getBoolean("IS_DEV_MODE", false);
        switchEnvironment.setVisibility(View.GONE);
    }

    private void initData() {
        // Relies on mToolBar having been found in findToolBar. INVISIBLE rather than GONE keeps
        // the navigation icon's space, so the title does not shift.
        mToolBar.setTitle("我的");
        mToolBar.setTitleColor(getResources().getColor(R.color.c_black));
        mToolBar.setNavigationIconVisibility(View.INVISIBLE);
        // Prefixes the version name with "V", e.g. 1.2.0 shows as "V1.2.0".
        versionTv.setText(String.format("V%s", DeviceUtils.getVersionName(BaseApp.getContext())));
        tvQQNum.setText(JoinQQGroutUtils.getQQGroupNum());
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void findToolBar(View rootView) {
        mToolBar = rootView.findViewById(R.id.tool_bar);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).keyboardEnable(false).navigationBarEnable(false)
                .statusBarDarkFont(true).init();
    }

    @Override
    public void onClick(View v) {
        //点击“联系我们”
        if (v == contactLayout) {
            // Rows are matched by view identity; a view that matches no field is ignored.
            JoinQQGroutUtils.joinQQGroup(getActivity());
        }
        //点击商务合作
        else if (v == businessLayout) {
            // Passes the business contact address to StringUtils.copy with the application
            // context.
            StringUtils.copy("business@company.example", BaseApp.getContext());
        }
        //点击"用户协议"
        else if (v == userAgreementLayout) {
            BaseRouterService.navigateWebActivity("https://m.app.example/clean-tools-user-agreement/", true, "用户协议");
        }
        //点击"隐私政策"
        else if (v == policyLayout) {
            BaseRouterService.navigateWebActivity("https://m.app.example/clean-tools-user-agreement/privacy", true, "隐私策略");
        }
        //点击"应用权限恢复"
        else if (v == settingLayout) {
            AccountServiceUtil.navigatePermissionSettingActivity();
        }
        //点击"切换环境"
        else if (v == switchEnvironment) {
            BaseRouterService.navigateAppConfigActivity();
        }
        //点击版本号，连续5次显示渠道号
        else if (v == versionTv) {
            clickRelease5Times();
        }
    }

    /**
     * Holds the uptime of the last five taps, oldest at index 0; created lazily on the first tap.
     */
    long[] mHits = null;

    //点击5次显示"切换环境"
    private void click5Times() {
        if (mHits == null) {
            mHits = new long[5];
        }

        // Shifts every entry left, dropping the oldest, then writes the current uptime last. With
        // taps at 100, 300, 500, 700 and 900 ms, index 0 holds 100, and 900 − 100 = 800 ≤ 1000
        // triggers. Unfilled slots hold 0, so fewer than five taps compare against the whole
        // uptime since boot.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();

        if (SystemClock.uptimeMillis() - mHits[0] <= 1000) {
            // Clearing the array means the next trigger needs five fresh taps.
            mHits = null;
            isShowSwitchEnvironment = true;
            KVStorage.getDefault().saveBoolean("IS_DEV_MODE", true);
            //显示切换环境按钮
            switchEnvironment.setVisibility(View.VISIBLE);
            ToastUtils.showCustomToast(BaseApp.getContext(), "测试模式已开启", Gravity.CENTER);
        }
    }

    long[] mReleaseHits = null;

    //版本号1秒内点击5次，显示渠道号
    private void clickRelease5Times() {
        // Same five-tap, one-second scheme, kept in its own array so the two counters never share
        // taps.
        if (mReleaseHits == null) {
            mReleaseHits = new long[5];
        }

        System.arraycopy(mReleaseHits, 1, mReleaseHits, 0, mReleaseHits.length - 1);
        mReleaseHits[mReleaseHits.length - 1] = SystemClock.uptimeMillis();

        if (SystemClock.uptimeMillis() - mReleaseHits[0] <= 1000) {
            mReleaseHits = null;
            String channel = Utils.getChannel(BaseApp.getContext());
            // Replaces the version text with the channel followed by a fixed suffix; the version
            // returns only when initData runs again.
            versionTv.setText(channel + "_2107232037");
        }
    }

    @Override
    public boolean immersionBarEnabled() {
        // Lets immersion run here, so initImmersionBar applies dark status-bar text.
        return true;
    }
}
