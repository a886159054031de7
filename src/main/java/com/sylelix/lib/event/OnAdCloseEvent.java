package com.sylelix.lib.event;

/**
 * Posted on EventBus when a rewarded video or a slice (patch) ad has been watched to its end and
 * closed. The watch-video chains (extra reward, clean, H5 callback) run on from it.
 */
public class OnAdCloseEvent {

    private final String adPositionId;

    public OnAdCloseEvent(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public String getAdPositionId() {
        return adPositionId;
    }
}
