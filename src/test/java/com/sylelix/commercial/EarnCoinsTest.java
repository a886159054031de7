/*
 * Exercises the coin-earning flows (daily sign-in, timed rewards, reward videos, novice and daily
 * tasks, the recommended-task panel, red balls and ad cards) against the server held by the
 * RunningApp rule. Most tests call account first. It logs in a visitor, stores the matching server
 * User in the user field and returns that visitor's earn state, so the test can seed it before any
 * screen asks for it. wallet and home read the same user, so they need account to have run.
 * Screens are fragments reached by ARouter route and attached to a bare FragmentActivity, and
 * reward videos are played by building the started ad activity from its intent.
 */
package com.sylelix.commercial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.sylelix.ad.ui.AdInVideoBaseActivity;
import com.sylelix.commercial.export.bean.TaskBean;
import com.sylelix.commercial.export.task.TaskMarkUtil;
import com.sylelix.commercial.ui.mkmoney.task.TimeRangeRewardWidget;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.base.bean.CoinInfoData;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.listener.CoinReceiverCallback;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.base.service.CoinService;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.module.home.ui.HomeActivity;
import com.sylelix.server.HomeEndpoints;
import com.sylelix.server.MoneyEndpoints;
import com.sylelix.server.User;
import com.sylelix.server.Wallet;
import com.sylelix.speed.RunningApp;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The earn-coins jobs, run as a user does, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class EarnCoinsTest {

    /**
     * Supplies the app and its server to each test.
     */
    @Rule
    public RunningApp app = new RunningApp();

    /**
     * Set by account; wallet and home read it, so they need account to run first.
     */
    private User user;

    /** The visitor's earn state on the server, before the app first asks for it. */
    private MoneyEndpoints.Account account() {
        // Logs in a visitor and waits for its token, which keys both the server user and its earn
        // account.
        SMApiTools.visiterLogin(null);
        RunningApp.waitFor(() -> !UserUtils.getToken().isEmpty());
        user = app.server.user(UserUtils.getToken());
        return MoneyEndpoints.of(app.server).account(UserUtils.getToken());
    }

    private Wallet wallet() {
        return Wallet.of(user);
    }

    private HomeEndpoints.HomeState home() {
        return HomeEndpoints.of(app.server, user);
    }

    /**
     * A bare activity to host fragments; each call builds a new one.
     */
    private static FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** The fragment of this route in a plain activity. */
    private static View open(String route) {
        // ARouter resolves the route to a fragment instance, and commitNow attaches it so its view
        // exists on return.
        Fragment fragment = (Fragment) ARouter.getInstance().build(route).navigation();
        host().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    /** The 赚钱 tab, once its data is shown. */
    private static View openTab() {
        View tab = open("/mk/fragment");
        // Waits for the loading view to hide, then runs a second of main-looper time so work
        // posted with a delay after loading can happen.
        RunningApp.waitFor(() -> tab.findViewById(R.id.vLoading).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return tab;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // Only rows the RecyclerView has laid out have a holder; asking for any other position
        // throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The newest dialog once it shows the view id. */
    private static Dialog dialogWith(int id) {
        // Matches a dialog by a view id inside it, since these dialogs are told apart by their
        // layout.
        RunningApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Plays the reward video the app started, to its end. */
    private static void playVideo() {
        Intent video = RunningApp.awaitStarted(AdInVideoBaseActivity.class);
        Robolectric.buildActivity(AdInVideoBaseActivity.class, video).setup();
        // Idles the main looper after setup so the video's finish reaches the app before the test
        // goes on.
        ShadowLooper.idleMainLooper();
    }

    private static void awaitToast(String text) {
        RunningApp.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean videoStarted() {
        // Idles a second so a delayed start would have happened, then checks whether the next
        // started activity is the reward video; null means nothing started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null && AdInVideoBaseActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void signInFromTheDailyPopupThenDoubleThroughTheVideo() {
        MoneyEndpoints.Account account = account();
        // Signed yesterday with a six-day streak, so today's sign-in is day seven.
        account.lastSignDay = LocalDate.now().minusDays(1);
        account.signStreak = 6;
        View tab = openTab();
        Dialog popup = dialogWith(R.id.tvSignTitle);
        // The popup offers 80 before signing; the result dialog below shows 100 coins plus 0.3
        // cash, which the server also holds.
        assertEquals("+80", text(popup.getWindow().getDecorView(), R.id.tvGetCoin));
        popup.findViewById(R.id.tvBtnName).performClick();

        RunningApp.waitFor(() -> "签到成功".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvSignTitle)));
        View done = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("+100", text(done, R.id.tvGetCoin));
        assertEquals("0.3", text(done, R.id.tvSignCashAmount));
        assertEquals(new BigDecimal("0.3"), wallet().cash());
        done.findViewById(R.id.tvBtnName).performClick();
        playVideo();

        awaitToast("恭喜获得80金币");
        // 100 from signing plus 80 from the doubled video gives 180.
        RunningApp.waitFor(() -> "180".equals(text(tab, R.id.tvSelfCoin)));
        assertEquals("7", text(tab, R.id.tvSignedDays));
        // The server marks the doubling as used.
        assertTrue(account.signDoubled);
    }

    @Test
    public void signReminderGoesThroughHomeIntoTheCalendarAtTheConfiguredTime() {
        // Starts the full home screen, which loads the configured remind time; the wait needs both
        // the tabs and 09:00 before the earn tab is selected.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        HomeActivity home = controller.get();
        TabLayout tabs = home.findViewById(com.sylelix.module.home.R.id.m_home_tab_view);
        RunningApp.waitFor(() -> tabs.getTabCount() > 1 && "09:00".equals(ConfigUtil.getRemindTime()));
        tabs.getTabAt(1).select();
        RunningApp.waitFor(() -> home.findViewById(R.id.tvRemindAc) != null);

        // One calendar with id 7, so the inserted event must point at it.
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(List.of(CalendarContract.Calendars._ID));
        calendars.setResults(new Object[][]{{7L}});
        shadowOf(home.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        home.findViewById(R.id.tvRemindAc).performClick();
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The permission result is delivered by hand; new int[n] is all zeros, which equals
        // PackageManager.PERMISSION_GRANTED.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        ShadowLooper.idleMainLooper();

        ContentValues event = null;
        // Keeps the last insert into the events table, passing over inserts to other tables.
        for (ShadowContentResolver.InsertStatement insert : shadowOf(home.getContentResolver()).getInsertStatements()) {
            if (insert.getUri().equals(CalendarContract.Events.CONTENT_URI)) {
                event = insert.getContentValues();
            }
        }
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(7L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        // The event starts at the configured 09:00.
        assertEquals(9, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, start.get(Calendar.MINUTE));
        // Once the event is added, the reminder banner hides and the choice is saved locally.
        assertEquals(View.GONE, home.findViewById(R.id.signRemindRelayout).getVisibility());
        assertTrue(KVStorage.getDefault().getBoolean("key_is_setting_remind", false));
    }

    @Test
    public void timedRewardPaysThenItsMultipleThroughTheVideo() {
        account();
        View tab = openTab();
        tab.findViewById(R.id.timeRangeRelay).performClick();
        View dialog = dialogWith(R.id.tvTimeRewardCoin).getWindow().getDecorView();
        // 66 coins are claimed now, with two times more offered through the video, and the
        // countdown starts near 30 minutes.
        assertEquals("+66", text(dialog, R.id.tvTimeRewardCoin));
        assertEquals("看视频再领2倍", text(dialog, R.id.tvTimeRewardVideo));
        RunningApp.waitFor(() -> text(tab, R.id.mkTimeDownView).startsWith("00:29:"));

        dialog.findViewById(R.id.tvTimeRewardVideo).performClick();
        playVideo();
        awaitToast("恭喜获得132金币");
        // 66 + 132 = 198.
        assertEquals(198, wallet().coins());
    }

    @Test
    public void videoTaskPaysAndCountsItsFinish() {
        account();
        View tab = openTab();
        row(tab, R.id.mkVideoRecycler, 0).performClick();
        playVideo();
        awaitToast("恭喜获得30金币");
        RunningApp.waitFor(() -> "30".equals(text(tab, R.id.tvSelfCoin)));
        assertEquals(View.VISIBLE, row(tab, R.id.mkVideoRecycler, 0).findViewById(R.id.mkVdotDownView).getVisibility());
        // The server counts one finish for the first video, and that row now shows its countdown.
        assertEquals(1, MoneyEndpoints.of(app.server).account(user.token).video(1).count);
    }

    @Test
    public void noviceAndDailyTasksClaimWhenDoneAndJumpOtherwise() {
        account();
        // A bound mobile number and D_DEVICE_CLEAN at status 2 make a novice row and a daily row
        // claimable on load.
        user.mobile = "13800000000";
        home().task("D_DEVICE_CLEAN").addProperty("status", 2);
        View tab = openTab();
        View novice = tab.findViewById(R.id.noviceTaskComponent);
        View daily = tab.findViewById(R.id.dailyTaskComponent);

        row(novice, R.id.taskRecyclerView, 0).performClick();
        awaitToast("恭喜获得300金币");
        RunningApp.waitFor(() -> "已完成".equals(text(row(novice, R.id.taskRecyclerView, 0), R.id.tvTaskBtn)));

        row(daily, R.id.taskRecyclerView, 2).performClick();
        awaitToast("恭喜获得50金币");
        RunningApp.waitFor(() -> "已完成".equals(text(row(daily, R.id.taskRecyclerView, 2), R.id.tvTaskBtn)));
        // Claiming moves the task to status 3, and 300 + 50 = 350 coins.
        assertEquals(3, home().task("D_DEVICE_CLEAN").get("status").getAsInt());
        assertEquals(350, wallet().coins());

        // The second novice row isn't done, so tapping it opens the overlay-permission settings
        // instead of claiming.
        row(novice, R.id.taskRecyclerView, 1).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
    }

    @Test
    public void recommendedPanelPaysTheFinishedFeatureAndClaimsFromItsList() {
        account();
        home().task("D_DEVICE_CLEAN").addProperty("status", 2);
        FragmentActivity activity = host();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Opens the recommended panel for NETWORK_ACCELERATION with true, which pays that
        // feature's finish at once, shown as +20 coins.
        BaseServiceUtil.navigateCoinService().showRecommendTaskByViewParent(container, "NETWORK_ACCELERATION", true);

        View added = dialogWith(R.id.tvAddCoin).getWindow().getDecorView();
        assertEquals("+20金币", text(added, R.id.tvAddCoin));
        assertEquals("网络加速完成，恭喜获得", text(added, R.id.tvAddCoinTip));
        RecyclerView list = container.findViewById(R.id.taskRecyclerView);
        // Six rows once the task list loads; the looper is idled so the rows are bound before they
        // are read.
        RunningApp.waitFor(() -> list.getAdapter().getItemCount() == 6);
        ShadowLooper.idleMainLooper();
        assertEquals("已完成", text(row(container, R.id.taskRecyclerView, 3), R.id.tvTaskBtn));

        row(container, R.id.taskRecyclerView, 2).performClick();
        awaitToast("恭喜获得50金币");
        RunningApp.waitFor(() -> "已完成".equals(text(row(container, R.id.taskRecyclerView, 2), R.id.tvTaskBtn)));
        // 20 from the feature plus 50 from the claim.
        assertEquals(70, wallet().coins());
    }

    @Test
    public void recommendedVideoCountdownGoesOnWhenItsRowIsBoundAgain() {
        // One watch done just now, so the task is waiting before its next video.
        MoneyEndpoints.Progress video = account().task("G8_WATCH_VIDEO", true);
        video.count = 1;
        video.lastAt = System.currentTimeMillis();
        FragmentActivity activity = host();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        BaseServiceUtil.navigateCoinService().showRecommendTaskByViewParent(container, "NETWORK_ACCELERATION", false);
        RecyclerView list = container.findViewById(R.id.taskRecyclerView);
        RunningApp.waitFor(() -> list.getAdapter().getItemCount() == 6);
        // Two minutes pass, then the row is rebound; the zero-padded HH:MM:SS text compares as a
        // string, so under 00:04:00 shows that time from before the rebind still counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        list.getAdapter().notifyItemChanged(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(row(container, R.id.taskRecyclerView, 1), R.id.mkVideoDownView).compareTo("00:04:00") < 0);
    }

    @Test
    public void recommendedPulseGoesToTheBestUnmarkedTaskPastAMarkedOne() {
        // Three tasks at status 1 are recorded as the recommended set before asking which one
        // should pulse.
        List<TaskBean> tasks = new ArrayList<>();
        for (String code : List.of("QQ_CLEAN", "MOBILE_USER", "NETWORK_ACCELERATION")) {
            TaskBean task = new TaskBean();
            task.code = code;
            task.status = 1;
            tasks.add(task);
        }
        TaskMarkUtil.recordRecommendSpecialTask(tasks);
        // The answers depend on earlier calls: QQ_CLEAN first says no, MOBILE_USER yes,
        // NETWORK_ACCELERATION no, and asking QQ_CLEAN again then says yes.
        assertFalse(TaskMarkUtil.isAnimationToTaskBtn(tasks.get(0)));
        assertTrue(TaskMarkUtil.isAnimationToTaskBtn(tasks.get(1)));
        assertFalse(TaskMarkUtil.isAnimationToTaskBtn(tasks.get(2)));
        assertTrue(TaskMarkUtil.isAnimationToTaskBtn(tasks.get(0)));
    }

    @Test
    public void leavingTheTabBeforeItsAdsCloseUnregistersItsListeners() {
        account();
        FragmentActivity activity = host();
        Fragment fragment = (Fragment) ARouter.getInstance().build("/mk/fragment").navigation();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View tab = fragment.requireView();
        RunningApp.waitFor(() -> tab.findViewById(R.id.vLoading).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View videos = tab.findViewById(R.id.mkMoneyVideoComponent);
        View daily = tab.findViewById(R.id.dailyTaskComponent);
        TimeRangeRewardWidget timed = tab.findViewById(R.id.timeRangeRelay);
        // Starts the video, daily-task and timed-reward flows without finishing any, which leaves
        // their listeners registered.
        row(tab, R.id.mkVideoRecycler, 0).performClick();
        row(daily, R.id.taskRecyclerView, 1).performClick();
        timed.lookVideoForDouble();
        assertTrue(EventBus.getDefault().isRegistered(videos) && EventBus.getDefault().isRegistered(daily));
        // Removing the fragment must unregister the fragment and all three components from
        // EventBus.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        EventBus bus = EventBus.getDefault();
        assertEquals(List.of(false, false, false, false), List.of(bus.isRegistered(fragment),
                bus.isRegistered(videos), bus.isRegistered(daily), bus.isRegistered(timed)));
    }

    @Test
    public void redBallPaysThroughTheVideoAndOneFewerShows() {
        account();
        View homeTab = open("/home/fragment");
        View bottom = homeTab.findViewById(com.sylelix.module.home.R.id.home_red_ball_rbttom);
        // The bottom red ball shows once the home data has loaded.
        RunningApp.waitFor(() -> bottom.getVisibility() == View.VISIBLE);

        homeTab.findViewById(com.sylelix.module.home.R.id.home_red_ball_left).performClick();
        playVideo();
        awaitToast("恭喜获得88金币");
        RunningApp.waitFor(() -> bottom.getVisibility() == View.GONE);
        // After one red ball pays 88 coins, the server has 2 left and the bottom ball hides.
        assertEquals(2, home().redEnvelopes);
        assertEquals(88, wallet().coins());
    }

    @Test
    public void adCardClickPaysCoins() {
        account();
        ViewGroup card = openTab().findViewById(R.id.adView);
        // The first child of the ad card takes the click.
        card.getChildAt(0).performClick();
        awaitToast("恭喜获得10金币");
        assertEquals(10, wallet().coins());
    }

    @Test
    public void rewardDispatchSendsNothingForAPlainSignAndOpensARedBallFor103() {
        account();
        CoinService coins = BaseServiceUtil.navigateCoinService();
        // Reward type 100 with no callback is a plain sign; 103 is the red-ball reward, which
        // reports 88 coins.
        coins.getCoin(100, new AdSolt.Builder(RuntimeEnvironment.getApplication(), "").build(), null);
        CoinInfoData[] got = new CoinInfoData[1];
        coins.getCoin(103, new AdSolt.Builder(RuntimeEnvironment.getApplication(), "").build(), new CoinReceiverCallback() {
            @Override
            public void onCoinSuccess(CoinInfoData info) {
                got[0] = info;
            }

            @Override
            public void onCoinFail(int code, String msg) {
            }
        });
        RunningApp.waitFor(() -> got[0] != null);
        assertEquals(88, got[0].coin);
        // The plain sign must not call the sign-doubling endpoint.
        assertEquals(0, app.server.callCount("sm-task/signUp/reward/double"));
    }

    @Test
    public void aMissedDayStartsTheStreakOverFromTodaysCell() {
        MoneyEndpoints.Account account = account();
        // Last sign two days ago breaks the five-day streak.
        account.lastSignDay = LocalDate.now().minusDays(2);
        account.signStreak = 5;
        // Marks the daily popup as shown today, so it stays closed and the sign-in has to go
        // through the first day cell.
        KVStorage.getDefault().saveString("IS_SHOW_SIGNUP_EVERYDAY_DIALOG", "{\"isShow\":true,\"signTimes\":" + System.currentTimeMillis() + "}");
        View tab = openTab();
        assertNull(ShadowDialog.getLatestDialog());
        row(tab, R.id.signDaysRecycler, 0).performClick();
        View done = dialogWith(R.id.tvSignTitle).getWindow().getDecorView();
        assertEquals("+10", text(done, R.id.tvGetCoin));
        // The streak restarts at one, with a first-day reward of 10.
        assertEquals(1, account.signStreak);
    }

    @Test
    public void timedRewardIsNotClaimedWhileItCountsDown() {
        // Claimed 100 seconds ago, so the countdown is still running and a tap must send no claim
        // request.
        account().timeRewardClaimedAt = System.currentTimeMillis() - 100_000;
        openTab().findViewById(R.id.timeRangeRelay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, app.server.callCount("sm-task/time/reward"));
    }

    @Test
    public void usedUpVideoAndWaitingVideoTaskStartNoVideo() {
        MoneyEndpoints.Account account = account();
        // Video 4 is used up, and the daily watch task is waiting after a finish just now.
        account.video(4).count = 1;
        account.task("G8_WATCH_VIDEO", true).count = 1;
        account.task("G8_WATCH_VIDEO", true).lastAt = System.currentTimeMillis();
        View tab = openTab();
        row(tab, R.id.mkVideoRecycler, 3).performClick();
        assertFalse(videoStarted());
        // The waiting task answers with a toast instead of a video.
        row(tab.findViewById(R.id.dailyTaskComponent), R.id.taskRecyclerView, 1).performClick();
        awaitToast("时间未到");
        assertFalse(videoStarted());
    }

    @Test
    public void todaysCoinLimitRefusesTheClaimWith30004() {
        account();
        // 5000 coins already; the server refuses the ad-click claim with 30004, shown by the toast
        // below, and the coins stay unchanged.
        wallet().addCoins(5000);
        AdSolt click = new AdSolt.Builder(host(), "act_renwujltccp_2").setTaskType(7).build();
        BaseServiceUtil.navigateBisAdService().showAd(1, click);
        awaitToast("今日金币已达上限");
        assertEquals(5000, wallet().coins());
    }
}
