/*
 * Shows the signed-in user's portrait and nickname plus the bound state of two third-party account
 * types, and lets the user bind, unbind, log out or open account cancellation. The presenter's
 * getAccountInfo result comes back in onGetAccountInfo. That method rebuilds wxBindInfo and
 * qqBindInfo from the partner list and then calls refreshUI to redraw the labels and colors.
 * Tapping a row binds or unbinds depending on whether that row's field is null. A bind first runs
 * BindUtil.otherLogin, whose completion hands the LoginExtInfo to the presenter, and a successful
 * bind refetches account info so the rows update.
 */
package com.sylelix.module.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.account.export.AccountServiceUtil;
import com.sylelix.lib.arouter.BaseRouterTable;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.bean.BindsInfo;
import com.sylelix.lib.base.bean.CoinAccountInfo;
import com.sylelix.lib.base.bean.LoginExtInfo;
import com.sylelix.lib.event.OnLogOutEvent;
import com.sylelix.lib.utils.BindUtil;
import com.sylelix.lib.utils.OnOtherLoginListener;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.module.account.R;
import com.sylelix.module.account.presenter.AccountSettingPresenter;
import com.sylelix.module.account.presenter.IAccountSettingView;
import com.jk.lgxs.LoginXShare;

import org.greenrobot.eventbus.EventBus;

/**
 * Opened by route path. The class is both the click listener for the four rows and the view the
 * presenter reports back to.
 */
@Route(path = BaseRouterTable.ROUTER_PATH_ACCOUNT_SETTING)
public class AccountSettingActivity extends BaseActivity<IAccountSettingView, AccountSettingPresenter> implements View.OnClickListener, IAccountSettingView
{
    private LinearLayout wxLayout, qqLayout;
    private TextView wxName, qqName, logout, logoff;
    private SimpleDraweeView headView;
    private TextView nickView;

    /**
     * Entries taken from the latest account-info response. Null means that type is unbound, and
     * onClick uses this to choose between bind and unbind.
     */
    private BindsInfo wxBindInfo;
    private BindsInfo qqBindInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_account);
        // initViews must run before initData, because initData writes into headView and nickView,
        // which initViews looks up.
        initViews();
        initData();
    }

    protected void initViews()
    {
        ToolbarWidget toolbarWidget = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbarWidget);
        getSupportActionBar().setTitle("账号设置");
        toolbarWidget.setTitleColor(getResources().getColor(R.color.c_black));
        toolbarWidget.setNavigationIcon(R.mipmap.common_back_black_icon);
        toolbarWidget.setNavigationListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Styles the system bars white, with the navigation bar included.
        ImmersionBar.with(this)
                .navigationBarEnable(true)
                .barColor(R.color.white).init();

        wxLayout = findViewById(R.id.account_wx_layout);
        qqLayout = findViewById(R.id.account_qq_layout);
        wxName = findViewById(R.id.account_setting_wx_name);
        qqName = findViewById(R.id.account_setting_qq_name);
        logout = findViewById(R.id.account_setting_login_out);
        logoff = findViewById(R.id.account_setting_logoff);
        headView = findViewById(R.id.setting_user_head);
        nickView = findViewById(R.id.setting_account_nick);
        wxLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        logout.setOnClickListener(this);
        logoff.setOnClickListener(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result is handed to LoginXShare first, whatever its request code, and only then to
        // the default handling.
        LoginXShare.getInstance(BaseApp.getContext()).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void initData()
    {
        // Account info arrives later through onGetAccountInfo. The portrait and nickname are shown
        // from UserUtils straight away so the header is not blank meanwhile.
        if (mPresenter != null) mPresenter.getAccountInfo();
        headView.setImageURI(UserUtils.getPortrait());
        nickView.setText(UserUtils.getNickname());
    }

    @Override
    protected AccountSettingPresenter getPresenter()
    {
        // Returns a new presenter instance on each call.
        return new AccountSettingPresenter();
    }

    @Override
    public void onClick(View v)
    {
        // Each third-party row toggles. With a stored bind entry it unbinds; otherwise it starts a
        // bind for the same openType, which is 2 for the wx row and 3 for the qq row.
        if (v.getId() == R.id.account_wx_layout)
        {
            if (wxBindInfo != null)
            {
                commitUnBind(2);
            } else
            {
                commitBind(2);
            }

        } else if (v.getId() == R.id.account_qq_layout)
        {
            if (qqBindInfo != null)
            {
                commitUnBind(3);
            } else
            {
                commitBind(3);
            }
        } else if (v.getId() == R.id.account_setting_login_out)
        {
            // The presenter answers through onLogout, which broadcasts the event and closes this
            // screen.
            if (mPresenter != null) mPresenter.logout();
        } else if (v == logoff)
        {
            AccountServiceUtil.navigateCancellationActivity();
        }
    }

    @Override
    public void onGetAccountInfo(CoinAccountInfo accountInfo)
    {
        // Both entries are cleared first so that a type missing from the new list shows as
        // unbound. A null info or null list leaves both unbound, other openTypes are ignored, and
        // a repeated openType keeps its last entry. Example: a list holding only openType 3 leaves
        // wxBindInfo null and sets qqBindInfo.
        wxBindInfo = null;
        qqBindInfo = null;
        if (accountInfo != null && accountInfo.usePartnerInfoList != null)
        {
            for (BindsInfo bindsInfo : accountInfo.usePartnerInfoList)
            {
                if (bindsInfo.openType == 2)
                {
                    wxBindInfo = bindsInfo;
                } else if (bindsInfo.openType == 3)
                {
                    qqBindInfo = bindsInfo;
                }
            }
        }
        refreshUI();
    }

    @Override
    public void onBindSuccess()
    {
        ToastUtils.showToast(BaseApp.getContext(), "绑定成功");
        // Refetch so the new binding reaches onGetAccountInfo and the row labels change.
        if (mPresenter != null) mPresenter.getAccountInfo();
    }

    @Override
    public void onBindFailed(int errorCode, String errorMsg, int failOpenType, LoginExtInfo loginExtInfo)
    {
        // Only a toast is shown; the stored bind entries and the labels stay as they were.
        ToastUtils.showToast(BaseApp.getContext(), errorMsg);
    }

    @Override
    public void onLogout()
    {
        // Posts the logout on the default EventBus before closing so other subscribers can react.
        EventBus.getDefault().post(new OnLogOutEvent());
        finish();
    }

    private void refreshUI()
    {
        // Returns without drawing if the label views have not been looked up.
        if (wxName == null || qqName == null)
        {
            return;
        }

        // A bound row shows the 已绑定 label in txt_999999, and an unbound row shows 未绑定 in
        // bg_fast_default.
        wxName.setText(wxBindInfo != null ? "已绑定" : "未绑定");
        wxName.setTextColor(
                getResources().getColor(
                        wxBindInfo != null ? R.color.txt_999999 : R.color.bg_fast_default));
        qqName.setText(qqBindInfo != null ? "已绑定" : "未绑定");
        qqName.setTextColor(
                getResources().getColor(
                        qqBindInfo != null ? R.color.txt_999999 : R.color.bg_fast_default));

        // The portrait and nickname are reread from UserUtils on every refresh.
        headView.setImageURI(UserUtils.getPortrait());
        nickView.setText(UserUtils.getNickname());
    }

    private void commitBind(int openType)
    {
        // openType is captured by the anonymous listener. The presenter's bind request goes out
        // only after the third-party login completes, with an empty string as its last argument.
        BindUtil.otherLogin(openType, this, new OnOtherLoginListener()
        {
            @Override
            public void onComplete(LoginExtInfo loginExtInfo)
            {
                if (mPresenter != null)
                {
                    mPresenter.bindOtherLogin(openType, loginExtInfo, "");
                }
            }
        });
    }

    private void commitUnBind(int openType)
    {
        // Unbinding goes straight to the presenter with no prompt. Its result handling is not part
        // of this class.
        if (mPresenter != null) mPresenter.unBindOtherLogin(openType);
    }
    private void showLogoffDialog()
    {
        new LogoffDialog.Builder(this).build(logoff).show();
    }
}
