package com.sylelix.innosdk.config;

/** The device part's settings: the comma list of packages it looks for ("" until one is set). */
public final class ConfigStore {

    private static volatile String packageList = "";

    private ConfigStore() {
    }

    public static String getPackageList() {
        return packageList;
    }

    public static void setPackageList(String list) {
        packageList = list == null ? "" : list;
    }
}
