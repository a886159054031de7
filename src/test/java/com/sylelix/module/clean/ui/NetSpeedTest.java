/*
 * Runs the network-speed screen on a simulated phone and checks what it shows and does. Three apps
 * are installed and running, and the data partition is made three-quarters full. The screen is
 * reached through its route and opened from the intent that route started. The first test expects
 * the locked apps listed first, a delay label and a storage label, one NETWORK_ACCELERATION bus
 * event after the clean button, and the unlocked game sent to the background. The second test
 * draws the gauge and a status view on a canvas that records arc sweeps instead of painting them.
 */
package com.sylelix.module.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.mclean.export.CleanServiceUtil;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.ui.netspeed.NetWorkSpeedActivity;
import com.sylelix.module.clean.ui.view.NetSpeedCheckStatusView;
import com.sylelix.module.clean.ui.widget.SpeedArcProgressBar;
import com.sylelix.speed.RunningApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class NetSpeedTest {

    @Rule
    public RunningApp app = new RunningApp();

    /**
     * Collects bus posts only while registered, so the test registers it just around the clean
     * click and compares the exact list.
     */
    private final Phone.Events events = new Phone.Events();

    @Test
    public void netSpeedMeasuresTheServerAndStopsTheUnlockedApps() {
        Phone.install("com.example.game", "Game");
        Phone.install("com.tencent.mm", "WeChat");
        Phone.install("com.tencent.mobileqq", "QQ");
        // The order matters, because Phone.running gives each package a pid in this order, from
        // 1000 to 1002.
        Phone.running("com.example.game", "com.tencent.mm", "com.tencent.mobileqq");
        // 1000 blocks, 250 free: 75% used
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);

        // The route only starts the activity; Phone.open takes the started intent and builds the
        // screen with it.
        CleanServiceUtil.navigateNetWorkSpeed();
        NetWorkSpeedActivity screen = Phone.open(NetWorkSpeedActivity.class);
        RecyclerView apps = screen.findViewById(R.id.appInfoRecycler);
        // Rows are bound after the app scan finishes, so the test lets the looper run until all
        // three exist.
        Phone.until(() -> apps.getChildCount() == 3);
        assertEquals("WeChat", Phone.text(apps.getChildAt(0), R.id.tvApName));
        assertEquals("QQ", Phone.text(apps.getChildAt(1), R.id.tvApName));
        assertEquals("Game", Phone.text(apps.getChildAt(2), R.id.tvApName));
        // The lock icon marks WeChat but not the game, which matches the game being the package
        // stopped at the end.
        assertTrue(Phone.shown(apps.getChildAt(0), R.id.apIvLock));
        assertFalse(Phone.shown(apps.getChildAt(2), R.id.apIvLock));

        // the delay to the app's server (this machine) and the storage in use
        View net = screen.findViewById(R.id.netSpeedCheck);
        View storage = screen.findViewById(R.id.netStorageCheck);
        // 良好 is the first delay band (1–60 ms in NetPingTest). The storage label falls in the
        // 61–80 % band, because 750 of 1000 blocks are in use.
        Phone.until(() -> Phone.text(net, R.id.dtvLbs).equals("良好") && Phone.text(storage, R.id.dtvLbs).equals("较差"));

        EventBus.getDefault().register(events);
        screen.findViewById(R.id.btn_clean_container).performClick();
        // The finish view appears only once the acceleration completes, so the bus is unregistered
        // only after the event could have been posted.
        Phone.until(() -> Phone.shown(screen.getWindow().getDecorView(), R.id.netSpeedFinishView));
        EventBus.getDefault().unregister(events);
        // Events is an ArrayList, so equality with List.of compares the collected strings in
        // order.
        assertEquals(List.of("NETWORK_ACCELERATION"), events);
        // Robolectric's shadow reports the last package passed to killBackgroundProcesses.
        assertEquals("com.example.game", shadowOf((ActivityManager) Phone.app().getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
    }

    @Test
    public void gaugeBuiltInCodeMovesAndOneWithoutItsIconDraws() {
        List<Float> sweeps = new ArrayList<>();
        // drawArc does not call super, so nothing is painted and each arc only adds its sweep
        // angle.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                sweeps.add(sweepAngle);
            }
        };
        // 30 of the default 60 fills half of the 270° arc
        SpeedArcProgressBar gauge = new SpeedArcProgressBar(Phone.app());
        gauge.setCurrentValues(30);
        // Two seconds of looper time let the gauge's animation reach the value that was set.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        gauge.draw(canvas);
        // The gauge draws two arcs: the full 270° track, then the progress arc, 30 / 60 × 270 =
        // 135°.
        assertEquals(List.of(270f, 135f), sweeps);

        // its layout shows a top icon but names none
        NetSpeedCheckStatusView check = new NetSpeedCheckStatusView(Phone.app());
        check.setHintText("ms延迟");
        check.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        check.layout(0, 0, 400, 400);
        check.draw(canvas);
        // The status view adds two more arcs, making four. Reaching this assertion also shows that
        // drawing did not throw without an icon.
        assertEquals(4, sweeps.size());
    }
}
