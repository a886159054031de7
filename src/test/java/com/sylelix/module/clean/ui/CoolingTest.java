/*
 * Robolectric tests of the phone cooling flow: the scan screen, a result screen that lists the
 * running apps, a snow animation and a finish screen, each opened in turn from the intent the one
 * before started. The first test installs and runs two apps, posts a sticky battery broadcast,
 * then walks every screen, checking the listed apps, the stored flag set by the snow screen and
 * the event posted when the finish screen opens. The second test runs the scan screen through a
 * screen-off and screen-on lifecycle round and checks that it still holds a single scan view.
 */
package com.sylelix.module.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.mclean.export.CleanServiceUtil;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.ui.temperature.TemperatureActivity;
import com.sylelix.module.clean.ui.temperature.TemperatureFinishActivity;
import com.sylelix.module.clean.ui.temperature.TemperatureResultActivity;
import com.sylelix.module.clean.ui.temperature.TemperatureSnowActivity;
import com.sylelix.module.clean.ui.view.TemperatureScanView;
import com.sylelix.module.clean.utils.CpuUtils;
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
public class CoolingTest {

    @Rule
    public RunningApp app = new RunningApp();

    /**
     * Registered only around opening the finish screen, so it records just the event from that
     * step.
     */
    private final Phone.Events events = new Phone.Events();

    @Test
    public void coolingListsTheRunningAppsThenSnowsAndFinishes() {
        Phone.install("com.example.music", "Music");
        Phone.install("com.example.game", "Game");
        Phone.running("com.example.music", "com.example.game");
        // A sticky battery intent stays readable by later receivers; BatteryManager gives
        // EXTRA_TEMPERATURE in tenths of a degree.
        Phone.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 412));

        CleanServiceUtil.navigateTemperature();
        Phone.open(TemperatureActivity.class);
        TemperatureResultActivity result = Phone.open(TemperatureResultActivity.class);
        // The expected score comes from the same CPU temperature finder the screen uses, not from
        // a fixed number.
        String temperature = String.valueOf(CpuUtils.getCpuTemperatureFinder().blockingGet().getTemp());
        Phone.until(() -> Phone.text(result.getWindow().getDecorView(), R.id.clean_temperature_score_view).equals(temperature));
        RecyclerView list = result.findViewById(R.id.clean_temperature_result_view);
        // Three children: a header row, then one row for each running app.
        Phone.until(() -> list.getChildCount() == 3);
        assertEquals("清理2个运行程序", Phone.text(list.getChildAt(0), R.id.tv_subtitle));
        assertEquals("Music", Phone.text(list.getChildAt(1), R.id.tv_name));
        assertEquals("Game", Phone.text(list.getChildAt(2), R.id.tv_name));

        result.findViewById(R.id.clean_temperature_result_snow_btn).performClick();
        TemperatureSnowActivity snow = Phone.open(TemperatureSnowActivity.class);
        // Opening the snow screen saves this flag.
        assertTrue(KVStorage.getDefault().getBoolean("key_temperature_showed", false));
        EventBus.getDefault().register(events);
        // The event is posted while the finish screen opens, between register and unregister.
        TemperatureFinishActivity finish = Phone.open(TemperatureFinishActivity.class);
        EventBus.getDefault().unregister(events);
        // The snow screen finishes itself once it has started the finish screen.
        assertTrue(snow.isFinishing());
        assertEquals(List.of("MOBILE_COOLING"), events);
        ToolbarWidget toolBar = finish.findViewById(R.id.tool_bar);
        // The toolbar title is set after creation, so the test waits for it.
        Phone.until(() -> "手机降温".equals(String.valueOf(toolBar.getTitle())));
        toolBar.findViewById(R.id.toolbar_navigation).performClick();
        assertTrue(finish.isFinishing());
    }

    @Test
    public void screenOffAndOnDuringTheScanKeepsTheOneScan() {
        CleanServiceUtil.navigateTemperature();
        ActivityController<TemperatureActivity> controller = Robolectric.buildActivity(TemperatureActivity.class,
                Phone.started(TemperatureActivity.class)).setup();
        // Pause, stop, restart, start and resume is what the activity sees when the screen goes
        // off and on.
        controller.pause().stop().restart().start().resume();
        ViewGroup content = controller.get().findViewById(R.id.clean_temperature_content_view);
        // Counts the scan views in the content; a restart that added a second one would make this
        // 2.
        int scans = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            scans += content.getChildAt(i) instanceof TemperatureScanView ? 1 : 0;
        }
        assertEquals(1, scans);
    }
}
