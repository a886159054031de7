/*
 * Tests the short-video tab. Each test starts like a fresh process, with a visitor login and feed
 * setup, and hosts the tab fragment from its route. Playback is driven by advancing the main
 * looper's virtual clock. The timer label shows progress through a round, while the test server's
 * wallet and call count show the rounds paid. The tests cover the timer showing only while the tab
 * is visible, a single feed after recreation, payment per round, paused and hidden time not
 * counting, likes needing a login, and the mobile-data reminder.
 */
package com.sylelix.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.jifen.feed.video.detail.FeedContainerFragment;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.bean.LoginData;
import com.sylelix.lib.event.OnLogOutEvent;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.module.home.ui.HomeActivity;
import com.sylelix.server.User;
import com.sylelix.server.Wallet;
import com.sylelix.shortvideo.export.ShortVideoServiceUtil;
import com.sylelix.speed.RunningApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {

    /**
     * Server path whose calls are counted to check that each round is paid exactly once.
     */
    private static final String PAID = "sm-task/video/receive";

    @Rule
    public RunningApp app = new RunningApp();

    private User user;
    private int roundCoin;

    /** A new process: a visitor logged in and the feed set up, as the splash screen does. */
    @Before
    public void start() {
        // Clears the static singleton so timer state from an earlier test does not carry over.
        CoinTimerManager.sInstance = null;
        SMApiTools.visiterLogin(null);
        RunningApp.waitFor(() -> !UserUtils.getToken().isEmpty());
        user = app.server.user(UserUtils.getToken());
        // Coins paid per round, read from the test server's short-video data so the assertions
        // follow its configuration.
        roundCoin = app.server.state().data("shortVideo").getAsJsonObject().get("roundCoin").getAsInt();
        ((BaseApp) RuntimeEnvironment.getApplication()).initFeedVideo();
    }

    /** The tab from its route, shown in an activity as the home pager's page on screen. */
    private static ActivityController<FragmentActivity> open() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Fragment tab = ShortVideoServiceUtil.navigateShortVideoFragment();
        // commitNow attaches the fragment synchronously; idling the looper afterwards runs posted
        // setup work before the test reads any views.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static View tab(ActivityController<? extends FragmentActivity> controller) {
        return controller.get().findViewById(R.id.constrLayoutVideo);
    }

    private static TextView timer(View tab) {
        // The timer label is child 1 of the tab's root layout.
        return (TextView) ((ViewGroup) tab).getChildAt(1);
    }

    private static ViewPager2 feed(View tab) {
        // The feed pager is the first child of the videoFragment container.
        return (ViewPager2) ((ViewGroup) tab.findViewById(R.id.videoFragment)).getChildAt(0);
    }

    /** The text views on screen under view. */
    private static List<TextView> texts(View view) {
        List<TextView> found = new ArrayList<>();
        // isShown also checks the ancestors, so text inside a hidden subtree is skipped.
        if (view instanceof TextView && view.isShown()) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static TextView text(View view, String text) {
        // Matches the full text exactly; returns null when no visible view has it, which the tests
        // use to assert absence.
        return texts(view).stream().filter(t -> t.getText().toString().equals(text)).findFirst().orElse(null);
    }

    private static void watch(int seconds) {
        // Runs the main-looper tasks due within the given seconds of virtual time, which is what
        // advances playback and the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits until the server paid rounds, then checks that it paid no more. */
    private void awaitPaid(int rounds) {
        // The long cast keeps rounds times roundCoin from overflowing int; the call count is
        // checked afterwards, so an extra payment call that added no coins still fails the test.
        RunningApp.waitFor(() -> Wallet.of(user).coins() == (long) rounds * roundCoin);
        assertEquals(rounds, app.server.callCount(PAID));
    }

    @Test
    public void videoTabHostsTheFeedAndShowsTheTimerWhileOnScreen() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        TabLayout tabs = home.get().findViewById(com.sylelix.module.home.R.id.m_home_tab_view);
        // The tabs arrive asynchronously; index 2 is the video tab.
        RunningApp.waitFor(() -> tabs.getTabCount() == 4);
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        View tab = tab(home);
        assertNotNull(text(tab, "视频 1"));
        assertEquals("金币 0%", timer(tab).getText().toString());
        ImageView cover = (ImageView) ((ViewGroup) text(tab, "视频 1").getParent()).getChildAt(0);
        assertNotNull(cover.getDrawable());
        // 12 s gives 40%, which fits a 30 s round (12 / 30).
        watch(12);
        assertEquals("金币 40%", timer(tab).getText().toString());

        tabs.getTabAt(0).select();
        ShadowLooper.idleMainLooper();
        assertFalse(timer(tab).isShown());
    }

    @Test
    public void aRecreatedTabKeepsItsOneFeed() {
        ActivityController<FragmentActivity> controller = open().recreate();
        ShadowLooper.idleMainLooper();
        Fragment tab = controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        List<Fragment> children = tab.getChildFragmentManager().getFragments();
        assertEquals(String.valueOf(children), 1, children.stream().filter(child -> child instanceof FeedContainerFragment).count());
    }

    @Test
    public void aCompletedRoundIsPaidByTheServer() {
        View tab = tab(open());
        // 31 s passes one 30 s round; after payment the label is back at 0%.
        watch(31);
        awaitPaid(1);
        RunningApp.waitFor(() -> ("恭喜获得" + roundCoin + "金币").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("金币 0%", timer(tab).getText().toString());
    }

    @Test
    public void likingNeedsTheHostsLoginAndLogoutEndsTheFeedsSession() {
        View tab = tab(open());
        text(tab, "赞").performClick();
        // As a visitor, the like is not applied.
        assertNull(text(tab, "已赞"));

        // Makes the user a registered one with a mobile number; the Gson round trip turns the
        // server's login data into the app's LoginData before it is saved.
        user.userType = 1;
        user.mobile = "13800000000";
        Gson gson = new Gson();
        UserUtils.saveUserData(gson.fromJson(gson.toJson(user.loginData()), LoginData.class));
        text(tab, "赞").performClick();
        assertNotNull(text(tab, "已赞"));

        UserUtils.clearUserData();
        // Clearing the user data and posting the logout event resets the like state on screen.
        EventBus.getDefault().post(new OnLogOutEvent());
        ShadowLooper.idleMainLooper();
        assertNull(text(tab, "已赞"));
    }

    @Test
    public void offWifiTheTabRemindsOfMobileData() {
        ActivityController<FragmentActivity> controller = open();
        // Opening on the starting network shows the reminder; after a switch to Wi-Fi, a pause and
        // resume add no toast.
        assertEquals("当前网络非WIFI场景，请小心流量超出", ShadowToast.getTextOfLatestToast());

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        int shown = ShadowToast.shownToastCount();
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void pausedPlayAndHiddenTabAreNotCounted() {
        ActivityController<FragmentActivity> controller = open();
        View tab = tab(controller);
        watch(10);
        View page = (View) text(tab, "视频 1").getParent();
        page.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(text(tab, "视频 1 · 已暂停"));
        // 10 s played before the page click paused playback; 60 paused seconds add nothing, so the
        // label stays at 33% (10 of 30).
        watch(60);
        assertEquals("金币 33%", timer(tab).getText().toString());

        page.performClick();
        watch(5);
        // Five more playing seconds make 15 s; the 60 s with the activity paused do not count, 14
        // s after resume reach 29 s and leave the round unpaid, and 2 more pass 30 s.
        controller.pause();
        assertFalse(timer(tab).isShown());
        watch(60);
        controller.resume();
        watch(14);
        assertEquals(0, app.server.callCount(PAID));
        watch(2);
        awaitPaid(1);
    }

    @Test
    public void roundsArePaidOnceEachAcrossLoopsScrollsAndAds() {
        View tab = tab(open());
        // 20 s on item 0 and 20 s on item 1 make 40 s, one round with 10 s carried over; item 3 is
        // an ad page, and 52 more seconds make 92 s, three rounds in total.
        watch(20);
        feed(tab).setCurrentItem(1, false);
        watch(20);
        awaitPaid(1);
        feed(tab).setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        assertNotNull(text(tab, "广告"));
        watch(52);
        awaitPaid(3);
    }
}
