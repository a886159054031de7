/*
 * Exercises the settings module through the navigation calls the app itself uses. open runs a
 * navigation call, takes the intent it started and builds that screen from it. row, status and
 * toggle read and click RecyclerView rows by adapter position. Upgrade tests reset FileProvider's
 * path cache and rerun the app's upgrade setup before publishing releases on the test server, then
 * wait for the dialog and the package-install intent. Other tests cover the about page, the
 * environment switch, the permission and floating screens, switch state kept across reopening, and
 * a recycled adapter row.
 */
package com.sylelix.module.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.retrofit.api.ApiCreateServices;
import com.sylelix.lib.api.ApiServices;
import com.sylelix.lib.api.Urls;
import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.utils.MockLocationManager;
import com.sylelix.lib.widget.AppToggleButton;
import com.sylelix.module.setting.adapter.SettingInputAdapter;
import com.sylelix.module.setting.ui.AboutActivity;
import com.sylelix.module.setting.ui.AppConfigActivity;
import com.sylelix.module.setting.ui.FloatingSettingActivity;
import com.sylelix.module.setting.ui.PermissionGuideActivity;
import com.sylelix.module.setting.ui.PermissionSettingActivity;
import com.sylelix.module.setting.ui.SecondSettingActivity;
import com.sylelix.module.setting.ui.SettingActivity;
import com.sylelix.module.setting.upgrade.UpdateManager;
import com.sylelix.module.setting.upgrade.VersionData;
import com.sylelix.msetting.export.SettingServiceUtil;
import com.sylelix.msetting.export.SettingUtil;
import com.sylelix.server.UpgradeEndpoints;
import com.sylelix.speed.RunningApp;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Rule
    public RunningApp app = new RunningApp();

    /** Runs the app's navigation call and starts the screen it asked for. */
    private static <T extends Activity> T open(Class<T> screen, Runnable navigate) {
        // The started intent is reused to build the screen, so the screen gets whatever extras the
        // navigation call put on it.
        navigate.run();
        return Robolectric.buildActivity(screen, RunningApp.awaitStarted(screen)).setup().get();
    }

    private static View row(Activity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // pending layout runs first; a row that is still off screen gives null and the call
        // throws.
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.setting_recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String status(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.settingStatus)).getText().toString();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void toggle(Activity activity, int position) {
        // Each toggle happens one second of virtual time after the previous step.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Clicks the switch inside the row, not the row itself, then runs the work the click
        // queued.
        row(activity, position).findViewById(R.id.toggleVibration).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Dialog awaitDialog() {
        // The dialog may appear after a background check, so this waits until the latest dialog
        // exists and is showing; an older dialog that is still showing would satisfy it too.
        RunningApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static Intent awaitInstall() {
        // One-element array so the lambda can keep its match. Each round drains every started
        // activity and keeps the last one with the APK MIME type, so other intents started in
        // between are skipped.
        Intent[] found = new Intent[1];
        RunningApp.waitFor(() -> {
            for (Intent next = nextStarted(); next != null; next = nextStarted()) {
                if ("application/vnd.android.package-archive".equals(next.getType())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Initialised as the splash does; FileProvider's paths are cached per process, not per app. */
    private UpgradeEndpoints upgrade() throws ReflectiveOperationException {
        // Clears FileProvider's private static map of path configurations by reflection; without
        // this, an entry built for an earlier test's application could be reused in this one.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // Reruns the upgrade setup on the current application before the test server's upgrade
        // endpoints are used.
        BaseApp.getContext().initUpgrade();
        return UpgradeEndpoints.of(app.server);
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        SettingActivity settings = open(SettingActivity.class, SettingServiceUtil::navigateSettingActivity);
        // Row 1 goes to the floating settings; row 2 opens second settings with the permission
        // page's title in its extra.
        row(settings, 1).performClick();
        RunningApp.awaitStarted(FloatingSettingActivity.class);
        row(settings, 2).performClick();
        assertEquals("权限设置", RunningApp.awaitStarted(SecondSettingActivity.class)
                .getStringExtra(SecondSettingActivity.KEY_INPUTSWITCH_TITLE));
        // Account settings (login first) and the SDK page belong to other screens; their calls run.
        row(settings, 0).performClick();
        row(settings, 3).performClick();
    }

    @Test
    public void secondSettingsOpenAppDetailsAndSaveRecommendation() {
        SecondSettingActivity second = open(SecondSettingActivity.class, () -> SettingServiceUtil.navigateSecondSettingActivity("权限设置"));
        assertEquals("去查看", status(second, 3));
        row(second, 3).performClick();
        Intent details = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.sylelix.speed", details.getDataString());

        toggle(second, 4);
        // The default is true, so false here can only come from the toggle having written the key.
        assertFalse(KVStorage.getDefault().getBoolean("key_p_r_d", true));
        assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsVersionChannelMailAndLatest() throws Exception {
        upgrade();
        AboutActivity about = open(AboutActivity.class, SettingServiceUtil::navigateAboutActivity);
        TextView version = about.findViewById(R.id.versionTv);
        // Before any taps the label shows V followed by the version name.
        assertEquals("V1.0.5.0", version.getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        // Four taps leave the label unchanged; the fifth in the same series shows the channel
        // instead.
        for (int i = 0; i < 4; i++) {
            version.performClick();
        }
        assertEquals("V1.0.5.0", version.getText().toString());
        version.performClick();
        assertEquals("official_2107232037", version.getText().toString());

        // Copying the mail text puts it on the clipboard as the first item of the primary clip.
        about.findViewById(R.id.txt_mail_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@company.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        about.findViewById(R.id.doCopy).performClick();
        assertTrue(nextStarted().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr"));
        about.findViewById(R.id.userAgreementLayout).performClick();

        about.findViewById(R.id.updateVersion).performClick();
        // Nothing is published in this test, so the check ends with the up-to-date toast and no
        // dialog.
        RunningApp.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void environmentSwitchSavesAuditModeAndDomain() {
        AppConfigActivity config = open(AppConfigActivity.class, BaseRouterService::navigateAppConfigActivity);
        // Checks the audit-mode box, then picks list item 1, which the assertions below tie to the
        // pre-release domain.
        config.<TextView>findViewById(R.id.enable_check_guoshen).performClick();
        RecyclerView urls = config.findViewById(R.id.url_recycler);
        ShadowLooper.idleMainLooper();
        urls.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Saving stores both choices and closes the screen.
        config.findViewById(R.id.save).performClick();
        assertTrue(config.isFinishing());
        assertTrue(MockLocationManager.isEnableGuoShenStatus());
        assertEquals(Urls.SM_DOMAIN_BS_PRE, KVStorage.getDefault().getString("SM_BASE_DOMAIN", ""));

        // The next request of the app goes to the chosen environment, not to the replacement.
        Throwable error = ApiCreateServices.create(ApiServices.class).getHighLevelConfig().ignoreElements().blockingGet();
        assertTrue(String.valueOf(error), String.valueOf(error).contains("sm-pre.example"));
        assertEquals(0, app.server.callCount("sm-main/config/getComplexList"));
    }

    @Test
    public void upgradeProviderOffersNewerReleaseAndInstallsIt() throws Exception {
        upgrade().publish(1000600, "1.0.6.0", "新版本", false);
        // A resumed plain activity is created before the check, so a screen is in front when the
        // dialog is shown.
        Robolectric.buildActivity(Activity.class).setup();
        BaseServiceUtil.navigateUpgradeService().checkUpgrade();
        Dialog dialog = awaitDialog();
        assertEquals("发现新版本 V1.0.6.0", ((TextView) dialog.findViewById(R.id.upgrade_title)).getText().toString());
        // A release that is not forced keeps its close button.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.upgrade_close).getVisibility());

        dialog.findViewById(R.id.upgrade_positive).performClick();
        // Confirming closes the dialog at once while the download goes on; the install intent
        // points at the APK saved under the app's cache through the file provider.
        assertFalse(dialog.isShowing());
        assertEquals("content://com.sylelix.speed.fileprovider/cache/speed_v1.0.6.0.apk", awaitInstall().getDataString());
    }

    @Test
    public void permissionScreenShowsStatesAndOpensSystemPages() {
        // Only storage is granted, so row 0 reads on while rows 1 and 3 read off; row 2 is not
        // checked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionSettingActivity permissions = open(PermissionSettingActivity.class, BaseServiceUtil::navigateSettingPermissionActivity);
        assertEquals("已开启", status(permissions, 0));
        assertEquals("已关闭", status(permissions, 1));
        assertEquals("已关闭", status(permissions, 3));
        row(permissions, 1).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
        row(permissions, 3).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
    }

    @Test
    public void permissionGuideOpensTheOverlayPage() {
        // Argument 1 selects the guide whose text mentions the floating ball.
        PermissionGuideActivity guide = open(PermissionGuideActivity.class, () -> SettingServiceUtil.navigatePermissionGuideActivity(1));
        assertTrue(guide.<TextView>findViewById(R.id.permission_guide_text).getText().toString().contains("悬浮球"));
        guide.findViewById(R.id.permission_guide_open).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
    }

    @Test
    public void floatingSwitchIsSavedForTheFloatingService() {
        FloatingSettingActivity floating = open(FloatingSettingActivity.class, BaseServiceUtil::navigateFloatingSettingActivity);
        // Row 0 is the switch; row 1 shows the overlay permission state, which is off here because
        // it was never granted.
        toggle(floating, 0);
        assertFalse(KVStorage.getDefault().getBoolean("key_floating_switch", true));
        assertEquals("已关闭", status(floating, 1));
        row(floating, 1).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
    }

    @Test
    public void switchesKeepTheirStateWhenTheScreenOpensAgain() {
        // Each screen is opened, toggled and left, then opened again as a new instance, so both
        // switches must come back off from storage.
        toggle(open(FloatingSettingActivity.class, BaseServiceUtil::navigateFloatingSettingActivity), 0);
        toggle(open(SecondSettingActivity.class, () -> SettingServiceUtil.navigateSecondSettingActivity("权限设置")), 4);
        AppToggleButton floating = row(open(FloatingSettingActivity.class, BaseServiceUtil::navigateFloatingSettingActivity), 0).findViewById(R.id.toggleVibration);
        AppToggleButton recommend = row(open(SecondSettingActivity.class, () -> SettingServiceUtil.navigateSecondSettingActivity("权限设置")), 4).findViewById(R.id.toggleVibration);
        assertFalse(floating.isChecked());
        assertFalse(recommend.isChecked());
    }

    @Test
    public void onlyAHigherVersionCodeIsOffered() throws Exception {
        UpgradeEndpoints upgrade = upgrade();
        AboutActivity about = open(AboutActivity.class, SettingServiceUtil::navigateAboutActivity);
        upgrade.publish(1000499, "1.0.9.9", "旧版本", false);
        about.findViewById(R.id.updateVersion).performClick();
        RunningApp.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        upgrade.publish(1000501, "1.0.5.1", "新版本", false);
        about.findViewById(R.id.updateVersion).performClick();
        assertEquals("发现新版本 V1.0.5.1", ((TextView) awaitDialog().findViewById(R.id.upgrade_title)).getText().toString());
        // by name, a newer two-part version is above the installed 1.0.5.0
        VersionData named = new VersionData();
        named.setVersion("1.1");
        assertTrue(UpdateManager.getInstance().isUpdate(about, named));
    }

    @Test
    public void aRecycledRowActsOnlyForTheRowItShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter runs without a RecyclerView; holders are created and bound by hand to
        // imitate recycling.
        SettingInputAdapter adapter = new SettingInputAdapter(activity);
        List<Integer> reported = new ArrayList<>();
        adapter.setItemChangeListener((position, checked, row) -> reported.add(position));
        adapter.setItemViewListener((position, row) -> reported.add(position));
        // Items 0 and 1 are toggle rows of view type 3 and items 2 and 3 are icon rows of type 5;
        // only item 0 has a storage key.
        adapter.setInputSwitchs(new ArrayList<>(List.of(
                SettingUtil.getInputSwitch(3, "保存的开关", "key_recycled", false, false, false),
                SettingUtil.getInputSwitch(3, "不保存的开关", "", true, false, false),
                SettingUtil.getInputSwitch(5, "待修复", "", false, false, false),
                SettingUtil.getInputSwitch(5, "已修复", "", true, false, false))));
        FrameLayout parent = new FrameLayout(activity);

        SettingInputAdapter.InputHolder toggleRow = adapter.onCreateViewHolder(parent, 3);
        adapter.onBindViewHolder(toggleRow, 0);
        // The same holder is bound to item 0 and then reused for item 1, so the click that follows
        // must act for item 1 only; the icon holder below is reused the same way.
        adapter.onBindViewHolder(toggleRow, 1);
        toggleRow.itemView.findViewById(R.id.toggleVibration).performClick();
        SettingInputAdapter.InputHolder iconRow = adapter.onCreateViewHolder(parent, 5);
        adapter.onBindViewHolder(iconRow, 2);
        adapter.onBindViewHolder(iconRow, 3);
        iconRow.itemView.performClick();
        // Neither listener reports, and with a default of true, reading true shows nothing wrote
        // false under item 0's key.
        assertEquals(List.of(), reported);
        assertTrue(KVStorage.getDefault().getBoolean("key_recycled", true));
    }

    @Test
    public void forcedUpdateHasNoCloseAndStaysOpenWhileDownloading() throws Exception {
        // The last argument true makes this release forced.
        upgrade().publish(1000600, "1.0.6.0", "必须更新", true);
        AboutActivity about = open(AboutActivity.class, SettingServiceUtil::navigateAboutActivity);
        about.findViewById(R.id.updateVersion).performClick();
        Dialog dialog = awaitDialog();
        // A forced release hides the close button.
        assertEquals(View.GONE, dialog.findViewById(R.id.upgrade_close).getVisibility());
        dialog.findViewById(R.id.upgrade_positive).performClick();
        // The install intent marks the finished download; the forced dialog is still open and its
        // button shows full progress.
        awaitInstall();
        assertTrue(dialog.isShowing());
        assertEquals("正在下载 100%", ((TextView) dialog.findViewById(R.id.upgrade_positive)).getText().toString());
        // The downloaded file in the cache must match, byte for byte, what the test server serves.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "speed_v1.0.6.0.apk");
        assertArrayEquals(UpgradeEndpoints.of(app.server).apk(), Files.readAllBytes(apk.toPath()));
    }
}
