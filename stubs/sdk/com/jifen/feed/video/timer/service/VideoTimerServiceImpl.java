// Plain stand-in for the closed com.jifen feed-video SDK, so the app's code runs.
package com.jifen.feed.video.timer.service;

/** The feed's own implementation of {@link VideoTimerService}. */
public class VideoTimerServiceImpl implements VideoTimerService {

    public VideoTimerServiceImpl() {
    }
}
