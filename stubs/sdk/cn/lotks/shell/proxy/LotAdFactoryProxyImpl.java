// Plain stand-in for the closed cn.lotks ad SDK (shell.proxy), so the app's code runs.
package cn.lotks.shell.proxy;

import android.content.Context;

/** Init records the version it was given; nothing is loaded. */
public final class LotAdFactoryProxyImpl {

    private static LotAdFactoryProxyImpl instance;

    private final String versionName;

    private LotAdFactoryProxyImpl(String versionName) {
        this.versionName = versionName;
    }

    public static synchronized LotAdFactoryProxyImpl getFactoryProxy(Context context, String versionName) {
        instance = new LotAdFactoryProxyImpl(versionName);
        return instance;
    }

    /** The last proxy made, or null when init has not run. */
    public static synchronized LotAdFactoryProxyImpl getInstance() {
        return instance;
    }

    public String getVersionName() {
        return versionName;
    }
}
