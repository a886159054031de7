// Plain stand-in for the closed com.jifen http SDK, so the app's code runs.
package com.jifen.http;

/** Where the host hands the http layer its {@link IConfig}; the layer makes no requests here. */
public final class ActionsConfig {

    private ActionsConfig() {
    }

    public static void setConfig(IConfig iConfig) {
    }
}
