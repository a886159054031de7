// Plain stand-in for the closed com.jifen datatracker SDK, so the app's code runs.
package com.jifen.platform.datatracker;

/** The tracker's settings, which exist once {@link DataTracker#init} ran. */
public final class TrackerConfig {

    private static final TrackerConfig INSTANCE = new TrackerConfig();

    private TrackerConfig() {
    }

    /** Throws IllegalStateException while the tracker is not initialized. */
    public static TrackerConfig get() {
        if (!DataTracker.isInitialized()) {
            throw new IllegalStateException("DataTracker.init has not run");
        }
        return INSTANCE;
    }
}
