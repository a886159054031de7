// Plain stand-in for the closed com.jifen datatracker SDK, so the app's code runs.
package com.jifen.platform.datatracker;

/** What the host hands the tracker at init; the app's provider implements it. */
public interface IDataTrackerProvider {
}
