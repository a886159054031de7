/*
 * Runs the home tab fragment in a plain activity against a signed-in visitor's server state.
 * signIn logs in as a visitor, waits for a token and returns that user's home state for the test
 * to edit. open builds the fragment from its route and waits for the scan result and cash widget.
 * The tests seed junk files, storage stats and battery data, then read texts, visibilities and
 * drawable resource ids. The first test also swaps in a recording image view to check that the
 * temperature tile is set on the main thread.
 */
package com.sylelix.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.module.clean.utils.CpuUtils;
import com.sylelix.mclean.export.event.CleanTrashEvent;
import com.sylelix.module.home.ui.dialog.CashRedPackageDialog;
import com.sylelix.module.home.ui.widget.HomePermissionTipWidget;
import com.sylelix.module.home.ui.widget.HomeTitleIconWidget;
import com.sylelix.server.HomeEndpoints;
import com.sylelix.speed.RunningApp;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public RunningApp app = new RunningApp();

    private ActivityController<FragmentActivity> host;
    /**
     * Set by open(), so every view helper needs open() to have run first.
     */
    private View root;

    /** The visitor's home state on the server, after the app has signed in. */
    private HomeEndpoints.HomeState signIn() {
        // The wait ends once the token is non-empty, and that token picks which server user's
        // state is returned.
        SMApiTools.visiterLogin(null);
        RunningApp.waitFor(() -> !UserUtils.getToken().isEmpty());
        return HomeEndpoints.of(app.server, app.server.user(UserUtils.getToken()));
    }

    /** The 首页 tab from its route, in a plain activity, once its scan and requests answered. */
    private void open() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        Fragment home = (Fragment) ARouter.getInstance().build("/home/fragment").navigation();
        // commitNow attaches the fragment at once, so requireView can return its view on the next
        // line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        root = home.requireView();
        RunningApp.waitFor(() -> shown(R.id.result_layout) && shown(R.id.home_cash_withdrawal));
        // Three more seconds of looper time let delayed work, such as dialogs and animations, run
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private boolean shown(int id) {
        // Checks only the view's own visibility, not its ancestors', unlike Phone.shown.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        // Robolectric's shadow gives the resource id the drawable was loaded from, so icons
        // compare as R ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int tileImage(int tile) {
        return shadowOf(((ImageView) root.findViewById(tile).findViewById(R.id.icon_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsScanScoreCashWidgetRedBallsAndCleanCoinFromTheUsersState() throws IOException {
        try (RandomAccessFile junk = new RandomAccessFile(new File(Environment.getExternalStorageDirectory(), "old.apk"), "rw")) {
            // A 30 MB sparse file that the scan is expected to report as junk, shown as 30 and MB.
            junk.setLength(30L * 1024 * 1024);
        }
        // 250 available blocks of Robolectric's 4096-byte blocks make 1,024,000 bytes, which is
        // the 1000KB shown at the bottom.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 412));
        HomeEndpoints.HomeState state = signIn();
        state.redEnvelopes = 2;
        // The server state is edited before open, so the fragment's first requests return these
        // values.
        state.cashWithdraw.addProperty("finishNum", 1);
        state.cashWithdraw.addProperty("cashBalance", 0.5);
        state.task("D_DEVICE_CLEAN").addProperty("prize", 80);

        open();

        assertEquals("30", text(R.id.tv_size));
        assertEquals("MB", text(R.id.tv_unit));
        assertEquals(R.mipmap.home_clean_not_healty, image(R.id.home_head_bg));
        assertEquals(R.drawable.home_fun_clear_icon_risk, tileImage(R.id.home_fun_clear));
        assertEquals("(2/3)", text(R.id.cash_withdraw_title));
        assertEquals("试玩应用即可解锁提现", text(R.id.cash_withdraw_desc));
        assertEquals("去提现", text(R.id.cash_commit_button));
        assertEquals("￥0.5", text(R.id.cash_number));
        RunningApp.waitFor(() -> !shown(R.id.home_red_ball_rbttom));
        assertTrue(shown(R.id.home_red_ball_left) && shown(R.id.home_red_ball_right));
        assertEquals("手机空间剩余1000KB", text(R.id.home_bottom_space));
        assertEquals(1, ((HomePermissionTipWidget) root.findViewById(R.id.permissionView)).getTipType());
        // The expected icon follows the same temperature finder the fragment reads, with 37 as the
        // threshold, so the test holds on any host machine.
        boolean hot = CpuUtils.getCpuTemperatureFinder().blockingGet().getTemp() > 37;
        RunningApp.waitFor(() -> tileImage(R.id.home_fun_temperature)
                == (hot ? R.drawable.home_fun_temperature_icon_risk : R.drawable.home_fun_temperature_icon));
        // a visitor is invited to sign in for the red package
        assertTrue(shown(R.id.cash_guide_layout));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CashRedPackageDialog);

        // back on the tab, with the scan's size stored, the clean button offers the task's coins;
        // the temperature is read off the main thread, but the tile is set on it
        Thread[] tileSetOn = new Thread[1];
        ((HomeTitleIconWidget) root.findViewById(R.id.home_fun_temperature)).titleImage = new ImageView(host.get()) {
            @Override
            public void setImageResource(int resId) {
                tileSetOn[0] = Thread.currentThread();
            }
        };
        // Pausing and resuming makes the fragment refresh the coin offer and the temperature tile.
        host.pause().resume();
        RunningApp.waitFor(() -> shown(R.id.home_clean_coin_text) && tileSetOn[0] != null);
        assertEquals("+80", text(R.id.home_clean_coin_text));
        // The task's prize of 80 is stored as the quick-clean coin value.
        assertEquals(80, UserUtils.getQuickCleanCoin());
        assertEquals(Looper.getMainLooper().getThread(), tileSetOn[0]);
    }

    @Test
    public void aPhoneWithoutJunkIsHealthyAndOffersNoCleanCoin() throws IOException {
        // No junk file is written and no red envelopes are set, so the scan finds nothing and no
        // red balls show.
        signIn().redEnvelopes = 0;
        open();
        assertEquals("状态良好", text(R.id.tv_size));
        assertEquals(R.mipmap.home_clean_healthy, image(R.id.home_head_bg));
        RunningApp.waitFor(() -> !shown(R.id.home_red_ball_left) && !shown(R.id.home_red_ball_right) && !shown(R.id.home_red_ball_rbttom));
        // the D_DEVICE_CLEAN task is open, but there is nothing to clean
        assertTrue(!shown(R.id.home_clean_coin_text));
        assertEquals(0, UserUtils.getQuickCleanCoin());

        // junk found by the next scan shows with its unit
        try (RandomAccessFile junk = new RandomAccessFile(new File(Environment.getExternalStorageDirectory(), "old.apk"), "rw")) {
            junk.setLength(30L * 1024 * 1024);
        }
        // A CleanTrashEvent makes the fragment scan again, and this time it finds the new file.
        EventBus.getDefault().post(new CleanTrashEvent());
        RunningApp.waitFor(() -> shown(R.id.tv_unit) && shown(R.id.tv_message));
        assertEquals("MB", text(R.id.tv_unit));
    }
}
