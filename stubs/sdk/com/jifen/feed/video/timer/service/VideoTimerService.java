// Plain stand-in for the closed com.jifen feed-video SDK, so the app's code runs.
package com.jifen.feed.video.timer.service;

/** The feed's video timer service, registered by the host in the service manager. */
public interface VideoTimerService {
}
