// Plain stand-in for the closed com.jifen feed-video SDK, so the app's code runs.
package com.jifen.feed.video.detail.model;

/** One feed video item as the feed reports it in JSON (read with Gson). */
public class ShortVideoItemModel {

    /** How long the item has played. */
    private long playTime;

    public long getPlayTime() {
        return playTime;
    }
}
