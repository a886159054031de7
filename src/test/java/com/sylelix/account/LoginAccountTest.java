/*
 * Robolectric tests that drive the account screens against the test server of the RunningApp rule.
 * They cover phone, WeChat and QQ login, mobile binding, bind and unbind, logout, account
 * cancellation and an ended session. Screens are reached through ARouter or the service utils,
 * then built from the intent the app started, since Robolectric does not launch them. Verification
 * codes are read from the server's record instead of an SMS. Each login is checked on both sides:
 * UserUtils in the app and app.server.user(token) on the server.
 */
package com.sylelix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.sylelix.account.export.AccountServiceUtil;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.lib.base.bean.LoginData;
import com.sylelix.lib.base.bean.LoginExtInfo;
import com.sylelix.lib.event.LoginEvent;
import com.sylelix.lib.event.OnLogOutEvent;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.module.account.R;
import com.sylelix.module.account.ui.AccountSettingActivity;
import com.sylelix.module.account.ui.BindMobileDialogActivity;
import com.sylelix.module.account.ui.CancellationNoticeActivity;
import com.sylelix.module.account.ui.DialogLoginActivity;
import com.sylelix.module.account.ui.LogOutAccountActivity;
import com.sylelix.module.account.ui.LoginActivity;
import com.sylelix.server.LoginAccountEndpoints;
import com.sylelix.server.User;
import com.sylelix.server.Wallet;
import com.sylelix.speed.RunningApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginAccountTest {

    /**
     * Each test gets the running app and app.server, which holds users, sessions, codes and call
     * counts.
     */
    @Rule
    public RunningApp app = new RunningApp();

    /** Records the events the account screens post. */
    public static class Events {
        /**
         * Events are kept in posting order, so get(0) is the first event after registering.
         */
        public final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(LoginEvent event) {
            got.add(event);
        }

        @Subscribe
        public void on(OnLogOutEvent event) {
            got.add(event);
        }
    }

    /**
     * Server-side access to issued codes, sessions and third-party binds.
     */
    private LoginAccountEndpoints accounts() {
        return LoginAccountEndpoints.of(app.server);
    }

    /** The screen the app just started, built from the intent it was started with. */
    private static <T extends Activity> T opened(Class<T> type) {
        // awaitStarted blocks until the app has started an activity of this type and returns that
        // intent; the activity is then built and set up from it by hand.
        return Robolectric.buildActivity(type, RunningApp.awaitStarted(type)).setup().get();
    }

    private static TextView view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return view(activity, id).getText().toString();
    }

    private static void awaitToast(String text) {
        // Matches only the latest toast, so an older toast with the same text can satisfy it;
        // ShadowToast.reset clears that where it matters.
        RunningApp.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types the phone, asks for a code and reads it from the replacement, as from the SMS. */
    private String code(Activity screen, String type, String phone) {
        view(screen, R.id.edt_phone).setText(phone);
        screen.findViewById(R.id.btn_sms).performClick();
        // The disabled button with its countdown label shows the click was handled before the
        // server's code for this type and phone is read.
        RunningApp.waitFor(() -> !screen.findViewById(R.id.btn_sms).isEnabled());
        assertTrue(text(screen, R.id.btn_sms).startsWith("重新发送("));
        return accounts().code(type, phone);
    }

    private User visitor() {
        SMApiTools.visiterLogin(null);
        // A stored token marks the asynchronous visitor login as done, and it is the key of the
        // server's user.
        RunningApp.waitFor(() -> !UserUtils.getToken().isEmpty());
        return app.server.user(UserUtils.getToken());
    }

    /** An account with this mobile, logged in on the app with a session of its own. */
    private User account(String mobile) {
        User user = visitor();
        user.mobile = mobile;
        user.userType = 1;
        user.nickName = "小明";
        Gson gson = new Gson();
        // A server session for the user is passed through JSON into the app's LoginData bean and
        // stored as if a login response had come.
        UserUtils.saveUserData(gson.fromJson(gson.toJson(accounts().session(user)), LoginData.class));
        return user;
    }

    @Test
    public void phoneLoginStoresTheUserAndOpensTheTarget() {
        Events events = new Events();
        // Registered before navigating, so the LoginEvent of this login is recorded.
        EventBus.getDefault().register(events);
        // The interception extras make the login screen open /account/setting once logged in,
        // which awaitStarted checks below.
        ARouter.getInstance().build(AccountServiceUtil.ROUTER_PATH_PHONE_LOGIN).withBoolean("key_is_intercept", true)
                .withString("key_target_router", "/account/setting").navigation();
        LoginActivity login = opened(LoginActivity.class);

        view(login, R.id.edt_sms).setText(code(login, "LOGIN", "13800000001"));
        // Phone and code are filled, but login stays disabled while the agreement is unchecked.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        // Done on the code keyboard sends nothing while the agreement is unchecked
        view(login, R.id.edt_sms).onEditorAction(EditorInfo.IME_ACTION_DONE);
        ((CheckBox) login.findViewById(R.id.chk_agreement)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();

        RunningApp.awaitStarted(AccountSettingActivity.class);
        assertTrue(login.isFinishing());
        assertTrue(UserUtils.isLogin());
        // A phone login with no nickname shows the number with its middle four digits masked.
        assertEquals("138****0001", UserUtils.getNickname());
        assertEquals("13800000001", app.server.user(UserUtils.getToken()).mobile);
        assertTrue(((LoginEvent) events.got.get(0)).isLoginOk());
        // Exactly one call proves that the Done key, pressed while the agreement was unchecked,
        // sent no login request.
        assertEquals(1, app.server.callCount("sm-main/userLogin/loginByMobile"));
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void weChatLoginOfANewAccountAsksToBindAndQqLoginOfABoundOneConfirmsTheVisitorsCoins() {
        // A bound account made on the server only, so the app still holds the visitor's session.
        User bound = app.server.state().newVisitor();
        bound.mobile = "13800000002";
        bound.userType = 1;
        bound.nickName = "小红";
        // Open type 3 binds a QQ account; the tests below use 2 for WeChat.
        accounts().bind(bound, 3, "qq-test-openid", "QQ测试用户");
        // Per the test's name, the visitor holding coins is what makes the later QQ login ask for
        // confirmation.
        Wallet.of(visitor()).addCoins(100);
        ARouter.getInstance().build(AccountServiceUtil.ROUTER_PATH_PHONE_LOGIN).navigation();
        LoginActivity login = opened(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.chk_agreement)).setChecked(true);

        login.findViewById(R.id.btn_weixin_login).performClick();
        // The WeChat openid has no account yet, so the app asks for a mobile to bind; loginType 2
        // and the openid travel in the intent.
        Intent bind = RunningApp.awaitStarted(BindMobileDialogActivity.class);
        assertEquals(2, bind.getIntExtra("loginType", 0));
        assertEquals("wx-test-openid", ((LoginExtInfo) bind.getSerializableExtra("weChatLoginData")).openId);

        login.findViewById(R.id.btn_qq_login).performClick();
        // The QQ account is already bound, so the app asks before leaving the coin-holding
        // visitor; the next line confirms.
        RunningApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RunningApp.waitFor(UserUtils::isLogin);
        assertEquals("小红", UserUtils.getNickname());
        // The app now holds a session of the bound account, not of the visitor.
        assertEquals(bound, app.server.user(UserUtils.getToken()));
    }

    @Test
    public void meTabOpensTheDialogLoginAndShowsTheAccountAfterIt() {
        Fragment tab = (Fragment) ARouter.getInstance().build(AccountServiceUtil.ROUTER_PATH_ACCOUNT_FRAGMENT).navigation();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Tapping the tab's login header opens the dialog login screen.
        tab.requireView().findViewById(R.id.account_login_layout).performClick();

        DialogLoginActivity login = opened(DialogLoginActivity.class);
        // The screen opens in phone mode; the switch shows the WeChat layout and then offers a way
        // back to phone login.
        assertEquals(View.GONE, login.findViewById(R.id.wx_login_layout).getVisibility());
        login.findViewById(R.id.login_type_switch).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.wx_login_layout).getVisibility());
        assertEquals("手机号登录方式", text(login, R.id.login_type_switch));
        // Back to phone mode for the SMS login below.
        login.findViewById(R.id.login_type_switch).performClick();

        view(login, R.id.edt_sms).setText(code(login, "LOGIN", "13800000003"));
        // With the agreement unchecked, the tap brings up an agree dialog instead of logging in.
        login.findViewById(R.id.btn_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        // Agreeing alone does not log in; the second tap does.
        assertFalse(UserUtils.isLogin());
        login.findViewById(R.id.btn_login).performClick();
        RunningApp.waitFor(login::isFinishing);

        // Pausing and resuming the host lets the tab refresh its header for the new login.
        host.pause().resume();
        RunningApp.waitFor(() -> "138****0003".equals(((TextView) tab.requireView().findViewById(R.id.tvHomeUserName)).getText().toString()));
    }

    @Test
    public void weChatDialogLoginBindsAMobileToTheNewAccount() {
        // Opens the dialog login straight in WeChat mode.
        BaseRouterService.navigateWxLoginActivity();
        DialogLoginActivity login = opened(DialogLoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.wx_login_layout).getVisibility());
        ((CheckBox) login.findViewById(R.id.chk_agreement)).setChecked(true);
        login.findViewById(R.id.wx_login_button).performClick();

        Intent intent = RunningApp.awaitStarted(BindMobileDialogActivity.class);
        // Built by hand from the started intent, which carries the WeChat login data.
        BindMobileDialogActivity bind = Robolectric.buildActivity(BindMobileDialogActivity.class, intent).setup().get();
        view(bind, R.id.edt_sms).setText(code(bind, "LOGIN", "13800000004"));
        bind.findViewById(R.id.btn_login).performClick();
        RunningApp.waitFor(bind::isFinishing);
        // The bind screen reports success through RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        User user = app.server.user(UserUtils.getToken());
        assertEquals("13800000004", user.mobile);
        // The new account's first bind is WeChat, open type 2.
        assertEquals(2, accounts().binds(user).get(0).get("openType"));

        // Robolectric does not deliver results between activities, so the bind result is passed in
        // by hand; the login screen finishes on it.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void accountSettingsBindUnbindAndLogOut() {
        User user = account("13800000005");
        accounts().bind(user, 2, "wx-test-openid", "微信测试用户");
        // The session before logout, checked below to be ended on the server.
        String session = UserUtils.getToken();
        Events events = new Events();
        EventBus.getDefault().register(events);
        ARouter.getInstance().build("/account/setting").navigation();
        AccountSettingActivity setting = opened(AccountSettingActivity.class);
        assertEquals("小明", text(setting, R.id.setting_account_nick));
        // Bind states load asynchronously: WeChat shows bound (已绑定) and QQ unbound (未绑定).
        RunningApp.waitFor(() -> text(setting, R.id.account_setting_wx_name).equals("已绑定"));
        assertEquals("未绑定", text(setting, R.id.account_setting_qq_name));

        // Tapping an unbound row binds it; tapping a bound one unbinds it.
        setting.findViewById(R.id.account_qq_layout).performClick();
        RunningApp.waitFor(() -> text(setting, R.id.account_setting_qq_name).equals("已绑定"));
        setting.findViewById(R.id.account_wx_layout).performClick();
        RunningApp.waitFor(() -> text(setting, R.id.account_setting_wx_name).equals("未绑定"));
        assertEquals(3, accounts().binds(user).get(0).get("openType"));
        // Only the QQ bind is left.
        assertEquals(1, accounts().binds(user).size());

        setting.findViewById(R.id.account_setting_login_out).performClick();
        RunningApp.waitFor(setting::isFinishing);
        // Logging out posts OnLogOutEvent first.
        assertTrue(events.got.get(0) instanceof OnLogOutEvent);
        assertFalse(UserUtils.isLogin());
        // The app is left on a new visitor session, and the old session is gone on the server.
        assertEquals(User.TYPE_VISITOR, app.server.user(UserUtils.getToken()).userType);
        assertNull(app.server.user(session));
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void cancellationRemovesTheAccountAndLogsInAVisitor() {
        User user = account("13800000006");
        AccountServiceUtil.navigateCancellationActivity();
        CancellationNoticeActivity notice = opened(CancellationNoticeActivity.class);
        // Going on without ticking the agreement only shows a toast.
        notice.findViewById(R.id.dialog_Rightbtn).performClick();
        awaitToast("请勾选用户协议和隐私政策");
        ((CheckBox) notice.findViewById(R.id.chk_agreement)).setChecked(true);
        notice.findViewById(R.id.dialog_Rightbtn).performClick();

        LogOutAccountActivity logoff = opened(LogOutAccountActivity.class);
        // The phone is filled from the account and cannot be edited.
        assertEquals("13800000006", text(logoff, R.id.edt_phone));
        assertFalse(logoff.findViewById(R.id.edt_phone).isEnabled());
        logoff.findViewById(R.id.btn_sms).performClick();
        // There is no button state to wait on here, so the test waits for the server to hold a
        // cancellation code.
        RunningApp.waitFor(() -> accounts().code("CANCELLATION", "13800000006") != null);
        String code = accounts().code("CANCELLATION", "13800000006");
        // Picks a wrong code that surely differs: 111111 when the real one is 000000, otherwise
        // 000000.
        view(logoff, R.id.edt_sms).setText(code.equals("000000") ? "111111" : "000000");
        logoff.findViewById(R.id.btn_autolgout).performClick();
        awaitToast("验证码错误，请重新输入");
        // A wrong code leaves the account and its session in place.
        assertEquals(user, app.server.user(UserUtils.getToken()));

        String token = UserUtils.getToken();
        view(logoff, R.id.edt_sms).setText(code);
        logoff.findViewById(R.id.btn_autolgout).performClick();
        // After cancelling, the app logs in a new visitor, seen as a non-empty token other than
        // the old one.
        RunningApp.waitFor(() -> !UserUtils.getToken().isEmpty() && !UserUtils.getToken().equals(token));
        assertNull(app.server.user(token));
        // The user is removed from the server, not only logged out.
        assertFalse(app.server.state().users().containsValue(user));
        assertFalse(UserUtils.isLogin());
        ShadowDialog.getLatestDialog().findViewById(R.id.logoff_dialog_ok).performClick();
        RunningApp.waitFor(logoff::isFinishing);
        // Confirming the final dialog finishes the screen and opens the home deep link.
        assertEquals("speed://com.sylelix.speed/home", shadowOf(logoff).getNextStartedActivity().getDataString());
    }

    @Test
    public void phoneAndCodeAreCheckedBeforeAndByTheServer() {
        BaseRouterService.navigateLoginActivity();
        DialogLoginActivity login = opened(DialogLoginActivity.class);
        ((CheckBox) login.findViewById(R.id.chk_agreement)).setChecked(true);
        // A seven-digit number is refused as not a valid phone.
        view(login, R.id.edt_phone).setText("1380000");
        login.findViewById(R.id.btn_sms).performClick();
        awaitToast("请输入正确的手机号");
        // Eleven digits with the wrong leading digit fail the format check instead.
        view(login, R.id.edt_phone).setText("23800000000");
        login.findViewById(R.id.btn_sms).performClick();
        awaitToast("手机号格式不正确");

        String code = code(login, "LOGIN", "13800000007");
        view(login, R.id.edt_sms).setText("123");
        // A three-digit code keeps login disabled.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        view(login, R.id.edt_sms).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        awaitToast("验证码错误，请重新输入");
        assertFalse(UserUtils.isLogin());
        // The refused attempt leaves the issued code in place on the server.
        assertNotEquals(null, accounts().code("LOGIN", "13800000007"));

        // the bind screen's SMS login shows the server's refusal too
        BindMobileDialogActivity bind = Robolectric.buildActivity(BindMobileDialogActivity.class,
                new Intent(login, BindMobileDialogActivity.class).putExtra("pageType", 1)).setup().get();
        // The bind screen, opened with pageType 1, does an SMS login of its own.
        String bindCode = code(bind, "LOGIN", "13800000010");
        // Clears the login screen's identical toast, so awaitToast waits for the bind screen's
        // own.
        ShadowToast.reset();
        view(bind, R.id.edt_sms).setText(bindCode.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.btn_login).performClick();
        awaitToast("验证码错误，请重新输入");
        assertFalse(UserUtils.isLogin());
    }

    @Test
    public void visitorWithCoinsConfirmsLoggingIntoAnExistingPhoneAccount() {
        // An existing phone account that is not logged in on the app.
        User existing = app.server.state().newVisitor();
        existing.mobile = "13800000008";
        existing.userType = 1;
        // Per the test's name, the visitor holding coins is what brings up the confirmation.
        Wallet.of(visitor()).addCoins(50);
        BaseRouterService.navigateLoginActivity();
        DialogLoginActivity login = opened(DialogLoginActivity.class);
        ((CheckBox) login.findViewById(R.id.chk_agreement)).setChecked(true);
        view(login, R.id.edt_sms).setText(code(login, "LOGIN", "13800000008"));
        login.findViewById(R.id.btn_login).performClick();

        RunningApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is logged in until the dialog is confirmed.
        assertFalse(UserUtils.isLogin());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RunningApp.waitFor(login::isFinishing);
        // The app is logged in to the existing account, not a new one.
        assertEquals(existing, app.server.user(UserUtils.getToken()));
    }

    @Test
    public void anEndedSessionLogsTheMeTabOutToAVisitor() {
        account("13800000009");
        // Ends the session on the server while the app still holds its token.
        app.server.state().users().remove(UserUtils.getToken());
        Fragment tab = (Fragment) ARouter.getInstance().build(AccountServiceUtil.ROUTER_PATH_ACCOUNT_FRAGMENT).navigation();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Opening the tab is enough for the app to find the session gone and clear its token.
        RunningApp.waitFor(() -> UserUtils.getToken().isEmpty());

        // Resuming the host brings a new visitor login and the logged-out header, 登录/注册 (log in /
        // sign up).
        host.pause().resume();
        RunningApp.waitFor(() -> "登录/注册".equals(((TextView) tab.requireView().findViewById(R.id.tvHomeUserName)).getText().toString())
                && app.server.user(UserUtils.getToken()) != null);
        assertEquals(User.TYPE_VISITOR, app.server.user(UserUtils.getToken()).userType);
    }
}
