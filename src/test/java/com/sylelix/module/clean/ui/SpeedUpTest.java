/*
 * Checks the speed-up screen against a phone with running processes and usage access. runningApps
 * lists four running processes, of which only two are installed apps other than this one. The
 * first test expects the usage-access guide to open the system settings, and after access is
 * granted, a speed-up that posts two bus events and stops the game. The second opens the detail
 * view and expects the two apps listed by label in running order, each row as wide as the list.
 */
package com.sylelix.module.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.mclean.export.CleanServiceUtil;
import com.sylelix.module.clean.R;
import com.sylelix.speed.RunningApp;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SpeedUpTest {

    @Rule
    public RunningApp app = new RunningApp();

    /**
     * Registered only around the speed-up click, so the list holds just what that click caused.
     */
    private final Phone.Events events = new Phone.Events();

    private static void runningApps() {
        Phone.install("com.example.music", "Music");
        Phone.install("com.example.game", "Game");
        // this app itself and a package that is not installed are no apps to stop
        Phone.running("com.example.music", Phone.app().getPackageName(), "com.example.gone", "com.example.game");
    }

    @Test
    public void speedUpAsksForUsageAccessThenStopsTheRunningApps() {
        runningApps();
        Phone.usageAccess(false);
        CleanServiceUtil.navigateSpeedUp();
        ActivityController<SpeedUpActivity> controller = Robolectric.buildActivity(SpeedUpActivity.class,
                RunningApp.awaitStarted(SpeedUpActivity.class)).setup();
        View root = controller.get().findViewById(R.id.container);
        root.findViewById(R.id.btn_guide_switch).performClick();
        // The guide's switch sends the user to the system's usage-access settings.
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(controller.get()).getNextStartedActivity().getAction());

        Phone.usageAccess(true);
        // Pausing and resuming makes the screen look at the granted access again.
        controller.pause().resume();
        Phone.until(() -> Phone.shown(root, R.id.btn_speedup));
        EventBus.getDefault().register(events);
        root.findViewById(R.id.btn_speedup).performClick();
        // Waits only for the first post. The assertion expects both events, so both must arrive
        // before the wait ends.
        Phone.until(() -> !events.isEmpty());
        EventBus.getDefault().unregister(events);
        assertEquals(List.of("speedup", "D_DEVICE_DETECT"), events);
        assertEquals("com.example.game", shadowOf((ActivityManager) Phone.app().getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
    }

    @Test
    public void detailListsTheRunningApps() {
        runningApps();
        CleanServiceUtil.navigateSpeedUp();
        View root = Phone.open(SpeedUpActivity.class).findViewById(R.id.container);
        Phone.until(() -> Phone.shown(root, R.id.btn_detail));
        root.findViewById(R.id.btn_detail).performClick();
        Phone.until(() -> Phone.shown(root, R.id.tv_app_count));
        // Two of the four processes count: this app and the uninstalled package are left out.
        assertEquals("2", Phone.text(root, R.id.tv_app_count));
        RecyclerView list = root.findViewById(R.id.recycler_view);
        Phone.until(() -> list.getChildCount() == 2);
        assertEquals("Music", Phone.text(list.getChildAt(0), R.id.tv_name));
        assertEquals("Game", Phone.text(list.getChildAt(1), R.id.tv_name));
        assertEquals("a row spans the list", list.getWidth(), list.getChildAt(0).getWidth());
    }
}
