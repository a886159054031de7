package com.sylelix.lib.event;

/**
 * Posted on EventBus instead of {@link OnAdCloseEvent} when a rewarded video or a slice ad could
 * not be shown.
 */
public class OnAdErrorEvent {

    private final String adPositionId;
    private final String message;

    public OnAdErrorEvent(String adPositionId, String message) {
        this.adPositionId = adPositionId;
        this.message = message;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public String getMessage() {
        return message;
    }
}
