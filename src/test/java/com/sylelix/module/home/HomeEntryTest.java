/*
 * Covers the ways into the home screen. Back press shows an overlay-permission dialog, and that
 * dialog has its own show schedule. Tapped pushes and push codes route to screens. The home link
 * and the web bridge open a named tab. The splash screen applies the server's start-up config.
 * Server config is set through the rule's fake server before home is opened cold. Helpers wait on
 * the pager's adapter and current tab, and read started intents from Robolectric's queue.
 */
package com.sylelix.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.innotechpush.BrinotiaPushMethod;
import com.iclicash.advlib.keepalive.helper.KeepAliveHelper;
import com.sylelix.ad.LockScreenUtils;
import com.sylelix.lib.base.bean.JsJumpBean;
import com.sylelix.lib.base.service.H5ToNativeService;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.lib.push.PushMessage;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.module.home.ui.HomeActivity;
import com.sylelix.module.home.ui.SplashActivity;
import com.sylelix.module.home.ui.dialog.FloatDetainDialog;
import com.sylelix.module.home.utils.PushJumpUtil;
import com.sylelix.speed.RunningApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The ways into home: back press, pushes, links, the web pages' bridge, the start's settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntryTest {

    @Rule
    public RunningApp app = new RunningApp();

    /**
     * The deep link that pushes and the web bridge use to reach home; a query can name the tab.
     */
    private static final String HOME_LINK = "speed://com.sylelix.speed/home";

    /** Screens of other areas, standing at their routes. */
    public static class TrashScreen extends Activity {
    }

    public static class CashScreen extends Activity {
    }

    public static class TaskWebScreen extends Activity {
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent nextStarted() {
        // Pops the oldest queued started intent, or null when none is left.
        return shadowOf(application()).getNextStartedActivity();
    }

    /** Home opened cold with this intent (config fetched by home itself), once its tabs exist. */
    private static ActivityController<HomeActivity> open(Intent intent) {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // The pager gets its adapter only once home has set up its tabs, so tab checks must wait
        // for it.
        RunningApp.waitFor(() -> controller.get().<ViewPager2>findViewById(R.id.m_home_pager_view).getAdapter() != null);
        return controller;
    }

    private static void awaitTab(HomeActivity home, int position) {
        RunningApp.waitFor(() -> home.<ViewPager2>findViewById(R.id.m_home_pager_view).getCurrentItem() == position);
    }

    @Test
    public void backFromHomeAsksForTheOverlayPermissionWhenConfigured() {
        // With this config value, back press shows the detain dialog instead of leaving.
        app.server.state().setConfig("TEST_POPUP_4_NEW", "b");
        HomeActivity home = open(new Intent()).get();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FloatDetainDialog && dialog.isShowing());
        assertFalse(home.isFinishing());
        // The dialog's tv_heal button leads to the system's overlay-permission settings.
        dialog.findViewById(R.id.tv_heal).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
    }

    @Test
    public void theDetainerShowsTwiceADayFourHoursApartWhileOverlaysAreNotAllowed() {
        Application context = application();
        // Writes the config straight into ConfigUtil's map, with no server round trip.
        ConfigUtil.appKeyMap.put("TEST_POPUP_4_NEW", "B");
        // The first check shows the dialog and stores the time. An immediate second check is
        // refused.
        assertTrue(FloatDetainDialog.needShowFloatDetain(context));
        assertFalse(FloatDetainDialog.needShowFloatDetain(context));
        // Moving the stored time four hours back makes the dialog due again; the next check inside
        // the same window is refused.
        shiftLastShow(-4 * 3600_000L);
        assertTrue(FloatDetainDialog.needShowFloatDetain(context));
        assertFalse(FloatDetainDialog.needShowFloatDetain(context));
        shiftLastShow(-24 * 3600_000L);
        assertTrue(FloatDetainDialog.needShowFloatDetain(context));
        // Once overlays are allowed, the dialog is not due even a day later.
        ShadowSettings.setCanDrawOverlays(true);
        shiftLastShow(-24 * 3600_000L);
        assertFalse(FloatDetainDialog.needShowFloatDetain(context));
    }

    private static void shiftLastShow(long by) {
        String key = "key_float_detain_dialog_last_show_time";
        // Ages the stored last-show time by adding a negative offset, with 0 read when nothing is
        // stored, so no clock needs to move.
        KVStorage.getDefault().saveLong(key, KVStorage.getDefault().getLong(key, 0) + by);
    }

    @Test
    public void aTappedPushOpensHomeOnTheTabItNames() {
        ActivityController<HomeActivity> home = open(new Intent());
        BrinotiaPushMethod.onNotificationClicked(application(), "mypage", null);
        // The push starts a new home intent; handing it to the running home should switch the
        // pager to tab 3.
        home.newIntent(RunningApp.awaitStarted(HomeActivity.class));
        awaitTab(home.get(), 3);
    }

    @Test
    public void pushCodesRouteToTheirScreens() {
        // Routes must exist before the pushes navigate to them.
        route("/clean/trash", TrashScreen.class);
        route("/cash/withdrawal", CashScreen.class);
        route("/task/signdetail", TaskWebScreen.class);
        assertEquals(TrashScreen.class.getName(), pushed("gc", null).getComponent().getClassName());
        assertEquals(CashScreen.class.getName(), pushed("withdraw", null).getComponent().getClassName());
        Intent web = pushed("newsDaily", "http://127.0.0.1/task.html");
        assertEquals(TaskWebScreen.class.getName(), web.getComponent().getClassName());
        // The newsDaily push passes its URL to the web screen as the key_h5_url extra.
        assertEquals("http://127.0.0.1/task.html", web.getStringExtra("key_h5_url"));
        Intent me = pushed("mypage", null);
        // mypage is not routed; it starts a view intent on the home link.
        assertEquals(HOME_LINK, me.getDataString());
    }

    private static Intent pushed(String jumpCode, String url) {
        PushMessage message = new PushMessage();
        message.jumpCode = jumpCode;
        message.url = url;
        PushJumpUtil.jumpToTarget(application(), message);
        return nextStarted();
    }

    private static void route(String path, Class<?> screen) {
        // The group is the path's first segment, for example "/clean/trash" gives "clean".
        String group = path.split("/")[1];
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put(path,
                RouteMeta.build(RouteType.ACTIVITY, screen, path, group, null, -1, Integer.MIN_VALUE)));
    }

    @Test
    public void theHomeLinkOpensHomeOnItsNamedTab() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(HOME_LINK + "?tab_name=我的"));
        assertEquals(HomeActivity.class.getName(),
                application().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The explicit class lets Robolectric build home while keeping the link's data and
        // tab_name.
        awaitTab(open(link.setClass(application(), HomeActivity.class)).get(), 3);
    }

    @Test
    public void aWebPageAskingForMakeMoneyColdStartsHomeOnThe赚钱Tab() {
        JsJumpBean bean = new JsJumpBean();
        bean.page = "makeMoney";
        ((H5ToNativeService) ARouter.getInstance().build("/js/native").navigation()).jumpToNative(bean);
        Intent link = nextStarted();
        assertEquals(HOME_LINK, link.getDataString());
        awaitTab(open(link.setClass(application(), HomeActivity.class)).get(), 1);
    }

    @Test
    public void theStartPinsTheShortcutAndAppliesKeepAliveAndLockScreenConfig() {
        app.server.state().setConfig("appKeepAlive", "1");
        app.server.state().setConfig("lockScreenConfig", "{\"adStatus4A\":1,\"suspendedWindowStatus\":0}");
        // The stored policy flag and the storage permission let the splash screen go on to home
        // without prompting.
        KVStorage.getDefault().saveBoolean("access_policy_key", true);
        shadowOf(application()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent home = RunningApp.awaitStarted(HomeActivity.class);
        assertTrue(KeepAliveHelper.isKeepAliveStarted());
        // Exactly one pinned shortcut is expected after the start.
        assertEquals(1, application().getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        // The lock-screen config is applied only once home itself is set up.
        assertTrue(LockScreenUtils.isLockScreenOpen());
    }
}
