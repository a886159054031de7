// Plain stand-in for the closed cn.lotks ad SDK (shell.proxy), so the app's code runs.
package cn.lotks.shell.proxy;

import android.content.Context;

/** Init has nothing to load here. */
public final class LotAdFactoryProxyImpl {

    private LotAdFactoryProxyImpl() {
    }

    public static LotAdFactoryProxyImpl getFactoryProxy(Context context, String versionName) {
        return new LotAdFactoryProxyImpl();
    }
}
