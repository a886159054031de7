/*
 * Tests the splash start path and app-wide request handling against the server replacement.
 * Declining consent finishes the splash. Accepting it logs in a visitor, loads the config and
 * starts home. A stored consent flag skips the dialog, and a failed config still starts home. An
 * auth screen's stop does not change foreground state, and 401 answers clear the saved user. The
 * server's user, failNext and failNextWithCode let tests inspect issued tokens and shape the next
 * answer.
 */
package com.sylelix.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;
import com.sylelix.lib.api.ApiServices;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.bean.AppConfig;
import com.sylelix.lib.base.bean.LoginData;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.module.home.R;
import com.sylelix.module.home.ui.HomeActivity;
import com.sylelix.module.home.ui.SplashActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public RunningApp app = new RunningApp();

    private SplashActivity launch() {
        // The splash is built without an intent, as a plain launch.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Taps accept and answers the storage permission request as the system would. */
    private static void accept(SplashActivity splash) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.splash_access_btn).performClick();
        // This assumes the accept click led to a permission request; without one,
        // getLastRequestedPermission() is null and this throws.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // An all-zero array means every permission is granted.
        int[] results = new int[asked.length];
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, results);
    }

    private Intent awaitHome() {
        Intent next = RunningApp.awaitStarted(HomeActivity.class);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void firstStartShowsConsentAndDisallowFinishes() {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The decline button of the consent dialog.
        dialog.findViewById(R.id.splash_not_access_btn).performClick();
        assertTrue(splash.isFinishing());
        // Declining leaves the consent flag unset, so the next start shows the dialog again.
        assertFalse(KVStorage.getDefault().getBoolean("access_policy_key", false));
    }

    @Test
    public void acceptLogsInAsVisitorLoadsConfigAndOpensHome() {
        SplashActivity splash = launch();
        accept(splash);
        Intent home = awaitHome();
        // The extra is true only when the splash loaded the config before starting home.
        assertTrue(home.getBooleanExtra(HomeActivity.IS_INIT_CONFIG, false));
        assertTrue(splash.isFinishing());
        assertTrue(KVStorage.getDefault().getBoolean("access_policy_key", false));
        // The server has a user for the token saved by the visitor login.
        assertNotNull(app.server.user(UserUtils.getToken()));
        // "0" is the auditMode value the server replacement serves by default.
        assertEquals("0", ConfigUtil.getConfigValueByKey("auditMode"));
    }

    @Test
    public void secondStartSkipsConsent() {
        KVStorage.getDefault().saveBoolean("access_policy_key", true);
        // With the permission granted in advance and consent stored, the splash requests nothing
        // and shows no dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        launch();
        assertEquals(null, ShadowDialog.getLatestDialog());
        awaitHome();
    }

    @Test
    public void failedConfigStillOpensHome() {
        KVStorage.getDefault().saveBoolean("access_policy_key", true);
        // Only the next request to this path gets HTTP 500; later ones are answered normally.
        app.server.failNext("sm-main/config/getComplexList", 500);
        launch();
        // A default of true makes this pass only when the splash explicitly passed false.
        assertFalse(awaitHome().getBooleanExtra(HomeActivity.IS_INIT_CONFIG, true));
        // The config map stays empty because the failed request never filled it, and the rule
        // cleared it after earlier tests.
        assertTrue(ConfigUtil.appKeyMap.isEmpty());
    }

    /** An auth screen over an app screen: it is not counted, so its stop leaves the app in front. */
    @Test
    public void authScreenStopKeepsTheAppInFront() {
        Robolectric.buildActivity(Activity.class).setup();
        // The plain activity is started and resumed, so the app counts as in front.
        assertTrue(BaseApp.getContext().isForeground);
        Robolectric.buildActivity(OAuthActivity.class).setup().pause().stop();
        // The plain activity was never stopped, so the app must still be in front.
        assertTrue(BaseApp.getContext().isForeground);
    }

    /**
     * It is an empty subclass, so only its class tells it apart from the plain Activity above.
     */
    public static class OAuthActivity extends Activity {
    }

    @Test
    public void unauthorizedAnswersClearTheUser() {
        LoginData stale = new LoginData();
        // This saves a made-up token as the current user, so the config request goes out with it.
        stale.token = "stale";
        UserUtils.saveUserData(stale);
        // A one-element array lets the anonymous listener record the result.
        boolean[] failed = new boolean[1];
        SMApiTools.request(ApiCreateServices.create(ApiServices.class).getHighLevelConfig(), new OnHttpResponseListener<List<AppConfig>>() {
            @Override
            public void onSuccess(List<AppConfig> data) {
            }

            @Override
            public void onFailure(int code, String msg) {
                // This records only a failure whose code is exactly 401.
                failed[0] = code == 401;
            }
        });
        RunningApp.waitFor(() -> failed[0]);
        // Clearing the user leaves an empty token, not null.
        assertEquals("", UserUtils.getToken());

        // A raw answer whose JSON code is 401 clears the user too.
        SMApiTools.visiterLogin(null);
        RunningApp.waitFor(() -> !UserUtils.getToken().isEmpty());
        app.server.failNextWithCode("sm-main/config/getComplexList", 401, "expired");
        SMApiTools.requestWithOriginResponse(ApiCreateServices.create(ApiServices.class)
                .queryWithOutParame(app.server.baseUrl() + "sm-main/config/getComplexList"), null);
        RunningApp.waitFor(() -> UserUtils.getToken().isEmpty());
    }
}
