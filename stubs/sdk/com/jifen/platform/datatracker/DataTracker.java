// Plain stand-in for the closed com.jifen datatracker SDK, so the app's code runs.
package com.jifen.platform.datatracker;

import android.content.Context;

/** The event tracker's entry point: records that it was initialized. It sends nothing. */
public final class DataTracker {

    private static volatile boolean initialized;

    private DataTracker() {
    }

    /** Records that init ran. */
    public static void init(Context ctx, IDataTrackerProvider trackerProvider) {
        initialized = true;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
