// Plain stand-in for the closed upgrade SDK of package com.brinotia.component.upgrade.
package com.brinotia.component.upgrade;

/**
 * The result of one check, on the main thread: exactly one of the three methods is called.
 */
public abstract class AppUpgradeCallback {

    /** A release newer than the installed app exists. */
    public abstract void onUpgrade(boolean forceUpgrade, AppUpgradeResult.UpgradeInfo upgradeInfo);

    /** The installed app is the latest release. */
    public void onNoUpgrade() {
    }

    public void onError(Throwable tr) {
    }
}
