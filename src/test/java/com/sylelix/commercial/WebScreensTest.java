/*
 * Robolectric tests for the app's web screens and the JavaScript bridge of the task center. A
 * navigation call starts an activity through the router, and created() rebuilds that activity from
 * the started intent so the test can read what its web view loaded. Bridge methods are called
 * directly on the activity, as the page would call them. Their answers are read back from the web
 * view's last loaded URL, where javascript: callbacks land. Video and dialog flows also idle the
 * main looper so that posted work finishes before each check.
 */
package com.sylelix.commercial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylelix.ad.ui.AdInVideoBaseActivity;
import com.sylelix.commercial.ui.BaseTaskWebActivity;
import com.sylelix.commercial.ui.TaskWebActivity;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.lib.event.HomeTabSwitchEvent;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.module.home.ui.SplashActivity;
import com.sylelix.module.setting.ui.WebActivity;
import com.sylelix.server.Wallet;
import com.sylelix.speed.RunningApp;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * Supplies app.server, whose baseUrl serves the pages these screens load.
     */
    @Rule
    public RunningApp app = new RunningApp();

    /** Created (not yet resumed) from the intent the app's navigation started. */
    private static <T extends Activity> ActivityController<T> created(Class<T> screen) {
        // awaitStarted waits for the intent the app started for this class, so the navigation call
        // must come first; only onCreate runs here, which leaves start and resume to the caller.
        return Robolectric.buildActivity(screen, RunningApp.awaitStarted(screen)).create();
    }

    /** The task center showing a page of the backend replacement, resumed. */
    private BaseTaskWebActivity taskCenter() {
        BaseRouterService.navigateTaskBaseWebActivity(app.server.baseUrl() + "cleantools/coin-rank/index.html", false, "");
        // After resume the last loaded URL is already the page's refresh callback, so later checks
        // see only what the bridge calls load.
        return created(BaseTaskWebActivity.class).start().resume().get();
    }

    private static ShadowWebView web(Activity activity) {
        // Casts the x5_web_view view to the platform WebView so that its Robolectric shadow
        // records loads, interfaces and back calls.
        return shadowOf((android.webkit.WebView) activity.findViewById(R.id.x5_web_view));
    }

    /** What the activity last handed to the page. */
    private static String toPage(Activity activity) {
        // Bridge answers arrive as javascript: URLs, so the last loaded URL is the latest answer.
        return web(activity).getLastLoadedUrl();
    }

    /** Waits for the page's callback and returns the JSON it was called with. */
    private static JsonObject awaitCallback(Activity activity, String callback) {
        String prefix = "javascript:" + callback + "(";
        RunningApp.waitFor(() -> toPage(activity).startsWith(prefix));
        String call = toPage(activity);
        // Strips the prefix and the closing parenthesis: javascript:onInfo({"data":...}) yields
        // {"data":...}. An argument wrapped in quotes would not parse, which is why the status bar
        // check matches a pattern instead.
        return JsonParser.parseString(call.substring(prefix.length(), call.length() - 1)).getAsJsonObject();
    }

    private static String title(Activity activity) {
        ToolbarWidget bar = activity.findViewById(R.id.tool_bar);
        // Returns null when the toolbar is hidden, as it is for general pages.
        return bar.getVisibility() == View.VISIBLE ? ((TextView) bar.findViewById(R.id.toolbar_title)).getText().toString() : null;
    }

    @Test
    public void scratchCardBannerOpensItsPageOnThisMachine() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = (Fragment) ARouter.getInstance().build("/mk/fragment").navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Clicking the scratch card on the tab starts the task web screen on the scratch-card
        // list.
        tab.getView().findViewById(R.id.ivPigCard).performClick();

        ActivityController<BaseTaskWebActivity> page = created(BaseTaskWebActivity.class);
        String url = app.server.baseUrl() + "cleantools/scratch-card/index.html#/list";
        assertEquals(url, toPage(page.get()));
        assertEquals("划划奖", title(page.get()));
        // Fetching the same URL over HTTP confirms that the server really serves the page, not
        // only that the screen asked for it.
        HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = served.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>划划奖</h3>"));
        }
        // Resuming replaces the page load with a refreshCallBack call into the page.
        page.start().resume();
        assertEquals("javascript:refreshCallBack()", toPage(page.get()));
    }

    @Test
    public void pageRequestsGetTheBackendAnswerInTheirCallback() {
        SMApiTools.visiterLogin(null);
        RunningApp.waitFor(() -> !UserUtils.getToken().isEmpty());
        Wallet.of(app.server.user(UserUtils.getToken())).addCoins(4321);
        BaseTaskWebActivity page = taskCenter();
        // The activity registers itself as the page's androidSpeed interface, so calling its
        // methods here matches what the page does.
        assertEquals(page, web(page).getJavascriptInterface("androidSpeed"));

        // The JSON names the path, the method and the callback; the answer's data carries the 4321
        // coins added above.
        page.requestApi("{\"url\":\"sm-task/makeMoney/info\",\"method\":\"get\",\"callback\":\"onInfo\"}");
        assertEquals(4321, awaitCallback(page, "onInfo").getAsJsonObject("data").get("balance").getAsInt());
    }

    @Test
    public void requestsGoByThePagesMethodWithItsParams() {
        BaseTaskWebActivity page = taskCenter();
        // The method is accepted in either case (GET here, post below), and params travel with the
        // request, here the auditMode key.
        page.requestApi("{\"url\":\"sm-main/config/getCommonByKey\",\"method\":\"GET\",\"callback\":\"onKey\",\"params\":{\"key\":\"auditMode\"}}");
        assertEquals("0", awaitCallback(page, "onKey").getAsJsonObject("data").get("configValue").getAsString());

        page.requestApi("{\"url\":\"sm-main/account/info\",\"method\":\"post\",\"callback\":\"onAccount\",\"params\":{\"appType\":\"8\"}}");
        assertTrue(awaitCallback(page, "onAccount").getAsJsonObject("data").has("accountInfo"));

        // The same path asked with the other method is no endpoint: the page gets the failure.
        page.requestApi("{\"url\":\"sm-main/account/info\",\"method\":\"get\",\"callback\":\"onWrong\"}");
        // The 404 sits at the top level of the callback JSON, not under data.
        assertEquals(404, awaitCallback(page, "onWrong").get("code").getAsInt());
    }

    @Test
    public void statusBarAndCloseAnswerThePage() {
        BaseTaskWebActivity page = taskCenter();
        page.deviceStatusBarHeight("onBar");
        // The height comes as JSON inside single quotes, so it is matched by pattern rather than
        // parsed.
        assertTrue(toPage(page).matches("javascript:onBar\\('\\{\"statusBarHeight\":\\d+}'\\)"));

        // closeWindow steps back once in web history when it can and finishes the activity only
        // when it cannot; idling runs any work it posted.
        web(page).setCanGoBack(true);
        page.closeWindow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, web(page).getGoBackInvocations());
        web(page).setCanGoBack(false);
        page.closeWindow();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    /** Plays the video the app started, as the ad stand-in does, until it has closed. */
    private static void watchVideo() {
        // setup runs the started video screen through its lifecycle, and idling lets it close and
        // its result reach the task page.
        Robolectric.buildActivity(AdInVideoBaseActivity.class, RunningApp.awaitStarted(AdInVideoBaseActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videosEndInThePagesCallbacks() {
        BaseTaskWebActivity page = taskCenter();
        page.playAd("{\"adType\":\"2\",\"adPositionId\":\"act_h5_video\",\"callback\":\"onVideo\"}");
        watchVideo();
        // playAd answers with the callback named in its JSON, while playVideoAd takes no callback
        // and answers with playADCallback.
        assertEquals("javascript:onVideo()", toPage(page));

        page.playVideoAd("2", "act_h5_video", "false");
        watchVideo();
        assertEquals("javascript:playADCallback()", toPage(page));
    }

    @Test
    public void rewardDialogShowsTheCoinsOverTheInterstitial() {
        BaseTaskWebActivity page = taskCenter();
        // The count 30 appears in the dialog's text, and exactly one view must match it.
        page.rewardDialog("{\"adPositionId\":\"act_h5_inter\",\"count\":30}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "恭喜获得30金币", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void nativeAdDialogOffersTheMultipleVideoAndTellsThePage() {
        BaseTaskWebActivity page = taskCenter();
        // coin and balance fill the dialog texts, dbNum 3 sets the multiple offered for the video,
        // and callback names the page function to answer.
        String ad = "{\"adType\":1,\"adPosition\":\"act_h5_native\",\"dbNum\":3,\"dbAdPosition\":\"act_h5_double\","
                + "\"coin\":50,\"balance\":1200,\"callback\":\"onNative\"}";
        page.showNativeAd(ad);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("+50金币", ((TextView) dialog.findViewById(R.id.tvAdH5Coin)).getText().toString());
        assertEquals("当前金币：1200", ((TextView) dialog.findViewById(R.id.tvAdH5Balance)).getText().toString());
        // One child means the native ad view was added to its container.
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.adH5Container)).getChildCount());
        TextView watch = dialog.findViewById(R.id.tvAdH5Video);
        assertEquals("看视频金币翻3倍", watch.getText().toString());
        watch.performClick();
        watchVideo();
        // Watching the video answers with 'video_finished'; closing the dialog instead answers
        // with an empty call.
        assertEquals("javascript:onNative('video_finished')", toPage(page));

        page.showNativeAd(ad);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivAdH5Close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onNative()", toPage(page));
    }

    @Test
    public void fileChooserHandsThePickedFileToThePage() {
        BaseTaskWebActivity page = taskCenter();
        // A one-slot array lets the lambda store the Uri array that the web view hands back.
        Uri[][] picked = new Uri[1][];
        // The client accepts the request by returning true and starts a chooser that wraps
        // ACTION_GET_CONTENT.
        assertTrue(web(page).getWebChromeClient().onShowFileChooser(null, uris -> picked[0] = uris, null));
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri file = Uri.parse("content://media/external/images/1");
        // A RESULT_OK result carrying the picked Uri as data must reach the callback as the first
        // array element.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked[0][0]);
    }

    @Test
    public void jumpToTabOpensHomeOnTheEarnTabOnlyForItsPage() {
        BaseTaskWebActivity page = taskCenter();
        // Only the makeMoney page switches tabs; share leaves no sticky tab event.
        page.jumpToTab("{\"page\":\"share\"}");
        assertEquals(null, EventBus.getDefault().getStickyEvent(HomeTabSwitchEvent.class));

        page.jumpToTab("{\"page\":\"makeMoney\"}");
        // The home screen is started from the application context with a deep link, and a sticky
        // event names the 赚钱 tab.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("speed://com.sylelix.speed/home"), home.getData());
        assertEquals("赚钱", EventBus.getDefault().getStickyEvent(HomeTabSwitchEvent.class).name);
    }

    @Test
    public void generalPagesOpenWithoutTitleBar() {
        BaseTaskWebActivity page = taskCenter();
        // The two zeros are passed as given; the TaskWebActivity that opens loads the URL with its
        // toolbar hidden.
        page.invokeGeneralH5(app.server.baseUrl() + "cleantools/coin-rank/index.html", 0, 0);
        TaskWebActivity general = created(TaskWebActivity.class).get();
        assertEquals(app.server.baseUrl() + "cleantools/coin-rank/index.html", toPage(general));
        assertEquals(null, title(general));
    }

    @Test
    public void consentLinksOpenThePlainWebPage() {
        // Setting up the splash shows the consent dialog, whose policy text holds clickable links.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView text = ShadowDialog.getLatestDialog().findViewById(com.sylelix.module.home.R.id.splash_policy_read_content);
        Spanned spanned = (Spanned) text.getText();
        // The second clickable span is expected to be the privacy policy link; it opens
        // WebActivity while the splash keeps running.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[1].onClick(text);
        WebActivity web = created(WebActivity.class).get();
        assertEquals("https://m.policy.example/clean-tools-user-agreement/privacy", toPage(web));
        assertEquals("隐私政策", title(web));
        assertFalse(splash.isFinishing());
    }
}
