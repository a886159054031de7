/*
 * Listens for system battery-change broadcasts, keeps the latest level, voltage, temperature and
 * status in public static fields, and appends a comma-separated record to ConfigStore at most
 * every five minutes. register() must run before any broadcast arrives; it replaces any earlier
 * receiver, so only one instance is registered at a time. onReceive() applies two throttles: five
 * seconds for refreshing the fields and five minutes for writing records. formatValue() shortens
 * the variance figure written into each record.
 */
package com.sylelix.innosdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.sylelix.innosdk.storage.ConfigStore;
import com.sylelix.innosdk.utils.log.ErrorLogger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BatteryReceiver extends BroadcastReceiver {
    /**
     * Holds the receiver that is currently registered, so unregister() can remove exactly that
     * one.
     */
    private static BatteryReceiver instance = null;
    private static Context appContext = null;

    /**
     * Raw EXTRA_LEVEL values, capped at ten with the oldest dropped. Entries are added only when a
     * record is written, so they are at least five minutes apart.
     */
    private List<Double> levelHistory = new ArrayList<>();
    public static int batteryLevel = 0;
    public static int batteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
    public static double voltage = 0d;
    public static double temperature = 0d;
    /**
     * These are per-instance, so each register() resets both throttles and the new receiver's
     * first broadcast passes both.
     */
    private long lastLevelTime = 0L;
    private long lastUploadTime = 0L;

    public static void register(Context context) {
        try {
            // Removes any earlier receiver first, so repeated register() calls don't leave a stale
            // one still receiving.
            unregister();

            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registered on the application context, kept because unregister() uses it too.
            appContext = context.getApplicationContext();
            instance = new BatteryReceiver();
            appContext.registerReceiver(instance, batteryFilter);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void unregister() {
        try {
            if (appContext != null && instance != null) {
                appContext.unregisterReceiver(instance);
                // Only instance is cleared, so a second unregister() call does nothing.
                instance = null;
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                return;
            }

            // Drops any broadcast that arrives within five seconds of the last one accepted.
            if (System.currentTimeMillis() - lastLevelTime < 5000L) {
                return;
            }

            lastLevelTime = System.currentTimeMillis();

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);

            // For example, level 57 and scale 100 give 0.57, which becomes batteryLevel 57.
            double percentage = level / (double) scale;

            batteryLevel = (int) Math.round(percentage * 100);
            // Voltage arrives in millivolts: 3871 becomes 3.871, then 387.1, rounds to 387 and
            // ends as 3.87. Temperature arrives in tenths of a degree: 254 becomes 25.4.
            voltage = Math.round(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000d * 100d) / 100d;
            temperature = Math.round(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10d * 100d) / 100d;
            batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

            // Once the stored records pass 10240 characters, no more are appended, though the live
            // fields above still update.
            if (ConfigStore.getBatteryRecords().length() > 10240) {
                return;
            }

            // 300000 ms is five minutes between stored records.
            if (System.currentTimeMillis() - lastUploadTime < 300000L) {
                return;
            }
            lastUploadTime = System.currentTimeMillis();

            StringBuilder sb = new StringBuilder();
            levelHistory.add((double) level);
            if (levelHistory.size() > 10) {
                levelHistory.remove(0);
            }
            // Record field order: percent, level variance, voltage, temperature, status, epoch
            // milliseconds.
            sb.append(batteryLevel).append(",")
                    .append(formatValue(String.valueOf(MiscUtils.variance(levelHistory)))).append(",")
                    .append(voltage).append(",").append(temperature).append(",")
                    .append(batteryStatus).append(",").append(System.currentTimeMillis());

            ConfigStore.addBatteryRecord(sb.toString());
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    // Formats a number with two decimals and trims trailing zeros.
    private String formatValue(String text) {
        try {
            // On API 21 and lower, the raw string is returned without formatting.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                return text;
            }

            Double value = null;
            try {
                value = Double.parseDouble(text);
            } catch (Throwable e) {
                ErrorLogger.log(e);
                // Text that cannot be parsed gives an empty string.
                return "";
            }
            text = text.replaceAll(",", "");
            // No grouping and a point for decimals on every device, as the record is comma-separated.
            DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

            String format = decimalFormat.format(value);
            // Values that round to zero, and the texts "0", "" and "Infinity", all give "0". For
            // example, 0.004 formats as "0.00", so the result is "0".
            if ("0.00".equals(format) || "0.0".equals(format) || "".equals(text)
                    || "0".equals(text) || "Infinity".equals(text)) {
                return "0";
            } else {
                if (".0".equals(format.substring(format.length() - 2))) {
                    return format.substring(0, format.length() - 2);
                }

                String sub = format.substring(format.length() - 3);

                // For example, 3.00 becomes "3", 2.50 becomes "2.5", and 2.57 is kept as it is.
                if (".00".equals(sub)) {
                    return format.substring(0, format.length() - 3);
                } else {
                    switch (sub) {
                        case ".10":
                        case ".20":
                        case ".30":
                        case ".40":
                        case ".50":
                        case ".60":
                        case ".70":
                        case ".80":
                        case ".90":
                            return format.substring(0, format.length() - 1);

                        default:
                            return decimalFormat.format(value);
                    }
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
            // If formatting throws, the text is returned with its commas already removed, if that
            // step was reached.
            return text;
        }
    }
}
