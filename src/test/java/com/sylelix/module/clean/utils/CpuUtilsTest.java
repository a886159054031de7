package com.sylelix.module.clean.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.content.Intent;
import android.os.BatteryManager;

import com.sylelix.speed.RunningApp;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CpuUtilsTest {

    @Rule
    public RunningApp app = new RunningApp();

    /** The thermal zones are the host's own: these tests need a host without any. */
    @Before
    public void hostHasNoThermalZones() {
        String[] zones = new File("/sys/class/thermal").list((dir, name) -> name.startsWith("thermal_zone"));
        assumeTrue(zones == null || zones.length == 0);
    }

    @Test
    public void fallsBackToTheBatteryTemperature() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 412);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        CpuUtils.CpuTemperatureResult result = CpuUtils.getCpuTemperatureFinder().blockingGet();
        assertTrue(result.isAvailable());
        assertEquals(41, result.getTemp());
    }

    @Test
    public void saysSoWhenNothingIsReadable() {
        CpuUtils.CpuTemperatureResult result = CpuUtils.getCpuTemperatureFinder().blockingGet();
        assertFalse(result.isAvailable());
        assertEquals(0, result.getTemp());
    }
}
