package com.sylelix.lib.event;

/** Posted when a clean feature has run, with the task code of that feature (e.g. "D_DEVICE_CLEAN"). */
public class CleanEvent {

    public String cleanType;

    public CleanEvent(String cleanType) {
        this.cleanType = cleanType;
    }
}
