// Plain stand-in for the closed com.jifen datatracker SDK, so the app's code runs.
package com.jifen.platform.datatracker;

import android.content.Context;

/** The event tracker's entry point: records that it was initialized and with what. It sends nothing. */
public final class DataTracker {

    private static volatile Context context;
    private static volatile IDataTrackerProvider provider;
    private static volatile boolean initialized;

    private DataTracker() {
    }

    /** Keeps the application context and the provider, and records that init ran. */
    public static void init(Context ctx, IDataTrackerProvider trackerProvider) {
        Context app = ctx == null ? null : ctx.getApplicationContext();
        context = app != null ? app : ctx;
        provider = trackerProvider;
        initialized = true;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
