package com.sylelix.module.clean.utils;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.sylelix.lib.base.BaseApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class CpuUtils {

    private static final String THERMAL_DIR = "/sys/class/thermal";

    /**
     * Reads the temperature on an io thread. The source is a thermal zone under
     * /sys/class/thermal, zones whose type names the CPU first; when no zone gives a plausible
     * reading, the battery temperature from the sticky ACTION_BATTERY_CHANGED broadcast. When
     * neither is readable the temperature is 0.
     */
    public static Single<CpuTemperatureResult> getCpuTemperatureFinder() {
        return Single.fromCallable(new Callable<CpuTemperatureResult>() {
            @Override
            public CpuTemperatureResult call() {
                Integer temp = readThermalZones();
                if (temp == null) {
                    temp = readBattery();
                }
                return new CpuTemperatureResult(temp);
            }
        }).subscribeOn(Schedulers.io());
    }

    private static Integer readThermalZones() {
        File[] zones = new File(THERMAL_DIR).listFiles();
        if (zones == null) {
            return null;
        }
        Arrays.sort(zones);
        Integer any = null;
        for (File zone : zones) {
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            Integer temp = toCelsius(readLine(new File(zone, "temp")));
            if (temp == null) {
                continue;
            }
            String type = readLine(new File(zone, "type"));
            if (type != null && type.toLowerCase().contains("cpu")) {
                return temp;
            }
            if (any == null) {
                any = temp;
            }
        }
        return any;
    }

    /**
     * Zones report millidegrees on most kernels and whole degrees on some. Readings outside
     * 1..120 °C are not taken as temperatures.
     */
    private static Integer toCelsius(String value) {
        if (value == null) {
            return null;
        }
        try {
            long raw = Long.parseLong(value.trim());
            long celsius = Math.abs(raw) >= 1000 ? Math.round(raw / 1000.0) : raw;
            return celsius > 0 && celsius <= 120 ? (int) celsius : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The battery reports tenths of a degree.
     */
    private static Integer readBattery() {
        Intent battery = BaseApp.getContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return null;
        }
        int tenths = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.MIN_VALUE);
        if (tenths == Integer.MIN_VALUE) {
            return null;
        }
        return Math.round(tenths / 10f);
    }

    private static String readLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }

    public static class CpuTemperatureResult {

        private final Integer temp;

        CpuTemperatureResult(Integer temp) {
            this.temp = temp;
        }

        /**
         * Degrees Celsius; 0 when nothing was readable.
         */
        public int getTemp() {
            return temp != null ? temp : 0;
        }
    }
}
