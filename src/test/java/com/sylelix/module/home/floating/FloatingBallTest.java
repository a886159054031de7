/*
 * Drives the home screen's floating ball end to end under Robolectric. resumeHome starts
 * HomeActivity with overlays allowed, starts FloatBallService from the intent home sent, and reads
 * the ball back from the window manager's attached views. The tests check where the ball first
 * docks and what its panel shows for a wallet credited on the test server. They also check the
 * saved switch that hides and reshows the ball, and edge docking after a synthetic drag. Any
 * service a test started is destroyed after it.
 */
package com.sylelix.module.home.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.utils.FloatingUtil;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.module.home.R;
import com.sylelix.module.home.ui.HomeActivity;
import com.sylelix.server.Wallet;
import com.sylelix.speed.RunningApp;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class FloatingBallTest {

    @Rule
    public RunningApp app = new RunningApp();

    /**
     * Set by resumeHome; stays null in a test that fails before the service is built, which is why
     * stopService checks it.
     */
    private ServiceController<FloatBallService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    private static WindowManager windowManager() {
        return (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
    }

    private static List<View> overlays() {
        // Runs pending main-thread work first so views the service added or removed are in the
        // window manager's list before it is read; attached views that are not a FloatingView are
        // left out.
        ShadowLooper.idleMainLooper();
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager())).getViews().stream()
                .filter(view -> view instanceof FloatingView).toList();
    }

    /** Home resumes with overlays allowed; the system runs the service home asked for. */
    private FloatingView resumeHome() {
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra(HomeActivity.IS_INIT_CONFIG, true)).setup();
        // The intent home sent for the service; Robolectric records it but does not run the
        // service, so the test builds the service here with that same intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Flags 0 and start id 1 make this the service's first start request.
        service = Robolectric.buildService(FloatBallService.class, started).create().startCommand(0, 1);
        // Expects at least one ball on screen; get(0) throws if the service added none.
        return (FloatingView) overlays().get(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheBallWhosePanelShowsTheUsersCoins() {
        SMApiTools.visiterLogin(null);
        // The visitor login finishes in the background, so the test waits for a token before
        // crediting that user's wallet on the test server.
        RunningApp.waitFor(() -> !UserUtils.getToken().isEmpty());
        Wallet.of(app.server.user(UserUtils.getToken())).addCoins(12345);
        FloatingView ball = resumeHome();
        // no junk scanned: the ball's progress is in the lowest band
        assertTrue(((ProgressBar) ball.findViewById(R.id.floating_progress)).getProgress() < 30);
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball.getLayoutParams();
        // The ball's right edge equals the screen width, so a fresh ball starts docked to the
        // right edge.
        assertEquals(windowManager().getDefaultDisplay().getWidth(), at.x + ball.getWidth());

        ball.findViewById(R.id.floating_progress).performClick();
        // The panel fills its balance asynchronously, so the test waits for the balance text
        // before reading the other labels.
        RunningApp.waitFor(() -> text(ball, R.id.my_balance_text).equals("约1.23元"));
        assertEquals("12345金币", text(ball, R.id.my_coin_text));
        assertEquals("（满0.3元提现）", text(ball, R.id.withdraw_cash_tip));
        assertEquals("状态良好", text(ball, R.id.floating_tv_size));
        ball.findViewById(R.id.floating_box).performClick();
        // Each started activity is taken from the shadow application's queue right after its
        // click, so intents are matched to clicks in the order they were started.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("speed://com.sylelix.speed/home", link.getDataString());
        assertEquals("赚钱", link.getStringExtra("tab_name"));
        ball.findViewById(R.id.floating_clear_widget).performClick();
        assertEquals("com.sylelix.module.clean.ui.CleanTrashActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // the setting screen's switch: off dismisses the ball, and it stays away until on again
        KVStorage.getDefault().saveBoolean("key_floating_switch", false);
        // Dismissing and then showing again with the switch off must leave no ball, so
        // showFloating honours the stored switch rather than just re-adding the view.
        FloatingUtil.dismissFloating();
        FloatingUtil.showFloating();
        assertTrue(overlays().isEmpty());
        KVStorage.getDefault().saveBoolean("key_floating_switch", true);
        FloatingUtil.showFloating();
        // The same view instance comes back, not a new ball.
        assertEquals(List.of(ball), overlays());
    }

    @Test
    public void aDraggedBallDocksToTheNearerEdge() {
        FloatingView ball = resumeHome();
        int width = windowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball.getLayoutParams();
        // Releasing 10 px left of the screen's centre docks left at x 0, and 10 px right of it
        // docks right, at width minus the ball's width; on a 480 px screen the releases are at 230
        // and 250.
        drag(ball, width / 2 - 10);
        assertEquals(0, at.x);
        drag(ball, width / 2 + 10);
        assertEquals(width - ball.getWidth(), at.x);
    }

    /** Presses the ball, drags it across to x on its own level and lets go. */
    private static void drag(FloatingView ball, int x) {
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball.getLayoutParams();
        // The touch starts 10 px inside the ball's top-left corner so the press lands on the ball;
        // y stays the same for every event, so the drag is horizontal.
        float fromX = at.x + 10;
        float y = at.y + 10;
        // One down at the start, two moves to x, then the release at x.
        float[] xs = {fromX, x, x, x};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // All events share one down time and are spaced 10 ms apart.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            // raw on the screen, local to the ball's window
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, actions[i], xs[i], y, 0);
            // Shifting by the window's own position turns screen coordinates into coordinates
            // inside the ball, while offsetLocation leaves the raw values unchanged.
            event.offsetLocation(-at.x, -at.y);
            ball.dispatchTouchEvent(event);
        }
        // Runs the work the release queued so the layout params hold the docked position when the
        // caller reads them.
        ShadowLooper.idleMainLooper();
    }
}
