/*
 * Drives the withdrawal screen the way a user would under Robolectric, against the server held by
 * the RunningApp rule, whose users, wallets and endpoint states each test seeds before the screen
 * loads. Tests log in through visitor or loggedIn, change server state, then call open (or
 * navigate and build CashActivity themselves) and act through pick, click, dialog and toast. Each
 * of these helpers waits with RunningApp.waitFor instead of assuming work has finished. The screen
 * field holds the activity built by the last call to shown or by a test directly, so the view
 * helpers only work after one of those.
 */
package com.sylelix.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iclicash.advlib.ui.front.InciteADActivity;
import com.sylelix.cash.export.CashServiceUtil;
import com.sylelix.cash.export.CoinHelper;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.base.bean.LoginData;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.module.cash.getcash.CashActivity;
import com.sylelix.module.cash.record.CashListActivity;
import com.sylelix.module.cash.record.CoinDetailActivity;
import com.sylelix.module.cash.widget.CashWithdrawalWidget;
import com.sylelix.server.CashEndpoints;
import com.sylelix.server.HomeEndpoints;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashWithdrawalTest {

    /**
     * Gives each test the running app and its server, reached as app.server; every helper below
     * that reads or changes server state goes through it.
     */
    @Rule
    public RunningApp app = new RunningApp();

    /** Stands in for whichever screen serves the login route, to see the app go there. */
    public static class LoginRoute extends Activity {
    }

    /**
     * Set only by shown or by a test building CashActivity itself; every view helper reads through
     * it, so calling one earlier throws a NullPointerException.
     */
    private CashActivity screen;

    /**
     * Logs in as a visitor and waits for a non-empty token, because the server user is looked up
     * by that token; coins of zero or less add nothing, so visitor(0) leaves the wallet as the
     * server created it.
     */
    private User visitor(long coins) {
        SMApiTools.visiterLogin(null);
        RunningApp.waitFor(() -> !UserUtils.getToken().isEmpty());
        User user = app.server.user(UserUtils.getToken());
        if (coins > 0) {
            Wallet.of(user).addCoins(coins);
        }
        return user;
    }

    private User loggedIn(long coins) {
        User user = visitor(coins);
        // Marks the server user as logged in before its login data is copied to the app.
        user.userType = 1;
        Gson gson = new Gson();
        // The server's login data is written to JSON and read back as the app's LoginData, so the
        // app stores the same fields the server holds.
        UserUtils.saveUserData(gson.fromJson(gson.toJson(user.loginData()), LoginData.class));
        return user;
    }

    /** The withdrawal screen as the 赚钱 tab opens it, once its account and amounts are shown. */
    private void open() {
        CashServiceUtil.navigateCashActivity("0");
        shown();
    }

    private void shown() {
        // Builds the activity from the intent the navigation started, then waits for all four
        // amount rows and the coin line, since both arrive from the server after setup; a test
        // whose amount request fails can't use this wait.
        screen = Robolectric.buildActivity(CashActivity.class, RunningApp.awaitStarted(CashActivity.class)).setup().get();
        RunningApp.waitFor(() -> amounts().getChildCount() == 4 && !text(screen, R.id.coin_text).isEmpty());
    }

    /** The server's normal amount at this index, as the next withdrawal info will send it. */
    private JsonObject amountOnServer(int index) {
        // Returns the live object in server state, so a change reaches only responses sent after
        // it, not a list already on screen.
        return app.server.state().data("cash").getAsJsonObject().getAsJsonArray("amounts").get(index).getAsJsonObject();
    }

    private RecyclerView amounts() {
        return screen.findViewById(R.id.withdrawalAmounts);
    }

    private View amount(int position) {
        return amounts().getChildAt(position);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private boolean picked(int position) {
        // Selection is read from the inner withdrawalItem view, not from the row itself.
        return amount(position).findViewById(R.id.withdrawalItem).isSelected();
    }

    /** Taps an amount and waits until the list shows it selected. */
    private void pick(int position) {
        amount(position).performClick();
        RunningApp.waitFor(() -> picked(position));
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private static AlertDialog dialog(String title) {
        // Waits for an alert dialog with this exact title, because an earlier dialog can still be
        // the latest one while the next is being opened.
        RunningApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void toast(String text) {
        RunningApp.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void weChatInstalled() {
        // Registers a package under WeChat's package name with the shadow package manager, so the
        // app's check for an installed WeChat succeeds.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void showsBalancesAmountsAndPayMethods() {
        // 12345 coins and 0.5 cash: the coin line shows the coins' money value as 1.23, and adding
        // the 0.5 cash gives the 1.73 total checked below.
        Wallet.of(visitor(12345)).addCash(new BigDecimal("0.5"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Opens the screen the way the earn tab does, by tapping its coin area, instead of through
        // navigateCashActivity.
        Fragment earnTab = (Fragment) ARouter.getInstance().build("/mk/fragment").navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, earnTab).commitNow();
        earnTab.requireView().findViewById(com.sylelix.commercial.R.id.myCoinLayout).performClick();
        shown();
        assertEquals("1.73", text(screen, R.id.cashGlod));
        assertEquals("现金：0.5元", text(screen, R.id.cash_text));
        assertEquals("金币：12345个（约1.23元）", text(screen, R.id.coin_text));
        assertEquals("常规提现", text(screen, R.id.withdrawalTitle));
        assertEquals("0.3元", text(amount(0), R.id.tvAmount));
        assertEquals("抵3,000金币", text(amount(0), R.id.tvAmountDescription));
        // The first amount shows a use counter; the third hides it.
        assertEquals("1/1", text(amount(0), R.id.tv_finish_number));
        assertEquals("抵10,000金币", text(amount(1), R.id.tvAmountDescription));
        assertEquals(View.GONE, amount(2).findViewById(R.id.tv_finish_number).getVisibility());
        // the CPC offer, while it has uses left, is the selected withdrawal
        assertEquals("(3/3)", text(screen, R.id.cash_withdraw_title));
        assertTrue(screen.findViewById(R.id.cash_withdraw).isSelected());
        assertFalse(picked(0));
        // WeChat is the default method; QQ is hidden once the amounts loaded
        assertEquals("您还未绑定微信帐号～", text(screen, R.id.tvPaymentTip));
        assertEquals(View.GONE, screen.findViewById(R.id.qqPaymentLayout).getVisibility());
        click(R.id.aliPaymentLayout);
        assertEquals("您还未绑定支付宝帐号～", text(screen, R.id.tvPaymentTip));
    }

    @Test
    public void submitWithdrawsFromTheCoinsToTheBoundAccount() {
        User user = loggedIn(12345);
        // Binds a WeChat account (type 2) on the server before the screen loads, so the account
        // line can show its name.
        CashEndpoints.of(user).bind(2, "微信测试用户");
        open();
        pick(0);
        assertEquals("提现微信帐号：微信测试用户", text(screen, R.id.payAccountTv));
        click(R.id.cashSubmit);
        AlertDialog confirm = dialog("提现到微信");
        assertEquals("确认提现0.3元到微信", String.valueOf(shadowOf(confirm).getMessage()));
        // Changed only after the list is on screen, so the new type appears only in the list that
        // reloads after the withdrawal, checked at the end.
        amountOnServer(1).addProperty("type", 11);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialog("提现申请已提交").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The 0.3 amount costs 3000 coins: 12345 - 3000 leaves 9345, shown as about 0.93.
        RunningApp.waitFor(() -> text(screen, R.id.coin_text).equals("金币：9345个（约0.93元）"));
        // The amount's counter drops from 1/1 to 0/1 once it has been used.
        assertEquals("0/1", text(amount(0), R.id.tv_finish_number));
        assertEquals(9345, Wallet.of(user).coins());
        // the refreshed list shows its limited-red amount without coin text
        RunningApp.waitFor(() -> text(amount(1), R.id.tvAmountDescription).isEmpty());
    }

    @Test
    public void bindsWeChatThroughSignInAndShowsAlipayAuthorisationFailing() {
        loggedIn(0);
        weChatInstalled();
        open();
        // With WeChat installed, tapping the tip binds through sign-in, and the account name comes
        // back from the server.
        click(R.id.layoutPaymentTip);
        RunningApp.waitFor(() -> text(screen, R.id.payAccountTv).equals("提现微信帐号：微信测试用户"));
        assertEquals(View.GONE, screen.findViewById(R.id.layoutPaymentTip).getVisibility());

        // the billing SDK answers cancelled, so Alipay stays unbound
        click(R.id.aliPaymentLayout);
        click(R.id.layoutPaymentTip);
        // The toast is the only sign of the failure; the tip keeps its unbound text.
        toast("授权未成功");
        assertEquals("您还未绑定支付宝帐号～", text(screen, R.id.tvPaymentTip));
    }

    @Test
    public void bindsQqWhileItsTabShows() {
        User user = loggedIn(0);
        // QQ is offered until the amounts load
        app.server.failNext("sm-task/cash/withdrawalInfo", 500);
        // The screen is built here directly because shown waits for four amount rows, which never
        // arrive after the failed request.
        CashServiceUtil.navigateCashActivity("0");
        screen = Robolectric.buildActivity(CashActivity.class, RunningApp.awaitStarted(CashActivity.class)).setup().get();
        click(R.id.qqPaymentLayout);
        click(R.id.layoutPaymentTip);
        RunningApp.waitFor(() -> text(screen, R.id.payAccountTv).equals("提现QQ帐号：QQ测试用户"));
        // Key 3 is the QQ bind type on the server.
        assertTrue(CashEndpoints.of(user).binds.containsKey(3));
    }

    @Test
    public void anAmountWithoutAValueCountsAsZero() {
        loggedIn(0);
        // An empty amount string must count as zero: the coin text shows 0, and submitting still
        // reaches the bind dialog instead of failing.
        amountOnServer(1).addProperty("amount", "");
        open();
        assertEquals("抵0金币", text(amount(1), R.id.tvAmountDescription));
        pick(1);
        click(R.id.cashSubmit);
        // No account is bound here, so submit asks to bind WeChat first.
        dialog("绑定微信");
    }

    @Test
    public void loggedOutSubmitGoesToLogin() {
        // Registers a login route that points at LoginRoute, so the navigation the app makes for a
        // visitor has a target this test can wait for.
        ARouter.getInstance().addRouteGroup(routes -> routes.put("/account/login",
                RouteMeta.build(RouteType.ACTIVITY, LoginRoute.class, "/account/login", "account", null, -1, Integer.MIN_VALUE)));
        // A visitor rather than loggedIn, so submit must go to login even with enough coins.
        visitor(12345);
        open();
        pick(0);
        click(R.id.cashSubmit);
        RunningApp.awaitStarted(LoginRoute.class);
    }

    @Test
    public void tooFewCoinsShowTheNoGoldDialog() {
        // One coin below the 3000 the first amount costs, so the app refuses before asking the
        // server.
        loggedIn(2999);
        open();
        pick(0);
        click(R.id.cashSubmit);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CashActivity.CashNoGoldDialog);
    }

    @Test
    public void serverRefusingForCoinsShowsTheNotEnoughDialog() {
        User user = loggedIn(12345);
        CashEndpoints.of(user).bind(2, "");
        open();
        pick(0);
        // Spent on the server only, after the screen loaded: the app still shows 12345 and passes
        // its own check, and the server, holding 2345, refuses.
        Wallet.of(user).spendCoins(10000, "elsewhere");
        click(R.id.cashSubmit);
        dialog("提现到微信").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialog("金币不足");
        // The refusal leaves the coins untouched and records no withdrawal.
        assertEquals(2345, Wallet.of(user).coins());
        assertTrue(CashEndpoints.of(user).withdrawals.isEmpty());
    }

    @Test
    public void unboundMethodIsBoundBeforeWithdrawing() {
        User user = loggedIn(12345);
        weChatInstalled();
        open();
        pick(0);
        click(R.id.cashSubmit);
        dialog("绑定微信").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the app's stored binds, which the next submit checks before it asks for
        // confirmation.
        RunningApp.waitFor(() -> UserUtils.getUserBinds() != null && !UserUtils.getUserBinds().isEmpty());
        assertTrue(CashEndpoints.of(user).binds.containsKey(2));
        click(R.id.cashSubmit);
        dialog("提现到微信");
    }

    @Test
    public void firstAmountIsPickedWithoutACpcOfferAndAUsedUpAmountIsRefused() {
        User user = loggedIn(50000);
        CashEndpoints.of(user).bind(2, "");
        // Gives the server a used count for the first amount, shown below as 0/1.
        CashEndpoints.of(user).used.put("1", 1);
        // Status 3 takes away the CPC offer as the default pick, so the first amount is selected
        // on load.
        HomeEndpoints.of(app.server, user).cashWithdraw.addProperty("cashWithdrawStatus", 3);
        open();
        assertTrue(picked(0));
        assertEquals("0/1", text(amount(0), R.id.tv_finish_number));
        click(R.id.cashSubmit);
        dialog("提现到微信").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The used-up amount gets past the app's checks and is refused by the server only after
        // confirming.
        toast("该金额提现次数已用完");

        pick(1);
        // Picking another amount clears the earlier selection.
        assertFalse(picked(0));
        click(R.id.cashSubmit);
        assertEquals("确认提现1.0元到微信", String.valueOf(shadowOf(dialog("提现到微信")).getMessage()));
    }

    @Test
    public void cpcTaskOpensInTheSdkAndItsFinishUnlocksTheCash() {
        // Phone-state permission is granted up front for the ad SDK flow this test drives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        HomeEndpoints.HomeState home = HomeEndpoints.of(app.server, visitor(0));
        open();
        click(R.id.cash_withdraw_layout);
        // Building the SDK activity from its intent runs the task to its finish; the app then
        // reports completion and, for a visitor, asks to log in.
        Robolectric.buildActivity(InciteADActivity.class, RunningApp.awaitStarted(InciteADActivity.class)).setup();
        toast("任务完成，登录即可提现");
        assertEquals("去登录", text(screen, R.id.cash_commit_button));
        // The server's offer status moves to 2 once the finish has been reported.
        RunningApp.waitFor(() -> home.cashWithdraw.get("cashWithdrawStatus").getAsInt() == 2);

        // the SDK's "no ad" answer for a preload fetches the unlocked cash and opens the task again
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent(InciteADActivity.ACTION_SPECIAL_TASK)
                .putExtra("status", "-1").putExtra("preload", "1").putExtra("dsp_cpm", 100));
        // A second start of the SDK activity shows the task was opened again.
        RunningApp.awaitStarted(InciteADActivity.class);
        // The widget now holds the unlocked 0.3 amount fetched from the server.
        assertEquals("0.3", ((CashWithdrawalWidget) screen.findViewById(R.id.cash_withdraw_layout)).getData().amount);
    }

    @Test
    public void cpcCountdownBindsThenWithdrawsUntilNoneAreLeft() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        User user = loggedIn(0);
        HomeEndpoints.HomeState home = HomeEndpoints.of(app.server, user);
        // Status 2 with a pending 0.3 amount starts the screen at the unlocked offer, where an
        // unbound user sees a bind button and a visible countdown.
        home.cashWithdraw.addProperty("cashWithdrawStatus", 2);
        home.cashWithdraw.addProperty("finishNum", 2);
        CashEndpoints.of(user).cpcPending = new BigDecimal("0.3");
        open();
        assertEquals("去绑定", text(screen, R.id.cash_commit_button));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cash_withdraw_time_layout).getVisibility());
        click(R.id.cash_withdraw_layout);
        dialog("绑定微信").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RunningApp.waitFor(() -> text(screen, R.id.cash_commit_button).equals("可提现"));

        Thread.sleep(1000); // taps within a second count once
        click(R.id.cash_withdraw_layout);
        toast("提现申请已提交");
        RunningApp.waitFor(() -> text(screen, R.id.cash_commit_button).equals("已完成"));
        assertEquals("(0/3)", text(screen, R.id.cash_withdraw_title));
        // The server recorded the CPC withdrawal at the pending 0.3 amount.
        assertEquals("0.3", CashEndpoints.of(user).withdrawals.get(0).get("amount"));
        Thread.sleep(1000);
        click(R.id.cash_withdraw_layout);
        // With no uses left, a further tap is refused with a toast.
        toast("当前已无更多次数");
    }

    @Test
    public void recordsAndCoinDetailListTheUsersWithdrawalsAndCoinChanges() {
        User user = loggedIn(0);
        // Server history: 5000 coins in, 3000 out and a 0.3 WeChat withdrawal, so the first rows
        // of both lists below are known.
        Wallet.of(user).addCoins(5000, "签到");
        Wallet.of(user).spendCoins(3000, "提现0.3元");
        CashEndpoints.of(user).record(new BigDecimal("0.3"), 2);
        open();
        click(R.id.withDrawHistoryTv);
        ListView records = Robolectric.buildActivity(CashListActivity.class, RunningApp.awaitStarted(CashListActivity.class))
                .setup().get().findViewById(R.id.recordList);
        RunningApp.waitFor(() -> records.getAdapter() != null);
        // A record row starts with the amount, the method and a pending status.
        assertTrue(String.valueOf(records.getAdapter().getItem(0)).startsWith("提现0.3元到微信  审核中"));

        CashServiceUtil.navigateCoinDetailActivity();
        ListView coins = Robolectric.buildActivity(CoinDetailActivity.class, RunningApp.awaitStarted(CoinDetailActivity.class))
                .setup().get().findViewById(R.id.recordList);
        RunningApp.waitFor(() -> coins.getAdapter() != null);
        // Coin rows are newest first, so the later spend comes before the earlier sign-in.
        assertTrue(String.valueOf(coins.getAdapter().getItem(0)).startsWith("提现0.3元  -3000金币"));
        assertTrue(String.valueOf(coins.getAdapter().getItem(1)).startsWith("签到  +5000金币"));
    }

    @Test
    public void coinsAndMoneyConvertExactlyAndRoundDown() {
        // Fixes the rate at 0.0001 per coin so the conversions below have known results.
        ConfigUtil.appKeyMap.put("coinExChangeRate", "0.0001");
        // 12399 coins at 0.0001 is 1.2399, rounded down to 1.23; the zero delta requires that
        // exact double.
        assertEquals(1.23, CoinHelper.coinConvertToMoney(12399), 0);
        // 1.15 at 0.0001 per coin must give exactly 11500 coins; with zero delta, a result just
        // under 11500 fails.
        assertEquals(11500, CoinHelper.moneyConvertToCoin(1.15), 0);
    }
}
