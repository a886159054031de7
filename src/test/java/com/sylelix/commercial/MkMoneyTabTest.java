/*
 * Robolectric tests for the earn-money tab. Each test signs in a visitor, changes that user's
 * state on the RunningApp test server, opens the tab fragment from its router path, and checks the
 * text, state or position of views against that state. account() must run before openTab(): the
 * values set on the returned account only show if they are in place when the tab first loads.
 * openTab() returns only after the loading view hides and the main looper has run two more
 * seconds, so countdowns and the sign popup exist when the assertions read them.
 */
package com.sylelix.commercial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylelix.commercial.ui.mkmoney.OnRefreshMkMoneyEvent;
import com.sylelix.commercial.ui.mkmoney.sign.MkMoneySignComponent;
import com.sylelix.commercial.ui.mkmoney.task.MkMoneyVideoComponent;
import com.sylelix.commercial.ui.mkmoney.task.TimeRangeRewardWidget;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.server.HomeEndpoints;
import com.sylelix.server.MoneyEndpoints;
import com.sylelix.server.Wallet;
import com.sylelix.speed.RunningApp;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MkMoneyTabTest {

    /**
     * A new rule instance comes with each test instance; it supplies app.server, whose per-user
     * state the tests change directly.
     */
    @Rule
    public RunningApp app = new RunningApp();

    /** The visitor's account on the server, before the tab first asks for it. */
    private MoneyEndpoints.Account account() {
        SMApiTools.visiterLogin(null);
        // Login finishes asynchronously, and the account lookup on the next line is keyed by the
        // token, so it must not be empty yet.
        RunningApp.waitFor(() -> !UserUtils.getToken().isEmpty());
        return MoneyEndpoints.of(app.server).account(UserUtils.getToken());
    }

    /** Opens the tab from its route in a plain activity and waits until its data is shown. */
    private View openTab() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = (Fragment) ARouter.getInstance().build("/mk/fragment").navigation();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The wait ends only when the loading overlay is GONE, that is, after the first data load
        // has reached the views.
        RunningApp.waitFor(() -> tab.getView().findViewById(R.id.vLoading).getVisibility() == View.GONE);
        // Two more seconds of main-looper time run delayed posts, such as countdown ticks and the
        // daily sign popup that a later test reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return tab.getView();
    }

    /**
     * Casts to TextView, so id must name a TextView under root; a missing id throws
     * NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Screen coordinates let views in different parents, such as list cells and header texts, be
     * compared directly.
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The row (or cell) at position of the list with this id inside root. */
    private static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // findViewHolderForAdapterPosition returns null for a position that is not bound, so the
        // position must already be laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void headerShowsBalanceAndItsCash() {
        account();
        // Coins are added on the server before the tab opens, so the first load shows them: 12345
        // is expected next to 约1.23元, and the cash tip stays visible.
        Wallet.of(app.server.user(UserUtils.getToken())).addCoins(12345);
        View tab = openTab();
        assertEquals("12345", text(tab, R.id.tvSelfCoin));
        assertEquals("约1.23元", text(tab, R.id.tvRMB));
        assertEquals("（满0.3元提现）", text(tab, R.id.tvCashTip));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tvCashTip).getVisibility());
    }

    @Test
    public void timedRewardCountsDownToItsNextClaim() {
        // With the last claim 100 s ago, the remaining wait is expected to read 00:28:xx; only the
        // prefix is checked because seconds tick while the tab loads.
        account().timeRewardClaimedAt = System.currentTimeMillis() - 100_000;
        View tab = openTab();
        assertEquals("66", text(tab, R.id.tvTimeRangeCoin));
        assertTrue(text(tab, R.id.mkTimeDownView).startsWith("00:28:"));
        // While the countdown runs, the time label hides and the tvxfTimeCoin text repeats the
        // same 66 coins beside its own visible countdown.
        assertEquals(View.GONE, tab.findViewById(R.id.tvTimeLabel).getVisibility());
        assertEquals("66", text(tab, R.id.tvxfTimeCoin));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.mkXfTimeDownView).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signStripShowsTheWeekAroundTodayAndTheDailyPopup() {
        MoneyEndpoints.Account account = account();
        // Signed yesterday with a 10-day streak makes today day 11: the strip covers days 8 to 14,
        // today sits at index 3 with the sign prompt, and index 2 (day 10) is already signed, so
        // its coin view is disabled.
        account.lastSignDay = LocalDate.now().minusDays(1);
        account.signStreak = 10;
        View tab = openTab();
        List<String> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            days.add(text(row(tab, R.id.signDaysRecycler, i), R.id.tvSignDys));
        }
        assertEquals(List.of("8天", "9天", "10天", "11天", "12天", "13天", "14天"), days);
        assertEquals("点我签到", text(row(tab, R.id.signDaysRecycler, 3), R.id.tvSignTip));
        assertFalse(row(tab, R.id.signDaysRecycler, 2).findViewById(R.id.tvSignCoinStatus).isEnabled());
        assertEquals("10", text(tab, R.id.tvSignedDays));
        // The header reads 10 signed days out of 14, the last day of the shown week.
        assertEquals("/14天", text(tab, R.id.tvSignedLbel));
        // at the default screen: the tip on one line, today's coin level with the others, the header's texts apart
        TextView tip = row(tab, R.id.signDaysRecycler, 3).findViewById(R.id.tvSignTip);
        assertEquals(1, tip.getLineCount());
        assertEquals(onScreen(row(tab, R.id.signDaysRecycler, 2).findViewById(R.id.tvSignCoinStatus)).top,
                onScreen(row(tab, R.id.signDaysRecycler, 3).findViewById(R.id.tvSignCoinStatus)).top);
        assertFalse(Rect.intersects(onScreen(tab.findViewById(R.id.tvSignedLbel)), onScreen(tab.findViewById(R.id.cashSignRelayout))));
        assertEquals("60", text(tab, R.id.tvRemindCoin));
        // Opening the tab with today not yet signed shows the daily sign popup, read here as the
        // latest dialog for its title and its 50 coins.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("每日签到", ((TextView) popup.findViewById(R.id.tvSignTitle)).getText().toString());
        assertEquals("+50", ((TextView) popup.findViewById(R.id.tvGetCoin)).getText().toString());
    }

    @Test
    public void videoGridShowsEachVideoByItsProgress() {
        MoneyEndpoints.Account account = account();
        // Row 0 is expected to hold the video last watched 20 s ago, still waiting (00:00:3x left,
        // status hidden). Row 1 holds the video at count 3, claimed and disabled. Row 3 is open to
        // claim for 120 coins.
        account.video(1).count = 1;
        account.video(1).lastAt = System.currentTimeMillis() - 20_000;
        account.video(2).count = 3;
        View tab = openTab();
        View waiting = row(tab, R.id.mkVideoRecycler, 0);
        View done = row(tab, R.id.mkVideoRecycler, 1);
        View open = row(tab, R.id.mkVideoRecycler, 3);
        assertTrue(text(waiting, R.id.mkVdotDownView).startsWith("00:00:3"));
        assertEquals(View.INVISIBLE, waiting.findViewById(R.id.tvVideoStatus).getVisibility());
        assertEquals("已领取", text(done, R.id.tvVideoStatus));
        assertFalse(done.findViewById(R.id.tvVideoCoinStatus).isEnabled());
        assertEquals("立即领取", text(open, R.id.tvVideoStatus));
        assertEquals("120", text(open, R.id.tvVideoCoins));
    }

    @Test
    public void taskListsShowEachTaskByItsProgress() {
        MoneyEndpoints.Account account = account();
        // The user's mobile, the daily video task at 2 uses with the last 60 s ago, the
        // device-clean task at status 3, a claimed overlay task and the granted overlay permission
        // together set up the rows checked below.
        app.server.user(UserUtils.getToken()).mobile = "13800000000";
        account.task("G8_WATCH_VIDEO", true).count = 2;
        account.task("G8_WATCH_VIDEO", true).lastAt = System.currentTimeMillis() - 60_000;
        // D_DEVICE_CLEAN is set through the home endpoints rather than the money account; status 3
        // is expected to render as completed with its button disabled.
        HomeEndpoints.of(app.server, app.server.user(UserUtils.getToken())).task("D_DEVICE_CLEAN").addProperty("status", 3);
        account.task("SUSPENDED_WINDOW", false).claimed = true;
        ShadowSettings.setCanDrawOverlays(true);
        View tab = openTab();
        // Both task lists use the id taskRecyclerView, so rows are looked up inside each
        // component's own view.
        View novice = tab.findViewById(R.id.noviceTaskComponent);
        assertEquals("去领取", text(row(novice, R.id.taskRecyclerView, 0), R.id.tvTaskBtn));
        assertEquals("已完成", text(row(novice, R.id.taskRecyclerView, 1), R.id.tvTaskBtn));
        assertEquals("0.3元", text(row(novice, R.id.taskRecyclerView, 2), R.id.tvTaskLabel));
        View daily = tab.findViewById(R.id.dailyTaskComponent);
        View video = row(daily, R.id.taskRecyclerView, 1);
        assertEquals("2", text(video, R.id.tvTaskDailyUsedCount));
        assertEquals("/5)", text(video, R.id.tvTaskDailyTotalCount));
        // Two of five uses are done and the last was 60 s ago, so the next use is expected between
        // 3 and 4 minutes away.
        assertTrue(text(video, R.id.mkVideoDownView).startsWith("00:03:"));
        View clean = row(daily, R.id.taskRecyclerView, 2);
        assertEquals("已完成", text(clean, R.id.tvTaskBtn));
        assertFalse(clean.findViewById(R.id.tvTaskBtn).isEnabled());
        assertEquals("去加速", text(row(daily, R.id.taskRecyclerView, 3), R.id.tvTaskBtn));
    }

    @Test
    public void aRefreshShowsTheSectionsThatAnEmptyOneHid() {
        account();
        View tab = openTab();
        MkMoneyVideoComponent videos = tab.findViewById(R.id.mkMoneyVideoComponent);
        TimeRangeRewardWidget timed = tab.findViewById(R.id.timeRangeRelay);
        MkMoneySignComponent sign = tab.findViewById(R.id.mkMoneySignComponent);
        // Empty video data and null timed and sign data are what hide these sections; the refresh
        // must show them again.
        videos.setVideoCoinData(List.of());
        timed.setData(null, null);
        sign.setData(null, null);
        Wallet.of(app.server.user(UserUtils.getToken())).addCoins(5);
        // The refresh event reloads from the server, and the balance reaching 5 proves the reload
        // reached the views before visibility is checked.
        EventBus.getDefault().post(new OnRefreshMkMoneyEvent(true));
        RunningApp.waitFor(() -> "5".equals(text(tab, R.id.tvSelfCoin)));
        assertEquals(List.of(View.VISIBLE, View.VISIBLE, View.VISIBLE),
                List.of(videos.getVisibility(), timed.getVisibility(), sign.getVisibility()));
    }

    @Test
    public void adCardShowsTheServedNativeAd() {
        account();
        // The served native ad fills the card; its first child is expected to be the ad label
        // text.
        ViewGroup card = openTab().findViewById(R.id.adView);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("广告", ((TextView) card.getChildAt(0)).getText().toString());
    }
}
