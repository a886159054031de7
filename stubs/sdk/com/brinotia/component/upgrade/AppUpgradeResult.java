// Plain stand-in for the closed upgrade SDK of package com.brinotia.component.upgrade.
package com.brinotia.component.upgrade;

/**
 * The upgrade service's answer: the usual {code, msg, data} envelope around the latest release.
 */
public class AppUpgradeResult {

    public int code;
    public String msg;
    public UpgradeInfo data;

    /**
     * The latest release.
     */
    public static class UpgradeInfo {
        public long versionCode;
        public String versionName;
        public String description;
        public String apkUrl;
        /** Bytes. */
        public long apkSize;
        public boolean forceUpgrade;
    }
}
