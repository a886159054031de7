// Plain stand-in for the closed com.jifen identifier SDK, so the app's code runs.
package com.jifen.open.manager;

import android.content.Context;

/** The device-identifier SDK's entry point: records that it was initialized and with what. */
public final class JFIdentifierManager {

    private static final JFIdentifierManager INSTANCE = new JFIdentifierManager();

    private volatile Context context;
    private volatile boolean initialized;

    private JFIdentifierManager() {
    }

    public static JFIdentifierManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context and records that initialization ran. */
    public void initIdentifier(Context ctx) {
        Context app = ctx == null ? null : ctx.getApplicationContext();
        context = app != null ? app : ctx;
        initialized = true;
    }
}
