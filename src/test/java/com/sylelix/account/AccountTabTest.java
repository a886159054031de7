/*
 * Robolectric tests of the account tab and its verify-mode variant, as their routes return them,
 * run against the test server of the RunningApp rule. Each test first sets up server-side state (a
 * visitor's wallet, a logged-in user or the high-level config). It then opens the tab and waits
 * for its asynchronous loads before asserting on the texts and views they fill.
 */
package com.sylelix.account;

import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;
import com.sylelix.lib.api.ApiServices;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.base.bean.AppConfig;
import com.sylelix.lib.bi.ConfigUtil;
import java.util.List;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.sylelix.account.export.AccountServiceUtil;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.base.bean.LoginData;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.module.account.R;
import com.sylelix.server.User;
import com.sylelix.server.Wallet;
import com.sylelix.speed.RunningApp;

import java.math.BigDecimal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {

    /**
     * Gives each test the running app and app.server, the server side that the wallet and user
     * set-ups write to.
     */
    @Rule
    public RunningApp app = new RunningApp();

    /** The tab as the home pager gets it: from its route, shown in an activity. */
    private static View open(String path) {
        // The route returns a new fragment; commitNow attaches it at once, so requireView can be
        // read straight after.
        Fragment fragment = (Fragment) ARouter.getInstance().build(path).navigation();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logs in as a visitor, as the app's first request does, and gives back that server user. */
    private User visitor() {
        SMApiTools.visiterLogin(null);
        // visiterLogin answers asynchronously; a stored token marks that it finished, and that
        // token keys the user on the server.
        RunningApp.waitFor(() -> !UserUtils.getToken().isEmpty());
        return app.server.user(UserUtils.getToken());
    }

    @Test
    public void visitorSeesLoginHeadAndCashFromTheWallet() {
        Wallet wallet = Wallet.of(visitor());
        // Coins and cash are added after the login and before the tab opens, so the tab's first
        // load already sees them.
        wallet.addCoins(12345);
        wallet.addCash(new BigDecimal("0.5"));

        View tab = open(AccountServiceUtil.ROUTER_PATH_ACCOUNT_FRAGMENT);
        // Waiting for the coin count first makes sure the wallet data has arrived before the total
        // is read.
        RunningApp.waitFor(() -> text(tab, R.id.mainCardTodyGoldNum).equals("12345"));
        // 0.50 yuan cash + 12345 coins at 0.0001 (1.23, rounded down to the fen)
        assertEquals("1.73", text(tab, R.id.mainCardGoldTotal));
        // Visible at this balance; the next test expects the icon hidden at 0.20 yuan.
        RunningApp.waitFor(() -> tab.findViewById(R.id.mainCardCashIcon).getVisibility() == View.VISIBLE);
        assertEquals("登录/注册", text(tab, R.id.tvHomeUserName));
        // The coin count is also kept in the app's stored account object, not only on screen.
        assertEquals(12345, UserUtils.getAccountObject().totalCoinsToday);
        RecyclerView menu = tab.findViewById(R.id.account_recyclerView);
        // The settings menu shows three rows here, with help and feedback second.
        assertEquals(3, menu.getChildCount());
        assertEquals("帮助与反馈", ((TextView) menu.getChildAt(1).findViewById(R.id.setting_menu_text)).getText().toString());
    }

    @Test
    public void loggedInUserSeesNicknameAndNoWithdrawBelowTheMinimum() {
        User user = visitor();
        user.userType = 1;
        user.nickName = "小明";
        Gson gson = new Gson();
        // The server's login data goes through JSON into the app's LoginData bean, so the app
        // stores it as if it had logged in.
        UserUtils.saveUserData(gson.fromJson(gson.toJson(user.loginData()), LoginData.class));
        Wallet.of(user).addCoins(2000);

        View tab = open(AccountServiceUtil.ROUTER_PATH_ACCOUNT_FRAGMENT);
        // Shown first, so that hiding it is seen to come from the page info (0.20 < 0.3 yuan).
        tab.findViewById(R.id.mainCardCashIcon).setVisibility(View.VISIBLE);
        RunningApp.waitFor(() -> tab.findViewById(R.id.mainCardCashIcon).getVisibility() == View.GONE);
        RunningApp.waitFor(() -> text(tab, R.id.mainCardTodyGoldNum).equals("2000"));
        // 2000 coins at 0.0001 give 0.2 yuan; the expected text has no trailing zero.
        assertEquals("0.2", text(tab, R.id.mainCardGoldTotal));
        assertEquals("小明", text(tab, R.id.tvHomeUserName));
    }

    @Test
    public void verifyModeShowsItsRowsAndVersion() {
        // The config the splash screen loads holds the QQ group.
        SMApiTools.request(ApiCreateServices.create(ApiServices.class).getHighLevelConfig(), new OnHttpResponseListener<List<AppConfig>>() {
            @Override
            public void onSuccess(List<AppConfig> data) {
                // Fills the config map that the verify tab reads when it opens.
                ConfigUtil.fillConfigMap(data);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        // The tab opens only after the map is filled, as the QQ number asserted below comes from
        // it.
        RunningApp.waitFor(() -> !ConfigUtil.appKeyMap.isEmpty());
        View tab = open(AccountServiceUtil.ROUTER_PATH_ACCOUNT_VERIFY_FRAGMENT);
        assertEquals("我的", ((TextView) tab.findViewById(com.sylelix.lib.base.R.id.toolbar_title)).getText().toString());
        assertEquals("V1.0.5.0", text(tab, R.id.versionTv));
        assertEquals("700100200", text(tab, R.id.tvQQNum));
        // The environment switch stays hidden in this run.
        assertEquals(View.GONE, tab.findViewById(R.id.switchEnvironment).getVisibility());

        // Tapping the business row copies its address to the clipboard.
        tab.findViewById(R.id.businessLayout).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("business@company.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Five taps within a second swap the version for the channel.
        for (int i = 0; i < 5; i++) {
            tab.findViewById(R.id.versionTv).performClick();
        }
        assertEquals("official_2107232037", text(tab, R.id.versionTv));
    }
}
