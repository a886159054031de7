// Plain stand-in for the closed com.jifen http SDK, so the app's code runs.
package com.jifen.http;

/** Holds the host's {@link IConfig} for the http layer. */
public final class ActionsConfig {

    private static volatile IConfig config;

    private ActionsConfig() {
    }

    /** Stores the host config; a later call replaces it. */
    public static void setConfig(IConfig iConfig) {
        config = iConfig;
    }
}
