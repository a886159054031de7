/*
 * Runs the account tab: a header with avatar and nickname, coin totals, a cash-withdrawal
 * indicator, a tip icon and a fixed three-row menu. onViewCreated binds every view once and fills
 * the header and coins from cached user data. Each onResume asks the server for the coin account
 * and the page config, updates the same views from the callbacks, may open the login screen once
 * (tracked by a stored flag), and rereads the withdrawal status for the tip icon. Menu clicks are
 * matched by the item's text, so the strings in getSettingData and the switch cases must stay
 * identical.
 */
package com.sylelix.module.account.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.account.export.AccountServiceUtil;
import com.sylelix.account.export.bean.PageInfo;
import com.sylelix.account.export.bean.SettingMenuData;
import com.sylelix.cash.export.CashServiceUtil;
import com.sylelix.lib.api.ApiServices;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.lib.base.BaseFragment;
import com.sylelix.lib.base.bean.CoinAccountInfo;
import com.sylelix.lib.base.bean.CoinInfo;
import com.sylelix.lib.base.bean.LoginData;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.lib.widget.CashTipDialog;
import com.sylelix.module.account.R;
import com.sylelix.module.account.adapter.SettingAdapter;
import com.sylelix.module.account.api.AccountApi;
import com.sylelix.module.account.ui.HelperFeedActivity;
import com.sylelix.module.cash.getcash.CashCPCHelper;
import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under the account fragment route so it can be looked up through ARouter by path.
 */
@Route(path = AccountServiceUtil.ROUTER_PATH_ACCOUNT_FRAGMENT)
public class AccountFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SettingAdapter settingAdapter;

    private SimpleDraweeView headImage;
    private TextView headName;

    /**
     * Shown or hidden only by the page-config response in requestPageInfo, and hidden when that
     * request fails.
     */
    private ImageView canCashIcon;
    //总金币
    private TextView totalCashView;
    //今日金币
    private TextView todayCoinView;
    //提现提示开关
    private ImageView cashTipView;

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.account_recyclerView);

        // Vertical scrolling is switched off, so the three-row menu never scrolls on its own.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                //禁止RecyclerView上下滑动
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);

        view.findViewById(R.id.account_login_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the header only opens login when the user is logged out; when logged in
                // the tap does nothing.
                if (!UserUtils.isLogin()) {
                    AccountServiceUtil.navigateLoginActivity();
                }
            }
        });

        // The withdraw button and the gold card below both open the cash screen with the same
        // argument "0", as the tip icon does for a logged-in user.
        view.findViewById(R.id.mainCardCatchGlod).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CashServiceUtil.navigateCashActivity("0");
            }
        });

        view.findViewById(R.id.mainCardGlodLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CashServiceUtil.navigateCashActivity("0");
            }
        });

        view.findViewById(R.id.todayLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CashServiceUtil.navigateCoinDetailActivity();
                // The click report is sent after navigation starts; every report on this page
                // passes 3 as its first argument.
                CountUtil.doClick(3, 38);
            }
        });

        headImage = view.findViewById(R.id.userHeader);
        headName = view.findViewById(R.id.tvHomeUserName);

        canCashIcon = view.findViewById(R.id.mainCardCashIcon);
        totalCashView = view.findViewById(R.id.mainCardGoldTotal);
        todayCoinView = view.findViewById(R.id.mainCardTodyGoldNum);

        cashTipView = view.findViewById(R.id.cash_tip_icon);
        cashTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user goes straight to the cash screen, while a logged-out user gets
                // the tip dialog instead.
                if (UserUtils.isLogin()) {
                    CashServiceUtil.navigateCashActivity("0");
                } else {
                    CashTipDialog.showCashTipDialog(getContext());
                }
            }
        });
        //默认提示关闭
        cashTipView.setVisibility(View.GONE);

        // Both calls must come after the findViewById calls above, because they write into
        // recyclerView, the header views and the coin views.
        refreshMenuData();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the page, so coins and the withdraw flag catch up after a login
        // or cash-out done elsewhere.
        requestAccountInfo();
        if (getUserVisibleHint()) {
            getSignUpInfo();
        }
        requestPageInfo();
        showLoginDialog();
        refreshTipView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The activity check skips the refresh when this hook fires before the fragment is
        // attached.
        if (getActivity() != null) {
            if (isVisibleToUser) {
                getSignUpInfo();
            }
        }
    }

    private void initData() {
        refreshHeadView(null);
        // Uses cached coin data so numbers appear before the network reply; if there is no cache,
        // refreshCoinView leaves the layout's default text.
        refreshCoinView(UserUtils.getAccountObject());
        getSignUpInfo();
    }

    //显示登录页面
    private void showLoginDialog() {
        //保证只显示一次
        if (!UserUtils.isLogin() && ConfigUtil.needShowLoginDialog() && !KVStorage.getDefault()
                .getBoolean("key_account_login_show", false)) {
            // All three must hold: logged out, config asks for the dialog, flag not yet stored.
            // Saving the flag right after means later resumes skip this even if the user stays
            // logged out.
            BaseRouterService.navigateLoginActivity();
            KVStorage.getDefault().saveBoolean("key_account_login_show", true);
        }
    }

    private void getSignUpInfo() {
        // 签到逻辑为空
    }


    private void refreshMenuData() {
        settingAdapter = new SettingAdapter(getActivity(), getSettingData());
        settingAdapter.setItemClickListener(new SettingAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, SettingMenuData settingMenuData, int position) {
                // A text that matches none of the three cases falls to default and does nothing.
                String title = settingMenuData.getMenuText();
                switch (title) {
                    case "设置":
                        AccountServiceUtil.navigateSettingActivity();
                        CountUtil.doClick(3, 12);
                        break;
                    case "帮助与反馈":
                        Intent intent = new Intent(getActivity(), HelperFeedActivity.class);
                        startActivity(intent);
                        CountUtil.doClick(3, 14);
                        break;
                    case "关于我们":
                        AccountServiceUtil.navigateAboutActivity();
                        CountUtil.doClick(3, 13);
                        break;
                    default:
                        break;
                }
            }
        });
        recyclerView.setAdapter(settingAdapter);
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the rows in display order: settings, help and feedback, about us; each text is also
     * the key the click switch compares against.
     */
    private List<SettingMenuData> getSettingData() {
        List<SettingMenuData> menuList = new ArrayList<>();
        SettingMenuData settingMenuData = new SettingMenuData();
        settingMenuData.setMenuText("设置");
        menuList.add(settingMenuData);
        settingMenuData = new SettingMenuData();
        settingMenuData.setMenuText("帮助与反馈");
        menuList.add(settingMenuData);
        settingMenuData = new SettingMenuData();
        settingMenuData.setMenuText("关于我们");
        menuList.add(settingMenuData);
        return menuList;
    }

    /**
     * 请求用户金币账务信息
     */
    private void requestAccountInfo() {
        ApiServices iAPI = ApiCreateServices.create(ApiServices.class);
        // A null response is ignored. Otherwise the data is cached first, then the header and
        // coins are redrawn from its two nested parts. A failure leaves the views showing their
        // previous values.
        SMApiTools.request(iAPI.getCashAccount(8), new OnHttpResponseListener<CoinAccountInfo>() {
            @Override
            public void onSuccess(CoinAccountInfo coinAccountInfo) {
                if (coinAccountInfo == null) {
                    return;
                }
                //更新缓存信息
                UserUtils.saveCoinAccountData(coinAccountInfo);
                //更新头像
                refreshHeadView(coinAccountInfo.userMobileInfoResp);
                //更新金币信息
                refreshCoinView(coinAccountInfo.accountInfo);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    //获取页面配置信息
    private void requestPageInfo() {
        SMApiTools.request(ApiCreateServices.create(AccountApi.class).getPageInfo(), new OnHttpResponseListener<PageInfo>() {

            @Override
            public void onSuccess(PageInfo pageInfo) {
                // Returns early if the icon field was never bound, so a late reply does not touch
                // a missing view.
                if (canCashIcon == null) {
                    return;
                }
                if (pageInfo == null) {
                    return;
                }
                // Only the exact value 1 shows the icon; 0 or any other number hides it.
                if (pageInfo.canCashWithdraw == 1) {
                    canCashIcon.setVisibility(View.VISIBLE);
                } else {
                    canCashIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (canCashIcon == null) {
                    return;
                }
                // A failed request hides the icon, so a stale visible state is not kept.
                canCashIcon.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The header is drawn from UserUtils login state: portrait and nickname when logged in, a
     * round default icon and the login/register label otherwise.
     */
    private void refreshHeadView(LoginData loginData) {
        // Guards calls made before the header views are bound.
        if (headImage == null) {
            return;
        }
        //更新头像
        if (UserUtils.isLogin()) {
            headImage.setImageURI(UserUtils.getPortrait());
            headName.setText(UserUtils.getNickname());
        } else {
            // 未登录处理
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            // The circle rounding is applied only in the logged-out branch, together with the
            // bundled default head icon.
            roundingParams.setRoundAsCircle(true);
            headImage.getHierarchy().setRoundingParams(roundingParams);
            ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.mipmap.head_icon).build();
            headImage.setImageRequest(request);
            headName.setText("登录/注册");
        }
    }

    /**
     * A null coin object returns early, leaving the text already shown; callers run only after the
     * coin views are bound.
     */
    private void refreshCoinView(CoinInfo coinInfo) {
        if (coinInfo == null) {
            return;
        }
        //总金币
        totalCashView.setText(String.valueOf(coinInfo.totalAvailableCash));
        //今日金币
        todayCoinView.setText(String.valueOf(coinInfo.totalCoinsToday));
    }

    @Override
    protected void findToolBar(View rootView) {
        //不设置toolBar
    }

    @Override
    public boolean immersionBarEnabled() {
        //不使用沉浸式
        return false;
    }

    /**
     * Calls the base setup first, then turns on dark status-bar text with keyboard and
     * navigation-bar handling off.
     */
    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).keyboardEnable(false).navigationBarEnable(false)
                .statusBarDarkFont(true).init();
    }


    //刷新提现提示图标
    private void refreshTipView() {
        if (cashTipView == null) {
            return;
        }
        // Only status 2 shows the tip icon; any other value hides it, matching the hidden default
        // set in onViewCreated.
        int status = CashCPCHelper.getInstance().getCashWithdrawStatus();
        if (status == 2) {
            cashTipView.setVisibility(View.VISIBLE);
        } else {
            cashTipView.setVisibility(View.GONE);
        }
    }
}
