package com.sylelix.innosdk.storage;

/** The battery records sampled since the process started, joined by '|', oldest first. */
public final class ConfigStore {

    private static final StringBuilder batteryRecords = new StringBuilder();

    private ConfigStore() {
    }

    public static synchronized String getBatteryRecords() {
        return batteryRecords.toString();
    }

    public static synchronized void addBatteryRecord(String record) {
        if (batteryRecords.length() > 0) {
            batteryRecords.append('|');
        }
        batteryRecords.append(record);
    }
}
